/*
 * Drives the order-logging part of a store visit through Robolectric against a stub server, and
 * every test starts by logging in. Most tests then check in at one store and open that store's
 * order history. From there a test either records "no update" with remarks, builds an order line
 * by line and submits it, or opens one past order. The helpers are meant to be chained: hub checks
 * in, history taps order logging and waits for its request, orderForm answers yes and picks the
 * order type, and addLine fills and adds one line. Assertions read the stub server's recorded
 * calls and stored state, plus static fields the app keeps (the form's line list and the hub's
 * status).
 */
package com.ixdadex.triad.asmomron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.dialog.DialogRemarks;
import com.ixdadex.triad.asmomron.fragment.IndentFormViewerFragment;
import com.ixdadex.triad.asmomron.fragment.IndentViewFragment;
import com.ixdadex.triad.asmomron.fragment.IntentFormFragment;
import com.ixdadex.triad.asmomron.fragment.IntentFormSubmitFragment;
import com.ixdadex.triad.asmomron.fragment.StoreVisitFragment;
import com.ixdadex.triad.asmomron.fragment.ViewStockFragment;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Orders logged on a store visit: history and "no update" (O1), a new order (O2), one order's lines (O3). */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * Stub server created fresh in setUp; its recorded calls and stored state are what the
     * assertions read.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // The server is created before any login, so each test starts from the stub's seeded data.
        server = Harness.server();
        Harness.noFixYet();
        Harness.cameraPresent();
        Harness.locate(28.5680, 77.2436); // at Sharma Medicos (ST1001)
    }

    /** The store-visit hub of a check-in at Sharma Medicos. */
    private View hub(MainActivity main) {
        // Returns the view of the fragment the check-in leaves current; the callers use it as the
        // visit hub.
        return Harness.checkInAtStore(main, server, false, "ST1001").getView();
    }

    private ListView history(MainActivity main, View hub) {
        // The call count is taken before the tap, so awaitCall waits for a new history request
        // rather than matching an earlier one.
        int before = server.calls("stock_reorder_data.php").size();
        hub.findViewById(R.id.order_logging).performClick();
        Harness.awaitCall(server, "stock_reorder_data.php", before);
        // Read after the response from whichever fragment is then current, which is the history
        // screen.
        return Harness.current(main).getView().findViewById(R.id.view_indentform_listview);
    }

    private static String rowText(ListView list, int position) {
        // Builds the row afresh from the adapter rather than reading a laid-out child, so it works
        // without the list being measured or attached.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.view_ticket_textView_ticket_id))
                .getText().toString();
    }

    private static void select(View root, int spinnerId, int position) {
        ((Spinner) root.findViewById(spinnerId)).setSelection(position);
        // Selection callbacks run through the main looper; idling it lets whatever reacts to the
        // choice finish before the caller reads or picks the next spinner.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The order form after picking the order type: Regular Order, or the given scheme and slab. */
    private View orderForm(MainActivity main, int scheme, int slab) {
        // At least one history row must exist; answering yes on the update prompt then opens the
        // form and the order-type dialog.
        ListView list = history(main, hub(main));
        assertTrue(list.getCount() > 0);
        Harness.current(main).getView().findViewById(R.id.bt_update_yes).performClick();
        View form = Harness.current(main).getView();
        android.app.Dialog type = ShadowDialog.getLatestDialog();
        // Scheme 0 stands for Regular Order; any other value is a position in the scheme spinner,
        // followed by the slab position, and Done closes the dialog.
        if (scheme == 0) {
            type.findViewById(R.id.ro).performClick();
        } else {
            type.findViewById(R.id.spo).performClick();
            select(type.getWindow().getDecorView(), R.id.spinner_scheme, scheme);
            select(type.getWindow().getDecorView(), R.id.spinner_slab, slab);
            type.findViewById(R.id.done).performClick();
        }
        // The form view was captured before the dialog was answered; the choice made there shows
        // up in its header, as logNewOrderWithSchemeSupplierAndProof checks.
        return form;
    }

    private static void addLine(View form, int category, int model, String qty, String remark) {
        // Category first, then model, each followed by an idle, so the model spinner is picked
        // only after the category selection has been handled.
        select(form, R.id.product_spinner, category);
        select(form, R.id.intentform_product_spinner, model);
        Harness.type(form, R.id.intentform_product_qty_edt, qty);
        Harness.type(form, R.id.price_remarks, remark);
        // The line is added only if the form's checks pass; callers check
        // IntentFormFragment.hashMaps or the snackbars for the outcome.
        form.findViewById(R.id.add_stock_bt).performClick();
    }

    @Test
    public void storeHistoryAndNoUpdate() {
        MainActivity main = Harness.loginToMain();
        ListView list = history(main, hub(main));
        assertEquals(IndentViewFragment.class, Harness.current(main).getClass());
        assertEquals(2, list.getCount());
        // The row label combines a seeded visit time with the current month, so the expected text
        // is built at run time with the same pattern.
        String month = new java.text.SimpleDateFormat("MMM, yy").format(new java.util.Date());
        assertEquals("11:20 AM, 01 " + month, rowText(list, 0));

        Harness.current(main).getView().findViewById(R.id.bt_update_no).performClick();
        DialogRemarks remarks = (DialogRemarks) ShadowDialog.getLatestDialog();
        // Empty remarks are refused locally: a toast is shown and no request goes out, as the next
        // two assertions prove.
        remarks.bt_right.performClick();
        assertEquals("Provide remarks", ShadowToast.getTextOfLatestToast());
        assertTrue(server.calls("no_updation.php").isEmpty());
        remarks.et_remarks.setText("Enough stock till next visit");
        remarks.bt_right.performClick();
        // Waits for the first no_updation request, since none was sent before.
        StubServer.Request sent = Harness.awaitCall(server, "no_updation.php", 0);

        assertEquals("order_logging", sent.str("type"));
        // The stored visit is found by the beat plan id the app sent, which ties the remark to
        // this store's visit.
        JsonObject visit = stubserver.State.find(server.state().visits, "beatplan_id", sent.str("beatplan_id"));
        assertEquals("ST1001", visit.get("code").getAsString());
        assertEquals("1", visit.get("order_logging_status").getAsString());
        assertEquals("Enough stock till next visit", visit.get("order_logging_remarks").getAsString());
        Harness.waitUntil("back on the hub", () -> Harness.current(main) instanceof StoreVisitFragment);
        // The hub's static status field carries the answer back once the visit screen is current
        // again.
        assertEquals("1", StoreVisitFragment.ol_status);
    }

    @Test
    public void logNewOrderWithSchemeSupplierAndProof() {
        MainActivity main = Harness.loginToMain();
        // Scheme position 1 with slab 1; the header then shows the scheme name with "(Slab 1)" on
        // a second line.
        View form = orderForm(main, 1, 1);
        assertEquals("Monsoon Offer\n(Slab 1)", ((TextView) form.findViewById(R.id.order_head)).getText().toString());
        addLine(form, 1, 1, "3", "Festive display");
        assertEquals(1, IntentFormFragment.hashMaps.size());
        form.findViewById(R.id.view_stock_tv).performClick();

        View submit = Harness.current(main).getView();
        assertEquals(IntentFormSubmitFragment.class, Harness.current(main).getClass());
        // 5550 is 3 units at 1850, the dealer price the catalogue test shows for the model sent
        // below.
        assertEquals("Purchased value  :  5550", ((TextView) submit.findViewById(R.id.intentform_po_value_edt)).getText().toString());
        // Opening the supplier choice and picking spinner position 1 gives distributor DIS001 in
        // the request.
        submit.findViewById(R.id.dv).performClick();
        select(submit, R.id.spinner_list2, 1);
        submit.findViewById(R.id.uplaod_purchase).performClick();
        // A picture taken from the proof dialog makes the upload message visible and is sent as
        // the sale_proof file part.
        Harness.takePicture(main, ShadowDialog.getLatestDialog().findViewById(R.id.camera));
        assertEquals(View.VISIBLE, submit.findViewById(R.id.upload_message).getVisibility());
        submit.findViewById(R.id.submit).performClick();
        StubServer.Request sent = Harness.awaitCall(server, "order_logging.php", 0);

        assertEquals("[\"HEM-7120\"]", sent.body().get("models").toString());
        assertEquals("[\"3\"]", sent.body().get("quantity").toString());
        assertEquals("DIS001", sent.str("distributor_id"));
        // The slab goes out as the server's slab id, not as the spinner position chosen above.
        assertEquals("11", sent.str("slab_id"));
        // Both the order date and the PO date come from the Today_Date preference.
        assertEquals(PreferenceConfigration.getPreference("Today_Date"), sent.str("date"));
        assertEquals(PreferenceConfigration.getPreference("Today_Date"), sent.str("po_date"));
        assertTrue(sent.files().get("sale_proof").data().length > 0);
        Harness.waitUntil("back on the hub", () -> Harness.current(main) instanceof StoreVisitFragment);

        // The newest order is the last one appended to the stub's list.
        JsonObject order = server.state().orders.get(server.state().orders.size() - 1);
        assertEquals("ST1001", order.get("store_id").getAsString());
        JsonArray lines = order.getAsJsonArray("lines");
        assertEquals("HEM-7120", lines.get(0).getAsJsonObject().get("model").getAsString());
        ListView list = history(main, Harness.current(main).getView());
        // Three rows now: the two seeded at the start plus the order just sent.
        assertEquals(3, list.getCount());

        // Counted before the tab tap so the dashboard request that follows is the one awaited.
        int dashboards = server.calls("dashboard.php").size();
        main.findViewById(R.id.navigation_home).performClick();
        Harness.awaitCall(server, "dashboard.php", dashboards);
        // This month's ASM orders: 22100 seeded + 3 x 1850.
        Harness.waitUntil("dashboard figures", () -> "27650".equals(PreferenceConfigration.getPreference("target_achivement_asm")));
    }

    @Test
    public void viewOneOrdersLines() {
        MainActivity main = Harness.loginToMain();
        ListView list = history(main, hub(main));
        // Tapping the first history row asks the server for that order's detail.
        shadowOf(list).performItemClick(0);
        Harness.awaitCall(server, "stock_reorder_detail.php", 0);

        assertEquals(IndentFormViewerFragment.class, Harness.current(main).getClass());
        View viewer = Harness.current(main).getView();
        assertEquals("OR9001", ((TextView) viewer.findViewById(R.id.indent_viewer_transaction_id)).getText().toString());
        // 22100 is the whole order's value; its first line below is 10 units at 1850 = 18500, and
        // the rest comes from the second line.
        assertEquals("22100", ((TextView) viewer.findViewById(R.id.indent_viewer_product_value)).getText().toString());
        ListView lines = viewer.findViewById(R.id.dialog_indentform_list);
        // The lines arrive after the detail screen opens, so the count is polled, then the looper
        // is idled before row 0 is built.
        Harness.waitUntil("order lines", () -> lines.getCount() == 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View first = lines.getAdapter().getView(0, null, lines);
        assertEquals("HEM-7120", ((TextView) first.findViewById(R.id.purchase_item_id)).getText().toString());
        assertEquals("10", ((TextView) first.findViewById(R.id.purchase_item_qty)).getText().toString());
        assertEquals("18500", ((TextView) first.findViewById(R.id.purchase_item_pricevalue)).getText().toString());
    }

    @Test
    public void orderTypeNeedsSchemeAndSlab() {
        MainActivity main = Harness.loginToMain();
        history(main, hub(main));
        Harness.current(main).getView().findViewById(R.id.bt_update_yes).performClick();
        Harness.current(main);
        android.app.Dialog type = ShadowDialog.getLatestDialog();
        type.findViewById(R.id.spo).performClick();
        // Done with Special Order chosen but no scheme is refused with a toast.
        type.findViewById(R.id.done).performClick();
        assertEquals("Select Scheme", ShadowToast.getTextOfLatestToast());
        // With a scheme but no slab, Done is refused again and the dialog stays open.
        select(type.getWindow().getDecorView(), R.id.spinner_scheme, 2);
        type.findViewById(R.id.done).performClick();
        assertEquals("Select Slab", ShadowToast.getTextOfLatestToast());
        assertTrue(type.isShowing());
    }

    @Test
    public void lineNeedsModelAndQuantityAboveZero() {
        MainActivity main = Harness.loginToMain();
        // Regular Order, which opens the form without the scheme dialog steps.
        View form = orderForm(main, 0, 0);
        // Adding without choosing anything asks for a model first.
        form.findViewById(R.id.add_stock_bt).performClick();
        assertTrue(Harness.snackbars(main).contains("Please Select Model"));
        addLine(form, 1, 1, "", "");
        assertTrue(Harness.snackbars(main).contains("Please enter Quantity"));
        addLine(form, 1, 1, "0", "");
        assertTrue(Harness.snackbars(main).contains("Quantity cannot be zero"));
        // A quantity starting with zero adds no line and leaves the field empty; after all four
        // attempts the list is still empty and the review link stays hidden.
        addLine(form, 1, 1, "012", "");
        assertEquals("", ((TextView) form.findViewById(R.id.intentform_product_qty_edt)).getText().toString());
        assertTrue(IntentFormFragment.hashMaps.isEmpty());
        assertEquals(View.GONE, form.findViewById(R.id.view_stock_tv).getVisibility());
    }

    @Test
    public void lineNeedsWholeNumberPriceAndSubmitNeedsSupplier() {
        // Gives the catalogue's second product a fractional dealer price before login loads the
        // catalogue; the test expects model position 2 in category 1 to be that product, and the
        // line is refused.
        server.state().products.get(1).addProperty("dealer_price", "2900.50");
        MainActivity main = Harness.loginToMain();
        View form = orderForm(main, 0, 0);
        addLine(form, 1, 2, "2", "");
        assertTrue(IntentFormFragment.hashMaps.isEmpty());
        assertTrue(Harness.snackbars(main).contains("Item could not be added"));
        // The model with a whole-number price is accepted, so exactly one line exists.
        addLine(form, 1, 1, "2", "");
        assertEquals(1, IntentFormFragment.hashMaps.size());
        form.findViewById(R.id.view_stock_tv).performClick();

        // Submitting without a supplier shows a toast, sends nothing, and leaves the stub's order
        // count at its seeded 4.
        Harness.current(main).getView().findViewById(R.id.submit).performClick();
        assertEquals("Select Supplier", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("order_logging.php"));
        assertEquals(4, server.state().orders.size());
    }

    @Test
    public void cancelledCameraSendsNoProof() {
        MainActivity main = Harness.loginToMain();
        View form = orderForm(main, 0, 0);
        addLine(form, 1, 1, "2", "");
        form.findViewById(R.id.view_stock_tv).performClick();
        View submit = Harness.current(main).getView();
        submit.findViewById(R.id.dv).performClick();
        select(submit, R.id.spinner_list2, 1);
        submit.findViewById(R.id.uplaod_purchase).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        // The camera returns RESULT_CANCELED with no data, so the submit that follows carries no
        // sale_proof part.
        shadowOf(main).receiveResult(Harness.cameraStarted(main).intent, android.app.Activity.RESULT_CANCELED, null);
        submit.findViewById(R.id.submit).performClick();
        assertFalse(Harness.awaitCall(server, "order_logging.php", 0).files().containsKey("sale_proof"));
    }

    @Test
    public void viewerAndReviewOpenWithoutTheirArguments() {
        MainActivity main = Harness.loginToMain();
        // Empty arguments hide both the scheme section and the remarks card rather than failing.
        main.replaceFragment(IndentFormViewerFragment.newInstance("", ""), true, "Stock ReOrder", "Stock ReOrder");
        View viewer = Harness.current(main).getView();
        assertEquals(View.GONE, viewer.findViewById(R.id.scheme_lay).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.indent_viewer_remarks_cardview).getVisibility());

        // A hand-built line in the same map shape the form's static list holds, so the review
        // screen has something to proceed with.
        java.util.HashMap<String, String> line = new java.util.HashMap<>();
        line.put("k1", "HEM-7120");
        line.put("k2", "1");
        line.put("k4", "1850");
        IntentFormFragment.hashMaps.add(line);
        main.replaceFragment(new ViewStockFragment(), true, "View Stock", "View Stock");
        Harness.current(main).getView().findViewById(R.id.proceed).performClick();
        assertEquals(IntentFormSubmitFragment.class, Harness.current(main).getClass());
        // The list is static and outlives the test, so the line added above is removed here.
        IntentFormFragment.hashMaps.clear();
    }
}
