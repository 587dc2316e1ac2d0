/*
 * Checks the product catalogue opened from the menu, once the app's product list has loaded after
 * login. The list first shows every model, and each category tab narrows it down; the All tab
 * brings back the full list. A second test shows that the horizontal title adapter, given a
 * context and a list of titles, lays out one child per title. Rows are read by building each
 * adapter view afresh.
 */
package com.ixdadex.triad.asmomron;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.adapter.ProdutListHorizontalAdapter;
import com.ixdadex.triad.asmomron.fragment.ProductFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** I3 product catalogue tabs from the menu. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    @Test
    public void menuProductRowShowsCatalogueByTab() {
        Harness.server();
        MainActivity main = Harness.loginToMain();
        // The catalogue is filled from MainActivity.proList, so the menu is opened only after that
        // static list has been loaded.
        Harness.waitUntil("product list", () -> !MainActivity.proList.isEmpty());
        main.findViewById(R.id.navigation_menu).performClick();
        Harness.current(main).getView().findViewById(R.id.product_master).performClick();
        View v = ((ProductFragment) Harness.current(main)).getView();
        ListView list = v.findViewById(R.id.listview_store);
        // Eight products in all; tab 2 narrows to one, tab 1 to two, and tab 0 shows all eight
        // again.
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("HEM-7120", col(list, 0, R.id.col2));
        assertEquals("1850", col(list, 0, R.id.col3));

        v.findViewById(R.id.category2).performClick();
        assertEquals("Nebulizers", ((TextView) v.findViewById(R.id.categoryy)).getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("NE-C101", col(list, 0, R.id.col2));

        v.findViewById(R.id.category1).performClick();
        assertEquals("BP Monitors", ((TextView) v.findViewById(R.id.categoryy)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("HEM-7156", col(list, 1, R.id.col2));

        v.findViewById(R.id.category0).performClick();
        assertEquals(8, list.getAdapter().getCount());
    }

    @Test
    public void stripBuiltFromContextAndTitlesLaysOut() {
        Harness.server();
        MainActivity main = Harness.loginToMain();
        androidx.recyclerview.widget.RecyclerView strip = new androidx.recyclerview.widget.RecyclerView(main);
        strip.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(main));
        strip.setAdapter(new ProdutListHorizontalAdapter(main, new java.util.ArrayList<>(java.util.List.of("All"))));
        // Measuring and laying out at a fixed 480 by 200 lets the RecyclerView create its children
        // without being attached to a window.
        strip.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 480, 200);
        assertEquals(1, strip.getChildCount());
    }

    private static String col(ListView list, int row, int id) {
        // Builds the row view directly from the adapter and reads one column's text.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }
}
