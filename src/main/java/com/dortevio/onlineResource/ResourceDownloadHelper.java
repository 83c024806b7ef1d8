/*
 * Adds resource search and per-URL metadata on top of DownloadTaskManager. searchResource turns
 * mSearchArg into a string for SearchEngine, whose callback feeds returned bytes to
 * SearchResultParser. On success, mapInfo caches each result's size and MD5 by URL. startTask and
 * onNewTaskCreated write those values into two SharedPreferences files named from the caption plus
 * "_FileSize" or "_MD5Code", keyed by URL. getFileSize and getMD5Code read them back,
 * consistencyChecking compares the temp file against the stored MD5, and removeTaskData clears
 * both entries.
 */
package com.dortevio.onlineResource;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortevio.Remote.DownloadTaskKeeper;
import com.dortevio.Remote.DownloadTaskManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

public class ResourceDownloadHelper extends DownloadTaskManager implements ResourceInfoQueryInterface{
	/**
	 * Search criteria read by searchResource; callers fill it in before searching.
	 */
	public SearchArg mSearchArg;
	/**
	 * Entry count at which mapInfo starts evicting from the buffer map.
	 */
	private final int BufferMapMaxLength = 200;
	/**
	 * URL to size and MD5 taken from search results, kept until a task for that URL is created.
	 */
	private HashMap<String,ResourceInfo> mResourceInfoBufferMap;
	private SearchEngine mSearchEngine;
	private ResourceSearchArgResolver mResolver;
	private SearchResultParser mSearchResultParser;
	private String mDefaultDownLoadDir;
	private SearchActionListener mSearchActionListener;
	
	public interface SearchActionListener{
		void onSearchStart();
		void onSearchFinish(boolean success);
	}
	
	public void setSearchActionListener(SearchActionListener listener){
		mSearchActionListener = listener;
	}
	
	/**
	 * Appending "/" lets startTask join the directory and file name by plain concatenation.
	 */
	public void setDefaultDownloadDir(String dir){
		mDefaultDownLoadDir = dir;
		//add "/" if missing
		if(mDefaultDownLoadDir != null && !mDefaultDownLoadDir.endsWith("/")){
			mDefaultDownLoadDir += "/";
		}
	}
	
	public final String getDefaultDownloadDir(){
		return mDefaultDownLoadDir==null ? "/mnt/sdcard/download/":mDefaultDownLoadDir;
	}
	
	/**
	 * Does nothing when mSearchArg is null. Results arrive later through the SearchEngine callback
	 * set up in init, not as a return value.
	 */
	public void searchResource(){
		if(mSearchArg != null){
			String s = mResolver.toSearchString(mSearchArg);
			mSearchEngine.search(s);
		}
	}
	
	public void searchResource(int maxTime){
		mSearchEngine.setSearchTimeOut(maxTime);
		searchResource();
	}
	
	/**
	 * Reports false when no engine exists.
	 */
	public boolean isSearchResourceTimeOut(){
		if(mSearchEngine == null){
			return false;
		}else{
			return mSearchEngine.iSSearchTimeOut();
		}
	}
	
	public final SearchResultParser getSearchResult(){
		return mSearchResultParser;
	}
	
	public ResourceDownloadHelper(Context context,String dbPrefix){
		super(context, dbPrefix);
		
		init();
	}
	
	/**
	 * Returns -1 when data or the parser is null, or when the file name resolves outside the
	 * download directory. For example, a name of "../x" under "/mnt/sdcard/download/"
	 * canonicalizes to "/mnt/sdcard/x" and is rejected. Otherwise the result of the inherited
	 * startTask is returned, and the result's size and MD5 are stored under its URL.
	 */
	public int startTask(ResourceData data){
		int result = -1;
		if(data != null && mSearchResultParser != null){
			String fileName,url;
			url = mSearchResultParser.getResourceURL(data);
			fileName = getDefaultDownloadDir() + mSearchResultParser.getResourceFileName(data);
			if(!isInsideDir(getDefaultDownloadDir(), fileName)){
				return result;
			}
			result = startTask(url, fileName);
			
			updateFileSizeAndMD5(url, data.mFileSize, data.mMD5Code);
			
		}
		return result;
	}
	
	/**
	 * Linear scan of the task keys; returns the first task ID whose URL equals url, or -1.
	 */
	public int queryTask(String url){
		int result = -1;
		Set<Integer> set = getTaskKeys();
		if(set != null)
		for(Integer i: set){
			DownloadTaskKeeper.TaskStruct ts= getTask(i);
			if(ts != null && ts.mURL != null && ts.mURL.equals(url)){
				result = i;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Builds the search helpers and wires the engine callback. The callback parses bytes when the
	 * search stops, then on finish fills the buffer map before notifying the listener.
	 */
	private void init(){
		mSearchArg = new SearchArg();
		mSearchEngine = new SearchEngine();
		mResolver = new ResourceSearchArgResolver();
		mSearchResultParser = new SearchResultParser();
		
		mSearchEngine.setSearchCallBack(new SearchEngine.SearchCallBack(){

			@Override
			public void onFinishSearch(boolean success) {
				System.out.println("search finish=" + success);
				if(success){
					mapInfo();
				}
				if(mSearchActionListener != null){
					mSearchActionListener.onSearchFinish(success);
				}
			}

			@Override
			public void onPrepareSearch() {
				System.out.println("try to search");
				if(mSearchActionListener != null){
					mSearchActionListener.onSearchStart();
				}
			}

			@Override
			public void onSearchStart() {
				System.out.println("search start");
			}

			@Override
			public void onSearching() {
				
			}

			@Override
			public void onSearchStop(byte[] array, int length) {
				System.out.println("search stop");
				// Bytes are parsed only when there are some; an empty stop leaves the previous
				// parse result in place.
				if(array != null && length >0){
					mSearchResultParser.parse(array, length);
				}
			}
			
		});
	}
	
	@Override
	protected void onNewTaskCreated(int taskID) {
		DownloadTaskKeeper.TaskStruct ts = getTask(taskID);
		if(ts != null){
			String[] array = new String[]{ts.mURL,ts.mFileName};
			if(array.length > 0 && array[0] != null){
				final String url = array[0];
				if(mResourceInfoBufferMap == null){
					mResourceInfoBufferMap = new HashMap<String,ResourceInfo>();
				}
				ResourceInfo ri = mResourceInfoBufferMap.get(url);
				if(ri != null){
					updateFileSizeAndMD5(url, ri.mFileSize, ri.mMD5Code);
				}else{
					long size = getFileSize(url);
					String md5 = getMD5Code(url);
					if(!(size==-1 && md5==null)){
						newInfoMap(url,size,md5);
					}
				}
			}
		}
	}

	@Override
	protected boolean consistencyChecking(int taskID) {
		boolean result = false;
		try {
			DownloadTaskKeeper.TaskStruct ts = getTask(taskID);
			if (ts != null) {
				File tempFile = new File(tempFileName(ts.mFileName));
				if (tempFile.exists()) {
					String url = ts.mURL;
					String md5 = getMD5Code(url);
					if (md5 != null) {
						result = checkMD5WithFile(md5,
								tempFile.getAbsolutePath());

					} else {
						System.out.println("warning! no md5 to check,pass check");
						result = true;
					}
				} else {
					System.out.println("warning! temp file not exists,failed to check");
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	protected ArrayList<String[]> loadTaskDataList(int taskID) {

		return super.loadTaskDataList(taskID);
	}
	
	@Override
	protected void removeTaskData(String url){
		super.removeTaskData(url);
		
		updateFileSizeAndMD5(url, null, null);
	}

	@Override
	protected void saveTaskData(String[] arrayData) {
		super.saveTaskData(arrayData);
	}
	
	@Override
	public String getMD5Code(String url) {	
		// Null when no MD5 is stored for url.
		return getStringFromLog(super.getCaption()+"_MD5Code",url);
	}
	
	@Override
	public long getFileSize(String url) {
		// -1 when no size is stored; a stored -1 reads the same as a missing entry.
		return getLongFromLog(super.getCaption()+"_FileSize",url);
	}
	
	@Override
	public long getLoadedSize(String url) {
		long loadedSize = 0;
		try{
			File tempFile = new File(tempFileName(getLocalFile(url)));
			if (tempFile.exists()) {
				loadedSize = tempFile.length();
			}
		} catch (Exception e) {
		}
		return loadedSize;
	}

	@Override
	public String getLocalFile(String url) {
		String result = null;
		try{
			Set<Integer> set = getTaskKeys();
			if(set != null)
				for (Integer i : set) {
					DownloadTaskKeeper.TaskStruct ts = getTask(i);
					if (url.equals(ts.mURL)) {
						result = ts.mFileName;
						break;
					}
				}
		}catch(Exception e){			
		}
		return result;
	}
	
	private long getLongFromLog(String prefFile,String key){
		try{
			if(prefFile != null && mContext != null && key != null){
				SharedPreferences sp = mContext.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
				if(sp.contains(key)){
					return sp.getLong(key, -1);
				}
			}
		} catch(Exception e){			
		}
		return -1;
	}
	
	private String getStringFromLog(String prefFile,String key){
		try{
			if(prefFile != null && mContext != null && key != null){
				SharedPreferences sp = mContext.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
				if(sp.contains(key)){
					return sp.getString(key, null);
				}
			}
		} catch(Exception e){			
		}
		return null;
	}
	
	
	/**
	 * A null value removes the key; commit writes synchronously before returning.
	 */
	private void updateLongInLog(String prefFile,String key,Long value){
		if(prefFile != null && mContext != null && key != null){
			SharedPreferences sp = mContext.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
			SharedPreferences.Editor se = sp.edit();
			if(value == null){
				se.remove(key);
			}else{
				se.putLong(key, value);
			}
			se.commit();
		}
	}
	
	private void updateStringInLog(String prefFile,String key,String value){
		if(prefFile != null && mContext != null && key != null){
			SharedPreferences sp = mContext.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
			SharedPreferences.Editor se = sp.edit();
			if(value == null){
				se.remove(key);
			}else{
				se.putString(key, value);
			}
			se.commit();
		}
	}
	
	private void updateFileSizeAndMD5(String url,Long size,String md5){
		updateLongInLog(super.getCaption()+"_FileSize",url,size);
		updateStringInLog(super.getCaption()+"_MD5Code",url,md5);
	}
	
	/**
	 * A size of -1 means unknown.
	 */
	private class ResourceInfo{
		public long mFileSize;
		public String mMD5Code; 
		public ResourceInfo(){
			mFileSize = -1;
		}
	}
	
	/**
	 * When the map holds 200 or more entries, the first half of the keys in HashMap iteration
	 * order are examined. Only those whose URL has a task are removed, and keys without a task are
	 * kept. For example, with 200 entries, 100 are examined; if 30 of them have tasks, 170 remain.
	 * Result URLs not yet present are then added, existing entries are not overwritten, and any
	 * exception ends the update silently.
	 */
	private void mapInfo() {
		try{
			//when the buffer is full, drop some of the first half of its entries
			if (mResourceInfoBufferMap == null) {
				mResourceInfoBufferMap = new HashMap<String, ResourceInfo>();
			} else {
				if (mResourceInfoBufferMap.size() >= BufferMapMaxLength) {
					Set<String> s = mResourceInfoBufferMap.keySet();
					int removeLength = s.size() / 2;
					if (removeLength > 0) {
						System.out.println("warning!clear half of ResourceInfoBufferMap");
						String[] array = new String[removeLength];

						int count = 0;
						for (String i : s) {
							if (count < removeLength) {
								boolean keep = false;
								if (queryTask(i) == -1) {
									keep = true;
								}

								if (keep) {
									array[count] = null;
								} else {
									array[count] = i;
								}
								count++;
							}
						}

						for (String i : array) {
							if (i != null) {
								mResourceInfoBufferMap.remove(i);
							}
						}
					}
				}
			}
			
			ArrayList<ResourceData> list = getSearchResult().mResourceDataList;
			if(list != null){
				for(int i=0; i<list.size(); i++){
					ResourceData data  = list.get(i);
					String url = mSearchResultParser.getResourceURL(data);
					if(!mResourceInfoBufferMap.containsKey(url)){
						newInfoMap(url,data.mFileSize,data.mMD5Code);
					}
				}
			}
		}catch(Exception e){			
		}
	}
	
	/**
	 * Overwrites any existing entry for url.
	 */
	private void newInfoMap(final String url, final long fileSize,final String md5){
		if(mResourceInfoBufferMap == null){
			mResourceInfoBufferMap = new HashMap<String,ResourceInfo>();
		}
		ResourceInfo ri = new ResourceInfo();
		ri.mFileSize = fileSize;
		ri.mMD5Code = md5;
		mResourceInfoBufferMap.put(url, ri);
	}
	
	/**
	 * Streams the file through MD5 in 100 KB chunks and compares the uppercase hex digest with the
	 * trimmed, uppercased expected value. A missing MD5 algorithm passes the check; a missing file
	 * or a read error fails it.
	 */
	private boolean checkMD5WithFile(String shouldBe,String filePath){
		boolean match = false;
		InputStream is = null;
		try {
			File f = new File(filePath);
			if (f.exists()) {
				MessageDigest md5;
				try {
					md5 = MessageDigest.getInstance("MD5");
				} catch (NoSuchAlgorithmException e1) {
					System.out.println("warning!no md5 MessageDigest,pass check");
					return true;
				}
				long startTime = 0;
				try{startTime = Calendar.getInstance().getTime().getTime();}catch(IllegalArgumentException e){};
				is = new FileInputStream(filePath);
				byte[] buffer = new byte[102400];
				int len = 0;
				while ((len = is.read(buffer)) > 0) {
					   md5.update(buffer, 0, len);
				}
				is.close();
				is = null;
				byte[] digest= md5.digest();
				String sum = arrayTo16xString(digest);
				match = shouldBe.trim().toUpperCase().equals(sum);
				long stopTime = 0;
				try{stopTime = Calendar.getInstance().getTime().getTime();}catch(IllegalArgumentException e){};
				System.out.println("md5:" + shouldBe);
				System.out.println("sum:" + sum);
				System.out.println("match=" + match);
				System.out.println("cost time=" + (stopTime-startTime));
			} else {
				System.out.println("warning!file:"+filePath+" not exist,failed check");
			}
		} catch (Exception e) {
			System.out.println("error on checkMD5WithFile");
			e.printStackTrace();
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e1) {
			}
		}
		return match;
	}
	
	/**
	 * Canonical paths resolve ".." and links. The trailing separator stops "/a/dl" from matching a
	 * file in "/a/dlx". An IOException counts as outside.
	 */
	private boolean isInsideDir(String dir, String filePath){
		try {
			String basePath = new File(dir).getCanonicalPath();
			if(!basePath.endsWith(File.separator)){
				basePath += File.separator;
			}
			String targetPath = new File(filePath).getCanonicalPath();
			return targetPath.startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Emits two uppercase hex digits per byte, high nibble first. For example, 0xAF gives h=10,
	 * which maps to "A", and l=15, which maps to "F", producing "AF". Digits 0 to 9 are appended
	 * as ints.
	 */
	final private String arrayTo16xString(byte[] array){
		String result = "";
		String[] maps = new String[]{
			"A","B","C","D","E","F"
		};
		for(byte b : array){
			int h = (b&0xF0)>>4;
			int l = b&0x0F;
			result = result + ((h>9&&h<=15)? maps[h-10] : h);
			result = result + ((l>9&&l<=15)? maps[l-10] : l);
		}
		return result;
	}

}
