/*
 * Shows the offline orders recorded for one store, fetched from a backend endpoint, and lets the
 * user open an order or start a new one. onCreateView inflates the layout once, copies the store
 * id and name from the arguments into static fields, wires the back icon, the create button, the
 * list and the swipe layout, and then calls viewOfflineOrderViewData. That request's callback
 * reads the JSON "status" and, on the UI thread of MainActivity.context, either fills
 * indentFormList and binds a fresh ViewIndentFormAdapter, or shows the empty view, a snackbar or a
 * dialog. Tapping a row copies that row's fields into a Bundle for OfflineOrderViewerFragment. All
 * navigation goes through the AddFragmentCallBack host captured in onAttach.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.adapter.ViewIndentFormAdapter;
import com.ixdadex.triad.asmomron.dialog.DialogRemarks;
import com.ixdadex.triad.asmomron.interfaces.AddFragmentCallBack;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.model.IndentFormListModel;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class OfflineOrderViewFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    ViewIndentFormAdapter adapter;
    Button bt_offline_order_yes;
    LinearLayout empty_view;
    DialogRemarks dialogRemarks;
    ImageView bac;
    public OfflineOrderViewFragment() {
        // Required empty public constructor
    }
    private View rootView;
    private String mParam1;
    private String mParam2;
    private AddFragmentCallBack mListener;
    /**
     * Backing list for the adapter, so a tapped position indexes it directly; it is only cleared
     * and refilled inside a runnable posted to the UI thread, never from the response thread.
     */
    private ArrayList<IndentFormListModel> indentFormList = new ArrayList<>();
    private SwipeRefreshLayout indentFormSwipeRefreshLayout;
    private ListView listview;
    /**
     * Scratch reference for the row being parsed; each loop pass assigns a new model, so rows
     * added earlier are not overwritten.
     */
    private IndentFormListModel viewIntentForm;
    private String reorderCount1, reorderCount2, reorderCount3;
    private String monthName1, monthName2, monthName3;

    /**
     * Static, so every instance shares one value and the most recent arguments win; it is read
     * both as retailer_id in the request and as "s2" when starting a new order.
     */
    public static String storeId;
    private String uniquecode;
    public static String storeName;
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

        // The view is built once per fragment instance and then reused, so coming back from the
        // back stack does not rewire listeners or start a second initial fetch.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_offline_order_view, container, false);
            LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.layout_new_reorder);
            View stocktool = getLayoutInflater().inflate(R.layout.graph_layout_view_stock_reorder, null);
            listview = (ListView) rootView.findViewById(R.id.view_indentform_listview);
            bt_offline_order_yes=(Button)rootView.findViewById(R.id.bt_offline_order_yes);
            empty_view = (LinearLayout) rootView.findViewById(R.id.emptyView);

            ((ImageView) rootView.findViewById(R.id.bac)).setOnClickListener(new View.OnClickListener() {
                // Pops this fragment off the back stack held by MainActivity.context.
                @Override
                public void onClick(View view) {
                    ((MainActivity) MainActivity.context).getSupportFragmentManager().popBackStack();
                }
            });

            // With no arguments the static store fields keep whatever an earlier instance stored,
            // which may still be null.
            if (getArguments()!=null){
                 storeId = getArguments().getString("key1");
                storeName = getArguments().getString("key2");
            }
            bt_offline_order_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The create screen gets the store id as "s2", the name as "s3" and an
                        // empty "s4". Any exception, such as a null mListener after detach, is
                        // printed and no navigation happens.
                        OfflineOrderCreateFragment fragment = new OfflineOrderCreateFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("s2",storeId);
                        bundle.putString("s3",storeName);
                        bundle.putString("s4","");
                        fragment.setArguments(bundle);
                        mListener.replaceFragment(fragment, true, "OfflineOrderCreate", "OfflineOrderCreate");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });





            listview.setOnItemClickListener(this);
            indentFormSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.view_indentform_swipe_refresh_layout);
            indentFormSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
            indentFormSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pulling down only stops the spinner after 1500 ms; the list itself is
                    // reloaded by onResume, not by this gesture.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            indentFormSwipeRefreshLayout.setRefreshing(false);
                        }
                    }, 1500);

                }
            });
            // The list area starts out visible; status "0" and "2" responses later swap it for the
            // empty view.
            indentFormSwipeRefreshLayout.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
            // Find Unique Code
            uniquecode = PreferenceConfigration.getPreference("uniquecode");
                viewOfflineOrderViewData(uniquecode);

        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only after rows have been shown. While the list is still empty, for example
        // after a status "0" or "2" reply, resuming sends no new request.
        if (!indentFormList.isEmpty()) {
            viewOfflineOrderViewData(uniquecode);
        }

    }

    /**
     * Builds the request body, sends it and turns the reply into list rows or an empty or error
     * state. Every UI change is posted through MainActivity.context because the callback may not
     * run on the UI thread.
     */
    private void viewOfflineOrderViewData(String ucode) {
        JSONStringer jsonStringer = null;

        try {
            // Body shape: {"rso_code": unique code, "retailer_id": storeId, "token":
            // UtilityMethods.tokenValue(), "device": stored device preference}.
            jsonStringer = new JSONStringer().object().key("rso_code").value(ucode).key("retailer_id").value(storeId).key("token").value(UtilityMethods.tokenValue()).key("device").value(PreferenceConfigration.getPreference("device"))
                    .endObject();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If building the JSON failed, no request is sent and the screen keeps its current state.
        if (jsonStringer == null) {
            return;
        }

        // onResponse branches on the string value of "status"; a status other than "0", "1", "2"
        // or "-1" changes nothing on screen.
        HitRequest.forJsonOnly("https://backend.example/api/asm/offline_stock_reorder_data.php", jsonStringer.toString(), new HitRequestCallBack() {
            @Override
            public void onResponse(String response) {
                // A null or empty body falls through to the toast branch at the end of this
                // callback.
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // Both "status" and "message" must be present; if either is missing,
                        // getString throws and the outer catch drops the whole reply.
                        String status = json.getString("status");
                        String message = json.getString("message");
                        // Status "0" means no orders: the list is hidden and the empty view is
                        // shown.
                        if (status.equals("0")) {
                            ( (Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    indentFormSwipeRefreshLayout.setVisibility(View.GONE);
                                    empty_view.setVisibility(View.VISIBLE);
                                }
                            });

                        } else if (status.equals("1")) {
                            // Status "1" replaces the list on the UI thread; earlier rows are
                            // dropped even if "data" turns out empty.
                            final ArrayList<IndentFormListModel> rows = new ArrayList<>();
                            // If "data" is missing or is not a JSON array, get or the cast throws,
                            // and the outer catch leaves the list unchanged.
                            JSONArray jsonArray = (JSONArray) json.get("data");

                            // Any row missing one of the read keys aborts the whole parse, and the
                            // list shown is then left as it was.
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Each element must carry every key read below, because
                                    // getString throws on a missing key.
                                    viewIntentForm = new IndentFormListModel();
                                    viewIntentForm.setRq_date(jsonObject.getString("request_date"));
                                    // The reply has no retailer code, so a single space is stored;
                                    // onItemClick forwards it as "retailerCode".
                                    viewIntentForm.setRd_code(" ");
                                    // transaction_id and order_logging_tran_id are both filled
                                    // from the same key; onItemClick reads only the latter.
                                    viewIntentForm.setTransaction_id(jsonObject.getString("order_logging_tran_id"));
                                    viewIntentForm.setPo_no(jsonObject.getString("po_no"));
                                    viewIntentForm.setPo_date(jsonObject.getString("po_date"));
                                    viewIntentForm.setDate_time(jsonObject.getString("date_time"));
                                    viewIntentForm.setPo_value(jsonObject.getString("po_value"));
                                    viewIntentForm.setImage_link(jsonObject.getString("image_link"));
                                    viewIntentForm.setStatus(jsonObject.getString("status"));
                                    viewIntentForm.setBeatplan_id(jsonObject.getString("beatplan_id"));
                                    viewIntentForm.setScheme_id(jsonObject.getString("scheme_id"));
                                    viewIntentForm.setScheme_name(jsonObject.getString("scheme_name"));
                                    viewIntentForm.setSlab_id(jsonObject.getString("slab_id"));
                                    viewIntentForm.setSlab_name(jsonObject.getString("slab_name"));
                                    viewIntentForm.setOrder_logging_tran_id(jsonObject.getString("order_logging_tran_id"));
                                    rows.add(viewIntentForm);
                                }
                            }
                                ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Replacing the contents in place keeps indentFormList
                                            // the same object that onItemClick indexes.
                                            indentFormList.clear();
                                            indentFormList.addAll(rows);
                                            // A new adapter is built on each load over the same
                                            // list and then set on the ListView.
                                            adapter = new ViewIndentFormAdapter(getActivity(), indentFormList);
                                            // Visibility and the adapter are updated only when the
                                            // ListView has been found; the refilled list is kept
                                            // either way.
                                            if (listview != null) {
                                                indentFormSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                                empty_view.setVisibility(View.GONE);
                                                listview.setAdapter(adapter);
                                                adapter.notifyDataSetChanged();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                        } else if (status.equals("2")) {
                            // For status "2", "data" holds a text message rather than an array,
                            // and it is shown as a snackbar over the empty view.
                            final String message2 = json.getString("data");
                            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    empty_view.setVisibility(View.VISIBLE);
                                    indentFormSwipeRefreshLayout.setVisibility(View.GONE);
                                    UtilityMethods.ShowSnackBarNotification(message2);
                                }
                            });
                        } else if (status.equalsIgnoreCase("-1")) {
                            // For status "-1", "message" is shown through
                            // UtilityMethods.requestDialog, and the list is left as it is.
                            final String message1 = json.getString("message");
                            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(message1.equalsIgnoreCase(message1))
                                    {
                                       UtilityMethods.requestDialog(message1);
                                    }
                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shown only when the reply body is null or empty.
                            Toast.makeText(getActivity(), "Error in submission", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host Activity must implement AddFragmentCallBack; otherwise attaching fails with a
        // RuntimeException, so the click handlers can rely on mListener while the fragment is
        // attached.
        if (context instanceof AddFragmentCallBack) {
            mListener = (AddFragmentCallBack) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached host is not kept reachable from this fragment.
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
       try{
           // The position i indexes indentFormList directly because the adapter wraps that list
           // with no header rows. The request date is passed through
           // UtilityMethods.parseDateTimeToddMMMyyyy, and the other fields are forwarded
           // unchanged.
           String requestDate = UtilityMethods.parseDateTimeToddMMMyyyy(indentFormList.get(i).getRq_date());
           String retailerCode =indentFormList.get(i).getRd_code();
           // "transactionId" carries the order_logging_tran_id value from the reply.
           String transactionId = indentFormList.get(i).getOrder_logging_tran_id();
           String purchaseOrderNo = indentFormList.get(i).getPo_no();
           String purchaseOrderDate =indentFormList.get(i).getPo_date();
           String purchaseOrderValue = indentFormList.get(i).getPo_value();
           String imageLink = indentFormList.get(i).getImage_link();
           String status = indentFormList.get(i).getStatus();

           Bundle bundle = new Bundle();
           bundle.putString("requestDate", requestDate);
           bundle.putString("retailerCode", retailerCode);
           bundle.putString("transactionId", transactionId);
           bundle.putString("purchaseOrderNo", purchaseOrderNo);
           bundle.putString("purchaseOrderDate", purchaseOrderDate);
           bundle.putString("purchaseOrderValue", purchaseOrderValue);
           bundle.putString("imageUrl", imageLink);
           bundle.putString("status", status);
           bundle.putString("date_time",indentFormList.get(i).getDate_time());
           bundle.putString("sch_id",indentFormList.get(i).getScheme_id());
           bundle.putString("sch_name",indentFormList.get(i).getScheme_name());
           bundle.putString("slab_id",indentFormList.get(i).getSlab_id());
           bundle.putString("slab_name",indentFormList.get(i).getSlab_name());
           // Any exception on the way, such as a date parse failure or a null mListener, is
           // printed and the tap opens nothing.
           OfflineOrderViewerFragment fragment = new OfflineOrderViewerFragment();

            fragment.setArguments(bundle);

           // The viewer replaces this fragment under the tag "OfflineOrderViewer". The true flag
           // is passed through to replaceFragment in the same way the create button does.
           mListener.replaceFragment(fragment, true, "OfflineOrderViewer", "OfflineOrderViewer");

       }catch (Exception e){
           e.printStackTrace();
       }

    }
}
