package com.dortevio.math.network.api;

import com.dortevio.math.model.AiChatRequest;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Streaming;

/**
 * The AI agent: one question, answered as a server-sent-event stream (see
 * AiNetworkManager.parseStreamResponse).
 */
public interface AiApiService {

    @Streaming
    @POST("v1/chat-messages")
    Observable<ResponseBody> sendAiMessage(@Body AiChatRequest request);
}
