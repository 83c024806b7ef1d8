/*
 * Tears down an active cast. It resets the shared cast state and stored intent, destroys the
 * control and Cling managers, and clears the selected device. It then posts a CLOSE_SCREEN_CAST
 * event for listeners.
 */
package com.dortevio.playercast;

import com.dortevio.playercast.entity.PlayerCastState;
import com.dortevio.playercast.manager.ClingManager;
import com.dortevio.playercast.manager.PlayerCastManger;
import com.dortevio.playercast.ui.PlayerCastEvent;
import com.dortevio.playercast.ui.control.ControlManager;
import com.dortevio.playercast.ui.device.DeviceData;
import com.dortevio.playercast.utils.CastEventUtil;

public class NoahPlayerCastControl {

    public static void stopCast() {
        // Setting NONE also resets the stored playing position to 0.
        PlayerCastManger.getInstance().setPlayerCastState(PlayerCastState.NONE);
        PlayerCastManger.getInstance().setIntent(null);
        ControlManager.getInstance().destroy();
        DeviceData.getInstance().setCurrClingDevice(null);
        ClingManager.getInstance().destroy();
        CastEventUtil.getDefault().post(
                new PlayerCastEvent(PlayerCastEvent.EventType.CLOSE_SCREEN_CAST, null));
    }
}
