/*
 * Wraps an Android Message whose data Bundle carries a message id, the sender's process and a
 * nested payload Bundle. It is used both to build outgoing messages and to read incoming ones.
 */
package com.dortevio.noahmessenger.send;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

/**
 * 消息发送类
 */
public class SenderMsg {
    private Bundle bundle;
    private Message message;
    public SenderMsg(){
        this.bundle = new Bundle();
        message = new Message();
        // what defaults to 1; the push task overrides it with 2 for register and 3 for unregister.
        message.what = 1;
        message.setData(bundle);
    }

    public SenderMsg(Message msg){
        this.message = msg;
        // peekData does not create a Bundle, so bundle is null when the incoming message carries
        // no data.
        this.bundle = msg.peekData();
    }

    public Message getMessage() {
        return message;
    }

    public void setWhat(int what) {
        message.what = what;
    }

    public int what(){
        return message.what;
    }

    public void setMsgId(String id){
        this.bundle.putString("ID", id);
    }

    public String getMsgId(){
        return this.bundle.getString("ID");
    }

    public void setFrom(String from) {
        this.bundle.putString("from", from);
    }

    public String getFrom() {
        // A missing sender reads as an empty string, while a missing id or payload reads as null.
        return this.bundle.getString("from", "");
    }

    public void setData(Bundle data) {
        // A null payload removes any earlier one instead of storing a null entry.
        if(data == null){
            this.bundle.remove("data");
        }else{
            this.bundle.putBundle("data", data);
        }
    }

    public Bundle getData(){
        return this.bundle.getBundle("data");
    }

    public void setReplyMessenger(Messenger replyMessenger){
        this.message.replyTo = replyMessenger;
    }

    public void release(){
        try{
            // Returns the Message to the system pool, so the wrapper must not be used afterwards;
            // recycle errors, such as recycling a message still in use, are only logged.
            this.message.recycle();
        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
