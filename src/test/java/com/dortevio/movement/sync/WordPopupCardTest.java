/*
 * Passes a picked word, its sentence and its start and end offsets to CreateDispView. For "apple"
 * the dictionary has an entry, so the test expects a recorded activity start with the word-card
 * action and extras, and uses its searchInfo to read the entry from DictEngine. For "zebra" the
 * dictionary has none: srcfg.txt under DictEngine.USBPATH names the stub server as the online
 * host, and the test waits for the shared popup dialog to show the translation. It then checks
 * that the translation fits the popup and that the translation endpoint was called.
 */
package com.dortevio.movement.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import com.dortevio.DictEngine.DictEngine;
import com.dortevio.knowledge.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.dortevio.start.Host;
import com.dortevio.start.Start;

/**
 * A picked word the dictionary knows opens the word-card app with the word and where it was found, and
 * its entry explains it; a word it does not know is translated online and shown in the word popup.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class WordPopupCardTest {

    @Rule
    public Host host = new Host();

    @Test
    public void knownEnglishWordOpensTheWordCard() {
        // A plain Activity is enough here, since CreateDispView is given the activity and the
        // TextView directly.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView text = new TextView(activity);
        text.setText("I eat an apple.");
        activity.setContentView(text);

        assertTrue(new NoahMovement_Sync(activity).CreateDispView(activity, text, "apple", "I eat an apple.", 9, 14));

        // Robolectric only records the start, so the word-card app is never launched and its
        // intent can be inspected directly.
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dortevio.magicpreshoolcollege.action.capturecard", card.getAction());
        assertEquals("apple", card.getStringExtra("keyword"));
        assertTrue(card.getBooleanExtra("isEng", false));
        assertTrue(card.getBooleanExtra("isOxford", false));
        // dictionary 3, exact match, one candidate, word id 0
        int[] searchInfo = card.getIntArrayExtra("searchInfo");
        assertArrayEquals(new int[]{3, 0, 1, 0}, searchInfo);
        // The dictionary number searchInfo[0] and the word id searchInfo[3] are enough to fetch
        // the entry text again.
        assertEquals("n. 苹果", DictEngine.getExplainByNewBook(activity, searchInfo[0], searchInfo[3]));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void unknownWordIsTranslatedOnline() throws Exception {
        try {
            // The folder may not exist yet in a fresh run, so it is created before srcfg.txt is
            // written into it.
            File dir = new File(DictEngine.USBPATH);
            dir.mkdirs();
            // srcfg.txt sets "ip" to the stub server's base URL followed by "ures", so the online
            // lookup goes to the stub server.
            Files.write(new File(dir, "srcfg.txt").toPath(), ("ip=" + host.server.baseUrl() + "ures").getBytes(StandardCharsets.UTF_8));
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            TextView text = new TextView(activity);
            text.setText("A zebra runs.");
            activity.setContentView(text);

            // Offsets 2 and 7 span "zebra" in "A zebra runs.".
            assertTrue(new NoahMovement_Sync(activity).CreateDispView(activity, text, "zebra", "A zebra runs.", 2, 7));

            // The deadline is 10 s of wall-clock time. Each pass drains the main looper, then
            // looks for Jump_Explain in the latest dialog. The loop stops once the text starts
            // with "[auto]", which is the stub's translation.
            long end = System.currentTimeMillis() + 10000;
            TextView explain = null;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Dialog popup = ShadowDialog.getLatestDialog();
                explain = popup == null ? null : popup.findViewById(R.id.Jump_Explain);
                if (explain != null && explain.getText().toString().startsWith("[auto]")) {
                    break;
                }
                Thread.sleep(20);
            }
            // If the deadline passes before the popup exists, explain is null, and this line
            // throws instead of failing the assertion.
            assertEquals("[auto] zebra", explain.getText().toString());
            // read in its dialog: the translation whole in the popup's window, none of its lines cut off
            assertTrue(Start.whole(explain) && explain.getLayout().getHeight() <= explain.getHeight());
            // Confirms that the text came from the online translation call and not from the local
            // dictionary.
            assertTrue(host.server.called("parseService/translation/getTranslation"));
        } finally {
            // the popup is shared by all instances; a showing one would swallow the next lookup
            if (ShadowDialog.getLatestDialog() != null) {
                // Dismissing the popup in finally covers a failed run too, so a popup left showing
                // cannot swallow a later test's lookup.
                ShadowDialog.getLatestDialog().dismiss();
            }
        }
    }
}
