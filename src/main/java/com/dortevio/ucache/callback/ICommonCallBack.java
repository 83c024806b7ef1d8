/*
 * Generic callback that reports either a result of type R through onSuccess or an error of type E
 * through onFail.
 */
package com.dortevio.ucache.callback;

public interface ICommonCallBack<R,E> {
	
	public void onSuccess(R r);
	
	public void onFail(E e);
	
}
