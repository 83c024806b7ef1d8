package com.dortevio.noah_exam.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A question's media is shown when the resource host has it online, and hidden when it does not. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CheckLocalResourcesTest {

    @Rule
    public Host host = new Host();

    @Test
    public void servedMediaIsAvailableAndUnknownIsNot() throws Exception {
        CheckLocalResourcesUtil.startCheck(host.app, "k1");
        CheckLocalResourcesUtil.startCheck(host.app, "k404");
        for (int i = 0; i < 200 && host.server.calls().stream().filter(c -> c.path.endsWith("getUrlByCodeForOnline")).count() < 2; i++) {
            Thread.sleep(25);
        }
        // the answers handled (k1 read as available), not just asked: up to 30 s
        Host.await(() -> CheckLocalResourcesUtil.isAviliable("k1"));

        assertTrue(CheckLocalResourcesUtil.isAviliable("k1"));
        assertFalse(CheckLocalResourcesUtil.isAviliable("k404"));
    }
}
