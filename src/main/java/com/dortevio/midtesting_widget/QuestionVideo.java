/*
 * Plays a question's video either from a local file or by asking another app to stream it. The
 * constructor asks VideoSearchSearch for results matching the video ID and keeps the first path
 * that names an existing file. play() then launches a player activity with that path, or, when no
 * file was kept or it has since disappeared, an activity asked to play by ID. Launch failures are
 * swallowed, and recyle() holds nothing to release.
 */
package com.dortevio.midtesting_widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.search.ISearchSearch;
import com.dortevio.search.video.VideoDataSearch;
import com.dortevio.search.video.VideoSearchSearch;

import java.io.File;

public class QuestionVideo implements IVideo {
  private static final String PACKAGE_NAME_HDVS_ONLINE = "com.dortevio.haidian.online";
  private static final String MAIN_ACTIVITY_HDVS_ONLINE = "com.dortevio.player.avy";

  private Context context;
  private String videoID;
  private String path;

  public QuestionVideo(Context context, String videoID) {
    this.context = context;
    this.videoID = videoID;

    // path stays null when no result is a VideoDataSearch with a non-null path to an existing
    // file, which later routes play() to the online branch.
    ISearchSearch search = new VideoSearchSearch(videoID);
    int size = search.getCount();
    for (int i = 0; i < size; i++) {
      Object obj = search.getData(i);
      if (obj != null && obj instanceof VideoDataSearch) {
        VideoDataSearch data = (VideoDataSearch) obj;
        if (data != null) {
          String p = data.getPath();
          if (p != null) {
            File f = new File(p);
            if (f.exists()) {
              path = p;
              break;
            }
          }
        }
      }
    }
  }

  @Override
  public void play() {
    // Rechecked here because the file found at construction may have been deleted since.
    boolean isFileExist = false;
    if (path != null) {
      File file = new File(path);
      isFileExist = file.exists();
    }
	    if(isFileExist) {
	    	enterAvy(path);
		}else{
			enterOnLineVideo(videoID);
		}
  }

  @Override
  public void recyle() {
  }

  private void enterAvy(String path) {
    Bundle bundle = new Bundle();
    bundle.putString("filePath", path);
    enterActivity(MAIN_ACTIVITY_HDVS_ONLINE, bundle, -1);
  }

  private void enterOnLineVideo(String videoID) {
    Bundle b = new Bundle();

    b.putString("hdvs_name", videoID);
    b.putInt("startfromotherapp", 1);

    enterActivity(PACKAGE_NAME_HDVS_ONLINE, b, -1);
  }

  private void enterActivity(String packageAndActivityName, Bundle bundle, int request) {
    // This constructor sets the string as the intent action, so whichever activity declares that
    // action receives the extras.
    Intent intent = new Intent(packageAndActivityName);
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    try {
      // Exceptions, such as no activity handling the action, are caught and dropped, so the caller
      // gets no sign of failure.
      context.startActivity(intent);
    } catch (Exception ex) {
    }
  }

  protected static void log(int level, String msg) {
    PrintLog.printLog("QuestionVideo", msg, level);
  }

  protected static void log(String msg) {
    log(1, msg);
  }
}
