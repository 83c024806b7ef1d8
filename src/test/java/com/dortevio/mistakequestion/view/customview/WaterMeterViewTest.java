package com.dortevio.mistakequestion.view.customview;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.dortevio.mistakequestion.entity.WaterAndElectricMeterDetail;
import com.dortevio.start.Host;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.List;

/**
 * The mistake-count chart draws a few days' counts: each day without mistakes gets its time label under the
 * baseline.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class WaterMeterViewTest {

    @Rule
    public Host host = new Host();

    @Test
    public void fewDaysAreDrawnWithTheirLabels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WaterMeterView chart = new WaterMeterView(activity);
        List<WaterAndElectricMeterDetail> days = new Gson().fromJson("[{\"time\":\"08:00\",\"dosage\":\"0\"},"
                + "{\"time\":\"09:00\",\"dosage\":\"2\"},{\"time\":\"10:00\",\"dosage\":\"0\"}]",
                new TypeToken<List<WaterAndElectricMeterDetail>>() { }.getType());
        chart.setData(days);
        chart.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        chart.layout(0, 0, chart.getMeasuredWidth(), chart.getMeasuredHeight());
        Bitmap drawn = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(drawn));

        // at mdpi a point is 60 px from the next and the baseline 60 px above the bottom; the labels sit 15 px below it
        int baseline = chart.getHeight() - 60;
        assertTrue(darkIn(drawn, 60, baseline + 15));
        assertTrue(darkIn(drawn, 180, baseline + 15));
    }

    /** Whether the 40 x 20 px box centred on (x, y) holds a dark (text) pixel. */
    private static boolean darkIn(Bitmap drawn, int x, int y) {
        for (int i = x - 20; i < x + 20; i++) {
            for (int j = y - 10; j < y + 10; j++) {
                if (Color.red(drawn.getPixel(i, j)) < 0x80) {
                    return true;
                }
            }
        }
        return false;
    }
}
