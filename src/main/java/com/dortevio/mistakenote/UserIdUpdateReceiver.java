/*
 * Listens for the user-ID-updated broadcast and moves locally stored mistake questions from the
 * old user ID to the new one.
 */
package com.dortevio.mistakenote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.dortevio.dbrelated.mistakenote.OperateQuestionsTable;

public class UserIdUpdateReceiver extends BroadcastReceiver {
    protected SharedPreferences push_sp;
    private static final String PUSHDATE = "pushdate";
    private static final String TAG = "dortevio.UserIdUpdateReceiver";
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        Log.v(TAG, "onReceiver");

        // Any other action is ignored; getAction() is dereferenced directly, so the intent is
        // expected to carry an action.
        if (intent.getAction().equals("com.dortevio.pinfo.action.USER_ID_UPDATED")) {
            Log.i(TAG, "recived " + "com.dortevio.pinfo.action.USER_ID_UPDATED");
            String olduid = intent.getExtras().getString("old_uid");
            String newuid = intent.getStringExtra("uid");
            // The user-switch broadcast of the stage change carries no old uid: nothing to move then.
            if (olduid != null) {
                OperateQuestionsTable.updateUserId(context,olduid, newuid);
            }
        }
    }

}
