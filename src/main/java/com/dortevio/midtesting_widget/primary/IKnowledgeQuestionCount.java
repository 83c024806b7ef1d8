/*
 * Indexed access to knowledge groups: how many exist, plus each group's question count and ID.
 */
package com.dortevio.midtesting_widget.primary;

public interface IKnowledgeQuestionCount {
    public  int getKnowledgeCount();
    public  int getQuestionCount(int pos);
    public String getKnowledgeID(int pos);
}
