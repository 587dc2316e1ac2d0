/*
 * Lists the stores for a group and fetches them again from the server every time the fragment
 * resumes. onCreateView inflates once, reads group_code and rsoCode from the arguments and binds
 * the adapter to storeList. onResume runs after that and calls fetchStorelist, which needs the
 * adapter to exist already. A successful response is parsed on the callback thread into a separate
 * row list and swapped into storeList on the UI thread, so the adapter sees only the finished
 * list. Status "-1" or "0" empties the list and shows the server message.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.adapter.StoreListAddapter;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class StoreListFragment extends Fragment {

    private ListView listView;
    private StoreListAddapter addapter;
    /**
     * Owned by this fragment and passed by reference to the adapter, so it is changed only in
     * place and then followed by notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> storeList = new ArrayList<>();
    private  View mView;
    /**
     * Both default to empty strings when there are no arguments. A Bundle without one of the keys
     * returns null, which then replaces the default.
     */
    String group_code="" ,rsoCode="";

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cached view and adapter survive a return from the back stack, so inflation and
        // argument reading happen once per fragment instance.
        if (mView == null){
            mView = inflater.inflate(R.layout.fragment_store_list,container,false);
            listView= (ListView) mView.findViewById(R.id.listview);

            Bundle arguments = getArguments();
            if (arguments != null) {
                group_code = arguments.getString("group_code");
                rsoCode = arguments.getString("rsoCode");
            }

            addapter=new StoreListAddapter(MainActivity.context,storeList);
            listView.setAdapter(addapter);

        }

        return mView;
    }



    @Override
    public void onResume() {
        super.onResume();
        // A fetch runs on every resume, including a return from a screen pushed on top, so the
        // list reflects the server's current state.
        fetchStorelist();
    }

    private void fetchStorelist()
    {
        // The list is emptied before the request. Because onFailure does nothing, a network
        // failure leaves it empty.
        storeList.clear();
        addapter.notifyDataSetChanged();
        JSONStringer jsonStringer = null;
        try {
            // rso_code comes from the stored "uniquecode" preference, while rsoCode is the
            // argument passed in. Both keys are sent.
            jsonStringer = new JSONStringer()
                    .object()
                    .key("rso_code")
                    .value(PreferenceConfigration.getPreference("uniquecode"))
                    .key("token").value(UtilityMethods.tokenValue())
                    .key("rsoCode").value(rsoCode)
                    .key("device").value(PreferenceConfigration.getPreference("device"))
                    .key("group").value(group_code)
                    .endObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the body cannot be built, no request is sent and the list stays cleared.
        if (jsonStringer==null)
            return;

        HitRequest.forJsonOnly("https://server.example/asm/list_pjp.php", jsonStringer.toString(), new HitRequestCallBack()
        {
            @Override
            public void onResponse(String response)
            {

                try
                {
                    JSONObject object = new JSONObject(response);
                    final String status = object.getString("status");
                    final String msg = object.getString("message");

                    // "-1" and "0" are handled the same way. Any other status falls through every
                    // branch, leaving the list as fetchStorelist cleared it.
                    if (status.equals("-1"))
                    {
                        ((Activity)MainActivity.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                storeList.clear();
                                addapter.notifyDataSetChanged();
                                UtilityMethods.ShowSnackBarNotification(msg);
                            }
                        });


                    }
                    else if (status.equalsIgnoreCase("0")) {
                        ((Activity)MainActivity.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                storeList.clear();
                                addapter.notifyDataSetChanged();
                                UtilityMethods.ShowSnackBarNotification(msg);
                            }
                        });

                    }
                    else if(status.equalsIgnoreCase("1")){
                        // Rows are collected off the UI thread and attached only in the runnable
                        // below.
                        final ArrayList<HashMap<String, String>> rows = new ArrayList<>();
                        JSONArray jsonArray = object.getJSONArray("data");
                        // Each row keeps three fields, with retailer_name stored under
                        // "shop_name". A row missing any of them throws into the catch, which
                        // leaves the shown rows as they were.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            HashMap<String, String> store = new HashMap<>();
                            store.put("shop_name", jsonObject.getString("retailer_name"));
                            store.put("beat_group", jsonObject.getString("beat_group"));
                            store.put("locality", jsonObject.getString("locality"));
                            rows.add(store);
                        }

                        ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The check guards the swap; only the clear-and-addAll step is
                                // done on the UI thread.
                                if (addapter != null) {
                                    storeList.clear();
                                    storeList.addAll(rows);
                                    addapter.notifyDataSetChanged();
                                }
                            }
                        });


                    }

                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }


}
