/*
 * Wraps one shared Android TextToSpeech engine in a lazily created singleton. A caller first calls
 * init, which stores the listener. The engine's asynchronous status callback then picks the first
 * usable locale: simplified Chinese, then traditional Chinese, then US English, then the device
 * default. On success it sets isInitialized and routes utterance progress events to the listener.
 * speak only works after that callback succeeds, and it stops any running speech before queueing
 * new text. release shuts the engine down and clears the flag and listener, so a later init builds
 * a new engine.
 */
package com.dortevio.math.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.Locale;

/**
 * TTS 语音播放管理类
 * 单例模式，用于管理系统 TTS 引擎的初始化、语音播放等功能
 */
public class TTSHelper {
    private static final String TAG = "TTSHelper";
    /**
     * Created on the first getInstance call. release does not clear it, so the same object is
     * reused after release.
     */
    private static TTSHelper instance;
    private TextToSpeech textToSpeech;
    /**
     * Written only by the init callback and by release. speak refuses to run while it is false,
     * which covers the gap between init returning and the engine reporting its status.
     */
    private boolean isInitialized = false;
    /**
     * Replaced on each init call and cleared by release. The engine callbacks below read this
     * field, not init's parameter of the same name.
     */
    private OnTTSListener listener;

    /**
     * TTS 状态监听接口
     */
    public interface OnTTSListener {
        /**
         * TTS 初始化成功
         */
        void onInitSuccess();

        /**
         * TTS 初始化失败
         * @param error 错误信息
         */
        void onInitFailed(String error);

        /**
         * 语音开始播放
         */
        void onStart();

        /**
         * 语音播放完成
         */
        void onDone();

        /**
         * 语音播放错误
         * @param error 错误信息
         */
        void onError(String error);
    }

    private TTSHelper() {
    }

    /**
     * 获取单例实例
     */
    public static TTSHelper getInstance() {
        // Double-checked: the outer test skips the lock once the instance exists. The inner test
        // stops two threads that both saw null from creating two objects.
        if (instance == null) {
            synchronized (TTSHelper.class) {
                if (instance == null) {
                    instance = new TTSHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化 TTS 引擎
     * @param context 上下文
     * @param listener TTS 状态监听器
     */
    public void init(Context context, OnTTSListener listener) {
        this.listener = listener;

        // If an engine already exists, a second init only swaps the listener. The new listener
        // gets no onInitSuccess or onInitFailed, because the engine callback does not run again.
        if (textToSpeech == null) {
            // 使用 ApplicationContext 避免内存泄漏
            textToSpeech = new TextToSpeech(context.getApplicationContext(), status -> {
                // These callbacks read the field, so a later init or release redirects them.
                if (status == TextToSpeech.SUCCESS) {
                    // 尝试设置为简体中文语音
                    int result = textToSpeech.setLanguage(Locale.SIMPLIFIED_CHINESE);

                    // 如果简体中文不支持，尝试繁体中文
                    if (result == TextToSpeech.LANG_MISSING_DATA ||
                        result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        // Each fallback runs only if the previous setLanguage returned
                        // LANG_MISSING_DATA or LANG_NOT_SUPPORTED. Example: a device with only
                        // English data fails both Chinese locales and stops at Locale.US.
                        result = textToSpeech.setLanguage(Locale.TRADITIONAL_CHINESE);
                    }

                    // 如果中文都不支持，尝试美式英文
                    if (result == TextToSpeech.LANG_MISSING_DATA ||
                        result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        result = textToSpeech.setLanguage(Locale.US);
                    }

                    // 如果都不支持，使用系统默认语言
                    if (result == TextToSpeech.LANG_MISSING_DATA ||
                        result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        result = textToSpeech.setLanguage(Locale.getDefault());
                    }

                    // 最终检查
                    if (result == TextToSpeech.LANG_MISSING_DATA ||
                        result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e(TAG, "设备不支持任何语音");
                        isInitialized = false;
                        OnTTSListener current = TTSHelper.this.listener;
                        if (current != null) {
                            current.onInitFailed("设备不支持语音播放，请安装语音引擎");
                        }
                    } else {
                        // Set before onInitSuccess is called, so a speak call made from inside
                        // onInitSuccess already passes the check.
                        isInitialized = true;

                        // 设置语速和音调
                        textToSpeech.setSpeechRate(1.0f);  // 正常语速
                        textToSpeech.setPitch(1.0f);       // 正常音调

                        // 设置播放监听
                        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override
                            public void onStart(String utteranceId) {
                                OnTTSListener current = TTSHelper.this.listener;
                                if (current != null) {
                                    current.onStart();
                                }
                            }

                            @Override
                            public void onDone(String utteranceId) {
                                OnTTSListener current = TTSHelper.this.listener;
                                if (current != null) {
                                    current.onDone();
                                }
                            }

                            @Override
                            public void onError(String utteranceId) {
                                OnTTSListener current = TTSHelper.this.listener;
                                if (current != null) {
                                    current.onError("播放失败");
                                }
                            }
                        });

                        OnTTSListener current = TTSHelper.this.listener;
                        if (current != null) {
                            current.onInitSuccess();
                        }

                        Log.d(TAG, "TTS 初始化成功，当前语言: " +
                              textToSpeech.getLanguage());
                    }
                } else {
                    Log.e(TAG, "TTS 初始化失败");
                    isInitialized = false;
                    OnTTSListener current = TTSHelper.this.listener;
                    if (current != null) {
                        current.onInitFailed("TTS 初始化失败，请检查设备语音设置");
                    }
                }
            });
        }
    }

    /**
     * 播放文本
     * @param text 要播放的文本内容
     */
    public void speak(String text) {
        // Reports through onError rather than throwing, so a speak before init completes only logs
        // and notifies.
        if (!isInitialized || textToSpeech == null) {
            Log.e(TAG, "TTS 未初始化");
            if (listener != null) {
                listener.onError("TTS 未初始化");
            }
            return;
        }

        // Blank or whitespace-only text returns silently, with no listener callback, unlike the
        // uninitialized case.
        if (text == null || text.trim().isEmpty()) {
            Log.e(TAG, "文本为空");
            return;
        }

        // 停止当前播放
        stop();

        // 使用 QUEUE_FLUSH 模式，新文本会立即播放，打断之前的播放
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "tts_utterance_id");
    }

    /**
     * 停止播放
     */
    public void stop() {
        // The isSpeaking guard makes stop a no-op when the engine is idle or after release.
        if (textToSpeech != null && textToSpeech.isSpeaking()) {
            textToSpeech.stop();
        }
    }

    /**
     * 判断是否正在播放
     * @return true-正在播放，false-未播放
     */
    public boolean isSpeaking() {
        return textToSpeech != null && textToSpeech.isSpeaking();
    }

    /**
     * 释放资源
     * 建议在页面销毁或不再使用时调用
     */
    public void release() {
        // The reference is nulled after shutdown so the next init creates a new engine.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        isInitialized = false;
        // With the listener cleared, any engine callback arriving after release finds null and
        // does nothing.
        listener = null;
    }
}
