/*
 * Exercises the store screens against the stub server. The store tab lists and searches stores,
 * and the menu's create form checks its fields in a fixed order and sends a new store. A store row
 * opens the registration form, which sends coordinates, a selfie and corrected details for an
 * existing store. setUp clears the static last-fix fields the create and registration fragments
 * share, registers a front-facing camera and logs in. Fixes come through Harness.gpsFix and the
 * location switch through location(), while activity results with request 199 stand in for the
 * settings dialog's answer. Helpers open the store tab after its list request, tap rows, and pick
 * state and city from spinners by their text.
 */
package com.ixdadex.triad.asmomron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import com.google.gson.JsonObject;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.dialog.DialogTwoButtonWithTitle;
import com.ixdadex.triad.asmomron.fragment.AttendanceFragment;
import com.ixdadex.triad.asmomron.fragment.BeatOptionsFragment;
import com.ixdadex.triad.asmomron.fragment.CreateStoreFragment;
import com.ixdadex.triad.asmomron.fragment.MenuFragment;
import com.ixdadex.triad.asmomron.fragment.StoreLatLongUpdateFragment;
import com.ixdadex.triad.asmomron.fragment.StoreMasterFragment;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import stubserver.StoreRoutes;
import stubserver.State;
import stubserver.StubServer;

/** T1 store list and search, T2 create a store, T3 register an existing store. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private StubServer server;
    /**
     * Logged-in main activity created anew in setUp and used by every helper.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        server = Harness.server();
        // The fragments keep the last fix in statics; a new run of the app starts without one.
        CreateStoreFragment.latitude = 0;
        CreateStoreFragment.longitude = 0;
        StoreLatLongUpdateFragment.latitude = 0;
        StoreLatLongUpdateFragment.longitude = 0;
        // A front-facing camera at index 0 lets selfie capture find a front camera; registration
        // checks that the camera intent asks for it.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        main = Harness.loginToMain();
    }

    @Test
    public void storeTabListsStoresAndSearchFilters() {
        StoreMasterFragment stores = openStoreTab();
        ListView list = stores.getView().findViewById(R.id.listview_store);
        // Five seeded stores; row 0 is already registered and row 2 still offers Update.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Registered", col(list, 0, R.id.col4));
        assertEquals("Wellness Point", col(list, 2, R.id.col2));
        assertEquals("Update", col(list, 2, R.id.col4));

        // The search box is hidden until this control is tapped.
        stores.getView().findViewById(R.id.xoxo).performClick();
        EditText search = stores.getView().findViewById(R.id.et_search_store);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.requestFocus();
        // Filtering runs as the text changes: "noida" leaves only ST1003, a mobile number finds
        // its store, and empty text restores all five rows.
        search.setText("noida");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("ST1003", col(list, 0, R.id.col1));
        search.setText("9810000004");
        assertEquals("Apollo Health Store", col(list, 0, R.id.col2));
        search.setText("");
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void storeTabShowsARefusedListAndStopsItsLoader() {
        // Waiting for the login-time lists first makes sure the tab's own request is the one the
        // cleared sessions refuse.
        Harness.waitUntil("store lists", () -> !MainActivity.storeList.isEmpty());
        server.state().sessions.clear();
        int before = server.calls("store_list.php").size();
        main.findViewById(R.id.navigation_store).performClick();
        Harness.awaitCall(server, "store_list.php", before);
        View stores = Harness.current(main).getView();
        Harness.snackbar(main, "Session expired. Please login again.");
        // On a refused session the loader is hidden and the list stays empty.
        assertEquals(View.GONE, stores.findViewById(R.id.loader_layout).getVisibility());
        assertEquals(0, ((ListView) stores.findViewById(R.id.listview_store)).getCount());
    }

    @Test
    public void createStoreFromMenuAppearsInStoreList() throws Exception {
        // The fix is given before opening the form, so the sent latitude is this fix's value.
        Harness.gpsFix(28.6315, 77.2167);
        main.findViewById(R.id.navigation_menu).performClick();
        Harness.current(main).getView().findViewById(R.id.nav_create_store).performClick();
        CreateStoreFragment create = (CreateStoreFragment) Harness.current(main);
        View v = create.getView();
        assertEquals("ASM - Arjun Mehta (ASM001)", ((TextView) v.findViewById(R.id.tv_rso_code)).getText().toString());
        fillStore(v, "Care Plus Pharmacy", "07AAKCP1357Q1Z3", "");
        v.findViewById(R.id.store_image).performClick();
        Harness.takePhoto(main);
        // After the photo the label reads "Selfie Taken", and the request then carries an image
        // part.
        assertEquals("Selfie Taken", ((TextView) v.findViewById(R.id.store_image)).getText().toString());

        v.findViewById(R.id.continue1).performClick();
        StubServer.Request sent = Harness.awaitCall(server, "create_store.php", 0);
        assertEquals("Care Plus Pharmacy", sent.str("store_name"));
        assertEquals("New Delhi", sent.str("city"));
        assertEquals("28.6315", sent.str("latitude"));
        assertTrue(sent.files().containsKey("image"));
        Harness.waitUntil("back to the menu", () -> Harness.current(main) instanceof MenuFragment);
        assertEquals("Store created successfully", Harness.snackbar(main));

        // The stored store keeps the fix's longitude, and its image name maps to bytes the stub
        // actually received.
        JsonObject store = State.find(server.state().stores, "retailer_name", "Care Plus Pharmacy");
        assertEquals("77.2167", State.str(store, "longitude"));
        assertTrue(StoreRoutes.uploads.containsKey(State.str(store, "store_image")));

        StoreMasterFragment stores = openStoreTab();
        ListView list = stores.getView().findViewById(R.id.listview_store);
        // The refreshed list has six rows; the new store is last, already registered, and also
        // appended to MainActivity.storeList.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Care Plus Pharmacy", col(list, 5, R.id.col2));
        assertEquals("Registered", col(list, 5, R.id.col4));
        assertEquals("Care Plus Pharmacy", MainActivity.storeList.get(5).get("shop_name"));
    }

    @Test
    public void registerStoreWithoutCoordinatesFromItsRow() throws Exception {
        Harness.gpsFix(28.5700, 77.3200);
        StoreLatLongUpdateFragment.latitude = 19.0760; // left from a registration in another city
        StoreLatLongUpdateFragment.longitude = 72.8777;
        StoreMasterFragment stores = openStoreTab();
        ListView list = stores.getView().findViewById(R.id.listview_store);
        tapRow(list, 0);
        // Tapping a registered row only shows a toast and stays on the list.
        assertEquals("Store Already Registered...", ShadowToast.getTextOfLatestToast());
        tapRow(list, 2);
        StoreLatLongUpdateFragment update = (StoreLatLongUpdateFragment) Harness.current(main);
        View v = update.getView();
        assertEquals("Wellness Point", ((EditText) v.findViewById(R.id.et_store_name)).getText().toString());
        assertEquals("AAFPW4321K", ((EditText) v.findViewById(R.id.pan)).getText().toString());
        chooseStateAndCity(v, "Uttar Pradesh", "Noida");
        // The location box is ticked because a fix was available when the form opened.
        assertTrue(((CheckBox) v.findViewById(R.id.locationCheckBox)).isChecked());

        v.findViewById(R.id.iv_store).performClick();
        // The camera intent asks for facing 1, Camera.CameraInfo.CAMERA_FACING_FRONT.
        assertEquals(1, shadowOf(main).peekNextStartedActivityForResult().intent
                .getIntExtra("android.intent.extras.CAMERA_FACING", 0));
        Harness.takePhoto(main);
        assertEquals("Selfie Taken", ((TextView) v.findViewById(R.id.store_image)).getText().toString());
        // The upload fails; the retry offered is closed and the mobile corrected before sending again.
        Harness.networkDown(() -> v.findViewById(R.id.float_next).performClick());
        Harness.waitUntil("retry offered", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.yes) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Harness.type(v, R.id.et_mobile, "9810000042");

        // Counted before sending, since a successful update refreshes the store list.
        int lists = server.calls("store_list.php").size();
        v.findViewById(R.id.float_next).performClick();
        StubServer.Request sent = Harness.awaitCall(server, "update_store.php", 0);
        assertEquals("ST1003", sent.str("store_id"));
        assertEquals("9810000042", sent.str("mobile"));
        // The second send is marked as a retry, and it carries the corrected mobile and the chosen
        // city.
        assertEquals("true", sent.str("retry"));
        assertEquals("Noida", sent.str("city"));
        // The seeded email is carried over unchanged from the store's record.
        assertEquals("wellness.point@mail.example", sent.str("email"));
        Harness.waitUntil("back to the store list", () -> Harness.current(main) instanceof StoreMasterFragment);
        assertEquals("Store updated successfully", ShadowToast.getTextOfLatestToast());
        // No location listeners are left registered once the update has gone through.
        assertTrue(Harness.listeners().isEmpty());

        JsonObject store = server.state().store("ST1003");
        // The fix 28.5700 is stored as "28.57", its shortest decimal form, and the stale 19.0760
        // planted in the static is not used.
        assertEquals("28.57", State.str(store, "latitude"));
        assertEquals("77.32", State.str(store, "longitude"));
        byte[] selfie = StoreRoutes.uploads.get(State.str(store, "store_image"));
        // The uploaded selfie begins with the JPEG start-of-image marker, so real image bytes were
        // sent.
        assertEquals((byte) 0xFF, selfie[0]);
        assertEquals((byte) 0xD8, selfie[1]);
        Harness.awaitCall(server, "store_list.php", lists);
        // After the refresh the same row reads Registered.
        assertEquals("Registered", col(list, 2, R.id.col4));

        int before = server.calls("dashboard.php").size();
        main.findViewById(R.id.navigation_home).performClick();
        Harness.awaitCall(server, "dashboard.php", before);
        // The dashboard's registered-store count includes the store just registered.
        assertEquals("4", PreferenceConfigration.getPreference("register_store"));
    }

    @Test
    public void locationSettingsResultReachesTheOpenStoreScreen() {
        // Providers off, so the new form starts with its location box unticked.
        location(false);
        StoreMasterFragment stores = openStoreTab();
        stores.getView().findViewById(R.id.float_create_store).performClick();
        CreateStoreFragment create = (CreateStoreFragment) Harness.current(main);
        CheckBox location = create.getView().findViewById(R.id.locationCheckBox);
        assertFalse(location.isChecked());

        // The user turns location on in the settings dialog (request 199); the host answers OK.
        Harness.gpsFix(28.6, 77.2);
        // An OK answer with a fix available ticks the box and fills the static latitude; a
        // cancelled answer unticks it.
        shadowOf(main).callOnActivityResult(199, Activity.RESULT_OK, null);
        assertTrue(location.isChecked());
        assertEquals(28.6, CreateStoreFragment.latitude, 1e-9);

        shadowOf(main).callOnActivityResult(199, Activity.RESULT_CANCELED, null);
        assertFalse(location.isChecked());

        // The store check-in asks the same way when location is off.
        location(false);
        Harness.noFixYet();
        Harness.framesOnTime();
        Harness.tab(main, R.id.navigation_beat);
        // The check-in tile asks about location with a two-button dialog; its left button leads to
        // the attendance check-in screen.
        Harness.screen(main, BeatOptionsFragment.class).getView().findViewById(R.id.tile_sv).performClick();
        ((DialogTwoButtonWithTitle) ShadowDialog.getLatestDialog()).bt_left.performClick();
        CheckBox checkIn = Harness.screen(main, AttendanceFragment.class).getView().findViewById(R.id.locationCheckBox);
        assertFalse(checkIn.isChecked());
        // Location turned on in the dialog; the answer starts the check-in's listener, which takes the next fix.
        location(true);
        shadowOf(main).callOnActivityResult(199, Activity.RESULT_OK, null);
        assertTrue(checkIn.isChecked());
        Harness.gpsFix(28.5680, 77.2436);
        Harness.settle();
        assertEquals(28.5680, AttendanceFragment.latitude, 1e-9);
    }

    @Test
    public void createStoreChecksItsFieldsInOrder() {
        location(true);
        main.findViewById(R.id.navigation_menu).performClick();
        Harness.current(main).getView().findViewById(R.id.nav_create_store).performClick();
        View v = Harness.current(main).getView();
        View submit = v.findViewById(R.id.continue1);
        // States load asynchronously; waiting lets validation reach the state step.
        Harness.waitUntil("states", () -> ((Spinner) v.findViewById(R.id.state_spinner)).getCount() > 1);
        // Each row names a field, the text typed into it and the toast expected; earlier fields
        // keep their values, so every tap fails one step further on. For example, a 9-character
        // PAN asks for 10, and ten letters fail the PAN pattern.
        String[][] steps = {
                {"et_store_name", "", "Enter Store Name"},
                {"et_store_name", "Health Hub", "Enter GST no. or pan"},
                {"et_pan", "ABCDE1234", "Enter 10 digit PAN no."},
                {"et_pan", "ABCDEFGHIJ", "Enter correct PAN No."},
                {"et_pan", "ABCDE1234F", "Enter Name"},
                {"et_name", "Asha Rao", "Enter Mobile no."},
                {"et_mobile", "98100", "Enter 10 digit Mobile no."},
                {"et_mobile", "9810000099", "Enter Store Classification"},
                {"et_designation", "B Class", "Enter Address"},
                {"et_market", "7 Park Street", "Enter Locality / Landmark"},
                {"et_locality", "Connaught Place", "Select State"},
        };
        for (String[] step : steps) {
            // The field id is looked up by its resource name at run time.
            Harness.type(v, main.getResources().getIdentifier(step[0], "id", main.getPackageName()), step[1]);
            submit.performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        chooseStateAndCity(v, "Delhi", null);
        submit.performClick();
        assertEquals("Select City", ShadowToast.getTextOfLatestToast());
        chooseStateAndCity(v, null, "New Delhi");
        submit.performClick();
        // With every field valid but no fix, the tap waits on GPS instead of sending.
        assertEquals("GPS taking time to fetch location", ShadowToast.getTextOfLatestToast());

        // Another tap without a fix waits on the same location listener.
        int listeners = shadowOf((android.location.LocationManager) Harness.app()
                .getSystemService(android.content.Context.LOCATION_SERVICE)).getLocationUpdateListeners().size();
        submit.performClick();
        assertEquals(listeners, shadowOf((android.location.LocationManager) Harness.app()
                .getSystemService(android.content.Context.LOCATION_SERVICE)).getLocationUpdateListeners().size());

        // A GST that is filled must have 15 characters, even with a valid PAN.
        Harness.type(v, R.id.et_gst, "07AAKCH2468");
        submit.performClick();
        assertEquals("Enter 15 digit GST", ShadowToast.getTextOfLatestToast());

        // A 15-character GST takes the GST branch: it must mix letters and digits, and then PAN is optional.
        Harness.type(v, R.id.et_gst, "123456789012345");
        submit.performClick();
        assertEquals("Enter correct GST No.", ShadowToast.getTextOfLatestToast());
        Harness.type(v, R.id.et_pan, "");
        Harness.type(v, R.id.et_gst, "07AAKCH2468L1Z7");
        Harness.gpsFix(28.63, 77.22);
        submit.performClick();
        StubServer.Request sent = Harness.awaitCall(server, "create_store.php", 0);
        assertEquals("07AAKCH2468L1Z7", sent.str("gst_no"));
        assertEquals("", sent.str("pan"));
        // No selfie was taken, so no image part is sent.
        assertFalse(sent.files().containsKey("image"));
        Harness.waitUntil("store created", () -> server.state().stores.size() == 6);

        // The same GST again is refused by the server; the button comes back for another try.
        main.findViewById(R.id.navigation_menu).performClick();
        Harness.current(main).getView().findViewById(R.id.nav_create_store).performClick();
        View again = Harness.current(main).getView();
        // The GST just created is reused, so the server refuses it, the button is enabled again
        // and the store count stays at six.
        fillStore(again, "Health Hub 2", "07AAKCH2468L1Z7", "");
        again.findViewById(R.id.continue1).performClick();
        Harness.awaitCall(server, "create_store.php", 1);
        Harness.snackbar(main, "A store with this GST no. already exists");
        assertTrue(again.findViewById(R.id.continue1).isEnabled());
        assertEquals(6, server.state().stores.size());

        // A refused session is told too.
        server.state().sessions.clear();
        // A new GST, so only the cleared sessions can cause the refusal.
        Harness.type(again, R.id.et_gst, "07AAKCH9753M1Z5");
        again.findViewById(R.id.continue1).performClick();
        Harness.awaitCall(server, "create_store.php", 2);
        Harness.snackbar(main, "Session expired. Please login again.");
        assertTrue(again.findViewById(R.id.continue1).isEnabled());
    }

    @Test
    public void registerRefetchesLocationOlderThanFiveMinutes() throws Exception {
        Harness.gpsFix(28.5700, 77.3200);
        StoreMasterFragment stores = openStoreTab();
        ListView list = stores.getView().findViewById(R.id.listview_store);
        // Row 4 is store ST1005.
        tapRow(list, 4);
        StoreLatLongUpdateFragment update = (StoreLatLongUpdateFragment) Harness.current(main);
        View v = update.getView();
        View submit = v.findViewById(R.id.float_next);
        // Without a selfie the form asks for one, and a cancelled camera still counts as none.
        submit.performClick();
        assertEquals("Take a selfie with store", ShadowToast.getTextOfLatestToast());
        v.findViewById(R.id.store_image).performClick();
        shadowOf(main).receiveResult(Harness.cameraStarted(main).intent, Activity.RESULT_CANCELED, null);
        submit.performClick();
        assertEquals("Take a selfie with store", ShadowToast.getTextOfLatestToast());
        v.findViewById(R.id.store_image).performClick();
        Harness.takePhoto(main);
        chooseStateAndCity(v, "Delhi", "New Delhi");

        // The screen has been open for six minutes: the fix is dropped and fetched again, nothing is sent.
        java.lang.reflect.Field opened = StoreLatLongUpdateFragment.class.getDeclaredField("initialTime");
        opened.setAccessible(true);
        ((Calendar) opened.get(update)).add(Calendar.MINUTE, -6);
        submit.performClick();
        assertEquals(0, server.calls("update_store.php").size());
        assertFalse(((CheckBox) v.findViewById(R.id.locationCheckBox)).isChecked());
        // The stale fix is dropped: box unticked and static latitude back to 0.
        assertEquals(0, StoreLatLongUpdateFragment.latitude, 0);
        // The tap without a fix fetches again (the host's last known fix) and adds no listener; one tap more would send that fix.
        int listening = Harness.listeners().size();
        submit.performClick();
        assertEquals("GPS taking time to fetch location", ShadowToast.getTextOfLatestToast());
        assertEquals(listening, Harness.listeners().size());

        // A fresh fix arrives; the next tap sends within the new five minutes.
        Harness.gpsFix(28.6519, 77.1909);
        // The fresh fix is sent, as its latitude in the request shows.
        submit.performClick();
        StubServer.Request sent = Harness.awaitCall(server, "update_store.php", 0);
        assertEquals("ST1005", sent.str("store_id"));
        assertEquals("28.6519", sent.str("latitude"));
    }

    @Test
    public void registerAsksNoMoreOnceLocationIsDeniedForGood() {
        // Location permission is denied on the host before the registration form opens.
        shadowOf((android.app.Application) Harness.app()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        tapRow(openStoreTab().getView().findViewById(R.id.listview_store), 2);
        StoreLatLongUpdateFragment update = (StoreLatLongUpdateFragment) Harness.current(main);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Delivering -1, PackageManager.PERMISSION_DENIED, must not trigger another request;
        // assertSame shows the last request is still the one captured.
        update.onRequestPermissionsResult(1, asked.requestedPermissions, new int[] {-1});
        assertSame(asked, shadowOf(main).getLastRequestedPermission());
    }

    /** The host's location switch, without a fix. */
    static void location(boolean on) {
        // Sets the location switch and both providers together, without giving a fix.
        android.location.LocationManager lm = (android.location.LocationManager)
                Harness.app().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(on);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, on);
    }

    private StoreMasterFragment openStoreTab() {
        // Counted before the tap so the tab's own list request is awaited.
        int before = server.calls("store_list.php").size();
        main.findViewById(R.id.navigation_store).performClick();
        Harness.awaitCall(server, "store_list.php", before);
        StoreMasterFragment stores = (StoreMasterFragment) Harness.current(main);
        ListView list = stores.getView().findViewById(R.id.listview_store);
        // Rows fill after the response, so the adapter count is polled.
        Harness.waitUntil("store rows", () -> list.getAdapter().getCount() > 0);
        return stores;
    }

    private static String col(ListView list, int row, int id) {
        Adapter a = list.getAdapter();
        return ((TextView) a.getView(row, null, list).findViewById(id)).getText().toString();
    }

    private void tapRow(ListView list, int row) {
        // Performs the click with a freshly built row view, its position and its adapter id, which
        // is what the list's item click listener receives.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        Harness.current(main);
    }

    /** Picks the state (the city list is then fetched) and/or the city, by their text. */
    private void chooseStateAndCity(View v, String state, String city) {
        Spinner states = v.findViewById(R.id.state_spinner);
        Spinner cities = v.findViewById(R.id.city_spinner);
        if (state != null) {
            // The state list must be past its first entry before a state can be chosen; picking
            // one fetches that state's cities, which is awaited.
            Harness.waitUntil("states", () -> states.getCount() > 1);
            int before = server.calls("city_list.php").size();
            states.setSelection(position(states, state));
            Harness.awaitCall(server, "city_list.php", before);
        }
        if (city != null) {
            // Waits for the fetched cities before picking one by text.
            Harness.waitUntil("cities", () -> cities.getCount() > 1);
            cities.setSelection(position(cities, city));
            Harness.current(main);
        }
    }

    /**
     * Matches each item's String.valueOf text and fails the test with AssertionError if the text
     * isn't offered.
     */
    private static int position(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) return i;
        }
        throw new AssertionError(text + " not offered");
    }

    /**
     * Fills every field with fixed values except name, GST and PAN, then picks Delhi and New
     * Delhi; an empty PAN passes only when the GST has 15 valid characters.
     */
    private void fillStore(View v, String name, String gst, String pan) {
        Harness.type(v, R.id.et_store_name, name);
        Harness.type(v, R.id.et_gst, gst);
        Harness.type(v, R.id.et_pan, pan);
        Harness.type(v, R.id.et_name, "Asha Rao");
        Harness.type(v, R.id.et_mobile, "9810000099");
        Harness.type(v, R.id.et_designation, "B Class");
        Harness.type(v, R.id.et_market, "7 Park Street");
        Harness.type(v, R.id.et_locality, "Connaught Place");
        Harness.type(v, R.id.et_pincode, "110001");
        chooseStateAndCity(v, "Delhi", "New Delhi");
    }
}
