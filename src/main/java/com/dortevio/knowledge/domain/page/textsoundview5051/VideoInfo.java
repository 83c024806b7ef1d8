/*
 * Describes a video entry: its display name, id, file suffix, file path, web URL, load state and a
 * type code that can change after creation, plus flags for whether it is local or packaged and an
 * address value.
 */
package com.dortevio.knowledge.domain.page.textsoundview5051;

public interface VideoInfo {
	public static final int FLAG_LOCAL = 1;
	public static final int FLAG_Net= 2;
	
	/**
	 * These are the values held by getMyType and setMyType; VideoNetObj starts at TYPE_ONLINE.
	 */
	public static final int TYPE_IN_PACKAGE = 100;
	public static final int TYPE_LOCAL = 101;
	public static final int TYPE_ONLINE = 102;
	public static final int VIDEO_AVY = 20;
	//显示名称
	public String getName();
	//文件名后缀
	public String getFileNameSuff();
	//id值
	public String getId();
	public VideoItem getVitem();
	public boolean isInPackage();
	
	public int getMyType();
	public void setMyType(int type);
	
	public VideoNetObj.VideoData getVideoData();
	
	//file path
	public String getFilePath();
	public void setFilePath(String tfpath);
	
	public String getWebUrl();
	public void setWebUrl(String tpurl);
	
	public LoadInfo getLoadInfo();
	public void setLoadInfo(LoadInfo linfo);
	
	public boolean isLocal();
	
	public int getAddr();

}
