package com.dortevio.playercast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortevio.playercast.callback.ControlCallback;
import com.dortevio.playercast.entity.ClingDevice;
import com.dortevio.playercast.entity.RemoteItem;
import com.dortevio.playercast.manager.ClingManager;
import com.dortevio.playercast.ui.control.ControlManager;
import com.dortevio.playercast.ui.device.DeviceData;
import com.dortevio.start.Host;

import org.fourthline.cling.support.model.TransportState;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import otherapps.OtherApps;

/** P6 J5: the cast service finds the TV on the network, hands it the video and plays it there. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CastToTvTest {

    @Rule
    public Host host = new Host();

    @Test
    public void videoIsCastAndPlaysOnTheTv() throws Exception {
        DeviceData.getInstance().removeAllDevice();
        ClingManager.getInstance().startClingService();
        assertTrue(Host.await(() -> !DeviceData.getInstance().getClingDeviceList().isEmpty()));
        ClingDevice tv = DeviceData.getInstance().getClingDeviceList().get(0);
        assertEquals("客厅电视", tv.getDevice().getDetails().getFriendlyName());

        DeviceData.getInstance().setCurrClingDevice(tv);
        String[] result = new String[1];
        ControlManager.getInstance().newPlayCast(new RemoteItem("勾股定理", "v1", "", 0, "00:10:00", "",
                "http://127.0.0.1/video/v1.mp4"), new ControlCallback() {
            @Override
            public void onSuccess() {
                result[0] = "ok";
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                result[0] = errorMsg;
            }
        });

        assertTrue(Host.await(() -> result[0] != null));
        assertEquals("ok", result[0]);
        assertEquals("http://127.0.0.1/video/v1.mp4", OtherApps.tv.uri);
        assertEquals(TransportState.PLAYING, OtherApps.tv.state);
    }
}
