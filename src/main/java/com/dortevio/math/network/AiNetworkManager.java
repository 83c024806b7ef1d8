/*
 * Creates one shared Retrofit client for the AI agent service and turns its server-sent-event
 * replies into callback events. getInstance builds the single instance lazily with double-checked
 * locking. The constructor combines OkHttp timeouts, Gson conversion and RxJava2 call adaptation
 * into an AiApiService. parseStreamResponse reads a ResponseBody line by line and adds each
 * "data:" payload's answer to a running text. It reports progress through StreamCallback until a
 * "[DONE]" marker or a "message_end" event ends the stream.
 */
package com.dortevio.math.network;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dortevio.math.model.AiChatStreamResponse;
import com.dortevio.math.network.api.AiApiService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AiNetworkManager {
    /**
     * volatile is needed so the unlocked first check in getInstance never sees a half-built
     * instance published by another thread.
     */
    private static volatile AiNetworkManager instance;

    public AiApiService getApiService() {
        return apiService;
    }

    private AiApiService apiService;
    private Gson gson = new Gson();

    private AiNetworkManager() { // 私有构造函数
        // The read timeout is twice the connect and write timeouts, so a streamed reply may go up
        // to 60 seconds between reads before failing.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://ai-agent.example:3060/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        apiService = retrofit.create(AiApiService.class);
    }

    public static AiNetworkManager getInstance() {
        // The first check skips locking once the instance exists; the second check, under the
        // class lock, stops two racing threads from each building one.
        if (instance == null) {
            synchronized (AiNetworkManager.class) {
                if (instance == null) {
                    instance = new AiNetworkManager();
                }
            }
        }
        return instance;
    }

    /**
     * 解析SSE流式响应
     */
    public void parseStreamResponse(ResponseBody responseBody, StreamCallback callback) {
        InputStream inputStream = null;
        BufferedReader reader = null;

        try {
            inputStream = responseBody.byteStream();
            reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));

            String line;
            // Holds every answer received so far, joined in order; the whole text is what
            // onMessage and onComplete receive as fullMessage.
            StringBuilder currentMessage = new StringBuilder();
            // Separates a proper end (marker or end event) from a body that simply runs out, which
            // is reported as an error below.
            boolean completed = false;

            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue; // 跳过空行
                }

                // 解析SSE数据行
                if (line.startsWith("data:")) {
                    // Drops the five characters of "data:" and any padding, so "data: {...}"
                    // becomes "{...}"; lines without that prefix, such as "event:" lines, are
                    // ignored.
                    String jsonData = line.substring(5).trim(); // 去掉"data:"前缀

                    // 检查是否是结束信号
                    if (jsonData.equals("[DONE]")) {
                        completed = true;
                        callback.onComplete(currentMessage.toString());
                        break;
                    }

                    try {
                        // 解析JSON数据
                        AiChatStreamResponse response = gson.fromJson(jsonData, AiChatStreamResponse.class);
                        // Fragments with no answer are not appended. For example, answers "Hel"
                        // then "lo" give onMessage("Hel","Hel") and then onMessage("lo","Hello").
                        if (response != null && response.getAnswer() != null) {
                            // 累加消息内容
                            currentMessage.append(response.getAnswer());
                            // 通知接收到新的消息片段
                            callback.onMessage(response.getAnswer(), currentMessage.toString());
                        }
                        // An answer carried by the same message_end event is appended before
                        // onComplete, so the final text includes it.
                        if (response != null && "message_end".equals(response.getEvent())) {
                            completed = true;
                            callback.onComplete(currentMessage.toString());
                            break;
                        }
                    } catch (JsonParseException e) {
                        // A malformed payload is printed and skipped; reading goes on with the
                        // next line.
                        e.printStackTrace(); // 忽略无法解析的行
                    }
                }
            }
            // Reached only when the reader ran dry with no end signal; onError is then called once
            // and onComplete is not called.
            if (!completed) {
                callback.onError(new IOException("Stream ended before completion"));
            }
        } catch (IOException e) {
            callback.onError(e);
        } finally {
            // A failure while closing is only printed and never reaches the callback, which has
            // already received its final event.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 流式响应回调接口
     */
    public interface StreamCallback {
        /**
         * chunk is the newest answer fragment; fullMessage is every fragment so far, including
         * this one.
         */
        void onMessage(String chunk, String fullMessage);
        void onComplete(String fullMessage);
        void onError(Throwable throwable);
    }
}
