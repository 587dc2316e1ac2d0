/*
 * Runs an offline order from the beat options tile through the store list, the store's order
 * history, the create form and the submit screen. It then checks the logged request, the stored
 * order, its detail and the dashboard total, all under Robolectric. Spinners are set through
 * select(), which idles the main looper so selection callbacks run before the next step. Each
 * server step is awaited by call name and index, so a screen opened twice waits for its own
 * request. A second test opens the order viewer with empty arguments.
 */
package com.ixdadex.triad.asmomron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.fragment.OfflineOrderCreateFragment;
import com.ixdadex.triad.asmomron.fragment.OfflineOrderStoreListFragment;
import com.ixdadex.triad.asmomron.fragment.OfflineOrderSubmitFragment;
import com.ixdadex.triad.asmomron.fragment.OfflineOrderViewFragment;
import com.ixdadex.triad.asmomron.fragment.OfflineOrderViewerFragment;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Offline orders from the beat options tile: pick a store, its history, create and submit, view lines (O4). */
@RunWith(RobolectricTestRunner.class)
public class OfflineOrderTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = Harness.server();
    }

    /**
     * Android posts spinner selection callbacks instead of running them at once. Idling the main
     * looper lets dependent spinners refill before they are read.
     */
    private static void select(View root, int spinnerId, int position) {
        ((Spinner) root.findViewById(spinnerId)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offlineOrderForAStore() {
        MainActivity main = Harness.loginToMain();
        main.findViewById(R.id.navigation_beat).performClick();
        Harness.current(main).getView().findViewById(R.id.tile_offline).performClick();
        assertEquals(OfflineOrderStoreListFragment.class, Harness.current(main).getClass());
        View stores = Harness.current(main).getView();
        ListView storeList = stores.findViewById(R.id.listview);
        // All five seeded stores are listed until the search text "noida" filters them down to
        // one.
        assertEquals(5, storeList.getCount());
        stores.findViewById(R.id.xoxo).performClick();
        EditText search = stores.findViewById(R.id.et_search_store);
        search.requestFocus();
        search.setText("noida");
        assertEquals(1, storeList.getCount());
        // Picking the one remaining store opens its history, which is fetched with
        // offline_stock_reorder_data.php for store ST1003.
        shadowOf(storeList).performItemClick(0);
        Harness.awaitCall(server, "offline_stock_reorder_data.php", 0);

        assertEquals(OfflineOrderViewFragment.class, Harness.current(main).getClass());
        View history = Harness.current(main).getView();
        assertEquals("ST1003", server.lastCall("offline_stock_reorder_data.php").str("retailer_id"));
        // The empty view shows that the store has no offline orders yet.
        assertEquals(View.VISIBLE, history.findViewById(R.id.emptyView).getVisibility());
        history.findViewById(R.id.bt_offline_order_yes).performClick();
        assertEquals(OfflineOrderCreateFragment.class, Harness.current(main).getClass());
        View form = Harness.current(main).getView();
        ShadowDialog.getLatestDialog().findViewById(R.id.ro).performClick();
        // The server's last category, Accessory, lists the accessory models.
        select(form, R.id.product_spinner, 6);
        Spinner items = form.findViewById(R.id.intentform_product_spinner);
        // Item lists in this form hold plain strings, so the model is compared directly.
        assertEquals("CM-ARM", items.getItemAtPosition(1));
        // Category 2, item 1 and quantity 4 add one line: the NE-C101 model that the viewer shows
        // later.
        select(form, R.id.product_spinner, 2);
        select(form, R.id.intentform_product_spinner, 1);
        Harness.type(form, R.id.intentform_product_qty_edt, "4");
        form.findViewById(R.id.add_stock_bt).performClick();
        form.findViewById(R.id.view_stock_tv).performClick();

        assertEquals(OfflineOrderSubmitFragment.class, Harness.current(main).getClass());
        View submit = Harness.current(main).getView();
        assertEquals("Regular order", ((TextView) submit.findViewById(R.id.scheme_id)).getText().toString());
        submit.findViewById(R.id.av).performClick();
        select(submit, R.id.spinner_list2, 1);
        submit.findViewById(R.id.submit).performClick();
        StubServer.Request sent = Harness.awaitCall(server, "offline_order_logging.php", 0);

        // Both date and po_date carry the stored Today_Date, and no beatplan_id is sent for this
        // offline order.
        assertEquals("ad", sent.str("po_no"));
        assertEquals("AD001", sent.str("distributor_id"));
        assertEquals(PreferenceConfigration.getPreference("Today_Date"), sent.str("date"));
        assertEquals(PreferenceConfigration.getPreference("Today_Date"), sent.str("po_date"));
        assertFalse(sent.body().has("beatplan_id"));
        Harness.waitUntil("back on the history", () -> Harness.current(main) instanceof OfflineOrderViewFragment);
        // The newest stored order is this one: typed offline, linked to the chosen store, and with
        // the order_id that the viewer shows below.
        JsonObject order = server.state().orders.get(server.state().orders.size() - 1);
        assertEquals("offline", order.get("type").getAsString());
        assertEquals("ST1003", order.get("store_id").getAsString());

        // Back to the stores and into Wellness Point again: its history now lists the order.
        Harness.current(main).getView().findViewById(R.id.bac).performClick();
        assertEquals(OfflineOrderStoreListFragment.class, Harness.current(main).getClass());
        // Position 0 of the store list captured earlier is clicked again to reopen the same store.
        // Index 1 waits for the second history request.
        shadowOf(storeList).performItemClick(0);
        Harness.awaitCall(server, "offline_stock_reorder_data.php", 1);
        ListView orders = Harness.current(main).getView().findViewById(R.id.view_indentform_listview);
        assertEquals(1, orders.getCount());
        shadowOf(orders).performItemClick(0);
        Harness.awaitCall(server, "offline_stock_reorder_detail.php", 0);

        assertEquals(OfflineOrderViewerFragment.class, Harness.current(main).getClass());
        View viewer = Harness.current(main).getView();
        assertEquals(order.get("order_id").getAsString(),
                ((TextView) viewer.findViewById(R.id.indent_viewer_transaction_id)).getText().toString());
        ListView lines = viewer.findViewById(R.id.dialog_indentform_list);
        Harness.waitUntil("order lines", () -> lines.getCount() == 1);
        View line = lines.getAdapter().getView(0, null, lines);
        assertEquals("NE-C101", ((TextView) line.findViewById(R.id.purchase_item_id)).getText().toString());
        // The line value is quantity times unit price: 4 x 1600 = 6400.
        assertEquals("6400", ((TextView) line.findViewById(R.id.purchase_item_pricevalue)).getText().toString());

        // Counting earlier dashboard calls lets the wait match the request the home tab makes now.
        int dashboards = server.calls("dashboard.php").size();
        main.findViewById(R.id.navigation_home).performClick();
        Harness.awaitCall(server, "dashboard.php", dashboards);
        // This month's ASM orders: 22100 seeded + 4 x 1600.
        Harness.waitUntil("dashboard figures", () -> "28500".equals(PreferenceConfigration.getPreference("target_achivement_asm")));
        // The offline submit never goes through order_logging.php.
        assertTrue(server.calls("order_logging.php").isEmpty());
    }

    @Test
    public void viewerOfAnOrderWithoutSchemeOpens() {
        MainActivity main = Harness.loginToMain();
        // Empty arguments still open the viewer, with the scheme and remarks sections hidden.
        main.replaceFragment(OfflineOrderViewerFragment.newInstance("", ""), true, "OfflineOrderViewer", "OfflineOrderViewer");
        View viewer = Harness.current(main).getView();
        assertEquals(View.GONE, viewer.findViewById(R.id.scheme_lay).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.indent_viewer_remarks_cardview).getVisibility());
    }
}
