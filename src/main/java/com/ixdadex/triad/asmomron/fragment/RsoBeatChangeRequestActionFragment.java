/*
 * Lists RSO beat-group change rows (RSO code, name, date, old and new group) fetched from a
 * server, refetching them every time the fragment resumes. onCreateView inflates once, wires a
 * back icon that pops the fragment back stack, and gives the adapter a static list. onResume calls
 * the static getDataFromServer, whose callback parses the reply and updates that list through
 * runOnUiThread on MainActivity.context. Because both the list and the adapter are static, every
 * instance shares them, and a call from any other place refreshes the most recently created
 * adapter.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.adapter.RSOChangeBeatActionAdapter;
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

public class RsoBeatChangeRequestActionFragment extends Fragment {
    private View mView;
    private ListView listView;
    /**
     * Static, so the rows outlive a single fragment instance; code only clears and refills it in
     * place.
     */
    private static ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    /**
     * Reassigned on each first inflation; getDataFromServer notifies whichever adapter was set
     * last, so it relies on onCreateView having run.
     */
    private static RSOChangeBeatActionAdapter adapter;
    ImageView bac;


    public RsoBeatChangeRequestActionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_rso_beat_change_request_action, container, false);
            bac = (ImageView) mView.findViewById(R.id.bac);
            bac.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pops only when the back stack has entries; with an empty stack the click
                    // does nothing.
                    if (((MainActivity) MainActivity.context).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        ((MainActivity) MainActivity.context).getSupportFragmentManager().popBackStack();
                    }
                }
            });

            listView = (ListView) mView.findViewById(R.id.listview);
            adapter = new RSOChangeBeatActionAdapter(arrayList);
            listView.setAdapter(adapter);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the rows whenever the user comes back to this screen,
        // not just on first display.
        getDataFromServer();
    }

    /**
     * Static, so it can run without an instance; the body carries rso_code from the "uniquecode"
     * preference, token and device.
     */
    public static void getDataFromServer() {
        JSONStringer requestJson = null;
        try {
            requestJson = new JSONStringer().object().key("rso_code").value(PreferenceConfigration.getPreference("uniquecode")).key("token").value(UtilityMethods.tokenValue()).key("device").value(PreferenceConfigration.getPreference("device")).endObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (requestJson == null) {
            return;
        }

        HitRequest.forJsonOnly("https://api.example/api/asm/requested_update_group.php", requestJson.toString(), new HitRequestCallBack() {
            @Override
            public void onResponse(String result) {
                // The reply is not checked for null or empty here; such a reply makes the
                // JSONObject constructor throw, and the catch below logs it.
                try {
                    JSONObject parent = new JSONObject(result);
                    final String status = parent.getString("status");
                    final String msg = parent.getString("message");
                    // "-1" empties the list and shows a dialog, "0" and "2" empty it and show a
                    // snackbar, "1" loads rows; any other status leaves the list as it was.
                    if (status.equals("-1")) {
                        ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                arrayList.clear();
                                adapter.notifyDataSetChanged();
                                UtilityMethods.requestDialog(msg);
                            }
                        });
                    } else if (status.equalsIgnoreCase("0")) {
                        ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                arrayList.clear();
                                UtilityMethods.ShowSnackBarNotification(msg);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } else if (status.equalsIgnoreCase("2")) {
                        ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                arrayList.clear();
                                UtilityMethods.ShowSnackBarNotification(msg);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } else if (status.equalsIgnoreCase("1")) {
                        // Rows are parsed into a local list first, so an exception part way
                        // through leaves the displayed list intact.
                        final ArrayList<HashMap<String, String>> rows = new ArrayList<>();
                        JSONArray jsonArray = parent.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("rso_code", object.getString("rso_code"));
                            hashMap.put("rso_name", object.getString("rso_name"));
                            hashMap.put("date", object.getString("date"));
                            // Server keys beat_group and new_group are stored as old_beat and
                            // new_beat in each row map.
                            hashMap.put("old_beat", object.getString("beat_group"));
                            hashMap.put("new_beat", object.getString("new_group"));
                            rows.add(hashMap);
                        }
                        ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing before adding makes each reply replace the old rows
                                // rather than append to them.
                                arrayList.clear();
                                arrayList.addAll(rows);
                                adapter.notifyDataSetChanged();
                            }
                        });

                    }

                } catch (Exception e) {
                    // Parse errors are only logged; the list keeps whatever it last held.
                    e.printStackTrace();
                }

            }

            // Network failures are ignored, so the list keeps its previous rows.
            @Override
            public void onFailure(Request request, IOException e) {
            }

        });

    }

}
