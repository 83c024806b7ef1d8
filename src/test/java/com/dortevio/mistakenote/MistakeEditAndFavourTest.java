package com.dortevio.mistakenote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dortevio.dbrelated.mistakenote.NoteItemData;
import com.dortevio.knowledge.R;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * P5 J3: a mistake opened for editing offers the stage's subjects with its own chosen; P5 J10: the favourites open
 * one page per subject of the stage, each with its practice button.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MistakeEditAndFavourTest {

    @Rule
    public Host host = new Host();

    @Test
    public void editedMistakeOffersTheSubjects() throws Exception {
        NoteItemData item = new NoteItemData();
        item.subject = "数学";
        item.questionid = 101;
        Intent intent = new Intent(host.app, WrongQuestionDetailEditActivity.class).putExtra("item", item)
                .putExtra("index", 0);
        Activity activity = Robolectric.buildActivity(WrongQuestionDetailEditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup subjects = activity.findViewById(R.id.wrong_question_edit_subject_fl);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < subjects.getChildCount(); i++) {
            names.add(((TextView) subjects.getChildAt(i).findViewById(R.id.item_subject_tv)).getText().toString());
        }
        assertTrue(names.toString(), names.contains("数学"));
        assertTrue(subjects.isShown());
        // its mastery choices and its save button, with their words, on the screen
        RadioButton notYet = activity.findViewById(R.id.wrong_question_edit_not_understand_rb);
        assertTrue(notYet.isShown());
        assertEquals("未掌握", notYet.getText().toString());
        Button save = activity.findViewById(R.id.wrong_question_edit_save_btn);
        assertEquals("确定", save.getText().toString());
        int[] at = new int[2];
        save.getLocationInWindow(at);
        assertTrue(save.isShown() && at[1] + save.getHeight() <= activity.getWindow().getDecorView().getHeight());
    }

    @Test
    public void favouritesHaveAPagePerSubject() throws Exception {
        Intent intent = new Intent(host.app, NSSFavor.class).putExtra("subject", 1).putExtra("eduStage", "2");
        Activity activity = Robolectric.buildActivity(NSSFavor.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pages = activity.findViewById(R.id.vPager);
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        assertTrue(pages.isShown());
        Button practice = pages.findViewById(R.id.bmvButtonExec);
        assertEquals("练习", practice.getText().toString());
        assertEquals("数学", ((Button) activity.findViewById(R.id.button_subject_math)).getText().toString());
    }
}
