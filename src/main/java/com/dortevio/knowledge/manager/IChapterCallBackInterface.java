package com.dortevio.knowledge.manager;

/**
 * Receives the book id, chapter id and grade level code.
 */
public interface IChapterCallBackInterface {
    void chapterCallBackData(String bookId, String chapterId, String gradeLevelCode);
}
