/*
 * Reply message sent back to a sender: a Message with a fixed what code whose bundle carries
 * is_suc, the result under data, and an optional error_msg.
 */
package com.dortevio.noahmessenger.receive;

import android.os.Bundle;
import android.os.Message;

/**
 * 接收到的消息
 */
public class ReceiverMsg {

    private Message message = new Message();

    public ReceiverMsg(){
        message.what = 999;
        // Setting the bundle here lets the setters use peekData without a null check.
        message.setData(new Bundle());
    }

    public Message getMessage(){
        return message;
    }

    /**
     * 设置是否成功
     * @param isSuc
     */
    public void setIsSuc(boolean isSuc){
        message.peekData().putBoolean("is_suc",isSuc);
    }

    /**
     * 设置返回数据
     * @param data
     */
    public void setData(Bundle data){
        message.peekData().putBundle("data",data);
    }

    /**
     * 设置错误信息
     * @param text
     */
    public void setErrorText(String text){
        message.peekData().putString("error_msg",text);
    }
}
