/*
 * Tests the MathML screen end to end. Each test first writes mathmlset.txt into external storage,
 * then builds and sets up the GSShow activity, so the screen reads the file as it starts. A line
 * number typed into the gsinput field and a click on start_show fill the gsview page, and the test
 * checks the page's text.
 */
package com.dortevio.knowledge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The MathML test screen reads its lines from mathmlset.txt on external storage; a typed line number shows
 * that line and the next two, twice, joined by the screen's words (a number with fewer than three lines after it
 * shows nothing).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class GSShowTest {

    /**
     * Supplies host.app, the application whose package names the GSShow class in each test's
     * intent.
     */
    @Rule
    public Host host = new Host();

    @Test
    public void typedLineShowsThreeLinesTwice() throws Exception {
        File set = new File(Environment.getExternalStorageDirectory(), "mathmlset.txt");
        Files.write(set.toPath(), "<math><mi>a</mi></math>\n<math><mi>b</mi></math>\n<math><mi>c</mi></math>\n<math><mi>d</mi></math>\n"
                .getBytes(StandardCharsets.UTF_8));
        Activity screen = Robolectric.buildActivity(GSShow.class, new Intent().setClassName(host.app, GSShow.class.getName()))
                .setup().get();
        MathMLTextPage page = screen.findViewById(R.id.gsview);
        EditText line = screen.findViewById(R.id.gsinput);

        line.setText("2");
        screen.findViewById(R.id.start_show).performClick();
        assertEquals("", page.getText().toString());

        line.setText("1");
        screen.findViewById(R.id.start_show).performClick();
        // The page's text is split at newlines, and the screen's words are expected on the second
        // and third of those lines.
        String[] shown = page.getText().toString().split("\n");
        assertEquals("什么是开始", shown[1]);
        assertEquals("什么是开始", shown[2]);
    }

    @Test
    public void emptyLineNumberShowsNothing() throws Exception {
        File set = new File(Environment.getExternalStorageDirectory(), "mathmlset.txt");
        Files.write(set.toPath(), "<math><mi>a</mi></math>\n<math><mi>b</mi></math>\n<math><mi>c</mi></math>\n"
                .getBytes(StandardCharsets.UTF_8));
        Activity screen = Robolectric.buildActivity(GSShow.class, new Intent().setClassName(host.app, GSShow.class.getName()))
                .setup().get();
        MathMLTextPage page = screen.findViewById(R.id.gsview);

        // No number is typed into gsinput before the click, so the field stays empty.
        screen.findViewById(R.id.start_show).performClick();
        assertEquals("", page.getText().toString());
    }
}
