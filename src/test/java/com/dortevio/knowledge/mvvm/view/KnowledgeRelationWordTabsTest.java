package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.manager.ChapterManager;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.mvvm.view.fragment.EnglishTextFragment;
import com.dortevio.knowledge.mvvm.view.fragment.EnglishWordFragment;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The learning map of an English and of a Chinese book, opened as the sync-learning app opens it
 * (through KnowledgeRelationTransition), shows the unit's points; the English map's word and text tabs list the unit's
 * words and dialogues from the sync-learning app's service (the Chinese map keeps its word and text tabs hidden, as its
 * code does).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class KnowledgeRelationWordTabsTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    /** The map of the book and unit, once it shows the point named. */
    private KnowledgeRelationActivity map(Intent extras, String point) throws Exception {
        Activity transition = Robolectric.buildActivity(KnowledgeRelationTransition.class, extras.putExtra("from", "sync"))
                .setup().get();
        Intent map = shadowOf(transition).getNextStartedActivity();
        map.setClassName(stub.app, stub.app.getPackageManager().resolveActivity(map, 0).activityInfo.name);
        KnowledgeRelationActivity activity = Robolectric.buildActivity(KnowledgeRelationActivity.class, map).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(Host.await(() -> MvvmServer.texts(root).contains(point)));
        return activity;
    }

    /** The texts shown in the screen's list of that id, none while it is not there. */
    private static List<String> shown(Activity activity, int list) {
        View view = activity.findViewById(list);
        return view == null ? Collections.emptyList() : MvvmServer.texts(view);
    }

    @Test
    public void englishMapListsItsWordsAndChineseMapItsPoints() throws Exception {
        KnowledgeRelationActivity english = map(new Intent().putExtra("bookName", "英语三年级上册")
                .putExtra("chapterName", "Unit 1 Hello").putExtra("path", "/sdcard/同步学习/英语三年级上册"), "问候语");
        // the tabs drop a press within half a second (by the wall clock) of the last one
        Thread.sleep(600);
        english.findViewById(R.id.ll_word_tag).performClick();
        assertTrue(Host.await(() -> shown(english, R.id.english_word).containsAll(Arrays.asList("hello", "goodbye", "name"))));
        RecyclerView words = english.findViewById(R.id.english_word);
        // the unit's words all on screen, under the count of those mastered
        assertEquals(3, words.getAdapter().getItemCount());
        assertEquals(3, words.getChildCount());
        assertEquals("已掌握单词：0/3", ((TextView) english.findViewById(R.id.tv_hint)).getText().toString());
        // the text tab lists the unit's dialogues, each with its pages
        Thread.sleep(600);
        english.findViewById(R.id.ll_book_tag).performClick();
        assertTrue(Host.await(() -> shown(english, R.id.english_text).containsAll(Arrays.asList("Let's talk", "第4页"))));
        assertEquals(Arrays.asList("Let's talk", "第4页", "Say goodbye", "第6-7页"), shown(english, R.id.english_text));

        KnowledgeRelationActivity chinese = map(new Intent().putExtra("bookName", "语文三年级上册")
                .putExtra("moduleName", "第一单元").putExtra("chapterName", "1 大青树下的小学")
                .putExtra("path", "/sdcard/同步学习/语文三年级上册"), "生字");
        List<String> texts = MvvmServer.texts(chinese.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("语文", "1 大青树下的小学", "知识点掌握：0/2", "词语")));
    }

    /** An English book picked in the book picker comes back with its catalogue: the map keeps it and starts at its first unit. */
    @Test
    public void pickedEnglishBookKeepsItsCatalogue() throws Exception {
        KnowledgeRelationActivity english = map(new Intent().putExtra("bookName", "英语三年级上册")
                .putExtra("chapterName", "Unit 1 Hello").putExtra("path", "/sdcard/同步学习/英语三年级上册"), "问候语");
        // the chapter panel's change of English book opens the picker
        ChapterManager.getInstance().notifySelectBook(3);
        Intent picker = shadowOf(english).getNextStartedActivityForResult().intent;
        assertEquals(SelectBookActivity.class.getName(), picker.getComponent().getClassName());
        String catalog = "[{\"no\":\"001\",\"name\":\"Unit 1 Hello\",\"pageJsonStr\":\"{}\"},"
                + "{\"no\":\"002\",\"name\":\"Unit 2 Colours\",\"pageJsonStr\":\"{}\"}]";
        shadowOf(english).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("subject", "英语")
                .putExtra("bookName", "英语三年级上册").putExtra("path", "/sdcard/同步学习/英语三年级上册")
                .putExtra("catalogList", catalog));
        int stage = KnowledgeApplication.getApplication().getXueDuan();
        assertEquals(catalog, MMKVUtils.get("englishChapterJson" + stage, ""));
        assertEquals("Unit 1 Hello", MMKVUtils.get("book_chapter_name", ""));
    }

    /** The word and text lists recreated with their screen keep their items, and shown again they list them. */
    @Test
    public void wordAndTextListsShownAgainAfterRecreationListTheirItems() throws Exception {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, EnglishWordFragment.newInstance(
                "/sdcard/同步学习/英语三年级上册", "英语三年级上册", "Unit 1 Hello"), "words").add(android.R.id.content,
                EnglishTextFragment.newInstance("/sdcard/同步学习/英语三年级上册", "英语三年级上册", "Unit 1 Hello", ""), "texts").commitNow();
        assertTrue(Host.await(() -> shown(screen.get(), R.id.english_word).contains("hello")
                && shown(screen.get(), R.id.english_text).contains("Let's talk")));
        FragmentManager before = screen.get().getSupportFragmentManager();
        before.beginTransaction().hide(before.findFragmentByTag("words")).hide(before.findFragmentByTag("texts")).commitNow();
        screen.recreate();
        FragmentManager after = screen.get().getSupportFragmentManager();
        after.beginTransaction().show(after.findFragmentByTag("words")).show(after.findFragmentByTag("texts")).commitNow();
        assertTrue(Host.await(() -> shown(screen.get(), R.id.english_word).containsAll(Arrays.asList("hello", "goodbye", "name"))
                && shown(screen.get(), R.id.english_text).containsAll(Arrays.asList("Let's talk", "Say goodbye"))));
    }
}
