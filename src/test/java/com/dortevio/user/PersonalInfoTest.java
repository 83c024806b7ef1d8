package com.dortevio.user;

import static org.junit.Assert.assertEquals;

import com.dortevio.midtesting.Util;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The user, stage and avatar come from the personal-info app's provider. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PersonalInfoTest {

    @Rule
    public Host host = new Host();

    @Test
    public void signedInStudentIsRead() {
        UserInfo user = new UserInfo(host.app);
        assertEquals("u1001", user.getUserId());
        assertEquals("student", user.getUserName());
        assertEquals("7", user.getGradeID());
        assertEquals("3", Util.getStage(host.app));
        // the avatar the personal-info app keeps for him
        assertEquals(96, user.getHead().getWidth());
    }
}
