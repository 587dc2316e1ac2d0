/*
 * Shows a store's past inventory updates fetched from the server and lets the user open one, start
 * a new update, or send a "no update" with remarks. The store id, name and transaction id come
 * from the arguments "s2", "s3" and "s4" into static fields. Both server requests and the
 * new-update navigation read those fields. Both requests go through HitRequest.forJsonOnly, and
 * their callbacks parse the JSON reply and move UI work onto the thread of MainActivity.context.
 * The layout is inflated once and cached, so the list is fetched from onCreateView only on first
 * inflation; after that, onResume refreshes it once rows have loaded.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.adapter.StoreUpdateInventoryViewAdapter;
import com.ixdadex.triad.asmomron.dialog.DialogRemarks;
import com.ixdadex.triad.asmomron.interfaces.AddFragmentCallBack;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.model.IndentFormListModel;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Registers itself as the list's item listener, so a row tap opens the detail screen for that
 * row's entry in indentFormList.
 */
public class StoreUpdateInventoryViewFragment extends Fragment implements AdapterView.OnItemClickListener{
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Cached view; the null check in onCreateView reuses it when the fragment comes back from the
     * back stack, so listeners, the chart and the first fetch are set up only once.
     */
    private View rootView;
    private SwipeRefreshLayout indentFormSwipeRefreshLayout;
    /**
     * Backing list shared with the adapter; onItemClick indexes it by row position, so it must
     * hold exactly the rows the adapter shows and is only changed on the UI thread.
     */
    private ArrayList<IndentFormListModel> indentFormList = new ArrayList<IndentFormListModel>();
    /**
     * Scratch model rebuilt for each JSON row in the parse loop; each pass overwrites it before
     * the row is added to the new list.
     */
    private IndentFormListModel viewIntentForm;
    StoreUpdateInventoryViewAdapter adapter;
    private ListView listview;
    /**
     * Read from preferences on first inflation and reused by the refresh in onResume, so both
     * requests send the same rso_code.
     */
    private String uniquecode;

    /**
     * Static, so every instance shares them: a newer instance's arguments overwrite the values,
     * and apiNoUpdate, viewIndentFormData and the new-update navigation all read whatever was set
     * last.
     */
    public static String storeId, storeName, transactionId;

    /**
     * Set in onAttach and cleared in onDetach; the navigation calls through it are valid only
     * while the fragment is attached.
     */
    private AddFragmentCallBack mListener;

    ImageView bac;
    /**
     * Replaced by a new dialog on each tap of the no-update text; apiNoUpdate and its callbacks
     * drive this field's buttons and loader, so it must be set before apiNoUpdate runs.
     */
    DialogRemarks dialogRemarks;


    /**
     * Found in the separately inflated header layout rather than in rootView.
     */
    private BarChart mChartBar;
    /**
     * Each must hold an integer string before setData runs, because setData parses them with both
     * Float.parseFloat and Integer.parseInt.
     */
    private String reorderCount1, reorderCount2, reorderCount3;
    /**
     * Filled in onCreateView: 1 is the current month, 2 the month before, 3 two months back.
     */
    private String monthName1,monthName2,monthName3;

    public StoreUpdateInventoryViewFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of this fragment.
     */
    public static StoreUpdateInventoryViewFragment newInstance(String param1, String param2) {
        // Stores the two values under ARG_PARAM1 and ARG_PARAM2, which onCreate reads back from
        // the arguments.
        StoreUpdateInventoryViewFragment fragment = new StoreUpdateInventoryViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        if (rootView == null) {

            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            rootView = inflater.inflate(R.layout.fragment_update_inventory_view, container, false);

            LinearLayout update = (LinearLayout) rootView.findViewById(R.id.layout_new_reorder);
            // Inflated with a null parent, so its own layout params come only from the XML root.
            View header = getLayoutInflater().inflate(R.layout.graph_layout_view_stock_reorder, null);

            listview = (ListView) rootView.findViewById(R.id.view_indentform_listview);
            mChartBar = (BarChart) header.findViewById(R.id.chart_bar);

            ((ImageView)rootView.findViewById(R.id.bac)).setOnClickListener(new View.OnClickListener() {
                // Going back pops the activity's fragment back stack, returning to whatever screen
                // added this one.
                @Override
                public void onClick(View v) {
                    ((MainActivity)MainActivity.context).getSupportFragmentManager().popBackStack();
                }
            });

            TextView noUpdate = rootView.findViewById(R.id.no_up);
            noUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh dialog with "Cancel" on the left and "Update" on the right; the
                    // button listeners are wired on the new instance each time.
                    dialogRemarks = new DialogRemarks(MainActivity.context,R.style.DialogDim,"Cancel","Update");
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
                            // Blank remarks are refused with a toast; only non-empty text reaches
                            // the server.
                            if(!dialogRemarks.et_remarks.getText().toString().isEmpty()){
                                apiNoUpdate(dialogRemarks.et_remarks.getText().toString());
                            } else {
                                Toast.makeText(MainActivity.context,"Provide remarks",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });


            // The same three keys are forwarded unchanged to StoreUpdateInventoryFragment, so both
            // screens agree on which store and transaction they work with.
            if (getArguments() != null) {
                storeId = getArguments().getString("s2");
                storeName = getArguments().getString("s3");
                transactionId = getArguments().getString("s4");
            }

            listview.setOnItemClickListener(this);

            // Month names follow the default locale; calendar.add crosses year boundaries, so in
            // January the names are January, December and November.
            Calendar calendar = new GregorianCalendar(); // creates a new calendar instance
            calendar.setTime(new Date());
            SimpleDateFormat month_date = new SimpleDateFormat("MMMM", Locale.getDefault());
            monthName1 = month_date.format(calendar.getTime());

            calendar.add(Calendar.MONTH, -1);
            monthName2 = month_date.format(calendar.getTime());

            calendar.add(Calendar.MONTH, -1);
            monthName3 = month_date.format(calendar.getTime());

            indentFormSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.view_indentform_swipe_refresh_layout);


            // Opens the new-update screen with the current store values and adds it to the back
            // stack, so returning here triggers the onResume refresh.
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Fragment fragment = new StoreUpdateInventoryFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("s2", storeId);
                        bundle.putString("s3", storeName);
                        bundle.putString("s4", transactionId);
                        fragment.setArguments(bundle);
                        mListener.replaceFragment(fragment, true, "Store Update Inventory", "Store Update Inventory");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            indentFormSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);

            // A pull only shows the spinner and hides it after 1500 ms; it sends no request.
            indentFormSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            indentFormSwipeRefreshLayout.setRefreshing(false);
                        }
                    }, 1500);
                }
            });

            // fetch data from the server
            uniquecode = PreferenceConfigration.getPreference("uniquecode");
            // First load; later loads come only from onResume.
            viewIndentFormData(uniquecode);

        }

        return rootView;

    }



    /**
     * Builds three bars at x positions 0, 1 and 2 for reorderCount1 to reorderCount3, labels them
     * with the month names, and sets the left axis from 0 to one above the largest count. The
     * right axis is hidden.
     */
    private void setData() {
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        yVals1.add(new BarEntry(0, Float.parseFloat(reorderCount1)));
        yVals1.add(new BarEntry(1, Float.parseFloat(reorderCount2)));
        yVals1.add(new BarEntry(2, Float.parseFloat(reorderCount3)));



        final String[] months = new String[] { monthName1, monthName2, monthName3 };

        mChartBar.getXAxis().setValueFormatter(new IndexAxisValueFormatter(months));

        XAxis xAxis = mChartBar.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);

        YAxis yl = mChartBar.getAxisLeft();
        yl.setAxisMinimum(0);

        // Picks the largest count, with earlier counts winning ties; for counts 4, 7 and 2 the
        // second branch runs and the top is 8. A decimal string such as "3.0" passes
        // Float.parseFloat above but throws here.
        if ((Integer.parseInt(reorderCount1)) >= (Integer.parseInt(reorderCount2)) && (Integer.parseInt(reorderCount1)) >= (Integer.parseInt(reorderCount3))) {

            yl.setAxisMaximum(Integer.parseInt(reorderCount1) + 1);

        } else if ((Integer.parseInt(reorderCount2)) >= (Integer.parseInt(reorderCount1)) && (Integer.parseInt(reorderCount2)) >= (Integer.parseInt(reorderCount3))) {

            yl.setAxisMaximum(Integer.parseInt(reorderCount2) + 1);

        } else {

            yl.setAxisMaximum(Integer.parseInt(reorderCount3) + 1);
        }

        YAxis yr = mChartBar.getAxisRight();
        yr.setEnabled(false);

        BarDataSet set1 = new BarDataSet(yVals1, "Last 3 Months ReOrders");

        int red = ContextCompat.getColor(MainActivity.context, R.color.red);
        int blue = ContextCompat.getColor(MainActivity.context, R.color.login_btn_color);
        int orange = ContextCompat.getColor(MainActivity.context, R.color.orange);
        set1.setDrawIcons(false);

        set1.setIconsOffset(new MPPointF(0, 40));

        // Colours apply per entry in order, so the bars are red, blue and orange from left to
        // right.
        set1.setColors(red,blue,orange);

        BarData data = new BarData(set1);
        data.setValueFormatter(new MyValueFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        mChartBar.setData(data);

        Description description = new Description();
        // An empty description text keeps the chart's default corner label from showing.
        description.setText("");
        mChartBar.setDescription(description);

        // Clears any highlighted bar before redrawing with the new data.
        mChartBar.highlightValues(null);
        mChartBar.invalidate();

    }

    /**
     * Formats bar values as whole numbers with grouping, e.g. 1234.6 becomes "1,235"; the grouping
     * separator follows the default locale.
     */
    public class MyValueFormatter implements IValueFormatter {

        private DecimalFormat mFormat;

        private MyValueFormatter() {
            mFormat = new DecimalFormat("###,###,##0");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return mFormat.format(value) + "";
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        // The list is still empty until the first fetch fills it, so this refreshes only after a
        // load has already shown rows.
        if (!indentFormList.isEmpty()) {
            viewIndentFormData(uniquecode);
        }

    }


    /**
     * Sends rso_code, retailer_id (the static storeId), token and device, then handles the reply
     * by status. With status "0" it shows the message. With "1" it rebuilds the list, with "2" it
     * shows the data text, and with "-1" it opens the request dialog.
     */
    private void viewIndentFormData(final String uniId) {
        JSONStringer jsonStringer = null;
        String indentUrl = "https://loyalty.example/api/asm/update_inventory_data.php";

        try {
            jsonStringer = new JSONStringer().object().
                    key("rso_code").value(uniId).key("retailer_id").value(storeId)
                    .key("token").value(UtilityMethods.tokenValue())
                    .key("device").value(PreferenceConfigration.getPreference("device"))
                    .endObject();

        } catch (JSONException e) {

            e.printStackTrace();
        }

        // If the body could not be built, no request is sent.
        if (jsonStringer == null) {
            return;
        }

        HitRequest.forJsonOnly(indentUrl, jsonStringer.toString(), new HitRequestCallBack() {

            @Override
            public void onResponse(String response) {

                // An empty or null reply gets an error toast, posted to the UI thread because the
                // callback may run elsewhere.
                if (response == null || response.isEmpty()) {

                    ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                        public void run() {

                            Toast.makeText(getActivity(), "Error in submission", Toast.LENGTH_SHORT).show();

                        }
                    });
                    return;
                }
                try {

                    JSONObject jsonObj = new JSONObject(response);
                    // Missing keys throw JSONException, which the outer catch only prints, so the
                    // screen stays unchanged.
                    final String status = jsonObj.getString("status");
                    final String msg = jsonObj.getString("message");

                    if (status.equals("0")) {

                        ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UtilityMethods.ShowSnackBarNotification(msg);
                            }
                        });

                    }
                    else if (status.equals("1")) {

                        // The rows are parsed into a new list that replaces the shown one on the
                        // UI thread, so repeated loads do not duplicate rows.
                        final ArrayList<IndentFormListModel> rows = new ArrayList<>();
                        // The cast requires "data" to be a JSON array; any other type throws into
                        // the outer catch.
                        JSONArray dataList = (JSONArray) jsonObj.get("data");

                        if (dataList != null) {

                            for (int i = 0; i < dataList.length(); i++) {

                                JSONObject c = dataList.getJSONObject(i);

                                viewIntentForm = new IndentFormListModel();

                                // request_date fills both rq_date and po_date, beatplan_id fills
                                // po_no, po_value and beatplan_id, and update_inventory_tran_id
                                // fills transaction_id and order_logging_tran_id; onItemClick
                                // reads these back.
                                viewIntentForm.setRq_date(c.getString("request_date"));
                                viewIntentForm.setRd_code(" ");
                                viewIntentForm.setTransaction_id(c.getString("update_inventory_tran_id"));
                                viewIntentForm.setPo_no(c.getString("beatplan_id"));
                                viewIntentForm.setPo_date(c.getString("request_date"));
                                viewIntentForm.setPo_value(c.getString("beatplan_id"));
                                viewIntentForm.setImage_link(c.getString("image_link"));
                                // Every row from this endpoint is shown as updated, whatever the
                                // server sends.
                                viewIntentForm.setStatus("Updated");
                                viewIntentForm.setBeatplan_id(c.getString("beatplan_id"));
                                viewIntentForm.setOrder_logging_tran_id(c.getString("update_inventory_tran_id"));

                                rows.add(viewIntentForm);
                            }
                        }
                        ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    indentFormList.clear();
                                    indentFormList.addAll(rows);
                                    // A new adapter wraps the same list instance on each load, so
                                    // the adapter and onItemClick see the same rows.
                                    adapter = new StoreUpdateInventoryViewAdapter(getActivity(), indentFormList);

                                    if (listview != null) {

                                        listview.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }
                            }
                        });


                    } else if (status.equals("2")) {

                        // For status "2" the message comes from "data", not from "message".
                        String message = jsonObj.getString("data");
                        UtilityMethods.ShowSnackBarNotification(message);

                    } else if (status.equals("-1")) {

                        // Status "-1" passes the server message to the request dialog.
                        final String restartAppMsg = jsonObj.getString("message");

                        ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                            public void run() {
                                if (restartAppMsg.equalsIgnoreCase(restartAppMsg)) {
                                    UtilityMethods.requestDialog(restartAppMsg);
                                }
                            }
                        });

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * The host activity must implement AddFragmentCallBack, or attaching throws RuntimeException.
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

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Reads the tapped row's fields and passes them in a Bundle to
     * StoreUpdateInventoryView2Fragment. The request date is reformatted through
     * UtilityMethods.parseDateTimeToddMMMyyyy, and any exception is printed without opening the
     * screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {

            String requestDate = UtilityMethods.parseDateTimeToddMMMyyyy(indentFormList.get(position).getRq_date());
            String orderingRetailerCode = indentFormList.get(position).getRd_code();
            // This local shadows the static transactionId; it holds the row's update id and leaves
            // the static field unchanged.
            String transactionId = indentFormList.get(position).getOrder_logging_tran_id();
            String purchaseorderno = indentFormList.get(position).getPo_no();
            String purchaseorderdate = indentFormList.get(position).getPo_date();
            String purchaseordervalue = indentFormList.get(position).getPo_value();
            String imageUrl = indentFormList.get(position).getImage_link();
            String status = indentFormList.get(position).getStatus();

            Bundle bundle = new Bundle();
            bundle.putString("requestDate", requestDate);
            bundle.putString("retailerCode", orderingRetailerCode);
            bundle.putString("transactionId", transactionId);
            bundle.putString("purchaseOrderNo",purchaseorderno);
            bundle.putString("purchaseOrderDate", purchaseorderdate);
            bundle.putString("purchaseOrderValue", purchaseordervalue);
            bundle.putString("imageUrl", imageUrl);
            bundle.putString("status", status);
            Fragment fragment = new StoreUpdateInventoryView2Fragment();
            fragment.setArguments(bundle);
            mListener.replaceFragment(fragment, true, "Store Update Inventory View 2", "Store Update Inventory View 2");

        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    /**
     * Sends a no-update record: the static transactionId goes out as beatplan_id, type is fixed to
     * "Update_inventory", and the remarks come from the dialog.
     */
    private void apiNoUpdate(String remarks) {
        JSONStringer jsonStringer = null;
        String apiUrl = "https://loyalty.example/api/asm/no_updation.php";
        try {
            String dsr_code = PreferenceConfigration.getPreference("uniquecode");
            jsonStringer = new JSONStringer().object()
                    .key("rso_code").value(dsr_code)
                    .key("beatplan_id").value(transactionId)
                    .key("retailer_id").value(storeId)
                    .key("device").value(PreferenceConfigration.getPreference("device"))
                    .key("token").value(UtilityMethods.tokenValue())
                    .key("remarks").value(remarks)
                    .key("type").value("Update_inventory")
                    .endObject();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Disables the Update button and shows the loader before sending, so the request cannot be
        // sent twice while one is pending.
        dialogRemarks.bt_right.setEnabled(false);
        dialogRemarks.loaderLayout.setVisibility(View.VISIBLE);
        dialogRemarks.loader.startAnimation();
        HitRequest.forJsonOnly(apiUrl, jsonStringer.toString(), new HitRequestCallBack() {
            @Override
            public void onFailure(Request request, IOException e) {
                ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                    public void run() {
                        // On network failure the dialog stays open with the button enabled again,
                        // so the user can retry.
                        dialogRemarks.bt_right.setEnabled(true);
                        dialogRemarks.loader.stopAnimation();
                        dialogRemarks.loaderLayout.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                try {
                    // The loader is hidden only after parsing succeeds; if parsing throws, the
                    // catch below hides it instead.
                    JSONObject jsonObject = new JSONObject(response);
                    ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                        public void run() {
                            dialogRemarks.bt_right.setEnabled(true);
                            dialogRemarks.loader.stopAnimation();
                            dialogRemarks.loaderLayout.setVisibility(View.GONE);
                        }
                    });
                    final String status = jsonObject.getString("status");
                    final String data = jsonObject.getString("message");
                    // Status "2" sets StoreVisitFragment.ui_status to "1", shows the message,
                    // closes the dialog and leaves this screen. Status "0" shows the message and
                    // closes the dialog but stays. Any other status leaves the dialog open.
                    if (status.equals("2")){
                        StoreVisitFragment.ui_status = "1";
                        ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                            public void run() {
                                UtilityMethods.ShowSnackBarNotification(data);
                                dialogRemarks.dismiss();
                            }
                        });
                        ((MainActivity)MainActivity.context).getSupportFragmentManager().popBackStack();
                    } else if(status.equals("0")){
                        ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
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
                } catch (Exception e){
                    ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                        public void run() {
                            // Restores the dialog after an unreadable reply so the user can send
                            // the remarks again.
                            dialogRemarks.bt_right.setEnabled(true);
                            dialogRemarks.loader.stopAnimation();
                            dialogRemarks.loaderLayout.setVisibility(View.GONE);
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }
}
