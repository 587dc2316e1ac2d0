package com.ixdadex.triad.asmomron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.JsonObject;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.fragment.BeatOptionsFragment;
import com.ixdadex.triad.asmomron.fragment.LatLongUpdateDistriADFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;
import stubserver.StubServer;

/** B1–B3, B5: visits logged from the beat tab, a distributor's details and GPS updated, the beat plan pager. */
@RunWith(RobolectricTestRunner.class)
public class BeatTest {

    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = Harness.server();
        Harness.noFixYet();
    }

    /** Logs in at the given place and opens the beat tab once its distributor list has arrived. */
    static BeatOptionsFragment openBeatTab(StubServer server, MainActivity main) {
        int before = server.calls("distributor_list.php").size();
        Harness.tab(main, R.id.navigation_beat);
        BeatOptionsFragment beat = Harness.screen(main, BeatOptionsFragment.class);
        Harness.awaitCall(server, "distributor_list.php", before);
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
        assertEquals("Select Entity that you are visiting", ((TextView) v.findViewById(R.id.typee)).getText().toString());

        // The dashboard's visit chart now counts two distributor visits this month (one seeded).
        before = server.calls("dashboard.php").size();
        Harness.tab(main, R.id.navigation_home);
        Harness.awaitCall(server, "dashboard.php", before);
        Harness.waitUntil("two distributor visits charted", () -> {
            Harness.settle();
            BarChart chart = main.findViewById(R.id.barchart1);
            return chart != null && chart.getData() != null
                    && chart.getData().getDataSets().get(0).getEntries().get(0).getY() == 2f;
        });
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
        JsonObject logged = server.state().visits.get(server.state().visits.size() - 1);
        assertEquals("office", State.str(logged, "type"));
        assertEquals("ASM001", State.str(logged, "rso_code"));
    }

    @Test
    public void distributorWithoutCoordinatesIsUpdatedWithGpsAndPhoto() {
        Harness.locate(28.6270, 77.3780);
        Harness.cameraPresent();
        main = Harness.loginToMain();
        Harness.framesOnTime();
        View v = openBeatTab(server, main).getView();

        // NCR Health Supplies (DIS002) has no coordinates yet: picking it, first of the list typed
        // "NCR" leaves, opens its update screen.
        v.findViewById(R.id.tile_dv).performClick();
        v.findViewById(R.id.dv).performClick();
        AutoCompleteTextView field = v.findViewById(R.id.tv_ac);
        field.requestFocus();
        field.setText("NCR");
        Harness.waitUntil("list filtered", () -> field.getAdapter().getCount() == 1);
        Harness.pickSuggestion(field, 0);
        Fragment update = Harness.screen(main, LatLongUpdateDistriADFragment.class);
        View u = update.getView();
        assertEquals("Distributor Update", ((TextView) u.findViewById(R.id.Menu)).getText().toString());
        assertEquals("NCR Health Supplies", ((TextView) u.findViewById(R.id.et_distri_name)).getText().toString());

        u.findViewById(R.id.distri_image).performClick();
        Harness.takePhoto(main);
        assertEquals("Selfie Taken", ((TextView) u.findViewById(R.id.distri_image)).getText().toString());
        Harness.type(u, R.id.et_mobile, "9820000099");
        int before = server.calls("update_distributor_ad.php").size();
        u.findViewById(R.id.float_next).performClick();

        StubServer.Request r = Harness.awaitCall(server, "update_distributor_ad.php", before);
        assertEquals("DIS002", r.str("dis_code"));
        assertEquals("dis", r.str("type"));
        assertTrue(r.files().get("image").data().length > 0);
        Harness.toast("Distributor updated successfully");
        Harness.screen(main, BeatOptionsFragment.class);
        JsonObject dis = State.find(server.state().distributors, "distributor_code", "DIS002");
        assertEquals(28.6270, Double.parseDouble(State.str(dis, "latitude")), 1e-6);
        assertEquals("9820000099", State.str(dis, "mobile"));
    }
}
