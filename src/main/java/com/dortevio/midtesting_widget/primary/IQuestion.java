/*
 * Indexed access to a question list: its size, the question at a position, and extra per-position
 * info.
 */
package com.dortevio.midtesting_widget.primary;

import com.dortevio.middleschoolsync.index.PaperContent;

public interface IQuestion {
    public int getCount();
    public PaperContent.Question getQuestion(int pos);
    public Object getQuestioInfo(int pos);
}
