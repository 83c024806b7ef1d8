/*
 * Packs the chosen knowledge points and exam flags into an Intent and hands it to a new
 * KnowledgePush, which acts on it; nothing here starts an activity.
 */
package com.dortevio.knowledge.util;

import android.content.Context;
import android.content.Intent;

import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.KnowledgePush;
import com.dortevio.knowledge.network.NetworkEnvironment;

import java.util.ArrayList;

public class KnowledgePushUtils {
    public static void   startKnowledgePush(Context mContext, ArrayList<String> knowIdList,
                                           ArrayList<String> knowNameList,
                                           String level,
                                           boolean isExam,
                                           boolean isYzt,
                                           String strTip,
                                           String should){
        // The intent has no action or component and only carries extras. net and isDemoMode are
        // always false and ResourceId is always "1". subject is the name looked up for the current
        // NetworkEnvironment subject id.
        Intent intent = new Intent();
        intent.putExtra("net", false);
        intent.putExtra("subject", Utils.getSubjectName(NetworkEnvironment.getSubjectId()));
        intent.putStringArrayListExtra("knowIdList", knowIdList);
        intent.putStringArrayListExtra("knowNameList", knowNameList);
        intent.putExtra("isDemoMode", false);
        intent.putExtra("isExam", isExam);
        intent.putExtra("isYzt", isYzt);
        intent.putExtra("strTip", strTip);
        intent.putExtra("should", should);
        intent.putExtra("level", level);
        intent.putExtra("ResourceId", "1");
        KLog.e("fusdbfbsdfdsf","------------------------");
        // Created only for its constructor's effect; no reference is kept.
        new KnowledgePush(mContext, intent);

    }

}
