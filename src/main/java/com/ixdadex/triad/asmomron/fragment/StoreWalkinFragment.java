/*
 * Lists a store's walk-ins in a two-column table (Date, Walkin), lets a row's value be edited and
 * sent to the server, and opens a separate screen for adding a walk-in. The store id, store name
 * and transaction id arrive as arguments "s2", "s3" and "s4" and are passed on unchanged to the
 * add screen. The adapter and the fetch callback share one list: the fetch refills it on the UI
 * thread, and edits come back from the adapter through callback_1. An edit request pops the back
 * stack once its response has been parsed.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.adapter.WakinAdapter;
import com.ixdadex.triad.asmomron.interfaces.AdapterCommand;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.model.PJPmodel;
import com.ixdadex.triad.asmomron.model.StoreWalkinModel;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AdapterCommand so that WakinAdapter, which receives this fragment in its constructor,
 * can report row edits through callback_1.
 */
public class StoreWalkinFragment extends Fragment implements AdapterCommand {
    private View view;
    private View mRootView;
    /**
     * The adapter is built on this exact list, so it is cleared and refilled in place rather than
     * reassigned; a new list would not reach the adapter.
     */
    ArrayList<HashMap<String, String>> walkinsArray = new ArrayList<HashMap<String, String>>();
    ListView listView;
    private WakinAdapter adapter;
    private PJPmodel.Beat_isd_list[] beat_isd_lists;
    private String storeName;
    private String storeId;
    private String transactionId;
    PJPmodel pjPmodel;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // All three fields stay null when no arguments are set, and null is then sent as store_id
        // and unique_tran_id in dataRequest.
        if (getArguments() != null) {
            storeId = getArguments().getString("s2");
             storeName = getArguments().getString("s3");
            transactionId = getArguments().getString("s4");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so when the fragment comes back from the back
        // stack the listeners, headers and adapter are not set up a second time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_store_walkin, container, false);
            listView = view.findViewById(R.id.listview);
            ImageView add_image=view.findViewById(R.id.add_image);
            add_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards the pjPmodel field and the three argument values under the same
                    // keys, so the add screen reads them the same way onCreate does here.
                    CustomerWalkinFragment customerWalkinFragment = new CustomerWalkinFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("s1", pjPmodel);
                    bundle.putString("s2", storeId);
                    bundle.putString("s3", storeName);
                    bundle.putString("s4", transactionId);
                    customerWalkinFragment.setArguments(bundle);
                    ((MainActivity) MainActivity.context).replaceFragment(customerWalkinFragment, true, "StoreAddWalkin", "StoreAddWalkin");

                }
            });

            view.findViewById(R.id.add_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text label reuses the image's listener, so both open the add screen.
                    add_image.callOnClick();
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                }
            });
            settingtable(4);
            setting();
        }
        // Outside the null check, so the list is fetched again each time the view is returned, for
        // example after coming back from the add screen.
        dataRequest();
        return view;
    }

    /**
     * Posts uniquecode, walkin_id and the new walkin value to the edit endpoint, after hiding the
     * keyboard. The server's message is shown in a snackbar.
     */
    private void edit(String id, String value) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("uniquecode", PreferenceConfigration.getPreference("uniquecode"));
                jsonObject.put("walkin_id",id);
                jsonObject.put("walkin", value);
                UtilityMethods.hideKeyboard(MainActivity.context,listView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HitRequest.forJsonOnly("https://portal.example/demo/api/am-app/beatplan/edit_plan_walkin_data.php", jsonObject.toString(), new HitRequestCallBack() {
                @Override
                public void onResponse(String response) {

                    // A body that is empty or the literal text "null" counts as no reply.
                    if (!("null".equals(response) | response.isEmpty())) {
                        try {
                            JSONObject json = new JSONObject(response);
                            String flag = json.getString("errorflag");
                            // errorflag is compared as a string: "true" means failure and shows
                            // the server's message, and any other value shows the "data" field.
                            if (flag.equals("true")) {
                                UtilityMethods.ShowSnackBarNotification("Submission failed " +json.getString("message") );

                            } else {
                                UtilityMethods.ShowSnackBarNotification(json.getString("data"));
                            }
                            // Reached on success and on server-reported failure alike. An
                            // exception from parsing skips it, so the screen then stays open.
                            getFragmentManager().popBackStack();
                        } catch (Exception e) {
                        }
                    } else {
                        UtilityMethods.ShowSnackBarNotification("Error while fetching");

                    }
                }

                @Override
                public void onFailure(Request request, IOException e) {
                }
            });

    }

    private void dataRequest() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uniquecode", PreferenceConfigration.getPreference("uniquecode"));
            jsonObject.put("store_id", storeId);
            jsonObject.put("unique_tran_id",transactionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HitRequest.forJsonOnly("https://portal.example/demo/api/am-app/beatplan/plan_walkin_data.php", jsonObject.toString(), new HitRequestCallBack() {
            @Override
            public void onResponse(String response) {
                // A body of "null" or an empty body is ignored without any message.
                if (!("null".equals(response) | response.isEmpty())) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<StoreWalkinModel>() {
                    }.getType();
                    StoreWalkinModel storeWalkinModel = gson.fromJson(response, type);
                    if (storeWalkinModel != null && !storeWalkinModel.getErrorflag().equals("true")) {
                        // Rows are built off the UI thread. Only the swap into the shared list
                        // runs on the UI thread, because the ListView reads that list during
                        // layout.
                        final ArrayList<HashMap<String, String>> rows = UtilityMethods.storeWalkinModel(new ArrayList<HashMap<String, String>>(), storeWalkinModel.getWalkins_data());
                        ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                walkinsArray.clear();
                                walkinsArray.addAll(rows);
                                // setting() runs before the first dataRequest in onCreateView, so
                                // the adapter is normally already set here.
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });

                    } else {
                        UtilityMethods.ShowSnackBarNotification("No data ");

                    }
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
                    }

    /**
     * The size argument is not read. Header columns 3 to 5 are hidden and the first two are
     * labelled, which gives a two-column table.
     */
    void settingtable(int size) {
        view.findViewById(R.id.header5).setVisibility(View.GONE);
        view.findViewById(R.id.header4).setVisibility(View.GONE);
        view.findViewById(R.id.header3).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.table_header)).setText("");
        ((TextView) view.findViewById(R.id.h1)).setText("Date");
        ((TextView) view.findViewById(R.id.h2)).setText("Walkin");
    }

    /**
     * Reuses an existing adapter so that its binding to walkinsArray is kept.
     */
    private void setting() {
        if (adapter == null) {
            adapter = new WakinAdapter(MainActivity.context, walkinsArray, this);
            listView.setAdapter(adapter);
        } else {
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void callback_1(HashMap<String, String> data) {
        // Expects the adapter to send a map with "id" and "value" keys. A missing key is passed as
        // null.
        edit(data.get("id"), data.get("value"));

    }

    @Override
    public void callback_2() {

    }

    @Override
    public void callback_3() {

    }
}
