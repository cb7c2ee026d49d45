/*
 * Checks UserActivity's two tabs. The newest tab always shows six bundled fighter cards; tapping a
 * card opens FullFighterActivity with that fighter's details. When the splash's extras are
 * present, cell 2 becomes the server's banner. The tools tab fills its RecyclerView from the
 * server's settings and stays without an adapter when the settings request fails.
 */
package com.android.cryptofighters.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.cryptofighters.Activitys.FullFighterActivity;
import com.android.cryptofighters.Activitys.MainActivityTest;
import com.android.cryptofighters.Activitys.UserActivity;
import com.android.cryptofighters.R;
import com.android.cryptofighters.Stand;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    @After
    public void tearDown() {
        Stand.stop();
    }

    /**
     * Clicks the grid cell at the given position and returns the intent that click started.
     */
    private static Intent tap(UserActivity activity, GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newestTabShowsSixFightersAndOpensOne() throws Exception {
        // Without a server or splash extras, the grid still shows the six bundled fighters.
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridView1);
        Stand.waitFor(() -> grid.getChildCount() == 6);
        View card = grid.getChildAt(3);
        assertEquals("#1004", ((TextView) card.findViewById(R.id.tvName)).getText().toString());
        // The card's second line combines the general with the level.
        assertEquals("General · Lv. 1", ((TextView) card.findViewById(R.id.tvGeneral)).getText().toString());
        ImageView image = card.findViewById(R.id.img_fighter);
        Stand.waitFor(() -> image.getDrawable() != null);

        // The fourth card's extras carry its name, price, colour and the three drawable ids that
        // FullFighterActivity shows.
        Intent fighter = tap(activity, grid, 3);
        assertEquals(FullFighterActivity.class.getName(), fighter.getComponent().getClassName());
        assertEquals("Thunder", fighter.getStringExtra("name"));
        assertEquals("#1004", fighter.getStringExtra("hash"));
        assertEquals("General", fighter.getStringExtra("general"));
        assertEquals("0.20 ETH", fighter.getStringExtra("price"));
        assertEquals("Green", fighter.getStringExtra("color"));
        assertEquals(R.drawable.n4_4, fighter.getIntExtra("img", 0));
        assertEquals(R.drawable.ns_4, fighter.getIntExtra("imgStats", 0));
        assertEquals(R.drawable.ng_4, fighter.getIntExtra("imgGenes", 0));
    }

    @Test
    public void withAStatusCellTwoIsTheServersBanner() throws Exception {
        // Coming through the splash gives UserActivity a status, and with it the grid puts the
        // server's banner in cell 2.
        Stand.start();
        UserActivity activity = Robolectric.buildActivity(UserActivity.class, MainActivityTest.splash()).setup().get();
        GridView grid = activity.findViewById(R.id.gridView1);
        Stand.waitFor(() -> grid.getChildCount() == 6);
        // Cell 2 is a bare ImageView here, not a fighter card.
        ImageView banner = (ImageView) grid.getChildAt(2);
        Stand.waitFor(() -> banner.getDrawable() != null);

        // Tapping the banner opens the settings' first site URL, while cell 0 keeps opening a
        // fighter.
        Intent site = tap(activity, grid, 2);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://server.example/cat1", site.getDataString());
        Intent fighter = tap(activity, grid, 0);
        assertEquals("Iron Fist", fighter.getStringExtra("name"));
        assertEquals("#1001", fighter.getStringExtra("hash"));

        ListAdapter cells = grid.getAdapter();
        // The adapter checks the type of a recycled view. Given a fighter card, position 2 still
        // returns a banner view with id imgBan; given the banner, position 3 still returns a
        // fighter card.
        assertEquals(R.id.imgBan, cells.getView(2, grid.getChildAt(0), grid).getId());
        assertEquals("#1004", ((TextView) cells.getView(3, banner, grid).findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void usefulToolsTabListsTheServersTools() throws Exception {
        Stand.start();
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view_main);
        // The shipped settings list three tools, and the second row shows the Wallet entry.
        Stand.waitFor(() -> list.getChildCount() == 3);
        View row = list.getChildAt(1);
        assertEquals("Wallet", ((TextView) row.findViewById(R.id.tvCaption)).getText().toString());
        assertEquals("http://server.example/tools/wallet", ((TextView) row.findViewById(R.id.tvAddress)).getText().toString());
        ImageView icon = row.findViewById(R.id.img_icon_site);
        Stand.waitFor(() -> icon.getDrawable() != null);
        // Tapping a row opens its URL with ACTION_VIEW.
        row.performClick();
        Intent tool = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tool.getAction());
        assertEquals("http://server.example/tools/wallet", tool.getDataString());
    }

    @Test
    public void usefulToolsTabStaysEmptyOnAnErrorAnswer() throws Exception {
        // A null edit leaves the server without settings, so it answers the request with an error.
        Stand.start(json -> null);
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view_main);
        Stand.settle();
        // On that error answer no adapter is ever set on the list.
        assertNull(list.getAdapter());
    }
}
