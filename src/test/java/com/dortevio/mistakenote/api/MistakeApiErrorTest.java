package com.dortevio.mistakenote.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dortevio.mistakenote.api.callback.CallBack;
import com.dortevio.mistakenote.entity.ResultBase;
import com.dortevio.mistakenote.entity.ResultSwith;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * Mistake-book calls (BaseAPI under all of them): a refused answer (code other than 200/302), an HTTP error
 * and an unreachable host each reach the caller as failure with the code, then end; success is not called.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MistakeApiErrorTest {

    @Rule
    public Host host = new Host();

    @Test
    public void refusalsReachTheCallerAsFailure() throws Exception {
        // the server refuses a delete that names no question: {code:400}
        List<String> heard = new ArrayList<>();
        API.deleteWrongTopic(2, "", "", new Recorder<ResultBase>(heard) { });
        assertEquals("[prepare, failure 400, end]", waitEnd(heard).toString());

        // no such path on the server: HTTP 404
        heard = new ArrayList<>();
        API.getPrintSettingSwitch("1", new Recorder<ResultSwith>(heard) { });
        assertEquals("[prepare, failure 404, end]", waitEnd(heard).toString());

        host.server.stop();
        // the server is gone
        heard = new ArrayList<>();
        API.deleteWrongTopic(2, "101,", "", new Recorder<ResultBase>(heard) { });
        assertEquals("[prepare, failure -1, end]", waitEnd(heard).toString());
    }

    /** Records the calls it hears; made as an anonymous subclass so that BaseAPI sees the result type. */
    private static class Recorder<T> extends CallBack<T> {
        private final List<String> heard;

        Recorder(List<String> heard) {
            this.heard = heard;
        }

        @Override
        public void prepare() {
            heard.add("prepare");
        }

        @Override
        public void success(T t) {
            heard.add("success");
        }

        @Override
        public void failure(AppException e) {
            heard.add("failure " + e.getCode());
        }

        @Override
        public void end() {
            heard.add("end");
        }
    }

    private static List<String> waitEnd(List<String> heard) throws InterruptedException {
        for (int i = 0; i < 200 && !heard.contains("end"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return heard;
    }
}
