/*
 * Starts activities through implicit action strings. Any exception, such as no activity matching
 * the action, is caught and printed.
 */
package com.dortevio.base_lib.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Router {
    /**
     * 跳转到检查记录界面
     */
    public static void gotoDiagnoseRecord(Context context) {
        try {
            Intent intent = new Intent("com.elravo.hw_chk_record.mvp.view.HwDiagnosisRecordActivity");
            Log.w("Router", "ApplicationGetter.get().getPackageName()= "+ApplicationGetter.get().getPackageName());
            // Restricts the intent to the package name that ApplicationGetter.get() reports, so
            // only a matching activity in that package can receive it.
            intent.setPackage(ApplicationGetter.get().getPackageName());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void gotoDiagnoseResult(Context context, String diagnoseId, int subjectId, String subjectName) {
        try {
            Intent intent = new Intent("com.dortevio.knowledge.mvvm.view.DiagnoseResultTransition");
            // This intent has no package restriction. The caller's package name goes under both
            // from and new_from, with the diagnosis details as further extras.
            intent.putExtra("from", context.getPackageName());
            intent.putExtra("checkId", diagnoseId);
            intent.putExtra("subjectId", subjectId);
            intent.putExtra("subjectName", subjectName);
            intent.putExtra("new_from", context.getPackageName());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
