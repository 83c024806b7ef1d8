/*
 * Runs the chat screen. Text typed in the box, picked from the prompt list or read from a camera
 * photo goes to AiChatVM.sendMessage, and the view model's LiveData drive what is shown. The
 * messages observer rebuilds every bubble from the full list, while the streaming observer
 * rewrites only the last AI message and its bubble with each partial reply. A photo can be taken
 * only after an OCR access token has arrived; the recognized lines are joined and sent as a user
 * message, and the photo bubble is kept in imageMessageViews so that rebuilds can put it back. AI
 * bubbles can be read aloud through TTSHelper, and two flags decide whether new content scrolls
 * the list to the bottom.
 */
package com.dortevio.math.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.bumptech.glide.Glide;
import com.dortevio.math.R;
import com.dortevio.math.RecognizeService;
import com.dortevio.math.adapter.AiPromptAdapter;
import com.dortevio.math.databinding.FragmentAiChatBinding;
import com.dortevio.math.model.AiPromptData;
import com.dortevio.math.model.ChatMessage;
import com.dortevio.math.ui.VideoPlayerActivityNew;
import com.dortevio.math.ui.widget.ConfirmDialog;
import com.dortevio.math.utils.FileUtil;
import com.dortevio.math.utils.L;
import com.dortevio.math.utils.MVUtils;
import com.dortevio.math.utils.TTSHelper;
import com.dortevio.math.utils.ToastUtil;
import com.dortevio.math.vm.AiChatVM;

import io.noties.markwon.Markwon;
import io.noties.markwon.SoftBreakAddsNewLinePlugin;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * AI 聊天 Fragment
 * 使用 ScrollView 实现消息气泡布局
 */
@AndroidEntryPoint
public class AiChatFragment extends Hilt_AiChatFragment<AiChatVM> implements AiChatVM.ViewAction {

    /**
     * View binding created in onCreateView; every UI method reaches its widgets through it, so
     * none of them may run before onCreateView.
     */
    private FragmentAiChatBinding view;
    /**
     * Set through AiChatFragment_MembersInjector; used here only to store the OCR access token.
     */
    @Inject
    MVUtils mvUtils;
    /**
     * Local copy of the view model's last emitted list. The streaming observer edits its last
     * entry, and the empty-state view and the clear button both check whether it is empty.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    private List<AiPromptData> prompts = new ArrayList<>();
    private AiPromptAdapter promptAdapter;
    private Markwon markwon;
    private TTSHelper ttsHelper;  // Text-To-Speech 辅助类

    /**
     * Set when the scroll position moves up, and cleared only when a downward scroll reaches the
     * bottom; streaming auto-scroll runs only while this is false and shouldAutoScroll is true.
     */
    private boolean isUserScrolling = false;
    /**
     * sendMessage also sets this back to true; it does not reset isUserScrolling.
     */
    private boolean shouldAutoScroll = true;
    /**
     * Bubble of the most recent AI message built by addMessageToScrollView; the streaming observer
     * re-renders its tv_message.
     */
    private View lastAiMessageView = null;
    /**
     * The photo bubbles, each by the index in messages of the recognized text sent after it; the
     * messages observer puts them back when it rebuilds the bubbles.
     */
    private final SparseArray<View> imageMessageViews = new SparseArray<>();

    // ==================== OCR 相关 ====================
    private static final int REQUEST_CODE_CAMERA = 102;
    /**
     * Saved in onSaveInstanceState and restored in onCreate, so a fragment recreated while the
     * camera screen is open can still find the photo.
     */
    private String imagePath;  // 拍照后的图片路径
    /**
     * Becomes true only when the access token arrives. openCamera refuses to start until then, and
     * after that initOCR skips the request.
     */
    private boolean hasInitOcr = false;  // 是否已初始化 OCR

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static AiChatFragment newInstance() {
        Bundle args = new Bundle();
        AiChatFragment fragment = new AiChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        bindVM(AiChatVM.class);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imagePath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imagePath", imagePath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on each view creation. markwon and ttsHelper are set up before initListener
        // registers the observers whose bubbles render with markwon and speak with ttsHelper, and
        // initView creates promptAdapter before the prompts observer notifies it.
        view = FragmentAiChatBinding.inflate(inflater);

        // 初始化 Markwon（Markdown 渲染）
        initMarkwon();
        initTTS();
        initView();
        initListener();
        loadPrompts();
        // Because of the hasInitOcr guard, a new view asks for a token again only if no earlier
        // request succeeded.
        initOCR();  // 初始化 OCR
        return view.getRoot();
    }

    /**
     * 初始化 Markwon
     */
    private void initMarkwon() {
        markwon = Markwon.builder(requireContext())
                .usePlugin(SoftBreakAddsNewLinePlugin.create())  // 换行符自动成为真正的换行
                .build();
    }

    /**
     * 初始化 TTS
     */
    private void initTTS() {
        ttsHelper = TTSHelper.getInstance();
        // Failure callbacks post their UI work through runOnUiThread and are dropped when the
        // fragment has no activity.
        ttsHelper.init(requireContext(), new TTSHelper.OnTTSListener() {
            @Override
            public void onInitSuccess() {
                L.d("TTS 初始化成功");
            }

            @Override
            public void onInitFailed(String error) {
                L.e("TTS 初始化失败: " + error);

                // 显示安装提示对话框
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        showTTSInstallDialog();
                    });
                }
            }

            @Override
            public void onStart() {
                L.d("TTS 开始播放");
            }

            @Override
            public void onDone() {
                L.d("TTS 播放完成");
            }

            @Override
            public void onError(String error) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        ToastUtil.showShort(getContext(), "语音播放失败: " + error);
                    });
                }
            }
        });
    }

    /**
     * 显示 TTS 安装提示对话框
     */
    private void showTTSInstallDialog() {
        // Shown when TTS setup fails or speak throws; confirming opens the system text-to-speech
        // settings screen.
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setTitle("语音功能不可用");
        confirmDialog.setContent("您的设备未安装中文语音引擎，是否前往安装？\n\n" +
                "推荐安装：Google 文字转语音引擎");
        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {

            @Override
            public void onConfirm() {
                try {
                    Intent intent = new Intent();
                    intent.setAction("com.android.settings.TTS_SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(getContext(), "无法打开语音设置，请手动前往系统设置");
                }
            }
        });
        confirmDialog.atShow();
    }

    /**
     * 显示视频URL输入对话框
     */
    private void showVideoUrlInputDialog() {
        // Lets the user enter a video address and opens VideoPlayerActivityNew with it. The field
        // is prefilled, and an entry that is empty after trimming only shows a toast.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("播放视频");
        
        // 创建输入框
        final EditText input = new EditText(getContext());
        input.setHint("请输入视频 URL");
        input.setSingleLine(true);
        input.setPadding(50, 30, 50, 30);
        input.setText("https://media.example/video/sample.mp4");
        
        builder.setView(input);
        
        builder.setPositiveButton("播放", (dialog, which) -> {
            String videoUrl = input.getText().toString().trim();
            if (TextUtils.isEmpty(videoUrl)) {
                ToastUtil.showShort(getContext(), "请输入视频地址");
                return;
            }
            VideoPlayerActivityNew.start(
                    getContext(),
                    videoUrl,
                    "AI 推荐视频"
            );
        });
        
        builder.setNegativeButton("取消", (dialog, which) -> {
            dialog.cancel();
        });
        
        builder.show();
    }

    /**
     * 初始化 View
     */
    private void initView() {
        // 设置提示词列表
        LinearLayoutManager promptLayoutManager =
                new LinearLayoutManager(getContext());
        // Vertical list of prompt suggestions backed by the prompts field.
        view.rvPrompts.setLayoutManager(promptLayoutManager);
        promptAdapter = new AiPromptAdapter(getContext(), prompts);
        view.rvPrompts.setAdapter(promptAdapter);

        // 提示词点击事件 → 填充输入框并自动发送
        promptAdapter.setOnPromptClickListener(content -> {
            // Clicking a prompt fills the input and sends it at once; sendMessage reads, trims and
            // clears the field.
            view.etInput.setText(content);
            sendMessage();
        });

        // 监听滚动
        view.scrollMessages.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Moving up means the user scrolled away, so auto-scroll stops. Moving down turns it
            // back on only once isAtBottom holds, so a partial scroll down keeps the reader's
            // position.
            if (scrollY < oldScrollY) {
                isUserScrolling = true;
                shouldAutoScroll = false;
            } else if (scrollY > oldScrollY) {
                boolean isAtBottom = isAtBottom();
                if (isAtBottom) {
                    shouldAutoScroll = true;
                    isUserScrolling = false;
                }
            }
        });
    }

    /**
     * 判断是否在底部
     */
    private boolean isAtBottom() {
        // Measures the distance from the bottom of the viewport to the bottom of the content.
        // Example: content bottom 2000, height 800, scrollY 1195 gives 5, which is within the
        // 10-pixel slack, so it counts as the bottom. With no child there is nothing to scroll, so
        // the result is true.
        View child = view.scrollMessages.getChildAt(0);
        if (child != null) {
            int diff = child.getBottom() - (view.scrollMessages.getHeight() + view.scrollMessages.getScrollY());
            return diff <= 10;
        }
        return true;
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // 发送按钮
        view.btnSend.setOnClickListener(v -> {
            // Each button here gives the same long-press haptic tick, forced on whatever the
            // system haptic setting is.
            v.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS, android.view.HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            sendMessage();
        });

        // 键盘回车键发送
        view.etInput.setOnEditorActionListener((v, actionId, event) -> {
            // Only the IME send action is consumed; other actions return false so the system
            // handles them.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendMessage();
                return true;
            }
            return false;
        });

        // 清空按钮
        view.tvClearChat.setOnClickListener(v -> {
            v.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS, android.view.HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            // Checks the local copy, so the dialog opens only when the last emitted list had
            // entries.
            if (messages.isEmpty()) {
                ToastUtil.showShort(getContext(), "当前没有对话记录");
                return;
            }
            showClearConfirmDialog();
        });

        // 播放视频按钮
        view.tvPlayVideo.setOnClickListener(v -> {
            v.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS, android.view.HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            showVideoUrlInputDialog();
        });

        // 刷新提示词按钮
        view.tvRefreshPrompts.setOnClickListener(v -> {
            v.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS, android.view.HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            // Asks the view model again; the prompts observer swaps in the result.
            loadPrompts();
        });

        // 拍照按钮
        view.ivCamera.setOnClickListener(v -> {
            v.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS, android.view.HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            openCamera();
        });

        // 观察消息变化
        vm.messagesLiveData.observe(getViewLifecycleOwner(), chatMessages -> {
            if (chatMessages != null) {
                // Rebuilds every bubble from the emitted list, each photo bubble before the text
                // recognized from it. Because addMessageToScrollView sets lastAiMessageView, it
                // ends up pointing at the last AI bubble of this rebuild.
                messages.clear();
                messages.addAll(chatMessages);
                view.llMessages.removeAllViews();
                for (int i = 0; i < messages.size(); i++) {
                    // A photo keyed to index i goes above message i. The getParent check keeps
                    // addView from throwing on a view that still has a parent.
                    View imageMessageView = imageMessageViews.get(i);
                    if (imageMessageView != null && imageMessageView.getParent() == null) {
                        view.llMessages.addView(imageMessageView);
                    }
                    addMessageToScrollView(messages.get(i));
                }
                updateEmptyState();
            }
        });

        // 观察流式消息
        vm.streamingMessageLiveData.observe(getViewLifecycleOwner(), streamingMessage -> {
            // Applies each partial reply only when the newest message is an AI one (type 2). The
            // text goes into that ChatMessage and into lastAiMessageView, which the last rebuild
            // left pointing at that message's bubble.
            if (streamingMessage != null && !messages.isEmpty()) {
                int lastIndex = messages.size() - 1;
                if (lastIndex >= 0 && messages.get(lastIndex).getType() == 2) {
                    ChatMessage lastMessage = messages.get(lastIndex);
                    // Writing into the model keeps the speaker button in step with the streamed
                    // text, because it reads getContent from this same object when tapped.
                    lastMessage.setContent(streamingMessage);
                    updateLastAiMessage(streamingMessage);

                    // Scrolls only while the user has not scrolled away; post queues the scroll on
                    // the UI thread instead of running it inside this callback.
                    if (shouldAutoScroll && !isUserScrolling) {
                        view.scrollMessages.post(() -> view.scrollMessages.fullScroll(View.FOCUS_DOWN));
                    }
                }
            }
        });

        // 观察提示词
        vm.promptsLiveData.observe(getViewLifecycleOwner(), promptList -> {
            if (promptList != null) {
                // Refills, in place, the list that was handed to the adapter, then redraws the
                // adapter.
                prompts.clear();
                prompts.addAll(promptList);
                promptAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 加载提示词
     */
    private void loadPrompts() {
        // The result arrives through promptsLiveData, not as a return value.
        vm.getPrompts(getContext());
    }

    private void updateLastAiMessage(String content) {
        // Does nothing until a rebuild has created an AI bubble.
        if (lastAiMessageView != null) {
            TextView tvMessage = lastAiMessageView.findViewById(R.id.tv_message);
            if (tvMessage != null) {
                markwon.setMarkdown(tvMessage, content);
            }
        }
    }

    /**
     * 初始化 OCR
     */
    private void initOCR() {
        if (hasInitOcr) {
            return;
        }

        // The token request is asynchronous. On success the token is stored through mvUtils and
        // the camera is unlocked; on failure a toast is shown and hasInitOcr stays false.
        OCR.getInstance(getContext()).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                String token = accessToken.getAccessToken();
                mvUtils.put("OCRCONFIGKEY", token);
                hasInitOcr = true;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                ToastUtil.showShort(getContext(), "OCR 初始化失败: " + error.getMessage());
            }
        }, getContext());
    }

    /**
     * 打开相机进行拍照识别
     */
    private void openCamera() {
        if (!hasInitOcr) {
            ToastUtil.showShort(getContext(), "OCR 初始化中，请稍后再试");
            return;
        }

        // 设置图片保存路径
        imagePath = FileUtil.getSaveFile(getContext()).getAbsolutePath();

        // 启动相机
        Intent intent = new Intent(getContext(), CameraActivity.class);
        intent.putExtra("outputFilePath", imagePath);
        intent.putExtra("contentType", "general");
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * 处理相机返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed capture with a non-null result intent is recognized; a cancelled
        // capture leaves the chat unchanged.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // 识别图片
                recognizeImage(imagePath);
            }
        }
    }

    /**
     * 识别图片文字
     */
    private void recognizeImage(String imagePath) {
        RecognizeService.recGeneral(getContext(), imagePath,
                new RecognizeService.ServiceListener() {
                    @Override
                    public void onResult(String result) {
                        try {
                            // 解析 JSON 结果
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("words_result")) {
                                JSONArray wordsResult = jsonObject.getJSONArray("words_result");

                                // 拼接所有识别的文字
                                StringBuilder recognizedText = new StringBuilder();
                                // Joins the words of each words_result entry with a newline
                                // between them and none after the last: entries "x+1=3" and "x=?"
                                // give "x+1=3\nx=?". Blank text, a missing words_result or a JSON
                                // error only show a toast and add nothing.
                                for (int i = 0; i < wordsResult.length(); i++) {
                                    JSONObject wordObj = wordsResult.getJSONObject(i);
                                    String words = wordObj.getString("words");
                                    recognizedText.append(words);
                                    if (i < wordsResult.length() - 1) {
                                        recognizedText.append("\n");
                                    }
                                }

                                String finalText = recognizedText.toString().trim();

                                if (!TextUtils.isEmpty(finalText)) {
                                    // 添加图片消息到聊天记录
                                    addImageMessageToChat(imagePath);

                                    // 将识别的文字发送给 AI
                                    sendRecognizedTextToAI(finalText);
                                } else {
                                    ToastUtil.showShort(getContext(), "未识别到文字内容");
                                }
                            } else {
                                ToastUtil.showShort(getContext(), "识别失败，请重试");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showShort(getContext(), "识别结果解析失败");
                        }
                    }
                });
    }

    /**
     * 添加图片消息到聊天记录
     */
    private void addImageMessageToChat(String imagePath) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Reuses the user bubble layout with its text hidden. The image is shown only if the
        // layout has iv_image, and Glide.with(this) ties the load to this fragment's lifecycle.
        View messageView = inflater.inflate(R.layout.item_chat_message_user, view.llMessages, false);

        // 隐藏文本，显示图片
        TextView tvMessage = messageView.findViewById(R.id.tv_message);
        tvMessage.setVisibility(View.GONE);

        ImageView ivImage = messageView.findViewById(R.id.iv_image);
        if (ivImage != null) {
            ivImage.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(imagePath)
                    .into(ivImage);
        }

        view.llMessages.addView(messageView);
        // The recognized text is sent next and lands at this index of messages.
        imageMessageViews.put(messages.size(), messageView);

        // 滚动到底部
        view.scrollMessages.post(() -> {
            view.scrollMessages.fullScroll(View.FOCUS_DOWN);
        });
    }

    /**
     * 将识别的文字发送给 AI
     */
    private void sendRecognizedTextToAI(String recognizedText) {
        vm.sendMessage(getContext(), recognizedText);
    }

    /**
     * Appends one bubble: type 2 gets the AI layout with Markdown rendering and a speaker button,
     * and any other type gets the user layout with plain text.
     */
    private void addMessageToScrollView(ChatMessage message) {
        View messageView;

        if (message.getType() == 2) {
            messageView = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_chat_message_ai, view.llMessages, false);

            TextView tvMessage = messageView.findViewById(R.id.tv_message);
            markwon.setMarkdown(tvMessage, message.getContent());

            // AI 消息的喇叭图标点击事件：播放或停止 TTS
            ImageView ivSpeaker = messageView.findViewById(R.id.iv_speaker);
            if (ivSpeaker != null) {
                ivSpeaker.setOnClickListener(v -> {
                    v.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS, android.view.HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                    if (ttsHelper != null) {
                        // The speaker toggles. While anything is speaking, a tap stops it;
                        // otherwise it speaks this message's current content, and if that throws,
                        // the install dialog opens.
                        if (ttsHelper.isSpeaking()) {
                            ttsHelper.stop();
                            ToastUtil.showShort(getContext(), "已停止播放");
                        } else {
                            try {
                                ttsHelper.speak(message.getContent());
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showShort(getContext(), "语音功能不可用，请先安装语音引擎");
                                // 显示安装提示
                                showTTSInstallDialog();
                            }
                        }
                    } else {
                        ToastUtil.showShort(getContext(), "语音功能初始化中...");
                    }
                });
            }

            lastAiMessageView = messageView;
        } else {
            messageView = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_chat_message_user, view.llMessages, false);

            TextView tvMessage = messageView.findViewById(R.id.tv_message);
            tvMessage.setText(message.getContent());
        }

        view.llMessages.addView(messageView);
    }

    /**
     * 发送消息
     */
    private void sendMessage() {
        // Input that is empty or only whitespace shows a toast and sends nothing.
        String content = view.etInput.getText().toString().trim();

        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShort(getContext(), "请输入消息内容");
            return;
        }

        vm.sendMessage(getContext(), content);
        view.etInput.setText("");
        shouldAutoScroll = true;

        view.scrollMessages.post(() -> view.scrollMessages.fullScroll(View.FOCUS_DOWN));
    }

    /**
     * 显示清空确认对话框
     */
    private void showClearConfirmDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setTitle("清空对话");
        confirmDialog.setContent("确定要清空所有对话记录吗？");
        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Drops the photo keys first, so that after the list empties, later messages
                // reaching those indexes don't get old photos placed above them.
                imageMessageViews.clear();
                vm.clearMessages();
                ToastUtil.showShort(getContext(), "对话已清空");
            }
        });
        confirmDialog.atShow();
    }

    /**
     * 更新空状态
     */
    private void updateEmptyState() {
        // Shows the placeholder instead of the scroll view while the local list is empty.
        if (messages.isEmpty()) {
            view.llEmptyState.setVisibility(View.VISIBLE);
            view.scrollMessages.setVisibility(View.GONE);
        } else {
            view.llEmptyState.setVisibility(View.GONE);
            view.scrollMessages.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void err(String msg) {
        ToastUtil.showShort(getContext(), msg);
    }

    @Override
    public void onAiResponseReceived() {
    }

    @Override
    public void onDestroy() {
        // TTS is released with the fragment, not with its view; each new view calls initTTS again.
        super.onDestroy();
        // 释放 TTS 资源
        if (ttsHelper != null) {
            ttsHelper.release();
        }
    }
}
