/*
 * Stores one CorrectResult per user and subject as Gson JSON in the private "applocal"
 * preferences, keyed by "correctResult_", the current user id and the subject id. The update and
 * clear methods both read first through getCorrectResult, so they act only when a stored entry
 * parses to a non-null result.
 */
package com.dortevio.noah_exam.save;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.dortevio.noah_exam.business.photoscorrect.CorrectResult;
import com.dortevio.usercenter.UserInfo;

public class NoahExamPreference {

    public static void saveCorrectResult(Context context, CorrectResult correctResult){
        UserInfo identify = new UserInfo(context);
        Gson gson = new Gson();
        String result = gson.toJson(correctResult);

        SharedPreferences sp = context.getSharedPreferences("applocal", Context.MODE_PRIVATE);
        // The key uses the result's own subject id, so it must match the subId that callers later
        // pass to the getter; apply() commits in the background.
        sp.edit().putString("correctResult_" + identify.getUserId() + "_" + correctResult.getSubId(), result).apply();
    }

    public static CorrectResult getCorrectResult(Context context, int subId){
        UserInfo identify = new UserInfo(context);

        SharedPreferences sp = context.getSharedPreferences("applocal", Context.MODE_PRIVATE);
        // A missing key yields the empty-string default, and Gson parses empty input to null, so
        // callers get null rather than an exception when nothing was saved.
        String correctResultStr = sp.getString("correctResult_" + identify.getUserId() + "_" + subId, "");
        Gson gson = new Gson();
        return gson.fromJson(correctResultStr, CorrectResult.class);
    }

    /**
     * Only the result flag changes, but the whole object is re-serialized and overwrites the same
     * key.
     */
    public static void updateCorrectResult(Context context, int subId, boolean isCorrect){
        CorrectResult correctResult = getCorrectResult(context, subId);
        if(correctResult != null){
            correctResult.setResult(isCorrect);
            saveCorrectResult(context, correctResult);
        }
    }

    public static void clearCorrectResult(Context context, int subId){
        CorrectResult correctResult = getCorrectResult(context, subId);
        if(correctResult != null){
            UserInfo identify = new UserInfo(context);

            SharedPreferences sp = context.getSharedPreferences("applocal", Context.MODE_PRIVATE);
            sp.edit().remove("correctResult_" + identify.getUserId() + "_" + subId).apply();
        }
    }
}
