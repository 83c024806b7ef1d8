/*
 * Supplies an array of knowledge names; InvokeKnowledge uses only the first.
 */
package com.dortevio.midtesting_widget.subview;

public interface IKnowledgeNames {

    public String[] getNames();
}
