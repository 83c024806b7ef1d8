/*
 * Implemented by objects that open some screen when startActivity is called.
 */
package com.dortevio.midtesting_widget.subview;

public interface IInvokeActivity {

    public void startActivity();
}
