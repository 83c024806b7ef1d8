package com.dortevio.noahmessenger.facade;

import android.os.Bundle;

import com.dortevio.noahmessenger.receive.IIReceiver;

/**
 * 这是一个消息接受接口
 */
public interface IReceiver extends IIReceiver{

    /**
     * 处理消息<br>
     * 请不要对传入的消息中的参数做强制类型转换
     * @param id id号
     * @param data 数据
     * @return
     */
    Bundle onHandleMessenger(String id, Bundle data);
}
