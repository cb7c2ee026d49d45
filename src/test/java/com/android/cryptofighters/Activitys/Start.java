/*
 * Each step waits, through Stand.waitFor, until the screen's remote images have loaded before
 * snapping it, so the PNGs show finished screens. Robolectric never launches an activity on its
 * own, so UserActivity is built from the intent the splash recorded. Native graphics mode is what
 * makes View.draw produce real pixels. The whole run sits in try/finally, because this class has
 * no @After to stop the server.
 */
package com.android.cryptofighters.Activitys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.cryptofighters.R;
import com.android.cryptofighters.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The app's start for a person: the stand-in server, then the app in Robolectric as the launcher
 * starts it, past the splash into UserActivity, writing a PNG of each screen under target/screens.
 * Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Relative path, resolved against the working directory the tests run from.
     */
    private static final File SCREENS = new File("target/screens");

    /**
     * Draws the view into a new ARGB bitmap of its current size and writes it to SCREENS. The view
     * must already be laid out, because Bitmap.createBitmap rejects a zero width or height.
     */
    private static void snap(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(SCREENS, name))) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + new File(SCREENS, name));
    }

    @Test
    public void start() throws Exception {
        Stand.start();
        try {
            MainActivity splash = Robolectric.buildActivity(MainActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            Stand.waitFor(() -> splash.internetStatus != null && splash.splashImage.getDrawable() != null);
            // Two seconds in, the splash is still on screen; the next two seconds bring the total
            // to the four the splash needs before it starts UserActivity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            snap(splash.getWindow().getDecorView(), "1-splash.png");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            Intent next = shadowOf(splash).getNextStartedActivity();
            UserActivity user = Robolectric.buildActivity(UserActivity.class, next).setup().get();
            // UserActivity shows the banner popup as a dialog on start, so the latest dialog is
            // that popup.
            Dialog banner = ShadowDialog.getLatestDialog();
            ImageView bannerImage = banner.findViewById(R.id.imgBanner);
            Stand.waitFor(() -> bannerImage.getDrawable() != null);
            snap(banner.getWindow().getDecorView(), "2-banner.png");
            // Lets the popup's five-second timer close it, so the next snapshot shows the main
            // screen behind it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

            GridView grid = user.findViewById(R.id.gridView1);
            // Waits for all six newest cards and for the sixth card's image, the last one to
            // arrive.
            Stand.waitFor(() -> grid.getChildCount() == 6
                    && ((ImageView) grid.getChildAt(5).findViewById(R.id.img_fighter)).getDrawable() != null);
            snap(user.getWindow().getDecorView(), "3-newest.png");

            ((TabLayout) user.findViewById(R.id.tab_layout)).getTabAt(1).select();
            RecyclerView tools = user.findViewById(R.id.recycler_view_main);
            // Waits until the tools list has rows and the icon in its last visible row has loaded.
            Stand.waitFor(() -> tools.getChildCount() > 0 && ((ImageView) tools.getChildAt(tools.getChildCount() - 1)
                    .findViewById(R.id.img_icon_site)).getDrawable() != null);
            // One more second lets the list finish its layout before the snapshot.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            snap(user.getWindow().getDecorView(), "4-useful-tools.png");
        } finally {
            Stand.stop();
        }
    }
}
