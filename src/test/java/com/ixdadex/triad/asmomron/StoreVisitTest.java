/*
 * Checks check-in at ST1001 and the store-visit hub's screens against a stub server under
 * Robolectric. setUp logs in with a location and a camera set but does not check in; each test
 * calls checkInAtStore itself. Tests click through fragments, wait for the endpoint call that
 * follows, and check the request fields and the stub's state, reading the store's open visit
 * through openVisit. The completion test settles merchandise, order logging, inventory and MOM in
 * turn, then checks that mark_complete.php closes the visit and restarts MainActivity.
 */
package com.ixdadex.triad.asmomron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.dialog.DialogRemarks;
import com.ixdadex.triad.asmomron.fragment.StoreAddMom;
import com.ixdadex.triad.asmomron.fragment.StoreMerchandiseFragment;
import com.ixdadex.triad.asmomron.fragment.StorePerformanceFragment;
import com.ixdadex.triad.asmomron.fragment.StoreVisitFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;
import stubserver.StubServer;

/** V1–V5: check in at a store with GPS and photo, the store-visit hub and its screens, mark complete. */
@RunWith(RobolectricTestRunner.class)
public class StoreVisitTest {

    /**
     * Stub backend; its call log and state() are what the assertions read.
     */
    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = Harness.server();
        Harness.noFixYet();
        Harness.cameraPresent();
        Harness.locate(28.5680, 77.2436); // about 40 m from Sharma Medicos (ST1001)
        main = Harness.loginToMain();
        Harness.framesOnTime();
    }

    /**
     * Scans the stub's visits for the first with this store code and completed "0", returning null
     * if none; a check-in is expected to add such a visit.
     */
    private JsonObject openVisit(String storeId) {
        for (JsonObject v : server.state().visits) {
            if (State.str(v, "code").equals(storeId) && State.str(v, "completed").equals("0")) return v;
        }
        return null;
    }

    @Test
    public void checkInWithGpsAndPhotoOpensTheStoreVisit() {
        // Visit count before check-in; exactly one more is expected afterwards.
        int before = server.state().visits.size();
        Fragment visit = Harness.checkInAtStore(main, server, false, "ST1001");

        // The check-in request was already sent when checkInAtStore returned, so the last
        // beat_plan.php call is it.
        StubServer.Request checkIn = server.lastCall("beat_plan.php");
        assertEquals("ST1001", checkIn.str("retailer_id"));
        assertEquals("Non Beat Store", checkIn.str("status"));
        assertEquals("no", checkIn.str("with_rso"));
        // The latitude is sent under the key "latitudee" and must match setUp's location within
        // 1e-6.
        assertEquals(28.5680, checkIn.body().get("latitudee").getAsDouble(), 1e-6);
        // The photo travels as a multipart file named "image"; only that it is nonempty is
        // checked.
        assertTrue(checkIn.files().get("image").data().length > 0);
        Harness.toast("Thank you for visiting Sharma Medicos");
        assertEquals("Sharma Medicos", ((TextView) visit.getView().findViewById(R.id.title)).getText().toString());
        assertEquals(before + 1, server.state().visits.size());
        // The visit the check-in created is open and typed "store".
        assertEquals("store", State.str(openVisit("ST1001"), "type"));
    }

    @Test
    public void checkInListOpensWithoutAWithRsoArgument() {
        com.ixdadex.triad.asmomron.fragment.AttendanceFragment list = new com.ixdadex.triad.asmomron.fragment.AttendanceFragment();
        // An empty Bundle means no with_rso key; the fragment must still become the current
        // screen.
        list.setArguments(new android.os.Bundle());
        main.replaceFragment(list, true, "Attendance", "Attendance");
        assertEquals(list, Harness.screen(main));
    }

    /** From the hub: opens a task's screen, answers "no update" with remarks, and waits to be back on the hub. */
    private void noUpdate(Fragment visit, int task, String opening, int noButton, String remarks) {
        // Counts calls to the endpoint the task screen requests when it opens.
        int before = server.calls(opening).size();
        visit.getView().findViewById(task).performClick();
        Harness.screen(main);
        Harness.awaitCall(server, opening, before);
        // Each task screen names its "no update" button differently, so the caller passes its id.
        Harness.screen(main).getView().findViewById(noButton).performClick();
        DialogRemarks dialog = (DialogRemarks) ShadowDialog.getLatestDialog();
        // The remarks dialog's fields are set directly on the latest dialog rather than typed.
        dialog.et_remarks.setText(remarks);
        before = server.calls("no_updation.php").size();
        dialog.bt_right.performClick();
        Harness.awaitCall(server, "no_updation.php", before);
        // The wait compares with the same hub instance, so a newly built hub would not count as
        // back.
        Harness.waitUntil("back on the hub", () -> Harness.screen(main) == visit);
    }

    @Test
    public void soloVisitClosesOnceItsFourTasksAreDone() {
        Fragment visit = Harness.checkInAtStore(main, server, false, "ST1001");
        View v = visit.getView();
        // The open visit's beatplan_id is read first; mark_complete.php must carry it.
        String beatplanId = State.str(openVisit("ST1001"), "beatplan_id");

        // With no task done, completing only shows a toast and sends no mark_complete.php.
        v.findViewById(R.id.CompletedBtn).performClick();
        Harness.toast("Complete the beat first for marking it complete.");
        assertEquals(0, server.calls("mark_complete.php").size());

        // Merchandise: the GSB audit with its photo; then order logging and inventory settled with "no update".
        v.findViewById(R.id.merchandise).performClick();
        Fragment audit = Harness.screen(main, StoreMerchandiseFragment.class);
        audit.getView().findViewById(R.id.gsb).performClick();
        // Confirming the GSB dialog leads to a photo, and taking it sends beat_merchandise.php.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_confirm_audit).performClick();
        int before = server.calls("beat_merchandise.php").size();
        Harness.takePhoto(main);
        Harness.awaitCall(server, "beat_merchandise.php", before);
        // bac leaves the audit screen for the hub before the next task starts.
        audit.getView().findViewById(R.id.bac).performClick();
        Harness.waitUntil("back on the hub", () -> Harness.screen(main) == visit);
        noUpdate(visit, R.id.order_logging, "stock_reorder_data.php", R.id.bt_update_no, "Owner will order next week");
        noUpdate(visit, R.id.update_inventory, "recent_update_inventory.php", R.id.no_update_check, "Stock counted last week");
        // The MOM's "no update" answer brings the four statuses the server keeps on the visit.
        noUpdate(visit, R.id.New_momBtn, "beat_get_mom.php", R.id.no_up, "Owner away, met the counter staff");
        // The last no-update was sent for the MOM, with type "mom".
        assertEquals("mom", server.lastCall("no_updation.php").str("type"));
        // The four static status fields on StoreVisitFragment are joined, so "1111" needs each to
        // be "1"; a "0" shows which task is unsettled.
        assertEquals("1111", StoreVisitFragment.ui_status + StoreVisitFragment.ol_status + StoreVisitFragment.me_status
                + StoreVisitFragment.mom_status);

        before = server.calls("mark_complete.php").size();
        v.findViewById(R.id.CompletedBtn).performClick();
        StubServer.Request r = Harness.awaitCall(server, "mark_complete.php", before);
        assertEquals(beatplanId, r.str("beatplan_id"));
        // The closed visit is found by beatplan_id, since openVisit no longer matches once
        // completed is "1".
        JsonObject closed = State.find(server.state().visits, "beatplan_id", beatplanId);
        assertEquals("1", State.str(closed, "completed"));
        // Remarks given with order logging's "no update" are kept on the visit.
        assertEquals("Owner will order next week", State.str(closed, "order_logging_remarks"));
        Harness.snackbar(main, "Store has been marked visited successfully");
        // After marking complete the activity finishes and starts a fresh MainActivity.
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void minutesOfMeetingAddedAreListedNextTime() {
        Fragment visit = Harness.checkInAtStore(main, server, false, "ST1001");
        visit.getView().findViewById(R.id.New_momBtn).performClick();
        Fragment mom = Harness.screen(main, StoreAddMom.class);
        ListView list = mom.getView().findViewById(R.id.listview);
        // The stub seeds one MOM, so the list starts at one entry.
        Harness.waitUntil("seeded MOM listed", () -> list.getCount() == 1);

        Harness.type(mom.getView(), R.id.mom_et, "Demo unit is not working");
        // Proceed is pressed twice: after mom_et and then after mom1_et; only the second sends
        // beat_add_mom.php, whose mom field holds mom_et's text.
        mom.getView().findViewById(R.id.proceed).performClick();
        Harness.type(mom.getView(), R.id.mom1_et, "Replace the demo unit this week");
        int before = server.calls("beat_add_mom.php").size();
        mom.getView().findViewById(R.id.proceed).performClick();
        StubServer.Request r = Harness.awaitCall(server, "beat_add_mom.php", before);
        assertEquals("Demo unit is not working", r.str("mom"));
        Harness.waitUntil("back on the hub", () -> Harness.screen(main) == visit);
        Harness.snackbar(main, "MOM submitted successfully");

        before = server.calls("beat_get_mom.php").size();
        visit.getView().findViewById(R.id.New_momBtn).performClick();
        Fragment again = Harness.screen(main, StoreAddMom.class);
        // Reopening builds a new StoreAddMom rather than reusing the old one, so its list comes
        // from a fresh beat_get_mom.php call.
        assertNotEquals(mom, again);
        Harness.awaitCall(server, "beat_get_mom.php", before);
        ListView list2 = again.getView().findViewById(R.id.listview);
        // The list now holds the seeded MOM and the new one, with the new one at position 0.
        assertEquals(2, list2.getCount());
        View first = list2.getAdapter().getView(0, null, list2);
        assertEquals("Demo unit is not working", ((TextView) first.findViewById(R.id.mom)).getText().toString());
    }

    @Test
    public void merchandiseAuditUploadsPhotos() {
        Fragment visit = Harness.checkInAtStore(main, server, false, "ST1001");
        visit.getView().findViewById(R.id.merchandise).performClick();
        Fragment audit = Harness.screen(main, StoreMerchandiseFragment.class);

        // One category: "available" and a photo.
        audit.getView().findViewById(R.id.gsb).performClick();
        // Confirming marks the category available, sent as remarks "Yes" with the photo.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_confirm_audit).performClick();
        int before = server.calls("beat_merchandise.php").size();
        Harness.takePhoto(main);
        StubServer.Request r = Harness.awaitCall(server, "beat_merchandise.php", before);
        assertEquals("GSB", r.str("merchandise_category"));
        assertEquals("Yes", r.str("remarks"));
        assertTrue(r.files().get("image").data().length > 0);

        // The shop contest: two photos, sent together.
        audit.getView().findViewById(R.id.image1).performClick();
        Harness.takePhoto(main);
        // The first contest photo only changes the label; no request is expected until the second
        // is taken.
        assertEquals("Image Taken", ((TextView) audit.getView().findViewById(R.id.tv_image1)).getText().toString());
        audit.getView().findViewById(R.id.image2).performClick();
        before = server.calls("beat_merchandise.php").size();
        Harness.takePhoto(main);
        r = Harness.awaitCall(server, "beat_merchandise.php", before);
        assertEquals("Shop Contest", r.str("merchandise_category"));
        // Both contest photos go in the single request as two files.
        assertEquals(2, r.files().size());
        Harness.snackbar(main, "Shop Contest audit submitted");
        // The visit stores both audits, GSB and Shop Contest, so its merchandise array has 2
        // entries.
        assertEquals(2, openVisit("ST1001").getAsJsonArray("merchandise").size());
        // A merchandise upload sets the hub's static me_status to "1".
        assertEquals("1", StoreVisitFragment.me_status);
    }

    @Test
    public void storePerformanceLoadsWhenOpened() {
        // The product spinner's first selection is reported at once, as Robolectric does by default.
        System.setProperty("robolectric.useRealSpinnerSelection", "false");
        Fragment visit = Harness.checkInAtStore(main, server, false, "ST1001");
        // The wait is until MainActivity.ProductListForAdapter, a static list, holds more than one
        // entry, so the performance spinner has products to select when the screen opens.
        Harness.waitUntil("product categories", () -> MainActivity.ProductListForAdapter.size() > 1);
        int before = server.calls("plan_performance.php").size();
        visit.getView().findViewById(R.id.PerformanceBtn).performClick();
        Fragment performance = Harness.screen(main, StorePerformanceFragment.class);
        Harness.settle();
        StubServer.Request r = Harness.awaitCall(server, "plan_performance.php", before);
        assertEquals("ST1001", r.str("store_id"));
        // The spinner's first reported selection alone triggers this request, with sku "BPM".
        assertEquals("BPM", r.str("sku"));
        View v = performance.getView();
        // Time moves on: a frame pending since the spinner's selection holds the answer's update back.
        Harness.waitUntil("figures shown", () -> {
            Harness.settle();
            // Month-to-date and target come from the stub's performance answer for ST1001 and BPM.
            return ((TextView) v.findViewById(R.id.mtd)).getText().toString().equals("18500");
        });
        assertEquals("Monthly Target 37000", ((TextView) v.findViewById(R.id.TMT)).getText().toString());
        // The title joins store name and code, as on the ticket list.
        assertEquals("Sharma Medicos ( ST1001 )", ((TextView) v.findViewById(R.id.title)).getText().toString());
    }
}
