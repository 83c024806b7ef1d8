/*
 * Stand-in for the sync-learning app's click-listen service (action com.dortevio.listen.server.ClickListenServer,
 * package com.dortevio.synclearning): the words of a unit of a book from a small table (book file name, unit, word,
 * phonetics, part of speech, meaning); the book has no dialogues. A unit is asked by its name; a book is named by its
 * file name, whatever folder the caller's path gives.
 */
package otherapps;

import com.dortevio.clickstudy.talk.ClickStudyTalkTitleContent;
import com.dortevio.listen.server.ClickListenServer;
import com.dortevio.synclearning.support.DataElementSync;

import java.util.ArrayList;
import java.util.List;

public class SyncLearningWords extends ClickListenServer.Stub {

    static final String[][] ROWS = {
        {"英语三年级上册", "Unit 1 Hello", "hello", "həˈləʊ", "int.", "你好"},
        {"英语三年级上册", "Unit 1 Hello", "goodbye", "ˌɡʊdˈbaɪ", "int.", "再见"},
        {"英语三年级上册", "Unit 1 Hello", "name", "neɪm", "n.", "名字"},
        {"英语三年级上册", "Unit 2 Colours", "red", "red", "adj.", "红色的"},
        {"英语三年级上册", "Unit 2 Colours", "green", "ɡriːn", "adj.", "绿色的"},
    };

    private static String book(String path) {
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public List<DataElementSync> getUnitWordList(String bookPath, int unitIndex, String chapter, String tmpDir) {
        List<DataElementSync> words = new ArrayList<>();
        for (String[] row : ROWS) {
            if (row[0].equals(book(bookPath)) && row[1].equals(chapter)) {
                DataElementSync word = new DataElementSync();
                word.term = row[2];
                word.pron = row[3];
                word.property = row[4];
                word.explain = row[5];
                word.lessonName = row[1];
                word.bookName = row[0];
                words.add(word);
            }
        }
        return words;
    }

    @Override
    public List<ClickStudyTalkTitleContent> getPageTalkTitleList(String bookPath, int startPage, int endPage, int type,
            boolean withSentence, String tmpDir) {
        return new ArrayList<>();
    }

    @Override
    public List<ClickStudyTalkTitleContent> getUnitTalkTitleList(String bookPath, int unitIndex, String chapter,
            int type, boolean withSentence, String tmpDir) {
        return new ArrayList<>();
    }
}
