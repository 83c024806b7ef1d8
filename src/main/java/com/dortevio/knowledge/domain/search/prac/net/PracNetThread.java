/*
 * Runs one HTTP GET on its own thread, decrypts the response with CodeUtil, parses it with
 * PracJson and hands the parser to the callback. The callback runs on this worker thread, not the
 * starter's. It still receives the parser when the JSON inside could not be parsed, because parse
 * swallows its own errors.
 */
package com.dortevio.knowledge.domain.search.prac.net;

import android.util.Log;

import com.dortevio.knowledge.domain.encode.CodeUtil;

import java.io.UnsupportedEncodingException;

public class PracNetThread extends Thread {
    private CallBack mCallBack;
    private String mUrl;

    /**
     * result is the PracJson instance passed as Object; implementers cast it to read the questions
     * and search condition.
     */
    public interface CallBack {
        void onGetResult(String url,Object result);
    }

    public PracNetThread(String url, CallBack cb){
        mUrl = url;
        mCallBack = cb;
    }

    @Override
    public void run() {
        super.run();
        Log.d("http_prac", "========urlbefore========="+mUrl);
        String response = HttpGetUtil.sendGet(mUrl);
        Log.d("http_prac", "========url========="+mUrl);
        Log.d("http_prac", "======sendGet==response========="+response);
        String codekey = "DECRYPT_KEY_PLACEHOLDER";
        String responseCode = CodeUtil.decrypt(response, codekey);
        Log.d("http_prac", "======code==response========="+responseCode);
        PracJson resParser = new PracJson();
        try {
            Log.d("http_prac", "======sendGet==parse=========");
            // The decrypted text is encoded as UTF-8 bytes, so PracJson.parse, which decodes UTF-8
            // over the full length, gets back the same text.
            resParser.parse(responseCode.getBytes(PracJson.CHARCODE_UTF8), responseCode.getBytes(PracJson.CHARCODE_UTF8).length);
            Log.d("http_prac", "======sendGet==parse=========");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if(mCallBack != null){
            mCallBack.onGetResult(mUrl,resParser);
        }
    }
}
