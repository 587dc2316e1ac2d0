/*
 * Lists the support tickets of one store and opens a ticket's detail screen on tap. onCreate reads
 * the store id, name and transaction id from the arguments. On its first call only, onCreateView
 * sets the table headers, binds a MasterAdapter to storeTicketArray, requests the plan_ticket
 * endpoint and fills the ISD container. The reply is turned into key/value rows, which replace the
 * contents of storeTicketArray on the UI thread before the adapter is notified. A tapped row's
 * values are packed into a Bundle for SupportPlainTicketEscalate, opened through
 * MainActivity.replaceFragment.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.adapter.MasterAdapter;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.model.PJPmodel;
import com.ixdadex.triad.asmomron.model.StoreTicketModel;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreTicketFragment extends Fragment {

    private String storeId;
    private String storeName;
    private String transactionId;
    private LinearLayout containerLay;
    PJPmodel pjPmodel;
    private View view;

    /**
     * This list is handed to the adapter in setting() and refilled in place by the response
     * callback. Each row is a map whose keys key1 to key12 are read back in the item click
     * handler.
     */
    ArrayList<HashMap<String, String>> storeTicketArray = new ArrayList<HashMap<String, String>>();
    ListView listView;
    private MasterAdapter adapter;
    private PJPmodel.Beat_isd_list[] beat_isd_lists;

    private View mRootView;
    public StoreTicketFragment() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            storeId= getArguments().getString("s2");
            storeName= getArguments().getString("s3");
            transactionId= getArguments().getString("s4");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // All setup, including the network request, happens only when no view is cached yet.
        // Returning to the fragment reuses the view and does not refetch tickets.
        if (view == null) {
            view= inflater.inflate(R.layout.fragment_store_ticket, container, false);

            listView= (ListView) view.findViewById(R.id.listview);
            containerLay = (LinearLayout) view.findViewById(R.id.container);

            TextView title =  (TextView) view.findViewById(R.id.title);

            title.setText(storeName+" ( "+storeId+" )");

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });

            // Builds the escalation screen's arguments from the tapped row. key1 is the date, key9
            // the ticket id, key2 the subject, key3 the status, key4 the category (passed as
            // "reason"), key6 the image and key12 the remarks.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    HashMap<String, String> data = (HashMap<String, String>) adapter.getItem(i);
                    String complaintDate = data.get("key1");
                    String ticketUuid = data.get("key9");
                    String subject = data.get("key2");
                    String status = data.get("key3");
                    String productCategory = data.get("key4");
                    String photo = data.get("key6");
                    String remarks = data.get("key12");

                    Bundle bundle = new Bundle();
                    bundle.putString("ticket_id",ticketUuid);
                    bundle.putString("subject",subject);
                    bundle.putString("reason",productCategory);
                    bundle.putString("date",complaintDate);
                    bundle.putString("status",status);
                    bundle.putString("image",photo);
                    // The store name and id come from this fragment's own arguments rather than
                    // from the row.
                    bundle.putString("retailername",storeName);
                    bundle.putString("retailercode",storeId);
                    bundle.putString("remarks",remarks);
                    // The product is always sent as an empty string.
                    bundle.putString("product","");

                    SupportPlainTicketEscalate ticket = new SupportPlainTicketEscalate();
                    ticket.setArguments(bundle);
                    ((MainActivity)MainActivity.context).replaceFragment(ticket,true,"View Ticket Escalation","View Ticket Escalation");



                }
            });

            // Order matters here. The headers are labelled first, then setting() creates the
            // adapter, and only then is the request sent, so the adapter exists when the response
            // arrives.
            settingtable(3);

            setting();
            dataRequest();

            addingisd();

            final ImageView add_image = (ImageView) view.findViewById(R.id.add_image);

            add_image.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    if (containerLay.getVisibility()==View.VISIBLE){

                        containerLay.setVisibility(View.GONE);
                        add_image.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.add_item, null));
                    }
                    else {

                        add_image.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_remove_circle_black, null));
                        containerLay.setVisibility(View.VISIBLE);

                    }
                }
            });

        }

        return view;
    }

    private void addingisd() {

        if (beat_isd_lists!=null){

            for (PJPmodel.Beat_isd_list beat_isd_list:beat_isd_lists){

                addingisd(beat_isd_list);
            }

        }
    }

    private void addingisd(PJPmodel.Beat_isd_list beat_isd_list) {

        LinearLayout linearLayout = (LinearLayout) ((AppCompatActivity)MainActivity.context).getLayoutInflater().inflate(R.layout.kre_list_item,null);

        TextView isdId =  linearLayout.findViewById(R.id.isdId);
        TextView isdname =  linearLayout.findViewById(R.id.isdname);

        isdId.setText(beat_isd_list.getisd_code());
        isdname.setText(beat_isd_list.getisd_name() + " " + beat_isd_list.getisd_code());

        containerLay.addView(linearLayout);
    }

    /**
     * A JSONException is only printed, and the request still goes out with whatever fields were
     * set.
     */
    private void dataRequest() {

        JSONObject jsonObject = null;
        {
            try {
                jsonObject = new JSONObject();
                jsonObject.put("uniquecode", PreferenceConfigration.getPreference("uniquecode"));
                jsonObject.put("store_id", storeId);
                jsonObject.put("unique_tran_id", transactionId);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        HitRequest.forJsonOnly("https://backend.example/demo/api/am-app/beatplan/plan_ticket.php", jsonObject.toString(), new HitRequestCallBack() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                StoreTicketModel storeTicketModel  = gson.fromJson(response, new TypeToken<StoreTicketModel>(){}.getType());

                // A reply with errorflag "true", or one Gson could not parse, falls through to the
                // snackbar below.
                if (storeTicketModel!= null && !storeTicketModel.getErrorflag().equals("true")) {
                    StoreTicketModel.Plan_ticket_list[] plan_ticket_lists=  storeTicketModel.getPlan_ticket_list();
                    // A null or empty ticket list shows no message and leaves the rows already on
                    // screen.
                    if (plan_ticket_lists != null && plan_ticket_lists.length > 0) {
                        // The rows are built before posting, so the UI thread only swaps list
                        // contents.
                        final ArrayList<HashMap<String, String>> rows = UtilityMethods.storeTicketModel(new ArrayList<HashMap<String, String>>(), storeTicketModel.getPlan_ticket_list());

                        ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Clearing before adding means a repeated response replaces
                                    // the rows instead of appending duplicates.
                                    storeTicketArray.clear();
                                    storeTicketArray.addAll(rows);
                                    if (adapter != null)
                                        adapter.notifyDataSetChanged();
                                }
                            });
                    }
                }
                else
                {
                    // The message reads "Error while fetching" when nothing was parsed. Otherwise
                    // it is "Error " followed by the server's msg field.
                    UtilityMethods.ShowSnackBarNotification(storeTicketModel == null ? "Error while fetching" : "Error "+ storeTicketModel.getMsg());
                }
            }


            @Override
            public void onFailure(Request request, IOException e) {
            }
        });
    }


    /**
     * Hides header4 and header5, blanks the table title and labels three columns Date, Subject and
     * Status. These match key1, key2 and key3 in the row maps.
     */
    void settingtable(int marker) {

        LinearLayout l= (LinearLayout) view.findViewById(R.id.header5);
        l.setVisibility(View.GONE);


        TextView t =  (TextView) view.findViewById(R.id.table_header);
        t.setText("");

        t =  (TextView) view.findViewById(R.id.h1);
        t.setText("Date");

        t= (TextView) view.findViewById(R.id.h2);
        t.setText("Subject");

        t= (TextView) view.findViewById(R.id.h3);
        t.setText("Status");

        l= (LinearLayout) view.findViewById(R.id.header4);
        l.setVisibility(View.GONE);
    }

    /**
     * An existing adapter is reattached instead of being recreated, so it keeps pointing at the
     * same storeTicketArray.
     */
    private void setting() {
        if(adapter==null)
        {
            adapter = new MasterAdapter(MainActivity.context, storeTicketArray, 0, null, 3);
            listView.setAdapter(adapter);
        }
        else
        {
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }
}
