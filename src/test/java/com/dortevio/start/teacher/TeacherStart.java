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
import org.robolectric.android.controller.ActivityController;

import stubserver.TeacherRoutes;

/**
 * The start of the teacher app (com.dortevio.math): the same runner, with BaseApp as the Application
 * (robolectric.properties beside this class). Teacher classes are named by string only, so that this
 * compiles while they are out of the compile set.
 * <p>
 * On the started screen, -Dstart.login=user:password logs in on LoginActivity (as a user: types the name, the
 * password and the captcha's digits, presses login), then -Dstart.tab=n opens MainActivity's bottom tab n (0 home,
 * 1 schedule, 2 me).
 */
public class TeacherStart extends Start {

    public static final String LOGIN = "com.dortevio.math.ui.LoginActivity";

    @Override
    protected void after(ActivityController<? extends Activity> controller) throws Exception {
        Activity activity = controller.get();
        long wait = Long.parseLong(System.getProperty("start.wait", "5"));
        String login = System.getProperty("start.login", "");
        if (login.contains(":")) {
            // the login screen covers the started one, then closes: it resumes (and reads the stored login)
            controller.pause().stop();
            Activity screen = login(activity.getApplication(), login.substring(0, login.indexOf(':')),
                    login.substring(login.indexOf(':') + 1));
            System.out.println("login:       " + (screen.isFinishing() ? "taken" : "refused"));
            controller.restart().resume();
            runUntilFinishing(activity, wait);
        }
        String tab = System.getProperty("start.tab", "");
        if (!tab.isEmpty()) {
            ViewGroup bar = activity.findViewById(id(activity, "bottom_navigation_bar"));
            bar.getChildAt(Integer.parseInt(tab)).performClick();
            runUntilFinishing(activity, wait);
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
