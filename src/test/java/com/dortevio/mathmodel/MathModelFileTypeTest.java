package com.dortevio.mathmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortevio.mathmodel.clock.clockview;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** P4 J13: the math-model player picks its child view from the type byte of the model file's header. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MathModelFileTypeTest {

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

    @Test
    public void clockTypeHostsTheClockView() throws Exception {
        MathModelView view = new MathModelView(RuntimeEnvironment.getApplication());
        view.setFilePath(model(146, 1));
        assertEquals(Utils.LibType.SHIZHONG, view.getType());
        assertEquals(1, view.getChildCount());
        assertTrue(view.getChildAt(0) instanceof clockview);
    }

    @Test
    public void polygonShortOrMissingFilesShowNothing() throws Exception {
        MathModelView view = new MathModelView(RuntimeEnvironment.getApplication());
        view.setFilePath(model(100, 1));
        assertNull(view.getType());
        view.setFilePath(new File(tmp.getRoot(), "none.bin").getPath());
        view.setFilePath(model(146, 2));
        assertEquals(Utils.LibType.DUOBIANXING, view.getType());
        assertEquals(0, view.getChildCount());
    }
}
