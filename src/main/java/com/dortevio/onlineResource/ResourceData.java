package com.dortevio.onlineResource;

/**
 * One resource found by a search: its name, where it is served, its size and MD5.
 */
public class ResourceData {
	public String mName;
	public String mURL;
	public long mFileSize = -1;
	public String mMD5Code;

	@Override
	public String toString() {
		return "ResourceData [mName=" + mName + ", mURL=" + mURL + ", mFileSize=" + mFileSize
				+ ", mMD5Code=" + mMD5Code + "]";
	}
}
