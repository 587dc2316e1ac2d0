/*
 * Shows a support screen that lists tickets fetched from a ticket API, filters them as the user
 * types, and opens either an escalation view for a tapped ticket or a raise-ticket screen through
 * the host's AddFragmentCallBack. getTicketData posts the stored unique code, token and device to
 * the server. On a status of "1" it fills the static ticketsList with rows and copies them into
 * allTicketsList. The search watcher then rebuilds ticketsList from allTicketsList on each
 * keystroke and refreshes the adapter. The view is inflated once and cached in rootView, data is
 * requested again on every onResume, and setData builds a pie chart of open, closed and pending
 * counts whose values are printed through MyValueFormatter.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.adapter.ViewTicketRecyclerAdapter;
import com.ixdadex.triad.asmomron.interfaces.AddFragmentCallBack;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.model.RsoTicketModel;
import com.ixdadex.triad.asmomron.model.ViewTicketModel;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.RecyclerItemClickListener;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement
 * {@link AddFragmentCallBack} to handle interaction events.
 */
public class SupportViewTicketFragment extends Fragment implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Global class variable declaration
     */

    // variable to collect string values coming from server.
    public static ArrayList<HashMap<String, String>> ticketsList = new ArrayList<>();
    // storing rootview
    private View rootView;
    // variable for pie chart declaration
    private PieChart mChart;
    // variable for ticket status spinner
    private Spinner mStatusListSpinner;
    // variable for open status textview
    private TextView mOpenStatusTextView;
    // variable for close status textview
    private TextView mClosedStatusTextView;
    // variable for pending status textview
    private TextView mPendingStatusTextView;
    // variable for swipe refresh layout
    private SwipeRefreshLayout ticketsSwipeRefreshLayout;
    // list of ticket models
    private ArrayList<ViewTicketModel> ticketList = new ArrayList<>();
    // values shown in the status spinner
    private ArrayList<String> statusList = new ArrayList<>();
    // array adapter variable for status spinner
    ArrayAdapter<String> statusAdapterList;
    // storing open close and pening status valued coming from server
    String openStatus = "", closeStatus = "", pendingStatus = "";
    // listener to interact between Activity and Fragment.
    private AddFragmentCallBack mListener;
    // variable for listSize comparison
    int ticketCount = 0;
    // variable for uniquecode
    private String uniquecode;
    private ViewTicketModel viewTicket;
    private RsoTicketModel viewTicketModel;
    private RecyclerView listview;
    ViewTicketRecyclerAdapter adapter;
    AppBarLayout appbarlayout;

    String ticket_id, subject, reason, description, am, sm, image_url, dt, status;

    /**
     * variables for ticket search
     **/

    public ArrayList<HashMap<String, String>> allTicketsList = new ArrayList<HashMap<String, String>>();
    /**
     * Hidden until the search bar is tapped; gaining focus attaches the text watcher that filters
     * the ticket rows.
     */
    EditText et_search_store;

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must stay
     * public and take no arguments; collaborators arrive later through onAttach.
     */
    public SupportViewTicketFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Builds the pie from the three count strings openStatus, closeStatus and pendingStatus,
     * adding a slice only for counts that are not the string "0".
     */
    private void setData(int count, float range) {
        ArrayList<PieEntry> yVals1 = new ArrayList<PieEntry>();
        // All three counts equal to "0" give a single "No data" slice of value 0, so the chart
        // still has one entry to draw.
        if (openStatus.equals("0") && closeStatus.equals("0") && pendingStatus.equals("0")) {
            yVals1.add(new PieEntry(Float.parseFloat("0"), "No data"));
        } else if (!openStatus.equals("0") && closeStatus.equals("0") && !pendingStatus.equals("0")) {
            yVals1.add(new PieEntry(Float.parseFloat(openStatus), "Open"));
            yVals1.add(new PieEntry(Float.parseFloat(pendingStatus), "Pending"));
        } else if (openStatus.equals("0") && !closeStatus.equals("0") && !pendingStatus.equals("0")) {
            yVals1.add(new PieEntry(Float.parseFloat(closeStatus), "Close"));
            yVals1.add(new PieEntry(Float.parseFloat(pendingStatus), "Pending"));
        } else if (!openStatus.equals("0") && !closeStatus.equals("0") && pendingStatus.equals("0")) {
            yVals1.add(new PieEntry(Float.parseFloat(openStatus), "Open"));
            yVals1.add(new PieEntry(Float.parseFloat(closeStatus), "Close"));
        } else if (openStatus.equals("0") && closeStatus.equals("0") && !pendingStatus.equals("0")) {
            // The next three branches cover the cases where exactly one count is non-zero, giving
            // a single slice.
            yVals1.add(new PieEntry(Float.parseFloat(pendingStatus), "Pending"));
        } else if (!openStatus.equals("0") && closeStatus.equals("0") && pendingStatus.equals("0")) {
            yVals1.add(new PieEntry(Float.parseFloat(openStatus), "Open"));
        } else if (openStatus.equals("0") && !closeStatus.equals("0") && pendingStatus.equals("0")) {
            yVals1.add(new PieEntry(Float.parseFloat(closeStatus), "Close"));
        } else {
            // Reached when none of the three counts equals "0", so all three slices are drawn.
            yVals1.add(new PieEntry(Float.parseFloat(openStatus), "Open"));
            yVals1.add(new PieEntry(Float.parseFloat(closeStatus), "Close"));
            yVals1.add(new PieEntry(Float.parseFloat(pendingStatus), "Pending"));
        }
        PieDataSet dataSet = new PieDataSet(yVals1, "");

        // Colors are resolved through the static MainActivity.context, so that context must be set
        // before this runs.
        int open = ContextCompat.getColor(MainActivity.context, R.color.red);
        int close = ContextCompat.getColor(MainActivity.context, R.color.green);
        int pending = ContextCompat.getColor(MainActivity.context, R.color.yellow_600);
        int other_status = ContextCompat.getColor(MainActivity.context, R.color.colorPrimaryDark);

        dataSet.setDrawIcons(false);

        // Draws each slice's label outside the slice rather than over it.
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        dataSet.setSliceSpace(1f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        // The chart library assigns these colors to slices by position in yVals1, not by label;
        // keep this order and the order of entries in the branches above in step when changing
        // either.
        dataSet.setColors(open, close, pending, other_status);


        PieData data = new PieData(dataSet);

        // Formats slice values as whole numbers with grouping separators (see MyValueFormatter).
        data.setValueFormatter(new MyValueFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        mChart.setData(data);

        Description description = new Description();
        description.setText("Total Tickets Status");
        mChart.setDescription(description);
        // Clears any highlighted slice from an earlier data set, then invalidate forces a redraw
        // with the new data.
        mChart.highlightValues(null);
        mChart.invalidate();
    }

    /**
     * Overriding the method OnOffsetChanged
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is enabled only while the app bar is fully expanded (offset 0);
        // otherwise a downward scroll to reopen the app bar would also start a refresh.
        ticketsSwipeRefreshLayout.setEnabled(verticalOffset == 0);
    }

    /**
     * Overriding onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // The unique code is read again on each resume, so a value stored while the fragment was
        // paused is used for the request.
        uniquecode = PreferenceConfigration.getPreference("uniquecode");
        ticketList.clear();
        getTicketData(uniquecode);
        // Registered here and removed in onPause, so the offset listener is active only while the
        // fragment is resumed; appbarlayout must already be set by onCreateView.
        appbarlayout.addOnOffsetChangedListener(this);
    }

    /**
     * For removing AppBar OffSet Check
     */
    @Override
    public void onPause() {
        super.onPause();
        appbarlayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached, so returning from the back stack reuses the same views and
        // listeners instead of building them again.
        if (rootView == null) {

            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_support_view_ticket, container, false);
            mStatusListSpinner = (Spinner) rootView.findViewById(R.id.raise_ticket_status_spinner);
            mOpenStatusTextView = (TextView) rootView.findViewById(R.id.view_ticket_status_open_tv);
            mClosedStatusTextView = (TextView) rootView.findViewById(R.id.view_ticket_status_close_tv);
            mPendingStatusTextView = (TextView) rootView.findViewById(R.id.view_ticket_status_pending_tv);
            et_search_store = (EditText) rootView.findViewById(R.id.et_search_store);
            final LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.view_ticket_raise_ticket_cardview);
            final LinearLayout search_lay = (LinearLayout) rootView.findViewById(R.id.xoxo);


            // The spinner shows statusList; entries added to that list appear once
            // notifyDataSetChanged is called, which the status "1" response does.
            statusAdapterList = new ArrayAdapter<String>(MainActivity.context, R.layout.item_spinner, statusList);
            // Adding status to spinner adapter
            mStatusListSpinner.setAdapter(statusAdapterList);

            mStatusListSpinner.setOnItemSelectedListener(this);

            ImageView bac = (ImageView) rootView.findViewById(R.id.bac);

            // The back icon pops the host's fragment back stack; this casts the static
            // MainActivity.context to MainActivity, so it must hold that activity.
            bac.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) MainActivity.context).getSupportFragmentManager().popBackStack();
                }
            });

            appbarlayout = (AppBarLayout) rootView.findViewById(R.id.appbar_layout);

            listview = (RecyclerView) rootView.findViewById(R.id.view_ticket_attached_view);
            // Tells the RecyclerView its own size does not change when adapter contents change,
            // which lets it skip relayout of itself on updates.
            listview.setHasFixedSize(true);
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            listview.setLayoutManager(linearLayoutManager);

            // Tapping the search bar swaps it for the search field and opens the soft keyboard.
            search_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search_lay.setVisibility(View.INVISIBLE);
                    et_search_store.setVisibility(View.VISIBLE);
                    et_search_store.setFocusable(true);
                    UtilityMethods.showKeyboard(MainActivity.context);

                }
            });

            // The filtering watcher is attached only when the search field gains focus.
            et_search_store.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {

                        addTextListener();

                    }
                }
            });

            // The list adapter is built over the static ticketsList, which the response handler
            // and the search filter both refill in place.
            adapter = new ViewTicketRecyclerAdapter(getActivity(), ticketsList);
            listview.setAdapter(adapter);


            // Handles taps on list rows by opening the escalation screen for the tapped ticket.
            listview.addOnItemTouchListener(new RecyclerItemClickListener(MainActivity.context,
                    new RecyclerItemClickListener.OnItemClickListener() {


                        @Override
                        public void onItemClick(View view, final int position) {

                            // Clicks do nothing until a successful response has set
                            // ticketCount above zero.
                            if (ticketCount > 0) {
                                ticket_id = ticketsList.get(position).get("");
                                subject = ticketsList.get(position).get("");
                                reason = ticketsList.get(position).get("");
                                description = ticketsList.get(position).get("");
                                am = ticketsList.get(position).get("");
                                sm = ticketsList.get(position).get("");
                                image_url = ticketsList.get(position).get("");
                                dt = ticketsList.get(position).get("");
                                status = ticketsList.get(position).get("");

                                Bundle bundle = new Bundle();
                                // position indexes ticketsList, which holds the filtered rows
                                // while a search is active, so the tapped visible row is the one
                                // passed on. Server keys are renamed here: ticket_related becomes
                                // subject, remarks becomes reason, image becomes image_url and
                                // date becomes dt.
                                bundle.putString("ticket_id", ticketsList.get(position).get("ticket_id"));
                                bundle.putString("subject", ticketsList.get(position).get("ticket_related"));
                                bundle.putString("reason", ticketsList.get(position).get("remarks"));
                                bundle.putString("description", ticketsList.get(position).get("description"));
                                bundle.putString("image_url", ticketsList.get(position).get("image"));
                                bundle.putString("dt", ticketsList.get(position).get("date"));
                                bundle.putString("status", ticketsList.get(position).get("status"));

                                bundle.putString("store_id", ticketsList.get(position).get("store_id"));
                                bundle.putString("store_name", ticketsList.get(position).get("store_name"));


                                // The escalation fragment reads these arguments; its key names
                                // must match the bundle keys above.
                                Fragment fragment = new SupportViewTicketEscalationFragment();
                                fragment.setArguments(bundle);
                                // Replaces the current screen and adds it to the back stack, so
                                // back returns to this list.
                                mListener.replaceFragment(fragment, true, "View Ticket Escalation", "View Ticket Escalation");
                            }


                        }


                    }
            ));
            mChart = (PieChart) rootView.findViewById(R.id.chart_pie_ticket);
            // Swipe Refresh Layout Initialization
            ticketsSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.view_ticket_swipe_refresh_layout);

            // The raise-ticket card opens SupportRaiseATicketFragment through the same host
            // callback.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Fragment fragment = new SupportRaiseATicketFragment();
                        mListener.replaceFragment(fragment, true,
                                "Raise Ticket", "Raise Ticket");
                    } catch (Exception e) {
                        // Any exception while creating or showing the fragment is logged and the
                        // tap has no visible effect.
                        e.printStackTrace();
                    }
                }
            });

            ticketsSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
            // This listener only stops the spinning indicator after 1200 ms; the ticket data
            // itself is reloaded by getTicketData from onResume and on first view creation.
            ticketsSwipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ticketsSwipeRefreshLayout.setRefreshing(false);
                                }
                            }, 1200);
                        }
                    }
            );
            // First load of the tickets when the view is created.
            uniquecode = PreferenceConfigration.getPreference("uniquecode");
            ticketList.clear();
            getTicketData(uniquecode);
        }
        return rootView;
    }


    /**
     * Method for getting data using hitrequest -> onResponse method
     *
     * @param uniquecode
     */
    private void getTicketData(String uniquecode) {
        // Builds the JSON body {"rso_code", "token", "device"} and posts it; the reply is handled
        // asynchronously in onResponse.
        JSONStringer jsonStringer = null;
        try {

            jsonStringer = new JSONStringer()
                    .object()
                    .key("rso_code").value(uniquecode)
                    .key("token").value(UtilityMethods.tokenValue())
                    .key("device").value(PreferenceConfigration.getPreference("device"))
                    .endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A JSONException while building the body leaves jsonStringer null, and no request is
        // sent.
        if (jsonStringer == null) {

            return;
        }
        HitRequest.forJsonOnly("https://tickets.example/api/asm/rso_tickets.php",
                jsonStringer.toString(),
                new HitRequestCallBack() {
                    @Override
                    public void onFailure(Request request, IOException e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // A null or empty reply shows an error toast and changes nothing else.
                        if (response == null || response.isEmpty()) {
                            Toast.makeText(getActivity(), "Error in submission", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            // Any parse error, or a null status reaching the switch, is caught by
                            // the outer catch and logged, leaving the list as it was.
                            RsoTicketModel model = new Gson().fromJson(response, new TypeToken<RsoTicketModel>() {
                            }.getType());
                            String status = model.getStatus();
                            String message = model.getMessage();
                            // Server status codes: "1" carries data, "0" carries a message to
                            // show, "2" means no data, and "-1" or any other value changes
                            // nothing.
                            switch (status) {
                                case "1":
                                    // The UI changes below are posted with runOnUiThread so the
                                    // views are touched on the main thread.
                                    ticketList.clear();
                                    final RsoTicketModel.Data[] list = model.getData();
                                    // Executed on UI Thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            try {
                                                statusAdapterList.notifyDataSetChanged();
                                                mStatusListSpinner.setSelection(0);
                                                // Set before list[0] is read: an empty array gives
                                                // ticketCount 0, which keeps row taps disabled, and
                                                // the exception from list[0] is caught below, so the
                                                // previous rows stay on screen.
                                                ticketCount = list.length;
                                                if (list[0] != null) {

                                                    // ticketsList is cleared and refilled in place
                                                    // rather than replaced, which keeps the list the
                                                    // adapter was built with.
                                                    ticketsList.clear();

                                                    UtilityMethods.Ticket_List(ticketsList, list);

                                                    // allTicketsList keeps the full unfiltered set,
                                                    // which the search filter reads from and restores
                                                    // when the search text is cleared.
                                                    allTicketsList.clear();
                                                    allTicketsList.addAll(ticketsList);
                                                }
                                                // adapter is created together with listview in
                                                // onCreateView, so this check also covers the
                                                // adapter.
                                                if (listview != null) {
                                                    adapter.notifyDataSetChanged();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    break;
                                case "0":
                                    // Status "0" shows the server's message in a snackbar.
                                    UtilityMethods.ShowSnackBarNotification(message);
                                    break;
                                case "-1":
                                    // Status "-1" leaves the screen unchanged.
                                    break;
                                case "2":
                                    // Executed on UI Thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getActivity(), "No Data", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    break;
                                default:
                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });
    }

    /**
     * Filters the rows on every change of the search text, matching against ticket id, title,
     * date, status, store id and store name.
     */
    public void addTextListener() {

        et_search_store.addTextChangedListener(new TextWatcher() {


            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Both the query and each field are upper-cased, so matching ignores case.
                String text = s.toString().toUpperCase();

                if (!text.equals("")) {
                    ArrayList<HashMap<String, String>> filtered = new ArrayList<HashMap<String, String>>();
                    // Example: typing "ab" gives text "AB"; a row whose store_name is "Abc Mart"
                    // becomes "ABC MART", contains "AB", and is kept.
                    for (int i = 0; i < allTicketsList.size(); i++) {
                        final String ticketId = allTicketsList.get(i).get("ticket_id").toUpperCase();
                        final String ticketDate = allTicketsList.get(i).get("date").toUpperCase();
                        final String ticketStatus = allTicketsList.get(i).get("status").toUpperCase();
                        final String title = allTicketsList.get(i).get("ticket_related").toUpperCase();
                        final String store_id = allTicketsList.get(i).get("store_id").toUpperCase();
                        final String store_name = allTicketsList.get(i).get("store_name").toUpperCase();

                        if (ticketId.contains(text) || title.contains(text) || ticketDate.contains(text) || ticketStatus.contains(text)
                                || store_id.contains(text) || store_name.contains(text)) {
                            // Each match is copied as a new map holding ten keys, so later changes
                            // to ticketsList rows do not touch allTicketsList.
                            HashMap<String, String> row = new HashMap<String, String>();
                            row.put("ticket_id", allTicketsList.get(i).get("ticket_id"));
                            row.put("date", allTicketsList.get(i).get("date"));
                            row.put("status", allTicketsList.get(i).get("status"));
                            row.put("ticket_related", allTicketsList.get(i).get("ticket_related"));
                            row.put("store_id", allTicketsList.get(i).get("store_id"));
                            row.put("store_name", allTicketsList.get(i).get("store_name"));
                            row.put("total_points", allTicketsList.get(i).get("total_points"));
                            row.put("remarks", allTicketsList.get(i).get("remarks"));
                            row.put("description", allTicketsList.get(i).get("description"));
                            row.put("image", allTicketsList.get(i).get("image"));
                            filtered.add(row);
                        }
                    }

                    // ticketsList is refilled in place with the matches, and the adapter is told
                    // to redraw.
                    ticketsList.clear();
                    ticketsList.addAll(filtered);

                    adapter.notifyDataSetChanged();
                } else {

                    // Empty search text restores the full set from allTicketsList.
                    ticketsList.clear();
                    ticketsList.addAll(allTicketsList);
                    adapter.notifyDataSetChanged();
                }
            }

            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement AddFragmentCallBack; any other host fails immediately
        // with a RuntimeException instead of failing later on a tap.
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
        // Drops the host reference so the fragment does not hold the activity after detaching.
        mListener = null;
    }

    /**
     * Required by the AdapterView listener interfaces the class declares; left empty.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Selecting a status in the spinner has no effect here.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Prints pie slice values as whole numbers with grouping separators.
     */
    public class MyValueFormatter implements IValueFormatter {

        private DecimalFormat mFormat;

        public MyValueFormatter() {
            // The pattern has no fraction digits, so values are rounded to integers and thousands
            // are grouped.
            mFormat = new DecimalFormat("###,###,##0"); // no decimals
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // Example: a value of 1234.6 is printed as "1,235", and 3.0 as "3".
            return mFormat.format(value) + "";
        }
    }

}
