/*
 * Shows a list of beat groups returned by the server and refreshes it every time the fragment
 * resumes. getRsoList builds a JSON body from the stored unique code, the device preference and a
 * token, then posts it. A status "1" reply becomes one map per row under keys key1 to key5. The
 * rows live in a static list that the static adapter wraps, so the list is replaced and the
 * adapter notified on the UI thread of MainActivity.context. getRsoList expects a view to exist
 * already so that adapter is set, and expects MainActivity.context to be a MainActivity.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.adapter.BeatTrackerAdapter;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class BeatTracker extends Fragment {
    private ListView listView;
    /**
     * Static, so getRsoList can reach it without an instance. Each new view creation replaces it
     * with a new adapter over the same rso_list.
     */
    private static BeatTrackerAdapter adapter;
    /**
     * Shared by every instance and by the adapter, so the rows outlive a recreated fragment and
     * show again as soon as the view is rebuilt.
     */
    private static ArrayList<HashMap<String, String>> rso_list = new ArrayList<>();
    private View mView;


    public BeatTracker() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated once and cached in mView. When the fragment returns from the back
        // stack, the same view and adapter are returned instead of being rebuilt.
        if(mView==null){
            // Inflate the layout for this fragment
            mView= inflater.inflate(R.layout.fragment_beat_tracker, container, false);
            listView=(ListView)mView.findViewById(R.id.listview);
            adapter=new BeatTrackerAdapter(rso_list);
            listView.setAdapter(adapter);
        }
        return mView;
    }

    /**
     * Static and public, so it can run without this fragment. Its callbacks reach the UI through
     * MainActivity.context rather than through this fragment.
     */
    public static void getRsoList() {

        JSONStringer jsonData = null;
        try {
            jsonData = new JSONStringer()
                    .object()
                    .key("rso_code").value(PreferenceConfigration.getPreference("uniquecode"))
                    .key("device").value(PreferenceConfigration.getPreference("device"))
                    .key("token").value(UtilityMethods.tokenValue())
                    .endObject();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException while building the body leaves jsonData null, and the method then
        // returns with no request and no message.
        if (jsonData == null)return;

        HitRequest.forJsonOnly("https://loyalty.example/api/asm/rso_group_list_pjp.php",jsonData.toString(), new HitRequestCallBack() {
            // A transport failure only shows a toast on the UI thread, and the current rows stay
            // as they are.
            @Override
            public void onFailure(Request request, IOException e) {
                ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(MainActivity.context, "Server Error,Try Again", Toast.LENGTH_SHORT).show();

                    }
                });
            }
            @Override
            public void onResponse(String response) {

                // rso_list is changed only on the UI thread, where the adapter is notified. Statuses
                // 0 and 2 add no rows, so they empty the list.
                if (response != null && !response.isEmpty()) {
                    try {

                        JSONObject reply = new JSONObject(response);
                        // getString throws if status or message is missing. That ends in the catch
                        // below with no toast and the list unchanged.
                        final String status = reply.getString("status");
                        final String msg= reply.getString("message");

                        if (status.equals("0")){
                            ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MainActivity.context,msg, Toast.LENGTH_SHORT).show();
                                    rso_list.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }

                        if (status.equals("2")){
                            ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MainActivity.context,msg, Toast.LENGTH_SHORT).show();
                                    rso_list.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }

                        // Only status "1" fills the list. A status other than 0, 1 or 2 matches no
                        // branch and leaves the screen as it was.
                        if (status.equals("1")){
                            // Rows are collected in a local list first, so a getString failure on
                            // any element abandons the whole batch instead of showing part of it.
                            // For example, a data array of three objects where the third lacks
                            // date leaves rso_list untouched.
                            final ArrayList<HashMap<String, String>> rows = new ArrayList<>();
                            JSONArray array = reply.getJSONArray("data");

                            // getJSONArray throws instead of returning null when "data" is missing
                            // or is not an array. That case ends in the catch with the list
                            // unchanged.
                            if (array!=null){
                                for (int i = 0 ; i< array.length(); i++){
                                    JSONObject object = array.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("key1",object.getString("rso_name"));
                                    map.put("key2",object.getString("beat_group"));
                                    // key3 is the same literal for every row, not a value from the
                                    // reply.
                                    map.put("key3","Delete");
                                    map.put("key4",object.getString("rso_code"));
                                    map.put("key5",object.getString("date"));
                                    rows.add(map);
                                }
                            }

                            ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Clearing and refilling in one UI-thread runnable means the
                                    // adapter is notified once, after the list is complete.
                                    rso_list.clear();
                                    rso_list.addAll(rows);
                                    adapter.notifyDataSetChanged();
                                }
                            });

                        }

                    }catch (Exception e){e.printStackTrace();}
                }else{
                    ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty body shows this toast and keeps the current rows.
                            Toast.makeText(MainActivity.context, "Error in getting data", Toast.LENGTH_SHORT).show();
                        }
                    });

                }

            }

        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches each time the fragment resumes, so returning to this screen reloads the list.
        getRsoList();
    }
}
