/*
 * Stand-in for the sync-learning app's book data service (action com.dortevio.action.SYNC_BOOK_DATA, package
 * com.dortevio.synclearning): opens a Chinese book by its path or id (a handle per open book) and answers a lesson's
 * new characters and their words, from a small table (book id, book file name, unit, lesson, character, pinyin,
 * words), written in the JSON form of the program's own CnCharContent.
 */
package otherapps;

import com.dortevio.synclearning.engine.IBookService;
import com.dortevio.synclearning.support.CnCharContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncLearningBooks extends IBookService.Stub {

    static final String[][] ROWS = {
        {"cn301", "语文三年级上册", "第一单元", "1 大青树下的小学", "晨", "chén", "早晨:zǎo chén"},
        {"cn301", "语文三年级上册", "第一单元", "1 大青树下的小学", "绒", "róng", "绒球:róng qiú,绒毛:róng máo"},
        {"cn301", "语文三年级上册", "第一单元", "2 花的学校", "荷", "hé", "荷叶:hé yè"},
    };

    private final Map<Integer, String> open = new HashMap<>();
    private int lastHandle;

    @Override
    public String getDictationDataOfLesson(int bookHandler, String chapterName, String lessonName) {
        CnCharContent lesson = new CnCharContent();
        lesson.strBookId = open.get(bookHandler);
        lesson.strContentId = lessonName;
        lesson.contents = new ArrayList<>();
        for (String[] row : ROWS) {
            if (row[0].equals(lesson.strBookId) && row[2].equals(chapterName) && row[3].equals(lessonName)) {
                CnCharContent.NewWord word = new CnCharContent.NewWord();
                word.text = row[4];
                word.pinyin = row[5];
                String[] words = row[6].split(",");
                word.words = new CnCharContent.Words[words.length];
                for (int i = 0; i < words.length; i++) {
                    word.words[i] = new CnCharContent.Words();
                    word.words[i].text = words[i].split(":")[0];
                    word.words[i].pinyin = words[i].split(":")[1];
                }
                lesson.contents.add(word);
            }
        }
        lesson.count = lesson.contents.size();
        return lesson.count == 0 ? "" : lesson.writeToJson().toString();
    }

    @Override
    public void closeBookHandler(int bookHandler) {
        open.remove(bookHandler);
    }

    @Override
    public String getBookIdByPath(String bookPath) {
        String file = bookPath == null ? "" : bookPath.substring(bookPath.lastIndexOf('/') + 1);
        for (String[] row : ROWS) {
            if (row[1].equals(file)) {
                return row[0];
            }
        }
        return null;
    }

    @Override
    public int getBookEngineHandler(String bookPath) {
        return getBookEngineHandlerById(getBookIdByPath(bookPath));
    }

    @Override
    public int getBookEngineHandlerById(String bookId) {
        for (String[] row : ROWS) {
            if (row[0].equals(bookId)) {
                open.put(++lastHandle, bookId);
                return lastHandle;
            }
        }
        return -1;
    }
}
