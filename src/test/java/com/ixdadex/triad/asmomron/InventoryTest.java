/*
 * Drives the inventory screens of a store visit end to end under Robolectric against a stub
 * server, then checks what the app shows and what the server received and stored. Each test logs
 * in, checks in at a seeded store through openStoreVisit, and opens the update form through
 * openInventory. openInventory waits for the form's recent_update_inventory.php request before it
 * returns. Form rows live in the static StoreUpdateInventoryFragment.hashMaps and the visit status
 * in the static StoreVisitFragment.ui_status, so tests read and set these directly. Spinners are
 * driven by visible text or model number through choose and addStock, not by fixed positions.
 */
package com.ixdadex.triad.asmomron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.dialog.DialogRemarks;
import com.ixdadex.triad.asmomron.fragment.StoreUpdateInventoryFormSubmitFragment;
import com.ixdadex.triad.asmomron.fragment.StoreUpdateInventoryFragment;
import com.ixdadex.triad.asmomron.fragment.StoreUpdateInventoryView2Fragment;
import com.ixdadex.triad.asmomron.fragment.StoreUpdateInventoryViewFragment;
import com.ixdadex.triad.asmomron.fragment.StoreUpdateInventoryViewStockFragment;
import com.ixdadex.triad.asmomron.fragment.StoreVisitFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** I1 update a store's inventory or mark no update, I2 inventory history and detail. */
@RunWith(RobolectricTestRunner.class)
public class InventoryTest {

    /**
     * Stub backend from the harness. Its state() exposes the seeded stores and visits and the
     * saved inventory, which assertions read back after each request.
     */
    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = Harness.server();
        Harness.noFixYet();
        Harness.cameraPresent();
        main = Harness.loginToMain();
        // Later steps pick categories and models by name from lists filled at start-up, so setup
        // waits until both static lists hold entries before any screen is opened.
        Harness.waitUntil("start-up lists", () -> !MainActivity.categoryList.isEmpty() && !MainActivity.proList.isEmpty());
    }

    @Test
    public void updateInventoryFromStoreVisitAndSubmitSummary() {
        StoreVisitFragment visit = openStoreVisit("ST1002");
        View form = openInventory(visit);
        assertEquals("No inventory updated yet", Harness.snackbar(main));
        assertEquals(View.VISIBLE, form.findViewById(R.id.emptyView).getVisibility());

        // Ticking update reveals the add-stock section. Each addStock call then fills the section
        // and adds one row, giving two rows here.
        form.findViewById(R.id.update_check).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.add_stock_layout).getVisibility());
        addStock(form, "BP Monitor", "HEM-7156", "3");
        addStock(form, "Thermometer", "MC-246", "10");

        form.findViewById(R.id.view_stock_tv).performClick();
        View review = ((StoreUpdateInventoryViewStockFragment) Harness.current(main)).getView();
        ViewGroup rows = review.findViewById(R.id.intentform_purchase_listview);
        assertEquals(2, rows.getChildCount());
        // The review row carries the unit price of the chosen model, and update_inventory.php
        // receives the same figure for that model below.
        assertEquals("2900", text(rows.getChildAt(0), R.id.purchase_item_price));
        assertEquals("BP Monitor", text(rows.getChildAt(0), R.id.category_name));
        review.findViewById(R.id.proceed).performClick();

        // Proceed moves to the submit summary, which lists the same two rows in the order they
        // were added, as the second row's model and quantity show.
        View summary = ((StoreUpdateInventoryFormSubmitFragment) Harness.current(main)).getView();
        ViewGroup lines = summary.findViewById(R.id.intentform_purchase_listview);
        assertEquals(2, lines.getChildCount());
        assertEquals("MC-246", text(lines.getChildAt(1), R.id.purchase_item_id));
        assertEquals("10", text(lines.getChildAt(1), R.id.purchase_item_qty));
        summary.findViewById(R.id.submit).performClick();

        // Index 0 is the first update_inventory.php call of this test. The request's beatplan_id
        // is then used to find the visit the server marked as updated.
        StubServer.Request sent = Harness.awaitCall(server, "update_inventory.php", 0);
        assertEquals("ST1002", sent.str("retailer_id"));
        assertEquals("1", State.str(State.find(server.state().visits, "beatplan_id", sent.str("beatplan_id")),
                "update_inventory_status"));
        // Models, quantities and prices travel as parallel JSON arrays in row order, so index 0 of
        // each array describes the first row added.
        assertEquals("[\"HEM-7156\",\"MC-246\"]", sent.body().get("models").toString());
        assertEquals("[\"3\",\"10\"]", sent.body().get("quantity").toString());
        assertEquals("[\"2900\",\"180\"]", sent.body().get("price").toString());
        Harness.waitUntil("back at the store visit", () -> Harness.current(main) == visit);
        assertEquals("Inventory updated successfully", Harness.snackbar(main));
        // After success the static visit status is "1", matching the server's copy checked above.
        assertEquals("1", StoreVisitFragment.ui_status);

        // The newest inventory record in the stub's state is the one this submit created. Its
        // lines keep the product category next to model and price.
        JsonObject saved = server.state().inventory.get(server.state().inventory.size() - 1);
        assertEquals("ST1002", State.str(saved, "store_id"));
        JsonArray saveLines = saved.getAsJsonArray("lines");
        assertEquals("HEM-7156", State.str(saveLines.get(0).getAsJsonObject(), "model"));
        assertEquals("BP Monitor", State.str(saveLines.get(0).getAsJsonObject(), "product_category"));
        assertEquals("180", State.str(saveLines.get(1).getAsJsonObject(), "price"));

        // The history now lists the update, and its detail shows the lines.
        visit.getView().findViewById(R.id.stock_sellBtn).performClick();
        ListView history = historyOf();
        assertEquals(1, history.getAdapter().getCount());
        // Clicking the only history row opens the detail screen, which fetches its lines with
        // update_inventory_detail.php. The first line's quantity matches the 3 sent for the first
        // model.
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        View detail = ((StoreUpdateInventoryView2Fragment) Harness.current(main)).getView();
        Harness.awaitCall(server, "update_inventory_detail.php", 0);
        ListView detailLines = detail.findViewById(R.id.dialog_indentform_list);
        assertEquals(2, detailLines.getAdapter().getCount());
        assertEquals("3", text(detailLines.getAdapter().getView(0, null, detailLines), R.id.purchase_item_qty));
    }

    @Test
    public void storeVisitStockSellOpensHistoryAndDetail() {
        StoreVisitFragment visit = openStoreVisit("ST1001");
        visit.getView().findViewById(R.id.stock_sellBtn).performClick();
        // Opening the history requests update_inventory_data.php with the store's id, and the list
        // shows the store's one seeded entry.
        StubServer.Request asked = Harness.awaitCall(server, "update_inventory_data.php", 0);
        assertEquals("ST1001", asked.str("retailer_id"));
        ListView history = historyOf();
        assertEquals(1, history.getAdapter().getCount());
        View row = history.getAdapter().getView(0, null, history);
        // The row shows the transaction id shortened around an ellipsis, while the detail request
        // below carries the full id INVTR9001.
        assertEquals("INVTR...9001", text(row, R.id.view_ticket_textView_date));
        assertEquals("BP9001", text(row, R.id.view_ticket_textView_subject));
        assertEquals("Updated", text(row, R.id.view_ticket_textView_status));

        history.performItemClick(row, 0, 0);
        StubServer.Request detailAsked = Harness.awaitCall(server, "update_inventory_detail.php", 0);
        assertEquals("INVTR9001", detailAsked.str("tran_id"));
        View detail = ((StoreUpdateInventoryView2Fragment) Harness.current(main)).getView();
        assertEquals("INVTR9001", text(detail, R.id.indent_viewer_transaction_id));
        ListView lines = detail.findViewById(R.id.dialog_indentform_list);
        // The detail lines arrive after the screen opens, so the test polls until the adapter
        // holds both lines instead of reading it at once.
        Harness.waitUntil("detail lines", () -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2);
        View first = lines.getAdapter().getView(0, null, lines);
        assertEquals("HEM-7120", text(first, R.id.purchase_item_id));
        assertEquals("4", text(first, R.id.purchase_item_qty));

        // From the history a new update starts from the store's last inventory.
        detail.findViewById(R.id.bac).performClick();
        // On the history screen reached by back, the new-update entry opens the form. The form
        // pre-fills its rows from recent_update_inventory.php.
        Harness.current(main).getView().findViewById(R.id.layout_new_reorder).performClick();
        StoreUpdateInventoryFragment form = (StoreUpdateInventoryFragment) Harness.current(main);
        Harness.awaitCall(server, "recent_update_inventory.php", 0);
        ViewGroup rows = form.getView().findViewById(R.id.intentform_purchase_listview2);
        assertEquals(2, rows.getChildCount());
        // The second pre-filled row shows quantity 12 in an editable field, and the last-update
        // label carries the date of the store's previous inventory.
        assertEquals("12", ((EditText) rows.getChildAt(1).findViewById(R.id.purchase_item_qty)).getText().toString());
        assertTrue(text(form.getView(), R.id.tv_last_date).startsWith("Last Updated on : 01 "));
    }

    @Test
    public void noUpdateNeedsRemarksAndIsMarkedOncePerVisit() {
        StoreVisitFragment visit = openStoreVisit("ST1004");
        View form = openInventory(visit);
        // Choosing no update opens a remarks dialog. Its right button refuses empty remarks with a
        // toast and sends nothing, as the zero call count proves.
        form.findViewById(R.id.no_update_check).performClick();
        DialogRemarks dialog = (DialogRemarks) ShadowDialog.getLatestDialog();
        dialog.bt_right.performClick();
        assertEquals("Provide remarks", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.calls("no_updation.php").size());
        dialog.et_remarks.setText("Owner away, stock room locked");
        dialog.bt_right.performClick();
        // The no-update request has type "Update_inventory". The server stores the remarks on the
        // visit found by the request's beatplan_id.
        StubServer.Request sent = Harness.awaitCall(server, "no_updation.php", 0);
        assertEquals("Update_inventory", sent.str("type"));
        Harness.waitUntil("back at the store visit", () -> Harness.current(main) == visit);
        assertEquals("Status marked successfully.", Harness.snackbar(main));
        assertEquals("1", StoreVisitFragment.ui_status);
        JsonObject mark = State.find(server.state().visits, "beatplan_id", sent.str("beatplan_id"));
        assertEquals("ST1004", State.str(mark, "code"));
        assertEquals("Owner away, stock room locked", State.str(mark, "update_inventory_remarks"));

        // Marked again in the same visit: the server says so and the screen still closes.
        StoreVisitFragment.ui_status = "0";
        View again = openInventory(visit);
        again.findViewById(R.id.no_update_check).performClick();
        DialogRemarks second = (DialogRemarks) ShadowDialog.getLatestDialog();
        second.et_remarks.setText("Again");
        second.bt_right.performClick();
        // Index 1 waits for the second no_updation.php call. Its reply differs from the first, yet
        // the screen still returns to the visit.
        Harness.awaitCall(server, "no_updation.php", 1);
        Harness.waitUntil("back at the store visit", () -> Harness.current(main) == visit);
        assertEquals("Status already marked successfully.", Harness.snackbar(main));
        assertEquals("1", StoreVisitFragment.ui_status);
    }

    @Test
    public void addStockChecksModelQuantityAndReplacesSameModel() {
        StoreVisitFragment visit = openStoreVisit("ST1002");
        View form = openInventory(visit);
        form.findViewById(R.id.update_check).performClick();
        View add = form.findViewById(R.id.update_inventory_bt);
        add.performClick();
        // Add with no model picked is refused before any quantity check.
        assertEquals("Please Select Model", Harness.snackbar(main));
        choose(form.findViewById(R.id.product_spinner), "Nebulizer");
        Spinner models = form.findViewById(R.id.intentform_product_spinner);
        // The Nebulizer category yields a spinner count of two, and the model is taken from
        // position 1.
        assertEquals(2, models.getCount());
        models.setSelection(1);
        // The result is not used; the call sits between the selection and the next click, as it
        // does in choose and addStock.
        Harness.current(main);
        add.performClick();
        assertEquals("Please enter Quantity", Harness.snackbar(main));
        // Both "0" and "05" get the zero-quantity message, and the empty static list afterwards
        // shows that neither was added.
        Harness.type(form, R.id.intentform_product_qty_edt, "0");
        add.performClick();
        assertEquals("Quantity cannot be zero", Harness.snackbar(main));
        Harness.type(form, R.id.intentform_product_qty_edt, "05");
        add.performClick();
        assertEquals("Quantity cannot be zero", Harness.snackbar(main));
        assertEquals(0, StoreUpdateInventoryFragment.hashMaps.size());

        Harness.type(form, R.id.intentform_product_qty_edt, "4");
        add.performClick();
        // k4 holds the row total, quantity times unit price: 4 x 1600 = 6400, and after the
        // replace 7 x 1600 = 11200.
        assertEquals("6400", StoreUpdateInventoryFragment.hashMaps.get(0).get("k4"));
        // The same model again replaces its row: the quantity is overwritten, not added.
        Harness.type(form, R.id.intentform_product_qty_edt, "7");
        add.performClick();
        // Adding the same model again leaves one row in both the static list and the list view.
        ViewGroup rows = form.findViewById(R.id.intentform_purchase_listview2);
        assertEquals(1, StoreUpdateInventoryFragment.hashMaps.size());
        assertEquals(1, rows.getChildCount());
        assertEquals("11200", StoreUpdateInventoryFragment.hashMaps.get(0).get("k4"));
        // A quantity edited in the listed row is what is sent.
        ((EditText) rows.getChildAt(0).findViewById(R.id.purchase_item_qty)).setText("9");

        form.findViewById(R.id.view_stock_ll).performClick();
        // The camera opened and cancelled leaves no picture to send.
        form.findViewById(R.id.uplaod_purchase).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        // Returning RESULT_CANCELED with no data to the camera intent the harness saw started
        // leaves the form without a picture, so no sale_proof file part is sent.
        org.robolectric.Shadows.shadowOf(main).receiveResult(Harness.cameraStarted(main).intent, android.app.Activity.RESULT_CANCELED, null);
        form.findViewById(R.id.submit_inventory_bt).performClick();
        StubServer.Request sent = Harness.awaitCall(server, "update_inventory.php", 0);
        assertFalse(sent.files().containsKey("sale_proof"));
        assertEquals("[\"NE-C101\"]", sent.body().get("models").toString());
        // The quantity sent is the 9 typed into the row, not the 7 from the add step, while the
        // unit price stays 1600.
        assertEquals("[\"9\"]", sent.body().get("quantity").toString());
        assertEquals("[\"1600\"]", sent.body().get("price").toString());
        Harness.waitUntil("back at the store visit", () -> Harness.current(main) == visit);
        JsonObject line = server.state().inventory.get(server.state().inventory.size() - 1)
                .getAsJsonArray("lines").get(0).getAsJsonObject();
        // The stub stores the edited quantity as well.
        assertEquals("9", State.str(line, "quantity"));
    }

    @Test
    public void detailAndReviewOpenWithoutTheirArguments() {
        // Empty id arguments still open the detail screen, with the remarks card hidden.
        main.replaceFragment(StoreUpdateInventoryView2Fragment.newInstance("", ""), true, "View 2", "View 2");
        assertEquals(View.GONE, Harness.current(main).getView().findViewById(R.id.indent_viewer_remarks_cardview).getVisibility());

        java.util.HashMap<String, String> row = new java.util.HashMap<>();
        row.put("k1", "HEM-7120");
        row.put("k2", "2");
        // The review screen reads rows from the static list, so one row is added by hand with only
        // the k1 and k2 keys. It is cleared at the end so the row does not linger in the shared
        // list.
        StoreUpdateInventoryFragment.hashMaps.add(row);
        main.replaceFragment(new StoreUpdateInventoryViewStockFragment(), true, "View Stock2", "View Stock2");
        Harness.current(main).getView().findViewById(R.id.proceed).performClick();
        // Proceed reaches the submit summary even though this row has no price or total keys.
        assertEquals(StoreUpdateInventoryFormSubmitFragment.class, Harness.current(main).getClass());
        StoreUpdateInventoryFragment.hashMaps.clear();
    }

    /** The store-visit hub of a check-in at the store, the phone standing at its coordinates. */
    private StoreVisitFragment openStoreVisit(String storeId) {
        JsonObject store = server.state().store(storeId);
        // The location is set to the store's own latitude and longitude before checking in there.
        Harness.locate(Double.parseDouble(State.str(store, "latitude")), Double.parseDouble(State.str(store, "longitude")));
        return (StoreVisitFragment) Harness.checkInAtStore(main, server, false, storeId);
    }

    private View openInventory(StoreVisitFragment visit) {
        // Counting earlier calls first makes the wait match the request this click makes. This
        // lets the helper work when the form is opened a second time in one test.
        int before = server.calls("recent_update_inventory.php").size();
        visit.getView().findViewById(R.id.update_inventory).performClick();
        StoreUpdateInventoryFragment form = (StoreUpdateInventoryFragment) Harness.current(main);
        Harness.awaitCall(server, "recent_update_inventory.php", before);
        return form.getView();
    }

    private ListView historyOf() {
        StoreUpdateInventoryViewFragment history = (StoreUpdateInventoryViewFragment) Harness.current(main);
        ListView list = history.getView().findViewById(R.id.view_indentform_listview);
        // History rows arrive after the screen opens, so the wait needs both an adapter and at
        // least one row.
        Harness.waitUntil("history rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private void addStock(View form, String category, String model, String quantity) {
        choose(form.findViewById(R.id.product_spinner), category);
        Spinner models = form.findViewById(R.id.intentform_product_spinner);
        // The model spinner's items are maps. The item whose model_number matches is selected,
        // with the last match winning; no match leaves the selection as it was.
        for (int i = 0; i < models.getCount(); i++) {
            @SuppressWarnings("unchecked")
            java.util.HashMap<String, String> item = (java.util.HashMap<String, String>) models.getItemAtPosition(i);
            if (model.equals(item.get("model_number"))) models.setSelection(i);
        }
        Harness.current(main);
        Harness.type(form, R.id.intentform_product_qty_edt, quantity);
        form.findViewById(R.id.update_inventory_bt).performClick();
    }

    private void choose(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are compared by their String.valueOf form. The last match wins, and no match
            // leaves the selection unchanged.
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) spinner.setSelection(i);
        }
        Harness.current(main);
    }

    private static String text(View root, int id) {
        // The view with this id must be a TextView, or the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
