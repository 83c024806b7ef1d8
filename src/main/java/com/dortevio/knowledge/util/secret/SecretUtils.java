/*
 * Restores server fields that arrive as Base64 text wrapping GZIP data. uncompress decodes the
 * text, inflates it into a byte buffer and builds a string in the requested charset. On any
 * failure it returns the input unchanged, so callers cannot tell a failed decode from plain text.
 */
package com.dortevio.knowledge.util.secret;

import com.dortevio.conmonmodule.utils.klog.KLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class SecretUtils {

    private static String tag = "SecretUtils";

    /**
     * 先进行Base64解码，再解压GZIP数据；失败时返回原字符串
     * @param content 服务器返回的压缩字段
     * @param code 解压后内容的字符集
     */
    public static String uncompress(String content, String code) {
        // Null and empty input are returned as they are, without logging or decoding.
        if (content == null || content.length() == 0) {
            return content;
        }
        ByteArrayInputStream in = null;
        try {
            KLog.e(tag, "QueryArea--url--decode-start");
            byte[] strBtyes = new BASE64Decoder().decodeBuffer(content);
            KLog.e(tag, "QueryArea--url--decode-stop");
            in = new ByteArrayInputStream(strBtyes);
            GZIPInputStream gunzip = new GZIPInputStream(in);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // read returns -1 only at end of stream, so each pass copies up to 1024 bytes until
            // the whole payload is inflated.
            while ((n = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            KLog.e(tag, "QueryArea--url--unzip-stop");

            // code is a charset name; an unknown name throws UnsupportedEncodingException, and the
            // catch below turns that into returning the original content.
            return out.toString(code);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
        // Reached only after an exception, such as malformed Base64 or bytes without a GZIP
        // header.
        return content;
    }
}
