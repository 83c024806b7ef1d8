/*
 * Rebuilds the application's stage state whenever a user switch, user-info update or user-ID
 * update broadcast arrives. Matching ignores case, and any other or missing action does nothing.
 */
package com.dortevio.knowledge.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dortevio.knowledge.KnowledgeApplication;

public class StageChangeReceiver extends BroadcastReceiver {

    public static final String ACTION_USER_STAGE_CHANGED = "com.dortevio.pinfo.action.USER_SWITCHED";
    public static final String ACTION_USER_INFO_UPDATED = "com.dortevio.pinfo.action.USER_INFO_UPDATED";
    public static final String ACTION_USER_ID_UPDATED = "com.dortevio.pinfo.action.USER_ID_UPDATED";


    @Override
    public void onReceive(Context context, Intent intent) {
        // The null check must come first, because equalsIgnoreCase is called on the action string
        // itself.
        if (intent.getAction() != null && (intent.getAction().equalsIgnoreCase(ACTION_USER_STAGE_CHANGED)
                || intent.getAction().equalsIgnoreCase(ACTION_USER_INFO_UPDATED) || intent.getAction().equalsIgnoreCase(ACTION_USER_ID_UPDATED))) {
            Log.d("zcl--test","onReceive action : " + intent.getAction());
                    KnowledgeApplication.getApplication().initStage();
        }
    }
}
