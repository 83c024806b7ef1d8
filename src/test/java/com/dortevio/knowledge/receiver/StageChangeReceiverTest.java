package com.dortevio.knowledge.receiver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dortevio.knowledge.KnowledgePos;
import com.dortevio.knowledge.util.PackKnowHelp;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/**
 * The personal-info app's user switch reaches the open legacy screens, which close the offline packages
 * opened for another stage than the user's (the stand-in user is in junior school; a physics screen opens its package
 * for senior school). The manifest's stage receiver only logs (`KnowledgeApplication.initStage()`), so it is not
 * checked.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class StageChangeReceiverTest {

    @Rule
    public Host host = new Host();

    @Test
    public void userSwitchClosesThePackagesOfTheOldStage() throws Exception {
        Intent intent = new Intent().setClassName(host.app, KnowledgePos.class.getName()).putExtra("knowname", "重力")
                .putExtra("subject", "物理");
        Robolectric.buildActivity(KnowledgePos.class, intent).setup();
        for (int i = 0; i < 200 && PackKnowHelp.getInstance("物理", "高中") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertNotNull(PackKnowHelp.getInstance("物理", "高中"));

        host.app.sendBroadcast(new Intent(StageChangeReceiver.ACTION_USER_STAGE_CHANGED).putExtra("userid", "u1001"));
        for (int i = 0; i < 200 && PackKnowHelp.getInstance("物理", "高中") != null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertNull(PackKnowHelp.getInstance("物理", "高中"));
    }
}
