/*
 * Callback pair that UIUpdateFactory calls on each registered observer to request a UI refresh or
 * a type refresh.
 */
package com.dortevio.knowledge.view.textsoundview;

public interface UIObserver {
	void upDateUi();
	void upDateType();
}
