/*
 * Covers UserActivity's tabs, its banner popup and its feedback dialog. It is reached through
 * MainActivityTest.splash() so the server settings arrive as extras. The settings are also kept in
 * the "banners" SharedPreferences: an activity opened later without extras reads them back, and
 * destroying the activity that stored them empties them. The feedback tests check field
 * validation, a successful send, and the toast shown when no server answers.
 */
package com.android.cryptofighters.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.android.cryptofighters.R;
import com.android.cryptofighters.Stand;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {
    @After
    public void tearDown() {
        Stand.stop();
    }

    @Test
    public void mainScreenSwitchesTabsAndKeepsTheBanners() throws Exception {
        Stand.start();
        // The controller is kept so this activity can be destroyed later, after a second instance
        // has read the stored values.
        ActivityController<UserActivity> controller = Robolectric.buildActivity(UserActivity.class, MainActivityTest.splash()).setup();
        UserActivity activity = controller.get();
        assertEquals("Fighter Cards", activity.getSupportActionBar().getTitle());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals("Newest", tabs.getTabAt(0).getText());
        assertEquals("Useful tools", tabs.getTabAt(1).getText());
        tabs.getTabAt(1).select();
        // The TabLayout and the ViewPager stay linked both ways: selecting a tab moves the pager,
        // and moving the pager selects the tab.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getSelectedTabPosition());

        SharedPreferences banners = activity.getSharedPreferences("banners", UserActivity.MODE_PRIVATE);
        assertEquals("http://server.example/cat2.png", banners.getString("img2", null));
        // This instance gets no extras, so the URLs it returns must come from the "banners"
        // preferences the first instance wrote.
        UserActivity reopened = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertEquals("http://server.example/cat1.png", reopened.getUrlImage1());
        assertEquals("http://server.example/cat1", reopened.getUrlSite1());
        assertEquals("http://server.example/cat2", reopened.getUrlSite2());
        // Destroying the first instance sets the stored values to empty strings, not removed keys,
        // so getString returns "" rather than the null default.
        controller.pause().stop().destroy();
        assertEquals("", banners.getString("img1", null));
        assertEquals("", banners.getString("url2", null));
    }

    @Test
    public void bannerPopupOpensTheRedirectAndClosesAfterFiveSeconds() throws Exception {
        Stand.start();
        UserActivity activity = Robolectric.buildActivity(UserActivity.class, MainActivityTest.splash()).setup().get();
        // The latest dialog is the banner popup UserActivity opens on start.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView banner = dialog.findViewById(R.id.imgBanner);
        Stand.waitFor(() -> banner.getDrawable() != null);
        // Tapping the loaded banner opens the settings' offer URL with ACTION_VIEW; the popup
        // stays open until its timer runs out.
        banner.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://server.example/offer", view.getDataString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void feedbackChecksTheFieldsAndSendsTheMessage() throws Exception {
        Stand.start();
        // Feedback needs no extras, so the activity is built directly.
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        activity.findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty email field must give the fill-in-all-fields toast before any address check.
        Stand.send(dialog, "Ann", "", "Hi");
        assertEquals("Fill in all the fields !!!", ShadowToast.getTextOfLatestToast());
        // An address without a dot in its domain part is rejected as invalid.
        Stand.send(dialog, "Ann", "ann@mail", "Hi");
        assertEquals("Please enter a valid email address !!!", ShadowToast.getTextOfLatestToast());
        // After the validation toasts, the same button must still complete a full send and fail a
        // send, as Stand.mail checks.
        assertEquals(Stand.MAIL, Stand.mail(activity.findViewById(R.id.fab)));
    }

    @Test
    public void feedbackWithoutServerAsksToCheckTheConnection() throws Exception {
        // No server is started, so a valid message cannot be sent; the dialog must stay open so
        // the user can retry.
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        activity.findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Stand.send(dialog, "Ann", "ann@mail.example", "Hi");
        Stand.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Check your Internet connection !!!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }
}
