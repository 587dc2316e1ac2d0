/*
 * Shows a searchable list of stores that is copied from MainActivity.storeList when the view is
 * first created. storeList is what the adapter displays, and ptempStoreItemList keeps the full
 * unfiltered copy. Typing in the search box rebuilds storeList in place from that copy. Tapping a
 * row opens OfflineOrderViewFragment with that row's "key1" and "key2" values.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.adapter.SingleItemListAdapter;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class OfflineOrderStoreListFragment extends Fragment {
    private View rootView;
    ListView listView;
    SingleItemListAdapter singleItemListAdapter;
       EditText et_search_store;
    JSONObject body = null;
    /**
     * This list is the one the adapter displays, and filtering rewrites it in place.
     */
    public ArrayList<HashMap<String, String>> storeList = new ArrayList<>();
    /**
     * Holds the full store list taken at creation; the search always filters from this copy.
     */
    public ArrayList<HashMap<String, String>> ptempStoreItemList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_offline_order_store_list, container, false);
            final LinearLayout search_lay = (LinearLayout) rootView.findViewById(R.id.xoxo);
            et_search_store = (EditText) rootView.findViewById(R.id.et_search_store);
            ImageView bac = (ImageView) rootView.findViewById(R.id.bac);
            bac.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ((MainActivity) (MainActivity.context)).getSupportFragmentManager().popBackStack();
                }
            });



            // Tapping the search bar hides it, shows the text field and opens the keyboard. The
            // bar is never shown again by this class.
            search_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    search_lay.setVisibility(View.INVISIBLE);
                    et_search_store.setVisibility(View.VISIBLE);
                    et_search_store.setFocusable(true);
                    UtilityMethods.showKeyboard(MainActivity.context);
                }
            });

            // A new TextWatcher is added through addTextListener() every time the field gains
            // focus.
            et_search_store.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {

                    if (hasFocus) {
                        addTextListener();
                    }
                }
            });
            
            // Both lists are copied from MainActivity.storeList only when the view is first built,
            // so changes to it after that point do not appear here.
            storeList.clear();
            storeList.addAll(MainActivity.storeList);
            ptempStoreItemList.clear();
            ptempStoreItemList.addAll(storeList);
            listView = (ListView) rootView.findViewById(R.id.listview);
            singleItemListAdapter = new SingleItemListAdapter(MainActivity.context, storeList);
            listView.setAdapter(singleItemListAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()

            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();

                    // The position indexes the filtered storeList, which the adapter shows, so the
                    // tapped row is the one passed on even after filtering.
                    bundle.putString("key1", storeList.get(position).get("key1"));
                    bundle.putString("key2", storeList.get(position).get("key2"));
                    OfflineOrderViewFragment offlineOrderViewFragment = new OfflineOrderViewFragment();
                    offlineOrderViewFragment.setArguments(bundle);
                    ((MainActivity) MainActivity.context).replaceFragment(offlineOrderViewFragment, true, "OfflineOrderView", "OfflineOrderView");
                }
            });


        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    public void addTextListener() {

        et_search_store.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The query and every searched field are uppercased, so matching ignores case. For
                // example, "ab" becomes "AB" and matches a shop named "Abc Stores".
                String searchText = s.toString().toUpperCase();

                if (!searchText.equals("")) {
                    ArrayList<HashMap<String, String>> tempList = new ArrayList<>();
                    for (int i = 0; i < ptempStoreItemList.size(); i++) {
                        // Each store row must contain all eight keys with non-null values. A
                        // missing one makes toUpperCase throw.
                        String shop_name = ptempStoreItemList.get(i).get("shop_name").toUpperCase();
                        String store_id = ptempStoreItemList.get(i).get("store_id").toUpperCase();
                        String locality = ptempStoreItemList.get(i).get("locality").toUpperCase();
                        String store_classification = ptempStoreItemList.get(i).get("store_classification").toUpperCase();
                        String contact_person_name = ptempStoreItemList.get(i).get("contact_person_name").toUpperCase();
                        String mobile = ptempStoreItemList.get(i).get("mobile").toUpperCase();
                        String city = ptempStoreItemList.get(i).get("city").toUpperCase();
                        String state = ptempStoreItemList.get(i).get("state").toUpperCase();
                        // A store is kept if the query is a substring of any of the eight fields.
                        // For example, "110" keeps a store whose mobile or store_id contains
                        // "110".
                        if (shop_name.contains(searchText) || store_id.contains(searchText)
                                || contact_person_name.contains(searchText) || locality.contains(searchText)
                                || store_classification.contains(searchText)
                                || city.contains(searchText) || state.contains(searchText) ||
                                mobile.contains(searchText)
                                )

                        {
                            tempList.add(ptempStoreItemList.get(i));
                        }
                    }
                    storeList.clear();
                    storeList.addAll(tempList);
                    singleItemListAdapter.notifyDataSetChanged();
                } else {
                    // An empty query puts the whole unfiltered list back.
                    storeList.clear();
                    storeList.addAll(ptempStoreItemList);
                    singleItemListAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
