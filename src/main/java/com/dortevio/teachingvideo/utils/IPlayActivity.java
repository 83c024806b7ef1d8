/*
 * Defines what an activity hosting video playback provides: fixed request codes and intent extra
 * keys, plus accessors for the course, knowledge point, current item and the action area.
 */
package com.dortevio.teachingvideo.utils;

import android.app.Activity;
import android.view.View;

public interface IPlayActivity {

    /**
     * Request codes run 102 to 109 with no repeats, so results returned to the activity can be
     * told apart.
     */
    int REQUEST_CODE_ORALCHOOSE = 102;
    int REQUEST_CODE_NOTE_NEW = 103;
    int REQUEST_CODE_NOTE_EDIT = 104;
    int REQUEST_CODE_USER_CENTER = 105;
    int REQUEST_CODE_USER_CENTER_THEN_TO_MAO = 106;
    int REQUEST_CODE_OSE_NEXT = 107;
    int REQUEST_CODE_PERMISSION = 108;
    int REQUEST_CODE_JOIN_COURSE = 109;

    String EXTRA_FROM_APP = "from_app";
    String EXTRA_SHOW_OSE_BAR = "show_ose_bar";
    String EXTRA_OSE_ID = "ose_id";
    String EXTRA_OSE_STEP = "ose_step";
    String EXTRA_BIG_VIDEO_ONLY = "big_video_only";

    int PLAY_PREV_TYPE = -1;
    int PLAY_NEXT_TYPE = 1;

    /**
     * The default cast requires each implementer to be an Activity subclass; otherwise calling it
     * throws ClassCastException.
     */
    default Activity getActivity() {
        return (Activity) this;
    }
    View getActArea();
    int getKnowId();

    void play(int videoId);
    int getCourseId();
    String getFromApp();
    int getCurrentItem();
}
