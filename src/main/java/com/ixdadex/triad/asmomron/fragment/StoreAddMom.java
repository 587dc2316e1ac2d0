/*
 * Shows and submits MOM text for one store visit in two tabs: an improvement-area field and an
 * action-plan field, each with the earlier entries listed below it. onCreate copies the store and
 * transaction ids from the arguments into static fields, and every request body reads them from
 * there. onCreateView builds the view once and starts getMoms. The server array is kept in list,
 * so switching tabs rebuilds the shared static momList without a new request. Proceed first moves
 * from the improvement tab to the action-plan tab, and only a second press calls addingMom. A
 * separate dialog path sends a no-update remark through apiNoUpdate.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.adapter.MomAdapter;
import com.ixdadex.triad.asmomron.dialog.DialogRemarks;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.model.MomModel;
import com.ixdadex.triad.asmomron.model.PJPmodel;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class StoreAddMom extends Fragment {
    View view;
    EditText mom1_et, mom_et;
    public static String storeName;
    /**
     * Sent as beatplan_id in all three request bodies.
     */
    public static  String  transactionId;
    /**
     * Static and shared by every instance of this fragment, and the adapter is built on this same
     * reference. It is therefore always cleared and refilled in place; assigning a new list would
     * leave the adapter showing the old one.
     */
    public static ArrayList<HashMap<String,String>> momList = new ArrayList<>();
    private MomAdapter adapter;
    private int back_flag=0;
    /**
     * Holds "imp_area" or "action_plan". Tab taps and proceed set it, and proceed reads it to
     * choose between switching tabs and submitting.
     */
    private String typ="imp_area";
    private TextView improvement_area, action_plan;
    private ListView listView;
    DialogRemarks dialogRemarks;
    PJPmodel pjPmodel;
    private PJPmodel.Beat_isd_list[]beat_isd_lists;
    Button proceed;
    /**
     * Last data array returned by getMoms, null until the first successful load. While it is null,
     * a tab tap clears momList and leaves it empty.
     */
    MomModel.Data[]  list;
    private TextInputLayout mom_layout,mom1_layout;
    private CircularProgressView loader;
    private FrameLayout loaderLayout;
    /**
     * Sent as retailer_id in all three request bodies.
     */
    public static String storeId;
    ImageView bac;

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            // Argument keys "s2", "s3" and "s4" fill storeId, storeName and transactionId. Because
            // these fields are static, a fragment created without arguments keeps the values left
            // by an earlier instance.
            storeId= getArguments().getString("s2");
            storeName = getArguments().getString("s3");
            transactionId=getArguments().getString("s4");


        }
    }
    @Override
    public View onCreateView(final LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        // The inflated view is cached, so when the fragment returns from the back stack the same
        // view comes back. Listeners are bound and getMoms runs only on the first creation.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_audit_newmom, container, false);
            listView=(ListView)view.findViewById(R.id.listview);
            mom_et = view.findViewById(R.id.mom_et);
            mom1_et = view.findViewById(R.id.mom1_et);
            mom_layout = (TextInputLayout) view.findViewById(R.id.mom_layout);
            mom1_layout = view.findViewById(R.id.mom1_layout);
            loaderLayout = view.findViewById(R.id.loader_layout);
            loader = view.findViewById(R.id.progress_view);
            proceed = view.findViewById(R.id.proceed);
            bac = view.findViewById(R.id.bac);

            // The back icon pops the fragment back stack through the activity held in
            // MainActivity.context, not through this fragment's own host reference.
            bac.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) MainActivity.context).getSupportFragmentManager().popBackStack();
                }
            });

        improvement_area = (TextView) view.findViewById(R.id.improvement_area);
        action_plan = (TextView) view.findViewById(R.id.action_plan);
            // The adapter wraps the static momList, which is why every refresh below mutates that
            // list and then calls notifyDataSetChanged.
            adapter = new MomAdapter(MainActivity.context,momList);
            listView.setAdapter(adapter);


            // Improvement tab: shows mom_layout, hides mom1_layout and swaps the highlight
            // colours. It then rebuilds the list from the cached array without contacting the
            // server.
            improvement_area.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mom1_layout.setVisibility(View.GONE);
                    mom_layout.setVisibility(View.VISIBLE);
                    momList.clear();
                    typ="imp_area";
                    improvement_area.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    improvement_area.setTextColor(getResources().getColor(R.color.white));
                    action_plan.setBackgroundColor(getResources().getColor(R.color.transparent));
                    action_plan.setTextColor(getResources().getColor(R.color.colorPrimary));


                    if (list!=null){
                        // The "mom" argument matches the key that addingMom uses for the
                        // improvement-area text.
                        UtilityMethods.Mom_List(momList, list,"mom");
                        adapter.notifyDataSetChanged();
                    }



                }
            });
            // Action-plan tab, the mirror of the improvement tab: it shows mom1_layout and
            // rebuilds the list with "mom1", the key used for the action-plan text.
            action_plan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mom1_layout.setVisibility(View.VISIBLE);
                    mom_layout.setVisibility(View.GONE);
                    momList.clear();
                    typ="action_plan";
                    improvement_area.setBackgroundColor(getResources().getColor(R.color.transparent));
                    improvement_area.setTextColor(getResources().getColor(R.color.colorPrimary));
                    action_plan.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    action_plan.setTextColor(getResources().getColor(R.color.white));
                    if (list!=null){

                        UtilityMethods.Mom_List(momList, list,"mom1");
                        adapter.notifyDataSetChanged();
                    }

                    
                }
            });


            TextView noUpdate = (TextView) view.findViewById(R.id.no_up);
            // The left dialog button only dismisses. The right one sends the typed remark through
            // apiNoUpdate, which dismisses the dialog itself on status "2" or "0"; for any other
            // reply the dialog stays open.
            noUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogRemarks = new DialogRemarks(MainActivity.context, R.style.DialogShort, "Cancel", "Update");
                    dialogRemarks.show();
                    dialogRemarks.bt_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogRemarks.dismiss();
                        }
                    });
                    dialogRemarks.bt_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            apiNoUpdate(dialogRemarks.et_remarks.getText().toString());
                        }
                    });
                }
            });
            // The request is asynchronous, so list may still be null when the user first taps a
            // tab; the tab then shows an empty list until it is tapped again.
            getMoms();
            proceed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Two-step flow. Starting with typ "imp_area", the first press does exactly
                    // what tapping the action-plan tab does and sets typ to "action_plan". The
                    // second press then reaches addingMom. The texts survive the switch because
                    // only the layouts' visibility changes.
                    if (typ.equals("imp_area")){
                        mom1_layout.setVisibility(View.VISIBLE);
                        mom_layout.setVisibility(View.GONE);
                        momList.clear();
                        typ="action_plan";
                        improvement_area.setBackgroundColor(getResources().getColor(R.color.transparent));
                        improvement_area.setTextColor(getResources().getColor(R.color.colorPrimary));
                        action_plan.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        action_plan.setTextColor(getResources().getColor(R.color.white));

                        if (list!=null){
                            UtilityMethods.Mom_List(momList, list,"mom1");
                            adapter.notifyDataSetChanged();
                        }


                    }else if (typ.equals("action_plan")){
                        addingMom();
                    }
                }
            });

        }
        return view;
    }

    /**
     * Sends both text fields in one request, whichever tab is visible. On success it refreshes the
     * entries and leaves the screen.
     */
    private void addingMom()
    {
        JSONStringer jsonStringer = null;

        try {
            // rso_code comes from the "uniquecode" preference, and the token from
            // UtilityMethods.tokenValue().
            String rso_code = PreferenceConfigration.getPreference("uniquecode");
            jsonStringer = new JSONStringer()
                    .object()
                    .key("rso_code")
                    .value(rso_code)
                    .key("beatplan_id")
                    .value(transactionId)
                    .key("retailer_id")
                    .value(StoreAddMom.storeId)
                    .key("mom")
                    .value(mom_et.getText().toString())
                    .key("mom1")
                    .value(mom1_et.getText().toString())
                    .key("device")
                    .value(PreferenceConfigration.getPreference("device")) .key("token")
                    .value(UtilityMethods.tokenValue())
                    .endObject();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If building the JSON threw, nothing is sent. The button stays enabled because it is
        // disabled only after this check.
        if (jsonStringer == null)
            return;

        // Proceed is disabled and the loader shown until a reply arrives, which blocks a second
        // submission. The failure, response and exception paths each re-enable it.
        proceed.setEnabled(false);
        loaderLayout.setVisibility(View.VISIBLE);
        loader.startAnimation();
        HitRequest.forJsonOnly("https://server.example/asm/beat_add_mom.php", jsonStringer.toString(), new HitRequestCallBack() {
            @Override
            public void onFailure(Request request, IOException e) {
                ((Activity)MainActivity.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        proceed.setVisibility(View.VISIBLE);
                        loader.stopAnimation();
                        loaderLayout.setVisibility(View.GONE);
                        proceed.setEnabled(true);
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    final String status = jsonObject.getString("status");
                    ((Activity)MainActivity.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            proceed.setVisibility(View.VISIBLE);
                            loader.stopAnimation();
                            loaderLayout.setVisibility(View.GONE);
                            proceed.setEnabled(true);
                        }
                    });
                    // "2" is the success status. It sets StoreVisitFragment.mom_status to "1",
                    // fetches the entries again, clears the improvement text, shows the
                    // notification and pops back to the previous screen.
                    if (status.equals("2")) {
                        StoreVisitFragment.mom_status = "1";
                        getMoms();

                        ((Activity)MainActivity.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mom_et.setText("");
                                UtilityMethods.ShowSnackBarNotification("MOM submitted successfully");
                                ((MainActivity) MainActivity.context).getSupportFragmentManager().popBackStack();

                            }
                        });
                    }
                    else{
                        // Any status other than "2" only shows a failure notification; the texts
                        // stay for another try.
                        UtilityMethods.ShowSnackBarNotification("MOM submission failed");
                    }

                }
                catch (Exception e){
                    ((Activity)MainActivity.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            proceed.setVisibility(View.VISIBLE);
                            loader.stopAnimation();
                            loaderLayout.setVisibility(View.GONE);
                            proceed.setEnabled(true);
                        }
                    });

                }
            }
        });
    }


    /**
     * Posts the same identity fields without MOM text. Status "1" stores the returned array in
     * list and fills momList on the UI thread, and "0" shows the server message and empties
     * momList. Other statuses, an empty body and network failures change nothing.
     */
    void getMoms(){
        JSONStringer jsonStringer=null;
        try {
            String rso_code= PreferenceConfigration.getPreference("uniquecode");
            jsonStringer=new JSONStringer()
                    .object()
                    .key("rso_code")
                    .value(rso_code)
                    .key("beatplan_id")
                    .value(transactionId)
                    .key("retailer_id").value(storeId)
                    .key("device").value(PreferenceConfigration.getPreference("device"))
                    .key("token")
                    .value(UtilityMethods.tokenValue())
                    .endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonStringer==null)
            return;

        HitRequest.forJsonOnly("https://server.example/asm/beat_get_mom.php", jsonStringer.toString(), new HitRequestCallBack() {
            @Override
            public void onFailure(Request request, IOException e) {
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }catch (Exception e1){

                }

            }

            @Override
            public void onResponse(final String response) {


                try {
                    if (response!=null&&!response.isEmpty()){
                        // Gson maps the whole body onto MomModel. Malformed JSON or a null status
                        // throws into the catch below, leaving list and momList as they were.
                        final MomModel momModel = new Gson().fromJson(response,new TypeToken<MomModel>(){}.getType());
                        final String status = momModel.getStatus();
                        final String msg = momModel.getMessage();

                        switch (status){
                            case "1":
                                ((Activity)MainActivity.context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (momModel.getData() != null && !momModel.getData().equals("")) {

                                            list = momModel.getData();
                                            if (list!=null && list.length > 0) {
                                                // momList is replaced only when the array has a
                                                // non-null first element, and it is always filled
                                                // with the "mom" entries, even when the action-plan
                                                // tab is showing.
                                                if (list[0] != null) {
                                                    StoreAddMom.momList.clear();

                                                    UtilityMethods.Mom_List(momList,list,"mom");

                                                    // Checked before use because the callback can arrive
                                                    // while the fragment has no adapter.
                                                    if (adapter!=null){
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                }
                                            }
                                        } else {
                                            // Shown when the response carries no data array.
                                            Toast.makeText(MainActivity.context, "No Data Found", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                break;
                            // Status "0" empties the visible list and shows the server message.
                            // The cached list array is not reset here.
                            case "0":
                                ((Activity)MainActivity.context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UtilityMethods.ShowSnackBarNotification(msg);
                                        momList.clear();
                                        if (adapter!=null){
                                            adapter.notifyDataSetChanged();
                                        }

                                    }
                                });
                                break;

                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Sends the remark with type "mom" to record that no MOM was entered for this visit. A network
     * failure is ignored and leaves the dialog open.
     */
    private void apiNoUpdate(String remarks) {

        JSONStringer jsonStringer = null;

        try {
            String rso_code = PreferenceConfigration.getPreference("uniquecode");
            jsonStringer = new JSONStringer()
                    .object()
                    .key("rso_code").value(rso_code)
                    .key("beatplan_id").value(transactionId)
                    .key("retailer_id").value(storeId)
                    .key("device").value(PreferenceConfigration.getPreference("device"))
                    .key("token").value(UtilityMethods.tokenValue())
                    .key("remarks").value(remarks)
                    .key("type").value("mom")
                    .endObject();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is built the same way as in the other requests, but there is no null check
        // before toString here.
        HitRequest.forJsonOnly("https://server.example/asm/no_updation.php", jsonStringer.toString(), new HitRequestCallBack() {
            @Override
            public void onFailure(Request request, IOException e) {

            }
            @Override
            public void onResponse(final String response) {
                try {
                    final JSONObject jsonObject = new JSONObject(response);

                    final String status = jsonObject.getString("status");
                    final String message = jsonObject .getString("message");
                    if (status.equals("2")) {

                        // On success, four visit step statuses are copied into
                        // StoreVisitFragment's static fields. A missing key throws into the catch
                        // and skips the notification and the pop, although the keys read before it
                        // are already stored.
                        StoreVisitFragment.ui_status = jsonObject.getString("update_inventory_status");
                        StoreVisitFragment.ol_status = jsonObject.getString("order_logging_status");
                        StoreVisitFragment.me_status = jsonObject.getString("merchandise_status");
                        StoreVisitFragment.mom_status = jsonObject .getString("mom_status");
                        ((Activity)MainActivity.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                UtilityMethods.ShowSnackBarNotification(message);
                                dialogRemarks.dismiss();
                            }
                        });
                        ((MainActivity) MainActivity.context).getSupportFragmentManager().popBackStack();
                    }
                    else if (status.equals("0")) {
                        ((Activity)MainActivity.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    UtilityMethods.ShowSnackBarNotification(jsonObject.getString("message"));
                                    dialogRemarks.dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }




                            }
                        });

                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
