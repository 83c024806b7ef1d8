package com.dortevio.onlineResource;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Reads the answer of a resource search: UTF-8 text, one resource a line,
 * name TAB url TAB size TAB md5 (size and md5 may be missing).
 */
public class SearchResultParser {
	public ArrayList<ResourceData> mResourceDataList;

	public void parse(byte[] array, int length) {
		ArrayList<ResourceData> list = new ArrayList<ResourceData>();
		if (array != null && length > 0) {
			String text;
			try {
				text = new String(array, 0, Math.min(length, array.length), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				text = new String(array, 0, Math.min(length, array.length));
			}
			for (String line : text.split("\r?\n")) {
				String[] f = line.split("\t");
				if (f.length < 2 || f[1].trim().length() == 0) {
					continue;
				}
				ResourceData data = new ResourceData();
				data.mName = f[0].trim();
				data.mURL = f[1].trim();
				if (f.length > 2) {
					try {
						data.mFileSize = Long.parseLong(f[2].trim());
					} catch (NumberFormatException e) {
						data.mFileSize = -1;
					}
				}
				if (f.length > 3 && f[3].trim().length() > 0) {
					data.mMD5Code = f[3].trim();
				}
				list.add(data);
			}
		}
		mResourceDataList = list;
	}

	public String getResourceURL(ResourceData data) {
		return data == null ? null : data.mURL;
	}

	/**
	 * The resource's name, else the last part of its URL.
	 */
	public String getResourceFileName(ResourceData data) {
		if (data == null) {
			return null;
		}
		if (data.mName != null && data.mName.length() > 0) {
			return data.mName;
		}
		if (data.mURL != null) {
			String url = data.mURL;
			int q = url.indexOf('?');
			if (q >= 0) {
				url = url.substring(0, q);
			}
			return url.substring(url.lastIndexOf('/') + 1);
		}
		return null;
	}
}
