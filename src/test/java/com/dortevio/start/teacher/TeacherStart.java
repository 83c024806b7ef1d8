package com.dortevio.start.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevio.start.Start;

import org.robolectric.Robolectric;

import stubserver.TeacherRoutes;

/**
 * The start of the teacher app (com.dortevio.math): the same runner, with BaseApp as the Application
 * (robolectric.properties beside this class). Teacher classes are named by string only, so that this
 * compiles while they are out of the compile set.
 * <p>
 * -Dstart.login=user:password logs in on LoginActivity first (as a user: types the name, the password and the
 * captcha's digits, presses login); -Dstart.tab=n then opens MainActivity's bottom tab n (0 home, 1 schedule, 2 me).
 */
public class TeacherStart extends Start {

    public static final String LOGIN = "com.dortevio.math.ui.LoginActivity";

    @Override
    protected void before(Application app) throws Exception {
        String login = System.getProperty("start.login", "");
        if (login.contains(":")) {
            Activity screen = login(app, login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
            System.out.println("login:       " + (screen.isFinishing() ? "taken" : "refused"));
        }
    }

    @Override
    protected void after(Activity activity) throws Exception {
        String tab = System.getProperty("start.tab", "");
        if (!tab.isEmpty()) {
            ViewGroup bar = activity.findViewById(id(activity, "bottom_navigation_bar"));
            bar.getChildAt(Integer.parseInt(tab)).performClick();
            runUntilFinishing(activity, Long.parseLong(System.getProperty("start.wait", "5")));
        }
    }

    /**
     * Logs in on LoginActivity as a user does: waits for the captcha, types user, password and the captcha's
     * digits (the stand-in server's answer to the image it drew), presses login (the layout's onClick toLogin).
     * Returns the login screen: finishing when the login was taken, else open with its toast.
     */
    public static Activity login(Application app, String user, String password) throws Exception {
        Class<? extends Activity> type = Class.forName(LOGIN).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent(app, LOGIN, "")).setup().get();
        long until = System.currentTimeMillis() + 5000;
        while (TeacherRoutes.lastCaptcha() == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ((TextView) screen.findViewById(id(screen, "et_user_name"))).setText(user);
        ((TextView) screen.findViewById(id(screen, "et_password"))).setText(password);
        ((TextView) screen.findViewById(id(screen, "et_code"))).setText(TeacherRoutes.lastCaptcha());
        type.getMethod("toLogin", View.class).invoke(screen, screen.findViewById(id(screen, "tv_login")));
        runUntilFinishing(screen, 5);
        return screen;
    }

    static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
