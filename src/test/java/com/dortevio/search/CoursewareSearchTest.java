package com.dortevio.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** P3 J7: an online courseware search by subject and key word lists the matching coursewares of the courseware host. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CoursewareSearchTest {

    @Rule
    public Host host = new Host();

    @Test
    public void searchListsTheMatchingCoursewares() {
        CoursewareSearcherArgument arg = new CoursewareSearcherArgument();
        arg.setSubjectID(2);
        arg.setKeyWord("时分秒");
        CoursewareSearcher searcher = new CoursewareSearcher(CoursewareLink.getLink(arg));

        assertTrue(searcher.search());
        assertEquals(2, searcher.getTotalCount());
        assertEquals("三年级数学上册 时分秒", searcher.getListCourseware().get(0).getName());
    }
}
