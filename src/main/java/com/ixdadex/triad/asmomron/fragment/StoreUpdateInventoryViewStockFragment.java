/*
 * Shows each entry of the static list StoreUpdateInventoryFragment.hashMaps as a row that can be
 * deleted, and opens StoreUpdateInventoryFormSubmitFragment when proceed is tapped. The list is
 * shared state: deleting a row here also removes its map from the list, so the other fragment sees
 * the change. Store values arrive under s2, s3 and s4. They are kept in static fields and passed
 * unchanged to the submit screen.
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

public class StoreUpdateInventoryViewStockFragment extends Fragment {
    public View view;
    private LinearLayout mList;
    /**
     * These are static, so every instance shares them and they hold the last arguments seen. When
     * there are no arguments they keep the earlier values.
     */
    private static String storeId;
    private static String storeName;
    private static String transactionId;
    Button proceed;
    String itemid,itemqty,itemprice;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_stockupdateinventory_viewstock, container, false);
        proceed=(Button)view.findViewById(R.id.proceed);
        mList = (LinearLayout) view.findViewById(R.id.intentform_purchase_listview);
        ImageView bac=(ImageView)view.findViewById(R.id.bac);
        bac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)MainActivity.context).getSupportFragmentManager().popBackStack();
            }
        });

        if (getArguments() != null) {

            storeId = getArguments().getString("s2");
            storeName = getArguments().getString("s3");
            transactionId = getArguments().getString("s4");


        }

        // The loop adds one order_list_item row per map. If the list is empty the loop body never
        // runs, so proceed keeps the visibility set in the layout and gets no click listener.
        for (int i = 0; i < StoreUpdateInventoryFragment.hashMaps.size(); i++) {
            final int position = i;
            final LinearLayout child = (LinearLayout) ((AppCompatActivity) MainActivity.context).getLayoutInflater().inflate(R.layout.order_list_item, null);
            final TextView itemid_tv = child.findViewById(R.id.purchase_item_id);
            final TextView itemqty_tv = child.findViewById(R.id.purchase_item_qty);
            final TextView price_tv = child.findViewById(R.id.purchase_item_price);
            final TextView category_tv = child.findViewById(R.id.category_name);
            price_tv.setVisibility(View.VISIBLE);

            final ImageView delete = child.findViewById(R.id.purchase_item_delete);

            // For each map, the values under k1, k2 and k3 go to the id, quantity and price views,
            // and the value under k6 goes to the category view.
            itemid = StoreUpdateInventoryFragment.hashMaps.get(position).get("k1");
            itemqty = StoreUpdateInventoryFragment.hashMaps.get(position).get("k2");
            itemprice = StoreUpdateInventoryFragment.hashMaps.get(position).get("k3");
            itemid_tv.setText(itemid);
            itemqty_tv.setText(itemqty);
            price_tv.setText(itemprice);
            category_tv.setText(StoreUpdateInventoryFragment.hashMaps.get(position).get("k6"));

            // Removed by element, since positions shift after earlier deletions
            final Object item = StoreUpdateInventoryFragment.hashMaps.get(position);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The delete icon's parent is the row itself, so removing the parent drops
                    // that row from mList.
                    mList.removeView((View) view.getParent());
                    StoreUpdateInventoryFragment.hashMaps.remove(item);
                    // Proceed is shown only while at least one row remains, so deleting the last
                    // row hides it.
                    if (mList.getChildCount() != 0) {
                        proceed.setVisibility(View.VISIBLE);
                    } else {
                        proceed.setVisibility(View.GONE);
                    }
                }
            });

            mList.addView(child);


            if (mList.getChildCount() != 0) {
                proceed.setVisibility(View.VISIBLE);
            } else {
                proceed.setVisibility(View.GONE);
            }


            // This listener is set again on every pass. Each pass installs an equivalent listener,
            // so the one from the last row is the one that stays.
            proceed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Falls back to an empty Bundle so the getString calls below return null
                    // instead of failing when the fragment had no arguments.
                    final Bundle bundle = getArguments() != null ? getArguments() : new Bundle();

                    StoreUpdateInventoryFormSubmitFragment submitFragment = new StoreUpdateInventoryFormSubmitFragment();
                    Bundle args = new Bundle();

                    args.putString(ARG_PARAM1, bundle.getString(ARG_PARAM1));
                    // param2 is always sent as an empty string. param1, sku and pathofimage are
                    // copied from this fragment's own arguments.
                    args.putString(ARG_PARAM2, "");
                    args.putString("sku", bundle.getString("sku"));
                    args.putString("s2", storeId);
                    args.putString("s3", storeName);
                    args.putString("s4", transactionId);
                    args.putString("pathofimage", bundle.getString("pathofimage"));


                    submitFragment.setArguments(args);
                    ((MainActivity) MainActivity.context).replaceFragment(submitFragment, true, "Submit2", "Submit2");
                }
            });

        }
        return view;
    }
 }
