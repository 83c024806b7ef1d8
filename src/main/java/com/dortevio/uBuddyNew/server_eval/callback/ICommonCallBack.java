/*
 * Generic callback: success delivers an R result, failure an E error.
 */
package com.dortevio.uBuddyNew.server_eval.callback;

public interface ICommonCallBack<R, E>{
    void onSuccess (R result);
    void onFail (E error);
}
