/*
 * Downloads a knowledge media index package in the background and reports its final path to a
 * listener. downMediaFile takes query values from the loaded package's head info, or from the
 * stage and subject names when that is missing, builds the request URL and starts NetWorkThread.
 * That thread takes the last entry of the server's "obj" array and passes its url to
 * downKnowMediaIng, which queues a DownloadManager task into a temporary directory and polls it on
 * another thread. Completion is posted to mHandler, which sets the shared Utils.FILENAME and
 * Utils.TMPFILE paths and calls the listener. The static busy flag is shared by every instance and
 * cleared on each failure path.
 */
package com.dortevio.knowledge.down;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;
import com.dortevio.ucache.DownloadManager;
import com.dortevio.ucache.LoadTaskInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载目录下载
 */
@Deprecated
public class DownKnowMediaIndex {
	private static final String TAG = "DownKnowMediaIndex";
	
	/**
	 * Static, so a download started by one instance marks all instances busy. It is set before the
	 * request thread starts and cleared on completion, on every early return and by
	 * setDownFlagDisable.
	 */
	private static boolean isDonwIng = false;
	/**
	 * Set by NetWorkThread from the chosen entry's packname. The handler builds both file paths
	 * from it, so it must be set before the finish message arrives.
	 */
	private String mDownFileName = null;
	
	public static final String KNOWMEDIAPATH = "knowledgemedia"; 
	private DownloadManager mDownloadManager = null;
	private OnFinishMediaDown mOnFinishMediaDown = null;
	
	public interface OnFinishMediaDown {
		public void finishMediaDown(String filePath);
	}
	
	private static final int DOWNKNOWMEDIAFINISH = 0;
	
	/**
	 * Compared with the downlearnstage string to choose between the primary and the middle
	 * directory pair; any other value, including the empty default, selects the middle pair.
	 */
	private String mState = "";
	/**
	 * Needs at least three entries: index 0 is used for the handle lookup and the subject index,
	 * and index 2 is passed to initPackage.
	 */
	private String[] mPublicVariateArray = null;
	
	/**
	 * Created with the no-argument Handler constructor, so messages run on the Looper of the
	 * thread that constructs this object, and that thread must have one.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {  
	        	case DOWNKNOWMEDIAFINISH:     	
	        		isDonwIng = false;
	        		Utils.IsDownFileFinished = true; 
	     		    String strSavePath = "";
	     		    String strTmpSavePath = "";
	     		    // Uses the same stage test as the download, so both paths fall in the
	     		    // directory pair whose temp directory received the file.
	     		    if(mState.equals(mContext.getResources().getString(R.string.downlearnstage))) {
	     		    	strSavePath = Utils.KNOWLEDGEMEDIAPATH;
	     		    	strTmpSavePath = Utils.KNOWLEDGEMEDIAPATH_TMP;
	     		    } else {
	     		    	strSavePath = Utils.KNOWLEDGEMEDIAPATH_MIDDLE;
	     		    	strTmpSavePath = Utils.KNOWLEDGEMEDIAPATH_MIDDLE_TMP;
	     		    }
	     		    // Example: stage downlearnstage and packname p1 give KNOWLEDGEMEDIAPATH +
	     		    // "/p1.zsdm" here and the same name under KNOWLEDGEMEDIAPATH_TMP below. Only
	     		    // the path strings are set; no file is moved here.
	     		    Utils.FILENAME = strSavePath + "/" + mDownFileName + ".zsdm";
	     		    Utils.TMPFILE = strTmpSavePath + "/" + mDownFileName + ".zsdm";
	     		    Log.v(TAG, "FILENAME : " + Utils.FILENAME + " TMPFILE : " + Utils.TMPFILE);
	     		  
	     		    Log.v(TAG,  "FILENAME data len : " +  (int)(new File(Utils.TMPFILE).length()) + " mPublicVariateArray[0] : " + mPublicVariateArray[0]);
	     		    Log.v(TAG, "strPath : " + Utils.FILENAME + " tmpfile : " + Utils.TMPFILE);
	     		    // The listener receives the non-temp path, not the temp location the download
	     		    // manager wrote to.
	     		    if(mOnFinishMediaDown != null) {
	     		    	mOnFinishMediaDown.finishMediaDown(Utils.FILENAME);
	     		    }
	                break;
			}
		}
	};
	
	private Context mContext = null;
	
	public DownKnowMediaIndex(Context context, DownloadManager dm, String[] strArray) {
		this(context, dm, strArray, "");
	}
	
	public DownKnowMediaIndex(Context context, DownloadManager dm, String[] strArray, String strState) {
		mContext = context;
		mDownloadManager = dm;
		// With no state given, the stage text comes from the stored user's study phase, which is
		// parsed as an integer.
		if(TextUtils.isEmpty(strState)) {
			Utils.UserInfo ui = Utils.getUserInfo(mContext);
			mState = Utils.getXueDuanText(mContext, Integer.parseInt(ui.userstudyphase));
		} else {
			mState = strState;
		}
		mPublicVariateArray = strArray;
	}
	
	private class NetWorkThread extends Thread {
		private String response;
		private String mUrl;
		public NetWorkThread (String url) {
			mUrl = url;
		}
		
		public void run() {
			super.run();
			response = HttpGetUtilDown.sendGet(mUrl);
			Log.v(TAG, "response : " + response);
			String strResponse = null;
			try {
				strResponse = new String(response.getBytes(), 0, response.getBytes().length, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		
			String strUrl = null;
			try {
				// Only the last element of "obj" is used. An empty array or a JSON error leaves
				// strUrl null, and the busy flag is then cleared below.
				JSONArray ja = new JSONObject(strResponse).getJSONArray("obj");
				if(ja.length() > 0) {
					strUrl = ja.getJSONObject(ja.length() - 1).getString("url");
					mDownFileName = ja.getJSONObject(ja.length() - 1).getString("packname");
					Log.v(TAG, "ja item url : " + ja.getJSONObject(ja.length() - 1).getString("url"));
					Log.v(TAG, "ja item name : " + ja.getJSONObject(ja.length() - 1).getString("packname"));
				} else {
					strUrl = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if(strUrl != null && !TextUtils.isEmpty(strUrl)) {
				downKnowMediaIng(strUrl);
			} else {
				isDonwIng = false;
			}
		}
	}
	
	/**
	 * Returns at once. The result arrives later through the listener, and only when a newly
	 * created download task reports finished.
	 */
	public void downMediaFile() {
		if(!Utils.isNetAvailable(mContext)) {
			isDonwIng = false;
			return;
		}
		String strSavePath = "";
		if(mState.equals(mContext.getResources().getString(R.string.downlearnstage))) {
			strSavePath = Utils.KNOWLEDGEMEDIAPATH_TMP;
		} else {
			strSavePath = Utils.KNOWLEDGEMEDIAPATH_MIDDLE_TMP;
		}
		Utils.makeCacheDir(strSavePath);
		isDonwIng = true;
		
		// A negative result means the package was not loaded, so the query uses an empty id,
		// version 0 and indexes looked up from the stage and subject names.
		int res = KnowledgeMediaEngine.initPackage(mPublicVariateArray[2]);
		String id = "";
		long version = 0;
		int sp = 0, sj = 0;
		if(res < 0) {
			sp = Utils.getXueDuanIndex(mContext, mState);
			sj = Utils.getSubjectIndex(mContext, mPublicVariateArray[0]);
		} else {
			int handle = KnowledgeMediaEngine.getHandleIndex(mPublicVariateArray[0]);
			KnowledgeMediaEngine.Knowledge_HeadInfo kh = KnowledgeMediaEngine.getKnowledgeHeadInfo(handle);
			if(kh != null) {
				id = kh.id; 
				// Splits the head id on '-'. With id P-Q-SJ9-R the study phase is P, and the
				// subject is SJ, the first two characters between the second and the last '-'.
				// These substrings exist only when the id has at least three '-'.
				int pos = id.indexOf("-");
				String studyphase = id.substring(0, pos);
				pos = id.indexOf("-", pos+1);
				int lastpos = id.lastIndexOf("-");
				String subject = id.substring(pos + 1, lastpos).substring(0, 2);
				version = kh.version_11;
				sp = Utils.getXueDuanIndex(mContext, studyphase);
				sj = Utils.getSubjectIndex(mContext, subject);
				Log.v(TAG, "version222 : " + version);
			} else {
				id = "";
				version = 0;
				sp = Utils.getXueDuanIndex(mContext, mState);
				sj = Utils.getSubjectIndex(mContext, mPublicVariateArray[0]);
			}
		}
		String url = MediaSearch.knowMediaUrl(id, version, sp, sj);

		NetWorkThread baiketh = new NetWorkThread(url);
		baiketh.start();
	}
	
	private void downKnowMediaIng(final String strDownInfo) {				
		if(strDownInfo == null || strDownInfo.isEmpty()) {
			isDonwIng = false;
			return;
		}
		if(mDownloadManager != null) {
			 try {
				// A task already recorded as finished for this URL ends here without a finish
				// message, so the listener is not called.
				LoadTaskInfo info = mDownloadManager.getTaskInfoUrl(strDownInfo);
				if (info != null && info.finished == 1) {
					isDonwIng = false;
					return;
				}
				String strSavePath = "";
				if(mState.equals(mContext.getResources().getString(R.string.downlearnstage))) {
					strSavePath = Utils.KNOWLEDGEMEDIAPATH_TMP;
				} else {
					strSavePath = Utils.KNOWLEDGEMEDIAPATH_MIDDLE_TMP;
				}
				Log.v(TAG, "strSavePath : " + strSavePath);
				 
				// Queues the download into the temp directory for the current stage. A null task
				// or a nonzero error clears the busy flag without starting anything.
				final LoadTaskInfo li = mDownloadManager.newTask(strDownInfo, "", strSavePath);
				if(li == null) {
					isDonwIng = false;
					return;
				}
			    if(li.error == 0) {
			    	mDownloadManager.startTask(li.fileid);
			    	Thread t = new Thread(new Runnable() {
			                @Override
			                public void run() { 
			                    try {
			                    	// 轮询直到下载任务完成
			                    	LoadTaskInfo info = mDownloadManager.getTaskInfo(li.fileid);
			                    	// Queries the download manager again and again with no pause
			                    	// until the task reports finished == 1. A null info also ends
			                    	// the loop, and the finish message is still sent.
			                    	while(info != null && info.finished != 1) {
			                    		info = mDownloadManager.getTaskInfo(li.fileid);
			                    	}
									mHandler.sendEmptyMessage(DOWNKNOWMEDIAFINISH);
								} catch (RemoteException e) {
									e.printStackTrace();
									isDonwIng = false;
								}
			                }
			         });
			         t.start();
			    } else {
			    	isDonwIng = false;
			    }
			} catch (RemoteException e) {
				e.printStackTrace();
				isDonwIng = false;
			}
		} else {
			isDonwIng = false;
			Log.v(TAG, "mDownloadManager is null~");
		}
	}
	
	/**
	 * Reads the static flag, so it also reports a download started by another instance.
	 */
	public boolean isDownMediaFile() {
		return isDonwIng;
	}
	
	/**
	 * Only clears the flag. Request and polling threads already running continue and can still
	 * send the finish message.
	 */
	public void setDownFlagDisable() {
		isDonwIng = false;
	}
	
	public void setOnFinishMediaDown(OnFinishMediaDown listener) {
		this.mOnFinishMediaDown = listener;
	}
}
