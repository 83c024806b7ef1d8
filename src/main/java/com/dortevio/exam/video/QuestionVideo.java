/*
 * Plays a question's video by ID, using a local file when one exists and otherwise handing the ID
 * and start time to PlayVideoUtils. The constructor scans VideoSearch results for the first
 * VideoData whose path exists on disk. A background thread can also search online courseware for a
 * file named after the ID, store the match in wareVideo and post a message. The weakly held
 * Handler routes that message to onSearchFinished, which asks the cache service to download the
 * file.
 */
package com.dortevio.exam.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dortevio.exam.util.PlayVideoUtils;
import com.dortevio.exam.video.search.Courseware;
import com.dortevio.exam.video.search.CoursewareLink;
import com.dortevio.exam.video.search.CoursewareSearcher;
import com.dortevio.exam.video.search.CoursewareSearcherArgument;
import com.dortevio.exam.video.search.ISearch;
import com.dortevio.exam.video.search.VideoData;
import com.dortevio.exam.video.search.VideoSearch;
import com.dortevio.gameplatform.PrintLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 视频播放接口
 *
 */
public class QuestionVideo implements IVideo {

	private Context context;
	private String videoID;
	private String StartTime;
	private String path;
	private static final int sMsgStart = 1;
	private static final int sMsgSearchFinished = 1;
	private Handler handler;
	private Courseware wareVideo;
	
	public QuestionVideo(Context context, String videoID,String videoStartTime) {
		this.context = context;
		this.videoID = videoID;
		this.StartTime =videoStartTime;
		// A Handler created without a Looper binds to the current thread's Looper. This
		// constructor must therefore run on a thread that has one, such as the main thread, and
		// search results are then handled there.
		handler = new HandlerQuesitonVideo(this);
		
		ISearch search = new VideoSearch(videoID);
		int size = search.getCount();
		for (int i = 0; i < size; i++) {
			Object obj = search.getData(i);
			if (obj != null && obj instanceof VideoData) {
				VideoData data = (VideoData)obj;
				if (data != null) {
					String tPath = null;
					if ((tPath = data.getPath()) != null) {
						File f = new File(tPath);
						if (f.exists()) {
							path = tPath;
							break;
						}
					}
				}
			}
		}
	}
	
	@Override
	public void play() {
		// path is null when no local file was found, and the start time is passed only on the
		// ID-based route.
		if (path == null) {
			PlayVideoUtils.startPlayVideoByVideoId(context, videoID, StartTime);
		} else {
			PlayVideoUtils.startPlayVideoAct(context, path);
		}
	}
	
	@Override
	public void recyle() {
	}

	private void enterOnLineVideo(String videoName) { 
        Bundle bundle = new Bundle();
        bundle.putString("hdvs_name", videoName);
        bundle.putInt("startfromotherapp", 1);
        
        enterActivity("com.dortevio.haidian.online", bundle, -1);
    }
	
	public void onSearchFinished() {
		if (wareVideo != null) {
			// VideoDownloadInfo takes the target folder from the courseware's stage, and the name
			// and URL from the courseware itself.
			IDownloadInfo d = new VideoDownloadInfo(wareVideo);
			enterDownLoad(d.getUrl(), d.getDir(), d.getName());
		}
	}
	
	public void enterDownLoad(String url,String filePath, String fileName){
        log("=== enterDownLoad:  url = " + url + " filePath = " + filePath + " fileName = " + fileName);
	    Intent intent = new Intent();
	    intent.putExtra("url", url);
	    intent.putExtra("filetype", "");
	    intent.putExtra("filepath", filePath);
	    intent.putExtra("filename",fileName);
	    intent.setAction("com.dortevio.ucache.service.CacheService");
	    // Service intents must name their package (Android 5+); the cache service is in this app.
	    intent.setPackage(context.getPackageName());
	    // A failure to start the service is printed, not rethrown, so the caller gets no signal.
	    try {
	    	context.startService(intent);
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	}
	
	private void enterActivity(String actName, Bundle bundle, int requestCode) {
		Intent intent = new Intent(actName);
		if (bundle != null)
			intent.putExtras(bundle);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	private class ThreadSearchVideo extends Thread {

		private String videoID;
		
		public ThreadSearchVideo(String videoID) {
			this.videoID = videoID;
		}
		
		public void run() {
			super.run();
			CoursewareSearcherArgument arg = new CoursewareSearcherArgument();
			arg.setKeyWord(videoID);
			// Only one page of up to 100 results is fetched, so a match beyond that page is not
			// found.
			arg.setPageSize(100);
			arg.setPageNo(1);
			CoursewareSearcher searcher = new CoursewareSearcher(CoursewareLink.getLink(arg));
			searcher.setDebug(false);
			searcher.search();
			ArrayList<Courseware> list = searcher.getListCourseware();
			// Cleared first so a failed or empty search leaves no earlier match for
			// onSearchFinished.
			wareVideo = null;
			if (list != null) {
				for (Courseware w : list) {
					if (w == null) {
						continue;
					}
					String name = getName(w.getFileName());
					// Names are compared without their extension and ignoring case, so ID abc12
					// matches ABC12.mp4. A null name from getName never matches.
					if (videoID.equalsIgnoreCase(name)) {
						wareVideo = w;
						break;
					}
				}
			}
			log(" wareVideo = " + String.valueOf(wareVideo));
            // The message is posted even when nothing matched, and onSearchFinished then does
            // nothing because wareVideo is null.
            handler.sendEmptyMessage(sMsgSearchFinished);
		}
		
        /**
         * Returns the text before the last dot, so lesson.v1.mp4 gives lesson.v1. A name with no
         * dot, or whose only dot is the first character as in .mp4, gives null.
         */
        protected String getName(String name) {
            String result = null;
            if (name != null) {
                int tpos = name.lastIndexOf(".");
                if (tpos > 0) {
                    result = name.substring(0,tpos);
                }
            }
            return result;
        }
		
	}
	
    /**
     * param is not used, and only sMsgSearchFinished triggers any work.
     */
    protected void handleActivityMessage(int msg, Object param) {
        switch (msg) {
        case sMsgSearchFinished:
            onSearchFinished();
            break;
        default:
            break;
        }
    }
	
    public static class HandlerQuesitonVideo extends Handler {
        /**
         * The weak reference lets the QuestionVideo be garbage-collected while messages are
         * pending. Messages arriving after that are dropped.
         */
        WeakReference<QuestionVideo> weakRef;
        
        public HandlerQuesitonVideo(QuestionVideo download) {
            if (download != null) {
                weakRef = new WeakReference<QuestionVideo>(download);
            }
        }
        
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            if (weakRef != null) {
                QuestionVideo download = weakRef.get();
                if (download != null) {
                    download.handleActivityMessage(msg.what, msg.obj);
                }
            }
        }
    }

    private static final String TAG = "QuestionVideo";
    
	protected static void log(int sel, String text) {
		PrintLog.printLog(TAG, text, sel);
	}

	protected static void log(String text) {
		log(1, text);
	}

}
