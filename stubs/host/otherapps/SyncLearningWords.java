/*
 * Stand-in for the sync-learning app's click-listen service (action com.dortevio.listen.server.ClickListenServer,
 * package com.dortevio.synclearning): the words of a unit of a book from a small table (book file name, unit, word,
 * phonetics, part of speech, meaning), and the texts of a unit or of a page range (dialogue titles of a type, with
 * their sentences, page by page, only when asked withSentence) from a second small table. A unit is asked by its name;
 * a book is named by its file name, whatever folder the caller's path gives.
 */
package otherapps;

import com.dortevio.clickstudy.talk.ClickStudyTalkSentenceContent;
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

    /** Book, unit, type, title, page, sentence, its Chinese; a title's sentences in order. */
    static final String[][] TEXTS = {
        {"英语三年级上册", "Unit 1 Hello", "2", "Let's talk", "4", "Hello! I'm Mike.", "你好！我是迈克。"},
        {"英语三年级上册", "Unit 1 Hello", "2", "Let's talk", "4", "Hi, Mike! My name is Lily.", "嗨，迈克！我叫莉莉。"},
        {"英语三年级上册", "Unit 1 Hello", "2", "Say goodbye", "6", "Goodbye, Lily!", "再见，莉莉！"},
        {"英语三年级上册", "Unit 1 Hello", "2", "Say goodbye", "7", "Bye, Mike!", "再见，迈克！"},
        {"英语三年级上册", "Unit 2 Colours", "2", "Look at the colours", "12", "Look! It's red.", "看！它是红色的。"},
        {"英语三年级上册", "Unit 2 Colours", "2", "Look at the colours", "12", "Now it's green.", "现在它是绿色的。"},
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
        return titles(bookPath, null, startPage, endPage, type, withSentence);
    }

    @Override
    public List<ClickStudyTalkTitleContent> getUnitTalkTitleList(String bookPath, int unitIndex, String chapter,
            int type, boolean withSentence, String tmpDir) {
        return titles(bookPath, chapter, 0, Integer.MAX_VALUE, type, withSentence);
    }

    /** The titles of the type in the book's unit (any unit when null) on pages start..end, in table order. */
    private static List<ClickStudyTalkTitleContent> titles(String bookPath, String unit, int start, int end, int type,
            boolean withSentence) {
        List<ClickStudyTalkTitleContent> titles = new ArrayList<>();
        ClickStudyTalkTitleContent title = null;
        for (String[] row : TEXTS) {
            int page = Integer.parseInt(row[4]);
            if (!row[0].equals(book(bookPath)) || (unit != null && !row[1].equals(unit))
                    || Integer.parseInt(row[2]) != type || page < start || page > end) {
                continue;
            }
            if (title == null || !title.getTitleName().equals(row[3])) {
                title = new ClickStudyTalkTitleContent();
                title.setAttrib(type);
                title.setTitleName(row[3]);
                title.setPageNo(page);
                title.setStartPageNo(page);
                title.setSentenceList(withSentence ? new ArrayList<>() : null);
                titles.add(title);
            }
            title.setEndPageNo(page);
            if (withSentence) {
                ClickStudyTalkSentenceContent sentence = new ClickStudyTalkSentenceContent();
                sentence.setAttrib(type);
                sentence.setText(row[5]);
                sentence.setChText(row[6]);
                sentence.setPageNo(page);
                sentence.setPageIndex(page);
                sentence.setSegmentIndex(title.getSentenceCount());
                title.getSentenceList().add(sentence);
            }
        }
        return titles;
    }
}
