package com.dortevio.knowledge.domain.page.textsoundview5051;

import com.dortevio.textpage.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoOnlineData {
	private static final String TAG = "VideoOnlineData";
	
	private static final String DOWNLOADFILEPATH = "http://files.example/upload/";//下载视频的路径
	
	
	private static final String ID = "id";
	private static final String TYPEID = "typeID";
	private static final String GRADEID = "gradeid";
	private static final String SUBJECTID = "subjectid";
	private static final String XUEDUANID = "xueduanid";
	private static final String FILESIZE = "fileSize";
	private static final String SOURTYPEID = "sourtypeid";
	private static final String PRODUCTS = "products";
	private static final String BOOK = "book";
	private static final String SFILESIZE = "sfileSize";
	private static final String UPDATETIME = "updateTime";
	private static final String SUBJECT = "subject";
	private static final String FILENAME = "fileName";
	private static final String courId = "courId";
	private static final String NAME = "name";
	private static final String SOURADDR = "souraddr";
	private static final String TYPE = "type";
	private static final String MD5CODE = "md5Code";
	
	private String mFilename = null;
	private String mName = null;
	private String mMd5Code = null;
	private String mSourAddr = null;
	
	/**
	 * Reads the four keys in this order. The file name is null when its key is missing. For the
	 * other three keys getString throws on the first missing key and the exception is only
	 * printed, so every field after that key stays null while the object is still built.
	 */
	public VideoOnlineData(JSONObject data){
		try {
			mFilename = data.optString(FILENAME, null);
			mName = data.getString(NAME);
			mMd5Code = data.getString(MD5CODE);
			mSourAddr = data.getString(SOURADDR);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the address is null or TextUtils.isEmpty reports it empty. Otherwise the
	 * address is appended to the fixed download prefix as is, with no separator added.
	 */
	public String getUrl(){
		if(mSourAddr==null || TextUtils.isEmpty(mSourAddr)) return null;
		return DOWNLOADFILEPATH + mSourAddr;
	}
	
	/**
	 * The id is the "name" field, not the "id" key. An empty name becomes null.
	 */
	public String getId(){
		if(mName==null || TextUtils.isEmpty(mName)) return null;
		return mName;
	}
	
	public String getFileName(){
		if(mFilename==null || TextUtils.isEmpty(mFilename)) return null;
		return mFilename;
	}

}
