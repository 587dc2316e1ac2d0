/*
 * Shows one support ticket, whose fields arrive as fragment arguments, and lets the user escalate
 * it to a server. onAttach captures the host activity as an AddFragmentCallBack. onCreateView
 * inflates the layout once, reads the arguments, fills the labels and hides the sections whose
 * values are empty. It also wires the back, escalate and attachment buttons. escalateTicket sends
 * the ticket id with the stored unique code, and on a status of "1" updates the send-to label and
 * hides the escalate button on the UI thread.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.interfaces.AddFragmentCallBack;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.IOException;
import java.text.ParseException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class SupportViewTicketEscalationFragment extends Fragment {

    /**
     * Host activity, set in onAttach and cleared in onDetach; the attachment button uses it to
     * swap in the image viewer.
     */
    private AddFragmentCallBack mListener;
    /**
     * Cached inflated view. onCreateView inflates and binds only while this is null, so a later
     * call returns the same view with its text already set and does not read the arguments again.
     */
    private View rootView;
    /**
     * Ticket values copied from the arguments; dt is reduced to its date part before it is shown.
     */
    String ticket_id, subject, description, reason, status, dt;
    TextView v_t_ticket_id, v_t_subject, v_t_sendto, v_t_desc, v_t_remarks, v_t_status, product_tv, date_day, date_mon;
    Button button_escalate_ticket;
    String product = "";
    String image_url, store_name, store_id;
    AppBarLayout appBarLayout;
    NestedScrollView layout_Ticket_View;
    ImageView iv_escalation_attachment, iv_ticket_attach;
    FloatingActionButton fl_attach;
    RelativeLayout lay_attach;
    LinearLayout pro_lay, raise_ticket_status_layout, desc_lay, remarks_lay, raise_ticket_related_lay;

    public SupportViewTicketEscalationFragment() {
        // Required empty public constructor
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }




    /**
     * Builds the screen on the first call only; every later call goes straight to returning the
     * cached rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
     if (rootView == null ) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_support_view_ticket_escalation, container, false);
         Bundle arguments = getArguments();
         if(arguments!=null) {
             ticket_id = arguments.getString("ticket_id");
             subject = arguments.getString("subject");
             reason = arguments.getString("reason");
             dt = arguments.getString("dt");
             status = arguments.getString("status");
             description = arguments.getString("description");
             image_url = arguments.getString("image_url");
             store_id = arguments.getString("store_id");
             // Reformats dt from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd" so that the day and month
             // helpers further down receive a date-only string.
             store_name = arguments.getString("store_name"); dt = UtilityMethods.formateDateFromstring("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", dt);

         }

         ImageView bac = (ImageView) rootView.findViewById(R.id.bac);
         bac.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                  // Reaches the activity through the static MainActivity.context rather than
                  // getActivity(), then pops the back stack to return to the previous screen.
                  MainActivity mainActivity =(MainActivity) MainActivity.context;
                 FragmentManager manager = mainActivity.getSupportFragmentManager();
                 manager.popBackStack();
             }
         });

         v_t_ticket_id = (TextView) rootView.findViewById(R.id.v_t_ticket_id);
         v_t_subject = (TextView) rootView.findViewById(R.id.v_t_subject);
         v_t_sendto = (TextView) rootView.findViewById(R.id.v_t_sendto);
          v_t_desc = (TextView) rootView.findViewById(R.id.v_t_desc);
          v_t_remarks = (TextView) rootView.findViewById(R.id.v_t_remarks);
         v_t_status = rootView.findViewById(R.id.ticket_status);
          product_tv = (TextView) rootView.findViewById(R.id.product_tv);
         pro_lay = rootView.findViewById(R.id.product_lay);
          button_escalate_ticket = (Button) rootView.findViewById(R.id.button_escalate_ticket);
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.app_bar);
        layout_Ticket_View = (NestedScrollView) rootView.findViewById(R.id.layout_Ticket_View);
        iv_escalation_attachment = rootView.findViewById(R.id.iv_escalation_attachment);
        iv_ticket_attach = rootView.findViewById(R.id.iv_ticket_attach);
        raise_ticket_status_layout = rootView.findViewById(R.id.raise_ticket_status);
        desc_lay = rootView.findViewById(R.id.desc_lay);
        remarks_lay = rootView.findViewById(R.id.remarks_lay);
        raise_ticket_related_lay = rootView.findViewById(R.id.raise_ticket_related_lay);
        date_day = rootView.findViewById(R.id.date_day);
        date_mon = rootView.findViewById(R.id.date_mon);
        fl_attach = rootView.findViewById(R.id.fl_attach);
        lay_attach = rootView.findViewById(R.id.lay_attach);

        // With no attachment URL the floating attach button is hidden, so the user never sees an
        // option that would only show the "No attachment" toast.
        if(image_url.isEmpty()){
            fl_attach.setVisibility(View.GONE);

        }

        // Store row reads as "• name (id)", for example "• Central (12)"; an empty store name
        // hides the whole product row.
        if(store_name.isEmpty())pro_lay.setVisibility(View.GONE); else {
            pro_lay.setVisibility(View.VISIBLE);
            product_tv.setText("• " + store_name + " (" + store_id + ")");
        }

        // Each value gets a bullet prefix. An empty ticket id or subject hides only its TextView,
        // while an empty description, reason or status hides the surrounding row layout, label
        // included.
        if(!ticket_id.isEmpty()) v_t_ticket_id.setText("• " + ticket_id); else v_t_ticket_id.setVisibility(View.GONE);
        if(!subject.isEmpty()) v_t_subject.setText("• " + subject); else v_t_subject.setVisibility(View.GONE);
        if(!description.isEmpty()) v_t_desc.setText("• " + description); else desc_lay.setVisibility(View.GONE);
        if(!reason.isEmpty()) v_t_remarks.setText("• " + reason); else remarks_lay.setVisibility(View.GONE);



        if(!status.isEmpty()) v_t_status.setText("• " + status); else raise_ticket_status_layout.setVisibility(View.GONE);


        // Day and month labels come from the reformatted dt. A ParseException is only logged,
        // which leaves both labels with whatever text the layout gives them.
        try {
            date_day.setText(UtilityMethods.getDateDay(dt));
            date_mon.setText(UtilityMethods.getMonth(dt));
        } catch (ParseException e) {
            e.printStackTrace();
        }
         button_escalate_ticket.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 escalateTicket();
             }
         });
         fl_attach.setOnClickListener(new View.OnClickListener() {

             public void onClick(View v) {

                 // Checks for null as well as empty, because the click can still reach here
                 // whenever the button stays visible.
                 if(image_url == null||image_url.isEmpty()) {

                     Toast.makeText(getActivity(), "No attachment Available", Toast.LENGTH_SHORT).show();

                     return;
                 }
                 Bundle imageArgs = new Bundle();
                 imageArgs.putString("image_url", image_url);

                 ImagesViewFragment imageFragment = new ImagesViewFragment();
                 imageFragment.setArguments(imageArgs);
                 // Hands the image fragment, carrying the URL, to the host through the callback
                 // captured in onAttach.
                 mListener.replaceFragment(imageFragment, true, "Image_view", "Image_view");

             }
         });




     }



        return rootView;
    }

    /**
     * Sends the escalation request and reacts to its JSON reply, expected to look like
     * {"status":"1"} on success.
     */
    private void escalateTicket() {
        JSONStringer data = null;
        try {
            data = new JSONStringer()
                    .object()
                    .key("ticket_id").value(ticket_id)
                    .key("uniquecode").value(PreferenceConfigration.getPreference("uniquecode"))
                    .endObject();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // data stays null only when building the JSON threw, and in that case no request is sent.
        if (data == null)
            return;
        // The request body holds two keys, ticket_id and the uniquecode read from preferences.
        HitRequest.forJsonOnly("https://tickets.example/demo/api/api-login.php?type=view_tic&form=escalate_ticket" , data.toString(), new HitRequestCallBack() {
            @Override
            public void onResponse(final String output) {

                if (output != null && !output.isEmpty()) {

                    // status starts empty, so a reply that is not JSON or lacks the key falls into
                    // the unsuccessful branch instead of throwing.
                    String status = "";
                    try {
                        JSONObject json = new JSONObject(output);
                        status = json.getString("status");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only the exact string "1" counts as success; any other value shows the
                    // failure snackbar.
                    if (status.equals("1")) {
                        UtilityMethods.ShowSnackBarNotification("Escalated To SM");
                        // The view changes go through runOnUiThread so that they run on the main
                        // thread whichever thread delivers this response.
                        if(v_t_sendto!=null) {
                            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Marks the ticket as sent to both levels and removes the
                                    // button, so it cannot be escalated twice from this screen.
                                    v_t_sendto.setText("AM|SM");
                                    button_escalate_ticket.setVisibility(View.GONE);
                                }
                            });
                        }
                        return;
                    } else {
                        UtilityMethods.ShowSnackBarNotification("Escalation unsuccessfully.");
                    }

                } else {
                    // A null or empty reply is reported separately from a reply that says the
                    // escalation failed.
                    Toast.makeText(getActivity(), "Error in submission", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
        // Shown right after the request is handed off, so it appears before any reply arrives.
        Toast.makeText(MainActivity.context,"Escalating....",Toast.LENGTH_SHORT).show();
    }




    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement AddFragmentCallBack; attaching to any other context fails at
        // once.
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
        // Drops the reference to the activity so that the detached fragment does not keep it
        // alive.
        mListener = null;
    }

}
