package com.dortevio.synclearning.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dortevio.ailearn.AiLearnInfo;
import com.dortevio.ailearn.IAiLearnCallback;
import com.dortevio.ailearn.IAiLearnService;
import com.dortevio.ailearn.service.AiLearnDataService;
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

/**
 * A Chinese lesson's new characters come from the sync-learning app's book service (IBookService, its
 * CnCharContent answer) and are counted in the AI-learn rows the bound service gives for the lesson.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ChineseLessonWordsTest {

    @Rule
    public Host host = new Host();

    @Test
    public void lessonCharactersAreCounted() throws Exception {
        Intent intent = new Intent(host.app, AiLearnDataService.class);
        AiLearnDataService created = Robolectric.buildService(AiLearnDataService.class, intent).create().get();
        IAiLearnService service = IAiLearnService.Stub.asInterface(created.onBind(intent));
        List<List<AiLearnInfo>> got = new ArrayList<>();
        service.getAiLearnInfoList(1, "cn301", "第一单元", "1 大青树下的小学", "/sdcard/语文三年级上册", new IAiLearnCallback.Stub() {
            @Override
            public void onSuccess(List<AiLearnInfo> infoList) {
                got.add(infoList);
            }
        });
        for (int i = 0; i < 200 && got.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, got.size());
        // the lesson's two new characters and their three words, none mastered yet
        AiLearnInfo words = got.get(0).get(0);
        assertEquals("字词 0/5", words.getTypeName() + " " + words.getFinishCount() + "/" + words.getTotalCount());
    }
}
