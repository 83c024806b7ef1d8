/*
 * Exposes static entry points for the knowledge update library. init starts the background update
 * service. The convert methods pass stage, subject and knowledge values straight to
 * KnowledgeDbUtils. convertKnowledgeFirst reduces a list result to its first entry.
 */
package com.dortevio.base_lib_knowledge_update;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dortevio.base_lib_knowledge_update.util.KnowledgeDbUtils;

import java.util.List;

public class KnowledgeUpdate {

    public KnowledgeUpdate() {

    }

    /**
     * On Android 8.0 (API 26) and above, a background start must use startForegroundService, and
     * the service must then call startForeground itself, which KnowledgeUpdatePackageService does
     * in onCreate. Older versions use plain startService.
     */
    public static void init(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(context, KnowledgeUpdatePackageService.class);
            context.startForegroundService(intent);
        } else {
            Intent intent = new Intent(context, KnowledgeUpdatePackageService.class);
            context.startService(intent);
        }
    }

    public static List<String> convertKnowledge(Context context,int stage, int sub, String f_knowledge) {
        return KnowledgeDbUtils.convertKnowledge(context,stage, sub, f_knowledge);
    }

    /**
     * Falls back to the input rather than returning null. If the lookup returns null or an empty
     * list, f_knowledge comes back unchanged; for a result of ["b", "c"] it returns "b".
     */
    public static String convertKnowledgeFirst(Context context,int stage, int sub, String f_knowledge) {
        String f_new = f_knowledge;
        List<String> list = convertKnowledge(context,stage, sub, f_knowledge);
        if (list != null && !list.isEmpty()) {
            f_new = list.get(0);
        }
        return f_new;
    }

    public static List<String> convertKnowledge(Context context,int f_stage_no,int f_subject_no, List<String> list){
        return KnowledgeDbUtils.convertKnowledge(context,f_stage_no,f_subject_no,list);
    }

    public static List<String> convertKnowledgeNew(Context context,int stage, int sub, String f_knowledge){
        return KnowledgeDbUtils.convertKnowledgeNew(context,stage,sub,f_knowledge);
    }

    public static String convertNewKnowledgeToOld(Context context,int stage, int sub, String f_knowledge) {
        return KnowledgeDbUtils.convertNewKnowledgeToOld(context,stage, sub, f_knowledge);
    }
}
