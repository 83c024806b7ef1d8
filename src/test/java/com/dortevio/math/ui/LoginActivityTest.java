package com.dortevio.math.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.math.R;
import com.dortevio.math.base.BaseApp;
import com.dortevio.math.ui.widget.WaitDialog;
import com.dortevio.math.utils.MVUtils;
import com.dortevio.start.Host;
import com.dortevio.start.Start;
import com.dortevio.start.teacher.TeacherStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Login against the stand-in server (captcha, then userName/password): the data set's teacher gets a token
 * and then her user card on the me tab; a wrong password is refused and nothing is stored.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = BaseApp.class, qualifiers = "w1280dp-h800dp-land-mdpi")
public class LoginActivityTest {

    @Rule
    public Host host = new Host();

    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = host.server;
        app = host.app;
    }

    /** Logging in is kept in MVUtils, a static singleton over this test's preferences: the next test starts logged out. */
    @After
    public void forgetLogin() {
        ReflectionHelpers.setStaticField(MVUtils.class, "instance", null);
    }

    @Test
    public void teacherLogsInAndSeesHerCard() throws Exception {
        // from the home screen, which the login screen covers and then uncovers
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Start.runUntilFinishing(main, 2);
        controller.pause().stop();
        Activity login = TeacherStart.login(app, "t1", "pw");
        assertTrue(login.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(MVUtils.getMVUtils(app).getString("ACCESSTOKEN").isEmpty());

        controller.restart().resume();
        Start.runUntilFinishing(main, 2);
        for (long until = System.currentTimeMillis() + 30000; System.currentTimeMillis() < until
                && !"1".equals(MVUtils.getMVUtils(app).getLanguageTypeString()); ) {
            Start.runUntilFinishing(main, 1);
        }
        // one course in her account: it is taken as the current course
        assertEquals("1", MVUtils.getMVUtils(app).getLanguageTypeString());
        RecyclerView bar = main.findViewById(R.id.bottom_navigation_bar);
        bar.getChildAt(2).performClick();
        Start.runUntilFinishing(main, 2);
        // her commission comes once her user info is answered, her task count on its own
        for (long until = System.currentTimeMillis() + 30000; System.currentTimeMillis() < until
                && !("120元".equals(((TextView) main.findViewById(R.id.tv_total_fee)).getText().toString())
                && "1".equals(((TextView) main.findViewById(R.id.tv_undo_task_No)).getText().toString())); ) {
            Start.runUntilFinishing(main, 1);
        }

        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_info).getVisibility());
        assertEquals("王老师【数学】", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("No.12", ((TextView) main.findViewById(R.id.tv_no)).getText().toString());
        assertEquals("海淀一分校", ((TextView) main.findViewById(R.id.tv_end_time)).getText().toString());
        // commission of her two ended lessons (80 + 40) and her one pending task
        assertEquals("120元", ((TextView) main.findViewById(R.id.tv_total_fee)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_undo_task_No)).getText().toString());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Activity login = TeacherStart.login(app, "t1", "wrong");
        assertFalse(login.isFinishing());
        assertEquals("登录失败！错误信息：用户不存在/密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(MVUtils.getMVUtils(app).getString("ACCESSTOKEN").isEmpty());
        // a refused login asks for a new captcha and clears the typed one
        assertEquals("", ((TextView) login.findViewById(R.id.et_code)).getText().toString());
    }

    @Test
    public void loginWithoutNetworkClosesItsWait() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Start.runUntilFinishing(login, 1);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((TextView) login.findViewById(R.id.et_user_name)).setText("t1");
        ((TextView) login.findViewById(R.id.et_password)).setText("pw");
        ((TextView) login.findViewById(R.id.et_code)).setText("1234");
        login.toLogin(login.findViewById(R.id.tv_login));
        Start.runUntilFinishing(login, 1);

        // the refused request closes the wait it opened, so the screen is usable again
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof WaitDialog);
        assertFalse(wait.isShowing());
    }
}
