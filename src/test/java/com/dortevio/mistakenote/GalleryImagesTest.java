/*
 * Writes two solid blue PNGs, 40×30 and 80×30, to external storage and opens the gallery at index
 * 0 with their paths. Native graphics mode makes the files real encoded images that the gallery
 * must decode. The test checks the title, the page count and the decoded widths.
 */
package com.dortevio.mistakenote;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dortevio.knowledge.R;
import com.dortevio.start.Host;
import com.dortevio.start.Start;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The image gallery opens with the two stored pictures it is given, each page decoded from its file. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryImagesTest {

    @Rule
    public Host host = new Host();

    @Test
    public void twoStoredPicturesAreShown() throws Exception {
        ArrayList<String> pictures = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            // Widths 40 and 80 differ so each page can be tied to its file by its decoded width.
            Bitmap picture = Bitmap.createBitmap(40 * i, 30, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.BLUE);
            File file = new File(Environment.getExternalStorageDirectory(), "mistake" + i + ".png");
            // Closing the stream flushes the PNG before the gallery opens the file.
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            pictures.add(file.getAbsolutePath());
        }
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class,
                Start.intent(host.app, GalleryActivity.class.getName(), "index:int=0")
                        .putStringArrayListExtra("item", pictures)).setup().get();
        // Start.runUntilFinishing is called with the activity and 1 before any view is read.
        Start.runUntilFinishing(activity, 1);

        // Index 0 shows as position 1 of 2.
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.gallery_title_tv)).getText().toString());
        ViewGroup pager = (ViewPager) activity.findViewById(R.id.gallery_viewpager);
        // With two pages and ViewPager's default offscreen limit of one, both pages exist as
        // children.
        assertEquals(2, pager.getChildCount());
        ArrayList<Integer> widths = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            widths.add(((BitmapDrawable) ((ImageView) page.findViewById(R.id.pic)).getDrawable()).getBitmap().getWidth());
        }
        // Sorted because child order in the pager need not follow page order.
        widths.sort(null);
        assertEquals("[40, 80]", widths.toString());
    }
}
