/*
 * Drives the file-explorer activity under Robolectric against real folders in a JUnit temporary
 * directory. Each test builds the activity with txt extension extras, points it at a folder with
 * getFileDir, then inspects either what the list adapter renders or what lands on disk. Shown
 * names are gathered by walking every row's view tree into one string, so the checks are substring
 * matches that ignore row order and layout.
 */
package com.dortevio.application.filemanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

/** The file browser lists the files of a folder. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class FileExplorerTest {

    @Rule
    public Host host = new Host();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Appends the text of every TextView in the tree, depth first, each followed by '|'. The
     * separator keeps the texts of neighbouring views from running together into a match that no
     * single view shows.
     */
    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void listsAFolder() throws Exception {
        File folder = tmp.newFolder("notes");
        new File(folder, "lesson1.txt").createNewFile();
        new File(folder, "lesson2.txt").createNewFile();
        Intent intent = new Intent(host.app, FileExplorer.class)
                .putExtra("extension", "txt").putExtra("defextension", "txt");
        FileExplorer explorer = Robolectric.buildActivity(FileExplorer.class, intent).setup().get();

        explorer.getFileDir(folder.getPath());

        ListAdapter adapter = explorer.getListAdapter();
        StringBuilder shown = new StringBuilder();
        // Each row is inflated fresh, with no view to recycle, and the list view is passed as its
        // parent.
        for (int i = 0; i < adapter.getCount(); i++) {
            texts(adapter.getView(i, null, explorer.getListView()), shown);
        }
        assertTrue(shown.toString(), shown.toString().contains("lesson1.txt"));
        assertTrue(shown.toString(), shown.toString().contains("lesson2.txt"));
    }

    @Test
    public void listsEveryTypeOfAFilterWithADoubledSeparator() throws Exception {
        File folder = tmp.newFolder("music");
        new File(folder, "lesson.txt").createNewFile();
        new File(folder, "song.mp3").createNewFile();
        Intent intent = new Intent(host.app, FileExplorer.class)
                .putExtra("extension", "txt").putExtra("defextension", "txt");
        FileExplorer explorer = Robolectric.buildActivity(FileExplorer.class, intent).setup().get();
        // The filter is set after setup and before listing, with an empty entry between the two
        // semicolons. The check on song.mp3 shows the type after the doubled separator is still
        // accepted.
        explorer.setNameFilter("txt;;mp3");

        explorer.getFileDir(folder.getPath());

        ListAdapter adapter = explorer.getListAdapter();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts(adapter.getView(i, null, explorer.getListView()), shown);
        }
        assertTrue(shown.toString(), shown.toString().contains("song.mp3"));
    }

    @Test
    public void pastesAFileIntoAFolderWhoseNameStartsWithTheFileName() throws Exception {
        File folder = tmp.newFolder("notes");
        // The file's name "lesson" is a prefix of the target folder's name "lessons". The paste
        // therefore goes into a different folder whose path begins with the source path's text.
        File lesson = new File(folder, "lesson");
        Files.write(lesson.toPath(), "page one".getBytes());
        File lessons = new File(folder, "lessons");
        lessons.mkdir();
        // The shadowed StatFs is given block counts of 100 for the target folder, so any space
        // query on it during the paste gets these numbers.
        ShadowStatFs.registerStats(lessons, 100, 100, 100);
        Intent intent = new Intent(host.app, FileExplorer.class)
                .putExtra("extension", "txt").putExtra("defextension", "txt");
        FileExplorer explorer = Robolectric.buildActivity(FileExplorer.class, intent).setup().get();
        explorer.getFileDir(lessons.getPath());

        explorer.copyFileOrDir(lesson);
        // copyFileOrDir leaves a confirmation dialog open. Clicking its positive button and then
        // idling the main looper lets the paste finish before the copied file is looked for.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(new File(lessons, "lesson").exists());
    }
}
