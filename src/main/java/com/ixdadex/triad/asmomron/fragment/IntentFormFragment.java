/*
 * Builds an order-entry screen. On first view creation it shows a full-screen dialog where the
 * user picks a regular order or a special order. For a special order the user also picks a scheme
 * and a slab, both taken from MainActivity's static lists. A category spinner filters
 * MainActivity.proList into defaultList, which feeds the item spinner; that spinner's listener
 * records the chosen model number and mrp. addMoreRequest checks the quantity, appends a k1–k7 map
 * to the static hashMaps and has addListItem draw a deletable row. The view-stock button passes
 * the store, transaction and scheme/slab values to IntentFormSubmitFragment. State is shared
 * through static fields, and the cached mView makes the whole setup run once per instance.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.adapter.ProductItemsAdapter;
import com.ixdadex.triad.asmomron.interfaces.AddFragmentCallBack;
import com.ixdadex.triad.asmomron.model.IndentFormItemListModel;
import com.ixdadex.triad.asmomron.model.IndentFormRetailerListModel;
import com.ixdadex.triad.asmomron.model.PJPmodel;
import com.ixdadex.triad.asmomron.model.ProductTypeListModel;
import com.ixdadex.triad.asmomron.model.PurchaseItemAddModel;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Button.OnClickListener implementation only routes the indentform_addmore_tv id to
 * addMoreRequest; the add button found in onCreateView gets its own anonymous listener instead.
 */
public class IntentFormFragment extends Fragment implements Button.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    LinearLayout layy_3;
    /**
     * These are static, so every instance shares them: each onCreate that has arguments overwrites
     * them, and the view-stock click reads whatever values were set last.
     */
    private static String storeId, storeName, transactionId;
    /**
     * Rows added so far, one map per item with keys k1 to k7. Being public and static, the list
     * outlives this instance; onCreateView clears it on first inflation, and onResume and the
     * delete handler base View_stock visibility on it.
     */
    public static ArrayList<HashMap<String, String>> hashMaps = new ArrayList<>();
    Button View_stock;
    /**
     * Rebuilt in onCreateView as a "Select Category" placeholder followed by the category names;
     * it stays empty when MainActivity.categoryList is empty.
     */
    public static ArrayList<String> listSpinnerCategory = new ArrayList<>();
    /**
     * Set only by bt_done once a special order has both a scheme and a slab, and forwarded to the
     * submit fragment only when order_type is "Special POB Order".
     */
    String nameScheme = "", nameSchemeId = "", nameSlab = "", nameSlabId = "";
    Spinner spinner_scheme, spinner_slab;
    TextView ro, spo, tv_desc;
    Button bt_done;
    private Dialog dialog;
    TextView order_head;
    LinearLayout add_stock_layout, add_stock_ll, order_selection_layout, scheme_layout2, scheme_layout3;
    ImageButton add_stock_bt;
    LinearLayout view_stock_layout, view_stock_ll;
    Spinner mProductSpinner;
    ArrayAdapter<String> schemeAdapter, slabAdapter;
    ProductItemsAdapter adapter;
    ArrayAdapter productListAdapter, itemAdapter;
    /**
     * Scheme names behind a placeholder at position 0, so spinner position p corresponds to
     * schemeList index p - 1.
     */
    ArrayList<String> arrayList = new ArrayList<>();
    /**
     * Holds a placeholder followed by the slab names of the currently selected scheme; it is
     * cleared whenever the scheme placeholder is picked.
     */
    ArrayList<String> slabList = new ArrayList<>();
    private Context mCtx;
    private DatePickerDialog mDatePickerDialog;
    private ImageView mDateSelecterImg;
    private SimpleDateFormat mDateFormatter;
    private String mParam1;
    private String mParam2;
    private EditText mItemQty;
    private ImageView mSendValueImageView;
    private LinearLayout mList;
    private View mView;
    private Spinner mItemListSpinner;
    private File photoFile;
    private IndentFormItemListModel item;
    PJPmodel pjPmodel;
    private EditText price_remarks;
    ImageView upload_attachment;
    private IndentFormRetailerListModel formRetailerListModel;
    String pathOfPic = "";
    /**
     * Filled by the item spinner listener from defaultList; an empty value means no real model is
     * selected, and addMoreRequest refuses to add a row then.
     */
    String mItemIdString = "";
    String mItemPriceString = "";
    Button proceedButton;
    Bundle bundle;
    private ArrayList<String> retailerList, itemList;
    private AddFragmentCallBack mListener;
    private ArrayList<IndentFormRetailerListModel> retailerListModels = new ArrayList<>();
    private ArrayList<ProductTypeListModel.Device> itemListModels = new ArrayList<>();
    private ArrayList<PurchaseItemAddModel> mItemAddedList = new ArrayList<>();
    private String[] StockArr = new String[mItemAddedList.size()];
    /**
     * Stays empty until ro or spo is clicked, which set "Regular Order" or "Special POB Order";
     * bt_done and the view-stock click branch on this exact text.
     */
    String order_type = "";


    public IntentFormFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings under ARG_PARAM1 and ARG_PARAM2; onCreate reads the s2, s3 and s4
     * keys, so store details must be put in the arguments under those keys.
     */
    public static IntentFormFragment newInstance(String param1, String param2) {
        IntentFormFragment fragment = new IntentFormFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            // When the fragment has no arguments, the static store fields keep whatever a previous
            // instance set.
            storeId = getArguments().getString("s2");
            storeName = getArguments().getString("s3");
            transactionId = getArguments().getString("s4");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mCtx = getActivity();
        // The view is cached, so when this instance builds its view again (for example after
        // coming back from the back stack), all setup below is skipped: the dialog is not shown
        // again and hashMaps is not cleared.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_purchaseorderform, container, false);
            // The dialog cannot be cancelled by back press or outside touch, so it closes only
            // through bac, the ro choice, or bt_done after a complete scheme and slab selection.
            dialog = new Dialog(MainActivity.context);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            dialog.setContentView(R.layout.dialog_order_logging_order_type);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            order_selection_layout = dialog.findViewById(R.id.order_selection_layout);
            ro = dialog.findViewById(R.id.ro);
            spo = dialog.findViewById(R.id.spo);
            spinner_scheme = dialog.findViewById(R.id.spinner_scheme);
            spinner_slab = dialog.findViewById(R.id.spinner_slab);
            scheme_layout2 = dialog.findViewById(R.id.scheme_layout2);
            scheme_layout3 = dialog.findViewById(R.id.scheme_layout3);

            layy_3 = dialog.findViewById(R.id.layy_3);
            tv_desc = dialog.findViewById(R.id.description);
            bt_done = dialog.findViewById(R.id.done);

            dialog.show();

            ImageView bac = dialog.findViewById(R.id.bac);
            bac.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Leaving the order-type dialog also leaves the fragment, since no order type
                    // would be set.
                    dialog.dismiss();
                    ((MainActivity) MainActivity.context).getSupportFragmentManager().popBackStack();
                }
            });
            price_remarks = mView.findViewById(R.id.price_remarks);
            order_head = mView.findViewById(R.id.order_head);

            mList = mView.findViewById(R.id.intentform_purchase_listview);

            bundle = new Bundle();

            mItemQty = mView.findViewById(R.id.intentform_product_qty_edt);
            mItemListSpinner = mView.findViewById(R.id.intentform_product_spinner);

            ImageView backButton = mView.findViewById(R.id.bac);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) MainActivity.context).getSupportFragmentManager().popBackStack();
                }
            });

            mItemListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 0 is the "flagger" placeholder row. defaultList index i matches the
                    // spinner position because the adapter is built over defaultList with the
                    // placeholder at index 0.
                    if (mItemListSpinner.getSelectedItemPosition() > 0) {
                        mItemIdString = defaultList.get(i).get("model_number");
                        mItemPriceString = defaultList.get(i).get("mrp");
                    } else {
                        mItemIdString = "";
                        mItemPriceString = "";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            add_stock_bt = mView.findViewById(R.id.add_stock_bt);
            add_stock_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    addMoreRequest();
                }
            });
            View_stock = mView.findViewById(R.id.view_stock_tv);
            View_stock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    IntentFormSubmitFragment intentFormSubmitFragment = new IntentFormSubmitFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString(ARG_PARAM1, "");
                    bundle.putString(ARG_PARAM2, "");
                    bundle.putString("sku", "sku");
                    bundle.putString("s2", storeId);
                    bundle.putString("s3", storeName);
                    bundle.putString("s4", transactionId);
                    // Non-special orders still get all four scheme keys, as empty strings, so the
                    // receiving fragment always finds them.
                    if (order_type.equals("Special POB Order")) {
                        bundle.putString("scheme_id", nameSchemeId);
                        bundle.putString("scheme_name", nameScheme);
                        bundle.putString("slab", nameSlab);
                        bundle.putString("slab_id", nameSlabId);
                    } else {
                        bundle.putString("scheme_id", "");
                        bundle.putString("scheme_name", "");
                        bundle.putString("slab", "");
                        bundle.putString("slab_id", "");
                    }
                    intentFormSubmitFragment.setArguments(bundle);
                    ((MainActivity) MainActivity.context).replaceFragment(intentFormSubmitFragment, true, "Submit", "Submit");
                }
            });
            // hashMaps may still hold rows from an earlier instance here, making the button
            // visible; those rows are cleared below in the same pass, and onResume then hides the
            // button again because the size is 0.
            if (hashMaps.size() != 0) {
                View_stock.setVisibility(View.VISIBLE);
            }
            // With an empty schemeList the scheme spinner gets no adapter, and bt_done below does
            // nothing at all.
            if (MainActivity.schemeList.size() > 0) {
                arrayList.clear();
                arrayList.add("Select Scheme");
                for (int i = 0; i < MainActivity.schemeList.size(); i++) {
                    arrayList.add(MainActivity.schemeList.get(i).get("scheme_name"));
                }
                schemeAdapter = new ArrayAdapter<>(MainActivity.context, R.layout.spinner_basic_item, arrayList);
                spinner_scheme.setAdapter(schemeAdapter);
            }

            ro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Highlights the chosen button, hides the scheme controls that an earlier spo
                    // click may have shown, and closes the dialog at once, since a regular order
                    // needs no scheme.
                    ro.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.black));
                    ro.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.white));
                    spo.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.white));
                    spo.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.black));
                    order_type = "Regular Order";
                    order_head.setText("Regular Order");
                    bt_done.setVisibility(View.GONE);
                    scheme_layout2.setVisibility(View.GONE);
                    layy_3.setVisibility(View.GONE);
                    scheme_layout3.setVisibility(View.GONE);
                    dialog.dismiss();
                }
            });
            spo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spo.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.black));
                    spo.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.white));
                    ro.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.white));
                    ro.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.black));
                    // Unlike ro, this does not dismiss the dialog; bt_done does that after
                    // checking the selections, and the scheme spinner is reset to its placeholder
                    // so a fresh pick is required.
                    order_type = "Special POB Order";
                    bt_done.setVisibility(View.VISIBLE);
                    scheme_layout2.setVisibility(View.VISIBLE);
                    scheme_layout3.setVisibility(View.VISIBLE);
                    spinner_scheme.setSelection(0);
                }
            });
            spinner_scheme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i in the scheme spinner reads getData()[i - 1], which relies on
                    // safeSchemeModel.getData() being in the same order as schemeList. Example:
                    // picking position 2 lists the slabs of getData()[1].
                    if (spinner_scheme.getSelectedItemPosition() != 0) {
                        slabList.clear();
                        slabList.add("Select Slab");
                        for (int k = 0; k < MainActivity.safeSchemeModel.getData()[i - 1].getSlab().length; k++) {
                            slabList.add(MainActivity.safeSchemeModel.getData()[i - 1].getSlab()[k].getName());
                        }
                        slabAdapter = new ArrayAdapter<>(MainActivity.context, R.layout.spinner_basic_item, slabList);
                        spinner_slab.setAdapter(slabAdapter);
                    } else {
                        // With the placeholder chosen, the slab spinner is emptied and the
                        // description row is hidden.
                        slabList.clear();
                        spinner_slab.setAdapter(null);
                        layy_3.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            spinner_slab.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (spinner_slab.getSelectedItemPosition() != 0) {
                        layy_3.setVisibility(View.VISIBLE);
                        // Both spinners carry one placeholder, so both positions are offset by
                        // one. Example: scheme position 1 and slab position 3 read
                        // getData()[0].getSlab()[2].
                        String description = MainActivity.safeSchemeModel.getData()[spinner_scheme.getSelectedItemPosition() - 1].getSlab()[i - 1].getDescription();
                        // A null description leaves the previously shown text in place.
                        if (description != null) {
                            tv_desc.setText(description);
                        }
                    } else {
                        tv_desc.setText("");
                        layy_3.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            bt_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The nested checks run in this order: order type, then scheme, then slab,
                    // each showing a toast when it is missing. When schemeList is null or empty,
                    // or the order type is regular, the click has no effect.
                    if (MainActivity.schemeList != null && MainActivity.schemeList.size() > 0) {
                        if (!order_type.isEmpty()) {
                            if (order_type.equals("Special POB Order")) {
                                if (spinner_scheme.getSelectedItemPosition() != 0) {
                                    if (spinner_slab.getSelectedItemPosition() != 0) {
                                        // The scheme id comes from schemeList and the slab id from
                                        // safeSchemeModel, both indexed by spinner position minus
                                        // the placeholder.
                                        nameSchemeId = MainActivity.schemeList.get(spinner_scheme.getSelectedItemPosition() - 1).get("scheme_id");
                                        nameScheme = spinner_scheme.getSelectedItem().toString();
                                        nameSlab = spinner_slab.getSelectedItem().toString();
                                        nameSlabId = MainActivity.safeSchemeModel.getData()[spinner_scheme.getSelectedItemPosition() - 1].getSlab()[spinner_slab.getSelectedItemPosition() - 1].getId();
                                        // The header shows the scheme name, with the slab name in
                                        // brackets on a second line.
                                        order_head.setText(nameScheme + "\n(" + nameSlab + ")");
                                        dialog.dismiss();
                                    } else {
                                        Toast.makeText(MainActivity.context, "Select Slab", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(MainActivity.context, "Select Scheme", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(MainActivity.context, "Select Order type", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            // The placeholder is added only inside the loop at i == 0, so it appears only when at
            // least one category exists.
            listSpinnerCategory.clear();

            for (int i = 0; i < MainActivity.categoryList.size(); i++) {
                if (i == 0)
                    listSpinnerCategory.add("Select Category");
                listSpinnerCategory.add(MainActivity.categoryList.get(i).get("category_name"));
            }
            // hashMaps is static, so rows left by an earlier instance are dropped before this
            // order starts.
            if (hashMaps.size() > 0) {
                hashMaps.clear();
            }
            // This runs after listSpinnerCategory is filled, because the category adapter wraps
            // that list directly.
            AddProductSpinner();
        }

        return mView;
    }

    private void AddProductSpinner() {
        mProductSpinner = mView.findViewById(R.id.product_spinner);
        productListAdapter = new ArrayAdapter<>(MainActivity.context, R.layout.spinner_basic_item, listSpinnerCategory);
        mProductSpinner.setAdapter(productListAdapter);
        mProductSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Index 0 is the "Select Category" placeholder; any other index is a real
                // category.
                if (i != 0) {
                    defaultList.clear();

                    String productCategory = mProductSpinner.getSelectedItem().toString();
                    // The "BP Monitor" category is matched against proList entries whose model is
                    // "BPM"; any other category name is matched as it stands. The comparison in
                    // productFilteredList ignores case.
                    if (productCategory.equalsIgnoreCase("BP Monitor"))
                        productCategory = "BPM";
                    else
                        productCategory = mProductSpinner.getSelectedItem().toString();

                    // Placeholder row whose header reads "Select <category>". It is inserted at
                    // index 0 after filtering, so item positions line up with the item spinner
                    // listener, which ignores position 0.
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("model_number", "flagger");
                    hashMap.put("model", "Select " + mProductSpinner.getSelectedItem().toString());
                    hashMap.put("color", "");
                    hashMap.put("description", "");
                    hashMap.put("mrp", "");
                    hashMap.put("in_points", "");
                    hashMap.put("out_points", "");

                    defaultList.addAll(productFilteredList(productCategory));
                    defaultList.add(0, hashMap);
                    // The adapter is built over defaultList itself, so the item spinner listener
                    // indexes the same list the spinner shows.
                    adapter = new ProductItemsAdapter(
                            MainActivity.context,
                            defaultList,
                            0,
                            null
                    );
                    mItemListSpinner.setAdapter(adapter);
                } else {
                    defaultList.clear();
                    mItemListSpinner.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Items of the current category with a placeholder at index 0; the category listener rebuilds
     * it, and the item spinner listener reads model_number and mrp from it by position.
     */
    public ArrayList<HashMap<String, String>> defaultList = new ArrayList<>();

    /**
     * Scans MainActivity.proList in order and copies the seven known keys into a new map for each
     * entry whose "model" equals Model, ignoring case. Entries with a null model are skipped, a
     * missing key copies as null, and the result is empty when nothing matches.
     */
    private ArrayList<HashMap<String, String>> productFilteredList(String Model) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        for (int i = 0; i < MainActivity.proList.size(); i++) {

            String proModel = MainActivity.proList.get(i).get("model");
            if (proModel != null) {
                if (proModel.equalsIgnoreCase(Model)) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("model_number", MainActivity.proList.get(i).get("model_number"));
                    hashMap.put("model", MainActivity.proList.get(i).get("model"));
                    hashMap.put("color", MainActivity.proList.get(i).get("color"));
                    hashMap.put("description", MainActivity.proList.get(i).get("description"));
                    hashMap.put("mrp", MainActivity.proList.get(i).get("mrp"));
                    hashMap.put("in_points", MainActivity.proList.get(i).get("in_points"));
                    hashMap.put("out_points", MainActivity.proList.get(i).get("out_points"));
                    list.add(hashMap);
                }
            }
        }

        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because hashMaps is static, rows may have changed while another screen was shown, so the
        // button's visibility is recomputed from the list on each resume.
        if (hashMaps.size() != 0) {
            View_stock.setVisibility(View.VISIBLE);
        } else {
            View_stock.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement AddFragmentCallBack; any other host makes attachment
        // fail with a RuntimeException.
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
        // The host reference is dropped on detach.
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.indentform_addmore_tv:
                addMoreRequest();
                break;
        }
    }

    private void addMoreRequest() {
        try {
            // The checks run in order: a model and its mrp must be recorded, the quantity must be
            // non-empty, and it must not start with "0". Each failure shows its own snackbar and
            // adds nothing.
            if (!mItemIdString.toString().isEmpty() && !mItemPriceString.toString().isEmpty()) {
                if (!mItemQty.getText().toString().isEmpty()) {
                    // Any leading zero is rejected, so both "0" and "05" give "Quantity cannot be
                    // zero" and clear the field.
                    if (!mItemQty.getText().toString().startsWith("0")) {
                        String itemQty = mItemQty.getText().toString();
                        String modelNo = mItemListSpinner.getSelectedItem().toString();
                        String category = mProductSpinner.getSelectedItem().toString();
                        String modelNoId = mItemIdString.toString();
                        String mrp = mItemPriceString.toString();

                        PurchaseItemAddModel item = new PurchaseItemAddModel();
                        item.setItemId(modelNoId);
                        item.setItemPurchaseQty(itemQty);
                        // Both strings must parse as ints. A price such as "12.50" throws
                        // NumberFormatException before hashMaps.add, so nothing is added and the
                        // catch below says so. The int product wraps silently on overflow.
                        // Example: qty 3 and mrp 1500 give 4500.
                        int amount = (Integer.parseInt(itemQty) * Integer.parseInt(mrp));
                        AppCompatActivity activity = (AppCompatActivity) MainActivity.context;
                        LayoutInflater inflater = activity.getLayoutInflater();
                        // Row layout: k1 model number, k2 quantity, k3 mrp, k4 computed amount, k5
                        // selected item text, k6 category name, k7 remark.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("k1", modelNoId);
                        map.put("k2", itemQty);
                        map.put("k3", mrp);
                        map.put("k4", String.valueOf(amount));
                        map.put("k5", modelNo);
                        map.put("k6", category);

                        // "-" stands in for an empty remark, so k7 always has text.
                        if (!price_remarks.getText().toString().isEmpty())
                            map.put("k7", price_remarks.getText().toString());
                        else
                            map.put("k7", "-");
                        // The new map is appended and then drawn by its index, size - 1. Example:
                        // with two rows already present, the new row is at index 2.
                        hashMaps.add(map);

                        addListItem(hashMaps.size() - 1);

                        //remove qty
                        mItemQty.setText("");
                        // Only the quantity and remark are cleared; both spinners keep their
                        // selections, so adding the same model again needs only a new quantity.
                        price_remarks.setText("");
                        View_stock.setVisibility(View.VISIBLE);
                        // After any successful add, the order-type layout inside the dialog is
                        // hidden.
                        order_selection_layout.setVisibility(View.GONE);
                    } else {
                        UtilityMethods.ShowSnackBarNotification("Quantity cannot be zero");
                        mItemQty.setText("");
                    }
                } else {
                    UtilityMethods.ShowSnackBarNotification("Please enter Quantity");
                }
            } else {
                UtilityMethods.ShowSnackBarNotification("Please Select Model");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception raised while building the row, such as a quantity or mrp that is not
            // an int, ends here; hashMaps is left unchanged because the failure happens before the
            // add.
            UtilityMethods.ShowSnackBarNotification("Item could not be added");
        }
    }

    /**
     * Inflates one order row, fills it from the hashMaps entry at position, wires its delete icon,
     * and appends it to mList. Position must be a valid index when called, which addMoreRequest
     * ensures by passing the last index.
     */
    private void addListItem(final int position) {
        @SuppressLint("InflateParams") LinearLayout addItemRL = (LinearLayout) ((AppCompatActivity) MainActivity.context)
                .getLayoutInflater()
                .inflate(R.layout.order_list_item, null);
        TextView itemNoTV = (TextView) addItemRL.findViewById(R.id.purchase_item_id);
        TextView purchaseQtyTV = (TextView) addItemRL.findViewById(R.id.purchase_item_qty);
        TextView price = (TextView) addItemRL.findViewById(R.id.purchase_item_price);
        TextView category = (TextView) addItemRL.findViewById(R.id.category_name);
        price.setVisibility(View.VISIBLE);
        ImageView deleteItemIV = (ImageView) addItemRL.findViewById(R.id.purchase_item_delete);

        String itemId = hashMaps.get(position).get("k1");
        String quantity = hashMaps.get(position).get("k2");

        // Keep the entry itself, since positions shift once earlier rows are removed
        final HashMap<String, String> entry = hashMaps.get(position);

        itemNoTV.setText(itemId);
        purchaseQtyTV.setText(quantity);
        // The price view shows the k7 remark, not the mrp.
        price.setText(hashMaps.get(position).get("k7"));
        category.setText(hashMaps.get(position).get("k6"));

        deleteItemIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row view is the parent of the delete icon. ArrayList.remove compares maps by
                // equals, so when two rows hold identical maps the first equal one goes; since
                // they are identical, the list contents still match the remaining rows.
                mList.removeView((View) view.getParent());
                hashMaps.remove(entry);
                // Visibility follows the number of rows left in mList: the button is hidden once
                // the last row is deleted.
                if (mList.getChildCount() != 0) {
                    View_stock.setVisibility(View.VISIBLE);
                } else {
                    View_stock.setVisibility(View.GONE);
                }
            }
        });
        mList.addView(addItemRL);
    }
}
