package com.dortevio.knowledge.manager;

import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;

/**
 * Callbacks for chapter data and for subject or book selection.
 */
public interface IChapterInterface {
    void chapterInformation(ChapterItemBean mChapterItemBean);
    void selectSubject(int subjectIndex);
    void selectBook(int bookIndex);
}
