package com.dortevio.playercast.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dortevio.playercast.NoahPlayerCast;
import com.dortevio.playercast.entity.ClingDevice;
import com.dortevio.playercast.entity.PlayerCastState;
import com.dortevio.playercast.manager.PlayerCastManger;
import com.dortevio.playercast.ui.device.DeviceData;
import com.dortevio.start.Host;

import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.types.UDN;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * P6 J5: once the cast library is set up, another app's "start cast" broadcast to the TV this app casts to stops
 * this app's cast; one to another TV, or this app's own broadcast, leaves it running. The receiver is registered
 * once per process, so this class has a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(instrumentedPackages = "com.dortevio.playercast")
public class CastBroadReceiverTest {

    @Rule
    public Host host = new Host();

    private Application app;

    @Before
    public void hostApp() {
        app = host.app;
    }

    private void startCastBroadcast(String packageName, String deviceId) {
        app.sendBroadcast(new Intent("dortevio.receiver.action.PLAYER_CAST_START_CAST")
                .putExtra("packageName", packageName).putExtra("deviceId", deviceId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void castToOurTvByAnotherAppStopsOurCastOnly() {
        NoahPlayerCast.init();
        ClingDevice tv = new ClingDevice(new RemoteDevice(new DeviceIdentity(new UDN("uuid:tv-1")), null));
        DeviceData.getInstance().setCurrClingDevice(tv);
        PlayerCastManger.getInstance().setPlayerCastState(PlayerCastState.CAST_CONTROL);

        startCastBroadcast("com.other.app", "uuid:tv-2");
        assertSame(tv, DeviceData.getInstance().getCurrClingDevice());
        startCastBroadcast(app.getPackageName(), "uuid:tv-1");
        assertSame(tv, DeviceData.getInstance().getCurrClingDevice());

        startCastBroadcast("com.other.app", "uuid:tv-1");
        assertNull(DeviceData.getInstance().getCurrClingDevice());
        assertEquals(PlayerCastState.NONE, PlayerCastManger.getInstance().getCastState());
    }
}
