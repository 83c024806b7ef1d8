/*
 * Wraps a push Message whose bundle holds the id under ID and the payload under data. The no-arg
 * constructor builds one to send; the other wraps a received Message.
 */
package com.dortevio.noahmessenger.receive;

import android.os.Bundle;
import android.os.Message;

public class ReceiverPushMsg {

    private Message message;

    public ReceiverPushMsg(){
        message = new Message();
        Bundle bundle = new Bundle();
        message.setData(bundle);
    }

    public ReceiverPushMsg(Message message){
        this.message = message;
    }

    public Message getMessage(){
        return message;
    }

    public void setId(String id){
        message.peekData().putString("ID",id);
    }

    public String getId(){
        return message.peekData().getString("ID");
    }

    public void setData(Bundle data){
        message.peekData().putBundle("data",data);
    }

    public Bundle getData(){
        Bundle bundle = message.peekData();
        // A wrapped message may carry no bundle, so this returns null instead of failing.
        if(bundle == null)return null;
        return bundle.getBundle("data");
    }
}
