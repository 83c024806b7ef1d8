package com.dortevio.knowledge.mvvm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.start.Host;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import stubserver.StubServer;

/**
 * Support for the screen tests (not a test): the host's set-up (Host: the stand-in server named in the
 * environment file that KnowledgeApplication reads, then the program's own Application; the test class must be
 * {@literal @}LazyApplication(LazyLoad.ON)), with waits and look-ups the screen tests share.
 */
public class MvvmServer extends Host {

    /** The screen that a start method opens when called from another screen, created and resumed. */
    public static <T extends Activity> T open(Class<T> screen, Consumer<Activity> start) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(from);
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The texts of the shown text views under a view, in tree order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The row view of a list's item, scrolled to and laid out by its screen. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The last request whose path ends so. */
    public StubServer.Call last(String pathEnd) {
        StubServer.Call found = null;
        for (StubServer.Call call : server.calls()) {
            if (call.path.endsWith(pathEnd)) {
                found = call;
            }
        }
        return found;
    }
}
