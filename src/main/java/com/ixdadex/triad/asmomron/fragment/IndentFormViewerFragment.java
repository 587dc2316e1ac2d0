/*
 * Shows one indent order passed in through the fragment arguments and loads its line items from
 * the server into a list. onCreateView builds the view only once, keeps it in rootView, fills the
 * header fields from the arguments and calls listDataRequest with the stored "uniquecode"
 * preference and the transaction id. The request callback parses the reply into listData. It then
 * binds a new adapter, on the UI thread of MainActivity.context, to whichever ListView the
 * listView field holds at that moment. showImageUrlDialog and viewListItemDialog open full-screen
 * dialogs that share the mDialog field. The host activity must implement AddFragmentCallBack, and
 * back navigation expects MainActivity.context to be a MainActivity.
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
import android.view.WindowManager;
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

public class IndentFormViewerFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Header views that onCreateView fills from the argument strings below once the layout is
     * inflated.
     */
    TextView mRequestDateTextView, mRetailerCodeTextView, mTransactionIdTextView, mPurchaseOrderNoTextView,
            mStatusTextView, mPurchaseOrderValueTextView,mImageUrlTextView;

    EditText mRemarksEditText;
    CardView mRemarksCard;
    Button mDispatchButton;
    FloatingActionButton mAttachmentmenu;
    private String mParam1;
    private String mParam2;
    private AddFragmentCallBack mListener;
    String mRequestDate,mRetailerCode,mTransactionId,mPurchaseOrderNo,mPurchaseOrderDate,
            mPurchaseOrderValue,mImageUrl,mStatus;
    private View rootView;
    private Dialog mDialog;
    private Context mCtx;
    IndentFormViewListAdapter adapter;
    ListView listView;

    TextView scheme_id;
    LinearLayout scheme_lay;
    /**
     * Scheme fields start as empty strings, so when no arguments arrive sch_id stays "" and the
     * scheme row is hidden.
     */
    String slab_name="",slab_id="",sch_id="",sch_name="";

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Rows parsed from the server reply. It is cleared before each successful parse, so a repeated
     * response replaces the rows rather than appending to them.
     */
    ArrayList<IndentFormViewListModel> listData = new ArrayList<>();

    /**
     * Stores only param1 and param2. onCreateView reads other keys from the same arguments bundle,
     * such as "transactionId" and "status", so a caller showing an order must put those keys into
     * the arguments itself.
     */
    public static IndentFormViewerFragment newInstance(String param1, String param2) {
        IndentFormViewerFragment fragment = new IndentFormViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public IndentFormViewerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opts into the options menu callbacks. Both menu overrides below only hand off to the
        // superclass.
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
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mCtx = getActivity();

        // The inflated view is cached, so when the fragment returns from the back stack the same
        // view is returned as is and no new request is sent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_indent_form_viewer, container, false);

            Bundle mArgs = getArguments();
            if (mArgs != null) {
                mRequestDate = mArgs.getString("requestDate");
                mRetailerCode = mArgs.getString("retailerCode");
                mTransactionId = mArgs.getString("transactionId");
                mPurchaseOrderNo = mArgs.getString("purchaseOrderNo");
                mPurchaseOrderDate = mArgs.getString("purchaseOrderDate");
                mPurchaseOrderValue = mArgs.getString("purchaseOrderValue");
                mImageUrl = mArgs.getString("imageUrl");
                mStatus = mArgs.getString("status");

                // Only sch_id has a default, because its emptiness decides whether the scheme row
                // is shown. The Bundle returns "" both when the key is missing and when it maps to
                // null.
                sch_id = mArgs.getString("sch_id", "");
                sch_name = mArgs.getString("sch_name");
                slab_id = mArgs.getString("slab_id");
                slab_name = mArgs.getString("slab_name");
            }

            ImageView mBackButton = (ImageView) rootView.findViewById(R.id.bac);
            mBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity)(MainActivity.context)).getSupportFragmentManager().popBackStack();
                }
            });
            mImageUrlTextView = (TextView) rootView.findViewById(R.id.indent_viewer_attachment);
            mRequestDateTextView = (TextView) rootView.findViewById(R.id.indent_viewer_request_date);
            mRetailerCodeTextView = (TextView) rootView.findViewById(R.id.indent_viewer_retailer_code);
            mTransactionIdTextView = (TextView) rootView.findViewById(R.id.indent_viewer_transaction_id);
            mPurchaseOrderNoTextView = (TextView) rootView.findViewById(R.id.indent_viewer_product_orderno);
            mStatusTextView = (TextView) rootView.findViewById(R.id.viewer_purchase_status_tv);
            mPurchaseOrderValueTextView = (TextView) rootView.findViewById(R.id.indent_viewer_product_value);
            mRemarksCard=(CardView)rootView.findViewById(R.id.indent_viewer_remarks_cardview);
            mRemarksEditText=(EditText)rootView.findViewById(R.id.indent_viewer_remarks_edt);
            mDispatchButton=(Button)rootView.findViewById(R.id.indent_viewer_confirm_package);

            scheme_id=(TextView)rootView.findViewById(R.id.scheme_id);
            scheme_lay=(LinearLayout)rootView.findViewById(R.id.scheme_lay);

            if(sch_id.isEmpty()){
                scheme_lay.setVisibility(View.GONE);
            }
            else{
                // Shows the scheme name with its slab in brackets; for example, sch_name "Gold"
                // and slab_name "Tier 2" display as "Gold (Tier 2)".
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



            // The stored unique code is sent as the rso_code field of the detail request.
            String rsocode = PreferenceConfigration.getPreference("uniquecode");

            // Runs only inside the first-inflation branch, so the line items are fetched once for
            // each view instance.
            listDataRequest(rsocode, mTransactionId);

            // The status check ignores case, so "dispatch" also shows the remarks card. Any other
            // status, or none, hides it.
            if("Dispatch".equalsIgnoreCase(mStatus))
            {
                mRemarksCard.setVisibility(View.VISIBLE);
                mRemarksEditText.getText().toString();

                mDispatchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            else
            {
                mRemarksCard.setVisibility(View.GONE);
            }

            // Header text comes straight from the argument strings, without formatting.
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
        // Fails fast on attach when the host activity does not implement the callback interface.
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

    public void showImageUrlDialog(String imgUrl) {

        mCtx = getActivity();
        // Theme_Light gives a full-screen light dialog. requestWindowFeature must come before
        // setContentView, or the title feature cannot be removed.
        mDialog = new Dialog(mCtx, android.R.style.Theme_Light);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_indentform_imageviewer);
        // Touching outside does not close the dialog, so the back image is the on-screen way to
        // close it.
        mDialog.setCanceledOnTouchOutside(false);

        // Sizing the window after the content view is set makes the dialog fill the screen in both
        // directions.
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        ImageView mBackButton = (ImageView) mDialog.findViewById(R.id.imageviewer_back_img);
        ImageView mImage = (ImageView) mDialog.findViewById(R.id.iv_image);
        mDialog.show();

        // Picasso shows the progress animation until the image arrives, then draws the image into
        // iv_image.
        Picasso.get().load(imgUrl).placeholder(R.drawable.progress_animation).into(mImage);

        mBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses the dialog that mDialog refers to when tapped, which is the one most
                // recently opened by either dialog method.
                mDialog.dismiss();
            }
        });
    }

    public void viewListItemDialog(String imgUrl, String retailerCode) {

        mCtx = getActivity();
        mDialog = new Dialog(mCtx, android.R.style.Theme_Light);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_indentform_viewer_list);
        mDialog.setCanceledOnTouchOutside(false);

        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        ImageView mBackButton = (ImageView) mDialog.findViewById(R.id.dialog_indentform_viewerlist_back_img);
        // Reassigns the shared listView field to the dialog's list, so any later listDataRequest
        // reply fills this dialog's list instead of the fragment's.
        listView = (ListView) mDialog.findViewById(R.id.dialog_indentform_list);

        mDialog.show();

        mBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }


    /**
     * Posts rso code, transaction id, token and device to the stock reorder detail endpoint and
     * acts on the reply's "status" string.
     */
    private void listDataRequest(String ruid,String tid) {

        JSONStringer stringerData = null;

        try {
            // Builds a body such as {"rso_code":"R1","tran_id":"T9","token":"...","device":"..."};
            // the keys must match what the server expects.
            stringerData = new JSONStringer()
                    .object().key("rso_code").value(ruid)
                    .key("tran_id").value(tid)
                    .key("token").value(UtilityMethods.tokenValue())
                    .key("device").value(PreferenceConfigration.getPreference("device").toString())
                    .endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If building the JSON failed, nothing is sent and the list stays empty.
        if (stringerData == null) {
            return;
        }

        // The callback may run away from the main thread, which is why the branches below that
        // touch views go through runOnUiThread.
        HitRequest.forJsonOnly("https://loyalty.example/api/asm/stock_reorder_detail.php", stringerData.toString(), new HitRequestCallBack() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(String response) {
                // An empty or null reply is ignored, leaving the list and header unchanged.
                if (response != null && !response.isEmpty()) {
                    try {

                        final JSONObject responseObject = new JSONObject(response);

                        // getString also coerces a numeric status, so 1 and "1" both match the
                        // string comparisons below. Any status other than "0", "1", "2" or "-1" is
                        // ignored.
                        String Errorcode = responseObject.getString("status");
                        final String msg = responseObject.getString("message");

                        // Status "0" only shows the server's message in a snackbar.
                        if (Errorcode.equals("0")) {
                            ((Activity) (MainActivity.context)).runOnUiThread(new Runnable() {
                                public void run() {
                                    UtilityMethods.ShowSnackBarNotification(msg);
                                }
                            });
                        } else if (Errorcode.equals("1")) {
                            listData.clear();

                            // A missing "data" key throws JSONException, and a non-array value
                            // throws ClassCastException; the outer catch handles both, and no
                            // adapter is bound.
                            JSONArray dataArray = (JSONArray) responseObject.get("data");

                            if (dataArray != null && !dataArray.equals("")) {

                                for (int i = 0; i < dataArray.length(); i++) {
                                    // Each item must carry model, quantity, price, value and
                                    // price_remarks. A missing key throws midway, leaving listData
                                    // partly filled and the adapter unchanged.
                                    JSONObject dataObject = dataArray.getJSONObject(i);

                                    IndentFormViewListModel dataModel = new IndentFormViewListModel();

                                    dataModel.setModel(dataObject.getString("model"));
                                    dataModel.setQty(dataObject.getString("quantity"));
                                    dataModel.setPrice(dataObject.getString("price"));
                                    dataModel.setValue(dataObject.getString("value"));
                                    dataModel.setPrice_remarks(dataObject.getString("price_remarks"));

                                    listData.add(dataModel);
                                }
                            }

                            ((Activity) (MainActivity.context)).runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        // A new adapter is built over the same listData on every
                                        // successful reply, and any failure while binding is only
                                        // printed.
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
                        } else if (Errorcode.equals("2")) {
                            // Status "2" carries its message text in "data" rather than "message".
                            String messages = responseObject.getString("data");
                            UtilityMethods.ShowSnackBarNotification(messages);

                        } else if (Errorcode.equals("-1")) {
                            // Status "-1" shows the message in the dialog from
                            // UtilityMethods.requestDialog on the UI thread.
                            final String restartAppMsg = responseObject.getString("message");
                            ((Activity) (MainActivity.context)).runOnUiThread(new Runnable() {
                                public void run() {
                                    if (restartAppMsg.equalsIgnoreCase(restartAppMsg)) {
                                        UtilityMethods.requestDialog(restartAppMsg);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Parsing and type errors end up here and are only printed, so the user
                        // sees no message for a malformed reply.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
