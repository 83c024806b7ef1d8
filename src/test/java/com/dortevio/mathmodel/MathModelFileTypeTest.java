package com.dortevio.mathmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.dortevio.mathmodel.clock.clockview;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.nio.file.Files;

/** P4 J13: the math-model player picks its child view from the type byte of the model file's header; the views take their screens from the resource package. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MathModelFileTypeTest {

    @Rule
    public Host host = new Host();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String model(int size, int type) throws Exception {
        byte[] data = new byte[size];
        byte[] name = "钟表".getBytes("GBK");
        System.arraycopy(name, 0, data, 6, name.length);
        if (size > 117) {
            data[117] = (byte) type;
        }
        File f = tmp.newFile();
        Files.write(f.toPath(), data);
        return f.getPath();
    }

    private static int count(View v) {
        int n = 1;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += count(((ViewGroup) v).getChildAt(i));
            }
        }
        return n;
    }

    @Test
    public void clockTypeHostsTheClockView() throws Exception {
        MathModelView view = new MathModelView(host.app);
        view.setFilePath(model(146, 1));
        assertEquals(Utils.LibType.SHIZHONG, view.getType());
        assertEquals(1, view.getChildCount());
        assertTrue(view.getChildAt(0) instanceof clockview);
    }

    /** Pursuit, matching, mixing, water, multiplication and sums take their screens from the resource package. */
    @Test
    public void modelViewsBuildTheirScreens() throws Exception {
        StringBuilder failed = new StringBuilder();
        for (int type : new int[] {0, 6, 7, 8, 10, 11}) {
            try {
                MathModelView view = new MathModelView(host.app);
                view.setFilePath(model(146, type));
                if (view.getChildCount() != 1 || count(view.getChildAt(0)) < 3) {
                    failed.append(type).append(": no screen; ");
                }
            } catch (Throwable e) {
                failed.append(type).append(": ").append(e).append("; ");
            }
        }
        assertEquals("", failed.toString());
    }
}
