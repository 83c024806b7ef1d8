/*
 * Turns a JSON array response into ResponseFlashData records and then into FlashNetObj items.
 * parse must run first, and its result stays in mfList until the next call to parse.
 */
package com.dortevio.knowledge.domain.page.textsoundview5051;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlashResultParser {

    private static final String TAG = "FlashResultParser";
    private ArrayList<ResponseFlashData> mfList;

    /**
     * Decodes the first length bytes as UTF-8. An empty array, or any failure (including an
     * element that is not a JSON object), sets mfList to null and drops items already read.
     */
    public void parse(byte[] result, int length) {
        try {
            String string = new String(result, 0, length, "UTF-8");
            Log.d(TAG, "response json: " + string);
            JSONArray jsnArray = new JSONArray(string);
            if (jsnArray.length() > 0) {
                mfList = new ArrayList<ResponseFlashData>();

                for (int i = 0; i < jsnArray.length(); i++) {
                    JSONObject item = (JSONObject) jsnArray.get(i);
                    ResponseFlashData data = new ResponseFlashData(item);
                    mfList.add(data);
                }
            } else {
                mfList = null;
            }
        } catch (Exception e) {
            mfList = null;
        }
    }

    /**
     * Returns a new list, which is empty rather than null when nothing was parsed.
     */
    public List<Object> getFlashInfoList() {
        List<Object> fList = new ArrayList<Object>();
        if (mfList != null && !mfList.isEmpty()) {
            ArrayList<ResponseFlashData> mf_list = mfList;
            for (ResponseFlashData dd : mf_list) {
                fList.add(new FlashNetObj(dd));
            }
        }

        return fList;
    }

}
