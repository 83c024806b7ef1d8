package cn.quavero.gtx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.dortevio.mistakenote.printer.GTXPrinterMgr;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Printing is refused until the SDK is initialised, and the printer platform refuses the program's app key
 * (a placeholder, `GTXPrinterMgr.AK`) at init.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class GtxPrintRefusalTest {

    @Rule
    public Host host = new Host();

    @Test
    public void printBeforeInitIsRefused() {
        GTX.exitApp();
        List<Integer> codes = new ArrayList<>();

        GTX.printText(codes::add, "hello", false, false, null);
        GTX.printImage(codes::add, "aGVsbG8=", null);

        assertEquals(List.of(-1002, -1002), codes);
    }

    @Test
    public void platformRefusesTheProgramsPlaceholderKey() throws Exception {
        // the platform accepts only keys it issued; the program's key is a placeholder, so init is refused
        BlockingQueue<Object> got = new ArrayBlockingQueue<>(3);
        GTX.init(host.app, GTXPrinterMgr.AK, (code, msg, e) -> got.add(code), true);
        Object code = got.poll(10, TimeUnit.SECONDS);
        assertNotNull(code);
        assertNotEquals(1, code);
        GTX.exitApp();
    }
}
