/*
 * Builds cache keys so that video URLs differing only in their t and sign query parameters share
 * one cache entry. A URL qualifies only when three things hold: its host ends with the suffix
 * checked in isLegalVideoUrl, its path ends with m3u8 or ts, and its query has both t and sign.
 * Every other URL gets ExoPlayer's default key.
 */
package com.dortevio.exoplayer2;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.upstream.cache.CacheUtil;
import com.dortevio.player.util.UrlParser;
import com.dortevio.teachingvideo.utils.PlayerLog;

import java.util.Map;

public class ExoUrlKeyGetter {
    private static final String TAG = ExoUrlKeyGetter.class.getSimpleName();

    public static String generateKey(Uri uri) {
        String returnValue = null;
        String host = uri.getHost();
        String path = uri.getPath();
        String query = uri.getQuery();
        Map<String, String> queryMap = UrlParser.parseQueryMap(query);
        if (isLegalVideoUrl(host, path, queryMap)) {
            removeUselessQueryKey(queryMap);
            String queryStr = UrlParser.parseQueryMap(queryMap);
            // The scheme is dropped. For example, host h with path /v/a.m3u8 and query t=1&sign=x
            // gives h/v/a.m3u8. If other parameters remain, they are kept after a question mark.
            returnValue = host + path + (TextUtils.isEmpty(queryStr) ? "" : "?" + queryStr);
            PlayerLog.dd("~" + "videoKey:" + returnValue);
            return returnValue;
        }
        return CacheUtil.generateKey(uri);
    }

    public static boolean isM3u8Key(String key) {
        if (key == null) {
            return false;
        }
        // True when the key ends in .m3u8, or when .m3u8 comes directly before a query string.
        return key.endsWith(".m3u8") || key.contains(".m3u8?") ? true : false;
    }

    private static boolean isLegalVideoUrl(String host, String path, Map<String, String> queryMap) {
        // 如果有 t 和 sign 表示此 url 为 video url
        if (host != null && host.endsWith("myqcloud.com")) {
            // This is a plain suffix match without the dot, so any path ending in the letters ts
            // qualifies.
            if (!path.endsWith("m3u8") && !path.endsWith("ts")){
                return false; // 只为 m3u8 和 ts generate customized key, 其他返回之前的 key
            }
            return queryMap.containsKey("t") && queryMap.containsKey("sign");
        }
        return false;
    }

    private static void removeUselessQueryKey(Map<String, String> map) {
        map.remove("t");
        map.remove("sign");
    }
}
