/*
 * Runs a question lookup off the main thread. doInBackground builds the URL from a
 * GetQuestionsUrl, reads it with NetUtil and decodes the body with EssenceDecode, then
 * onPostExecute hands the text, or a failure on null, to the CallBack. setCallBack must come
 * before execute, because onPostExecute calls the callback without a null check.
 */
package com.dortevio.dao;

import android.os.AsyncTask;
import android.util.Log;

import com.dortevio.Config;
import com.dortevio.network.IUrl;
import com.dortevio.questionpush.decode.EssenceDecode;
import com.dortevio.questionpush.net.NetUtil;

public class GetQuestionsTask extends AsyncTask<GetQuestionsTask.GetQuestionsUrl, Integer, String> {
    private CallBack callBack;

    @Override
    protected String doInBackground(GetQuestionsUrl... urls) {
        // Only the first argument is used; calling execute with none throws.
        String url = urls[0].getUrl();
        Log.d("taskdebug", "url: " + url);
        String s = NetUtil.getResponse(url);
        if (s != null) {
            EssenceDecode decode = new EssenceDecode(s);
            s = decode.decode();
            Log.d("taskdebug", "response: " + s);
            return s;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        if (s != null)
            callBack.onSuccess(s);
        else callBack.onFail();
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }


    public static class GetQuestionsUrl implements IUrl {
        /**
         * Static and reassigned by the constructor, so once a debug instance is built, every later
         * URL also uses the JP test host.
         */
        private static String link = Config.HOST_CN + "/ures/svc/famouseCource/getQuestionByIdsForNew";
        private final String ids;

        public GetQuestionsUrl(String ids) {
            this.ids = ids;
            if (Config.debug) {
                link = Config.TEST_HOST_JP + "/ures/svc/famouseCource/getQuestionByIdsForNew";
            }
        }

        @Override
        public String getUrl() {
            // Example: ids "12,34" gives link + "?&ids=12,34"; ids is appended without URL
            // encoding.
            return link + "?&ids=" + ids;
        }
    }

    public interface CallBack {

        void onSuccess(String s);

        void onFail();
    }

}
