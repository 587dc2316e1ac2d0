/*
 * Checks the main screen's navigation and two menu screens under Robolectric against the stub
 * server. One test walks the bottom tabs and each menu row, pairing every row id with the fragment
 * class it must open. The notification tests open the list through notifications(), which waits
 * for the rows and lays the RecyclerView out so its children exist. The last test hands a local
 * JPEG to the image viewer and polls until the loaded bitmap appears.
 */
package com.ixdadex.triad.asmomron;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.fragment.BeatOptionsFragment;
import com.ixdadex.triad.asmomron.fragment.BeatTracker;
import com.ixdadex.triad.asmomron.fragment.CreateStoreFragment;
import com.ixdadex.triad.asmomron.fragment.Dashboardmainfragment;
import com.ixdadex.triad.asmomron.fragment.ImagesViewFragment;
import com.ixdadex.triad.asmomron.fragment.MenuFragment;
import com.ixdadex.triad.asmomron.fragment.NotificationFragment;
import com.ixdadex.triad.asmomron.fragment.ProductFragment;
import com.ixdadex.triad.asmomron.fragment.RSOListFragment;
import com.ixdadex.triad.asmomron.fragment.StoreMasterFragment;
import com.ixdadex.triad.asmomron.fragment.SupportViewTicketFragment;
import com.ixdadex.triad.asmomron.fragment.ViewProfileFragment;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.TouchImageView;

import org.junit.Before;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Stub backend. One test adds a message to its notification state before logging in.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = Harness.server();
    }

    @Test
    public void tabsAndMenuRowsOpenTheirScreensAndBackReselectsTheTab() {
        MainActivity main = Harness.loginToMain();
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        main.findViewById(R.id.navigation_store).performClick();
        assertEquals(StoreMasterFragment.class, Harness.current(main).getClass());
        main.findViewById(R.id.navigation_beat).performClick();
        assertEquals(BeatOptionsFragment.class, Harness.current(main).getClass());
        main.findViewById(R.id.navigation_menu).performClick();
        assertEquals(MenuFragment.class, Harness.current(main).getClass());
        // Back from the menu returns to the beat options screen and moves the bottom bar's
        // selection back to the beat tab.
        main.onBackPressed();
        assertEquals(BeatOptionsFragment.class, Harness.current(main).getClass());
        assertEquals(R.id.navigation_beat, navigation.getSelectedItemId());
        // rows and screens are parallel arrays: each row id must open the fragment class at the
        // same index, so the two arrays change together.
        int[] rows = {R.id.profile_view, R.id.product_master, R.id.notifications, R.id.support,
                R.id.team_performance, R.id.beat_tracker, R.id.nav_create_store, R.id.nav_beat_plan};
        Class<?>[] screens = {ViewProfileFragment.class, ProductFragment.class, NotificationFragment.class,
                SupportViewTicketFragment.class, RSOListFragment.class, BeatTracker.class, CreateStoreFragment.class,
                BeatOptionsFragment.class};
        for (int i = 0; i < rows.length; i++) {
            Harness.menuRow(main, rows[i]);
            assertEquals(screens[i], Harness.current(main).getClass());
        }
        // Going home shows the dashboard with an empty back stack, even after the eight menu
        // screens opened above.
        main.findViewById(R.id.navigation_home).performClick();
        assertEquals(Dashboardmainfragment.class, Harness.current(main).getClass());
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** The notifications screen from the menu, laid out once its rows have arrived. */
    private RecyclerView notifications(MainActivity main, int rows) {
        Harness.menuRow(main, R.id.notifications);
        Harness.awaitCall(server, "notification_list.php", 0);
        RecyclerView list = Harness.current(main).getView().findViewById(R.id.my_recycler_view);
        Harness.waitUntil("rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        // A RecyclerView creates child views only when it is laid out. Without measure and layout,
        // getChildAt would return null in the tests.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    @Test
    public void notificationsListTheServersMessagesNewestFirst() {
        RecyclerView list = notifications(Harness.loginToMain(), 3);
        assertEquals("Beat Plan", Harness.text(list.getChildAt(0).findViewById(R.id.firstLine)));
        assertEquals("Please review this week's beat plan.", Harness.text(list.getChildAt(0).findViewById(R.id.secondLine)));
        // Opening the list resets the stored notification count to "0".
        assertEquals("0", PreferenceConfigration.getPreference("NotiCount"));
    }

    @Test
    public void aDaysLabelHeadsOnlyItsFirstRowWhenRowsAreBoundAgain() {
        JsonObject early = new JsonObject();
        early.addProperty("title", "Reminder");
        early.addProperty("message", "Visit two stores today.");
        // Dated today at 07:00, the added message brings the list to four rows.
        early.addProperty("date_time", server.state().today() + " 07:00:00");
        server.state().notifications.add(early);
        RecyclerView list = notifications(Harness.loginToMain(), 4);
        // Scrolling back up binds a row again after the rows below it.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // A fresh holder bound at position 1 after the other rows must keep its day label hidden,
        // because only a day's first row shows the label.
        RecyclerView.ViewHolder again = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(again, 1);
        assertEquals(View.GONE, again.itemView.findViewById(R.id.date_tv).getVisibility());
    }

    @Test
    public void imageViewerShowsTheAttachmentFullScreen() {
        MainActivity main = Harness.loginToMain();
        // The picture is written to the downloads folder and passed as a file URI under image_url.
        File picture = Harness.jpeg(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "ticket.jpg"));
        Bundle args = new Bundle();
        args.putString("image_url", Uri.fromFile(picture).toString());
        ImagesViewFragment viewer = new ImagesViewFragment();
        viewer.setArguments(args);
        main.replaceFragment(viewer, true, "Image_view", "Image_view");
        TouchImageView image = Harness.current(main).getView().findViewById(R.id.iv_image);
        // Picasso hands its results on in batches, after a delay on the main looper.
        Harness.waitUntil("picture", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            return image.getDrawable() instanceof BitmapDrawable;
        });
        // A bitmap 64 pixels wide shows that the decoded file reached the view.
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertTrue(Harness.current(main) instanceof ImagesViewFragment);
    }
}
