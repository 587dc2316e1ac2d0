/*
 * Drives the team screens of the logged-in app under Robolectric against a stub server. It covers
 * the RSO list with its search and tap-to-call, one RSO's performance charts, and the beat-change
 * requests, which are approved, rejected or opened to see their stores. Each test logs in through
 * Harness, opens a screen from a menu row and waits for the matching server call. It then reads
 * the rows the adapter builds and the state the server kept. The server's date is moved with
 * today(), which has to run before loginToMain, and tearDown clears that date again.
 */
package com.ixdadex.triad.asmomron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.JsonObject;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.dialog.DialogTwoButtonWithTitle;
import com.ixdadex.triad.asmomron.fragment.RSOListFragment;
import com.ixdadex.triad.asmomron.fragment.RsoBeatChangeRequestActionFragment;
import com.ixdadex.triad.asmomron.fragment.RsoPerformanceFragment;
import com.ixdadex.triad.asmomron.fragment.StoreListFragment;
import com.ixdadex.triad.asmomron.utility.ExpandableSearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

/** The team: RSO list and call (R1), one RSO's charts (R2), beat-change requests and their stores (R3). */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    /**
     * Stub server shared by the helpers and tests below; tests read both its recorded calls and
     * its state (beats, requests, sessions).
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = Harness.server();
    }

    @After
    public void tearDown() {
        // Clears any date a test moved, so the next test does not log in on a day left over from
        // this one.
        server.state().today = null;
    }

    /** Moves the server's date (the login's today) before logging in. */
    private void today(LocalDate date) {
        server.state().today = date;
        // The reset comes after the new date is set; callers do both before logging in, so the
        // login sees the moved day.
        server.reset();
    }

    private static View row(ListView list, int position) {
        // Builds the row straight from the adapter with no view to recycle, so its cells can be
        // read whether or not the ListView has laid that row out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if root
        // has no view with that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private ListView team(MainActivity main) {
        Harness.menuRow(main, R.id.team_performance);
        // Index 0 waits for the first rso_list.php call the menu row causes, and only then is the
        // current fragment checked and its listview returned.
        Harness.awaitCall(server, "rso_list.php", 0);
        assertEquals(RSOListFragment.class, Harness.current(main).getClass());
        return Harness.current(main).getView().findViewById(R.id.listview);
    }

    @Test
    public void teamListSearchAndCall() {
        MainActivity main = Harness.loginToMain();
        ListView list = team(main);
        // Three RSOs are seeded; cell c1 of a row holds the name and c2 a number shown as text.
        assertEquals(3, list.getCount());
        assertEquals("Ravi Kumar", text(row(list, 0), R.id.c1));
        assertEquals("2", text(row(list, 0), R.id.c2));

        ExpandableSearchView search = Harness.current(main).getView().findViewById(R.id.expandableSearchView);
        // The second child of the search view is clicked before any text is set, and only then
        // does typing filter the adapter.
        search.getChildAt(1).performClick();
        search.searchEditText.setText("sun");
        // The filter ignores case: lowercase "sun" keeps exactly one of the three rows.
        assertEquals(1, list.getCount());
        View sunita = row(list, 0);
        assertEquals("Sunita Sharma", text(sunita, R.id.c1));
        sunita.findViewById(R.id.c1).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel://9876500012", call.getDataString());
    }

    @Test
    public void rsoPerformanceCharts() {
        MainActivity main = Harness.loginToMain();
        row(team(main), 0).findViewById(R.id.c3).performClick();
        // Cell c3 of the first row opens that RSO's performance screen, and the rso_target.php
        // request carries that row's RSO code.
        StubServer.Request sent = Harness.awaitCall(server, "rso_target.php", 0);
        assertEquals("RSO001", sent.str("rsoCode"));
        assertEquals(RsoPerformanceFragment.class, Harness.current(main).getClass());
        View screen = Harness.current(main).getView();
        assertEquals("Ravi Kumar's Performance", text(screen, R.id.menu));

        BarChart target = screen.findViewById(R.id.targtachv);
        // The chart data arrives after the server answers, so the test polls until it is set
        // before reading any entry.
        Harness.waitUntil("charts", () -> target.getData() != null);
        List<BarEntry> bars = target.getData().getDataSets().get(0).getEntries();
        // Entry 0 of the first data set is the target and entry 2 is this month's order value;
        // entry 1 is not checked.
        assertEquals(200000f, bars.get(0).getY(), 0.01f);
        // This month's orders by RSO001: 5 x 1600.
        assertEquals(8000f, bars.get(2).getY(), 0.01f);
        // The visit and coverage charts are read without a wait, relying on them being filled by
        // the time the target chart is.
        List<BarEntry> visits = ((BarChart) screen.findViewById(R.id.shopvisit)).getData().getDataSets().get(0).getEntries();
        assertEquals(4f, visits.get(0).getY(), 0.01f);
        List<BarEntry> coverage = ((BarChart) screen.findViewById(R.id.storecoverage)).getData().getDataSets().get(0).getEntries();
        // Coverage has exactly two bars, and the first is 2.
        assertEquals(2, coverage.size());
        assertEquals(2f, coverage.get(0).getY(), 0.01f);
    }

    private ListView beatRequests(MainActivity main) {
        Harness.menuRow(main, R.id.beat_calender);
        // The beat-calendar row fetches pending requests with requested_update_group.php; that
        // call is awaited before the fragment is checked.
        Harness.awaitCall(server, "requested_update_group.php", 0);
        assertEquals(RsoBeatChangeRequestActionFragment.class, Harness.current(main).getClass());
        return Harness.current(main).getView().findViewById(R.id.listview);
    }

    /** Taps the action cell of a request row and answers the dialog with its left (Reject) or right (Approve) button. */
    private void decide(MainActivity main, ListView list, int position, boolean approve) {
        // Both counts are taken before the tap, so the waits below match only the calls this
        // decision makes: one approval post, then one refetch of the request list.
        int before = server.calls("requested_update_group.php").size();
        int approvals = server.calls("request_approval.php").size();
        // col6 is the action cell; tapping it shows the two-button dialog that is then read as the
        // latest dialog.
        row(list, position).findViewById(R.id.col6).performClick();
        DialogTwoButtonWithTitle dialog = (DialogTwoButtonWithTitle) ShadowDialog.getLatestDialog();
        assertEquals("You want to approve or reject the request", dialog.tv_title_default.getText().toString());
        (approve ? dialog.bt_right : dialog.bt_left).performClick();
        Harness.awaitCall(server, "request_approval.php", approvals);
        // The refetch after the approval is what shrinks the list, so waiting for it keeps the row
        // checks from reading the old rows.
        Harness.awaitCall(server, "requested_update_group.php", before);
    }

    @Test
    public void approveAndRejectBeatChangeRequests() {
        today(LocalDate.of(2026, 1, 25));
        MainActivity main = Harness.loginToMain();
        ListView list = beatRequests(main);
        // Two pending requests are seeded for this day; a row shows the requested date in col1,
        // the RSO in col3 and the requested group in col5.
        assertEquals(2, list.getCount());
        View first = row(list, 0);
        assertEquals("2026-01-28", text(first, R.id.col1));
        assertEquals("Ravi Kumar", text(first, R.id.col3));
        assertEquals("BG-DEL-02", text(first, R.id.col5));

        decide(main, list, 0, true);
        StubServer.Request sent = server.lastCall("request_approval.php");
        assertEquals("Approved", sent.str("status"));
        assertEquals("BG-DEL-02", sent.str("group"));
        // The refreshed list arrives asynchronously, so the test polls: 2 requests less the
        // approved one leaves 1.
        Harness.waitUntil("one request left", () -> list.getCount() == 1);
        assertEquals("Sunita Sharma", text(row(list, 0), R.id.col3));
        // Approving rewrites the RSO's planned beat for the requested date on the server; if no
        // beat matched, beat stays null and the check below throws NullPointerException.
        JsonObject beat = null;
        for (JsonObject b : server.state().beats) {
            if (b.get("rso_code").getAsString().equals("RSO001") && b.get("date").getAsString().equals("2026-01-28")) beat = b;
        }
        assertEquals("BG-DEL-02", beat.get("beat_group").getAsString());

        // The remaining request, now at position 0, is rejected.
        decide(main, list, 0, false);
        assertEquals("Rejected", server.lastCall("request_approval.php").str("status"));
        Harness.waitUntil("no request left", () -> list.getCount() == 0);
        // A rejected request stays in the server's list with status Rejected instead of being
        // removed; it is found by its own requested date.
        assertEquals("Rejected", State.find(server.state().beatRequests, "date", "2026-01-27").get("status").getAsString());
        // Once no rows are left, the fragment says so in a snackbar.
        assertTrue(Harness.snackbars(main).contains("No pending request"));
    }

    @Test
    public void requestedBeatsStores() {
        today(LocalDate.of(2026, 1, 25));
        MainActivity main = Harness.loginToMain();
        // Tapping the group cell (col5) lists that group's stores for that RSO through
        // list_pjp.php, sending both the group and the RSO code.
        row(beatRequests(main), 0).findViewById(R.id.col5).performClick();
        StubServer.Request sent = Harness.awaitCall(server, "list_pjp.php", 0);
        assertEquals("BG-DEL-02", sent.str("group"));
        assertEquals("RSO001", sent.str("rsoCode"));
        assertEquals(StoreListFragment.class, Harness.current(main).getClass());
        ListView stores = Harness.current(main).getView().findViewById(R.id.listview);
        // Two stores are seeded for the group; c1 holds the store name.
        Harness.waitUntil("stores", () -> stores.getCount() == 2);
        assertEquals("City Care Pharmacy", text(row(stores, 0), R.id.c1));
        assertEquals("Karol Bagh", text(row(stores, 1), R.id.c3));
    }

    @Test
    public void beatCalendarIsClosedOnThe24thAndOpenOnTheLastDay() {
        today(LocalDate.of(2026, 1, 24));
        MainActivity main = Harness.loginToMain();
        Harness.menuRow(main, R.id.beat_calender);
        // The day before the 25th, the menu row only shows a toast, and no request fetch is made.
        assertEquals("This section will be enable on 25th of this month.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.calls("requested_update_group.php").isEmpty());
        // Finishing the activity and idling the main looper tears it down before the second login
        // on a new date.
        main.finish();
        shadowOf(Looper.getMainLooper()).idle();
        today(LocalDate.of(2026, 1, 31));
        // The last day of the month is open too; beatRequests itself checks the fetch and the
        // fragment.
        beatRequests(Harness.loginToMain());
    }

    @Test
    public void expiredSessionEmptiesTheRequestsAndSaysSo() {
        today(LocalDate.of(2026, 1, 25));
        ListView list = beatRequests(Harness.loginToMain());
        assertEquals(2, list.getCount());
        // With the sessions cleared, the server no longer accepts the token on the next fetch.
        server.state().sessions.clear();
        // getDataFromServer is static and is called directly; this is the second
        // requested_update_group.php call, so index 1 is awaited.
        RsoBeatChangeRequestActionFragment.getDataFromServer(); // as on resume
        Harness.awaitCall(server, "requested_update_group.php", 1);
        Harness.waitUntil("requests emptied", () -> list.getCount() == 0);
        // An expired session empties the list and also shows a dialog with the message.
        assertEquals("Session expired. Please login again.", Harness.text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
    }

    @Test
    public void decisionThatCannotBeSentSaysSo() {
        today(LocalDate.of(2026, 1, 25));
        MainActivity main = Harness.loginToMain();
        ListView list = beatRequests(main);
        row(list, 0).findViewById(R.id.col6).performClick();
        // The dialog is answered while the network is down, so the approval never reaches the
        // server: a snackbar reports it and no request_approval.php call is recorded.
        Harness.networkDown(() -> ((DialogTwoButtonWithTitle) ShadowDialog.getLatestDialog()).bt_right.performClick());
        Harness.snackbar(main, "Server Error,Try Again");
        assertTrue(server.calls("request_approval.php").isEmpty());
    }
}
