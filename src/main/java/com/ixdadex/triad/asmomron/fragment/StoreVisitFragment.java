/*
 * Hub screen for one store visit. It shows the store name, four status circles, a list of ISD
 * rows, tiles that open the store's task screens, and a button that marks the visit complete on
 * the server. Each tile opens its target fragment through MainActivity.replaceFragment, passing
 * the store id, name and transaction id under s2, s3 and s4. The four status strings are public
 * static fields: onCreate reads them from the arguments and onResume repaints them, so the circles
 * show their latest values whenever the screen comes back into view. Completion is allowed only
 * when the statuses required by the withrso mode are all "1"; submitbeat then posts the ids and
 * shows the outcome in a snackbar.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.model.PJPmodel;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreVisitFragment extends Fragment  {
    private LinearLayout containerLay;
    private LinearLayout lay_ol,lay_me,lay_mom,lay_ui;
    /**
     * Each status flag is compared against "1": "1" paints the matching circle green and any other
     * value paints it red. Being static, the flags are shared by all instances and outlive this
     * one.
     */
    public static String ui_status="0";
    public static String ol_status="0";
    public static String me_status="0";
    public static String mom_status="0";
    Button bt_mark;
    public static boolean flagForFeedback=false;
    ListView listView;
    PJPmodel pjPmodel;
    TextView nav_feedback;
    /**
     * withrso starts as an empty string. With no arguments it matches neither "yes" nor "no", so
     * the complete button does nothing.
     */
    private String storeName,storeId,transactionId,withrso="";
    /**
     * Overlay shown together with the loader while a submission is in flight.
     */
    private FrameLayout loaderLayout;
    private CircularProgressView loader;

    private PJPmodel.Beat_isd_list[] beat_isd_lists;

    private View view;
    private View mRootView;
    ImageView bac;

    @Override
    public void onResume() {
        super.onResume();
        // view is set only once onCreateView has inflated the layout, and the lay_ fields are
        // bound at the same time. This guard keeps the repaint from touching views that are not
        // yet bound.
        if(view!=null) {
            // Applies the same green/red rule as onCreateView again, so status changes made while
            // another screen was on top show up when this one resumes.
            if(ui_status.equals("1")){
                lay_ui.setBackgroundResource(R.drawable.circle_green);}
            else{
                lay_ui.setBackgroundResource(R.drawable.circle_red);}


            if(ol_status.equals("1")){
                lay_ol.setBackgroundResource(R.drawable.circle_green);}
            else{
                lay_ol.setBackgroundResource(R.drawable.circle_red);}

            if(me_status.equals("1")){
                lay_me.setBackgroundResource(R.drawable.circle_green);}
            else{
                lay_me.setBackgroundResource(R.drawable.circle_red);}

            if(mom_status.equals("1")){
                lay_mom.setBackgroundResource(R.drawable.circle_green);}
            else{
                lay_mom.setBackgroundResource(R.drawable.circle_red);}

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Arguments overwrite the static statuses on every creation, so a new instance starts from
        // the values its caller passed.
        if (getArguments() != null) {
            storeId = getArguments().getString("s2");
            storeName = getArguments().getString("s3");
            transactionId = getArguments().getString("s4");
            ui_status=getArguments().getString("ui");
            ol_status=getArguments().getString("ol");
            me_status=getArguments().getString("me");
            mom_status=getArguments().getString("mom");
        }
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // The inflated view is cached in a field. When the view is requested again, for example on
        // return from the back stack, the same view is returned without rerunning this setup, so
        // listeners and rows are bound only once per instance.
        if (view == null) {
            view = inflater.inflate(R.layout.store_visit_fragment, container, false);

            containerLay = view.findViewById(R.id.container);


            // These are the four status circles; each one's background drawable carries the status
            // colour.
            lay_ui=view.findViewById(R.id.lay_ui);
            lay_ol=view.findViewById(R.id.lay_ol);
            lay_me=view.findViewById(R.id.lay_me);
            lay_mom=view.findViewById(R.id.lay_mom);


            bt_mark=view.findViewById(R.id.CompletedBtn);
            loaderLayout=view.findViewById(R.id.loader_layout);
            loader=view.findViewById(R.id.progress_view);


            TextView toptext = (TextView) view.findViewById(R.id.title);
            // withrso is read here rather than in onCreate, so it is set only when the view is
            // first built.
            Bundle mBundle = getArguments();
            if (mBundle != null)
                withrso = mBundle.getString("withrso");

            // In "yes" mode only the mom circle stays visible. This matches the completion rule
            // below, which checks only mom_status in that mode.
            if(withrso.equals("yes"))
            {
                lay_ui.setVisibility(View.GONE);
                lay_ol.setVisibility(View.GONE);
                lay_me.setVisibility(View.GONE);

            }


            toptext.setText(storeName);


            bac=(ImageView)view.findViewById(R.id.bac);
            bac.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity)MainActivity.context).getSupportFragmentManager().popBackStack();
                }
            });

            // Initial paint from the statuses read in onCreate; onResume applies the same rule
            // again later.
            if(ui_status.equals("1")){
                lay_ui.setBackgroundResource(R.drawable.circle_green);}
            else{
                lay_ui.setBackgroundResource(R.drawable.circle_red);}


            if(ol_status.equals("1")){
                lay_ol.setBackgroundResource(R.drawable.circle_green);}
            else{
                lay_ol.setBackgroundResource(R.drawable.circle_red);}

            if(me_status.equals("1")){
                lay_me.setBackgroundResource(R.drawable.circle_green);}
            else{
                lay_me.setBackgroundResource(R.drawable.circle_red);}

            if(mom_status.equals("1")){
                lay_mom.setBackgroundResource(R.drawable.circle_green);}
            else{
                lay_mom.setBackgroundResource(R.drawable.circle_red);}


            // Fills containerLay with one row per ISD entry before the toggle below can show or
            // hide it.
            addingisd();

            final ImageView add_image= (ImageView) view.findViewById(R.id.add_image);
            add_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Toggles the ISD list. Hiding it shows the add icon and showing it shows the
                    // remove icon, so the icon always indicates what the next tap does.
                    if (containerLay.getVisibility() == View.VISIBLE) {
                        containerLay.setVisibility(View.GONE);

                        add_image.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.add_item, null));
                    } else {
                        add_image.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_remove_circle_black, null));

                        containerLay.setVisibility(View.VISIBLE);
                    }


                }
            });



            //Update Inventory
            View updateInventory = view.findViewById(R.id.update_inventory);
            // Every tile below follows the same pattern: create the fragment, put s2, s3 and s4 in
            // a Bundle, then call replaceFragment with true and a per-screen name passed twice.
            updateInventory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    StoreUpdateInventoryFragment nextFragment = new StoreUpdateInventoryFragment();
                    Bundle bundle = new Bundle();
                    // The ids are passed as strings and may be null when this fragment was created
                    // without arguments.
                    bundle.putString("s2", (storeId));
                    bundle.putString("s3", (storeName));
                    bundle.putString("s4", (transactionId));
                    nextFragment.setArguments(bundle);
                    ((MainActivity) MainActivity.context).replaceFragment(nextFragment, true, "Store Update Inventory", "Store Update Inventory");

                }
            });


            //Merchandise
            View merchandiseView = view.findViewById(R.id.merchandise);
            merchandiseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    StoreMerchandiseFragment nextFragment = new StoreMerchandiseFragment();
                    Bundle bundle = new Bundle();
                    // Merchandise and performance also receive the pjPmodel field as a
                    // Serializable under s1.
                    bundle.putSerializable("s1",pjPmodel);
                    bundle.putString("s2", (storeId));
                    bundle.putString("s3", (storeName));
                    bundle.putString("s4", (transactionId));
                    nextFragment.setArguments(bundle);
                    ((MainActivity) MainActivity.context).replaceFragment(nextFragment, true, "Store Merchandise", "Store Merchandise");

                }
            });


            //Order logging
            View intentform = view.findViewById(R.id.order_logging);
            intentform.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    IndentViewFragment nextFragment = new IndentViewFragment();
                    Bundle bundle=new Bundle();

                    bundle.putString("s2", (storeId));
                    bundle.putString("s3", (storeName));
                    bundle.putString("s4", (transactionId));
                    nextFragment.setArguments(bundle);

                    ((MainActivity) MainActivity.context).replaceFragment(nextFragment, true, "Store Order Logging", "Store Order Logging");
                }
            });




            //performance
          View performanceBtn = view.findViewById(R.id.PerformanceBtn);
            performanceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    StorePerformanceFragment nextFragment = new StorePerformanceFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("s1",pjPmodel);
                    bundle.putString("s2", (storeId));
                    bundle.putString("s3", (storeName));
                    bundle.putString("s4", (transactionId));
                    nextFragment.setArguments(bundle);
                    ((MainActivity) MainActivity.context).replaceFragment(nextFragment, true, "StorePerformance", "StorePerformance");
                }
            });


            //addmom
            View addmom = view.findViewById(R.id.New_momBtn);
            addmom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    StoreAddMom nextFragment = new StoreAddMom();
                    Bundle bundle = new Bundle();
                    bundle.putString("s2", (storeId));
                    bundle.putString("s3", (storeName));
                    bundle.putString("s4", (transactionId));
                    nextFragment.setArguments(bundle);
                    ((MainActivity) MainActivity.context).replaceFragment(nextFragment, true, "StoreAddMom", "StoreAddMom");
                }
            });

            //tickets
            View storeTicket = view.findViewById(R.id.store_ticket);
            storeTicket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    StoreTicketFragment nextFragment = new StoreTicketFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("s2", (storeId));
                    bundle.putString("s3", (storeName));
                    bundle.putString("s4", (transactionId));
                    nextFragment.setArguments(bundle);
                    ((MainActivity) MainActivity.context).replaceFragment(nextFragment, true, "StoreTicket", "StoreTicket");
                }
            });

            //walk-ins
            View storeWalkin = view.findViewById(R.id.store_walkin);
            storeWalkin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    StoreWalkinFragment nextFragment = new StoreWalkinFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("s2", (storeId));
                    bundle.putString("s3", (storeName));
                    bundle.putString("s4", (transactionId));
                    nextFragment.setArguments(bundle);
                    ((MainActivity) MainActivity.context).replaceFragment(nextFragment, true, "StoreWalkin", "StoreWalkin");
                }
            });

            //stockSell
            View stockSell= view.findViewById(R.id.stock_sellBtn);
            stockSell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stock sell opens StoreUpdateInventoryViewFragment rather than the update
                    // screen, with the same three ids.
                    StoreUpdateInventoryViewFragment nextFragment = new StoreUpdateInventoryViewFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("s2", (storeId));
                    bundle.putString("s3", (storeName));
                    bundle.putString("s4", (transactionId));
                    nextFragment.setArguments(bundle);
                    ((MainActivity) MainActivity.context).replaceFragment(nextFragment, true, "Store Update Inventory View", "Store Update Inventory View");
                }
            });


            //for completed btn


            bt_mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Without RSO all four statuses must be "1". For example, ui=1, ol=1, me=0,
                    // mom=1 fails the check, so only the toast appears and nothing is sent.
                    if(withrso.equals("no"))
                    {
                        if(ui_status.equals("1")&& ol_status.equals("1")&&me_status.equals("1")&&mom_status.equals("1"))
                        {
                            submitbeat();

                        }else
                        {
                            Toast.makeText(MainActivity.context,"Complete the beat first for marking it complete.",Toast.LENGTH_SHORT).show();
                        }

                    }


                    else if(withrso.equals("yes"))
                    {
                        // With RSO only mom_status matters, since the other three circles are
                        // hidden in this mode.
                        if(mom_status.equals("1"))
                        {
                            submitbeat();

                        }else
                        {
                            Toast.makeText(MainActivity.context,"Complete the beat first for marking it complete.",Toast.LENGTH_SHORT).show();
                        }

                    }





                }
            });



        }
        return view;
    }


    /**
     * Posts a JSON object to the mark_complete endpoint. It holds preference values under
     * uniquecode and device, a token from UtilityMethods, storeId as retailer_id and transactionId
     * as beatplan_id.
     */
    private void submitbeat()
    {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("rso_code", PreferenceConfigration.getPreference("uniquecode"));
            jsonObject.put("device", PreferenceConfigration.getPreference("device"));
            jsonObject.put("token", UtilityMethods.tokenValue());
            jsonObject.put("retailer_id", storeId);
            jsonObject.put("beatplan_id", transactionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The button is disabled and the loader shown until a callback answers, which blocks a
        // second submission in the meantime. Each handled branch below re-enables the button on
        // the UI thread.
        bt_mark.setEnabled(false);
        loaderLayout.setVisibility(View.VISIBLE);
        loader.startAnimation();

        // HitRequest.forJsonOnly receives the JSON text and reports back through
        // HitRequestCallBack. The callbacks go through runOnUiThread on MainActivity.context
        // before touching views.
        HitRequest.forJsonOnly("https://store-api.example/api/asm/mark_complete.php", jsonObject.toString(), new HitRequestCallBack() {
            // On a network failure only the loader and button are restored; no message is shown.
            @Override
            public void onFailure(Request request, IOException e) {
                try {
                    ((Activity)MainActivity.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loader.stopAnimation();
                            loaderLayout.setVisibility(View.GONE);
                            bt_mark.setEnabled(true);
                        }
                    });
                } catch (Exception e1) {
                }
            }

            @Override
            public void onResponse(String response) {
                // A body that is empty or the literal text null counts as a failed submission. The
                // UI is reset, an error snackbar is shown, and parsing is skipped.
                if(response.equals("null") || response.isEmpty()){
                    ((Activity)MainActivity.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loader.stopAnimation();
                            loaderLayout.setVisibility(View.GONE);
                            bt_mark.setEnabled(true);
                        }
                    });
                    UtilityMethods.ShowSnackBarNotification("Error in submission");
                    return;
                }

                try{
                    JSONObject jsonObject =new JSONObject(response);
                    ((Activity)MainActivity.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The reset runs before the status check, so the button is enabled
                            // again whatever status the server returns.
                            loader.stopAnimation();
                            loaderLayout.setVisibility(View.GONE);
                            bt_mark.setEnabled(true);
                        }
                    });
                    // Prefixing "" gives the switch a String. Status "2" means success, "0" means
                    // the store was not marked, and anything else is a generic failure. A body
                    // without status makes getString throw, which falls to the catch below; that
                    // resets the UI without a message.
                    switch (""+jsonObject.getString("status")){

                        case "2":
                            ((MainActivity)MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On success a fresh MainActivity is started and the current
                                    // one finished, which closes this screen.
                                    UtilityMethods.ShowSnackBarNotification("Store has been marked visited successfully");
                                    Intent intent = new Intent(MainActivity.context, MainActivity.class);
                                    startActivity(intent);
                                    ((MainActivity) MainActivity.context).finish();
                                }
                            });


                            break;
                                // Status "0" leaves the screen open, and since the button was
                                // already re-enabled the user can try again.
                                case "0":
                                    ((MainActivity)MainActivity.context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            UtilityMethods.ShowSnackBarNotification("Store has not been marked visited successfully");
                                        }
                                    });


                                    break;
                                // Any other status shows a generic failure message and also leaves
                                // the screen open.
                                default:
                                    ((MainActivity)MainActivity.context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            UtilityMethods.ShowSnackBarNotification("Submission failed");
                                        }
                                    });
                    }


                }
                catch(Exception e){
                    ((Activity)MainActivity.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loader.stopAnimation();
                            loaderLayout.setVisibility(View.GONE);
                            bt_mark.setEnabled(true);
                        }
                    });

                }

            }
        });

    }

    /**
     * Adds one row per entry in beat_isd_lists, in array order; does nothing while the array is
     * null.
     */
    private void addingisd(){

        if(beat_isd_lists!=null){

            for (int x=0;x<beat_isd_lists.length;x++){

                addingisd(beat_isd_lists[x]);

            }
        }
    }

    /**
     * Inflates a kre_list_item row and appends it to containerLay. The id view shows the code
     * alone and the name view shows the name and code joined by a space; for example, name X with
     * code 12 shows "X 12".
     */
    private void addingisd(PJPmodel.Beat_isd_list isd){
        LinearLayout child = (LinearLayout) ((AppCompatActivity) MainActivity.context).getLayoutInflater().inflate(R.layout.kre_list_item, null);
        TextView  isdid=child.findViewById(R.id.isdId);
        TextView  isdname=child.findViewById(R.id.isdname);


        isdid.setText(isd.getisd_code());
        isdname.setText(isd.getisd_name() + " " + isd.getisd_code());
        containerLay.addView(child);

    }




}
