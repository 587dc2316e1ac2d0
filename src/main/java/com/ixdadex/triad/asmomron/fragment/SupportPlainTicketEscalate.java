/*
 * Shows one support ticket from the fragment arguments and lets the user set a new status and
 * remarks, then sends them to the escalation endpoint. onCreateView reads every field from the
 * arguments once, fills the labels, sets up the status spinner and wires the attachment and
 * escalate buttons. A ticket whose status is "Closed" becomes read-only. escalateTicket posts the
 * spinner value and the remarks, shows the outcome, and pops the back stack on the UI thread.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.interfaces.AddFragmentCallBack;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class SupportPlainTicketEscalate extends Fragment {
    private AddFragmentCallBack mListener;
    private View rootView;
    String ticket_id;
    String subject;
    String reason;
    String date;
    String image;
    String status;
    TextView v_t_reason, v_t_subject, v_t_date;
    TextView v_t_ticket_id;
    private Spinner statusSpinner;
    private EditText ev_remarks;
    Button button_escalate_ticket;
    String isdcode, isdname, product, retailername, retailercode, remarks;
    private TextView v_t_product;

    public SupportPlainTicketEscalate() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is cached, so the arguments are read and the views bound only on first
        // creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_support_plain_ticket_escalation, container, false);

            // Arguments must be set, and "status" must be present because spinnerSetup calls
            // equals on it. Other missing keys come back as null.
            Bundle bundle = getArguments();
            ticket_id = bundle.getString("ticket_id");
            subject = bundle.getString("subject");
            reason = bundle.getString("reason");
            date = bundle.getString("date");
            image = bundle.getString("image");
            status = bundle.getString("status");
            product = bundle.getString("product");
            isdname = bundle.getString("isdname");
            isdcode = bundle.getString("isdcode");
            retailername = bundle.getString("retailername");
            retailercode = bundle.getString("retailercode");
            remarks = bundle.getString("remarks");

            TextView v_t_raisedby = (TextView) rootView.findViewById(R.id.v_t_raisedby);
            TextView textView = rootView.findViewById(R.id.v_t_retailer);
            // Shown as "name, code". A null value appears as the text "null".
            textView.setText(retailername + ", " + retailercode);
            // null, the literal "null" and an empty string all count as no executive. In that case
            // the executive row keeps its layout visibility and the raised-by label falls back to
            // the retailer name.
            if (isdname != null && !isdname.equals("null") && !isdname.equals("")) {
                rootView.findViewById(R.id.re_lay).setVisibility(View.VISIBLE);
                textView = rootView.findViewById(R.id.v_t_executive);
                textView.setText(isdname + ",  " + isdcode);
                v_t_raisedby.setText(isdname);
            } else {
                v_t_raisedby.setText(retailername);

            }
            v_t_product = (TextView) rootView.findViewById(R.id.v_t_product);
            v_t_product.setText(product);
            v_t_ticket_id = (TextView) rootView.findViewById(R.id.v_t_ticket_id);
            v_t_subject = (TextView) rootView.findViewById(R.id.v_t_subject);
            // The date is shown in the v_t_sendto view.
            v_t_date = (TextView) rootView.findViewById(R.id.v_t_sendto);
            v_t_reason = (TextView) rootView.findViewById(R.id.v_t_reason);
            statusSpinner = rootView.findViewById(R.id.spinner);
            ev_remarks = rootView.findViewById(R.id.ev_remarks);
            button_escalate_ticket = rootView.findViewById(R.id.button_escalate_ticket);

            v_t_ticket_id.setText(ticket_id);
            v_t_reason.setText(reason);
            v_t_date.setText(date);
            v_t_subject.setText(subject);
            ev_remarks.setText(remarks);
            // Must run after ev_remarks and button_escalate_ticket are bound, since spinnerSetup
            // may disable them.
            spinnerSetup();
            rootView.findViewById(R.id.attachment_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a non-empty image URL opens the image viewer. Otherwise a toast is
                    // shown.
                    if (image != null && !image.isEmpty()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("image_url", image);
                        ImagesViewFragment imageFragment = new ImagesViewFragment();
                        imageFragment.setArguments(bundle);
                        ((MainActivity) MainActivity.context).replaceFragment(imageFragment, true, "Image_view", "Image_view");
                    } else {
                        Toast.makeText(getActivity(), "No attachment Available", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            button_escalate_ticket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an empty field blocks submission. Whitespace-only remarks are sent.
                    if (!ev_remarks.getText().toString().equals("")) {
                        SupportPlainTicketEscalate.this.escalateTicket();
                    } else
                        Toast.makeText(MainActivity.context, "Enter remarks", Toast.LENGTH_LONG).show();


                }
            });
        }
        return rootView;
    }

    private void spinnerSetup() {
        // The order fixes the indices used below: 0 is Open, 1 is Closed, 2 is Pending. A status
        // of "Pending" selects index 2, and any status not matched below, such as "Open", keeps
        // index 0.
        String[] array = {"Open", "Closed", "Pending"};
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, array);
        statusSpinner.setAdapter(adapter);
        // A closed ticket locks the remarks, the spinner and the submit button, so it cannot be
        // escalated from here.
        if (status.equals("Closed")) {
            ev_remarks.setEnabled(false);
            button_escalate_ticket.setVisibility(View.GONE);
            statusSpinner.setSelection(1);
            statusSpinner.setEnabled(false);

        }
        if (status.equals("Pending")) {
            statusSpinner.setSelection(2);

        }
        // Selection changes are ignored. The chosen item is read only when escalateTicket builds
        // the request.
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    private void escalateTicket() {
        JSONStringer requestJson = null;

        try {
            // Produces one JSON object with status, remarks, ticket_id and uniquecode.
            requestJson = new JSONStringer()
                    .object()
                    .key("status").value(statusSpinner.getSelectedItem().toString())
                    .key("remarks").value(ev_remarks.getText().toString())
                    .key("ticket_id").value(ticket_id)
                    .key("uniquecode").value(PreferenceConfigration.getPreference("uniquecode"))
                    .endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stays null only when building the JSON throws, and then nothing is sent.
        if (requestJson == null) {
            return;
        }
        HitRequest.forJsonOnly("https://portal.example/demo/api/am-app/beatplan/plan_ticket_escalation.php", requestJson.toString(), new HitRequestCallBack() {
            @Override
            public void onResponse(String response) {
                // Unlike the walk-in screen, a body of "null" passes this check. It then fails to
                // parse, the exception is swallowed, and the back stack is still popped.
                if (!(response == null || response.isEmpty())) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // Only a "status" of "1" counts as success. A missing key throws, is
                        // caught, and shows no snackbar.
                        if (json.getString("status").equals("1")) {
                            UtilityMethods.ShowSnackBarNotification("Remaks added successfully" );
                        } else {
                            UtilityMethods.ShowSnackBarNotification("Submission Failed." );
                        }
                    } catch (Exception e) {
                    }
                    // The pop runs on the UI thread and only when the stack has at least one
                    // entry, so this screen closes after any non-empty reply.
                    if( MainActivity.context != null) {
                        ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() >= 1) {
                                    getFragmentManager().popBackStack();
                                }
                            }
                        });
                    }
                } else {
                    UtilityMethods.ShowSnackBarNotification("Error in submission");
                }
            }

            // A network failure shows an error and keeps the screen open, so the user can submit
            // again.
            @Override
            public void onFailure(Request request, IOException e) {
                ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UtilityMethods.ShowSnackBarNotification("Error in submission");
                    }
                });
            }
        });


    }

}
