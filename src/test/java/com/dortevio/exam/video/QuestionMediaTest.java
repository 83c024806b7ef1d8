/*
 * Writes courseware files with an id in their header under the USB root that the media searchers
 * scan. It then drives QuestionVideo and QuestionFlash and reads the intent each one started from
 * the Robolectric shadow of the application or activity. A header id that matches gives a
 * local-play intent, and with no match the same call gives an online request that carries the id.
 * A further test checks KnowledgeResource and NameKnowledgeID against the knowledge package the
 * host rule provides.
 */
package com.dortevio.exam.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dortevio.midtesting.NameKnowledgeID;
import com.dortevio.midtesting.data.KnowledgeResource;
import com.dortevio.exam.video.search.Storage;
import com.dortevio.start.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * A question's video or flash plays the local courseware whose header id matches, else asks online; the
 * knowledge package of a subject and stage is found by its head.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class QuestionMediaTest {

    @Rule
    public Host host = new Host();

    private Application app;

    @Before
    public void hostApp() {
        app = host.app;
    }

    /** A courseware file with its id as GBK text at byte 12, NUL-terminated, under the root its searchers scan. */
    private static String courseware(String relative, String id) throws Exception {
        File f = new File(Storage.PATH_USB + relative);
        // Creates the nested folders first, since the file sits below subject directories that may
        // not exist yet.
        f.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            // The id goes at offset 12, and the 20 zero bytes written after it supply its NUL end
            // and some padding.
            raf.seek(12);
            raf.write(id.getBytes("GBK"));
            raf.write(new byte[20]);
        }
        return f.getPath();
    }

    private Intent started() {
        // Each call removes the intent it returns, so a second call in the same test sees the next
        // start.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void localVideoIsPlayedByItsHeaderId() throws Exception {
        // A non-matching file is written first, so a pass depends on the header id and not on V123
        // being the only file present.
        courseware("中学/b.avy", "V999");
        courseware("中学/a.avy", "V123");
        new QuestionVideo(app, "V123", "30").play();
        Intent intent = started();
        assertEquals("com.dortevio.teachingvideo.activity.videolayerex", intent.getAction());
        assertEquals("V123", intent.getStringExtra("VD_ID"));
        // The time "30" is passed on only with the online request, as the next test shows; local
        // play drops it.
        assertFalse(intent.hasExtra("time_tag"));
    }

    @Test
    public void videoWithoutLocalFileIsAskedByIdFromItsTime() {
        new QuestionVideo(app, "V404", "30").play();
        Intent intent = started();
        assertEquals("V404", intent.getStringExtra("VD_ID"));
        assertEquals("30", intent.getStringExtra("time_tag"));
        // The request names the calling package under "from".
        assertEquals(app.getPackageName(), intent.getStringExtra("from"));
    }

    @Test
    public void knowledgePackageIsFoundBySubjectAndStageAndNamesItsPoints() {
        // the stand-in physics package in 中学/, headed 初中-知识点-物理: the names a catalogue hands on become its ids
        assertEquals(com.dortevio.search.Storage.PATH_USB + "中学/物理_中学.zsdb", new KnowledgeResource("物理", "初中").getPath());
        // Two names give a list of a single id, so the list is not one slot per name.
        assertEquals(Arrays.asList("80102"),
                new NameKnowledgeID(Arrays.asList("重力", "杠杆"), "物理", "初中").getListKnowledgeID());
    }

    @Test
    public void flashPlaysLocalEwfElseAsksForCourseware() throws Exception {
        String path = courseware("小学知识搜学/x/f.ewf", "F7");
        // The flash player starts activities from this activity, so its intents are read from the
        // activity's shadow and not the application's; this local variable hides the host field.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new QuestionFlash(host, "F7").play();
        Intent local = shadowOf(host).getNextStartedActivity();
        assertEquals("android.intent.action.FlashPlayerPortrait", local.getAction());
        // The path is the full path that courseware returned for the .ewf file.
        assertEquals(path, local.getStringExtra("path"));
        // No file carries F8, so this second start is the online courseware request, naming the
        // id.
        new QuestionFlash(host, "F8").play();
        Intent online = shadowOf(host).getNextStartedActivity();
        assertEquals("dortevio.action.diagnosis.push.GetCourseware", online.getAction());
        assertEquals("F8", online.getStringExtra("name"));
    }
}
