package com.dortevio.knowledge.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.mvvm.view.ExerciseRoomActivity;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The bridge to the mistake book (the mistake-note service bound as the Application's screens start): the
 * study room's exercise asks it whether the shown question is among the user's mistakes, and its "加入错题本" button
 * adds the question through it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class MistakeBookServiceManagerTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    @Test
    public void shownQuestionIsAskedThenAdded() throws Exception {
        View root = MvvmServer.open(ExerciseRoomActivity.class, from -> ExerciseRoomActivity.start(from, "数学三年级上册",
                "数学三年级上册", "第一单元", "数学", "自习室", 3)).getWindow().getDecorView();
        // asked, and the answer handled: the question's button takes its word
        assertTrue(Host.await(() -> stub.server.called("mistakesCollection/getMistakeRecordByConditions")
                && find(root, "加入错题本") != null));
        TextView add = find(root, "加入错题本");
        assertTrue(Host.await(() -> "add_mistake_book".equals(add.getTag())));
        add.performClick();
        assertTrue(Host.await(() -> "已加入错题本".contentEquals(add.getText())));
        assertEquals("remove_mistake_book", add.getTag());
    }

    static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
