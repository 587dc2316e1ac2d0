/*
 * Checks the guards around beat and store visits on a simulated device. A distributor visit or
 * store check-in goes ahead only within 1 km of the place, and a mock location counts as no fix.
 * The check-in registers one location listener and drops it when the screen is left. Office visits
 * need remarks, and an empty-remarks delete leaves the beat on the server. Walk-in entries refuse
 * a future or already-entered day. setUp starts with no fix and a camera present, and start() sets
 * a location before logging in. Screen openers from the Beat, BeatTracker and StoreTicketWalkin
 * tests are reused, and the last test calls two UtilityMethods helpers without the UI.
 */
package com.ixdadex.triad.asmomron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.dialog.DialogRemarks;
import com.ixdadex.triad.asmomron.fragment.AttendanceFragment;
import com.ixdadex.triad.asmomron.fragment.BeatOptionsFragment;
import com.ixdadex.triad.asmomron.fragment.CustomerWalkinFragment;
import com.ixdadex.triad.asmomron.model.ProductTypeListModel;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import stubserver.State;
import stubserver.StubServer;

/** The rules the beat and store-visit jobs rest on: the 1 km range, remarks required, the walk-in date. */
@RunWith(RobolectricTestRunner.class)
public class VisitRulesTest {

    private StubServer server;
    /**
     * Activity from this test's login, set by start() or by the tests that log in themselves.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        server = Harness.server();
        // No fix exists until a test supplies one through locate or location.
        Harness.noFixYet();
        Harness.cameraPresent();
    }

    private void start(double latitude, double longitude) {
        Harness.locate(latitude, longitude);
        main = Harness.loginToMain();
        Harness.framesOnTime();
    }

    @Test
    public void distributorMoreThanOneKmAwayIsRefused() {
        start(28.5490, 77.2732); // 1.5 km north of Delhi Medical Distributors (DIS001)
        View v = BeatTest.openBeatTab(server, main).getView();
        v.findViewById(R.id.tile_dv).performClick();
        v.findViewById(R.id.dv).performClick();
        // Picking the distributor from the suggestions already checks the distance and toasts; the
        // submit below checks again, so both refusals are asserted and no visit is posted.
        Harness.pickSuggestion(v.findViewById(R.id.tv_ac), 0);
        Harness.toast("You are not at its location");
        Harness.type(v, R.id.et_visit_action_point, "Checked stock");
        v.findViewById(R.id.button_submit_2).performClick();
        Harness.toast("You are not at the location you selected.");
        assertEquals(0, server.calls("visits.php").size());
    }

    /** The store check-in list, from the beat tab. */
    private ListView checkInList() {
        // Waits for MainActivity's static store list to fill after login before the check-in list
        // is opened.
        Harness.waitUntil("store lists", () -> !MainActivity.storeList.isEmpty());
        Harness.tab(main, R.id.navigation_beat);
        Harness.screen(main, BeatOptionsFragment.class).getView().findViewById(R.id.tile_sv).performClick();
        ((com.ixdadex.triad.asmomron.dialog.DialogTwoButtonWithTitle) ShadowDialog.getLatestDialog()).bt_left.performClick();
        return Harness.screen(main, AttendanceFragment.class).getView().findViewById(R.id.listview);
    }

    @Test
    public void storeCheckInIsAcceptedWithinOneKmOnly() {
        // The store sits at the latitude used in the mock-fix test below; this point is 0.0105
        // degrees north of it, about 1.17 km at about 111 km per degree, while the second point is
        // 0.0078 degrees, about 0.87 km.
        start(28.5785, 77.2433); // 1.2 km north of Sharma Medicos (ST1001)
        ListView stores = checkInList();

        Harness.clickRow(stores, 0);
        Harness.toast("You are not at store");
        // The check-in is refused before the camera, so no camera activity has been started.
        assertNull(Harness.cameraStarted(main));

        Harness.locate(28.5758, 77.2433); // 0.9 km north: the check-in goes on to the photo
        // Lets the new fix reach the app before the row is tapped again.
        Harness.settle();
        Harness.clickRow(stores, 0);
        assertNotNull(Harness.cameraStarted(main));
        // Passing the range check only starts the camera; no beat_plan.php call is made at this
        // step.
        assertEquals(0, server.calls("beat_plan.php").size());
    }

    @Test
    public void mockFixIsNoFixForTheCheckIn() {
        // A fix flagged as mock is treated as no fix: even on the store's own spot, the tap
        // reports that it is still waiting, and a second mock fix starts no camera.
        Harness.locate(28.5680, 77.2436, true); // a mock location app puts the phone at Sharma Medicos
        main = Harness.loginToMain();
        Harness.framesOnTime();
        ListView stores = checkInList();
        Harness.clickRow(stores, 0);
        Harness.toast("Wait fetching location");
        Harness.locate(28.5680, 77.2436, true);
        Harness.clickRow(stores, 0);
        assertNull(Harness.cameraStarted(main));
    }

    @Test
    public void checkInListensOnceAndStopsWhenClosed() {
        StoreTest.location(true); // on, no fix yet
        main = Harness.loginToMain();
        Harness.framesOnTime();
        ListView stores = checkInList();
        Harness.clickRow(stores, 0);
        Harness.toast("Wait fetching location");
        // The first tap starts listening; a second tap must not add another listener, and leaving
        // for the home tab must remove every listener.
        int listening = Harness.listeners().size();
        Harness.clickRow(stores, 0);
        assertEquals(listening, Harness.listeners().size());
        Harness.tab(main, R.id.navigation_home);
        assertEquals(0, Harness.listeners().size());
    }

    @Test
    public void officeVisitNeedsRemarks() {
        start(28.5677, 77.2433);
        View v = BeatTest.openBeatTab(server, main).getView();
        v.findViewById(R.id.tile_of).performClick();
        ((Spinner) v.findViewById(R.id.spinner_other)).setSelection(1);
        Harness.settle();
        v.findViewById(R.id.button_submit_34).performClick();
        Harness.toast("Enter Remarks");
        assertEquals(0, server.calls("visits.php").size());
    }

    @Test
    public void beatIsNotDeletedWithoutRemarks() {
        start(28.5677, 77.2433);
        // The tracker is opened with three beats; c3 of the third row opens the remarks dialog.
        ListView list = BeatTrackerTest.openTracker(server, main, 3);
        Harness.row(list, 2).findViewById(R.id.c3).performClick();
        DialogRemarks remarks = (DialogRemarks) ShadowDialog.getLatestDialog();
        int before = server.calls("delete_rso_pjp.php").size();
        remarks.bt_right.performClick();
        // Confirming with empty remarks still makes a delete_rso_pjp.php call, but the toast
        // follows it, the beat stays in the server state and the list keeps three rows.
        Harness.awaitCall(server, "delete_rso_pjp.php", before);
        Harness.toast("Enter remarks for deleting the beat");
        assertNotNull(State.find(server.state().beats, "beat_group", "BG-NOI-01"));
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void walkinsCannotBeEnteredForAFutureOrAnAlreadyEnteredDay() {
        start(28.5680, 77.2436);
        Fragment visit = Harness.checkInAtStore(main, server, false, "ST1001");
        // Opens the store's walk-in list, expecting the one seeded entry.
        StoreTicketWalkinTest.openWalkins(server, main, visit, 1);
        Harness.screen(main).getView().findViewById(R.id.add_image).performClick();
        View form = Harness.screen(main, CustomerWalkinFragment.class).getView();
        TextView date = form.findViewById(R.id.tv_set_date_walkin);

        // A future day reaching the picker's callback is refused.
        form.findViewById(R.id.tv_set_date_walkin).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // Calling the date-set listener directly reaches the app's own future-date check; the
        // month is passed zero-based, as the callback takes it, so January is 0.
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(), tomorrow.getYear(),
                tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        Harness.toast("You can not select future date.");
        // The refused date leaves the field empty, and submitting without a date only toasts
        // "Choose Date".
        assertEquals("", date.getText().toString());
        Harness.type(form, R.id.et_walkin, "5");
        form.findViewById(R.id.button_submit_walkin).performClick();
        Harness.toast("Choose Date");

        // A day already entered (the seeded walk-ins of the 15th of last month) is refused by the server.
        LocalDate entered = LocalDate.now().minusMonths(1).withDayOfMonth(15);
        // This date goes through the dialog's OK button, and the field shows it in the yyyy-MM-dd
        // form that LocalDate.toString gives.
        picker.updateDate(entered.getYear(), entered.getMonthValue() - 1, entered.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.settle();
        assertEquals(entered.toString(), date.getText().toString());
        int before = server.calls("walkin_form.php").size();
        form.findViewById(R.id.button_submit_walkin).performClick();
        // The post is made, but it is answered as already submitted, and the server still holds
        // only the one seeded walk-in.
        Harness.awaitCall(server, "walkin_form.php", before);
        Harness.snackbar(main, "You have already submitted");
        assertEquals(1, server.state().walkins.size());
    }

    @Test
    public void noonTimeAndProductListsOfUtilityMethods() {
        // Noon stays 12 PM in the hour, minute and AM/PM form, not 0 or 12 AM.
        assertEquals("12:30 PM", UtilityMethods.parseDateTimeTohmma("2024-05-10 12:30:00"));
        // ProductData is static, so the test sets it to a category entry followed by a device
        // entry and sets it back to null at the end.
        MainActivity.ProductData = new Gson().fromJson("[{\"product_category\":\"Spares\"},"
                + "{\"device\":[{\"internal_name\":\"HEM-7120\"}]}]", ProductTypeListModel.Data[].class);
        // ConverterProductModel(0) gives a list in which index 1 carries the first device's
        // internal name.
        assertEquals("HEM-7120", UtilityMethods.ConverterProductModel(0).get(1).getInternal_name());
        MainActivity.ProductData = null;
    }
}
