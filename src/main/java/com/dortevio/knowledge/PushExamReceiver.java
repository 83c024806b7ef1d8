/*
 * Relays a push-exam broadcast to KnowPushExamService in this app, copying the exam type, subject,
 * stage, knowledge id and name, push type and the id and name lists; missing int extras become -1.
 */
package com.dortevio.knowledge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

@Deprecated
public class PushExamReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Log.v("justin", "pushexam from know");
            Intent it = new Intent(context, KnowPushExamService.class);
            it.putExtra("pushexamtype", intent.getIntExtra("pushexamtype", -1));
            it.putExtra("subject", intent.getStringExtra("subject"));
            it.putExtra("stage", intent.getStringExtra("stage"));
            it.putExtra("kid", intent.getStringExtra("kid"));
            it.putExtra("kname", intent.getStringExtra("kname"));
            it.putExtra("pushtype", intent.getIntExtra("pushtype", -1));
            it.putExtra("kidlist", intent.getStringArrayListExtra("kidlist"));
            it.putExtra("knamelist", intent.getStringArrayListExtra("knamelist"));
            // Limits the service intent to this application's own package.
            it.setPackage(context.getPackageName());
            context.startService(it);
        }

    }
}
