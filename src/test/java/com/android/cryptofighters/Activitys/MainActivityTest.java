/*
 * Runs MainActivity as the splash screen and reads the intent it starts for UserActivity. The
 * settings fetched from the stub server travel to UserActivity as string extras. splash() is
 * public and static so other tests can reach UserActivity through the same path that carries those
 * extras. When the settings are missing or unusable, msg must be "noInternet".
 */
package com.android.cryptofighters.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.animation.AlphaAnimation;

import com.android.cryptofighters.Stand;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void tearDown() {
        Stand.stop();
    }

    /** Runs the splash as the launcher (or a notification) starts it; gives the intent for UserActivity. */
    public static Intent splash(Intent start) throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // The splash must start by fading its image in with an AlphaAnimation.
        assertTrue(shadowOf(activity.splashImage).getAnimations().get(0) instanceof AlphaAnimation);
        // Both the settings fetch and the image load finish off the main thread; waitFor keeps
        // idling the looper until both have arrived.
        Stand.waitFor(() -> activity.internetStatus != null && activity.splashImage.getDrawable() != null);
        // Four seconds of main-looper time must cover the whole splash delay, after which the
        // activity finishes and starts UserActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Starts the splash the way the launcher does: ACTION_MAIN with CATEGORY_LAUNCHER.
     */
    public static Intent splash() throws InterruptedException {
        return splash(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void splashHandsTheServerSettingsToUserActivity() throws Exception {
        Stand.start();
        // With plain http stopped, the settings request only succeeds over https, yet the URLs
        // handed on are still the http ones inside the settings.
        Stand.httpsOnly();
        Intent next = splash();
        assertEquals("InternetIsOn", next.getStringExtra("msg"));
        assertEquals("http://server.example/banner.png", next.getStringExtra("urlImage"));
        assertEquals("http://server.example/offer", next.getStringExtra("urlSite"));
        assertEquals("http://server.example/cat1.png", next.getStringExtra("urlImage1"));
        assertEquals("http://server.example/cat1", next.getStringExtra("urlSite1"));
        assertEquals("http://server.example/cat2.png", next.getStringExtra("urlImage2"));
        assertEquals("http://server.example/cat2", next.getStringExtra("urlSite2"));
    }

    @Test
    public void statusIsNoInternetWithoutUsableSettings() throws Exception {
        // No server has been started yet, so the fetch fails outright.
        assertEquals("no server", "noInternet", splash().getStringExtra("msg"));
        // A null edit leaves the server without settings, so it answers 404.
        Stand.start(json -> null);
        assertEquals("no body", "noInternet", splash().getStringExtra("msg"));
        // Stand.start overwrites its static server without stopping it, so the running one is
        // stopped first.
        Stand.stop();
        // Emptying only the banner field is enough to make the settings count as unusable.
        Stand.start(Stand.blank("banner"));
        assertEquals("empty banner", "noInternet", splash().getStringExtra("msg"));
    }
}
