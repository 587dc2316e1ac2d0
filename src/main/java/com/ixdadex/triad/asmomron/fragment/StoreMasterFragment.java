/*
 * Shows a searchable list of stores. It fills the list from a store list shared on MainActivity,
 * then reloads it from the server each time the fragment resumes. fetchStorelist posts a JSON body
 * built from saved preferences and a token, and parses the reply with Gson into StoreMasterModel.
 * It then refills MainActivity.storeList and copies each row into a flat map stored in both
 * arrayList, which the adapter displays, and tempStoreItemList, the unfiltered set the search box
 * filters from. Tapping a row with no coordinates opens StoreLatLongUpdateFragment; any other
 * tapped row only shows a toast.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.adapter.StoreMasterAdapter;
import com.ixdadex.triad.asmomron.interfaces.AddFragmentCallBack;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.model.StoreMasterModel;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONStringer;

public class StoreMasterFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private AddFragmentCallBack mListener;
    private CircularProgressView loader;
    private FrameLayout loaderLayout;
    FloatingActionButton float_create_store;
    EditText et_search_store;
    private View rootView;
    /**
     * Rows the adapter shows. The code always clears and refills this same list in place and then
     * calls notifyDataSetChanged; it never assigns a new list to the field.
     */
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    /**
     * Unfiltered rows from the last successful fetch. The search filter reads only from here and
     * writes its matches into arrayList, so a filter can always be widened again.
     */
    public ArrayList<HashMap<String, String>> tempStoreItemList = new ArrayList<>();
    ListView listView;
    StoreMasterAdapter storeMasterAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so returning from the back stack
        // reuses the same views and listeners without setting them up again; fresh data still
        // arrives through onResume.
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_store_master, container, false);

            listView = rootView.findViewById(R.id.listview_store);
            loaderLayout= rootView.findViewById(R.id.loader_layout);
            loader= rootView.findViewById(R.id.progress_view);
            float_create_store=  rootView.findViewById(R.id.float_create_store);
            LinearLayout search_lay= rootView.findViewById(R.id.xoxo);
            et_search_store = rootView.findViewById(R.id.et_search_store);

            ImageView bac= rootView.findViewById(R.id.bac);

            // The back arrow pops the activity's fragment back stack through the static
            // MainActivity.context, which must be a MainActivity when this runs.
            bac.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) MainActivity.context).getSupportFragmentManager().popBackStack();
                }
            });

            // Opens CreateStoreFragment through MainActivity.replaceFragment, passing true and the
            // same string as both title and tag.
            float_create_store.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fragment mFragment = new CreateStoreFragment();
                    ((MainActivity) MainActivity.context).replaceFragment(mFragment, true, "Create Store", "Create Store");
                }
            });

            // INVISIBLE keeps the search bar's space in the layout while the edit text takes its
            // place, and the keyboard is raised so typing can start at once.
            search_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    search_lay.setVisibility(View.INVISIBLE);
                    et_search_store.setVisibility(View.VISIBLE);
                    et_search_store.setFocusable(true);
                    UtilityMethods.showKeyboard(MainActivity.context);
                }
            });

            // Filtering is wired up only when the search field gains focus, so no text watcher
            // exists until the user first focuses it.
            et_search_store.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if(hasFocus) {
                        addTextListener();
                    }
                }
            });


            // Rows already cached on MainActivity are shown right away, so the list is not blank
            // while the fetch from onResume runs. Each row keeps its id and shop_name twice, also
            // as store_id and store_name, and its city twice, also as location; for example id
            // "7", shop_name "X", city "Y" gives id=7, store_id=7, shop_name=X, store_name=X,
            // city=Y, location=Y.
            if (!MainActivity.storeList.isEmpty()) {
                arrayList.clear();
                for (int i = 0; i < MainActivity.storeList.size(); i++) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", MainActivity.storeList.get(i).get("id"));
                    map.put("shop_name", MainActivity.storeList.get(i).get("shop_name"));
                    map.put("store_id", MainActivity.storeList.get(i).get("id"));
                    map.put("store_name", MainActivity.storeList.get(i).get("shop_name"));
                    map.put("location", MainActivity.storeList.get(i).get("city"));
                    map.put("latitude", MainActivity.storeList.get(i).get("latitude"));
                    map.put("longitude", MainActivity.storeList.get(i).get("longitude"));
                    map.put("zone", MainActivity.storeList.get(i).get("zone"));
                    map.put("gst",  MainActivity.storeList.get(i).get("gst"));
                    map.put("pan",  MainActivity.storeList.get(i).get("pan"));
                    map.put("locality",  MainActivity.storeList.get(i).get("locality"));
                    map.put("store_classification",  MainActivity.storeList.get(i).get("store_classification"));
                    map.put("contact_person_name",  MainActivity.storeList.get(i).get("contact_person_name"));
                    map.put("email",  MainActivity.storeList.get(i).get("email"));
                    map.put("mobile",  MainActivity.storeList.get(i).get("mobile"));
                    map.put("city",  MainActivity.storeList.get(i).get("city"));
                    map.put("state", MainActivity.storeList.get(i).get("state"));
                    map.put("pincode",  MainActivity.storeList.get(i).get("pincode"));
                    map.put("address",  MainActivity.storeList.get(i).get("address"));
                    arrayList.add(map);
                }
            }
            // The adapter is built once over arrayList, and later updates change that list's
            // contents rather than the adapter.
            storeMasterAdapter = new StoreMasterAdapter(MainActivity.context, arrayList);
            listView.setAdapter(storeMasterAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    // A store counts as needing coordinates only when both latitude and longitude
                    // are empty strings. For example, latitude "" with longitude "" opens the
                    // update screen, while latitude "12.3" with longitude "" falls to the toast.
                    if(arrayList.get(position).get("latitude").isEmpty() && arrayList.get(position).get("longitude").isEmpty()){

                        // Bundle keys follow the row's own keys, except that store_id is taken
                        // from id and store_name from shop_name.
                        StoreLatLongUpdateFragment mFragment = new StoreLatLongUpdateFragment();
                        Bundle mBundle = new Bundle();
                        mBundle.putString("store_id", arrayList.get(position).get("id"));
                        mBundle.putString("store_name", arrayList.get(position).get("shop_name"));
                        mBundle.putString("gst", arrayList.get(position).get("gst"));
                        mBundle.putString("pan", arrayList.get(position).get("pan"));
                        mBundle.putString("locality", arrayList.get(position).get("locality"));
                        mBundle.putString("store_classification", arrayList.get(position).get("store_classification"));
                        mBundle.putString("contact_person_name", arrayList.get(position).get("contact_person_name"));
                        mBundle.putString("email", arrayList.get(position).get("email"));
                        mBundle.putString("mobile", arrayList.get(position).get("mobile"));
                        mBundle.putString("city", arrayList.get(position).get("city"));
                        mBundle.putString("state", arrayList.get(position).get("state"));
                        mBundle.putString("pincode", arrayList.get(position).get("pincode"));
                        mBundle.putString("address", arrayList.get(position).get("address"));
                        mBundle.putString("zone", arrayList.get(position).get("zone"));

                        // Set Fragmentclass Arguments
                        mFragment.setArguments(mBundle);

                        (( MainActivity)MainActivity.context).replaceFragment(mFragment, true, "StoreLatLongUpdate", "StoreLatLongUpdate");

                    }else {
                        Toast.makeText(MainActivity.context, "Store Already Registered...", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        return rootView;
    }

    /**
     * The host context must implement AddFragmentCallBack; any other host makes attaching throw a
     * RuntimeException, so the fragment can only live in such an activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AddFragmentCallBack) {
            mListener = (AddFragmentCallBack) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Drops the host reference so the detached fragment holds nothing of the activity through
     * mListener.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Shows the loader first, then empties the shared list, the display list and the search source
     * and refreshes the adapter, so stale rows vanish while the request runs.
     */
    private void fetchStorelist() {
        loaderLayout.setVisibility(View.VISIBLE);
        loader.startAnimation();

        MainActivity.storeList.clear();
        arrayList.clear();
        tempStoreItemList.clear();
        storeMasterAdapter.notifyDataSetChanged();
        // The request body is a JSON object with rso_code and device read from preferences and a
        // token from UtilityMethods. If building it throws, the loader is hidden and stringer
        // stays null, so the method returns before any request is sent.
        JSONStringer stringer = null;
        try {
            stringer = new JSONStringer().object()
                    .key("rso_code").value(PreferenceConfigration.getPreference("uniquecode"))
                    .key("token").value(UtilityMethods.tokenValue())
                    .key("device").value(PreferenceConfigration.getPreference("device")).endObject();
        } catch (Exception e) {
            e.printStackTrace();
            loader.stopAnimation();
            loaderLayout.setVisibility(View.GONE);
        }

        if(stringer==null) return;
        // Every callback wraps its view work in runOnUiThread on MainActivity.context, because
        // views may only be changed on the main thread.
        HitRequest.forJsonOnly("https://loyalty-api.example/api/asm/store_list.php", stringer.toString(), new HitRequestCallBack() {

            // On a network failure only the loader is hidden, and the lists stay as cleared above,
            // so the screen shows no stores.
            @Override
            public void onFailure(Request request, IOException e) {
                ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        loader.stopAnimation();
                        loaderLayout.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onResponse(String response) {

                try {
                    Gson gson = new Gson();

                    Type type = new TypeToken<StoreMasterModel>() {
                    }.getType();

                    // The whole reply is parsed into one StoreMasterModel that carries the status,
                    // the message and the data array.
                    StoreMasterModel fullDetails = gson.fromJson(response, type);

                    String status = fullDetails.getStatus();
                    String msg = fullDetails.getMessage();

                    // Any status but "1" shows the server message, and status "1" carries the store data.
                    if (!status.equalsIgnoreCase("1")) {
                        ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UtilityMethods.ShowSnackBarNotification(msg);
                                loader.stopAnimation();
                                loaderLayout.setVisibility(View.GONE);
                            }
                        });
                    } else if (status.equalsIgnoreCase("1")) {


                        // The data array holds the store records for a status of "1".
                        final StoreMasterModel.Data list[] = fullDetails.getData();

                        // When the data array is null or its first entry is null, the else branch
                        // only hides the loader, and the lists stay empty.
                        if ((list != null) && (list[0] != null)) {
                            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // The shared list is refilled on the UI thread through
                                    // UtilityMethods.Store_List, so MainActivity.storeList and the
                                    // adapter change together on the main thread.
                                    MainActivity.storeList.clear();
                                    UtilityMethods.Store_List(MainActivity.storeList, list);


                                    // Rows are rebuilt with the same keys as in onCreateView,
                                    // including the store_id, store_name and location copies, so
                                    // the adapter and the click handler see one row shape from
                                    // either source.
                                    if (!MainActivity.storeList.isEmpty()) {
                                        arrayList.clear();
                                        tempStoreItemList.clear();
                                        for (int i = 0; i < MainActivity.storeList.size(); i++) {

                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("id", MainActivity.storeList.get(i).get("id"));
                                            map.put("shop_name", MainActivity.storeList.get(i).get("shop_name"));
                                            map.put("store_id", MainActivity.storeList.get(i).get("id"));
                                            map.put("store_name", MainActivity.storeList.get(i).get("shop_name"));
                                            map.put("location", MainActivity.storeList.get(i).get("city"));
                                            map.put("locality", MainActivity.storeList.get(i).get("locality"));
                                            map.put("latitude", MainActivity.storeList.get(i).get("latitude"));
                                            map.put("longitude", MainActivity.storeList.get(i).get("longitude"));

                                            map.put("gst",  MainActivity.storeList.get(i).get("gst"));
                                            map.put("zone",  MainActivity.storeList.get(i).get("zone"));
                                            map.put("pan",  MainActivity.storeList.get(i).get("pan"));
                                            map.put("store_classification",  MainActivity.storeList.get(i).get("store_classification"));
                                            map.put("contact_person_name",  MainActivity.storeList.get(i).get("contact_person_name"));
                                            map.put("email",  MainActivity.storeList.get(i).get("email"));
                                            map.put("mobile",  MainActivity.storeList.get(i).get("mobile"));
                                            map.put("city",  MainActivity.storeList.get(i).get("city"));
                                            map.put("state", MainActivity.storeList.get(i).get("state"));
                                            map.put("pincode",  MainActivity.storeList.get(i).get("pincode"));
                                            map.put("address",  MainActivity.storeList.get(i).get("address"));

                                            arrayList.add(map);

                                        }
                                        // addAll copies references, so tempStoreItemList and
                                        // arrayList hold the same map objects until a search
                                        // replaces arrayList's contents.
                                        tempStoreItemList.addAll(arrayList);
                                    }
                                    // The adapter is refreshed even when storeList came back
                                    // empty, so the earlier cleared state is shown, and the loader
                                    // is hidden either way.
                                    storeMasterAdapter.notifyDataSetChanged();
                                    loader.stopAnimation();
                                    loaderLayout.setVisibility(View.GONE);
                                }
                            });

                        } else {
                            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loader.stopAnimation();
                                    loaderLayout.setVisibility(View.GONE);
                                }
                            });
                        }
                    }


                } catch (Exception e) {
                    ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Reached on any exception while handling the reply, such as malformed
                            // JSON or a missing status; the loader is hidden, and the lists keep
                            // whatever state they had.
                            loader.stopAnimation();
                            loaderLayout.setVisibility(View.GONE);
                        }
                    });
                }


            }
        });
    }

    /**
     * Registers the text watcher; only onTextChanged does work, and it rebuilds arrayList on each
     * change.
     */
    public void addTextListener(){
        et_search_store.addTextChangedListener(new TextWatcher (){
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Filter stores on any searchable field; an empty query restores the full list
                String query = s.toString().toUpperCase();

                // Matching is a case-insensitive substring test over ten fields: shop_name,
                // contact_person_name, gst, pan, store_classification, id, city, state, pincode
                // and mobile; locality, address, zone and email are not searched. For example,
                // typing "ab" becomes "AB", which matches a shop_name of "Fab Store" because "FAB
                // STORE" contains it.
                if (!query.equals("")) {

                    ArrayList<HashMap<String,String>> searchResults = new ArrayList<>();
                    // The loop always scans tempStoreItemList rather than the current arrayList,
                    // so deleting characters widens the results again instead of searching inside
                    // an earlier result.
                    for (int i=0 ;i <tempStoreItemList.size();i++) {

                        String shopname=tempStoreItemList.get(i).get("shop_name").toUpperCase();
                        String gst=tempStoreItemList.get(i).get("gst").toUpperCase();
                        String pan=tempStoreItemList.get(i).get("pan").toUpperCase();
                        String storeClasification=tempStoreItemList.get(i).get("store_classification").toUpperCase();
                        String contactPerson=tempStoreItemList.get(i).get("contact_person_name").toUpperCase();
                        String id=tempStoreItemList.get(i).get("id").toUpperCase();
                        // Phone numbers are searchable too.
                        String mobile=tempStoreItemList.get(i).get("mobile").toUpperCase();
                        String city=tempStoreItemList.get(i).get("city").toUpperCase();
                        String state=tempStoreItemList.get(i).get("state").toUpperCase();
                        String pincode=tempStoreItemList.get(i).get("pincode").toUpperCase();

                        if (shopname.contains(query)||contactPerson.contains(query)||gst.contains(query)||
                                pan.contains(query)||storeClasification.contains(query)||
                                id.contains(query)||city.contains(query)
                                ||state.contains(query)||pincode.contains(query)
                                ||mobile.contains(query))
                            searchResults.add(tempStoreItemList.get(i));

                    }
                    // Matches replace the display list's contents in place, which keeps the
                    // adapter bound to the same list object.
                    arrayList.clear();
                    arrayList.addAll(searchResults);
                    storeMasterAdapter.notifyDataSetChanged();
                } else {
                    // An empty query puts back every row from the last fetch.
                    arrayList.clear();
                    arrayList.addAll(tempStoreItemList);
                    storeMasterAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * The list is fetched again on every resume, including when returning from the create or
     * coordinate-update screens, so their changes appear without a manual refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        fetchStorelist();
    }
}
