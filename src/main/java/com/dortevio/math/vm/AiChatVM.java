/*
 * Runs one AI chat screen: it keeps the message list, sends the user's text to an AI service and
 * streams the reply into a placeholder message. sendMessage appends the user message and a "..."
 * placeholder and stores the placeholder in currentAiMessage. sendAiRequest captures it as target.
 * Stream chunks are parsed on an IO thread and posted to the main thread, where they apply only
 * while currentAiMessage still equals target. That way clearMessages or a newer send detaches an
 * older stream. Prompt suggestions come from a local list after a fixed delay.
 */
package com.dortevio.math.vm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.math.base.BaseViewModel;
import com.dortevio.math.base.IView;
import com.dortevio.math.model.AiChatRequest;
import com.dortevio.math.model.AiPromptData;
import com.dortevio.math.model.ChatMessage;
import com.dortevio.math.network.AiNetworkManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AiChatVM extends BaseViewModel<AiChatVM.ViewAction> {

    public interface ViewAction extends IView {
        void onAiResponseReceived();

        void err(String string);
    }

    /**
     * Always holds the same messages list instance; each setValue republishes it after an in-place
     * change.
     */
    public MutableLiveData<List<ChatMessage>> messagesLiveData = new MutableLiveData<>();
    public MutableLiveData<List<AiPromptData>> promptsLiveData = new MutableLiveData<>();
    /**
     * Carries only the reply text being streamed, so the view can refresh the reply without taking
     * the whole list again.
     */
    public MutableLiveData<String> streamingMessageLiveData = new MutableLiveData<>();

    private List<ChatMessage> messages = new ArrayList<>();
    /**
     * Handle of the in-flight request; sendMessage, clearMessages and onCleared dispose it.
     */
    private Disposable currentRequest;

    // 节流相关变量
    private static final long UPDATE_INTERVAL = 100; // 更新间隔 100ms
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ChatMessage currentAiMessage; // 当前正在流式输出的消息
    /**
     * Read and written in onMessage on the IO thread. It is not reset per request.
     */
    private long lastUpdateTime = 0; // 上次更新时间

    public void getPrompts(Context activity) {
        // 模拟获取 prompts 数据，使用 mock 数据
        new Handler().postDelayed(() -> {
            // 生成模拟的 prompts 数据
            List<AiPromptData> prompts = generateMockPrompts();
            // The no-argument Handler binds to the calling thread's Looper. setValue in this
            // runnable requires that thread to be the main thread.
            promptsLiveData.setValue(prompts);
        }, 500); // 模拟网络延迟
    }

    /**
     * 生成数学相关的模拟 prompts 数据
     */
    private List<AiPromptData> generateMockPrompts() {
        List<AiPromptData> prompts = new ArrayList<>();

        // 数学相关的提示问题
        String[] promptTexts = {
            "如何快速记忆数学公式？",
            "二次函数的顶点坐标怎么求？",
            "勾股定理的应用场景有哪些？",
            "如何提高数学解题速度？",
            "因式分解有哪些常用方法？"
        };

        // 随机选择3-4个问题作为推荐
        int count = (int) (Math.random() * 2) + 3; // 3-4个
        // count comes from Math.random() * 2, which lies in [0, 2). The cast gives 0 or 1, so
        // count is 3 or 4.
        List<Integer> selectedIndexes = new ArrayList<>();
        // Draws indexes until count distinct ones are found, discarding repeats. Example: draws 2,
        // 4, 2, 0 with count 3 give prompts with ids "2", "4" and "0". The loop ends because count
        // never exceeds the five texts.
        while (selectedIndexes.size() < count) {
            int index = (int) (Math.random() * promptTexts.length);
            if (!selectedIndexes.contains(index)) {
                selectedIndexes.add(index);
                prompts.add(new AiPromptData(String.valueOf(index), promptTexts[index], "math"));
            }
        }

        return prompts;
    }


    public void sendMessage(Context context, String content) {
        // Blank input only reports an error; nothing is added to the list or sent.
        if (content == null || content.trim().isEmpty()) {
            IView.err("请输入消息内容");
            return;
        }

        // 取消之前的请求
        if (currentRequest != null && !currentRequest.isDisposed()) {
            // Stops the old subscription. Any posts the old stream has already queued are then
            // blocked by the target check once currentAiMessage is replaced below.
            currentRequest.dispose();
        }

        // 添加用户消息
        ChatMessage userMessage = new ChatMessage(1, content.trim());
        messages.add(userMessage);
        messagesLiveData.setValue(messages);

        // 添加 AI 消息占位符
        currentAiMessage = new ChatMessage(2, "...");
        // The placeholder must be in currentAiMessage before sendAiRequest, which reads it as this
        // request's target.
        messages.add(currentAiMessage);
        messagesLiveData.setValue(messages);

        // 发送 AI 请求
        sendAiRequest(context, content.trim());
    }

    private void sendAiRequest(Context context, String userInput) {
        AiChatRequest request = new AiChatRequest(userInput);
        // Captured once, so every callback of this request compares against its own placeholder,
        // not whatever currentAiMessage later becomes.
        final ChatMessage target = currentAiMessage;

        // Subscribes and observes on IO, so the response body is read off the main thread; every
        // UI change goes through mainHandler.
        currentRequest = AiNetworkManager.getInstance()
                .getApiService()
                .sendAiMessage(request)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                        responseBody -> {
                            // 在 IO 线程中解析流式响应
                            AiNetworkManager.getInstance().parseStreamResponse(
                                    responseBody,
                                    new AiNetworkManager.StreamCallback() {
                                        @Override
                                        public void onMessage(String delta, String fullMessage) {
                                            // At most one UI post per 100 ms. Example: chunks
                                            // arrive at 0, 40, 90 and 130 ms after a post. Posts
                                            // happen at 0 and 130; the other chunks only update
                                            // the message content. The last
                                            // chunks may never be posted, and onComplete covers
                                            // that.
                                            long currentTime = System.currentTimeMillis();

                                            // 节流逻辑：每100ms更新一次UI
                                            if (currentTime - lastUpdateTime >= UPDATE_INTERVAL) {
                                                lastUpdateTime = currentTime;

                                                // 切换到主线程更新UI
                                                mainHandler.post(() -> {
                                                    // Changed after clearMessages or a newer request, so
                                                    // a stream still in flight stops writing.
                                                    if (currentAiMessage == target) {
                                                        target.setContent(fullMessage);
                                                        streamingMessageLiveData.setValue(fullMessage);
                                                    }
                                                });
                                            } else {
                                                // 即使不更新UI，也更新内部数据
                                                mainHandler.post(() -> {
                                                    if (currentAiMessage == target) {
                                                        target.setContent(fullMessage);
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onComplete(String fullMessage) {
                                            // 确保最终消息被更新
                                            mainHandler.post(() -> {
                                                if (currentAiMessage == target) {
                                                    // A finished stream republishes messagesLiveData
                                                    // only here.
                                                    target.setContent(fullMessage);
                                                    streamingMessageLiveData.setValue(fullMessage);
                                                    // 更新完整列表
                                                    messagesLiveData.setValue(messages);
                                                }
                                                // The view hears that the reply ended when this
                                                // request is still current or the chat was cleared,
                                                // but not when a newer request has taken over.
                                                if (currentAiMessage == null || currentAiMessage == target) {
                                                    IView.onAiResponseReceived();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            mainHandler.post(() -> {
                                                // A newer request owns the UI, so this old failure
                                                // changes nothing. After clearMessages (null), the
                                                // wait is still hidden and the view still notified.
                                                if (currentAiMessage != null && currentAiMessage != target) {
                                                    return;
                                                }
                                                hideWait();
                                                if (currentAiMessage == target) {
                                                    // 显示返回的错误消息
                                                    String errorMsg = throwable.getMessage();
                                                    if (errorMsg == null || errorMsg.isEmpty()) {
                                                        errorMsg = "AI 回复失败，请稍后重试";
                                                    }
                                                    target.setContent(errorMsg);
                                                    streamingMessageLiveData.setValue(errorMsg);
                                                    messagesLiveData.setValue(messages);
                                                }
                                                IView.onAiResponseReceived();
                                            });
                                        }
                                    }
                            );
                        },
                        throwable -> {
                            // Handles a failure of the request itself, before any streaming. It
                            // writes into whatever currentAiMessage is at that moment, without
                            // comparing it to target.
                            mainHandler.post(() -> {
                                hideWait();
                                if (currentAiMessage != null) {
                                    // 显示网络请求失败的错误信息
                                    String errorMsg = throwable.getMessage();
                                    if (errorMsg == null || errorMsg.isEmpty()) {
                                        errorMsg = "网络请求失败，请检查网络连接";
                                    }
                                    currentAiMessage.setContent(errorMsg);
                                    streamingMessageLiveData.setValue(errorMsg);
                                    messagesLiveData.setValue(messages);
                                }
                                IView.onAiResponseReceived();
                            });
                        }
                );
    }

    public void clearMessages() {
        if (currentRequest != null && !currentRequest.isDisposed()) {
            currentRequest.dispose();
        }
        messages.clear();
        messagesLiveData.setValue(messages);
        // Nulling this detaches any stream still posting: its callbacks see currentAiMessage !=
        // target and skip their writes.
        currentAiMessage = null;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposes the request when the ViewModel is destroyed; posts already queued on
        // mainHandler are not removed.
        if (currentRequest != null && !currentRequest.isDisposed()) {
            currentRequest.dispose();
        }
    }
}
