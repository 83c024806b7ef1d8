/*
 * Holds the state of one download task (source and naming fields, progress counters, an error code
 * and byte positions) and carries it between processes as a Parcelable or outward as a JSON
 * string. The url/filetype and DownloadParam constructors fill most fields with zero or empty
 * defaults. The DownloadParam one also copies the package details and derives uid through
 * generateUid. The Parcel constructor and CREATOR rebuild an instance by reading fields in exactly
 * the order writeToParcel writes them, so both methods must change together.
 */
package com.dortevio.ucache;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortevio.ucache.util.StringUtil;

import org.json.JSONObject;

public class LoadTaskInfo implements Parcelable {

	//name
	public String redirectUrl;
	public String url ;
	public String filetype;
	public int fileid;
	public String filename;
	
	// status
	public int downloadByte;
	public int speed;
	public int filesize;
	/**
	 * Set to STATUS_STOP by the filled constructors, and compared against the STATUS_* values by
	 * isFinished.
	 */
	public int finished;
	public int runStatus;
	
	// error code
	public int error;
	/**
	 * Values stored in error, where 0 means no error; getErrorMessage turns a code into text.
	 */
	public static final int ERROR_FILESIZE = 1;
	public static final int ERROR_NETWORK = 2;
	public static final int ERROR_URL = 3;
	public static final int ERROR_SDCARD = 4;
	public static final int ERROR_TFLASH = 5;
	public static final int ERROR_CREATEDIR = 6;
	public static final int ERROR_PERMISSION = 7;
	public static final int ERROR_WRITEFILE = 8;
	public static final int ERROR_TFLASHDEL = 9;

	public static final int ERROR_CONNECTOUT = 10;
	public static final int ERROR_USERFORBID = 11;
	public static final int ERROR_VERIFY_FILE = 12;
	/**
	 * Has no case in getErrorMessage, so this code reads back as an empty message.
	 */
	public static final int ERROR_SSL_PROTOCOL_EXCEPTION = 13;

	// position
	public int startpos;
	public int endpos;
	public int checksum;
	
	public String filedate;
	public int dispose;
	
	public String kjId;
	
	

	// status
	public static final int STATUS_STOP = 0;
	public static final int STATUS_RUN = 1;
	public static final int STATUS_PAUSE = 2;
	public static final int STATUS_READY = 3;
	public static final int STATUS_VERIFYING = 4;
	
	public String md5;
	public String packageTime;
	public String packageFileName;
	public String innerFileName;
	public String suffix;
	
	
	  public  String relId;

	/**
	 * Used as is, this leaves every String null and every int 0, unlike the other constructors,
	 * which put empty strings in place.
	 */
	public LoadTaskInfo()
	{
	}
	  
	/**
	 * Null arguments become empty strings and both values are trimmed; a blank filetype then
	 * becomes "download". For example, a filetype of "  " trims to "" and is replaced.
	 */
	public LoadTaskInfo(String url, String filetype)
	{
		fileid = 0;
		this.url = (url==null)?"":url.trim();
		
		this.filetype = (filetype ==null)?"":filetype.trim();
		filename = "";
		downloadByte = 0;
		speed = 0;
		finished = LoadTaskInfo.STATUS_STOP;
		filesize = 0;
		error = 0;
		runStatus = 0;
		startpos = 0;
		endpos = 0;
		checksum = 0;
		filedate = "";
		dispose = 0;
		
		relId ="";
		kjId = "";
		
		if(this.url == null){
			this.url = "";
		}
		if(StringUtil.isBlank(this.filetype)){
			this.filetype = "download";
		}
		
		this.md5 = "";
		this.packageTime = "";
		this.packageFileName = "";
		this.innerFileName = "";
		this.suffix = "";
		this.uid = "";
		
	}
	
	/**
	 * Needs a non-null param. Unlike the other constructor, url and filetype are taken without
	 * trimming, and only a null url or blank filetype is replaced afterwards.
	 */
	public LoadTaskInfo(DownloadParam param)
	{
		fileid = 0;
		this.url = param.getUrl();
		
		this.filetype = param.getFileType();
		filename = "";
		downloadByte = 0;
		speed = 0;
		finished = LoadTaskInfo.STATUS_STOP;
		filesize = 0;
		error = 0;
		runStatus = 0;
		startpos = 0;
		endpos = 0;
		checksum = 0;
		filedate = "";
		dispose = 0;
		
		relId ="";
		kjId = "";

		if (url == null)
		{
			url = "";
		}
		if (StringUtil.isBlank(filetype))
		{
			filetype = "download";
		}
		this.md5 = param.getMd5();
		this.packageTime = param.getPackageTime();
		this.packageFileName = param.getPackageFileName();
		this.innerFileName = param.getInnerFileName();
		this.suffix = param.getSuffix();
		this.uid = generateUid(param);
	}
	
	/**
	 * Builds the uid from the inner file name, or else the package file name, plus the suffix.
	 * @param downloadParam
	 * @return the uid, or an empty string if neither name is set
	 */
	public static String generateUid(DownloadParam downloadParam)
	{
		String suffix1 = downloadParam.getSuffix();
		
		// A missing dot is added, so suffix "zip" with inner name "a" gives "a.zip", while ".zip"
		// is kept as is. The inner file name takes priority over the package file name.
		if(!suffix1.startsWith("."))
		{
			suffix1 = "."+suffix1;
		}
		
		if(StringUtil.isNotBlank(downloadParam.getInnerFileName()))
		{
			return downloadParam.getInnerFileName() + suffix1;
		}
		
		if(StringUtil.isNotBlank(downloadParam.getPackageFileName()))
		{
			return downloadParam.getPackageFileName() + suffix1;
		}
		
		// Reached when both names are blank, so a set suffix alone still yields an empty uid.
		return "";
	}
	
	public LoadTaskInfo(Parcel source)
	{
		// All state comes from the parcel, so the stream must have been produced by writeToParcel.
		readFromParcel(source);
	}
	
	/**
	 * Android uses this static field to rebuild instances and arrays when unparcelling.
	 */
	public static final Parcelable.Creator<LoadTaskInfo> CREATOR = new Parcelable.Creator<LoadTaskInfo>() {

		public LoadTaskInfo createFromParcel(Parcel source) {
			return new LoadTaskInfo(source);
		}

		public LoadTaskInfo[] newArray(int size) {
			return new LoadTaskInfo[size];
		}
		
	};

	
	/**
	 * The order of reads must match writeToParcel field for field. A new field has to go at the
	 * same position in both methods, and redirectUrl is in neither, so it comes back null.
	 */
	public void readFromParcel(Parcel in)
	{
		url = in.readString();
		filetype = in.readString();
		fileid = in.readInt();
		filename = in.readString();
		downloadByte = in.readInt();
		speed = in.readInt();
		filesize = in.readInt();
		finished = in.readInt();
		runStatus = in.readInt();
		error = in.readInt();
		startpos = in.readInt();
		endpos = in.readInt();
		checksum = in.readInt();
		filedate = in.readString();
		dispose = in.readInt();
		
		relId = in.readString();
		kjId = in.readString();
		
		md5 = in.readString();
		packageTime = in.readString();
		packageFileName = in.readString();
		innerFileName = in.readString();
		suffix = in.readString();
		uid = in.readString();
	}
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}
  
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(url);
		dest.writeString(filetype);
		dest.writeInt(fileid);
		dest.writeString(filename);
		dest.writeInt(downloadByte);
		dest.writeInt(speed);
		dest.writeInt(filesize);
		dest.writeInt(finished);
		dest.writeInt(runStatus);
		dest.writeInt(error);
		dest.writeInt(startpos);
		dest.writeInt(endpos);
		dest.writeInt(checksum);
		dest.writeString(filedate);
		dest.writeInt(dispose);
		
		dest.writeString(relId);
		dest.writeString(kjId);
		
		dest.writeString(md5);
		dest.writeString(packageTime);
		dest.writeString(packageFileName);
		dest.writeString(innerFileName);
		dest.writeString(suffix);
		dest.writeString(uid);
	}
	
	/**
	 * Returns the message for the current error code.
	 * @return
	 */
	public String getErrorMessage() {
		String ret = "";
		switch(this.error) {
		// Code 0, code 13 and any unknown value all produce an empty string, so an empty result
		// does not prove there was no error.
		case 0: ret=""; break;
		case ERROR_FILESIZE: ret="\u83b7\u53d6\u6587\u4ef6\u5927\u5c0f\u5931\u8d25"; break;
		case ERROR_NETWORK: ret="\u7f51\u7edc\u8fde\u63a5\u5931\u8d25"; break;
		case ERROR_URL: ret="\u65e0\u6548\u7684URL\u94fe\u63a5"; break;
		case ERROR_SDCARD: ret="\u672c\u5730\u78c1\u76d8\u7a7a\u95f4\u4e0d\u8db3"; break;
		case ERROR_TFLASH: ret="TF\u5361\u78c1\u76d8\u7a7a\u95f4\u4e0d\u8db3"; break;
		case ERROR_CREATEDIR: ret="\u521b\u5efa\u6587\u4ef6\u5931\u8d25"; break;
		case ERROR_PERMISSION: ret="\u6ca1\u6709\u6743\u9650"; break;
		case ERROR_WRITEFILE: ret="\u5199\u6587\u4ef6\u5931\u8d25"; break;
		case ERROR_TFLASHDEL: ret="TF\u5361\u88ab\u62d4\u4e0b"; break;
		case ERROR_CONNECTOUT:
			ret = "30s\u540e\u91cd\u65b0\u8fde\u63a5"; break;
		case ERROR_USERFORBID:
			ret = "\u7981\u6b62\u4f7f\u7528\u79fb\u52a8\u7f51\u7edc"; break;
		case ERROR_VERIFY_FILE:
			ret = "\u6587\u4ef6\u88ab\u7be1\u6539"; break;
		default: ret=""; break;
		}
		return ret;
	}
	
	/**
	 * @return String
	 */
	public String toJsonString()
	{
		JSONObject json = new JSONObject();
		try 
		{
			json.put("url",url);
			json.put("filetype", filetype);
			json.put("fileid", fileid);
			json.put("filename", filename);
			json.put("filesize", filesize);
			json.put("downloadByte", downloadByte);
			json.put("speed", speed);
			json.put("finished", finished);
			json.put("runStatus", runStatus);
			json.put("error", error);
			json.put("startpos", startpos);
			json.put("endpos", endpos);
			json.put("checksum", checksum);
			json.put("filedate", filedate);
			json.put("dispose", dispose);
			
			// The key is "relid" in lower case, unlike the field name, so readers of this JSON
			// must use that spelling.
			json.put("relid",relId);
			json.put("kjId",kjId);
			
			json.put("md5",md5);
			json.put("packageTime",packageTime);
			json.put("packageFileName",packageFileName);
			json.put("innerFileName",innerFileName);
			json.put("suffix",suffix);
			json.put("uid",uid);
		}
		catch(Exception e)
		{
			// A failed put is only logged, and the JSON built so far is still returned.
			e.printStackTrace();
		} 
		return json.toString();
	}

	/**
	 * @return boolean
	 */
	public boolean isFinished() {
		boolean ret = false;

		// True only when finished holds STATUS_PAUSE (2) or STATUS_RUN (1); STATUS_STOP,
		// STATUS_READY and STATUS_VERIFYING give false.
		if(finished == LoadTaskInfo.STATUS_PAUSE || finished == LoadTaskInfo.STATUS_RUN) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Set to "" or to generateUid's result by the filled constructors, and written last in the
	 * parcel.
	 */
	public String uid;

}
