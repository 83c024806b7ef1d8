/*
 * Scroll callback contract; the nested Adapter stubs onPreScroll and onFail, so subclasses need
 * only supply onSuccess.
 */
package com.dortevio.tool.longshot.callback;

public interface ScrollListener {

    void onPreScroll();

    void onFail();

    void onSuccess();

    abstract class Adapter implements ScrollListener{

        @Override
        public void onPreScroll() {}

        @Override
        public void onFail() {}
    }

}
