/*
 * Receives the dialog's chosen filter labels as one comma-separated string.
 */
package com.dortevio.knowledge.view.knowledgefilter;

public interface IFilterCallback {
    void filterCallback(String str);
}
