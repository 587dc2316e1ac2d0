/*
 * Runs a store inventory update screen. The user picks a category and then a model from two linked
 * spinners and types a quantity; each add stores a row map in the static hashMaps list and a
 * matching editable row view in mList. Each row map holds k1 to k6: model number, quantity, price
 * from the model's mrp, quantity times price, item id and category. The index of a map must equal
 * the child index of its view, because the quantity watchers and the replace path address both by
 * that index. When the view is first built, the fragment loads the last recorded inventory from
 * the server and shows it as rows. Submitting posts the rows with an optional compressed photo,
 * the no-update button posts remarks instead, and a success answer to either sets
 * StoreVisitFragment.ui_status to "1" and pops the back stack.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.adapter.IndentFormItemListAdapter;
import com.ixdadex.triad.asmomron.adapter.ProductItemsAdapter;
import com.ixdadex.triad.asmomron.dialog.DialogRemarks;
import com.ixdadex.triad.asmomron.interfaces.AddFragmentCallBack;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.model.InventoryModel;
import com.ixdadex.triad.asmomron.model.ProductTypeListModel;
import com.ixdadex.triad.asmomron.model.PurchaseItemAddModel;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.SiliCompressor;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Several fields below are static, so the row list, the category list and the store identifiers
 * outlive any one instance and are shared by every instance of this fragment. The host activity
 * must implement AddFragmentCallBack, and most UI work goes through the static
 * MainActivity.context rather than through getActivity().
 */
public class StoreUpdateInventoryFragment extends Fragment implements View.OnClickListener {


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private String mParam1;
    private String mParam2;

    /**
     * Bound to the same EditText id as mItemQty in bindView, so both fields refer to one quantity
     * input.
     */
    EditText qty;
    LinearLayout add_stock_layout, view_stock_layout;
    Spinner mProductSpinner;
    ArrayAdapter productListAdapter;
    /**
     * Rebuilt on every first view build from MainActivity.categoryList, with a "Select Category"
     * prompt at index 0 when any category exists. It is the backing list of the category spinner's
     * adapter.
     */
    public static ArrayList<String> listSpinnerCategory = new ArrayList<String>();
    ArrayAdapter itemAdapter;

    /**
     * Scratch values overwritten each time a row view is drawn, so they only ever hold the values
     * of the last row built.
     */
    String ItemId, ItemQuantity, ItemPrice;

    LinearLayout add_bottom, add_top;
    TextView tv_last_date;
    Button bt_check_update, bt_check_no_update, submit_inventory_bt, proceedButton;
    private FrameLayout loaderLayout;
    private CircularProgressView loader;
    LinearLayout emptyView;
    DialogRemarks dialogRemarks;
    /**
     * Replaced on the UI thread with the rows that UtilityMethods.Inventory_List builds from the
     * last inventory response.
     */
    public static ArrayList<HashMap<String, String>> inventoryList = new ArrayList<>();
    /**
     * These three are static and are set from the "s2", "s3" and "s4" arguments in onCreate. Every
     * instance therefore sees the values of the last instance created with arguments, and they are
     * forwarded to the next fragments and sent with each request.
     */
    private static String storeId;
    private static String storeName;
    private static String transactionId;


    private AddFragmentCallBack mListener;
    private EditText mRetailerPNo, mItemQty, mDate;
    private TextView mUploadPoTextView, mAddMoreTextView;
    private LinearLayout mList;

    /**
     * Assigned the hashMaps reference at submit time, so it names the same list object and not a
     * copy of it.
     */
    private ArrayList<HashMap<String, String>> maps;


    private View rootView;
    /**
     * These hold the selected model's model_number and mrp. They are empty while the prompt entry
     * is selected, and both add paths refuse to add a row while either is empty.
     */
    private String mItemIdString = "";
    private String mItemPriceString = "";
    private Spinner mItemListSpinner;
    IndentFormItemListAdapter mAdapter;
    ProductItemsAdapter adapter;
    Bundle b;

    private ArrayList<ProductTypeListModel.Device> itemListModels = new ArrayList<>();

    public StoreUpdateInventoryFragment() {
        // Required empty public constructor
    }

    /**
     * Reads the store id, name and transaction id from the arguments under "s2", "s3" and "s4".
     * With no arguments, the static fields keep whatever an earlier instance stored.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            if (getArguments() != null) {
                storeId = getArguments().getString("s2");
                storeName = getArguments().getString("s3");
                transactionId = getArguments().getString("s4");

            }
        }
    }


    LinearLayout upload_message_ll, view_stock_ll, add_stock_ll;
    ImageView upload_attachment;
    ScrollView sc_view;
    String pathOfPic = "";
    boolean compressionOk = true;
    RelativeLayout bottom_ll;
    ImageButton add_stock_bt;
    TextView View_stock;

    /**
     * The view is inflated and wired only while rootView is null. When the fragment comes back
     * from the back stack, the cached view is returned as is, with its rows intact and without a
     * new server load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_store_update_inventory, container, false);


            qty = (EditText) rootView.findViewById(R.id.intentform_product_qty_edt);
            add_stock_layout = (LinearLayout) rootView.findViewById(R.id.add_stock_layout);
            mItemListSpinner = (Spinner) rootView.findViewById(R.id.intentform_product_spinner);
            tv_last_date = (TextView) rootView.findViewById(R.id.tv_last_date);
            proceedButton = (Button) rootView.findViewById(R.id.proceed);
            mList = (LinearLayout) rootView.findViewById(R.id.intentform_purchase_listview2);
            add_bottom = (LinearLayout) rootView.findViewById(R.id.add_bottom);
            add_top = (LinearLayout) rootView.findViewById(R.id.add_top);
            bt_check_update = (Button) rootView.findViewById(R.id.update_check);
            bt_check_no_update = (Button) rootView.findViewById(R.id.no_update_check);
            submit_inventory_bt = (Button) rootView.findViewById(R.id.submit_inventory_bt);
            emptyView = (LinearLayout) rootView.findViewById(R.id.emptyView);
            sc_view = (ScrollView) rootView.findViewById(R.id.sc_view);
            loaderLayout = (FrameLayout) rootView.findViewById(R.id.loader_layout);
            loader = (CircularProgressView) rootView.findViewById(R.id.progress_view);

            // "Update" hides the update or no-update choice and opens the add stock form.
            bt_check_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    add_bottom.setVisibility(View.GONE);
                    add_stock_layout.setVisibility(View.VISIBLE);

                }
            });

            submit_inventory_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    indentFormRequest();
                }
            });


            // "No update" opens a remarks dialog. Its left button only closes it, and its right
            // button sends the remarks through apiNoUpdate.
            bt_check_no_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogRemarks = new DialogRemarks(MainActivity.context, R.style.DialogShort, "Cancel", "Update");
                    dialogRemarks.show();
                    dialogRemarks.bt_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogRemarks.dismiss();
                        }
                    });
                    dialogRemarks.bt_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Remarks are sent exactly as typed. An empty field shows a toast and
                            // leaves the dialog open.
                            if (!dialogRemarks.et_remarks.getText().toString().isEmpty()) {
                                apiNoUpdate(dialogRemarks.et_remarks.getText().toString());
                            } else {
                                Toast.makeText(MainActivity.context, "Provide remarks", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });

            // bindView later sets an equivalent listener on this same view, and that one replaces
            // this one.
            ImageView backButton = (ImageView) rootView.findViewById(R.id.bac);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) MainActivity.context).getSupportFragmentManager().popBackStack();
                }
            });

            // Proceed forwards param1, sku and pathofimage from this fragment's own arguments, not
            // from the current form state. It adds the static store values and always sends an
            // empty param2.
            proceedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = getArguments();
                    StoreUpdateInventoryFormSubmitFragment submitFragment = new StoreUpdateInventoryFormSubmitFragment();
                    Bundle submitArgs = new Bundle();
                    submitArgs.putString("param1", args.getString("param1"));
                    submitArgs.putString("param2", "");
                    submitArgs.putString("sku", args.getString("sku"));
                    submitArgs.putString("s2", storeId);
                    submitArgs.putString("s3", storeName);
                    submitArgs.putString("s4", transactionId);
                    submitArgs.putString("pathofimage", args.getString("pathofimage"));

                    submitFragment.setArguments(submitArgs);
                    ((MainActivity) MainActivity.context).replaceFragment(submitFragment, true, "Submit2", "Submit2");
                }
            });


            // Example: categories "A" and "B" give ["Select Category", "A", "B"]. An empty
            // categoryList leaves the spinner empty with no prompt entry.
            listSpinnerCategory.clear();
            for (int i = 0; i < MainActivity.categoryList.size(); i++) {
                if (i == 0) {
                    listSpinnerCategory.add("Select Category");
                }
                listSpinnerCategory.add(MainActivity.categoryList.get(i).get("category_name"));
            }

            // The static row list may still hold rows from an earlier instance; clearing it keeps
            // those rows out of the new screen.
            if (hashMaps.size() > 0) {
                hashMaps.clear();
            }

            // Wires the category spinner, whose selection fills mItemListSpinner with the matching
            // models.
            AddProductSpinner();

            bindView();

            // hashMaps was just cleared and bindView adds no rows, so on every first build this
            // check passes and the last inventory is requested.
            if (hashMaps.size() == 0) {
                apiLastInventory();
            }
        }
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Handles clicks routed here from bindView. Only the add-more text view's id starts an action;
     * any other view registered with this listener is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.indentform_addmore_tv) {
            addMoreRequest();
        }
    }

    /**
     * Static list of row maps, keyed k1 to k6. Entry i describes the row view at child index i of
     * mList, and submit sends its entries in list order.
     */
    public static ArrayList<HashMap<String, String>> hashMaps = new ArrayList<>();

    /**
     * Draws the view for the map most recently appended to hashMaps. Its quantity watcher is bound
     * to that map's index.
     */
    private void addInList() {


        // The caller has just appended the map, so size minus one is its index. That index is also
        // the child index the new view gets when it is appended at the end of mList.
        final int rowIndex = hashMaps.size() - 1;
        LayoutInflater inflater = ((AppCompatActivity) MainActivity.context).getLayoutInflater();
        LinearLayout inList = (LinearLayout) inflater.inflate(R.layout.order_list_item_with_edittext, null);

        TextView id_tv = (TextView) inList.findViewById(R.id.purchase_item_id);
        EditText qty_tv = (EditText) inList.findViewById(R.id.purchase_item_qty);
        TextView category = (TextView) inList.findViewById(R.id.category_name);

        ItemId = hashMaps.get(rowIndex).get("k5");
        ItemQuantity = hashMaps.get(rowIndex).get("k2");
        ItemPrice = hashMaps.get(rowIndex).get("k3");

        id_tv.setText(ItemId);

        qty_tv.setText(ItemQuantity);


        category.setText(hashMaps.get(rowIndex).get("k6"));

        // The watcher is added after setText, so filling in the initial quantity does not fire it.
        // Each keystroke stores a new map at rowIndex that copies k1 and k3 to k6 and takes the
        // typed text as k2.
        qty_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("k1", hashMaps.get(rowIndex).get("k1"));
                hashMap.put("k2", String.valueOf(s));
                hashMap.put("k3", hashMaps.get(rowIndex).get("k3"));
                hashMap.put("k4", hashMaps.get(rowIndex).get("k4"));
                hashMap.put("k5", hashMaps.get(rowIndex).get("k5"));
                hashMap.put("k6", hashMaps.get(rowIndex).get("k6"));

                hashMaps.set(rowIndex, hashMap);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Appending keeps the view's child index equal to rowIndex.
        mList.addView(inList);


    }


    /**
     * Posts the user code, token, store id and device, and asks for the store's most recent
     * inventory. If building the JSON throws, jsonStringer stays null and no request is made.
     */
    private void apiLastInventory() {

        String apiUrl = "https://loyalty.example/api/asm/recent_update_inventory.php";
        JSONStringer jsonStringer = null;
        try {
            jsonStringer = new JSONStringer()
                    .object()
                    .key("rso_code").value(PreferenceConfigration.getPreference("uniquecode"))
                    .key("token").value(UtilityMethods.tokenValue())
                    .key("store_id").value(storeId)
                    .key("device").value(PreferenceConfigration.getPreference("device"))

                    .endObject();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jsonStringer == null) {
            return;
        }
        HitRequest.forJsonOnly(apiUrl, jsonStringer.toString(), new HitRequestCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    Type founderType = new TypeToken<InventoryModel>() {
                    }.getType();
                    // A response that does not parse, or that lacks a status, throws inside this
                    // try block; the exception is only printed and the screen stays as it was.
                    final InventoryModel inventoryModel = gson.fromJson(response, founderType);
                    final String status = inventoryModel.getStatus();
                    final String msg = inventoryModel.getMessage();
                    if (status.equals("-1")) {
                        ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                            public void run() {
                            }
                        });

                    } else if (status.equalsIgnoreCase("0")) {
                        ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                            public void run() {
                                // With status "0", the server message is shown together with the
                                // empty placeholder, and no rows change.
                                UtilityMethods.ShowSnackBarNotification(msg);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        });
                    } else if (status.equalsIgnoreCase("1")) {

                        InventoryModel.Data.Subdata[] subDataArray = inventoryModel.getData().getSubdata();
                        // Proceeds only when the first entry exists. Both static lists and the
                        // listed rows are replaced on the UI thread, so rows added before the
                        // answer do not stay beside the returned ones.
                        if (subDataArray != null && subDataArray[0] != null) {
                            final ArrayList<HashMap<String, String>> lastRows = new ArrayList<>();
                            final ArrayList<HashMap<String, String>> lastMaps = new ArrayList<>();

                            // Builds both lists off the UI thread. loadLastInvetory and submit
                            // later read the maps by the keys k1 to k6.
                            UtilityMethods.Inventory_List(lastRows, lastMaps, subDataArray);

                            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    inventoryList.clear();
                                    inventoryList.addAll(lastRows);
                                    hashMaps.clear();
                                    hashMaps.addAll(lastMaps);
                                    mList.removeAllViews();
                                    loadLastInvetory();

                                    // The header shows the request date from the response,
                                    // formatted by parseDateTimeToddMMMyyyy.
                                    tv_last_date.setText("Last Updated on : " + UtilityMethods.parseDateTimeToddMMMyyyy(inventoryModel.getData().getSystem_req_date()));
                                }
                            });

                        }


                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(final Request request, final IOException e) {

            }

        });
    }

    /**
     * Draws one row per map, in list order, so child i of mList matches hashMaps entry i. With an
     * empty list the loop does not run, and the placeholder and submit button keep their current
     * visibility.
     */
    private void loadLastInvetory() {
        for(int i=0;i<hashMaps.size();i++) {
            LayoutInflater lastInVentoryInflater = ((AppCompatActivity) MainActivity.context).getLayoutInflater();
            LinearLayout inList = (LinearLayout) lastInVentoryInflater.inflate(R.layout.order_list_item_with_edittext, null);

            TextView id_tv = (TextView) inList.findViewById(R.id.purchase_item_id);
            EditText qty_tv = (EditText) inList.findViewById(R.id.purchase_item_qty);
            TextView category = (TextView) inList.findViewById(R.id.category_name);

            ItemId = hashMaps.get(i).get("k5");
            ItemQuantity = hashMaps.get(i).get("k2");
            ItemPrice = hashMaps.get(i).get("k3");

            id_tv.setText(ItemId);

            qty_tv.setText(ItemQuantity);


            category.setText(hashMaps.get(i).get("k6"));
            mList.addView(inList);
            // A final copy of i is needed so the anonymous watcher can capture this row's index.
            final int rowIndex = i;
            qty_tv.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("k1", hashMaps.get(rowIndex).get("k1"));
                    hashMap.put("k2", String.valueOf(s));
                    hashMap.put("k3", hashMaps.get(rowIndex).get("k3"));
                    hashMap.put("k4", hashMaps.get(rowIndex).get("k4"));
                    hashMap.put("k5", hashMaps.get(rowIndex).get("k5"));
                    hashMap.put("k6", hashMaps.get(rowIndex).get("k6"));

                    hashMaps.set(rowIndex, hashMap);

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            if (mList.getChildCount() != 0) {
                emptyView.setVisibility(View.GONE);
                submit_inventory_bt.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                submit_inventory_bt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the models of the selected category, with a prompt entry at index 0. Positions in
     * mItemListSpinner index straight into this list.
     */
    public ArrayList<HashMap<String, String>> defaultList = new ArrayList<>();

    /**
     * A category choice rebuilds the model spinner. Choosing the prompt at position 0 clears the
     * model list and removes the model adapter.
     */
    private void AddProductSpinner() {
        mProductSpinner = (Spinner) rootView.findViewById(R.id.product_spinner);
        productListAdapter = new ArrayAdapter(MainActivity.context, R.layout.spinner_basic_item, listSpinnerCategory);
        mProductSpinner.setAdapter(productListAdapter);
        mProductSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    defaultList.clear();
                    String itemName = "";
                    // The category "BP Monitor" is matched against the model value "BPM"; every
                    // other category name is matched as shown. Example: picking "BP Monitor" keeps
                    // the products whose model equals "BPM", ignoring case.
                    if (mProductSpinner.getSelectedItem().toString().equalsIgnoreCase("BP Monitor")) {
                        itemName = "BPM";
                    } else {
                        itemName = mProductSpinner.getSelectedItem().toString();
                    }
                    HashMap<String, String> selectHashmap = new HashMap<>();
                    // This entry has the model number "flagger" and the label "Select " plus the
                    // category. It sits at position 0, which the model spinner's listener treats
                    // as no selection.
                    selectHashmap.put("model_number", "flagger");
                    selectHashmap.put("model", "Select " + mProductSpinner.getSelectedItem().toString());
                    selectHashmap.put("color", "");
                    selectHashmap.put("description", "");
                    selectHashmap.put("mrp", "");
                    selectHashmap.put("in_points", "");
                    selectHashmap.put("out_points", "");

                    defaultList.addAll(productFilteredList(itemName));
                    defaultList.add(0, selectHashmap);
                    adapter = new ProductItemsAdapter(MainActivity.context, defaultList, 0,null);
                    mItemListSpinner.setAdapter(adapter);
                } else {
                    defaultList.clear();
                    mItemListSpinner.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Copies seven fields from each product whose model equals category_name, ignoring case, and
     * skips products with no model. When nothing matches, the list is empty and the model spinner
     * shows only the prompt.
     */
    private ArrayList<HashMap<String, String>> productFilteredList(String category_name) {
        ArrayList<HashMap<String, String>> maps = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < MainActivity.proList.size(); i++) {
            String productModel = MainActivity.proList.get(i).get("model");
            if (productModel != null && productModel.equalsIgnoreCase(category_name)) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("model_number", MainActivity.proList.get(i).get("model_number"));
                hashMap.put("model", MainActivity.proList.get(i).get("model"));
                hashMap.put("color", MainActivity.proList.get(i).get("color"));
                hashMap.put("description", MainActivity.proList.get(i).get("description"));
                hashMap.put("mrp", MainActivity.proList.get(i).get("mrp"));
                hashMap.put("in_points", MainActivity.proList.get(i).get("in_points"));
                hashMap.put("out_points", MainActivity.proList.get(i).get("out_points"));
                maps.add(hashMap);

            }
        }

        return maps;
    }

    /**
     * Binds the add stock and view stock controls. It is called once, from the first view build,
     * after the category spinner is set up.
     */
    public void bindView() {
        b = new Bundle();

        mRetailerPNo = (EditText) rootView.findViewById(R.id.intentform_po_number_edt);
        // Same id as qty, so this is the one quantity input both fields point to.
        mItemQty = (EditText) rootView.findViewById(R.id.intentform_product_qty_edt);
        mItemListSpinner = (Spinner) rootView.findViewById(R.id.intentform_product_spinner);
        mUploadPoTextView = (TextView) rootView.findViewById(R.id.intentform_uploadpo_tv);
        mAddMoreTextView = (TextView) rootView.findViewById(R.id.indentform_addmore_tv);
        ImageView backButton = (ImageView) rootView.findViewById(R.id.bac);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) MainActivity.context).getSupportFragmentManager().popBackStack();
            }
        });
        // Position 0 is the prompt, so it clears the selection strings. Any other position reads
        // model_number and mrp from defaultList at that position, which works because defaultList
        // is the list the current adapter was built from.
        mItemListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mItemListSpinner.getSelectedItemPosition() > 0) {
                    mItemIdString = defaultList.get(position).get("model_number");
                    mItemPriceString = defaultList.get(position).get("mrp");
                } else {
                    mItemIdString = "";
                    mItemPriceString = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        mAddMoreTextView.setOnClickListener(this);
        mUploadPoTextView.setOnClickListener(this);


        add_stock_ll = (LinearLayout) rootView.findViewById(R.id.add_stock_ll);
        view_stock_ll = (LinearLayout) rootView.findViewById(R.id.view_stock_ll);
        view_stock_layout = (LinearLayout) rootView.findViewById(R.id.Screenshot);
        upload_attachment = (ImageView) rootView.findViewById(R.id.uplaod_purchase);
        upload_message_ll = (LinearLayout) rootView.findViewById(R.id.upload_message);
        add_stock_bt = (ImageButton) rootView.findViewById(R.id.update_inventory_bt);


        // The two tabs switch between the add form and the stock list, and full opacity marks the
        // active one.
        add_stock_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add_stock_ll.setAlpha(1);
                view_stock_ll.setAlpha((float) 0.5);
                add_stock_layout.setVisibility(View.VISIBLE);
                view_stock_layout.setVisibility(View.GONE);

            }
        });
        view_stock_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_stock_ll.setAlpha(1);
                add_stock_ll.setAlpha((float) .5);
                view_stock_layout.setVisibility(View.VISIBLE);
                add_stock_layout.setVisibility(View.GONE);
                // Submit appears only when at least one row view exists.
                if (mList.getChildCount() != 0) {
                    submit_inventory_bt.setVisibility(View.VISIBLE);
                } else {
                    submit_inventory_bt.setVisibility(View.GONE);
                }
            }
        });

        upload_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageUploadDialog();
            }
        });


        bottom_ll = (RelativeLayout) rootView.findViewById(R.id.bottom_ll);
        View_stock = (TextView) rootView.findViewById(R.id.view_stock_tv);
        // Opens the view stock screen with the typed PO number, the selected category, the current
        // picture path and the static store values. It navigates through mListener, the host set
        // in onAttach.
        View_stock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mainData = new Bundle();

                mainData.putString("param1", mRetailerPNo.getText().toString());
                mainData.putString("param2", "");
                mainData.putString("sku", mProductSpinner.getSelectedItem().toString());
                mainData.putString("pathofimage", pathOfPic);
                mainData.putString("s2", storeId);
                mainData.putString("s3", storeName);
                mainData.putString("s4", transactionId);

                StoreUpdateInventoryViewStockFragment fragment = new StoreUpdateInventoryViewStockFragment();
                fragment.setArguments(mainData);
                mListener.replaceFragment(fragment, true, "View Stock2", "View Stock2");

            }
        });
        if (hashMaps.size() != 0) {
            bottom_ll.setVisibility(View.VISIBLE);
        }

        // When any input is missing, or the quantity starts with "0", the click goes to
        // addMoreRequest, which shows the matching message. Otherwise an existing row with the
        // same model number in k1 is replaced in place; when none matches, the entry is appended
        // as a new row.
        add_stock_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "0" prefix test rejects "0" and also values such as "05".
                if (mItemIdString.toString().isEmpty() || mItemPriceString.toString().isEmpty() || mItemQty.getText().toString().isEmpty() || mItemQty.getText().toString().startsWith("0")) {
                    addMoreRequest();
                } else {

                    // Stays true unless an existing row for the selected model is replaced
                    boolean notFound = true;
                    if (hashMaps != null && hashMaps.size() > 0) {
                        for (int i = 0; i < hashMaps.size(); i++) {
                            if (mItemIdString.equals(hashMaps.get(i).get("k1"))) {
                                notFound = false;
                                String QuantityString = mItemQty.getText().toString();
                                String ItemId = mItemIdString;
                                String Category = mProductSpinner.getSelectedItem().toString();
                                String modelNumber = mItemIdString.toString();
                                String priceString = mItemPriceString.toString();
                                // Example: quantity "3" with price "450" gives 1350. A value that
                                // is not a whole number throws here, and nothing in this listener
                                // catches it.
                                int amount_val = Integer.parseInt(QuantityString) * Integer.parseInt(priceString);

                                HashMap<String, String> hashMap = new HashMap<String, String>();
                                hashMap.put("k1", modelNumber);
                                hashMap.put("k2", QuantityString);
                                hashMap.put("k3", priceString);
                                hashMap.put("k4", String.valueOf(amount_val));
                                hashMap.put("k5", ItemId);
                                hashMap.put("k6", Category);
                                // Removing and re-inserting at i keeps the row in the same place.
                                // The view is swapped at the same index below, so the list and the
                                // view children stay aligned.
                                hashMaps.remove(i);
                                hashMaps.add(i, hashMap);
                                mItemQty.setText("");

                                submit_inventory_bt.setVisibility(View.VISIBLE);

                                emptyView.setVisibility(View.GONE);
                                // This relies on child i of mList being the view drawn for map i.
                                mList.removeViewAt(i);
                                LayoutInflater inflater1 = ((Activity) MainActivity.context).getLayoutInflater();
                                LinearLayout inList = (LinearLayout) inflater1.inflate(R.layout.order_list_item_with_edittext, null);

                                TextView id_tv = (TextView) inList.findViewById(R.id.purchase_item_id);
                                EditText qty_tv = (EditText) inList.findViewById(R.id.purchase_item_qty);
                                TextView category = (TextView) inList.findViewById(R.id.category_name);

                                final String rowItemId = hashMaps.get(i).get("k5");
                                ItemQuantity = hashMaps.get(i).get("k2");
                                String rowPrice = hashMaps.get(i).get("k3");

                                id_tv.setText(rowItemId);

                                qty_tv.setText(ItemQuantity);


                                category.setText(hashMaps.get(i).get("k6"));
                                final int rowIndex = i;
                                // As in addInList, the watcher is added after setText, and it
                                // rewrites only k2 of the map at rowIndex.
                                qty_tv.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        HashMap<String, String> hashMap = new HashMap<>();
                                        hashMap.put("k1", hashMaps.get(rowIndex).get("k1"));
                                        hashMap.put("k2", String.valueOf(s));
                                        hashMap.put("k3", hashMaps.get(rowIndex).get("k3"));
                                        hashMap.put("k4", hashMaps.get(rowIndex).get("k4"));
                                        hashMap.put("k5", hashMaps.get(rowIndex).get("k5"));
                                        hashMap.put("k6", hashMaps.get(rowIndex).get("k6"));

                                        hashMaps.set(rowIndex, hashMap);

                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {

                                    }
                                });

                                mList.addView(inList, i);
                                // Setting i to the list size ends the loop, so only the first row
                                // whose k1 matches the model is replaced.
                                i = hashMaps.size();
                            }
                        }
                    }
                    // A model that is not in the list yet is appended through addMoreRequest,
                    // which checks the inputs again and draws the new row.
                    if (notFound) {
                        addMoreRequest();
                    }
                }
            }
        });

    }

    /**
     * Checks in order that a model is selected, that a quantity is entered and that it does not
     * start with "0", and shows one message for the first check that fails. A passing entry is
     * appended to hashMaps and drawn as the last row.
     */
    private void addMoreRequest() {
        try {

            if (!(mItemIdString.toString().isEmpty()) && !(mItemPriceString.toString().isEmpty())) {
                if (!(mItemQty.getText().toString().isEmpty())) {
                    if (!(mItemQty.getText().toString().startsWith("0"))) {
                        String QuantityString = mItemQty.getText().toString();
                        String ItemId = mItemIdString;
                        String Category = mProductSpinner.getSelectedItem().toString();
                        String modelNumber = mItemIdString.toString();
                        String priceString = mItemPriceString.toString();

                        PurchaseItemAddModel itemAddModel = new PurchaseItemAddModel();
                        itemAddModel.setItemId(modelNumber);
                        itemAddModel.setItemPurchaseQty(QuantityString);

                        // Example: quantity "2" with price "999" gives 1998. A value that is not a
                        // whole number makes parseInt throw; the catch below then drops the entry
                        // and says so.
                        int amount_val = Integer.parseInt(QuantityString) * Integer.parseInt(priceString);

                        LayoutInflater inflater = ((AppCompatActivity) MainActivity.context).getLayoutInflater();

                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("k1", modelNumber);
                        hashMap.put("k2", QuantityString);
                        hashMap.put("k3", priceString);
                        hashMap.put("k4", String.valueOf(amount_val));
                        hashMap.put("k5", ItemId);
                        hashMap.put("k6", Category);
                        // The map must be appended before addInList runs, because addInList reads
                        // the last entry of hashMaps.
                        hashMaps.add(hashMap);

                        mItemQty.setText("");

                        submit_inventory_bt.setVisibility(View.VISIBLE);

                        emptyView.setVisibility(View.GONE);
                        addInList();
                    } else {
                        UtilityMethods.ShowSnackBarNotification("Quantity cannot be zero");
                        // The rejected quantity is cleared so the user types a new one.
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
            UtilityMethods.ShowSnackBarNotification("Item could not be added");
        }

    }


    /**
     * The host must implement AddFragmentCallBack; any other host makes this throw when the
     * fragment attaches.
     */
    @Override
    public void onAttach(Context context) {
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
        mListener = null;
    }


    /**
     * The request is made through the activity, so the grant result goes to the activity's
     * callback and not to this fragment's onRequestPermissionsResult.
     */
    public void requestPermission(String permissionName, int permissionRequestCode, AppCompatActivity context) {
        ActivityCompat.requestPermissions(context, new String[]{permissionName}, permissionRequestCode);
    }

    public boolean checkPermission(String permission, Context context, AppCompatActivity activity) {

        // Returns true only when the permission is already granted.
        int check = ContextCompat.checkSelfPermission(context, permission);
        return (check == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Request 11 is a gallery pick and 12 a camera capture. Both set pathOfPic to a compressed
     * copy of the picture and show the upload message. compressionOk is reset to true at the start and set
     * to false when compression throws; pathOfPic then keeps its earlier value.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            compressionOk = true;
            if ((requestCode == 11) && (resultCode == Activity.RESULT_OK)) {
                // For a gallery pick, the MediaStore DATA column is read to get a file path for
                // the chosen image. If the cursor is null or empty, pathOfPic keeps its earlier
                // value.
                Uri selectedfileuri = data.getData();

                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = MainActivity.context.getContentResolver().query(selectedfileuri, filePathColumn, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    pathOfPic = cursor.getString(columnIndex);
                }
                try {
                    pathOfPic = SiliCompressor.with(MainActivity.context).compress(pathOfPic, false);
                    super.onActivityResult(requestCode, resultCode, data);
                } catch (Exception e) {
                    compressionOk = false;
                }

                if (pathOfPic != null) {
                    mUploadPoTextView.setVisibility(View.GONE);
                    upload_message_ll.setVisibility(View.VISIBLE);
                }
            }

            // The camera writes to the file given in EXTRA_OUTPUT; only when it answers OK is that
            // file's path taken, and data is not read.
            if (requestCode == 12
                    && resultCode == Activity.RESULT_OK) {
                // photoFile is the file that openCamera created and passed to the camera before
                // launching it.
                pathOfPic = photoFile.getAbsolutePath();
                try {
                    pathOfPic = SiliCompressor.with(MainActivity.context).compress(pathOfPic, true);
                    super.onActivityResult(requestCode, resultCode, data);
                } catch (Exception e) {
                    compressionOk = false;
                }


                if (pathOfPic != null) {
                    mUploadPoTextView.setVisibility(View.GONE);
                    upload_message_ll.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Offers gallery or camera. Touching outside does not close the dialog, and each choice closes
     * it before it starts its own flow.
     */
    public void imageUploadDialog() {
        MainActivity mainActivity = (MainActivity) MainActivity.context;
        final AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        LayoutInflater inflater = LayoutInflater.from(mainActivity);
        final View dialogView = inflater.inflate(R.layout.photo_galary_dialog, null);
        builder.setView(dialogView);

        final TextView galleryTextview = (TextView) dialogView.findViewById(R.id.phone);
        final TextView cameraTextview = (TextView) dialogView.findViewById(R.id.camera);


        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        galleryTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Uploadintentimage();
            }
        });

        cameraTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                openCamera();
            }
        });

    }

    /**
     * Each call handles at most one missing permission. Example: with neither permission granted,
     * the first tap asks for the camera, the second asks for storage, and a third tap launches the
     * camera.
     */
    public void openCamera() {
        if (!checkPermission(Manifest.permission.CAMERA, ((MainActivity) MainActivity.context).getApplicationContext(), (MainActivity) MainActivity.context)) {
            requestPermission(Manifest.permission.CAMERA, 1, (MainActivity) MainActivity.context);
        } else if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, ((MainActivity) MainActivity.context).getApplicationContext(), (MainActivity) MainActivity.context)) {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1, (MainActivity) MainActivity.context);
        } else {
            // If createImageFile throws or returns null, photoFile stays null and the camera is
            // not started.
            photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (Exception e) {
            }
            if (checkPermission(Manifest.permission.CAMERA, ((MainActivity) MainActivity.context).getApplicationContext(), (MainActivity) MainActivity.context) & checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, ((MainActivity) MainActivity.context).getApplicationContext(), (MainActivity) MainActivity.context)) {
                if (photoFile != null) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(MainActivity.context, MainActivity.context.getApplicationContext().getPackageName() + ".provider", photoFile));
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    }
                    startActivityForResult(takePictureIntent, 12);
                }
            } else {
                requestPermission(Manifest.permission.CAMERA, 1, (MainActivity) MainActivity.context);
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1, (MainActivity) MainActivity.context);
            }
        }


    }

    /**
     * Target file for the camera capture; onActivityResult reads it for request code 12.
     */
    private File photoFile;

    /**
     * Creates an empty .jpg in the public Pictures folder, named "JPEG_" plus a yyyyMMdd_HHmmss
     * stamp plus a random part added by createTempFile. Returns null if the folder is missing and
     * cannot be made.
     */
    private File createImageFile() throws Exception {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);

        if (!storageDir.exists() && !storageDir.mkdirs()) {
            return null;
        }
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );


        return image;
    }

    /**
     * Asks for read storage permission first. Once it is granted, a picker for images opens with
     * request code 11, whose result onActivityResult handles.
     */
    private void Uploadintentimage() {
        if (!checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, ((MainActivity) MainActivity.context).getApplicationContext(), (MainActivity) MainActivity.context)) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1, (MainActivity) MainActivity.context);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 11);
        }
    }

    /**
     * Posts the remarks with type "Update_inventory" for this store and transaction. The dialog's
     * right button stays disabled and its loader runs until a response or failure comes back.
     */
    private void apiNoUpdate(final String remarks) {
        JSONStringer jsonStringer = null;
        try {
            String code = PreferenceConfigration.getPreference("uniquecode");

            jsonStringer = new JSONStringer()
                    .object()
                    .key("rso_code").value(code)
                    .key("beatplan_id").value(transactionId)
                    .key("retailer_id").value(storeId)
                    .key("device").value(PreferenceConfigration.getPreference("device"))
                    .key("token").value(UtilityMethods.tokenValue())
                    .key("remarks").value(remarks)
                    .key("type").value("Update_inventory")
                    .endObject();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String apiUrl = "https://loyalty.example/api/asm/no_updation.php";
        dialogRemarks.bt_right.setEnabled(false);
        dialogRemarks.loaderLayout.setVisibility(View.VISIBLE);
        dialogRemarks.loader.startAnimation();
        HitRequest.forJsonOnly(apiUrl, jsonStringer.toString(), new HitRequestCallBack() {
            @Override
            public void onFailure(Request request, IOException ioe) {
                ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogRemarks.bt_right.setEnabled(true);
                        dialogRemarks.loader.stopAnimation();
                        dialogRemarks.loaderLayout.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialogRemarks.bt_right.setEnabled(true);
                            dialogRemarks.loader.stopAnimation();
                            dialogRemarks.loaderLayout.setVisibility(View.GONE);
                        }
                    });
                    // A missing "status" or "message" key throws into the catch below, which only
                    // restores the dialog's button and loader.
                    final String status = jsonObject.getString("status");
                    final String message = jsonObject.getString("message");
                    // Status "2" means the no-update mark was accepted: the store visit screen is
                    // flagged and this screen is popped.
                    if (status.equals("2")) {
                        StoreVisitFragment.ui_status = "1";
                        ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UtilityMethods.ShowSnackBarNotification(message);
                                dialogRemarks.dismiss();


                            }
                        });

                        ((MainActivity) MainActivity.context).getSupportFragmentManager().popBackStack();

                    } else if (status.equals("0")) {
                        ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    UtilityMethods.ShowSnackBarNotification(jsonObject.getString("message"));
                                    dialogRemarks.dismiss();


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        // With status "0", this exact message still counts as done, and it is
                        // handled like status "2" by flagging the visit and popping the screen.
                        String s = jsonObject.getString("message");
                        if (s.equals("Status already marked successfully.")) {
                            StoreVisitFragment.ui_status = "1";

                            ((MainActivity) MainActivity.context).getSupportFragmentManager().popBackStack();
                        }
                    }
                } catch (final Exception e) {
                    ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialogRemarks.bt_right.setEnabled(true);
                            dialogRemarks.loader.stopAnimation();
                            dialogRemarks.loaderLayout.setVisibility(View.GONE);
                        }
                    });

                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Turns the rows into parallel JSON arrays, where index j of each array belongs to row j.
     * Example: rows (M1, "2", "999") and (M2, "1", "500") give models ["M1","M2"], quantity
     * ["2","1"] and price ["999","500"].
     */
    private void indentFormRequest() {
        // pathOfPic keeps its initial empty value when no picture has been picked.
        String imagePath = pathOfPic;
        JSONObject jsonObject = new JSONObject();
        String jsonData = "";

        try {

            maps = hashMaps;

            JSONArray models = new JSONArray();
            JSONArray quantities = new JSONArray();
            JSONArray prices = new JSONArray();
            JSONArray values = new JSONArray();


            for (HashMap<String, String> map : maps) {
                models.put(map.get("k1"));
                quantities.put(map.get("k2"));
                prices.put(map.get("k3"));
                values.put(map.get("k4"));

            }


            jsonObject.put("rso_code", PreferenceConfigration.getPreference("uniquecode"));
            jsonObject.put("device", PreferenceConfigration.getPreference("device"));
            jsonObject.put("beatplan_id", transactionId);
            jsonObject.put("token", UtilityMethods.tokenValue());
            jsonObject.put("retailer_id", storeId);
            // "models" carries k1, "quantity" carries k2 and "price" carries k3, matching the row
            // layout.
            jsonObject.put("models", models);
            jsonObject.put("quantity", quantities);
            jsonObject.put("price", prices);

            jsonData = jsonObject.toString();

        } catch (Exception postException) {
            postException.printStackTrace();
            jsonData = "";
        }

        // Form field names: the JSON goes under "all_data" and the picture file under
        // "sale_proof".
        String key = "all_data";
        String imageKey = "sale_proof";


        String apiUrl = "https://loyalty.example/api/asm/update_inventory.php";
        // The loader shows and submit is disabled while the upload runs; every response path,
        // including failure, turns them back.
        loaderLayout.setVisibility(View.VISIBLE);
        submit_inventory_bt.setEnabled(false);
        loader.startAnimation();
        HitRequest.forJsonAndFile(key, imageKey, apiUrl, jsonData, imagePath, new HitRequestCallBack() {
            @Override
            public void onFailure(Request request, final IOException ioe) {
                ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        submit_inventory_bt.setVisibility(View.VISIBLE);
                        loader.stopAnimation();
                        loaderLayout.setVisibility(View.GONE);
                        submit_inventory_bt.setEnabled(true);

                    }
                });
            }

            @Override
            public void onResponse(String response) {
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing "status" or "message" key throws into the catch, which
                        // restores the button and loader.
                        String status = jsonObject.getString("status");
                        final String msg = jsonObject.getString("message");
                        ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                submit_inventory_bt.setVisibility(View.VISIBLE);
                                loader.stopAnimation();
                                loaderLayout.setVisibility(View.GONE);
                                submit_inventory_bt.setEnabled(true);
                            }
                        });
                        // Status "-1" shows the message in a dialog; status "0" shows it as a
                        // snackbar.
                        if (status.equals("-1")) {
                            final String msg1 = jsonObject.getString("message");
                            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UtilityMethods.requestDialog(msg1);
                                    submit_inventory_bt.setEnabled(true);
                                }
                            });
                        } else if (status.equalsIgnoreCase("0")) {
                            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UtilityMethods.ShowSnackBarNotification(msg);
                                    submit_inventory_bt.setEnabled(true);
                                }
                            });

                        } else if (status.equalsIgnoreCase("2")) {
                            // For status "2", the text shown comes from the "data" field, not from
                            // "message".
                            final String msg3 = jsonObject.getString("data");
                            StoreVisitFragment.ui_status = "1";

                            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UtilityMethods.ShowSnackBarNotification(msg3);
                                }
                            });

                            ((MainActivity) MainActivity.context).getSupportFragmentManager().popBackStack();
                        }


                    } catch (final Exception e) {
                        ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                submit_inventory_bt.setVisibility(View.VISIBLE);
                                loader.stopAnimation();
                                loaderLayout.setVisibility(View.GONE);
                                submit_inventory_bt.setEnabled(true);
                            }
                        });

                        e.printStackTrace();
                    }
                } else {
                    ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            submit_inventory_bt.setVisibility(View.VISIBLE);
                            loader.stopAnimation();
                            loaderLayout.setVisibility(View.GONE);
                            submit_inventory_bt.setEnabled(true);
                        }
                    });
                }

            }
        });


    }


}
