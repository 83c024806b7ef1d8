/*
 * Process-wide settings of the knowledge module, created lazily by getInstance. The user, origin
 * user, saved origin user and device setters turn null into "", so their getters never return
 * null. The stage and grade setters ignore null or empty input and keep the last value, starting
 * from "2" and "1". The origin user id is package-private, so it is written through KnowledgeWrap
 * and read only inside this package.
 */
package com.dortevio.baselib;

import android.text.TextUtils;

/**
 * 知识模块的运行配置（用户、学段、年级、设备等），进程内单例。
 * 学段、年级以字符串保存，调用方按需 Integer.parseInt，所以默认值是数字。
 */
public class KnowledgeConfig {

    /**
     * volatile makes sure a thread reading this outside the lock sees a fully built instance.
     */
    private static volatile KnowledgeConfig sInstance;

    private String mUserId = "";
    /** 外部程序传入的原始用户 id（见 KnowledgeWrap.setUserId） */
    private String mOriginUserId = "";
    private String mSaveOriginUserId = "";
    //学段id：2 小学，3 初中，4 高中
    private String mEduStageId = "2";
    private String mGradeId = "1";
    private String mDeviceId = "";
    private String mChannel = "";
    private int mIsRemoveLogo = 0;
    private boolean mEnableMistakeBook = true;

    private KnowledgeConfig() {
    }

    public static KnowledgeConfig getInstance() {
        if (sInstance == null) {
            synchronized (KnowledgeConfig.class) {
                // The second check inside the lock stops two threads that both saw null from
                // making two instances.
                if (sInstance == null) {
                    sInstance = new KnowledgeConfig();
                }
            }
        }
        return sInstance;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId == null ? "" : userId;
    }

    String getOriginUserId() {
        return mOriginUserId;
    }

    void setOriginUserId(String originUserId) {
        mOriginUserId = originUserId == null ? "" : originUserId;
    }

    public String getSaveOriginUserId() {
        return mSaveOriginUserId;
    }

    public void setSaveOriginUserId(String saveOriginUserId) {
        mSaveOriginUserId = saveOriginUserId == null ? "" : saveOriginUserId;
    }

    public String getEduStageId() {
        return mEduStageId;
    }

    public void setEduStageId(String eduStageId) {
        // A caller cannot clear the stage: setEduStageId("") on a fresh config leaves "2".
        if (!TextUtils.isEmpty(eduStageId)) {
            mEduStageId = eduStageId;
        }
    }

    public String getGradeId() {
        return mGradeId;
    }

    public void setGradeId(String gradeId) {
        if (!TextUtils.isEmpty(gradeId)) {
            mGradeId = gradeId;
        }
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId == null ? "" : deviceId;
    }

    public void setChannel(String channel) {
        // Unlike the other text setters, this one stores null as it is.
        mChannel = channel;
    }

    public int getIsRemoveLogo() {
        return mIsRemoveLogo;
    }

    public void setIsRemoveLogo(int isRemoveLogo) {
        mIsRemoveLogo = isRemoveLogo;
    }

    public void setEnableMistakeBook(boolean enableMistakeBook) {
        mEnableMistakeBook = enableMistakeBook;
    }
}
