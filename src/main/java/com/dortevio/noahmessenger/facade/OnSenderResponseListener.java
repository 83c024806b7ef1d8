package com.dortevio.noahmessenger.facade;

import android.os.Bundle;

public interface OnSenderResponseListener {
    /**
     * 异步消息回复
     * @param isSuc
     * @param data
     */
    void onReplyMsg(boolean isSuc, Bundle data);

}
