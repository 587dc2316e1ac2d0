/*
 * Robolectric tests of the beat tab. They cover distributor and office visits being logged and
 * counted, and a picked distributor being dropped when its field is retyped. They also check that
 * no stale list is offered when it can't reload. Updating a distributor without coordinates is
 * tested with a GPS fix and photo, including a failed upload, a held-back fix and location denied
 * for good. Most tests place the device with Harness.locate, log in, and open the tab through
 * openBeatTab. They then drive views and check the stub server's recorded calls and stored state.
 */
package com.ixdadex.triad.asmomron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;


import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.JsonObject;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.fragment.BeatOptionsFragment;
import com.ixdadex.triad.asmomron.fragment.LatLongUpdateDistriADFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;
import stubserver.StubServer;

/** B1–B3, B5: visits logged from the beat tab, a distributor's details and GPS updated, the beat plan pager. */
@RunWith(RobolectricTestRunner.class)
public class BeatTest {

    private StubServer server;
    /**
     * Set by each test that logs in, either directly or through beatTabAt, after the device has
     * been located.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        server = Harness.server();
        // Runs before every test; tests that need a position call Harness.locate afterwards,
        // before logging in.
        Harness.noFixYet();
    }

    /** Logs in at the given place and opens the beat tab once its distributor list has arrived. */
    static BeatOptionsFragment openBeatTab(StubServer server, MainActivity main) {
        // Counting the earlier distributor_list.php calls lets awaitCall wait for the one this
        // opening triggers rather than a previous one.
        int before = server.calls("distributor_list.php").size();
        Harness.tab(main, R.id.navigation_beat);
        BeatOptionsFragment beat = Harness.screen(main, BeatOptionsFragment.class);
        Harness.awaitCall(server, "distributor_list.php", before);
        // listDistri is static on the fragment. Waiting until it holds entries means the reply was
        // handled before the test clicks anything.
        Harness.waitUntil("distributors listed", () -> !BeatOptionsFragment.listDistri.isEmpty());
        return beat;
    }

    @Test
    public void distributorVisitWithinRangeIsLoggedAndCounted() {
        Harness.locate(28.5360, 77.2735); // about 60 m from Delhi Medical Distributors (DIS001)
        main = Harness.loginToMain();
        Harness.framesOnTime();
        View v = openBeatTab(server, main).getView();

        v.findViewById(R.id.tile_dv).performClick();
        v.findViewById(R.id.dv).performClick();
        // The first suggestion is DIS001; once picked, the field shows the name and code joined by
        // " - ".
        Harness.pickSuggestion(v.findViewById(R.id.tv_ac), 0);
        assertEquals("Delhi Medical Distributors - DIS001",
                ((AutoCompleteTextView) v.findViewById(R.id.tv_ac)).getText().toString());
        Harness.type(v, R.id.et_visit_action_point, "Checked BPM stock and pending claims");
        int before = server.calls("visits.php").size();
        v.findViewById(R.id.button_submit_2).performClick();

        StubServer.Request r = Harness.awaitCall(server, "visits.php", before);
        assertEquals("Distributor", r.str("visit_type"));
        assertEquals("DIS001", r.str("distributor_code"));
        assertEquals("Checked BPM stock and pending claims", r.str("remarks"));
        Harness.snackbar(main, "Visit logged successfully");
        // After a logged visit the form goes back to its entity prompt.
        assertEquals("Select Entity that you are visiting", ((TextView) v.findViewById(R.id.typee)).getText().toString());

        // The dashboard's visit chart now counts two distributor visits this month (one seeded).
        before = server.calls("dashboard.php").size();
        Harness.tab(main, R.id.navigation_home);
        Harness.awaitCall(server, "dashboard.php", before);
        // The chart is filled after the dashboard reply, so each poll settles pending work. The
        // first entry of the first data set is the distributor visit count.
        Harness.waitUntil("two distributor visits charted", () -> {
            Harness.settle();
            BarChart chart = main.findViewById(R.id.barchart1);
            return chart != null && chart.getData() != null
                    && chart.getData().getDataSets().get(0).getEntries().get(0).getY() == 2f;
        });
    }

    /** Logs in located here and opens the beat tab. */
    private View beatTabAt(double latitude, double longitude) {
        Harness.locate(latitude, longitude);
        main = Harness.loginToMain();
        Harness.framesOnTime();
        return openBeatTab(server, main).getView();
    }

    @Test
    public void distributorEditedAfterPickingIsNotSent() {
        View v = beatTabAt(28.5360, 77.2735);
        v.findViewById(R.id.tile_dv).performClick();
        v.findViewById(R.id.dv).performClick();
        Harness.pickSuggestion(v.findViewById(R.id.tv_ac), 0);
        // Retyping the field after a pick discards the pick: submit toasts Select Visit and sends
        // no visits.php call.
        Harness.type(v, R.id.tv_ac, "Delhi Medical");
        Harness.type(v, R.id.et_visit_action_point, "Checked stock");
        v.findViewById(R.id.button_submit_2).performClick();
        Harness.toast("Select Visit");
        assertEquals(0, server.calls("visits.php").size());
    }

    @Test
    public void noDistributorIsOfferedWhileTheListReloads() {
        View v = beatTabAt(28.5360, 77.2735);
        v.findViewById(R.id.tile_sv).performClick();
        ((com.ixdadex.triad.asmomron.dialog.DialogTwoButtonWithTitle) ShadowDialog.getLatestDialog()).bt_left.performClick();
        // isNetworkConnected is a static flag, so this affects every screen for the rest of the
        // test.
        MainActivity.isNetworkConnected = false; // back on the beat tab, its list can't be reloaded
        Harness.screen(main, com.ixdadex.triad.asmomron.fragment.AttendanceFragment.class).getView().findViewById(R.id.bac).performClick();
        Harness.screen(main, BeatOptionsFragment.class);
        v.findViewById(R.id.tile_dv).performClick();
        v.findViewById(R.id.dv).performClick();
        // With no reload possible, the suggestion adapter must be empty instead of holding the
        // list loaded before.
        assertEquals(0, ((AutoCompleteTextView) v.findViewById(R.id.tv_ac)).getAdapter().getCount());
    }

    @Test
    public void officeVisitIsLogged() {
        Harness.locate(28.5677, 77.2433);
        main = Harness.loginToMain();
        Harness.framesOnTime();
        View v = openBeatTab(server, main).getView();

        v.findViewById(R.id.tile_of).performClick();
        ((Spinner) v.findViewById(R.id.spinner_other)).setSelection(2);
        Harness.settle();
        Harness.type(v, R.id.et_remarks34, "Monthly review with the RSM");
        int before = server.calls("visits.php").size();
        v.findViewById(R.id.button_submit_34).performClick();

        StubServer.Request r = Harness.awaitCall(server, "visits.php", before);
        assertEquals("office", r.str("visit_type"));
        assertEquals("Monthly review with the RSM", r.str("remarks"));
        Harness.snackbar(main, "Visit logged successfully");
        // The stub appends visits in order, so the last entry is this submission, recorded under
        // ASM001.
        JsonObject logged = server.state().visits.get(server.state().visits.size() - 1);
        assertEquals("office", State.str(logged, "type"));
        assertEquals("ASM001", State.str(logged, "rso_code"));
    }

    /** NCR Health Supplies (DIS002) has no coordinates yet: picking it, first of the list typed "NCR" leaves, opens its update screen. */
    private View openDistributorUpdate(View v) {
        v.findViewById(R.id.tile_dv).performClick();
        v.findViewById(R.id.dv).performClick();
        AutoCompleteTextView field = v.findViewById(R.id.tv_ac);
        // Focus comes first so that setting the text starts filtering. The wait covers
        // AutoCompleteTextView's asynchronous filter, after which only DIS002 remains.
        field.requestFocus();
        field.setText("NCR");
        Harness.waitUntil("list filtered", () -> field.getAdapter().getCount() == 1);
        Harness.pickSuggestion(field, 0);
        return Harness.screen(main, LatLongUpdateDistriADFragment.class).getView();
    }

    @Test
    public void distributorWithoutCoordinatesIsUpdatedWithGpsAndPhoto() {
        Harness.locate(28.6270, 77.3780);
        Harness.cameraPresent();
        main = Harness.loginToMain();
        Harness.framesOnTime();
        View v = openBeatTab(server, main).getView();
        // Location listeners registered before the update screen opens. The same count at the end
        // means the screen removed the ones it added.
        int listening = Harness.listeners().size();
        LatLongUpdateDistriADFragment.Companion.setLatitude(19.0760); // left from an update in another city
        LatLongUpdateDistriADFragment.Companion.setLongitude(72.8777);
        View u = openDistributorUpdate(v);
        assertEquals("Distributor Update", ((TextView) u.findViewById(R.id.Menu)).getText().toString());
        assertEquals("NCR Health Supplies", ((TextView) u.findViewById(R.id.et_distri_name)).getText().toString());

        u.findViewById(R.id.distri_image).performClick();
        Harness.takePhoto(main);
        assertEquals("Selfie Taken", ((TextView) u.findViewById(R.id.distri_image)).getText().toString());
        // The upload fails; the retry offered is closed and the mobile corrected before sending again.
        Harness.networkDown(() -> u.findViewById(R.id.float_next).performClick());
        Harness.waitUntil("retry offered", () -> {
            Harness.settle();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.yes) != null;
        });
        // Cancelling closes the retry dialog without retrying, so the next send is the one counted
        // below.
        ShadowDialog.getLatestDialog().cancel();
        Harness.type(u, R.id.et_mobile, "9820000099");
        int before = server.calls("update_distributor_ad.php").size();
        u.findViewById(R.id.float_next).performClick();

        StubServer.Request r = Harness.awaitCall(server, "update_distributor_ad.php", before);
        assertEquals("DIS002", r.str("dis_code"));
        assertEquals("dis", r.str("type"));
        // The photo must arrive as a non-empty multipart file part named image.
        assertTrue(r.files().get("image").data().length > 0);
        Harness.toast("Distributor updated successfully");
        Harness.screen(main, BeatOptionsFragment.class);
        JsonObject dis = State.find(server.state().distributors, "distributor_code", "DIS002");
        // The stored latitude must be the located 28.6270, within 1e-6, not the 19.0760 left in
        // the static.
        assertEquals(28.6270, Double.parseDouble(State.str(dis, "latitude")), 1e-6);
        assertEquals("9820000099", State.str(dis, "mobile"));
        assertEquals(listening, Harness.listeners().size());
    }

    @Test
    public void distributorUpdateTakesNoMockFix() {
        // With the extra true flag, the update must be held back with the GPS waiting toast, and
        // nothing is sent.
        Harness.locate(28.6270, 77.3780, true);
        Harness.cameraPresent();
        main = Harness.loginToMain();
        Harness.framesOnTime();
        View u = openDistributorUpdate(openBeatTab(server, main).getView());
        u.findViewById(R.id.distri_image).performClick();
        Harness.takePhoto(main);
        u.findViewById(R.id.float_next).performClick();
        Harness.toast("GPS taking time to fetch location");
        assertEquals(0, server.calls("update_distributor_ad.php").size());
    }

    @Test
    public void distributorUpdateAsksNoMoreOnceLocationIsDeniedForGood() {
        View v = beatTabAt(28.6270, 77.3780);
        // With fine location denied, opening the update screen records a permission request.
        shadowOf((android.app.Application) Harness.app()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        openDistributorUpdate(v);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Answering request code 1 with -1, which is PERMISSION_DENIED, must not start another
        // request: the last recorded request stays the same object.
        Harness.current(main).onRequestPermissionsResult(1, asked.requestedPermissions, new int[] {-1});
        assertSame(asked, shadowOf(main).getLastRequestedPermission());
    }
}
