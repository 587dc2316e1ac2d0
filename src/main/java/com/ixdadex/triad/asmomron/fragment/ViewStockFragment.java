/*
 * Lists the entries of the static IntentFormFragment.hashMaps as rows, lets the user delete rows,
 * and passes the store and scheme arguments on to IntentFormSubmitFragment. onCreateView reads
 * this fragment's arguments, inflates one order_list_item row per map entry, and wires each delete
 * button to remove both the row and the matching list entry. Because the list is shared and
 * static, deletions here are visible to any other code that reads it later.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;

public class ViewStockFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public View view;
    Button proceedButton;
    /**
     * These are static, so every instance shares them and they keep the values that the last
     * instance with arguments read.
     */
    private static String storeId, storeName, transactionId;
    private LinearLayout mList;
    String ItemId, ItemQuantity, ItemPrice;
    /**
     * These "" defaults remain only when there are no arguments; if a bundle lacks a key,
     * getString returns null and overwrites them.
     */
    String scheme_id = "";
    String scheme_name = "";
    String slab = "";
    String slab_id = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_view_stock, container, false);
        proceedButton = view.findViewById(R.id.proceed);
        mList = view.findViewById(R.id.intentform_purchase_listview);
        ImageView bac = view.findViewById(R.id.bac);
        bac.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) MainActivity.context;
                activity.getSupportFragmentManager().popBackStack();
            }
        });
        if (getArguments() != null) {
            storeId = getArguments().getString("s2");
            storeName = getArguments().getString("s3");
            transactionId = getArguments().getString("s4");
            scheme_id = getArguments().getString("scheme_id");
            scheme_name = getArguments().getString("scheme_name");
            slab = getArguments().getString("slab");
            slab_id = getArguments().getString("slab_id");
        }
        // One row is built per entry, in list order, which keeps row index and entry index aligned
        // for the delete handler.
        for (int pos = 0; pos < IntentFormFragment.hashMaps.size(); pos++) {
            // inflate the layout
            final LinearLayout li = (LinearLayout) ((AppCompatActivity) MainActivity.context).getLayoutInflater()
                    .inflate(R.layout.order_list_item, null);
            TextView purchase_itemid = (TextView) li.findViewById(R.id.purchase_item_id);
            TextView purchase_item_qty = (TextView) li.findViewById(R.id.purchase_item_qty);
            TextView purchase_item_price = (TextView) li.findViewById(R.id.purchase_item_price);
            TextView purchase_category_name = (TextView) li.findViewById(R.id.category_name);
            purchase_item_price.setVisibility(View.VISIBLE);
            ImageView purchase_item_delete = (ImageView) li.findViewById(R.id.purchase_item_delete);
            // k1, k2, k6 and k7 are shown; k3 is read into ItemPrice, but the price view displays
            // k7.
            ItemId = IntentFormFragment.hashMaps.get(pos).get("k1");
            ItemQuantity = IntentFormFragment.hashMaps.get(pos).get("k2");
            ItemPrice = IntentFormFragment.hashMaps.get(pos).get("k3");
            purchase_itemid.setText(ItemId);
            purchase_item_qty.setText(ItemQuantity);
            purchase_item_price.setText(IntentFormFragment.hashMaps.get(pos).get("k7"));
            purchase_category_name.setText(IntentFormFragment.hashMaps.get(pos).get("k6"));
            purchase_item_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // rows and list entries share the same order, so the row's current index is the entry's index
                    View row = (View) v.getParent();
                    // The index is read at click time rather than captured at build time. With
                    // three rows, deleting the middle one gives position 1 and removes entry 1,
                    // and the remaining rows at indices 0 and 1 then match the old entries 0 and
                    // 2.
                    int position = mList.indexOfChild(row);
                    mList.removeView(row);
                    // The bounds check leaves the list untouched if the row was not found (index
                    // -1) or the list is already shorter than the rows.
                    if (position >= 0 && position < IntentFormFragment.hashMaps.size()) {
                        IntentFormFragment.hashMaps.remove(position);
                    }
                    // Hides the proceed button once the last row is deleted.
                    if (mList.getChildCount() == 0) {
                        proceedButton.setVisibility(View.GONE);
                    } else {
                        proceedButton.setVisibility(View.VISIBLE);
                    }

                }
            });
            mList.addView(li);
            // Right after addView the count is at least one, so the button is shown whenever the
            // list has entries; an empty list skips the loop and leaves the layout's visibility.
            if (mList.getChildCount() == 0) {
                proceedButton.setVisibility(View.GONE);
            } else {
                proceedButton.setVisibility(View.VISIBLE);
            }
            // Set again on every pass with the same behaviour, so the listener from the last pass
            // is the one that stays.
            proceedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "param1", "sku" and "pathofimage" come from this fragment's own arguments,
                    // null when it has none. ARG_PARAM2 is always sent as "".
                    Bundle args = ViewStockFragment.this.getArguments() != null ? ViewStockFragment.this.getArguments() : new Bundle();
                    IntentFormSubmitFragment intentFormSubmitFragment = new IntentFormSubmitFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString(ARG_PARAM1, args.getString("param1"));
                    bundle.putString(ARG_PARAM2, "");
                    bundle.putString("sku", args.getString("sku"));
                    // Uses the shared static values, which may come from another instance if this
                    // one had no arguments.
                    bundle.putString("s2", storeId);
                    bundle.putString("s3", storeName);
                    bundle.putString("s4", transactionId);
                    bundle.putString("scheme_id", scheme_id);
                    bundle.putString("scheme_name", scheme_name);
                    bundle.putString("slab", slab);
                    bundle.putString("slab_id", slab_id);
                    bundle.putString("pathofimage", args.getString("pathofimage"));
                    intentFormSubmitFragment.setArguments(bundle);
                    final MainActivity activity = (MainActivity) MainActivity.context;
                    activity.replaceFragment(intentFormSubmitFragment, true, "Submit", "Submit");
                }
            });

        }
        return view;
    }
}
