package cn.quavero.gtx;

import static org.junit.Assert.assertEquals;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.List;

/** P7 J1/J3: printing is refused until the SDK is initialised (the app-key check stays in force). */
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
}
