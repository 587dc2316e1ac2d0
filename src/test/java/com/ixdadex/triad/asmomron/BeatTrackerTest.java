/*
 * Drives the beat tracker end to end against the stub server: the menu tab opens the group list, a
 * group's cell opens its stores, a pause and resume of that screen refetches them, and back, a
 * row's delete cell, a remark and the dialog's right button remove the group. Each step counts a
 * script's recorded calls first and then waits for one more, so it reads the request the step just
 * caused. Frames are paused in setUp, so every wait settles the looper before it checks an adapter
 * count.
 */
package com.ixdadex.triad.asmomron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.dialog.DialogRemarks;
import com.ixdadex.triad.asmomron.fragment.BeatTracker;
import com.ixdadex.triad.asmomron.fragment.MenuFragment;
import com.ixdadex.triad.asmomron.fragment.StoreListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;
import stubserver.StubServer;

/** B4: the beat tracker from the menu: the RSOs' beat groups, a group's stores, deleting a beat with remarks. */
@RunWith(RobolectricTestRunner.class)
public class BeatTrackerTest {

    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = Harness.server();
        main = Harness.loginToMain();
        // With the choreographer paused, frames run only when settle moves time on, so each wait
        // below calls settle before it checks a count.
        Harness.framesOnTime();
    }

    /** Opens the beat tracker from the menu tab once its list has arrived. */
    static ListView openTracker(StubServer server, MainActivity main, int rows) {
        Harness.tab(main, R.id.navigation_menu);
        // The count taken before the tap lets awaitCall wait for a call newer than any earlier
        // one, and awaitCall also asserts it went over https.
        int before = server.calls("rso_group_list_pjp.php").size();
        Harness.screen(main, MenuFragment.class).getView().findViewById(R.id.beat_tracker).performClick();
        ListView list = Harness.screen(main, BeatTracker.class).getView().findViewById(R.id.listview);
        Harness.awaitCall(server, "rso_group_list_pjp.php", before);
        // Time moves on: the answer's rows reach the list in a task a pending frame holds back.
        Harness.waitUntil(rows + " beat groups", () -> {
            Harness.settle();
            return list.getAdapter().getCount() == rows;
        });
        // One more settle after the count matches lets the pending layout finish before callers
        // read rows.
        Harness.settle();
        return list;
    }

    @Test
    public void beatGroupsListTheirStoresAndABeatIsDeleted() {
        ListView list = openTracker(server, main, 3);
        // Harness.row builds the row from the adapter with no recycled view, so its click
        // listeners are there even if the ListView has not laid it out.
        View row = Harness.row(list, 0);
        assertEquals("Ravi Kumar", ((TextView) row.findViewById(R.id.c1)).getText().toString());
        assertEquals("BG-DEL-01", ((TextView) row.findViewById(R.id.c2)).getText().toString());

        int before = server.calls("list_pjp.php").size();
        // Tapping the group cell opens StoreListFragment, which sends list_pjp.php with the
        // group's RSO code.
        row.findViewById(R.id.c2).performClick();
        ListView stores = Harness.screen(main, StoreListFragment.class).getView().findViewById(R.id.listview);
        StubServer.Request r = Harness.awaitCall(server, "list_pjp.php", before);
        assertEquals("RSO001", r.str("rsoCode"));
        // The rows reach the list on the UI thread, after the frame pending there.
        Harness.waitUntil("the group's stores", () -> { Harness.settle(); return stores.getAdapter().getCount() == 2; });
        View store = stores.getAdapter().getView(0, null, stores);
        assertEquals("Sharma Medicos", ((TextView) store.findViewById(R.id.c1)).getText().toString());

        // The user leaves the screen and comes back: the refetch's rows reach the list as they change.
        StoreListFragment shown = Harness.screen(main, StoreListFragment.class);
        // Dropping the fragment to STARTED and raising it back to RESUMED pauses and resumes it
        // without rebuilding its views, which makes the screen fetch its stores again.
        main.getSupportFragmentManager().beginTransaction().setMaxLifecycle(shown, Lifecycle.State.STARTED).commitNow();
        main.getSupportFragmentManager().beginTransaction().setMaxLifecycle(shown, Lifecycle.State.RESUMED).commitNow();
        // The ListView's own count equals its adapter's, so the list has been told of every change
        // the adapter made.
        assertEquals(stores.getAdapter().getCount(), stores.getCount());
        Harness.waitUntil("the stores again", () -> { Harness.settle(); return stores.getCount() == 2; });

        main.onBackPressed();
        Harness.screen(main, BeatTracker.class);
        Harness.waitUntil("groups again", () -> {
            Harness.settle();
            return list.getAdapter().getCount() == 3;
        });
        // The third row's c3 cell opens a DialogRemarks for that row's group.
        Harness.row(list, 2).findViewById(R.id.c3).performClick();
        DialogRemarks remarks = (DialogRemarks) ShadowDialog.getLatestDialog();
        remarks.et_remarks.setText("RSO on leave today");
        // Both counts are taken before confirming, since a delete is followed by a fresh group
        // list request.
        before = server.calls("delete_rso_pjp.php").size();
        int lists = server.calls("rso_group_list_pjp.php").size();
        remarks.bt_right.performClick();
        r = Harness.awaitCall(server, "delete_rso_pjp.php", before);
        assertEquals("BG-NOI-01", r.str("group"));
        assertEquals("RSO on leave today", r.str("remarks"));
        Harness.awaitCall(server, "rso_group_list_pjp.php", lists);
        Harness.waitUntil("group gone", () -> {
            Harness.settle();
            return list.getAdapter().getCount() == 2;
        });
        // Besides the list shrinking from 3 rows to 2, the group is gone from the server's stored
        // beats.
        assertNull(State.find(server.state().beats, "beat_group", "BG-NOI-01"));
    }
}
