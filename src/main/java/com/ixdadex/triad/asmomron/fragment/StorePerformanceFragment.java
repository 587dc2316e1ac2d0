/*
 * Shows one store's performance for a chosen product. onCreate reads the store id, name and
 * transaction id from the arguments, and onCreateView inflates and caches the layout once, then
 * rebuilds the product spinner on every call. Each real spinner selection posts the store, product
 * and transaction id to the performance endpoint. The Gson-parsed reply is applied on the UI
 * thread to the ftd, wtd, mtd, qtd and acc_* text views, the monthly target text and an arc
 * progress computed as mtd over the target. A collapsible container lists ISD rows and is toggled
 * by the add_image button.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.model.PJPmodel;
import com.ixdadex.triad.asmomron.model.StorePerformanceModel;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.ArcProgress;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class StorePerformanceFragment extends Fragment {

    private ArcProgress arcProgress;
    TextView accftd,accwtd,accmtd,accqtd,total_target;
    /**
     * These three values come from the arguments under keys "s2", "s3" and "s4". They are used for
     * the title and for every request body.
     */
    private String storeId;
    private String storeName;
    private String transactionId;
    /**
     * Holds the inflated layout across onCreateView calls, so the view hierarchy and its listeners
     * are built only once.
     */
    private View view;
    Spinner mProductSpinner;
    private LinearLayout containerLay;
    PJPmodel pjPmodel;
    private PJPmodel.Beat_isd_list[] beat_isd_lists;
    ArrayAdapter productListAdapter;
    TextView ftd,wtd,mtd,qtd,achievement;

    public StorePerformanceFragment() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Without arguments the three ids stay null. The title then reads "null ( null )".
        if (getArguments() != null) {
            storeId= getArguments().getString("s2");
            storeName= getArguments().getString("s3");
            transactionId= getArguments().getString("s4");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returning the cached view keeps the click listeners and ISD rows from being added a
        // second time when the fragment's view is recreated.
        if (view == null) {
            view= inflater.inflate(R.layout.frgment_store_performance, container, false);

            containerLay = (LinearLayout) view.findViewById(R.id.container);

            TextView title =  (TextView) view.findViewById(R.id.title);

            title.setText(storeName+" ( "+storeId+" )");

            final ImageView add_image_store =  (ImageView) view.findViewById(R.id.add_image_store);

            add_image_store.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                }
            });
            View add_text_store =  view.findViewById(R.id.add_text_store);

            // The text label forwards its clicks to the image, so both respond the same way.
            add_text_store.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    add_image_store.callOnClick();
                }
            });


            ftd = (TextView)  view.findViewById(R.id.ftd);
            wtd = (TextView)  view.findViewById(R.id.wtd);
            mtd = (TextView)  view.findViewById(R.id.mtd);
            qtd = (TextView)  view.findViewById(R.id.qtd);

            achievement = (TextView)  view.findViewById(R.id.achievement);
             total_target = (TextView)  view.findViewById(R.id.TMT);

            accftd = (TextView)  view.findViewById(R.id.ftd_access);
            accwtd = (TextView)  view.findViewById(R.id.wtd_access);
            accmtd = (TextView)  view.findViewById(R.id.mtd_access);
            accqtd = (TextView)  view.findViewById(R.id.qtd_access);


            // This runs only on first inflation, so rows in the container are never duplicated.
            addingisd();

            final ImageView add_image = (ImageView) view.findViewById(R.id.add_image);

            add_image.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // The same button collapses or expands the ISD container and swaps its icon to
                    // match the new state.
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

        // These two steps are outside the cached-view block and run on every onCreateView. Each
        // call therefore builds a new spinner adapter and, through the initial selection, sends a
        // fresh request.
        arcProgress =  view.findViewById(R.id.progress_bar);

        AddProductSpinner();

        return view;
    }

    private void AddProductSpinner() {
        mProductSpinner = (Spinner) view.findViewById(R.id.product_spinner);
        // The items come from MainActivity's static product list, so the spinner shows whatever
        // that list holds when the view is built.
        productListAdapter = new ArrayAdapter(MainActivity.context,
                android.R.layout.simple_spinner_dropdown_item, MainActivity.ProductListForAdapter);

        mProductSpinner.setAdapter(productListAdapter);
        mProductSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String Product =mProductSpinner.getSelectedItem().toString();

                // The "Select Product" entry sends no request. Choosing it leaves the last figures
                // on screen.
                if(!Product.equals("Select Product"))
                {
                    dataRequest(Product);
                }

            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Setting the selection makes the listener fire for the entry at position 1. The screen
        // therefore loads data without user input.
        mProductSpinner.setSelection(1);
    }

    private void addingisd() {

        if (beat_isd_lists!=null){

            for (PJPmodel.Beat_isd_list beat_isd_list:beat_isd_lists){

                addingisd(beat_isd_list);
            }

        }
    }
    /**
     * Inflates one kre_list_item row per entry, showing the code alone and then the name followed
     * by the code.
     */
    private void addingisd(PJPmodel.Beat_isd_list beat_isd_list) {

        LinearLayout linearLayout = (LinearLayout) ((AppCompatActivity)MainActivity.context).getLayoutInflater().inflate(R.layout.kre_list_item,null);

        TextView isdId =  linearLayout.findViewById(R.id.isdId);
        TextView isdname =  linearLayout.findViewById(R.id.isdname);

        isdId.setText(beat_isd_list.getisd_code());
        isdname.setText(beat_isd_list.getisd_name() + " " + beat_isd_list.getisd_code());

        containerLay.addView(linearLayout);
    }


    /**
     * A JSONException is only printed. The request is still sent with whatever fields were put
     * before the failure.
     */
    private void dataRequest(final String Product) {

        JSONObject jsonObject = null;
        {
            try {
                jsonObject = new JSONObject();
                jsonObject.put("uniquecode", PreferenceConfigration.getPreference("uniquecode"));
                jsonObject.put("store_id", storeId);
                jsonObject.put("sku",Product);
                jsonObject.put("unique_tran_id", transactionId);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        HitRequest.forJsonOnly("https://backend.example/demo/api/am-app/beatplan/plan_performance.php", jsonObject.toString(), new HitRequestCallBack() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();

                StorePerformanceModel storePerformanceModel  = gson.fromJson(response, new TypeToken<StorePerformanceModel>(){}.getType());

                StorePerformanceModel.Target performance=null;
                if (storePerformanceModel!= null) {
                    storePerformanceModel.getisd_sale();
                    performance = storePerformanceModel.getTarget();

                }

                // A reply whose errorflag is "true", or one Gson could not turn into an object,
                // shows "Nothing found" and leaves the figures unchanged.
                if (storePerformanceModel!= null && !storePerformanceModel.getErrorflag().equals("true")) {


                    final StorePerformanceModel.Target finalPerformance = performance;

                    ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The ftd check skips the update when the text views have not been bound yet.
                    if (ftd !=null) {

                        ftd.setText(finalPerformance.getFtd().toString());
                        wtd.setText(finalPerformance.getWtd().toString());
                        mtd.setText(finalPerformance.getMtd().toString());
                        qtd.setText(finalPerformance.getQtd().toString());

                        accftd.setText(finalPerformance.getAcc_ftd().toString());
                        accwtd.setText(finalPerformance.getAcc_wtd().toString());
                        accmtd.setText(finalPerformance.getAcc_mtd().toString());
                        accqtd.setText(finalPerformance.getAcc_qtd().toString());

                        // A total target of "0" is replaced by "10", both in the displayed text
                        // and as the divisor below. For example, with mtd "5" the percentage
                        // becomes 5/10*100 = 50.0 instead of a division by zero.
                        if (finalPerformance.getTotal_target().equals("0")){
                            finalPerformance.setTotal_target("10");
                        }

                        total_target.setText("Monthly Target "+ finalPerformance.getTotal_target().toString());

                        // The percentage is mtd over the total target. For example, with mtd "45"
                        // and target "90" it is 45/90*100 = 50.0, shown briefly as "50.0%".
                        float progress_percentage=((Float.parseFloat(finalPerformance.getMtd())/Float.parseFloat(finalPerformance.getTotal_target())*100));
                        achievement.setText(progress_percentage+"%");
                        try

                        {
                            arcProgress.setBottomText("MTD Target " + finalPerformance.getTotal_target());
                            // The achievement text is overwritten with the raw mtd value, so the
                            // percentage text set above does not stay visible.
                            achievement.setText(finalPerformance.getMtd());
                            // The arc is capped at 100, so mtd 120 on target 100 fills it fully.
                            // The int cast truncates: 66.67 becomes 66.
                            if (progress_percentage>100){

                                progress_percentage=100;

                            }
                            // If anything in this block throws, the text views set before it keep
                            // their new values and the arc is left as it was.
                            arcProgress.startProgressUpdate(arcProgress, (MainActivity) MainActivity.context, (int) progress_percentage, 100);

                        }
                        catch (Exception e)

                        {

                        }

                    }

                }
            });

                }

                else{
                    UtilityMethods.ShowSnackBarNotification("Nothing found ");

                }
            }


            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

}
