package com.dortevio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dortevio.dao.GetSchoolPaperDao;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import stubserver.StubServer;

/**
 * Config takes its hosts from the exam.txt setting on external storage when it loads, so the exam daos ask
 * the host the setting names (the stand-in on 127.0.0.1), not the fixed default.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ConfigExamHostsTest {

    @Rule
    public Host host = new Host();

    @Test
    public void schoolPaperIsAskedOfTheConfiguredHost() throws Exception {
        Object[] got = {null};
        new GetSchoolPaperDao("88", 1L).call(resp -> got[0] = resp);
        for (int i = 0; i < 200 && got[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        StubServer.Call asked = null;
        for (StubServer.Call call : host.server.calls()) {
            asked = call;
        }
        String hostHeader = asked.headers.getFirst("Host");
        assertTrue(hostHeader, hostHeader.startsWith("127.0.0.1:"));
    }
}
