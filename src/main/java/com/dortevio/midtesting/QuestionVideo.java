/*
 * Plays the video for a question. A local copy found through VideoSearch is opened in the local
 * player; otherwise the online player opens and a background thread searches courseware for a file
 * whose base name equals the video id. The thread stores the match in wareVideo and posts a
 * message to a handler bound to the constructing thread. The handler holds this object weakly and,
 * while it is alive, calls onSearchFinished, which sends the match to the cache service for
 * download.
 */
package com.dortevio.midtesting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dortevio.downloadinfo.IDownloadInfo;
import com.dortevio.downloadinfo.VideoDownloadInfo;
import com.dortevio.gameplatform.PrintLog;
import com.dortevio.search.Courseware;
import com.dortevio.search.CoursewareLink;
import com.dortevio.search.CoursewareSearcher;
import com.dortevio.search.CoursewareSearcherArgument;
import com.dortevio.search.ISearch;
import com.dortevio.search.video.VideoData;
import com.dortevio.search.video.VideoSearch;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 相关视频
 */
public class QuestionVideo implements IVideo {
	private static final int sMsgStart = 1;
	/**
	 * The only message id; the search thread sends it once, after each search.
	 */
	private static final int sMsgSearchFinished = sMsgStart;
	private Context context;
	private String videoID;
	private String path;
	private Handler handler;
	
	public static class HandlerQuesitonVideo extends Handler {
		/**
		 * Weak so that a pending message does not keep this object alive; if it has been
		 * collected, the message is dropped.
		 */
		WeakReference<QuestionVideo> weakRef;

		public HandlerQuesitonVideo(QuestionVideo download) {
			if (download != null) {
				weakRef = new WeakReference<QuestionVideo>(download);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg != null && weakRef != null) {
				QuestionVideo download = weakRef.get();
				if (download != null) {
					download.handleActivityMessage(msg.what);
				}
			}
		}
	}

	public QuestionVideo(Context context, String videoID) {
		this.context = context;
		this.videoID = videoID;
		// A Handler made this way binds to the current thread's Looper, so the constructor must
		// run on a thread that has one, and search results arrive back on that thread.
		handler = new HandlerQuesitonVideo(this);
		ISearch search = new VideoSearch(videoID);
		int count = search.getCount();
		// Keeps the first result whose path exists on disk; path stays null if none does.
		for (int i = 0; i < count; i++) {
			Object obj = search.getData(i);
			if (obj instanceof VideoData) {
				VideoData data = (VideoData) obj;
				String pathTmp = data.getPath();
				if (pathTmp != null) {
					File file = new File(pathTmp);
					if (file.exists()) {
						path = pathTmp;
						break;

					}
				}
			}
		}
	}
	@Override
	public void play() {
		boolean isFileExist = false;
		// Existence is checked again here, since the file may be gone by the time play is called.
		if(path != null){
			File file = new File(path);
			isFileExist = file.exists();
		}
		if(isFileExist){
			enterAvy(path);
		}else{
			// The online player starts at once while the download search runs in the background,
			// so playback does not wait on the search.
			enterOnLineVideo(videoID);
			ThreadSearchVideo searchVideo = new ThreadSearchVideo(videoID);
			searchVideo.start();
		}
	}
	
	private void enterAvy(String filePath) {
		Bundle bundle = new Bundle();
		bundle.putString("filePath", filePath);
		enterActivity("com.dortevio.player.avy", bundle);
	}
	private void enterOnLineVideo(String videoID) {
		Bundle bundle = new Bundle();
		bundle.putString("hdvs_name", videoID);
		bundle.putInt("startfromotherapp", 1);
		enterActivity("com.dortevio.haidian.online", bundle);
	}
	
	public void onSearchFinished() {
		// wareVideo is null when the search found no match, and then nothing is downloaded.
		if (wareVideo != null) {
			IDownloadInfo videDownloadInfo = new VideoDownloadInfo(wareVideo);
			enterDownLoad(videDownloadInfo.getUrl(), videDownloadInfo.getDir(),
					videDownloadInfo.getName());
		}
	}
	public void enterDownLoad(String url, String filePath, String fileName) {
		log("=== enterDownLoad: " + " url = " + url + " filePath = "
				+ filePath + " fileName = " + fileName);
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("filetype", "");
		intent.putExtra("filepath", filePath);
		intent.putExtra("filename", fileName);
		intent.setAction("com.dortevio.ucache.service.CacheService");
		// Service intents must name their package (Android 5+); the cache service is in this app.
		intent.setPackage(context.getPackageName());
		try {
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Any failure to start the activity, such as no app handling the action, is swallowed.
	 */
	private void enterActivity(String action, Bundle bundle) {
		Intent intent = new Intent(action);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}
	protected void handleActivityMessage(int msgID) {
		switch (msgID) {
		case sMsgSearchFinished:
			onSearchFinished();
			break;
		default:
			break;
		}
	}

	/**
	 * Written by the search thread and read by onSearchFinished on the handler's thread after the
	 * message is posted.
	 */
	private Courseware wareVideo;

	private class ThreadSearchVideo extends Thread {
		private String videoID;

		public ThreadSearchVideo(String videoID) {
			this.videoID = videoID;
		}

		@Override
		public void run() {
			super.run();
			CoursewareSearcherArgument arg = new CoursewareSearcherArgument();
			arg.setKeyWord(videoID);
			// Only the first page of up to 100 results is fetched, so matches beyond it are not
			// seen.
			arg.setPageSize(100);
			arg.setPageNo(1);
			CoursewareSearcher searcher = new CoursewareSearcher(
					CoursewareLink.getLink(arg));
			searcher.setDebug(false);
			searcher.search();

			ArrayList<Courseware> list = searcher.getListCourseware();
			wareVideo = null;
			if (list != null) {
				for (Courseware ware : list) {
					if (ware != null) {
						// Matches when the file name without its extension equals the id ignoring
						// case; for example "AB12.mp4" gives "AB12" and matches the id "ab12".
						if (videoID.equalsIgnoreCase(getName(ware.getFileName()))) {
							wareVideo = ware;
							break;
						}
					}
				}
			}
			log(" wareVideo = " + wareVideo);
			// Sent even when nothing matched, so the handler always runs; onSearchFinished then
			// does nothing.
			handler.sendEmptyMessage(sMsgSearchFinished);
		}

		/**
		 * Cuts at the last dot and returns null for null input or when there is no dot after the
		 * first character, as in ".mp4" or "video", so such names never match.
		 */
		protected String getName(String path) {
			String name = null;
			if (path != null) {
				int index = path.lastIndexOf(".");
				if (index > 0) {
					name = path.substring(0, index);
				}

			}
			return name;
		}
	}
	@Override
	public void recyle() {
		
	}
	/**
	 * 打印日志
	 */
	protected static void log(int priority, String msg) {
		PrintLog.printLog("QuestionVideo", msg, priority);
	}
	
	protected static void log(String msg) {
		log(1, msg);
	}

}
