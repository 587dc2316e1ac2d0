/*
 * Builds an order-entry screen. On first view creation it opens a full-screen dialog where the
 * user picks either a regular order or a special order tied to a scheme and slab, then fills the
 * category and model spinners from product lists held statically on MainActivity. Each tap of the
 * add button checks the chosen model and quantity, computes the line amount, appends a string map
 * to the shared static hashMaps list and inflates a matching row into mList. Deleting a row
 * removes both its view and its map entry. The view-stock button passes the store details, plus
 * scheme and slab details for special orders, to OfflineOrderSubmitFragment.
 */
package com.ixdadex.triad.asmomron.fragment;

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
import com.ixdadex.triad.asmomron.interfaces.AddFragmentCallBack;
import com.ixdadex.triad.asmomron.model.PJPmodel;
import com.ixdadex.triad.asmomron.model.PurchaseItemAddModel;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.util.ArrayList;
import java.util.HashMap;

public class OfflineOrderCreateFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private View mView;
    private Spinner mItemListSpinner;
    private EditText mItemQty;
    private AddFragmentCallBack mListener;
    Button View_stock, bt_done;
    /**
     * Static, so added order lines outlive this fragment instance. Each map holds keys k1 to k7 as
     * filled in addMoreRequest, and the list is cleared whenever the view is first built.
     */
    public static ArrayList<HashMap<String, String>> hashMaps = new ArrayList<>();
    private LinearLayout mList;
    ImageButton add_stock_bt;
    /**
     * Static and set from the "s2" and "s3" arguments in onCreate. Later instances overwrite them,
     * and the view-stock button forwards whatever values were stored last.
     */
    private static String storeId, storeName;
    Bundle b;
    Spinner mProductSpinner, spinner_scheme, spinner_slab;
    String pathOfPic = "";
    /**
     * Model number and price of the selected model, set by the item spinner listener. An empty
     * string means no model is chosen, which addMoreRequest rejects.
     */
    String mItemIdString = "";
    String mItemPriceString = "";
    private ArrayList<PurchaseItemAddModel> mItemAddedList = new ArrayList<>();


    /**
     * Spinner labels rebuilt on each first inflation: the category names and one list of model
     * numbers per product type. Each list starts with a prompt entry when its source is non-empty.
     */
    public static ArrayList<String> listSpinnerCategory = new ArrayList<>();
    public static ArrayList<String> listBP = new ArrayList<>();
    public static ArrayList<String> listNebu = new ArrayList<>();
    public static ArrayList<String> listWeg = new ArrayList<>();
    public static ArrayList<String> listTher = new ArrayList<>();
    public static ArrayList<String> listOther = new ArrayList<>();

    ArrayAdapter productListAdapter;
    ArrayAdapter itemAdapter;
    TextView order_head, tv_desc;

    LinearLayout scheme_layout2, scheme_layout3, order_selection_layout, layy_3;
    PJPmodel pjPmodel;
    TextView ro, spo;

    /**
     * Packs the two strings under the "param1" and "param2" keys. onCreate reads only the "s2" and
     * "s3" keys, so a caller that needs the store details must supply those.
     */
    public static OfflineOrderCreateFragment newInstance(String param1, String param2) {
        OfflineOrderCreateFragment fragment = new OfflineOrderCreateFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public OfflineOrderCreateFragment() {
        // Required empty public constructor
    }

    /**
     * Copies the store id and name from the arguments into the static fields when arguments exist.
     * With no arguments, the values from an earlier instance stay in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            OfflineOrderCreateFragment.storeId = getArguments().getString("s2");
            OfflineOrderCreateFragment.storeName= getArguments().getString("s3");
        }
    }

    /**
     * Order-type dialog, built once in onCreateView. It is dismissed by choosing a regular order,
     * by confirming a scheme and slab, or by the back icon.
     */
    private Dialog dialog;
    ArrayList<String> arrayList = new ArrayList<>();
    ArrayList<String> slabList = new ArrayList<>();
    ArrayAdapter<String> schemeAdapter;
    ArrayAdapter<String> slabAdapter;
    /**
     * Empty until the user taps ro or spo in the dialog, then "Regular Order" or "Special POB
     * Order". The done and view-stock handlers branch on this exact text.
     */
    String order_type="";
    /**
     * Scheme and slab names and ids. Only the done button writes them, after both spinners hold a
     * real choice, and they are forwarded to the submit screen for special orders.
     */
    String nameScheme = "";
    String nameSchemeId = "";

    String nameSlab = "";
    String nameSlabId = "";
    /**
     * The whole setup runs only when mView is null. On a return from the back stack the cached
     * view is reused, and the dialog, listeners and lists are not built again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_offline_create_order, container, false);

            // The dialog uses MainActivity.context rather than this fragment's context. It cannot
            // be cancelled by back press or by an outside touch, so the user must pick an order
            // type or use the back icon.
            dialog= new Dialog(MainActivity.context);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            dialog.setContentView(R.layout.dialog_order_logging_order_type);
            // Width and height both match the parent, so the dialog fills the screen.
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
            // Shown at once during view creation, before the listeners below are attached; those
            // listeners take effect when the user interacts.
            dialog.show();
            ImageView bac = dialog.findViewById(R.id.bac);

            // The back icon in the dialog closes it and pops this fragment off the back stack, so
            // leaving without an order type also leaves the screen.
            bac.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ((MainActivity)MainActivity.context).getSupportFragmentManager().popBackStack();
                }
            });

            price_remarks = mView.findViewById(R.id.price_remarks);
            order_head = mView.findViewById(R.id.order_head);

            mList = mView.findViewById(R.id.intentform_purchase_listview);
            b = new Bundle();
            mItemQty = mView.findViewById(R.id.intentform_product_qty_edt);
            mItemListSpinner = mView.findViewById(R.id.intentform_product_spinner);

            // The screen's own back icon pops the back stack without touching the dialog.
            ImageView bac2 = (ImageView) mView.findViewById(R.id.bac);

            bac2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((MainActivity)MainActivity.context).getSupportFragmentManager().popBackStack();

                }
            });


            // Maps the chosen item position to an entry in the product list for the current
            // category. Position 0 is the prompt, so position 2 under "BP Monitor" reads
            // proBPMList index 1.
            mItemListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (mItemListSpinner.getSelectedItemPosition() > 0) {
                        // The case labels must match the category names exactly as they come from
                        // categoryList. Any other category leaves mItemIdString and
                        // mItemPriceString at their earlier values.
                        switch (mProductSpinner.getSelectedItem().toString()) {
                            case "BP Monitor":
                                mItemIdString = MainActivity.proBPMList.get(position - 1).get("model_number");
                                mItemPriceString = MainActivity.proBPMList.get(position - 1).get("mrp");
                                break;
                            case "Nebulizer":
                                mItemIdString = MainActivity.proNebulizerList.get(position - 1).get("model_number");
                                mItemPriceString = MainActivity.proNebulizerList.get(position - 1).get("mrp");
                                break;
                            case "Weight Scales":
                                mItemIdString = MainActivity.proweightscalesList.get(position - 1).get("model_number");
                                mItemPriceString = MainActivity.proweightscalesList.get(position - 1).get("mrp");
                                break;
                            case "Thermometer":
                                mItemIdString = MainActivity.prothermometerList.get(position - 1).get("model_number");
                                mItemPriceString = MainActivity.prothermometerList.get(position - 1).get("mrp");
                                break;
                            case "Accessory":
                                mItemIdString = MainActivity.proothersList.get(position - 1).get("model_number");
                                mItemPriceString = MainActivity.proothersList.get(position - 1).get("mrp");
                                break;
                        }
                    } else {
                        // Choosing the prompt clears both values, so addMoreRequest then shows
                        // "Please Select Model".
                        mItemIdString= "";
                        mItemPriceString="";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            add_stock_bt = (ImageButton) mView.findViewById(R.id.add_stock_bt);
            add_stock_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addMoreRequest();
                }
            });
            View_stock = (Button) mView.findViewById(R.id.view_stock_tv);
            // Scheme and slab values are sent only for a special order. A regular order gets empty
            // strings under the same four keys, so the submit screen always finds them.
            View_stock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OfflineOrderSubmitFragment secondFragment = new OfflineOrderSubmitFragment();
                    Bundle args = new Bundle();
                    args.putString("param1", "");
                    args.putString("param2", "");
                    args.putString("sku", "sku");
                    args.putString("s2", OfflineOrderCreateFragment.storeId);
                    args.putString("s3", OfflineOrderCreateFragment.storeName);
                    if (order_type.equals("Special POB Order")){
                        args.putString("scheme_id", nameSchemeId);
                        args.putString("scheme_name", nameScheme);
                        args.putString("slab", nameSlab);
                        args.putString("slab_id", nameSlabId);
                    }else {
                        args.putString("scheme_id", "");
                        args.putString("scheme_name", "");
                        args.putString("slab", "");
                        args.putString("slab_id", "");
                    }
                    secondFragment.setArguments(args);
                    ((MainActivity) MainActivity.context).replaceFragment(secondFragment, true, "OfflineOrderSubmit", "OfflineOrderSubmit");

                }
            });
            // At this point hashMaps still holds lines from an earlier visit. It is cleared
            // further down, and onResume sets the button's visibility again from the list size.
            if (hashMaps.size() != 0) {
                View_stock.setVisibility(View.VISIBLE);
            }

            // Index 0 of the scheme spinner is the "Select Scheme" prompt, so spinner position p
            // corresponds to schemeList entry p - 1. With an empty schemeList, no adapter is set.
            if (MainActivity.schemeList.size()>0) {
                arrayList.clear();
                arrayList.add("Select Scheme");
                for (int i = 0; i < MainActivity.schemeList.size(); i++) {
                    arrayList.add(MainActivity.schemeList.get(i).get("scheme_name"));
                }
                schemeAdapter = new ArrayAdapter<>(MainActivity.context, R.layout.spinner_basic_item, arrayList);
                spinner_scheme.setAdapter(schemeAdapter);
            }

            // Regular order: highlights ro, hides the done button and every scheme and slab
            // control, and closes the dialog at once, leaving the scheme fields empty.
            ro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ro.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.black));
                    ro.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.white));

                    spo.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.white));
                    spo.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.black));

                    order_type= "Regular Order";
                    order_head.setText("Regular Order");
                    bt_done.setVisibility(View.GONE);

                    scheme_layout2.setVisibility(View.GONE);
                    layy_3.setVisibility(View.GONE);
                    scheme_layout3.setVisibility(View.GONE);

                    dialog.dismiss();
                }
            });

            // Special order: highlights spo and shows the scheme controls and the done button. The
            // dialog stays open until the done button accepts a scheme and slab.
            spo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    spo.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.black));
                    spo.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.white));

                    ro.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.white));
                    ro.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.black));

                    order_type= "Special POB Order";
                    bt_done.setVisibility(View.VISIBLE);

                    scheme_layout2.setVisibility(View.VISIBLE);
                    scheme_layout3.setVisibility(View.VISIBLE);

                    // Puts the scheme spinner back on its prompt entry each time spo is tapped.
                    spinner_scheme.setSelection(0);

                }
            });
            spinner_scheme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The slab list is read from safeSchemeModel.getData() at position - 1, which
                    // requires its entries to follow the same order as schemeList. For example,
                    // scheme position 3 reads data entry 2.
                    if (spinner_scheme.getSelectedItemPosition()!=0) {
                        slabList.clear();

                        slabList.add("Select Slab");
                        for (int i = 0; i < MainActivity.safeSchemeModel.getData()[position - 1].getSlab().length; i++) {
                            slabList.add(MainActivity.safeSchemeModel.getData()[position - 1].getSlab()[i].getName());
                        }

                        slabAdapter = new ArrayAdapter(MainActivity.context, R.layout.spinner_basic_item, slabList);
                        spinner_slab.setAdapter(slabAdapter);
                    } else {
                        // Choosing the prompt removes the slab adapter and hides the description
                        // block.
                        slabList.clear();
                        spinner_slab.setAdapter(null);
                        layy_3.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            spinner_slab.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A real slab shows layy_3 and looks up its description, with the scheme index
                    // and the slab index each reduced by one for their prompt entries.
                    if (spinner_slab.getSelectedItemPosition()!=0) {

                        layy_3.setVisibility(View.VISIBLE);

                        String des = MainActivity.safeSchemeModel.getData()[spinner_scheme.getSelectedItemPosition()-1].getSlab()[position - 1].getDescription();
                        // A null description leaves the previous text in tv_desc.
                        if (des != null) {
                            tv_desc.setText(des);
                        }
                    } else {

                        tv_desc.setText("");
                        layy_3.setVisibility(View.GONE);

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

           // Accepts the dialog only for a special order with both spinners past their prompt
           // entries; each missing choice gets its own toast. Nothing happens when schemeList is
           // null or empty.
           bt_done.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if (MainActivity.schemeList !=null && MainActivity.schemeList.size()>0 ) {
                       if (!order_type.isEmpty()) {
                           if (order_type.equals("Special POB Order")) {
                               if (spinner_scheme.getSelectedItemPosition() != 0) {
                                   if (spinner_slab.getSelectedItemPosition() != 0) {
                                       // The scheme id comes from schemeList, while the slab id
                                       // comes from safeSchemeModel; both are indexed by spinner
                                       // position minus one.
                                       nameSchemeId = MainActivity.schemeList.get(spinner_scheme.getSelectedItemPosition() - 1).get("scheme_id");
                                       nameScheme = spinner_scheme.getSelectedItem().toString();
                                       nameSlab = spinner_slab.getSelectedItem().toString();
                                       nameSlabId = MainActivity.safeSchemeModel.getData()[spinner_scheme.getSelectedItemPosition()-1].getSlab()[spinner_slab.getSelectedItemPosition()-1].getId();

                                       // The heading shows the scheme name, with the slab name in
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


            // The static lists are cleared first, so a second build does not append duplicate
            // entries.
            listSpinnerCategory.clear();
            listBP.clear();
            listNebu.clear();
            listWeg.clear();
            listTher.clear();
            listOther.clear();

            if (MainActivity.categoryList.size() > 0) {
                for (int i = 0; i < MainActivity.categoryList.size(); i++) {
                    // The prompt is added inside the loop only on its first pass, so an empty
                    // source list yields an empty list with no prompt.
                    if (i == 0) {
                        listSpinnerCategory.add("Select Category");
                    }
                    listSpinnerCategory.add(MainActivity.categoryList.get(i).get("category_name"));
                }
            }

            for (int i=0; i<MainActivity.proBPMList.size(); i++){
                if (i==0){
                    listBP.add("Select BP Monitor");
                }
                listBP.add(MainActivity.proBPMList.get(i).get("model_number"));
            }

            for (int i=0; i<MainActivity.proNebulizerList.size(); i++){
                if (i==0){
                    listNebu.add("Select Nebulizer");
                }
                listNebu.add(MainActivity.proNebulizerList.get(i).get("model_number"));
            }

            for (int i=0; i<MainActivity.proweightscalesList.size(); i++){
                if (i==0){
                    listWeg.add("Select Weight Scales");
                }
                listWeg.add(MainActivity.proweightscalesList.get(i).get("model_number"));
            }

            for (int i=0; i<MainActivity.prothermometerList.size(); i++){
                if (i==0){
                    listTher.add("Select Thermometer");
                }
                listTher.add(MainActivity.prothermometerList.get(i).get("model_number"));
            }

            for (int i=0; i<MainActivity.proothersList.size(); i++){
                if (i==0){
                    listOther.add("Select from Others");
                }
                listOther.add(MainActivity.proothersList.get(i).get("model_number"));
            }
            // Starts the order with no lines, matching the freshly inflated mList, which holds no
            // rows yet.
            if (hashMaps.size() > 0) {
                hashMaps.clear();
            }

            // Must run after the category list above is filled, since its adapter is built from
            // listSpinnerCategory.
            AddProductSpinner();

        }
        return mView;
    }



    /**
     * Binds the category spinner and swaps the item spinner's adapter to the model list of the
     * chosen category. The item listener then reads the product list for the same category name,
     * so both switches must stay in step.
     */
    private void AddProductSpinner() {

        mProductSpinner = mView.findViewById(R.id.product_spinner);

        productListAdapter = new ArrayAdapter(MainActivity.context, R.layout.spinner_basic_item, listSpinnerCategory);
        mProductSpinner.setAdapter(productListAdapter);

        mProductSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Uses the same five category names as the item spinner listener. The prompt,
                    // or any other category, leaves the item spinner's adapter unchanged.
                    switch (mProductSpinner.getSelectedItem().toString()) {
                        case "BP Monitor":
                            itemAdapter = new ArrayAdapter(MainActivity.context, R.layout.spinner_basic_item, listBP);
                            mItemListSpinner.setAdapter(itemAdapter);
                            break;
                        case "Nebulizer":
                            itemAdapter = new ArrayAdapter(MainActivity.context, R.layout.spinner_basic_item, listNebu);
                            mItemListSpinner.setAdapter(itemAdapter);
                            break;
                        case "Weight Scales":
                            itemAdapter = new ArrayAdapter(MainActivity.context, R.layout.spinner_basic_item, listWeg);
                            mItemListSpinner.setAdapter(itemAdapter);
                            break;
                        case "Thermometer":
                            itemAdapter = new ArrayAdapter(MainActivity.context, R.layout.spinner_basic_item, listTher);
                            mItemListSpinner.setAdapter(itemAdapter);
                            break;
                        case "Accessory":
                            itemAdapter = new ArrayAdapter(MainActivity.context, R.layout.spinner_basic_item, listOther);
                            mItemListSpinner.setAdapter(itemAdapter);
                            break;

                    }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Recomputes the view-stock button each time the fragment resumes, showing it only while
     * hashMaps holds at least one line.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (hashMaps.size() != 0) {
            View_stock.setVisibility(View.VISIBLE);
        } else {
            View_stock.setVisibility(View.GONE);
        }
    }


    /**
     * The host activity must implement AddFragmentCallBack; otherwise attaching throws a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AddFragmentCallBack) {
            mListener = (AddFragmentCallBack) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Drops the host reference so it is not held after the fragment detaches.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Only the view with id indentform_addmore_tv is handled, and it adds a line in the same way
     * as add_stock_bt.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.indentform_addmore_tv:
                addMoreRequest();
                break;
        }
    }

    /**
     * Optional remark for each line, stored under "k7"; "-" is stored when the field is left
     * empty.
     */
    private EditText price_remarks;
    /**
     * Checks run in order: a selected model with a price, then a non-empty quantity, then a
     * quantity not starting with "0". Any exception while building the line, such as a non-numeric
     * quantity, is caught and reported, and no line is added.
     */
    private void addMoreRequest() {
        try {
            if (mItemIdString.toString().isEmpty() || mItemPriceString.toString().isEmpty()) {
                UtilityMethods.ShowSnackBarNotification("Please Select Model");
            } else if (mItemQty.getText().toString().isEmpty()) {
                UtilityMethods.ShowSnackBarNotification("Please enter Quantity");
            } else if (mItemQty.getText().toString().startsWith("0")) {
                UtilityMethods.ShowSnackBarNotification("Quantity cannot be zero");
                mItemQty.setText("");
            }
            else {
                String itemId = mItemIdString.toString();
                String itemQty = mItemQty.getText().toString();
                // The item spinner's text, which is the model number, is stored under "k5", and
                // the category text under "k6".
                String itemCat = mItemListSpinner.getSelectedItem().toString();
                String modelCat = mProductSpinner.getSelectedItem().toString();
                String itemPrice = mItemPriceString.toString();
                PurchaseItemAddModel mItemAdded = new PurchaseItemAddModel();
                mItemAdded.setItemId(itemId);
                mItemAdded.setItemPurchaseQty(itemQty);
                // Quantity and price must both parse as int. A price such as "1500.00" throws
                // NumberFormatException, which the catch below reports, and no row is added. For
                // example, qty 3 at price 1500 gives amt 4500. The product uses int arithmetic, so
                // very large values wrap.
                int amt = Integer.parseInt(itemQty)*Integer.parseInt(itemPrice);
                LayoutInflater inflater = ((AppCompatActivity) MainActivity.context).getLayoutInflater();


                // Keys: k1 model id, k2 quantity, k3 unit price, k4 line amount, k5 model text, k6
                // category, k7 remark or "-".
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("k1", itemId);
                hashMap.put("k2", itemQty);
                hashMap.put("k3", itemPrice);
                hashMap.put("k4", String.valueOf(amt));
                hashMap.put("k5", itemCat);
                hashMap.put("k6", modelCat);

                if (!price_remarks.getText().toString().isEmpty()){
                    hashMap.put("k7", price_remarks.getText().toString());
                }else {
                    hashMap.put("k7", "-");
                }


                hashMaps.add(hashMap);
                // The new map is last in hashMaps, so its index is size - 1 when the row is drawn.
                addListItem(hashMaps.size() - 1);
                mItemQty.setText("");
                price_remarks.setText("");
                View_stock.setVisibility(View.VISIBLE);
                // Hides the order selection layout once a line has been added.
                order_selection_layout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UtilityMethods.ShowSnackBarNotification("Item could not be added");
        }
    }

    /**
     * Inflates one order row for the map at position and appends it to mList. The row shows the
     * model id, the quantity, the remark and the category.
     */
    private void addListItem(int position) {
        LinearLayout rowView;
        LayoutInflater inflater = ((AppCompatActivity) MainActivity.context).getLayoutInflater();
        rowView = (LinearLayout) inflater.inflate(R.layout.order_list_item, null);
        TextView mItemIdInList = (TextView) rowView.findViewById(R.id.purchase_item_id);
        TextView mItemQtyInList = (TextView) rowView.findViewById(R.id.purchase_item_qty);
        TextView mItemPriceInList = (TextView) rowView.findViewById(R.id.purchase_item_price);
        TextView category_name = rowView.findViewById(R.id.category_name);
        mItemPriceInList.setVisibility(View.VISIBLE);
        ImageView mDeletePurchaseItem = (ImageView) rowView.findViewById(R.id.purchase_item_delete);
        String itemId = hashMaps.get(position).get("k1");
        String itemQty = hashMaps.get(position).get("k2");
        String itemPrice = hashMaps.get(position).get("k3");
        mItemIdInList.setText(itemId);
        mItemQtyInList.setText(itemQty);
        // The price text view shows the "k7" remark rather than the "k3" price.
        mItemPriceInList.setText(hashMaps.get(position).get("k7"));
        category_name.setText(hashMaps.get(position).get("k6"));
        // Keep the entry itself, since indices shift once earlier rows are deleted
        HashMap<String, String> rowItem = hashMaps.get(position);
        mDeletePurchaseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the delete icon's parent view from mList and the matching map from
                // hashMaps together, keeping rows and stored lines in step.
                mList.removeView((View) view.getParent());
                hashMaps.remove(rowItem);
                // Button visibility follows the remaining row count, so deleting the last row
                // hides it.
                if (mList.getChildCount() != 0) {
                    View_stock.setVisibility(View.VISIBLE);
                } else {
                    View_stock.setVisibility(View.GONE);
                }

            }
        });
        mList.addView(rowView);
    }
}
