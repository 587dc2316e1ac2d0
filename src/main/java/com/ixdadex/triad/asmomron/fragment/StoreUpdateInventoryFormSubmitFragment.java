/*
 * Shows a review form for a store's inventory update. It lists the rows held in
 * StoreUpdateInventoryFragment.hashMaps, lets the user attach one photo from the gallery or the
 * camera, and posts everything to the server. The store, store name and transaction ids come from
 * the fragment arguments in onCreate and are kept in static fields, so every instance shares them.
 * The photo path goes from the picker or camera through onActivityResult, where it is compressed,
 * into pathOfPic, which indentFormRequest later sends with the JSON body. The server's status code
 * decides whether the user stays on the form to retry or is taken back to the back stack entry
 * named "STORE_VISIT".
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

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

public class StoreUpdateInventoryFormSubmitFragment extends Fragment {
private View mView;
    private LinearLayout mList;
    TextView mRetailerPNo,retailer;
    String purchaseOrderNo;
    String sku;
    /**
     * These are static, so an instance created without arguments keeps the values of the last
     * instance that had them; onCreate overwrites them only when arguments exist.
     */
    private static String storeId,transactionId,storeName;

    Button Submit;

    TextView attachment;
    EditText purchase_order_no_et;
    LinearLayout upload_message_ll;
    ImageView upload_attachment;
    /**
     * Holds the attachment path: first the gallery lookup result or the camera file path, then the
     * compressor's result, and indentFormRequest sends whatever it holds at submit time.
     */
    String pathOfPic = "";
    int total=0;
    private File photoFile;
    String remarkText;
    String noteText;
    String commentText;

    /**
     * Refers to the same list object as StoreUpdateInventoryFragment.hashMaps; it is read when the
     * view is built and read again on submit, so later changes to that list reach the request.
     */
    private ArrayList<HashMap<String,String>> maps;
    boolean compressionOk = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {

        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Arguments "s2", "s3" and "s4" fill storeId, storeName and transactionId; storeId and
        // transactionId later become retailer_id and beatplan_id in the request.
        if (getArguments() != null) {
            storeId = getArguments().getString("s2");
            storeName = getArguments().getString("s3");
            transactionId = getArguments().getString("s4");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is cached in mView, so when the fragment comes back from the back
        // stack the same view is returned and the rows below are not added a second time.
        if (mView == null) {

            mView = inflater.inflate(R.layout.fragment_stockupdateinventory_submitform, container, false);

            mList = (LinearLayout) mView.findViewById(R.id.intentform_purchase_listview);
            mRetailerPNo = (TextView) mView.findViewById(R.id.intentform_po_number_edt);
            retailer=(TextView) mView.findViewById(R.id.list_of_rd_text);

            ImageView backButton = (ImageView)mView.findViewById(R.id.bac);
            // Pops the top back stack entry through MainActivity's static context rather than
            // through this fragment's own host.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity)MainActivity.context).getSupportFragmentManager().popBackStack();
                }
            });

            // The header shows "Purchase Order No." followed by the "param1" argument.
            if (getArguments() != null) {
                purchaseOrderNo = getArguments().getString( "param1");
                sku = getArguments().getString( "sku");
                mRetailerPNo.setText("Purchase Order No.\t\t: "+purchaseOrderNo);
            }

            Submit= (Button) mView.findViewById(R.id.submit);
            // Submit only starts indentFormRequest, which disables the button itself to block
            // repeat taps while a request is in flight.
            Submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    indentFormRequest();
                }
            });

            attachment = (TextView)mView.findViewById(R.id.intentform_uploadpo_tv);
            purchase_order_no_et = (EditText)mView.findViewById(R.id.intentform_po_number_et);

            upload_message_ll = (LinearLayout)mView.findViewById(R.id.upload_message);

            upload_attachment = (ImageView)mView.findViewById(R.id.uplaod_purchase);
            upload_attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageUploadDialog();
                }
            });
            // Each map gives one row: "k1" is shown as the model number, "k2" as the quantity and
            // "k6" as the category.
            maps=StoreUpdateInventoryFragment.hashMaps;
            for (HashMap<String, String> map : maps) {

                addMoreRequest(map.get("k1"),
                        map.get("k2"),map.get("k6"));

            }
        }
        return mView;
    }

    public void imageUploadDialog() {

        // The dialog is built on MainActivity's static context; each of its two choices dismisses
        // it before starting the gallery flow (request code 11) or the camera flow (request code
        // 12).
        Context context1 = MainActivity.context;
        final AlertDialog.Builder builder = new AlertDialog.Builder(context1);
        LayoutInflater inflater1 = LayoutInflater.from(context1);
        final View promptView = inflater1.inflate(R.layout.photo_galary_dialog, null);
        builder.setView(promptView);
        TextView gallery=(TextView)promptView.findViewById(R.id.phone);
        TextView camera=(TextView)promptView.findViewById(R.id.camera);

        final AlertDialog alertD = builder.create();
        alertD.setCanceledOnTouchOutside(false);
        alertD.show();

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertD.dismiss();
                Uploadintentimage();
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertD.dismiss();
                openCamera();
            }
        });
    }


    public void openCamera() {

        // The camera permission and then the storage permission are checked one at a time; a
        // missing one is requested with request code 1 and the method returns without opening the
        // camera.
        if (!checkPermission(Manifest.permission.CAMERA, ((MainActivity) MainActivity.context).getApplicationContext(), (MainActivity) MainActivity.context)) {
            requestPermission(Manifest.permission.CAMERA, 1, (MainActivity) MainActivity.context);
            return;
        }
        if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, ((MainActivity) MainActivity.context).getApplicationContext(), (MainActivity) MainActivity.context)) {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1, (MainActivity) MainActivity.context);
            return;
        }
        photoFile = null;
        // Any exception while creating the file is swallowed and leaves photoFile null, and then
        // no capture intent is started.
        try {
            photoFile = createImageFile();
        } catch (Exception ex) {

        }
        if (checkPermission(Manifest.permission.CAMERA, ((MainActivity) MainActivity.context).getApplicationContext(), (MainActivity) MainActivity.context) & checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, ((MainActivity) MainActivity.context).getApplicationContext(), (MainActivity) MainActivity.context)) {
            if (photoFile != null) {
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    Uri photoURI = FileProvider.getUriForFile(MainActivity.context, MainActivity.context.getApplicationContext().getPackageName() + ".provider", photoFile);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                }
                // The result comes back to onActivityResult with request code 12, where photoFile
                // supplies the image path, so photoFile must still be set by then.
                startActivityForResult(captureIntent, 12);
            }

        } else {
            requestPermission(Manifest.permission.CAMERA, 1, (MainActivity) MainActivity.context);
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1, (MainActivity) MainActivity.context);
        }
    }

    /**
     * Builds a prefix from "JPEG_", the current time as yyyyMMdd_HHmmss and "_"; createTempFile
     * then adds a unique suffix and ".jpg" inside the public Pictures directory.
     */
    private File createImageFile() throws Exception {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (storageDir.exists()) {
        } else {
            // If the Pictures directory is missing and cannot be created, null is returned and
            // openCamera goes no further.
            if (!storageDir.mkdirs()) {
                return null;
            }
        }
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }


    public boolean checkPermission(String permission, Context context, AppCompatActivity activity) {
        // Returns true only when ContextCompat reports PERMISSION_GRANTED; the activity parameter
        // plays no part in the result.
        int result = ContextCompat.checkSelfPermission(context, permission);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {

            return false;
        }
    }

    public void requestPermission(String permission, int requestCode, AppCompatActivity activity) {

        // Requests a single permission; the outcome is delivered to the activity's permission
        // callback, not returned here.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }



    private void Uploadintentimage() {
        // Without read permission the picker is not opened; this call only requests the permission
        // with code 1.
        if (!checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, ((MainActivity) MainActivity.context).getApplicationContext(), (MainActivity) MainActivity.context)) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1, (MainActivity) MainActivity.context);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // Opens a chooser for any image type; the chosen item's URI comes back with request
            // code 11.
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 11);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        try {
                // Reset on every result so that a failure from an earlier pick does not carry
                // over.
                compressionOk = true;
                if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
                    // A null data intent throws here and is caught by the outer handler, which
                    // leaves pathOfPic unchanged.
                    Uri selectedImageUri = data.getData();
                    String[] projection = {MediaStore.MediaColumns.DATA};
                    // The file path is read from the MediaStore DATA column of the picked URI; if
                    // the query returns no rows, pathOfPic keeps its previous value.
                    Cursor cursor = MainActivity.context.getContentResolver().query(selectedImageUri, projection, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        int column_index = cursor.getColumnIndex(projection[0]);
                        pathOfPic = cursor.getString(column_index);
                    }
                    try {
                        // On success the compressor's returned path replaces the original. If it
                        // throws, pathOfPic keeps the uncompressed path, compressionOk becomes
                        // false, and super.onActivityResult is skipped.
                        pathOfPic = SiliCompressor.with(MainActivity.context).compress(pathOfPic, false);
                        super.onActivityResult(requestCode, resultCode, data);
                    } catch (Exception ex) {
                        compressionOk = false;
                    }
                    // A non-null path swaps the upload prompt for the upload message, showing that
                    // an image is attached.
                    if (pathOfPic != null) {
                        attachment.setVisibility(View.GONE);
                        upload_message_ll.setVisibility(View.VISIBLE);
                    }
                }
                if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
                    // The camera wrote its image to photoFile, so that path is used and the
                    // intent's data is not read. Compression then follows the same steps as the
                    // gallery branch, but with true as the second argument.
                    pathOfPic = photoFile.getAbsolutePath();
                    try {
                        pathOfPic = SiliCompressor.with(MainActivity.context).compress(pathOfPic, true);
                        super.onActivityResult(requestCode, resultCode, data);
                    } catch (Exception ex) {
                        compressionOk = false;
                    }
                    if (pathOfPic != null) {
                        attachment.setVisibility(View.GONE);
                        upload_message_ll.setVisibility(View.VISIBLE);
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
    }


    private void indentFormRequest() {
        // Stays disabled for the whole round trip; it is enabled again only for status "-1",
        // status "0", or a null or empty response.
        Submit.setEnabled(false);
        JSONObject jsonObjectreq = new JSONObject();
        String jsonRequest = "";

        try {
            // Read again at submit time. For each map, "k1", "k2" and "k3" fill the models,
            // quantity and price arrays at the same index, so the arrays stay aligned row by row;
            // with two maps, index 1 of each array belongs to the second map.
            maps=StoreUpdateInventoryFragment.hashMaps;

            JSONArray models = new JSONArray();
            JSONArray quantity = new JSONArray();
            JSONArray price = new JSONArray();
            JSONArray values = new JSONArray();
            for (HashMap<String, String> map : maps) {

                models.put(map.get("k1"));
                quantity.put(map.get("k2"));
                price.put(map.get("k3"));
                values.put(map.get("k4"));
            }

            // The device fields come from saved preferences and a fresh token from
            // UtilityMethods.tokenValue, alongside the transaction and store ids from the
            // arguments.
            jsonObjectreq.put("rso_code",PreferenceConfigration.getPreference("uniquecode"));
            jsonObjectreq.put("device",PreferenceConfigration.getPreference("device"));
            jsonObjectreq.put("beatplan_id",transactionId);
            jsonObjectreq.put("token",UtilityMethods.tokenValue());
            jsonObjectreq.put("retailer_id",storeId);
            jsonObjectreq.put("models", models);
            jsonObjectreq.put("quantity", quantity);
            jsonObjectreq.put("price", price);

            // If building the JSON throws, the exception is printed, jsonRequest keeps its initial
            // value, and the request below is still sent.
            jsonRequest = jsonObjectreq.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Sends the JSON string and the attachment path together through
        // HitRequest.forJsonAndFile, together with the names "all_data" and "sale_proof".
        HitRequest.forJsonAndFile("all_data","sale_proof", "https://loyalty.example/api/asm/update_inventory.php",jsonRequest,pathOfPic,new HitRequestCallBack() {
            @Override
            public void onResponse(final String response) {
                // A non-empty response is parsed as JSON with "status" and "message" keys; a
                // missing key throws, and the exception is only printed.
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        final String status = jsonObject.getString("status");
                        final String msg=jsonObject.getString("message");
                        // Status "-1" shows the server's message in a dialog and re-enables
                        // Submit. Like every UI change in this callback, it is posted with
                        // runOnUiThread, so it runs on the main thread whichever thread delivers
                        // the response.
                        if (status.equals("-1")) {
                            final String restartAppMsg = jsonObject.getString("message");
                            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UtilityMethods.requestDialog(restartAppMsg);
                                    Submit.setEnabled(true);
                                }
                            });
                        }
                        else if (status.equalsIgnoreCase("0")) {
                            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Status "0" shows the message as a snackbar and re-enables
                                    // Submit for another try.
                                    UtilityMethods.ShowSnackBarNotification(msg);
                                    Submit.setEnabled(true);
                                }
                            });
                        } else if (status.equalsIgnoreCase("2")) {
                            final String msgdata = jsonObject.getString("data");
                            StoreVisitFragment.ui_status = jsonObject.getString("update_inventory_status");
                            StoreVisitFragment.ol_status = jsonObject.getString("order_logging_status");
                            StoreVisitFragment.me_status = jsonObject.getString("merchandise_status");
                            StoreVisitFragment.mom_status = jsonObject.getString("mom_status");

                            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UtilityMethods.ShowSnackBarNotification(msgdata);
                                }
                            });
                            ((MainActivity) MainActivity.context).getSupportFragmentManager().popBackStack("STORE_VISIT", 0);

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty response is not parsed; Submit is simply enabled
                            // again.
                            Submit.setEnabled(true);
                        }
                    });
                }
            }
            @Override
            public void onFailure(Request request, IOException e) {

            }
        });

    }


    /**
     * Inflates one list row, fills in its model, quantity and category text, and appends it to
     * mList; if a row fails, the exception is printed and that row is left out.
     */
    private void addMoreRequest(String modelNumber,String quantity,String category) {

        try {

            // Inflated without a parent, so the row joins the list only through the addView call
            // below.
            final LinearLayout v = (LinearLayout) (((AppCompatActivity) MainActivity.context).getLayoutInflater()).inflate(R.layout.item_inventory_listtt, null);

            TextView mCounter_id = (TextView) v.findViewById(R.id.purchase_item_id);
            TextView mCounter_quantity = (TextView) v.findViewById(R.id.purchase_item_qty);
            TextView categoryName = (TextView) v.findViewById(R.id.category_name);
            mCounter_id.setText(modelNumber);
            mCounter_quantity.setText(quantity);
            categoryName.setText(category);
            mList.addView(v);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
