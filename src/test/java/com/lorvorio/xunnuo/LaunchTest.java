package com.lorvorio.xunnuo;

import com.lorvorio.xunnuo.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.lorvorio.xunnuo.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Without a stored session the launcher opens the password login and closes. */
    @Test
    public void withoutSessionOpensLogin() {
        SplashActivity splash = launch(SplashActivity.class);
        assertEquals(PasswordLoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** With a stored session it opens the main screen. */
    @Test
    public void withSessionOpensMain() {
        AppPreferences.putSessionId(RuntimeEnvironment.getApplication(), "some-session");
        SplashActivity splash = launch(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
