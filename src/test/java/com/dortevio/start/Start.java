package com.dortevio.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stubserver.StubServer;

/**
 * The start of a program under Robolectric, its host: starts the stand-in server, points the program's hosts at it
 * through the environment file, creates the real Application, launches a screen, lets it run, then prints the view
 * tree and writes a PNG of it to target/start/.
 * <p>
 * Run by the README's start commands (system properties start.activity, start.extras, start.wait); the
 * Application is the manifest's, or the one robolectric.properties names beside a subclass (teacher.TeacherStart).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class Start {

    @Test
    public void start() throws Throwable {
        Host host = new Host();
        host.before();
        StubServer server = host.server;
        try {
            Application app = host.app;
            String action = System.getProperty("start.action");
            String screen = System.getProperty("start.activity", "");
            if (screen.isEmpty() && action != null) {
                // the screen the action resolves to through the manifest, as the users' intent finds it
                screen = app.getPackageManager().resolveActivity(new Intent(action).setPackage(app.getPackageName()), 0)
                        .activityInfo.name;
            }
            Intent intent = intent(app, screen, System.getProperty("start.extras", ""));
            intent.setAction(action != null ? action : intent.getAction());
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Frames only as the clock is stepped: a screen's endless animations (the bubble map's) would keep idle() busy.
            ShadowChoreographer.setPaused(true);
            if (System.getProperty("start.stage") != null) {
                // The learner's stage, as the launcher hands it on (edu_stage_id: 2 primary, 3 junior, 4 senior).
                com.dortevio.baselib.KnowledgeWrap.setEduStageId(System.getProperty("start.stage"));
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
            // A screen that finishes in onCreate (e.g. handing on to another) goes no further, as on the platform.
            if (!controller.get().isFinishing()) {
                controller.start().postCreate(null).resume().visible().topActivityResumed(true);
            }
            Activity activity = controller.get();
            runUntilFinishing(activity, Long.parseLong(System.getProperty("start.wait", "5")));
            after(controller);
            report(app, activity, server);
        } finally {
            host.after();
        }
    }

    /** A program's own step on the started screen before the report (e.g. teacher.TeacherStart: login, a tab). */
    protected void after(ActivityController<? extends Activity> controller) throws Exception {
    }

    /** The user's answer to the screens' permission requests (camera, storage, location): granted. */
    public static void grantPermissions(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Runs the main looper (network answers arrive on it), its clock kept with the wall clock, until the activity finishes or the time is up. */
    public static void runUntilFinishing(Activity activity, long seconds) throws InterruptedException {
        long until = System.currentTimeMillis() + 1000L * seconds;
        while (System.currentTimeMillis() < until && !activity.isFinishing()) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The environment files that KnowledgeApplication reads for its hosts (NetworkEnvironment.getProFile, exam.txt,
     * mistakenote.cfg). The teacher app's back end (HttpConstant, read once a JVM) keeps its own host, which the JVM's
     * proxy (Host) brings to the stand-in server of each test and start.
     */
    public static void pointHostsAt(String base) throws Exception {
        String json = "{\"knowledgeEnvironment\":\"" + base + "knowledge/\",\"getTopicEnvironment\":\"" + base
                + "ures/\",\"shortEnvironment\":\"" + base + "ures/\",\"examPagerEnvironment\":\"" + base + "ures/\"}";
        File file = new File(Environment.getExternalStorageDirectory(), "knowledge_environment.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // the exam screens' hosts (com.dortevio.Config, read once when the class loads)
        String host = base.substring(0, base.length() - 1);
        Files.write(new File(file.getParentFile(), "exam.txt").toPath(), ("HOSTS=" + host + "\nHOST_CN=" + host + "\n").getBytes(StandardCharsets.UTF_8));
        // the mistake book's host (ApplicationHolder.readConfigAndSetting)
        Files.write(new File(file.getParentFile(), "mistakenote.cfg").toPath(), ("host=" + base + "\nMISTAKEQUESTION_BASE_URL=" + host + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** activity: a class name, or empty for the launcher; extras: k=v,k:int=1,k:bool=true,k:long=2 (a {...} value may hold commas; $EXT is external storage) */
    public static Intent intent(Application app, String activity, String extras) {
        Intent intent;
        if (activity.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
            if (found.isEmpty()) {
                throw new IllegalStateException("no launcher activity in the manifest");
            }
            intent = new Intent(main).setClassName(app, found.get(0).activityInfo.name);
        } else {
            intent = new Intent().setClassName(app, activity);
        }
        extras = extras.replace("$EXT", android.os.Environment.getExternalStorageDirectory().getPath());
        List<String> pairs = new java.util.ArrayList<>();
        int depth = 0, from = 0;
        for (int i = 0; i < extras.length(); i++) {
            char c = extras.charAt(i);
            depth += c == '{' || c == '[' ? 1 : c == '}' || c == ']' ? -1 : 0;
            if (c == ',' && depth == 0) {
                pairs.add(extras.substring(from, i));
                from = i + 1;
            }
        }
        pairs.add(extras.substring(from));
        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1).trim();
            String kind = "";
            if (key.contains(":")) {
                kind = key.substring(key.indexOf(':') + 1);
                key = key.substring(0, key.indexOf(':'));
            }
            switch (kind) {
                case "int": intent.putExtra(key, Integer.parseInt(value)); break;
                case "long": intent.putExtra(key, Long.parseLong(value)); break;
                case "bool": intent.putExtra(key, Boolean.parseBoolean(value)); break;
                default: intent.putExtra(key, value);
            }
        }
        return intent;
    }

    /** The shown text view under a view that reads the word (a screen's, a dialog's decor view, a row), or null: a
     * control found as the user finds it. */
    public static TextView withText(View view, String word) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && word.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), word);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown text view with this word, asserted whole (not clipped) and inside the 1280x800 window: a control the
     * user can reach, once the main looper has run what it holds. */
    public static TextView inWindow(View root, String word) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView control = withText(root, word);
        org.junit.Assert.assertTrue(word, control != null && whole(control));
        return control;
    }

    /** Whether the view is shown whole (not clipped, not 0 px) inside the 1280x800 window. */
    public static boolean whole(View view) {
        Rect seen = new Rect();
        return view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(seen)
                && seen.width() == view.getWidth() && seen.height() == view.getHeight()
                && new Rect(0, 0, 1280, 800).contains(seen);
    }

    /** The view's rectangle in the window, in pixels (clipped or not). */
    public static Rect rect(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** A finger on the word where the window (a decor view) shows it: down and up at its centre. */
    public static void touch(View window, String word) {
        touch(window, inWindow(window, word));
    }

    /** A finger on the control where the window (a decor view) shows it: down and up at its centre, then the time the
     * control shows pressed (a list acts on a row's tap only after it). */
    public static void touch(View window, View control) {
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    static void report(Application app, Activity activity, StubServer server) throws Exception {
        StringBuilder out = new StringBuilder();
        out.append("application: ").append(app.getClass().getName()).append('\n');
        out.append("activity:    ").append(activity.getClass().getName())
                .append(activity.isFinishing() ? " (finishing)" : "").append('\n');
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("toast:       ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        for (StubServer.Call call : server.calls()) {
            out.append("server:      ").append(call.method).append(' ').append(call.path).append('\n');
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null) {
            out.append("started:     ").append(next).append('\n');
            next = shadowOf(app).getNextStartedActivity();
        }
        View root = activity.getWindow().getDecorView();
        out.append("view tree:\n");
        tree(root, 1, out);
        System.out.println(out);

        int w = root.getWidth() > 0 ? root.getWidth() : 1280;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File png = new File("target/start/" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("png:         " + png.getAbsolutePath());
    }

    static void tree(View view, int depth, StringBuilder out) {
        out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() != View.VISIBLE) {
            out.append(view.getVisibility() == View.GONE ? " [gone]" : " [invisible]");
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tree(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}
