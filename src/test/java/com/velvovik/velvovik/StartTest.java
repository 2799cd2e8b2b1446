package com.velvovik.velvovik;

import com.velvovik.velvovik.activities.GettingStarted;
import com.velvovik.velvovik.activities.HomeActivity;
import com.velvovik.velvovik.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertTrue;

/** Jobs 1-2: the launch through the splash screen. */
@RunWith(AppRunner.class)
public class StartTest extends Harness {

    @Test
    public void splashLeadsSignedOutUserToGettingStarted() {
        SplashActivity splash = open(SplashActivity.class);
        later(600);
        follow(GettingStarted.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLeadsSignedInUserHome() {
        signIn("+919800000001");
        open(SplashActivity.class);
        later(600);
        nextStarted(HomeActivity.class);
    }
}
