package com.dortevio.noahmessenger.facade;

import android.os.Bundle;

/**
 * 推送消息的回调
 */
public interface OnPushCallback {

    /**
     * 消息推送
     * @param id
     * @param data
     */
    public void onMessengerPushCallback(String id, Bundle data);
}
