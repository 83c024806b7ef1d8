/*
 * Stores mistakes and favourites for user u1, set in setUp, and reads them back through
 * OperateQuestionsTable and the favourite lookups. It also checks how pictures in question text
 * are handled: how img tags are parsed, how a PNG is converted, and the POSIX permissions of
 * picture files written out for showing. A stored row is keyed by the question id or, when there
 * is none, by a 40-character digest.
 */
package com.dortevio.dbrelated.mistakenote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.middleschoolsync.index.PaperContent.SingleQuestion;
import com.dortevio.start.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.List;
import java.util.Set;

/**
 * The local add-mistake / favourite calls that the exercise parts use store a paper question in the
 * mistake-note provider for the current user.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AddMistakeQuestionsTest {

    @Rule
    public Host host = new Host();

    /**
     * The Host rule's application, used as the Context for every provider call.
     */
    private Context context;

    @Before
    public void setUp() {
        context = host.app;
        // The helpers store and look up rows under the config's current user id, so every test
        // here acts as u1.
        KnowledgeConfig.getInstance().setUserId("u1");
    }

    /**
     * Builds a paper question with fixed text and the right answer 2. Only the id and the
     * knowledge points vary between tests.
     */
    private static SingleQuestion question(String id, String kws) {
        SingleQuestion q = new SingleQuestion();
        q.ID = id;
        q.question = "1+1=?";
        q.answer = "2";
        q.kws = kws;
        return q;
    }

    @Test
    public void wrongAnswerIsStoredForTheUser() {
        // The fifth argument, 3, is stored as the learner's answer. False leads to the row being
        // written, while the true case in a later test is not stored.
        AddMistakeQuestions.addErrorQuestion(context, question("12345", "加法,进位"), "2", "数学", "3", false, "exam");

        List<NoteItemData> rows = OperateQuestionsTable.getUsrErrorQuestion(context, "u1");
        assertEquals(1, rows.size());
        NoteItemData row = rows.get(0);
        assertEquals("12345", row.key);
        assertEquals("3", row.yourAns);
        assertEquals("type_have_id", row.addType);
        // For 数学 the knowledge points given with a comma are stored joined by a semicolon.
        assertEquals("加法;进位", row.knowName);
        // Rows are scoped to the user, so another user id sees none.
        assertEquals(0, OperateQuestionsTable.getUsrErrorQuestion(context, "u2").size());
    }

    /** A picture tag written as <img ...> (not self-closed) does not hide the pictures after it. */
    @Test
    public void everyPictureOfTheTextIsTaken() throws Exception {
        // Real files are written so each src resolves to data. listFileData is expected to hold
        // one entry per picture.
        java.io.File dir = context.getFilesDir();
        java.io.File first = new java.io.File(dir, "a.jpg");
        java.io.File second = new java.io.File(dir, "b.jpg");
        java.nio.file.Files.write(first.toPath(), new byte[] {1, 2, 3});
        java.nio.file.Files.write(second.toPath(), new byte[] {4, 5, 6});

        // The first tag is not self-closed and the second is, yet both must be found.
        AddMistakeQuestions.ContentData data = AddMistakeQuestions.getFileData(
                "<img src=\"" + first + "\"><img src=\"" + second + "\"/>", false);

        assertEquals(2, data.listFileData.size());
        // The second picture's path must not be left as it was in the returned content.
        assertFalse(data.content, data.content.contains(second.getPath()));
    }

    /** Rules of the stored row: English keeps its commas; no id gives a digest key; a right answer is not stored. */
    @Test
    public void keyKnowledgeAndRightAnswerRules() {
        // Three calls with one rule each: 英语 with comma keywords, a 数学 question with an empty id,
        // and an answer flagged right.
        AddMistakeQuestions.addErrorQuestion(context, question("55", "a, b"), "2", "英语", "x", false, "exam");
        AddMistakeQuestions.addErrorQuestion(context, question("", "k"), "2", "数学", "x", false, "exam");
        AddMistakeQuestions.addErrorQuestion(context, question("777", "k"), "2", "数学", "2", true, "exam");

        assertTrue(OperateQuestionsTable.isHaveQuestion(context, "u1", 1, "55"));
        // The 英语 row keeps "a, b" unchanged and is typed type_not_id although its id is 55. The 数学
        // row in the first test was type_have_id.
        assertEquals("a, b", OperateQuestionsTable.getErrorQuestionByKey(context, "u1", "55").knowName);
        assertEquals("type_not_id", OperateQuestionsTable.getErrorQuestionByKey(context, "u1", "55").addType);
        List<NoteItemData> rows = OperateQuestionsTable.getErrorQuestionBySubject(context, "u1", "数学");
        // Only the empty-id 数学 row is found, because the right-answered 777 was never stored.
        assertEquals(1, rows.size());
        // Without an id, the key is the digest itself, 40 characters long.
        assertEquals(rows.get(0).md5, rows.get(0).key);
        assertEquals(40, rows.get(0).key.length());
        assertFalse(OperateQuestionsTable.isHaveQuestion(context, "u1", 1, "777"));
    }

    @Test
    public void favouriteIsAddedFoundAndDeleted() {
        // fav-1 is the favourite's key, separate from the question id 9001.
        AddMistakeQuestions.addFavorQuestion(context, question("9001", "k"), "2", "数学", "exam", "fav-1");

        assertTrue(AddMistakeQuestions.isHaveFavorQuestion(context, "u1", "fav-1"));
        // A favourite is not found by the mistake lookup with 1, so favourites and mistakes stay
        // apart.
        assertFalse(OperateQuestionsTable.isHaveQuestion(context, "u1", 1, "fav-1"));
        AddMistakeQuestions.deleteFavorQuestionData(context, "u1", "fav-1");
        assertFalse(AddMistakeQuestions.isHaveFavorQuestion(context, "u1", "fav-1"));
    }

    /** A stored picture written out for another app to show can be read by that app, but no other app can replace it. */
    @Test
    public void storedPictureWrittenToItsFileIsReadableButNotWritableByOtherApps() throws Exception {
        OperateFileDataTable.insertFileData(context, "stored1", "stored1.jpg", "AQID");

        // The returned path is the file the stored data was written to, and its permissions are
        // checked next.
        String path = OperateFileDataTable.getFilePathFromName(context, "stored1.jpg");

        Set<PosixFilePermission> file = Files.getPosixFilePermissions(Paths.get(path));
        assertTrue(file.contains(PosixFilePermission.OTHERS_READ));
        assertFalse(file.contains(PosixFilePermission.OTHERS_WRITE));
    }

    /** The pictures of a stored question, written to the folder it is shown from, are readable but not writable by other apps. */
    @Test
    public void questionPicturesWrittenForShowingAreReadableButNotWritableByOtherApps() throws Exception {
        OperateFileDataTable.insertFileData(context, "stored2", "stored2.jpg", "AQID");
        // nanoTime gives a fresh folder on each run, so its permissions come from being created in
        // this call, not from an earlier run.
        String dir = context.getFilesDir() + "/shown" + System.nanoTime() + "/";

        // The src names a stored file rather than a path. The content is expected to be rewritten
        // to point into dir.
        AddMistakeQuestions.ContentData data = StructureQuestion.getFileData(context, "<img src=\"stored2.jpg\"/>", dir);

        assertTrue(data.content, data.content.contains(dir + "stored2.jpg"));
        Set<PosixFilePermission> file = Files.getPosixFilePermissions(Paths.get(dir, "stored2.jpg"));
        Set<PosixFilePermission> folder = Files.getPosixFilePermissions(Paths.get(dir));
        assertTrue(file.contains(PosixFilePermission.OTHERS_READ));
        assertFalse(file.contains(PosixFilePermission.OTHERS_WRITE));
        // Others need execute on the folder to reach the file inside, but not write, which would
        // let them replace it.
        assertTrue(folder.contains(PosixFilePermission.OTHERS_EXECUTE));
        assertFalse(folder.contains(PosixFilePermission.OTHERS_WRITE));
    }

    /** A PNG of the text is turned into a JPEG in the cache folder, which other apps cannot replace before it is read. */
    @Test
    public void jpegMadeFromAPngIsNotWritableByOtherApps() throws Exception {
        // A 4×4 PNG drawn with Bitmap gives getFileData a real image to convert.
        java.io.File png = new java.io.File(context.getFilesDir(), "c.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }

        // With the flag true, the PNG is expected to come back as a .jpg reference in the content.
        AddMistakeQuestions.ContentData data = AddMistakeQuestions.getFileData("<img src=\"" + png + "\"/>", true);

        assertTrue(data.content, data.content.contains(".jpg"));
        // The converted picture is written under the fixed name tmp.jpg in
        // StructureQuestion.CACHE_DIR.
        Set<PosixFilePermission> jpg = Files.getPosixFilePermissions(Paths.get(StructureQuestion.CACHE_DIR, "tmp.jpg"));
        assertFalse(jpg.contains(PosixFilePermission.OTHERS_WRITE));
    }
}
