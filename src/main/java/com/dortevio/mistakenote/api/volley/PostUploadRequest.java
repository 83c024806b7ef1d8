/*
 * Volley request that builds a multipart/form-data body by hand in memory. Each named
 * ParamterEntity becomes a text part, the file at mFilePath is copied into a part named file, and
 * a closing boundary ends the body. The response is decoded with the charset from its headers
 * (UTF-8 by default) and handed as a string to the HttpCallBack, which also serves as Volley's
 * error listener.
 */
package com.dortevio.mistakenote.api.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dortevio.mistakenote.entity.ParamterEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 上传一个文件的 Volley 请求（POST multipart/form-data）：先写表单字段 params，再写文件字段 "file"
 * （文件名 fileName，内容取自 filePath）。结果交给 HttpCallBack（成功时为响应字符串）。
 */
public class PostUploadRequest extends Request<String> {

    private static final String CHARSET = "UTF-8";
    private static final String FILE_FIELD = "file";

    private final ParamterEntity[] mParams;
    private final String mFilePath;
    private final String mFileName;
    private final HttpCallBack mCallBack;
    /**
     * A random boundary per request keeps it from occurring in the uploaded bytes; the same value
     * has to appear in the content type and in every delimiter.
     */
    private final String mBoundary = "----mistakenote" + UUID.randomUUID().toString().replace("-", "");

    public PostUploadRequest(String url, ParamterEntity[] params, String filePath, String fileName, HttpCallBack callBack) {
        super(Method.POST, url, callBack);
        mParams = params;
        mFilePath = filePath;
        mFileName = fileName;
        mCallBack = callBack;
    }

    @Override
    public String getBodyContentType() {
        // Volley sends this as the Content-Type header, which tells the server which boundary
        // separates the parts.
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The whole body, file included, is built in memory before Volley sends it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (mParams != null) {
                for (ParamterEntity p : mParams) {
                    // Parts without a name are skipped; a null value is sent as an empty string.
                    if (p == null || p.getName() == null) {
                        continue;
                    }
                    // Each part is a delimiter line, a Content-Disposition header, a blank line,
                    // and then the value followed by CRLF.
                    write(out, "--" + mBoundary + "\r\n");
                    write(out, "Content-Disposition: form-data; name=\"" + p.getName() + "\"\r\n\r\n");
                    write(out, (p.getValue() == null ? "" : p.getValue()) + "\r\n");
                }
            }
            write(out, "--" + mBoundary + "\r\n");
            write(out, "Content-Disposition: form-data; name=\"" + FILE_FIELD + "\"; filename=\"" + mFileName + "\"\r\n");
            write(out, "Content-Type: application/octet-stream\r\n\r\n");
            // The file is copied in 8 KB chunks, and try-with-resources closes the stream even
            // when reading fails.
            try (InputStream in = new FileInputStream(new File(mFilePath))) {
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 at end of file, so the > 0 check stops the loop there.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            // The leading CRLF ends the file content, and the trailing -- marks this as the final
            // boundary.
            write(out, "\r\n--" + mBoundary + "--\r\n");
        } catch (IOException e) {
            // getBody declares only AuthFailureError, so a missing or unreadable file is wrapped
            // in it and the request fails.
            throw new AuthFailureError("cannot read " + mFilePath, e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) throws UnsupportedEncodingException {
        // Every header and text value is encoded as UTF-8; the file bytes are copied unchanged.
        byte[] b = s.getBytes(CHARSET);
        out.write(b, 0, b.length);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String str;
        try {
            // parseCharset falls back to UTF-8 when the headers name no charset; if the named
            // charset is unsupported, the platform default is used.
            str = new String(response.data, HttpHeaderParser.parseCharset(response.headers, CHARSET));
        } catch (UnsupportedEncodingException e) {
            str = new String(response.data);
        }
        // Cache headers are taken from the response, so Volley can cache it like any other
        // request.
        return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // Only successes arrive here; errors reach the same callback through the error listener
        // set in the constructor.
        if (mCallBack != null) {
            mCallBack.onResponse(response);
        }
    }
}
