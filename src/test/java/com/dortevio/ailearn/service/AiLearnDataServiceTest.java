package com.dortevio.ailearn.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dortevio.ailearn.AiLearnInfo;
import com.dortevio.ailearn.IAiLearnCallback;
import com.dortevio.ailearn.IAiLearnService;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The bound AI-learn service (and the knowledge models it calls for another part) answers a math
 * chapter with its knowledge, error-question and challenge rows, counted from the knowledge host that the
 * environment file names; an unknown book gives no rows.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AiLearnDataServiceTest {

    @Rule
    public Host host = new Host();

    private static List<String> rows(List<AiLearnInfo> infos) {
        List<String> rows = new ArrayList<>();
        for (AiLearnInfo info : infos) {
            rows.add(info.getTypeName() + " " + info.getFinishCount() + "/" + info.getTotalCount());
        }
        return rows;
    }

    /** Asks the bound service and runs the main looper (answers arrive on it) until the callback comes. */
    private static List<String> ask(IAiLearnService service, String book, String chapter) throws Exception {
        List<List<String>> got = new ArrayList<>();
        service.getAiLearnInfoList(2, book, "第一单元", chapter, "/sdcard/b", new IAiLearnCallback.Stub() {
            @Override
            public void onSuccess(List<AiLearnInfo> infoList) {
                got.add(rows(infoList));
            }
        });
        for (int i = 0; i < 200 && got.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, got.size());
        return got.get(0);
    }

    @Test
    public void mathChapterProgressIsCountedAndUnknownBookGivesNoRows() throws Exception {
        StubServer server = host.server;
        Intent intent = new Intent(host.app, AiLearnDataService.class);
        AiLearnDataService created = Robolectric.buildService(AiLearnDataService.class, intent).create().get();
        IAiLearnService service = IAiLearnService.Stub.asInterface(created.onBind(intent));
        assertNotNull(service);
        List<String> rows = ask(service, "数学七年级上册", "1.1 正数和负数");
        List<String> expected = new ArrayList<>();
        expected.add("知识点 1/3");
        expected.add("易错题 1/3");
        expected.add("压轴题 1/3");
        assertEquals(expected, rows);
        assertEquals(new ArrayList<String>(), ask(service, "没有这本书", "1.1 正数和负数"));
    }
}
