/*
 * Shows the details of one inventory record whose values arrive as string arguments, and loads
 * that record's line items from the server into a list. onCreateView reads the arguments, binds
 * the header views and starts listDataRequest. The response handler fills listData and posts
 * screen updates through runOnUiThread on the activity held in MainActivity.context. Tapping the
 * attachment field opens a full-screen image dialog. The two dialog methods share mDialog and
 * listView with the rest of the fragment. The host activity must implement AddFragmentCallBack, or
 * attaching the fragment fails.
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.adapter.InventoryViewAdapter2;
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

public class StoreUpdateInventoryView2Fragment extends Fragment {
    private String mParam1;
    private String mParam2;
    /**
     * Cached after the first inflation, so a later onCreateView returns the same view without
     * binding again or sending a second request.
     */
    private View rootView;
    /**
     * Shared by both dialog methods: each call replaces it, and each back-button listener
     * dismisses whichever dialog the field holds when it is clicked.
     */
    private Dialog mDialog;
    FloatingActionButton mAttachmentmenu;
    InventoryViewAdapter2 adapter;
    ListView listView;
    TextView mRequestDateTextView,
            mRetailerCodeTextView, mTransactionIdTextView, mImageUrlTextView,
            mPurchaseOrderNoTextView, mStatusTextView,
            mPurchaseOrderValueTextView;
    Button mDispatchButton;
    CardView mRemarksCard;
    EditText mRemarksEditText;
    /**
     * Owned by the fragment and reused across responses: a status "1" reply clears and refills it,
     * then hands it to a new adapter.
     */
    ArrayList<IndentFormViewListModel> listData = new ArrayList<>();



    public StoreUpdateInventoryView2Fragment() {
        // Required empty public constructor
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Only param1 and param2 are stored here, and onCreate reads them back. The header fields
     * shown in onCreateView come from other keys ("requestDate", "transactionId", and so on), so a
     * caller must put those into the arguments bundle as well.
     */
    public static StoreUpdateInventoryView2Fragment newInstance(String param1, String param2) {
        StoreUpdateInventoryView2Fragment fragment = new StoreUpdateInventoryView2Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the framework call onCreateOptionsMenu and onOptionsItemSelected, which both defer
        // to the superclass here.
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
        switch (item.getItemId()) {

        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set on every call, even when the cached view is returned. The dialog methods set it
        // again before use.
        mCtx = getActivity();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_update_inventory_view2, container, false);
            Bundle args = getArguments();
            // Without arguments every detail string stays null, so the header views show empty
            // text and the request is sent with a null transaction id.
            if (args != null) {
                mRequestDate = args.getString("requestDate");
                mRetailerCode = args.getString("retailerCode");
                mTransactionId = args.getString("transactionId");
                mPurchaseOrderNo = args.getString("purchaseOrderNo");
                mPurchaseOrderDate = args.getString("purchaseOrderDate");
                mPurchaseOrderValue = args.getString("purchaseOrderValue");
                mImageUrl = args.getString("imageUrl");
                mStatus = args.getString("status");
            }
            ImageView backButton = (ImageView) rootView.findViewById(R.id.bac);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

            mImageUrlTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Reads mImageUrl at click time, so the dialog gets the URL taken from the
                    // arguments above.
                    showImageUrlDialog(mImageUrl);
                }
            });

            listView = (ListView) rootView.findViewById(R.id.dialog_indentform_list);
            // listView must be found before this call, because the response handler later sets its
            // adapter on whatever listView refers to. The unique code comes from stored
            // preferences, not from the arguments.
            listDataRequest(PreferenceConfigration.getPreference("uniquecode"), mTransactionId);

            // Case is ignored, so "dispatch" also shows the remarks card. Any other status, or a
            // missing one, hides it.
            if ("Dispatch".equalsIgnoreCase(mStatus)) {
                mRemarksCard.setVisibility(View.VISIBLE);
                mRemarksEditText.getText().toString();
                mDispatchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else {
                mRemarksCard.setVisibility(View.GONE);
            }

            // The header is filled straight from the argument strings and never from the server
            // response.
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

    private AddFragmentCallBack mListener;
    private Context mCtx;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    String mImageUrl,
            mRetailerCode, mTransactionId, mStatus,
            mRequestDate, mPurchaseOrderNo,
            mPurchaseOrderDate, mPurchaseOrderValue;

    @Override
    public void onAttach(Context context) {
        // The host must implement AddFragmentCallBack. Otherwise a RuntimeException is thrown here
        // and the fragment cannot attach.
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
        // Released on detach so the fragment holds no reference to the old host.
        mListener = null;
    }

    /**
     * Opens a full-screen, untitled, light-themed dialog that ignores touches outside it, so it
     * closes through its back image or the system back key.
     */
    public void showImageUrlDialog(String url) {
        mCtx = getActivity();

        mDialog = new Dialog(mCtx,
                android.R.style.Theme_Light);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mDialog.setContentView(R.layout.dialog_indentform_imageviewer);
        mDialog.setCanceledOnTouchOutside(false);

        mDialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        ImageView backButton = (ImageView) mDialog
                .findViewById(R.id.imageviewer_back_img);

        final ImageView previewImage = (ImageView) mDialog
                .findViewById(R.id.iv_image);

        mDialog.show();
        // Picasso shows the placeholder animation until the image at the URL has loaded into
        // previewImage. The dialog is shown first so the placeholder is visible during the load.
        Picasso.get().load(url).placeholder(R.drawable.progress_animation).into(previewImage);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Opens a full-screen list dialog without filling it. It also points the shared listView field
     * at the dialog's list, so a status "1" response that arrives afterwards sets its adapter on
     * the dialog list instead of the fragment's list.
     */
    public void viewListItemDialog(String model,
                                   String requirePo) {
        mCtx = getActivity();

        mDialog = new Dialog(mCtx, android.R.style.Theme_Light);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_indentform_viewer_list);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView backButton = (ImageView) mDialog
                .findViewById(R.id.dialog_indentform_viewerlist_back_img);
        listView = (ListView) mDialog.findViewById(R.id.dialog_indentform_list);
        mDialog.show();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Sends a JSON body of the form {"rso_code":…, "tran_id":…, "token":…, "device":…}, where the
     * token comes from UtilityMethods and the device value from preferences. The response is then
     * dispatched by its "status" field.
     */
    private void listDataRequest(final String rsoCode, String transactionId) {
        JSONStringer jsonStringer = null;
        try {
            jsonStringer = new JSONStringer()
                    .object()
                    .key("rso_code")
                    .value(rsoCode)
                    .key("tran_id")
                    .value(transactionId)
                    .key("token")
                    .value(UtilityMethods.tokenValue())
                    .key("device")
                    .value(PreferenceConfigration.getPreference("device").toString())
                    .endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If building the JSON throws, jsonStringer stays null and no request is sent at all.
        if (jsonStringer != null) {
            HitRequest.forJsonOnly("https://inventory-api.example/api/asm/update_inventory_detail.php",
                    jsonStringer.toString(), new HitRequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            // A null or empty response body is dropped without any message.
                            if (response != null && !response.isEmpty()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Every reply, including a status "1" reply, must carry both
                                    // "status" and "message". A missing key throws JSONException,
                                    // which the catch below only prints.
                                    String status = jsonObject.getString("status");
                                    final String msg = jsonObject.getString("message");
                                    // "0" shows the message, "1" loads list rows, "2" shows the
                                    // "data" field as text, "-1" opens a request dialog, and any
                                    // other status is ignored.
                                    if (status.equals("0")) {

                                        ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                UtilityMethods.ShowSnackBarNotification(msg);
                                            }
                                        });
                                    } else if (status.equals("1")) {
                                        // Cleared first so a repeated response replaces the rows
                                        // instead of appending them. If a row fails to parse, the
                                        // list keeps the rows added so far, and the adapter is not
                                        // rebuilt because the exception skips the code below.
                                        listData.clear();
                                        // "data" must be a JSON array. A missing key throws
                                        // JSONException, and another type throws
                                        // ClassCastException, and both end in the outer catch.
                                        JSONArray array = (JSONArray) jsonObject
                                                .get("data");
                                        if (array != null && !array.equals("")) {
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject listObject = array
                                                        .getJSONObject(i);
                                                IndentFormViewListModel model = new IndentFormViewListModel();
                                                // Each row needs "model" and "quantity" strings. For
                                                // example, data [{"model":"A1","quantity":"3"}]
                                                // yields one row with model "A1", quantity "3", and
                                                // blank price and value.
                                                model.setModel(listObject.getString("model"));
                                                model.setQty(listObject
                                                        .getString("quantity"));

                                                // The server sends no price or value for these rows,
                                                // so both are set to empty strings.
                                                model.setPrice("");
                                                model.setValue("");
                                                listData.add(model);
                                            }
                                        }
                                        ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // A new adapter is built on every successful
                                                    // response over the shared listData and then
                                                    // attached to the current listView. Any exception
                                                    // here is printed and leaves the list as it was.
                                                    adapter = new InventoryViewAdapter2(
                                                            getActivity(),
                                                            listData);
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
                                        // For status "2", the "data" field is shown as the
                                        // notification text.
                                        UtilityMethods
                                                .ShowSnackBarNotification(jsonObject
                                                        .getString("data"));
                                    }else if (status.equals("-1")){
                                        final String mesg = jsonObject.getString("message");
                                        ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(mesg.equalsIgnoreCase(mesg)){
                                                    // Status "-1" shows the server message in a dialog
                                                    // through UtilityMethods.requestDialog, posted to
                                                    // the UI thread like the other messages.
                                                    UtilityMethods.requestDialog(mesg);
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


}
