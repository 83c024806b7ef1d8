/*
 * Starts the printer SDK the way the print preview does, waits for it, and asserts that
 * initialisation did not report code 1. In that state, clicking the settings screen's search
 * button must show an unauthorised toast, and connectDevice must report error -1001 to its
 * listener. A state listener registered on GTX collects every Bluetooth or printer state event;
 * that list must stay empty, and the default adapter must not be discovering at the end. find
 * walks the activity's view tree to reach the radio group and the search button.
 */
package com.dortevio.mistakenote.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import com.dortevio.mistakenote.PrintPrinterSettingActivity;
import com.dortevio.start.Host;
import com.dortevio.start.Start;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.quavero.gtx.GTX;
import cn.quavero.gtx.listener.OnDeviceStateListener;

/**
 * Behind the printer platform's key check (it refuses the program's placeholder key, as a key check stays
 * in force), the printer settings' search and a connect report "not authorised", start no Bluetooth search or
 * connection, and the state feed reports no connection state.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PrinterFindConnectTest {

    @Rule
    public Host host = new Host();

    /**
     * Depth-first, pre-order search that returns the first view that is an instance of type and,
     * when text is not null, whose text equals text. Because the view is cast to Button, a text
     * match only works for Button views. It returns null when nothing in the tree matches.
     */
    private static View find(View v, Class<?> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((Button) v).getText().toString()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void searchAndConnectAreRefusedWithoutAKey() throws Exception {
        // as the print preview initialises the printer SDK
        GTXPrinterMgr.mIsInitAlready = false;
        // The init-done flag was cleared just before this call, so the wait below sees this run's
        // initialisation and not a flag left over from another test.
        GTXPrinterMgr.getInstance(host.app).init(true);
        // Initialisation completes asynchronously, so the flag is polled for up to 200 × 50 ms,
        // which is 10 s.
        for (int i = 0; i < 200 && !GTXPrinterMgr.mIsInitAlready; i++) {
            Thread.sleep(50);
        }
        // Any init code other than 1 counts as a refused key. Every later step is expected to fail
        // because of that.
        assertTrue(GTXPrinterMgr.mGuGu_init_code != 1);
        // Any entry added to this list fails the test at the end, since no connection state should
        // ever be reported.
        List<Integer> states = new ArrayList<>();
        GTX.setDeviceStateListener(new OnDeviceStateListener() {
            @Override
            public void onBlueToothStateChanged(int state) {
                states.add(state);
            }

            @Override
            public void onPrinterStateChanged(int battery, int paper, String fwVersion) {
                // Paper states are offset by 100 so they can be told apart from Bluetooth states
                // when the list is printed in the failure message.
                states.add(100 + paper);
            }
        });

        PrintPrinterSettingActivity activity = Robolectric.buildActivity(PrintPrinterSettingActivity.class,
                Start.intent(host.app, PrintPrinterSettingActivity.class.getName(), "fromPage:int=1")).setup().get();
        View root = activity.findViewById(android.R.id.content);
        ((RadioGroup) find(root, RadioGroup.class, null)).check(android.R.id.button2);
        find(root, Button.class, "搜索打印机").performClick();
        // Advances the main looper by 500 ms so that posted and delayed UI work, including the
        // toast, runs before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("搜索失败：SDK 未授权", ShadowToast.getTextOfLatestToast());

        // A one-element array holds the listener's outcome, because the anonymous listener can
        // only write to an effectively final variable.
        String[] failed = new String[1];
        GTXPrinterMgr.connectDevice(new GTXPrinterMgr.OnConnectListener() {
            @Override
            public void onConnectSuccess() {
                failed[0] = "connected";
            }

            @Override
            public void onConnectFail(int errCode, String errMsg) {
                failed[0] = errCode + " " + errMsg;
            }
        }, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // The string has the form error code, a space, then the message, as built in
        // onConnectFail. A value of "connected" or null would mean the key check let the connect
        // through or never answered.
        assertEquals("-1001 SDK 未授权", failed[0]);
        assertTrue(states.toString(), states.isEmpty());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
    }
}
