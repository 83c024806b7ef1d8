/*
 * Holds a web-link record whose id bytes are turned into text by ByteUtil.getText. getWebItem
 * splits that text into name and url pairs: lines are separated by a carriage return and fields
 * within a line by a tab. Each line with at least two fields gives one WebItem built from its
 * first two fields.
 */
package com.dortevio.xueersi.engine;

import com.dortevio.util.ByteUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class Web {
	private byte flag;
	private short len;
	private byte id[];
	
	public byte getFlag() {
		return flag;
	}
	public void setFlag(byte flag) {
		this.flag = flag;
	}
	public short getLen() {
		return len;
	}
	public void setLen(short len) {
		this.len = len;
	}
	public String getId() {
		return ByteUtil.getText(id);
	}
	public void setId(byte id[]) {
		this.id = id;
	}
	
	@Override
	public String toString() {
		return "Web [flag=" + flag + ", len=" + len + ", id=" + getId() + "]";
	}
	
	/**
	 * WEB 链接条目
	 *
	 */
	public static List<WebItem> getWebItem(Web web) {
		// Returns null when web or its decoded text is null, otherwise a list that may be empty.
		List<WebItem> webItemList = null;
		if (web != null) {
			String data = web.getId();
			if (data != null) {
				webItemList = new ArrayList<WebItem>();
				String newLineString = null;
				String tabString = null;
				try {
					// The separators are made by decoding the single bytes 0x0D (carriage return)
					// and 0x09 (tab) with GBK.
					newLineString = new String(new byte[]{0x0d}, "GBK");
					tabString = new String(new byte[]{0x09}, "GBK");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				// Text without a carriage return is treated as one line, so "name\tvalue" gives
				// one item.
				if (!data.contains(newLineString)) {
					String tmpData[] = data.split(tabString);
					if (tmpData != null && tmpData.length >= 2) {
						webItemList.add(web.new WebItem(tmpData[0], tmpData[1]));
					}
				} else {
					// Lines with fewer than two tab-separated fields, such as empty ones, are
					// skipped. A line feed after each carriage return would stay at the start of
					// the next name.
					String tmpDatas[] = data.split(newLineString);
					if (tmpDatas != null) {
						for (String tmpValue : tmpDatas) {
							String tmpData[] = tmpValue.split(tabString);
							if (tmpData != null && tmpData.length >= 2) {
								webItemList.add(web.new WebItem(tmpData[0], tmpData[1]));
							}
						}
					}
				}
			}
		}
		return webItemList;
	}
	
	public class WebItem {
		String name;
		String url;
		public WebItem(String name, String url) {
			this.name = name;
			this.url = url;
		}
		public String getName() {
			return name;
		}
		public String getUrl() {
			return url;
		}
	}

}
