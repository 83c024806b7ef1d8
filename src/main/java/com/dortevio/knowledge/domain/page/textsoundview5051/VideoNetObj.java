/*
 * Represents an online video entry as a VideoInfo whose data lives in a nested VideoData record.
 * Both constructors build that record and set the type to TYPE_ONLINE. The getters read the
 * record, and the display name is worked out once and then cached. As fixed answers, it reports
 * not local, not in a package, no VideoItem and address -1. setWebUrl throws a RuntimeException.
 */
package com.dortevio.knowledge.domain.page.textsoundview5051;

import android.text.TextUtils;

public class VideoNetObj implements VideoInfo{

	private final boolean flag_local = false;
	
	private String mName;
	public static class VideoData{
		String flie_url;
		String kpvideoid;
		String kName;
		String subjectId;
		
		String fPath;
		
		/**
		 * Only the file name, URL and id are copied from the online data; kName, subjectId and
		 * fPath stay null.
		 */
		public VideoData(VideoOnlineData data){
			fName = data.getFileName();
			flie_url = data.getUrl();
			kpvideoid = data.getId();
		}
		
		public VideoData(String kname,	String fid, String fname, String furl, String fpath, String sid){
			kName = kname;
			fName = fname;
			flie_url = furl;
			kpvideoid = fid;
			fPath = fpath;
			subjectId = sid;
		}
		
		String fName;
		public String getName(){
			return fName;
		}
		
		public String getUrl(){
			return flie_url;
		}
		
	}
	
	private int mType;
	private VideoData mfData;
	private LoadInfo mloadInfo;
	
	public VideoNetObj(String kname, String fid, String fname, String furl, String fpath, String sid){
		mfData = new VideoData(kname, fid, fname, furl, fpath, sid);
		mType = VideoInfo.TYPE_ONLINE;
	}
	
	public VideoNetObj(VideoOnlineData data){
		mfData = new VideoData(data);
		mType = VideoInfo.TYPE_ONLINE;
	}
	
	@Override
	public String getName() {
		// The first result is cached, so a later change to the id or URL does not change the name.
		if (mName != null) {
			return mName;
		}
		// An id that is null or empty falls back to the last URL segment; otherwise the id is the
		// name.
		if(TextUtils.isEmpty(mfData.kpvideoid)){
			mName = getNameFromUrl(mfData.flie_url); 
		}else{
			mName = mfData.kpvideoid; 
		}
				
		return mName ;
	}

	/**
	 * Returns the text after the last '/', for example "a/b/c.mp4" gives "c.mp4". With no slash,
	 * lastIndexOf gives -1 and the whole string is returned, and a null URL gives "".
	 */
	public static String getNameFromUrl(String tturl){
		if (tturl == null) {
			return "";
		}
		int lastIndex = tturl.lastIndexOf("/");
		return tturl.substring(lastIndex + 1);
	}
	
	@Override
	public VideoItem getVitem() {
		return null;
	}

	@Override
	public boolean isInPackage() {
		return false;
	}

	@Override
	public int getMyType() {
		return mType;
	}

	@Override
	public void setMyType(int type) {
		mType = type;
	}

	@Override
	public VideoData getVideoData() {
		return mfData;
	}

	@Override
	public String getFilePath() {
		return mfData.fPath;
	}

	@Override
	public void setFilePath(String tfpath) {
		mfData.fPath = tfpath;
		
	}

	@Override
	public String getFileNameSuff() {
		return getNameFromUrl(mfData.flie_url);
	}
	
	@Override
	public String getId() {
		return mfData.kpvideoid;
	}

	public String getKName(){
		return mfData.kName;
	}
	
	public String getUrl(){
		return mfData.flie_url;
	}
	
	public String toString(){
		return "FlashNetObj::id: " + getId() + " kname: " + getKName() + ", url: " + getUrl() + ", path: " + getFilePath();
	}

	@Override
	public String getWebUrl() {
		return getUrl();
	}

	@Override
	public void setWebUrl(String turl) {
		// The web URL is read-only for this type, and any call to set it throws.
		throw new RuntimeException("setWebUrl");
	}

	@Override
	public LoadInfo getLoadInfo() {
		return mloadInfo;
	}

	@Override
	public void setLoadInfo(LoadInfo linfo) {
		mloadInfo = linfo;
	}

	@Override
	public boolean isLocal() {
		return flag_local;
	}

	@Override
	public int getAddr() {
		// -1 stands for "no address", since online entries carry no in-package address.
		return -1;
	}
	
}
