/*
 * Shows a confirmation form for the order lines in IntentFormFragment.hashMaps and posts them,
 * with an optional image, as one request. onCreateView builds one row per map, sums the purchase
 * values, and wires the dv and av tabs, which choose whether the spinner offers MainActivity's
 * distributor list or its AD list. The image comes from the gallery (request 11) or the camera
 * (request 12). onActivityResult compresses it and keeps its path in pathOfPic, which
 * newPurchaseCountRequest sends with the JSON body. Status "2" marks StoreVisitFragment.ol_status
 * and pops back to "Store Order Logging"; failures, empty replies and statuses "-1" and "0"
 * restore the Submit button. MainActivity.context is cast to the hosting MainActivity throughout.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.SiliCompressor;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment for confirming and submitting an order; its view is inflated once and kept in mView, so
 * the rows and total are built only on the first onCreateView call of an instance.
 */
public class IntentFormSubmitFragment extends Fragment {
    /**
     * These are static, so they hold the arguments of the most recently created instance and are
     * shared by every instance; storeId is sent as retailer_id and transactionId as beatplan_id.
     */
    private static String storeName, transactionId, storeId;
    private View mView;
    private LinearLayout mList;
    TextView av,dv;

    /**
     * Spinner contents for the two supplier types, rebuilt on each first inflation; when the
     * source list is non-empty, index 0 is a "Select ..." placeholder, so spinner position p maps
     * to source index p - 1.
     */
    public static ArrayList<String> listDistri = new ArrayList<String>();
    public static ArrayList<String> listAD = new ArrayList<String>();
    /**
     * Refers to IntentFormFragment.hashMaps; each map is one order line read through keys k1, k2,
     * k3, k4, k6 and k7.
     */
    private ArrayList<HashMap<String, String>> maps;
    TextView retailer;
    TextView scheme_idd;
    ImageView upload_attachment;
    TextView attachment;
    TextView mRetailerPNo,mRetailerPValue;
    Spinner spinnerList;
    ArrayAdapter<String> arrayAdapter;
    String purchaseOrderNo;
    String sku;
    EditText purchase_order_no_et;
    Button Submit;
    /**
     * Path of the chosen image after compression; it stays "" when no image was attached and is
     * passed to HitRequest.forJsonAndFile together with the body.
     */
    String pathOfPic = "";
    /**
     * Names the MainActivity list that the spinner position is resolved against at submit time;
     * the dv and av handlers set it together with the adapter.
     */
    String supplierType="Distributor";
    /**
     * Sum of the k4 values of the rows built in addMoreRequest, shown in mRetailerPValue.
     */
    int total=0;
    LinearLayout upload_message_ll;
    String unusedTextB,unusedTextC,unusedTextD;
    /**
     * Scheme details from the arguments; a non-empty scheme_id marks a scheme order, and all four
     * are sent unchanged in the request.
     */
    String scheme_id="",scheme_name="",slab="",slab_id="";
    private CircularProgressView loader;
    private FrameLayout loaderLayout;
    private File photoFile;
    boolean compressionOk=true;

    /**
     * Copies the store, transaction and scheme arguments into fields before onCreateView runs;
     * param1 and sku are read later, in onCreateView.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            storeId = getArguments().getString("s2");
            storeName = getArguments().getString("s3");
            transactionId = getArguments().getString("s4");
            scheme_id = getArguments().getString("scheme_id");
            scheme_name = getArguments().getString("scheme_name");
            slab = getArguments().getString("slab");
            slab_id = getArguments().getString("slab_id");
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // The view is inflated only once per instance; when the fragment comes back from the back
        // stack, the same view is reused, so rows are not added twice and total is not summed
        // again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_submit, container, false);

            mList = mView.findViewById(R.id.intentform_purchase_listview);
            mRetailerPNo = mView.findViewById(R.id.intentform_po_number_edt);
            mRetailerPValue = mView.findViewById(R.id.intentform_po_value_edt);
            retailer = mView.findViewById(R.id.list_of_rd_text);

            spinnerList = mView.findViewById(R.id.spinner_list2);

            loaderLayout = mView.findViewById(R.id.loader_layout);
            loader = mView.findViewById(R.id.progress_view);

            dv = mView.findViewById(R.id.dv);
            av = mView.findViewById(R.id.av);

            // The static lists are cleared before refilling, so each placeholder and name appears
            // once even though the lists outlive the instance.
            listDistri.clear();
            listAD.clear();

            // The placeholder is added only on the first pass, so an empty distriList leaves
            // listDistri empty with no placeholder. Example: three distributors give four entries,
            // "Select Distributor" followed by the three names.
            for(int i = 0; i < MainActivity.distriList.size(); i++) {
                if(i == 0){
                    listDistri.add("Select Distributor");
                }
                listDistri.add(MainActivity.distriList.get(i).get("distributor_name"));
            }

            for(int i = 0; i < MainActivity.adList.size(); i++) {
                if(i == 0){
                    listAD.add("Select AD");
                }
                listAD.add(MainActivity.adList.get(i).get("ad_name"));
            }

            spinnerList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Tapping dv inverts its colours, resets av to white, and points both supplierType and
            // the spinner at the distributor list.
            dv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dv.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.black));
                    dv.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.white));
                    av.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.white));
                    av.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.black));
                    supplierType="Distributor";

                    // A new non-empty adapter puts the spinner back on position 0, the
                    // placeholder, so after switching lists a supplier has to be chosen again
                    // before Submit proceeds.
                    arrayAdapter = new ArrayAdapter<String>(MainActivity.context, R.layout.spinner_basic_item, listDistri);
                    spinnerList.setAdapter(arrayAdapter);
                }
            });
            // Mirrors the dv handler for the AD list, with the colours swapped the other way.
            av.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    av.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.black));
                    av.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.white));
                    dv.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.white));
                    dv.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.black));
                    supplierType="AD";

                    arrayAdapter = new ArrayAdapter<String>(MainActivity.context, R.layout.spinner_basic_item, listAD);
                    spinnerList.setAdapter(arrayAdapter);
                }
            });

            ((ImageView) mView.findViewById(R.id.bac)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow pops the topmost entry of MainActivity's fragment back stack.
                    MainActivity activity = (MainActivity) MainActivity.context;
                    activity.getSupportFragmentManager().popBackStack();
                }
            });


            // param1 is only displayed as the purchase order number; sku is kept for the request
            // body.
            if (getArguments() != null) {
                purchaseOrderNo = getArguments().getString("param1");
                sku = getArguments().getString("sku");
                mRetailerPNo.setText("Purchase Order No.\t\t: " + purchaseOrderNo);
            }
            scheme_idd = mView.findViewById(R.id.scheme_id);
            // Example: scheme_name "Festive" and slab "A" show as "Festive" with "(A)" on the next
            // line; an empty scheme_id shows "Regular order".
            if(!scheme_id.isEmpty())
                scheme_idd.setText(scheme_name+"\n("+slab+")");
            else
                scheme_idd.setText("Regular order");

            //************End Scheme ID*****************//

            Submit = mView.findViewById(R.id.submit);

            Submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Position 0 is the placeholder, and no adapter is set until dv or av is
                    // tapped, so a supplier must be picked through one of them before the request
                    // starts.
                    if(spinnerList.getSelectedItemPosition()>0)
                        newPurchaseCountRequest();
                    else
                        Toast.makeText(MainActivity.context,"Select Supplier",Toast.LENGTH_LONG).show();

                }
            });

            attachment = mView.findViewById(R.id.intentform_uploadpo_tv);
            purchase_order_no_et = mView.findViewById(R.id.intentform_po_number_et);
            upload_message_ll = mView.findViewById(R.id.upload_message);
            upload_attachment = mView.findViewById(R.id.uplaod_purchase);

            upload_attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageUploadDialog();
                }
            });

            // Each map becomes one row: k1 as the SKU code, k2 as the quantity, k7 in the price
            // column, k6 as the category, and k4 added to total.
            maps = IntentFormFragment.hashMaps;
            for(HashMap<String,String> map : maps)
            {
                addMoreRequest(map.get("k1"),map.get("k2"),map.get("k7"),map.get("k4"),map.get("k6"));
            }

            // Example: rows with k4 "1200" and "300" give a total of 1500 and the text "Purchased
            // value  :  1500".
            mRetailerPValue.setText("Purchased value  :  "+String.valueOf(total));

        }

        return mView;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Lets the user pick the image source. Each option dismisses the dialog before starting its
     * flow, and tapping outside does not close the dialog. The local mView here is the dialog's
     * own layout, not the fragment view.
     */
    public void imageUploadDialog() {

        final MainActivity activity = (MainActivity) MainActivity.context;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View mView = LayoutInflater.from(activity).inflate(R.layout.photo_galary_dialog, null);

        dialogBuilder.setView(mView);

        TextView phone = mView.findViewById(R.id.phone);
        TextView camera = mView.findViewById(R.id.camera);

        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Uploadintentimage();
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                openCamera();
            }
        });
    }

    /**
     * Starts a camera capture into a new file. CAMERA and WRITE_EXTERNAL_STORAGE are checked one
     * at a time; when one is missing, it is requested with code 1 and the method returns without
     * starting the camera.
     */
    public void openCamera()
    {

        if(!checkPermission(Manifest.permission.CAMERA, ((MainActivity)MainActivity.context).getApplicationContext(),(MainActivity)MainActivity.context)) {
            requestPermission(Manifest.permission.CAMERA, 1, (MainActivity)MainActivity.context);
            return;
        }

        if(!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, ((MainActivity)MainActivity.context).getApplicationContext(),(MainActivity)MainActivity.context)) {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1, (MainActivity)MainActivity.context);
            return;
        }

        // photoFile is cleared first, so a failed createImageFile, whether it returns null or
        // throws, leaves it null and no capture is started.
        photoFile = null;
        try {
            photoFile = createImageFile();
        }
        catch (Exception e) {

        }
        if (checkPermission(Manifest.permission.CAMERA, ((MainActivity)MainActivity.context).getApplicationContext(),(MainActivity)MainActivity.context)&
                checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, ((MainActivity)MainActivity.context).getApplicationContext(),(MainActivity)MainActivity.context)) {

            if (photoFile != null)
            {

                Intent takePictureIntent =  new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(MainActivity.context, MainActivity.context.getApplicationContext().getPackageName() + ".provider", photoFile));
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                } else {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                }

                // The camera writes into photoFile, and request 12 in onActivityResult reads its
                // path, so photoFile must not be replaced between this call and the result.
                startActivityForResult(takePictureIntent, 12);
            }
        }
        else
        { requestPermission(Manifest.permission.CAMERA, 1, (MainActivity)MainActivity.context);
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1, (MainActivity)MainActivity.context);
        }

    }

    /**
     * Creates the target file in the shared public Pictures directory, creating that directory
     * when absent; returns null if the directory cannot be created.
     */
    private File createImageFile() throws Exception {

        // The name starts with "JPEG_", followed by the local date and time to the second and an
        // underscore.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if(!storageDir.exists()){
            if(!storageDir.mkdirs()){
                return null;
            }
        }

        // createTempFile adds digits after the prefix, so two captures within the same second
        // still get different files. The camera result carries no path; request 12 takes this
        // file's path once a picture was taken.
        return File.createTempFile(imageFileName, ".jpg", storageDir);

    }

    /**
     * Returns true only when the permission is already granted for the given context.
     */
    public boolean checkPermission(String permission, Context context, AppCompatActivity activity) {

        int result = ContextCompat.checkSelfPermission(context, permission);
        return result == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Asks for one permission at a time; the answer goes to the activity's
     * onRequestPermissionsResult with requestCode, and every call in this class passes 1.
     */
    public void requestPermission(String permission, int requestCode, AppCompatActivity activity) {

        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);

    }

    /**
     * Gallery flow: it needs READ_EXTERNAL_STORAGE and asks for it, then returns, if that is
     * missing. Otherwise it opens a chooser for ACTION_PICK on any image type, and the pick
     * arrives as request 11.
     */
    private void Uploadintentimage() {
        if(!checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, ((MainActivity)MainActivity.context).getApplicationContext(),(MainActivity)MainActivity.context)) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1, (MainActivity)MainActivity.context);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 11);
    }

    /**
     * Builds and sends the order. Submit is disabled and hidden and the loader is shown first, so
     * a second tap cannot start another request. The failure, empty-reply, exception and status
     * "-1" and "0" paths undo these four changes.
     */
    private void newPurchaseCountRequest() {
        Submit.setEnabled(false);
        loaderLayout.setVisibility(View.VISIBLE);
        Submit.setVisibility(View.GONE);
        loader.startAnimation();
        String body = "", url = "https://app.example/api/asm/order_logging.php";
        // maps is re-read from IntentFormFragment.hashMaps, so the body reflects the list as it is
        // at submit time.
        JSONObject purchaseCount = new JSONObject();
        try {
            maps = IntentFormFragment.hashMaps;
            JSONArray models = new JSONArray();
            JSONArray quantities = new JSONArray();
            JSONArray prices = new JSONArray();
            JSONArray values = new JSONArray();
            JSONArray priceRemarks = new JSONArray();
            // The five arrays are parallel: index i of each comes from the same map, in list
            // order. Example: two maps give two-element arrays for models, quantity, price, value
            // and price_remarks.
            for(HashMap<String,String> map : maps)
            {
                models.put(map.get("k1"));
                quantities.put(map.get("k2"));
                prices.put(map.get("k3"));
                values.put(map.get("k4"));
                priceRemarks.put(map.get("k7"));
            }
                // rso_code, device and both dates come from stored preferences; date and po_date
                // carry the same Today_Date value.
                purchaseCount.put("rso_code", PreferenceConfigration.getPreference("uniquecode"));
                purchaseCount.put("device", PreferenceConfigration.getPreference("device"));
                purchaseCount.put("beatplan_id", transactionId);
                purchaseCount.put("token", UtilityMethods.tokenValue());
                purchaseCount.put("sku", sku);
                purchaseCount.put("date",PreferenceConfigration.getPreference("Today_Date"));
                purchaseCount.put("po_date",PreferenceConfigration.getPreference("Today_Date"));
                purchaseCount.put("retailer_id",storeId);
                purchaseCount.put("models", models);
                purchaseCount.put("quantity", quantities);
                purchaseCount.put("price", prices);
                purchaseCount.put("value", values);
                purchaseCount.put("price_remarks", priceRemarks);
                purchaseCount.put("scheme_id", scheme_id);
                purchaseCount.put("scheme_name", scheme_name);
                purchaseCount.put("slab_id", slab_id);
                purchaseCount.put("slab", slab);
            // supplierType must name the list the spinner adapter was built from, since the
            // same position is looked up in distriList or adList depending on it. The dv and av
            // handlers set both together.
            if(supplierType.equals("Distributor"))
            {
                // The position is offset by one for the placeholder; for example, the second
                // distributor at position 2 is distriList.get(1). po_no holds the literal supplier
                // kind, and the AD branch writes its name, code and email under the same
                // distributor_* keys.
                purchaseCount.put("po_no","distributor");
                purchaseCount.put("distributor_name",MainActivity.distriList.get(spinnerList.getSelectedItemPosition()-1).get("distributor_name"));
                purchaseCount.put("distributor_id",MainActivity.distriList.get(spinnerList.getSelectedItemPosition()-1).get("distributor_code"));
                purchaseCount.put("distributor_email",MainActivity.distriList.get(spinnerList.getSelectedItemPosition()-1).get("email"));
            }
            else if(supplierType.equals("AD")){
                purchaseCount.put("po_no", "ad");
                purchaseCount.put("distributor_name",MainActivity.adList.get(spinnerList.getSelectedItemPosition()-1).get("ad_name"));
                purchaseCount.put("distributor_id",MainActivity.adList.get(spinnerList.getSelectedItemPosition()-1).get("ad_code"));
                purchaseCount.put("distributor_email",MainActivity.adList.get(spinnerList.getSelectedItemPosition()-1).get("email"));
            }
            // If any put or lookup above throws, the exception is printed, body keeps its initial
            // value, and the request below is still sent.
            body = purchaseCount.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callbacks change views only inside runOnUiThread, so those changes run on the main
        // thread whichever thread calls them.
        HitRequest.forJsonAndFile("all_data", "sale_proof", url, body, pathOfPic, new HitRequestCallBack() {
            // On a transport failure, the button and loader are restored so the user can submit
            // again.
            @Override
            public void onFailure(Request request, IOException e) {
                ((Activity)MainActivity.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Submit.setVisibility(View.VISIBLE);
                        loader.stopAnimation();
                        loaderLayout.setVisibility(View.GONE);
                        Submit.setEnabled(true);
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                // A null or empty reply restores the form. Otherwise status and message are read
                // first, so a reply missing either key throws into the catch below, which also
                // restores the form.
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        final String status = jsonObject.getString("status");
                        final String msg = jsonObject.getString("message");

                        // Status "-1" shows the message in a dialog and "0" shows it as a
                        // snackbar; both leave the user on the form with Submit usable again. A
                        // status other than these and "2" matches no branch and leaves the loader
                        // showing.
                        if (status.equals("-1")) {
                            final String restartAppMsg = jsonObject.getString("message");

                            ((Activity)MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    UtilityMethods.requestDialog(restartAppMsg);
                                    Submit.setVisibility(View.VISIBLE);
                                    loader.stopAnimation();
                                    loaderLayout.setVisibility(View.GONE);
                                    Submit.setEnabled(true);
                                }
                            });
                        } else if (status.equalsIgnoreCase("0")) {
                            ((Activity)MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UtilityMethods.ShowSnackBarNotification(msg);
                                    Submit.setVisibility(View.VISIBLE);
                                    loader.stopAnimation();
                                    loaderLayout.setVisibility(View.GONE);
                                    Submit.setEnabled(true);
                                }
                            });
                        } else if (status.equalsIgnoreCase("2")) {
                            // On success, the snackbar text comes from data rather than message; a
                            // missing data key throws before anything is marked or popped.
                            final String message = jsonObject.getString("data");
                            ((Activity)MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UtilityMethods.ShowSnackBarNotification(message);
                                    Submit.setVisibility(View.VISIBLE);
                                    loader.stopAnimation();
                                    loaderLayout.setVisibility(View.GONE);
                                    Submit.setEnabled(true);
                                }
                            });
                            // ol_status "1" is left for StoreVisitFragment; popping inclusively to
                            // "Store Order Logging" removes that entry and everything above it,
                            // this fragment included.
                            StoreVisitFragment.ol_status = "1";

                            MainActivity activity = (MainActivity) MainActivity.context;
                            activity.getSupportFragmentManager().popBackStack("Store Order Logging", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }


                    } catch (final Exception e) {
                        ((Activity)MainActivity.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Submit.setVisibility(View.VISIBLE);
                                loader.stopAnimation();
                                loaderLayout.setVisibility(View.GONE);
                                Submit.setEnabled(true);
                            }
                        });
                        e.printStackTrace();
                    }
                } else {
                    ((Activity)MainActivity.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Submit.setVisibility(View.VISIBLE);
                            loader.stopAnimation();
                            loaderLayout.setVisibility(View.GONE);
                            Submit.setEnabled(true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Handles both image sources; each ends by compressing the image and, when pathOfPic is
     * non-null, hiding the upload prompt and showing the upload message. The outer catch prints
     * anything else, such as a null data intent for request 11.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // compressionOk is reset for every result and set to false only when compression throws.
            compressionOk=true;
            // For the gallery result, the picked Uri is resolved to a file path through the
            // MediaStore DATA column.
            if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = MainActivity.context.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                // A null or empty cursor leaves pathOfPic at its previous value, either "" or an
                // earlier image's path.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    pathOfPic = cursor.getString(columnIndex);
                }
                // If compress throws, compressionOk becomes false and pathOfPic keeps the path
                // read from the cursor, so the message is still shown; super.onActivityResult is
                // reached only when compress returns.
                try {
                    pathOfPic = SiliCompressor.with(MainActivity.context).compress(pathOfPic,false);
                    super.onActivityResult(requestCode, resultCode, data);
                }catch (Exception ee)
                {
                    compressionOk=false;
                }
                if (pathOfPic != null) {
                    attachment.setVisibility(View.GONE);
                    upload_message_ll.setVisibility(View.VISIBLE);
                }

            }

            if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
                // The camera result carries no path, so the file created in openCamera is used;
                // compress gets true here and false for the gallery.
                pathOfPic = photoFile.getAbsolutePath();
                try {
                    pathOfPic =SiliCompressor.with(MainActivity.context).compress(pathOfPic,true);
                    super.onActivityResult(requestCode, resultCode, data);
                }catch (Exception ee)
                {
                    compressionOk=false;
                }
                if (pathOfPic != null) {
                    attachment.setVisibility(View.GONE);
                    upload_message_ll.setVisibility(View.VISIBLE);
                }

            }


        }


        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds one row to mList and adds purchasePrice to total; purchasePrice must parse with
     * Integer.valueOf. A value such as "12.5" or null throws before addView, so that row is
     * skipped, total is unchanged and the exception is only printed.
     */
    private void addMoreRequest(String skuCode, String quantity, String dealerPrice, String purchasePrice,String category_name) {
        try {
            LayoutInflater inflater = ((AppCompatActivity)MainActivity.context).getLayoutInflater();
            // The row is inflated with a null parent and gets its layout params when mList.addView
            // attaches it.
            LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.order_list_item2, null);

            TextView mPurchaseItemId = itemView.findViewById(R.id.purchase_item_id);
            TextView mPurchaseItemQty = itemView.findViewById(R.id.purchase_item_qty);
            TextView mPurchaseItemPrice = itemView.findViewById(R.id.purchase_item_price);
            ImageView mPurchaseItemDelete = itemView.findViewById(R.id.purchase_item_delete);
            TextView category = itemView.findViewById(R.id.category_name);
            itemView.setWeightSum(1);
            mPurchaseItemId.setText(skuCode);
            mPurchaseItemQty.setText(quantity);
            mPurchaseItemPrice.setText(dealerPrice);
            category.setText(category_name);

            total+=Integer.valueOf(purchasePrice);
            mList.addView(itemView);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
