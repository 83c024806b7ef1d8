package com.dortevio.midtesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** P9 J1/J6: the online question request for the chosen knowledge points. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CaptureExerciseUrlTest {

    @Rule
    public Host host = new Host();

    @Test
    public void onePointAsksForTwoQuestions() {
        String url = new CaptureExerciseUrl("数学", new ArrayList<>(Arrays.asList("k1"))).getUrl();
        assertTrue(url, url.endsWith("/nrmp/getquestion?subjectid=2&num=2&kpids=k1"));
    }

    @Test
    public void morePointsThanAllowedAreCutToDistinctOnes() {
        List<String> ids = Arrays.asList("k1", "k2", "k3", "k4", "k5", "k6", "k7");
        String url = new CaptureExerciseUrl("语文", new ArrayList<>(ids)).getUrl();
        assertTrue(url, url.contains("subjectid=1&num=1&kpids="));
        List<String> asked = Arrays.asList(url.substring(url.indexOf("&kpids=") + 7).split("\\|"));
        assertEquals(5, new HashSet<>(asked).size());
        assertTrue(ids.containsAll(asked));
    }
}
