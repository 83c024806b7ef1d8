/*
 * Holds one shared list of UIObserver instances and fans out refresh requests: observers register,
 * then notifyUpdateUI or notifyUpdateType calls the matching callback on each in registration
 * order.
 */
package com.dortevio.knowledge.view.textsoundview;

import com.dortevio.conmonmodule.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class UIUpdateFactory {

	private static UIUpdateFactory instance = null;

	public static UIUpdateFactory getInstance() {
		if (instance == null) {
			synchronized (UIUpdateFactory.class) {
				if (instance == null) {
					instance = new UIUpdateFactory();
				}
			}
		}

		return instance;
	}

	private List<UIObserver> mUIObserverList = new ArrayList<UIObserver>();

	/**
	 * Null and already-present observers are ignored, so each observer is held at most once and
	 * called once per broadcast.
	 */
	public void regist(UIObserver i) {
		if (i != null && !mUIObserverList.contains(i))
			mUIObserverList.add(i);
	}

	public void unRegist(UIObserver i) {
		// Removing an observer that was never registered does nothing.
		if (!Utils.isEmpty(mUIObserverList) && mUIObserverList.contains(i))
			mUIObserverList.remove(i);
	}
	
    public void unRegistAll(){
    	if (!Utils.isEmpty(mUIObserverList)){
    		mUIObserverList.clear();
    	}
    }
	
	public void notifyUpdateUI(){
		if (!Utils.isEmpty(mUIObserverList)){
			for (int i = 0; i < mUIObserverList.size(); i++){
				mUIObserverList.get(i).upDateUi();
			}
		}
	}
	
	public void notifyUpdateType(){
		if (!Utils.isEmpty(mUIObserverList)){
			for (int i = 0; i < mUIObserverList.size(); i++){
				mUIObserverList.get(i).upDateType();
			}
		}
	}
}
