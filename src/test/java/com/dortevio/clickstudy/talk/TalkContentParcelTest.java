/*
 * Builds a talk tree from unit index to unit, title, sentences and sub-sentence, and writes the
 * index into a Parcel. It rewinds the parcel, rebuilds the index through CREATOR and checks one
 * field or more at every level. A second, bare sentence checks that a sub-sentence list that was
 * never set comes back as null and not as an empty list.
 */
package com.dortevio.clickstudy.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.List;

/** A unit index with its titles, sentences and sub-sentences crosses a parcel whole (the listen server hands it over so). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TalkContentParcelTest {

    @Rule
    public Host host = new Host();

    @Test
    public void nestedTalkContentSurvivesTheParcel() {
        ClickStudyTalkSubSentenceContent sub = new ClickStudyTalkSubSentenceContent();
        sub.setText("Hello");
        sub.setStartTime(1200);
        ClickStudyTalkSentenceContent sentence = new ClickStudyTalkSentenceContent();
        sentence.setText("Hello, Tom.");
        sentence.setRole("A");
        // The order is set as text; the assertion on getOrderInt expects 12 back from "B12".
        sentence.setOrder("B12");
        // The module is a byte, and after the round trip it is compared with the int 3.
        sentence.setModule((byte) 3);
        sentence.setSubSentenceList(new ArrayList<>(List.of(sub)));
        // No fields are set on this sentence, so its sub-sentence list stays unset through the
        // parcel.
        ClickStudyTalkSentenceContent bare = new ClickStudyTalkSentenceContent();
        ClickStudyTalkTitleContent title = new ClickStudyTalkTitleContent();
        title.setTitleName("Lesson 1");
        title.setSentenceList(new ArrayList<>(List.of(sentence, bare)));
        ClickStudyTalkUnitContent unit = new ClickStudyTalkUnitContent();
        unit.setUnitName("Unit 1");
        unit.setTitleList(new ArrayList<>(List.of(title)));
        ClickStudyTalkUnitIndex index = new ClickStudyTalkUnitIndex();
        index.setCataloguePageCount(4);
        index.setUnitList(new ArrayList<>(List.of(unit)));

        // Parcel.obtain takes a parcel from the platform pool, and recycle hands it back once
        // reading is done.
        Parcel p = Parcel.obtain();
        index.writeToParcel(p, 0);
        // Writing leaves the position at the end of the data, so without this rewind
        // createFromParcel would start reading past everything written.
        p.setDataPosition(0);
        ClickStudyTalkUnitIndex back = ClickStudyTalkUnitIndex.CREATOR.createFromParcel(p);
        // The rebuilt index is complete by this point, so the parcel can be recycled before the
        // assertions.
        p.recycle();

        assertEquals(4, back.getCataloguePageCount());
        ClickStudyTalkTitleContent t = back.getUnitList().get(0).getTitleList().get(0);
        assertEquals("Unit 1", back.getUnitList().get(0).getUnitName());
        assertEquals("Lesson 1", t.getTitleName());
        ClickStudyTalkSentenceContent s = t.getSentenceList().get(0);
        assertEquals("Hello, Tom.", s.getText());
        assertEquals("A", s.getRole());
        assertEquals(12, s.getOrderInt());
        assertEquals(3, s.getModule());
        assertEquals(1200, s.getSubSentenceList().get(0).getStartTime());
        assertNull(t.getSentenceList().get(1).getSubSentenceList());
    }
}
