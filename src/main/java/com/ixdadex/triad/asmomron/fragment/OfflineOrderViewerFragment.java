/*
 * Shows the details of one offline reorder, with its line items fetched from the server.
 * onCreateView reads the header fields from the fragment arguments and fills the text views. It
 * shows the scheme row only when a scheme id was passed, then calls listDataRequest with the
 * stored rso code and the transaction id. The reply callback fills listData and binds it to the
 * list. The view is inflated once and cached in rootView, so all of this runs only the first time
 * the view is created. Tapping the attachment text opens showImageUrlDialog, a full-screen image
 * viewer.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.adapter.IndentFormViewListAdapter;
import com.ixdadex.triad.asmomron.interfaces.AddFragmentCallBack;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.model.IndentFormViewListModel;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class OfflineOrderViewerFragment  extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    FloatingActionButton mAttachmentmenu;
    LinearLayout scheme_lay;
    TextView scheme_id;
    IndentFormViewListAdapter adapter;
    private String mParam1;
    private String mParam2;
    private AddFragmentCallBack mListener;
    private View rootView;
    ListView listView;
    ArrayList<IndentFormViewListModel> listData = new ArrayList<>();
    private Context mCtx;
    private Dialog mDialog;
    TextView mRequestDateTextView;
    TextView mRetailerCodeTextView;
    TextView mTransactionIdTextView;
    TextView mPurchaseOrderNoTextView;
    TextView mStatusTextView;
    TextView mPurchaseOrderValueTextView;
    TextView mImageUrlTextView;
    CardView mRemarksCard;
    EditText mRemarksEditText;
    Button mDispatchButton;

    /**
     * Header values copied from the arguments in onCreateView and shown as-is. The scheme fields
     * start as "", but the bundle reads can set sch_name, slab_id and slab_name to null. The
     * two-argument read keeps sch_id non-null, which the isEmpty check relies on. If there are no
     * arguments, sch_id stays "" and the scheme row is hidden.
     */
    String mRequestDate, mRetailerCode, mTransactionId, mPurchaseOrderNo, mPurchaseOrderDate, mPurchaseOrderValue, mImageUrl, mStatus,slab_name="",slab_id="",sch_id="",sch_name="";

    public OfflineOrderViewerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Stores param1 and param2 under the ARG_PARAM keys, and onCreate reads them back into mParam1
     * and mParam2. onCreateView reads other keys such as "transactionId", so the detail fields are
     * filled only from arguments that carry those keys.
     */
    public static OfflineOrderViewerFragment newInstance(String param1, String param2) {
        OfflineOrderViewerFragment fragment = new OfflineOrderViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enrols the fragment in the options menu, though both menu callbacks only pass through to
        // the superclass.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        mCtx = getActivity();
        // Inflating only when rootView is null makes later calls return the same view. The
        // arguments are not re-read, the listeners are not re-added and no second request is sent
        // when the fragment comes back from the back stack.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_indent_form_viewer, container, false);

            // Adding Data
            Bundle bundle = getArguments();
            // Every key is read as a String. A key the caller left out comes back null, the
            // scheme id "".
            if (bundle != null) {
                mRequestDate = bundle.getString("requestDate");
                mRetailerCode = bundle.getString("retailerCode");
                mTransactionId = bundle.getString("transactionId");
                mPurchaseOrderNo = bundle.getString("purchaseOrderNo");
                mPurchaseOrderDate = bundle.getString("purchaseOrderDate");
                mPurchaseOrderValue = bundle.getString("purchaseOrderValue");
                mImageUrl = bundle.getString("imageUrl");
                mStatus = bundle.getString("status");
                sch_id = bundle.getString("sch_id", "");
                sch_name = bundle.getString("sch_name");
                slab_id = bundle.getString("slab_id");
                slab_name = bundle.getString("slab_name");

            }

            ((ImageView) rootView.findViewById(R.id.bac)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) MainActivity.context).getSupportFragmentManager().popBackStack();
                }
            });


            mImageUrlTextView = (TextView) rootView.findViewById(R.id.indent_viewer_attachment);
            mRequestDateTextView = (TextView) rootView.findViewById(R.id.indent_viewer_request_date);
            mRetailerCodeTextView = (TextView) rootView.findViewById(R.id.indent_viewer_retailer_code);
            mTransactionIdTextView = (TextView) rootView.findViewById(R.id.indent_viewer_transaction_id);
            mPurchaseOrderNoTextView = (TextView) rootView.findViewById(R.id.indent_viewer_product_orderno);
            mStatusTextView = (TextView) rootView.findViewById(R.id.viewer_purchase_status_tv);
            mPurchaseOrderValueTextView = (TextView) rootView.findViewById(R.id.indent_viewer_product_value);
            mRemarksCard = (CardView) rootView.findViewById(R.id.indent_viewer_remarks_cardview);
            mRemarksEditText = (EditText) rootView.findViewById(R.id.indent_viewer_remarks_edt);
            mDispatchButton = (Button) rootView.findViewById(R.id.indent_viewer_confirm_package);

            scheme_id=(TextView)rootView.findViewById(R.id.scheme_id);
            scheme_lay=(LinearLayout)rootView.findViewById(R.id.scheme_lay);

            // An empty scheme id hides the scheme row. Otherwise the row shows "name (slab)":
            // sch_name "Festive" with slab_name "Gold" gives "Festive (Gold)". A null name or slab
            // prints as the text "null".
            if (sch_id.isEmpty()){
                scheme_lay.setVisibility(View.GONE);
            }else {
                scheme_id.setText(sch_name+" ("+slab_name+")");
                scheme_lay.setVisibility(View.VISIBLE);
            }



            mImageUrlTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads mImageUrl at tap time, so the dialog loads whatever URL the arguments
                    // supplied.
                    showImageUrlDialog(mImageUrl);
                }
            });

            listView = (ListView) rootView.findViewById(R.id.dialog_indentform_list);

            // The rso code comes from the "uniquecode" preference. The request is sent before the
            // text views are filled, and the list is bound later, when the reply arrives.
            String rsocode = PreferenceConfigration.getPreference("uniquecode");

            listDataRequest(rsocode, mTransactionId);


        // The remarks card is shown only when the status is "Dispatch", compared without regard to
        // case. Any other status, or none, hides it.
        if("Dispatch".equalsIgnoreCase(mStatus)){
            mRemarksCard.setVisibility(View.VISIBLE);

            String remarks=mRemarksEditText.getText().toString();

            mDispatchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }else {
            mRemarksCard.setVisibility(View.GONE);
        }


            // A null value from the arguments reaches TextView.setText, which shows it as empty
            // text.
            mRequestDateTextView.setText(mRequestDate);
            mRetailerCodeTextView.setText(mRetailerCode);
            mTransactionIdTextView.setText(mTransactionId);
            mPurchaseOrderNoTextView.setText(mPurchaseOrderNo);
            mStatusTextView.setText(mStatus);
            mPurchaseOrderValueTextView.setText(mPurchaseOrderValue);

        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement AddFragmentCallBack, or attaching throws a
        // RuntimeException. onDetach clears the reference again.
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


    // Dialog


    public void showImageUrlDialog(final String imageUrl) {
        mCtx = getActivity();
        mDialog = new Dialog(mCtx, android.R.style.Theme_Light);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_indentform_imageviewer);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView back = (ImageView) mDialog.findViewById(R.id.imageviewer_back_img);
        ImageView imageView = (ImageView) mDialog.findViewById(R.id.iv_image);
        mDialog.show();

        Picasso.get().load(imageUrl).placeholder(R.drawable.progress_animation).into(imageView);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }


    /**
     * Builds the JSON body {rso_code, tran_id, token, device}. If building it throws
     * JSONException, requestData stays null and the method returns without sending anything.
     */
    private void listDataRequest(String rso_code,String tran_id) {
        JSONStringer requestData = null;
        try {

            requestData = new JSONStringer().object().key("rso_code").value(rso_code)
                    .key("tran_id").value(tran_id)
                    .key("token").value(UtilityMethods.tokenValue())
                    .key("device").value(PreferenceConfigration.getPreference("device").toString())
                    .endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (requestData == null) {
            return;
        }

        // HitRequest.forJsonOnly sends the body. The reply's "status" string chooses the branch
        // below, and any other status value is ignored.
        HitRequest.forJsonOnly("https://retailer-loyalty.example/api/asm/offline_stock_reorder_detail.php", requestData.toString(), new HitRequestCallBack() {


            @Override
            public void onResponse(String response) {
                // A null or empty reply is ignored. Both "status" and "message" must be present,
                // even for status "1". Otherwise getString throws and the outer catch drops the
                // whole reply.
                if (response != null && !response.isEmpty()) {
                    try {

                        JSONObject rootLevel = new JSONObject(response);
                        final String status = rootLevel.getString("status");
                        final String message = rootLevel.getString("message");


                        // Status "0" shows the server's message as a snackbar on the UI thread.
                        if (status.equals("0")) {
                            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UtilityMethods.ShowSnackBarNotification(message);
                                }
                            });

                        } else if (status.equals("1")) {
                            // Clearing first keeps a repeated reply from appending duplicate rows.
                            // Each element of "data" must carry all five keys. One missing key
                            // throws, ends the loop and skips the adapter binding, although the
                            // rows already added stay in listData.
                            listData.clear();
                            // "data" must be present and be a JSONArray. Otherwise get or the cast
                            // throws, and the outer catch swallows it.
                            final JSONArray rootLevelArray = (JSONArray) rootLevel.get("data");

                            if(rootLevelArray!=null && !rootLevelArray.equals("")) {
                                for (int i = 0; i < rootLevelArray.length(); i++) {
                                    JSONObject jObject = rootLevelArray.getJSONObject(i);

                                    String model = jObject.getString("model");
                                    String quantity = jObject.getString("quantity");
                                    String price = jObject.getString("price");
                                    String value = jObject.getString("value");
                                    String price_remarks = jObject.getString("price_remarks");


                                    IndentFormViewListModel lineItem = new IndentFormViewListModel();
                                    lineItem.setModel(model);
                                    lineItem.setQty(quantity);
                                    lineItem.setPrice(price);
                                    lineItem.setValue(value);
                                    lineItem.setPrice_remarks(price_remarks);

                                    listData.add(lineItem);
                                }
                            }

                            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {


                                    try {

                                        // Runs on the UI thread and builds a new adapter over the
                                        // shared listData on each reply. Any exception while
                                        // binding is only printed.
                                        adapter = new IndentFormViewListAdapter(getActivity(), listData);
                                        if (adapter != null) {

                                            listView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } else if (status.equals("2")) {
                            // Status "2" shows the "data" field itself as a string in a snackbar,
                            // called directly rather than through runOnUiThread.
                            UtilityMethods.ShowSnackBarNotification(rootLevel.getString("data"));
                        } else if (status.equals("-1")) {
                            // Status "-1" shows the server's message in the dialog from
                            // UtilityMethods.requestDialog on the UI thread.
                            final String restartAppMsg = rootLevel.getString("message");
                            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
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
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

}
