package com.dortevio.knowledge.mvvm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.start.Host;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Support for the P2 screen tests (not a test): the host's set-up (Host: the stand-in server named in the
 * environment file that KnowledgeApplication reads, then the program's own Application; the test class must be
 * {@literal @}LazyApplication(LazyLoad.ON)), with waits and look-ups the screen tests share.
 */
public class MvvmServer extends Host {

    /** Runs the main looper (server answers arrive on it) until the condition holds, at most 10 s. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        long until = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(30);
        }
        return false;
    }

    /** The row view of a list's item, after laying the list out as a screen would. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 1600);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 1600);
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
