/*
 * Builds GET URLs for the question search service from a difficulty, an optional keyword, an
 * optional knowledge-point name and paging values. Invalid arguments produce an empty string
 * instead of a URL, so callers must check for that before sending.
 */
package com.dortevio.knowledge.domain.search.prac.net;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ReqQustionData {
    private final static String TAG = ReqQustionData.class.getSimpleName();

    public final static String Quest_QUERY_URL = "http://192.168.2.5:8080/NRMP/machineSend";
    //k查询视频
    public final static String KPVIDEO_QUERY_URL = "http://www.edu-search.example/search/api/courseware/kpvideo";
    public final static String KPVIDEO_QUERY_URL222 = "http://localhost:8080/NRMP/machineSend?keyword=123";

    /**
     * Passing this as difficultyID means no difficulty filter, and the difficultyID parameter is
     * then left out of the URL.
     */
    public static final int IGNORE_VALID_ID = -1000;

    /**
     * Builds the question search URL with a page size of 6.
     *
     * @param difficultyID
     * @param keyword
     * @param kPointName
     * @param pageno
     * @return
     */
    public static String makeSearchUrl(int difficultyID, String keyword, String kPointName, int pageno) {
        int pagesize = 6;
        return makeSearchUrl(difficultyID, keyword, kPointName, pagesize, pageno);
    }

    /**
     * http://192.168.2.5:8080/NRMP/machineSend?difficultyID=
     *
     * @param difficultyID
     * @param keyword
     * @param kPointName
     * @param pagesize
     * @param pageno
     * @return
     */
    public static String makeSearchUrl(int difficultyID, String keyword, String kPointName, int pagesize, int pageno) {
        // Accepts difficulty 1 to 5 or IGNORE_VALID_ID, so 0 or 6 is rejected. pagesize must be
        // positive, and pageno may be zero or more.
        if ((difficultyID >= 1 && difficultyID <= 5 || difficultyID == IGNORE_VALID_ID) == false) {
            Log.e(TAG, "-----difficultyID errr in makeUrl!---------");
            return new String();
        }
        if (pagesize <= 0) {
            Log.e(TAG, "-----pagesize errr in makeUrl!---------");
            return new String();
        }
        if (pageno < 0) {
            Log.e(TAG, "-----pageno errr in makeUrl!---------");
            return new String();
        }
        // Every parameter is appended with a trailing '&', so the URL always ends with one. With
        // difficulty 3, no keyword or point name, page 2 and size 6, the query is
        // ?difficultyID=3&pageNo=2&pageSize=6&.
        StringBuffer sb = new StringBuffer(Quest_QUERY_URL);
        sb.append("?");

        try {
            if (difficultyID != IGNORE_VALID_ID) {
                sb.append("difficultyID=").append(URLEncoder.encode(difficultyID + "", PracJson.CHARCODE_UTF8)).append("&");
            }
            // Null or empty keyword and kPointName are left out rather than sent empty, and values
            // are percent-encoded as UTF-8.
            if (!TextUtils.isEmpty(keyword)) {
                sb.append("keyword=").append(URLEncoder.encode(keyword, PracJson.CHARCODE_UTF8)).append("&");
            }
            if (!TextUtils.isEmpty(kPointName)) {
                sb.append("kPointName=").append(URLEncoder.encode(kPointName, PracJson.CHARCODE_UTF8)).append("&");
            }

            sb.append("pageNo=").append(URLEncoder.encode(pageno + "", PracJson.CHARCODE_UTF8)).append("&");
            //size
            sb.append("pageSize=").append(URLEncoder.encode(pagesize + "", PracJson.CHARCODE_UTF8)).append("&");

        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch is not expected; if it were reached,
            // the partly built URL would be returned.
            e.printStackTrace();
        }
        return sb.toString();
    }
}
