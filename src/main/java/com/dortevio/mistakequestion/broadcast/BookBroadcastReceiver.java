/*
 * Receives a broadcast carrying a "bookId" string extra, logs it, and saves it in the app-private
 * "guidestate" preferences under "bookid", replacing any earlier value. The private reader returns
 * that stored value, or an empty string when nothing is stored.
 */
package com.dortevio.mistakequestion.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * 描述: ai优学书本数据广播接收器
 */
public class BookBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String bookid = intent.getStringExtra("bookId");
        Log.e("bookreceiver","接收到ai 优学的书本广播" +bookid);
        saveAiBookId(context,bookid);
    }

    private void saveAiBookId(Context context,String bookid){
        SharedPreferences sharedPreferences = context.getSharedPreferences("guidestate", Context.MODE_PRIVATE);
        // commit() writes synchronously on the receiver's thread. When the extra is missing, the
        // value is null, and putString with null removes the key instead of storing anything.
        sharedPreferences.edit().putString("bookid",bookid).commit();
    }

    private String getAiBookId(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("guidestate",Context.MODE_PRIVATE);
        return sharedPreferences.getString("bookid","");
    }

}
