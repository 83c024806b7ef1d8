/*
 * Opens GalleryActivity on the last of three paths with deleting allowed, then taps delete and
 * confirms in the dialog. The title shows a 1-based position over the count, so it goes from 3/3
 * to 2/2. The removal must also be set as RESULT_OK with the shortened list.
 */
package com.dortevio.mistakenote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The image gallery opens at the given page; deleting the last page steps back one page and hands the
 * shortened list back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class GalleryDeleteTest {

    @Rule
    public Host host = new Host();

    @Test
    public void deletingTheLastPageStepsBack() {
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"));
        // Index is 0-based, so 2 is the last of three pictures.
        Intent intent = new Intent(host.app, GalleryActivity.class)
                .putExtra("index", 2).putExtra("can_delete", true).putStringArrayListExtra("item", pictures);
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.gallery_title_tv);
        // Position 2 + 1 over count 3.
        assertEquals("3/3", title.getText().toString());

        activity.findViewById(R.id.gallery_delete_iv).performClick();
        // The delete icon opens a confirmation dialog; nothing is removed until its positive
        // button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive_btn).performClick();
        // Drains posted work so the title and result reflect the deletion.
        shadowOf(Looper.getMainLooper()).idle();

        // c.jpg is gone, so the list has 2 items and the position falls back to index 1, shown as
        // 2/2.
        assertEquals("2/2", title.getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result list keeps the remaining paths in their order.
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("item"));
    }
}
