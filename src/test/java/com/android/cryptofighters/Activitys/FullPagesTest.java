/*
 * Drives the two detail screens from the extras another screen would send, then checks each label,
 * image and toolbar title against those extras. Images are compared by the drawable resource they
 * were inflated from. Each test then sends feedback through the screen's button to the stub
 * server, using Stand.mail. The fighter test also checks that the toolbar's navigation button
 * finishes the activity.
 */
package com.android.cryptofighters.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cryptofighters.R;
import com.android.cryptofighters.Stand;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullPagesTest {
    /**
     * Stand keeps one static server, so every test stops it here; the next Stand.start then begins
     * with a fresh server and outbox.
     */
    @After
    public void tearDown() {
        Stand.stop();
    }

    /**
     * Reads a TextView's text as a String so it can be compared with a plain extra.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The Robolectric shadow records which resource id a drawable was created from, so an
     * ImageView can be checked against an R.drawable constant.
     */
    private static int resource(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void fighterPageShowsTheFighterAndSendsABuyMessage() throws Exception {
        Stand.start();
        // These are the extras FullFighterActivity reads; "color" picks the buy button's
        // background, which is checked below against the brown material drawable.
        Intent intent = new Intent()
                .putExtra("name", "Viper").putExtra("hash", "#1005").putExtra("general", "General")
                .putExtra("price", "0.25 ETH").putExtra("color", "Brown").putExtra("img", R.drawable.n5_5)
                .putExtra("imgStats", R.drawable.ns_5).putExtra("imgGenes", R.drawable.ng_5);
        FullFighterActivity activity = Robolectric.buildActivity(FullFighterActivity.class, intent).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("#1005", toolbar.getTitle());
        assertEquals("Viper", text(activity, R.id.tvNameFighter));
        assertEquals("General", text(activity, R.id.tvGeneralFighter));
        assertEquals("0.25 ETH", text(activity, R.id.tvFullPrise));
        assertEquals(R.drawable.n5_5, resource(activity, R.id.imgFullFighter));
        assertEquals(R.drawable.ns_5, resource(activity, R.id.imgFullStats));
        assertEquals(R.drawable.ng_5, resource(activity, R.id.imgFullGenes));
        View buy = activity.findViewById(R.id.btnBuy);
        assertEquals(R.drawable.btn_colored_material_brown, shadowOf(buy.getBackground()).getCreatedFromResId());

        // Stand.mail taps the buy button and sends a message through the dialog it opens; it
        // returns the outbox text, which must match MAIL exactly.
        assertEquals(Stand.MAIL, Stand.mail(buy));

        // The toolbar's navigation icon is one of its ImageButton children, so clicking every
        // ImageButton presses it, and that press must finish the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void celebrityPageShowsTheCelebrityAndSendsAMessage() throws Exception {
        Stand.start();
        Intent intent = new Intent()
                .putExtra("name", "Star").putExtra("img", R.drawable.n2_2).putExtra("currentOwner", "Owner: Ann")
                .putExtra("verification", "Verified").putExtra("currentPrice", "1 ETH")
                .putExtra("nextPrice", "2 ETH").putExtra("bio", "Born to fight");
        FullCelebrityActivity activity = Robolectric.buildActivity(FullCelebrityActivity.class, intent).setup().get();
        assertEquals("Star", ((Toolbar) activity.findViewById(R.id.toolbar_full)).getTitle());
        assertEquals(R.drawable.n2_2, resource(activity, R.id.fullImg));
        assertEquals("Owner: Ann", text(activity, R.id.tvFullCurrentOwner));
        assertEquals("Verified", text(activity, R.id.tvFullVerification));
        assertEquals("1 ETH", text(activity, R.id.tvFullCurrentPrice));
        assertEquals("2 ETH", text(activity, R.id.tvFullNextPrice));
        assertEquals("Born to fight", text(activity, R.id.tvFullBio));
        // The test does not fix the divider colour; it only requires that both divider lines share
        // it.
        int color = ((ColorDrawable) activity.findViewById(R.id.lineView).getBackground()).getColor();
        assertEquals(color, ((ColorDrawable) activity.findViewById(R.id.lineView2).getBackground()).getColor());

        assertEquals(Stand.MAIL, Stand.mail(activity.findViewById(R.id.btnGetMoreInf)));
    }
}
