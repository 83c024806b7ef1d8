/*
 * Collects log lines into one body at construction and sends it with upload() as a UTF-8 text/csv
 * POST to a fixed HTTPS endpoint. upload() returns true only for status 200, or when there is
 * nothing to send.
 */
package com.lanvatia.aiengine.inner;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

/**
 *汇总日志，调用upload进行上传。
 */
class LogUpTask {

    private static final String TAG = "lanvatia";

    /**
     * Stays null when the list was null or empty.
     */
    private String logs = null;

    public LogUpTask(ArrayList<String> logList){

        if ( null == logList || logList.isEmpty() ) {
            return;
        }

        StringBuilder sb = new StringBuilder( 4096 ); // 开始容量

        Iterator<String> msi = logList.iterator();
        if( msi.hasNext() ) {
            sb.append( msi.next() );
        }

        // Lines are joined with CRLF and there is no trailing separator. For example, ["a","b"]
        // gives "a\r\nb".
        while ( msi.hasNext() ) {
            sb.append("\r\n");
            sb.append( msi.next() );
        }

        this.logs = sb.toString();
    }

    boolean upload() {

        // An empty body counts as success, so callers treat it like a sent upload.
        String thisLogs = this.logs;
        if( null == thisLogs || thisLogs.isEmpty() ) {
            return true;
        }

        // url
        URL url = null;
        try {
            url = new URL("https://trace.upload.example:444/upload");
        } catch (MalformedURLException e) {
            AILog.e( TAG, e.getMessage());
            return false;
        }

        // http 请求
        HttpURLConnection con = null;
        OutputStreamWriter writer = null;
        try {
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST"); // 设置请求方式
            con.setRequestProperty("Content-type", "text/csv"); // 设置上传的数据的类型为text/csv格式
            con.setDoOutput(true); // 允许写出
            con.setDoInput(true); // 允许读入
            con.setUseCaches(false); // 不使用缓冲
            // Only the connect phase is bounded, at 20 seconds.
            con.setConnectTimeout(20 * 1000); // 连接超时为20秒

            con.connect();

            writer = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
            // 上传的数据，即正文
            writer.write(this.logs);
            writer.flush();

            boolean ret = false;
            // Any other status, including other 2xx codes, counts as failure.
            if ( 200 == con.getResponseCode()) { // 如果相应码等于200，代表上传数据成功
                ret = true;
            }
            return ret;
        } catch (IOException e) {
            AILog.e( TAG, e.getMessage());
        } finally{
            if( null != writer ) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
            if( null != con ) {
                con.disconnect();
            }
        }
        // Reached only after an IOException has been logged.
        return false;
    }
}
