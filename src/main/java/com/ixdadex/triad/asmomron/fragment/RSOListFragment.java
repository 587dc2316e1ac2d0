/*
 * Shows a searchable list of RSO rows fetched once from a server endpoint. onCreateView inflates
 * the layout only on its first call, hands rso_list to the adapter, starts getRsoList and attaches
 * a text watcher to the search box. getRsoList posts a JSON body built from stored preferences and
 * a token, then parses the reply in its callback and applies list changes through runOnUiThread on
 * MainActivity.context. Two lists are shared: all_rso_list keeps every fetched row and rso_list
 * holds the filtered subset shown, so clearing the search restores rows without another request.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.adapter.RsoListAdapter;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.ExpandableSearchView;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class RSOListFragment extends Fragment {
    private View mView;
    /**
     * Passed to the adapter once, so all code here clears and refills this same list in place
     * instead of reassigning it.
     */
    private ArrayList<HashMap<String, String>> rso_list = new ArrayList<>();
    /**
     * Unfiltered rows, refilled only from a status "1" reply; the search filter always copies
     * matches out of this list.
     */
    private ArrayList<HashMap<String, String>> all_rso_list = new ArrayList<>();
    static ListView listView;
    private RsoListAdapter adapter;
    /**
     * Public and static, so any class can read it; it holds the last lowercased query, or "" after
     * the search box is emptied.
     */
    public static String searchText = "";

    public RSOListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so returning to this fragment reuses it; getRsoList and the text
        // watcher therefore run or attach once per fragment instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_rsolist, container, false);
            listView = (ListView) mView.findViewById(R.id.listview);
            adapter = new RsoListAdapter(rso_list);
            listView.setAdapter(adapter);

            // The request completes later, so the list stays empty until the callback posts rows.
            getRsoList();

            ExpandableSearchView expandableSearchView = (ExpandableSearchView) mView.findViewById(R.id.expandableSearchView);
            expandableSearchView.searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Non-empty text filters by case-insensitive substring; for example the query
                    // "ab" keeps a row named "Abra" and drops "Bob". Empty text falls through to
                    // the reset below.
                    if (s.length() != 0 && adapter != null) {
                        String query = s.toString().toLowerCase();
                        searchText = query;
                        if (query != null && !query.equals("")) {
                            RSOListFragment.this.rso_list.clear();
                            Iterator it = RSOListFragment.this.all_rso_list.iterator();
                            while (it.hasNext()) {
                                HashMap<String, String> map_data = (HashMap) it.next();
                                // Each row carries "rso_name", since every row is built with that
                                // key, so the get here returns a value.
                                if (map_data.get("rso_name").toLowerCase().contains(query)) {
                                    RSOListFragment.this.rso_list.add(map_data);
                                }
                            }
                            RSOListFragment.this.adapter.notifyDataSetChanged();
                        }
                        // Returning here skips the reset block below, which must only run for
                        // empty text.
                        return;
                    }
                    // Empty search text: the full list is copied back and searchText cleared.
                    RSOListFragment.this.rso_list.clear();
                    searchText = "";
                    RSOListFragment.this.rso_list.addAll(RSOListFragment.this.all_rso_list);
                    RSOListFragment.this.adapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        return mView;
    }


    /**
     * Builds the body with rso_code from the "uniquecode" preference, device and token; if
     * building throws, requestJson stays null and no request is sent.
     */
    private void getRsoList() {
        JSONStringer requestJson = null;

        try {
            requestJson = new JSONStringer().object().key("rso_code").value(PreferenceConfigration.getPreference("uniquecode")).key("device").value(PreferenceConfigration.getPreference("device")).key("token").value(UtilityMethods.tokenValue()).endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (requestJson == null) {
            return;
        }

        HitRequest.forJsonOnly("https://api.example/api/asm/rso_list.php", requestJson.toString(), new HitRequestCallBack() {
            @Override
            public void onResponse(String result) {
                // A null or empty reply only shows a generic error toast and leaves the lists as
                // they were.
                if (result != null && !result.isEmpty()) {
                    JSONObject parent;
                    try {
                        parent = new JSONObject(result);
                        final String status = parent.getString("status");
                        final String msg = parent.getString("message");

                        // Statuses "0" and "2" are handled alike: both lists are emptied and the
                        // server message is toasted. A status other than "0", "1" or "2" changes
                        // nothing.
                        if (status.equals("0")) {
                            ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    rso_list.clear();
                                    all_rso_list.clear();
                                    adapter.notifyDataSetChanged();
                                    Toast.makeText(MainActivity.context, msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        if (status.equals("2")) {
                            ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    rso_list.clear();
                                    all_rso_list.clear();
                                    adapter.notifyDataSetChanged();
                                    Toast.makeText(MainActivity.context, msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        if (status.equals("1")) {
                            // Rows are collected into a local list first, so a parse error part
                            // way through leaves the shown lists untouched.
                            final ArrayList<HashMap<String, String>> rows = new ArrayList<>();
                            JSONArray jsonArray = parent.getJSONArray("data");
                            // getJSONArray throws rather than returning null when "data" is
                            // missing, and that exception lands in the catch below.
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    // The server "name" is stored under both "rso_name", the
                                    // search key, and "name".
                                    hashMap.put("rso_name", object.getString("name"));
                                    hashMap.put("no_of_stores", object.getString("total_stores"));
                                    hashMap.put("mobile", object.getString("mobile"));
                                    hashMap.put("code", object.getString("rso_code"));
                                    hashMap.put("name", object.getString("name"));
                                    hashMap.put("mtd", object.getString("mtd_ideal_target"));

                                    rows.add(hashMap);
                                }
                            }
                            ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Clearing before adding makes a reply replace old rows
                                    // instead of appending; the current search text is not
                                    // reapplied, so all rows show until the text changes.
                                    rso_list.clear();
                                    all_rso_list.clear();
                                    rso_list.addAll(rows);
                                    all_rso_list.addAll(rows);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any parse failure, such as a missing key, is only logged.
                        e.printStackTrace();
                    }
                } else {
                    ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.context, "Error in getting data", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }


            // Network failures are ignored: no message is shown and the list keeps its contents.
            @Override
            public void onFailure(Request request, IOException e) {

            }
        });

    }
}
