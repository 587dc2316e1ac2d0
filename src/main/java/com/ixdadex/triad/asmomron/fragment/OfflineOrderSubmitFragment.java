/*
 * Shows the review screen for an offline order built earlier, lets the user choose a supplier and
 * attach a photo, and submits the order as JSON plus a file. onCreate reads store and scheme
 * values from the arguments, and onCreateView builds the view once, fills the two supplier lists
 * from MainActivity.distriList and MainActivity.adList, and draws one row per map in
 * OfflineOrderCreateFragment.hashMaps. onActivityResult stores the chosen picture's path in
 * pathOfPic after a gallery pick (code 11) or a camera capture (code 12). indentFormRequest reads
 * the same shared hashMaps again, builds the JSON, and passes it with pathOfPic to
 * HitRequest.forJsonAndFile.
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
 * The order lines are not passed in the arguments: both the row list and the submitted arrays read
 * the static OfflineOrderCreateFragment.hashMaps, so that list must still hold the order when this
 * view is built and when Submit is pressed.
 */
public class OfflineOrderSubmitFragment extends Fragment {

    /**
     * Static lists shared by every instance and cleared each time a view is built; index 0 holds a
     * placeholder, so spinner position p maps to entry p - 1 of MainActivity.distriList or
     * MainActivity.adList.
     */
    public static ArrayList<String> listDistri = new ArrayList<>();
    public static ArrayList<String> listAD = new ArrayList<>();
    private LinearLayout mList;
    private View mView;
    TextView mRetailerPNo, mRetailerPValue;
    /**
     * These are static, so a newer instance's onCreate overwrites the values seen by an older
     * instance still on the back stack.
     */
    private static String transactionId;
    private static String storeId;
    private static String storeName;
    private FrameLayout loaderLayout;
    private CircularProgressView loader;
    /**
     * Holds a reference to OfflineOrderCreateFragment.hashMaps itself, not a copy, so changes made
     * there show up here.
     */
    private ArrayList<HashMap<String, String>> maps;
    Button Submit;
    TextView scheme_idd;
    EditText purchase_order_no_et;
    String purchaseOrderNo;
    String sku;
    private File photoFile;
    /**
     * Stays empty until onActivityResult sets it, and is passed unchanged as the file path for the
     * upload, so an order can be sent with no picture.
     */
    String pathOfPic = "";
    ImageView upload_attachment;
    LinearLayout upload_message_ll;
    ArrayAdapter<String> arrayAdapter;
    Spinner spinnerList;
    TextView retailer;
    /**
     * The default matches the dv label, but this code sets no spinner adapter until dv or av is
     * tapped. Until then the selected position is -1 and Submit only shows the toast.
     */
    String supplierType = "Distributor";
    TextView dv, av;

    public OfflineOrderSubmitFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Keys s2 and s3 carry the store id and name; the scheme and slab keys are optional, and a
        // missing key leaves the field at whatever getString returns for it.
        if(getArguments()!=null){
            storeId=getArguments().getString("s2");
            storeName=getArguments().getString("s3");
            scheme_id=getArguments().getString("scheme_id");
            scheme_name=getArguments().getString("scheme_name");
            slab=getArguments().getString("slab");
            slab_id=getArguments().getString("slab_id");
        }
    }
    /**
     * Running sum of the integer k4 values. addMoreRequest adds to it once per row, and since rows
     * are drawn only once per view it is never reset.
     */
    int total=0;
    /**
     * Set to false when compression throws in onActivityResult, and reset to true at the start of
     * each result.
     */
    boolean compressionOk=true;
    /**
     * Field initializers run while the fragment is constructed, before onCreate, so the values
     * read from the arguments there are not overwritten by these empty strings.
     */
    String scheme_id="";
    String scheme_name="";
    String slab="";
    String slab_id="";
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is cached in mView. Coming back from the back stack reuses it, which keeps rows
        // from being added twice and total from being counted twice.
        if(mView==null){
            // Inflate the layout for this fragment
            mView= inflater.inflate(R.layout.fragment_offline_order_submit, container, false);
            mList = (LinearLayout) mView.findViewById(R.id.intentform_purchase_listview);
            mRetailerPNo = (TextView) mView.findViewById(R.id.intentform_po_number_edt);
            mRetailerPValue = (TextView) mView.findViewById(R.id.intentform_po_value_edt);
            retailer = (TextView) mView.findViewById(R.id.list_of_rd_text);
            spinnerList = (Spinner) mView.findViewById(R.id.spinner_list2);
            loaderLayout = (FrameLayout)mView.findViewById(R.id.loader_layout);
            loader = (CircularProgressView)mView.findViewById(R.id.progress_view);
            dv = (TextView) mView.findViewById(R.id.dv);
            av = (TextView) mView.findViewById(R.id.av);
            listDistri.clear();
            listAD.clear();
            // The placeholder is added only on the first pass, so an empty distriList leaves
            // listDistri empty with no placeholder. With two distributors A and B the list is
            // [Select Distributor, A, B], and spinner position 2 selects distriList index 1.
            for (int p = 0; p < MainActivity.distriList.size(); p++) {
                if (p == 0)
                    listDistri.add("Select Distributor");
                listDistri.add(MainActivity.distriList.get(p).get("distributor_name"));
            }
            // Same layout for AD entries: the placeholder first, then each ad_name in
            // MainActivity.adList order.
            for (int p = 0; p < MainActivity.adList.size(); p++) {
                if (p == 0)
                    listAD.add("Select AD");
                listAD.add(MainActivity.adList.get(p).get("ad_name"));
            }
            spinnerList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Tapping dv marks it selected with inverted colours and loads the distributor list. A
            // new adapter resets the spinner to position 0, the placeholder, so the user must pick
            // again after switching.
            dv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dv.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.black));
                    dv.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.white));
                    av.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.white));
                    av.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.black));
                    supplierType = "Distributor";
                    arrayAdapter = new ArrayAdapter<>(MainActivity.context, R.layout.spinner_basic_item, listDistri);
                    spinnerList.setAdapter(arrayAdapter);

                }

            });
            // Mirror of the dv handler. supplierType becomes AD, which makes indentFormRequest
            // read from MainActivity.adList instead of distriList.
            av.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    av.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.black));
                    av.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.white));
                    dv.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.white));
                    dv.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.black));
                    supplierType = "AD";
                    arrayAdapter = new ArrayAdapter<>(MainActivity.context, R.layout.spinner_basic_item, listAD);
                    spinnerList.setAdapter(arrayAdapter);
                }

            });

            ((ImageView) mView.findViewById(R.id.bac)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) MainActivity.context).getSupportFragmentManager().popBackStack();
                }
            });
            // param1 is shown only as the purchase order number. sku is kept and sent as the sku
            // field of the request.
            if(getArguments()!=null){
                purchaseOrderNo = getArguments().getString("param1");
                sku = getArguments().getString("sku");
                mRetailerPNo.setText("Purchase Order No.\t\t: "+purchaseOrderNo);
            }

            scheme_idd = (TextView) mView.findViewById(R.id.scheme_id);
            // When a scheme_id was supplied the label shows the scheme name with the slab in
            // brackets; otherwise the order is labelled as regular.
            if (!scheme_id.isEmpty())
                scheme_idd.setText(scheme_name + "\n" + "(" + slab + ")");
            else
               scheme_idd.setText(("Regular order"));
            Submit = (Button) mView.findViewById(R.id.submit);
            Submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position 0 is the placeholder and -1 means no adapter yet, so only a real
                    // supplier choice reaches indentFormRequest.
                    if (spinnerList.getSelectedItemPosition() > 0)
                        indentFormRequest();
                    else
                        Toast.makeText(MainActivity.context, "Select Supplier", Toast.LENGTH_LONG).show();
                }
            });
            attachment = (TextView) mView.findViewById(R.id.intentform_uploadpo_tv);
            purchase_order_no_et = (EditText) mView.findViewById(R.id.intentform_po_number_et);
            upload_message_ll = (LinearLayout) mView.findViewById(R.id.upload_message);
            upload_attachment = (ImageView) mView.findViewById(R.id.uplaod_purchase);
            upload_attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageUploadDialog();
                }
            });
            // Each map gives k1 as the SKU code, k2 as the quantity, k7 as the price shown, k4 as
            // the value added to total, and k6 as the category.
            maps = OfflineOrderCreateFragment.hashMaps;
            for (HashMap<String, String> map : maps)
                addMoreRequest(map.get("k1"), map.get("k2"), map.get("k7"), map.get("k4"), map.get("k6"));
            // Set after every row is added, so it shows the sum of all k4 values that parsed as
            // integers.
            mRetailerPValue.setText("Purchased value  :  "+ String.valueOf(total));
        }

        return mView;

    }
    /**
     * Offers gallery (phone) or camera. Each choice dismisses the dialog before starting its flow,
     * and tapping outside does not close it.
     */
    public void imageUploadDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder((MainActivity) MainActivity.context);

        final LayoutInflater inflater = LayoutInflater.from((MainActivity) MainActivity.context);
        View v = inflater.inflate(R.layout.photo_galary_dialog, null);
        builder.setView(v);
        final TextView phone = (TextView)v.findViewById(R.id.phone);
        final TextView camera = (TextView)v.findViewById(R.id.camera);
        final AlertDialog  alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.show();

        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                Uploadintentimage();

            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                openCamera();

            }
        });
    }
    /**
     * Asks for at most one missing permission per tap, camera first and then write storage, and
     * does not retry after a grant, so the user taps camera again. Only when both are granted does
     * it create the target file and launch the capture.
     */
    public void openCamera(){
        if(!checkPermission(Manifest.permission.CAMERA, ((MainActivity) MainActivity.context).getApplicationContext(), (MainActivity) MainActivity.context)){
            // Requesting the permission
            requestPermission(Manifest.permission.CAMERA , 1, (MainActivity) MainActivity.context);
        }
        else if(!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, ((MainActivity) MainActivity.context).getApplicationContext(), (MainActivity) MainActivity.context)){
            // Requesting the permission
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE , 1, (MainActivity) MainActivity.context);
        }
        else
        {
            // Cleared first so that a failed createImageFile, whose exception is swallowed, leaves
            // null and the capture intent is not started.
            photoFile=null;
            try {
                photoFile = createImageFile();
                // Continue only if the File was successfully created
            } catch (Exception ex) {
            }
            // The single & evaluates both checks. The capture starts only if both permissions are
            // granted and a file exists.
            if(checkPermission(Manifest.permission.CAMERA, ((MainActivity) MainActivity.context).getApplicationContext(), (MainActivity) MainActivity.context)&checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, ((MainActivity) MainActivity.context).getApplicationContext(), (MainActivity) MainActivity.context)){
                if(photoFile!=null) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // From Android N a file URI in an intent throws FileUriExposedException, so a
                    // FileProvider content URI with authority packageName + ".provider" is used
                    // and the camera app is given read access to it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                                MainActivity.context,
                                MainActivity.context.getApplicationContext()
                                        .getPackageName() + ".provider", photoFile));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    }
                    // Started from the fragment, so the result comes back to this fragment's
                    // onActivityResult under code 12.
                    startActivityForResult(intent, 12);
                }
            }
            else
            {
                requestPermission(Manifest.permission.CAMERA , 1, (MainActivity) MainActivity.context);
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE , 1, (MainActivity) MainActivity.context);
            }
        }
    }
    /**
     * Creates an empty JPEG file in the shared Pictures directory for the camera to write into. It
     * returns null if the directory is missing and cannot be created.
     */
    private File createImageFile() throws Exception {
        // The timestamp has the form yyyyMMdd_HHmmss. createTempFile adds random digits after the
        // prefix, so two captures in the same second still get different names.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()); // set image name
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists())                        // if storage directory is not exists
            if (!storageDir.mkdirs())                // then create the directory as per storageDir path
                return null;
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // With EXTRA_OUTPUT set, the result intent carries no path, so the code-12 handler takes
        // this file's path once a picture was taken.
        return image;
    }
    /**
     * True only when the permission is already granted; the check uses the context argument alone.
     */
    public boolean checkPermission(String permission, Context context, AppCompatActivity activity){
        return ContextCompat.checkSelfPermission(context, permission)== PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Shows the system prompt for one permission under request code 1. The answer goes to the
     * activity passed in, and this class starts no follow-up when it is granted.
     */
    public void requestPermission(String permission, int permCode, AppCompatActivity activity){
        ActivityCompat.requestPermissions(activity, new String[]{permission}, permCode);
    }
    /**
     * With read-storage access it opens an image chooser under request code 11. Without it, it
     * only asks for the permission, so the user must choose the gallery again.
     */
    private void Uploadintentimage() {
        if(checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, ((MainActivity) MainActivity.context).getApplicationContext(), (MainActivity) MainActivity.context)){
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 11);
        }
        else{
            // Requesting the permission
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE , 1, (MainActivity) MainActivity.context);
        }

    }
    /**
     * Disables and hides Submit and shows the loader before building anything, so a second tap
     * cannot send the order twice. Every handled response path below undoes this.
     */
    private void indentFormRequest() {
        Submit.setEnabled(false);
        loaderLayout.setVisibility(View.VISIBLE);
        Submit.setVisibility(View.GONE);
        loader.startAnimation();

        JSONArray models = null;
        JSONArray quantities = null;
        JSONArray prices = null;
        JSONArray values = null;
        JSONArray priceRemarks =null;
        JSONObject json=new JSONObject();
        String data="";
        try{
            // Re-reads the shared list at submit time, so the arrays reflect hashMaps as it is
            // now, not as it was when the rows were drawn.
            maps = OfflineOrderCreateFragment.hashMaps;
            models= new JSONArray();
            quantities= new JSONArray();
            prices=new JSONArray();
            values=new JSONArray();
            priceRemarks=new JSONArray();
            // The five arrays are filled in the same loop, so index i of each one describes the
            // same order line.
            for (HashMap<String, String> map : maps) {

                models.put(map.get("k1"));
                quantities.put(map.get("k2"));
                prices.put(map.get("k3"));
                values.put(map.get("k4"));
                // price_remarks takes k7, the same value addMoreRequest shows in the price column,
                // while the price array takes k3.
                priceRemarks.put(map.get("k7"));
            }
            // Identity and date fields come from stored preferences. date and po_date both take
            // the same Today_Date value.
            json.put("rso_code", PreferenceConfigration.getPreference("uniquecode"));
            json.put("device",PreferenceConfigration.getPreference("device"));
            json.put("token",UtilityMethods.tokenValue());
            json.put("sku",sku);
            json.put("date",PreferenceConfigration.getPreference("Today_Date"));
            json.put("po_date",PreferenceConfigration.getPreference("Today_Date"));
            json.put("retailer_id",storeId);
            json.put("models",models);
            json.put("quantity",quantities);
            json.put("price",prices);
            json.put("value",values);
            json.put("price_remarks",priceRemarks);
            json.put("scheme_id",scheme_id);
            json.put("scheme_name",scheme_name);
            json.put("slab_id",slab_id);
            json.put("slab",slab);
            // Both branches write the same distributor_* keys, and po_no tells which list they
            // came from. The index is position - 1 because of the placeholder at position 0.
            if (supplierType.equals("Distributor"))
            {   json.put("po_no", "distributor");
                json.put("distributor_name", MainActivity.distriList.get(spinnerList.getSelectedItemPosition() - 1).get("distributor_name"));
                json.put("distributor_id",MainActivity.distriList.get(spinnerList.getSelectedItemPosition()-1).get("distributor_code") );
                json.put("distributor_email",MainActivity.distriList.get(spinnerList.getSelectedItemPosition()-1).get("email"));
            }
            else if (supplierType.equals("AD"))
            {   json.put("po_no", "ad");
                json.put("distributor_name", MainActivity.adList.get(spinnerList.getSelectedItemPosition() - 1).get("ad_name"));
                json.put("distributor_id", MainActivity.adList.get(spinnerList.getSelectedItemPosition()-1).get("ad_code"));
                json.put("distributor_email", MainActivity.adList.get(spinnerList.getSelectedItemPosition()-1).get("email"));
            }

            // If any step in the try throws, data keeps its empty initial value and the request
            // below is still sent with it.
            data = json.toString();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // Sends the JSON text and pathOfPic, which is empty when no picture was attached, with the
        // names all_data and sale_proof to the order-logging endpoint.
        HitRequest.forJsonAndFile("all_data",
                "sale_proof",
                "https://loyalty-api.example/omronapi/asm/offline_order_logging.php",
                data,
                pathOfPic,
                new HitRequestCallBack() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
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
                    public void onResponse(final String response) {
                        // An empty or null body only restores the Submit button. A body is parsed
                        // as JSON, and its status picks the branch: -1 opens a dialog, 0 shows a
                        // snackbar with message, and 2 shows data and leaves the screen.
                        if(response!=null && !response.isEmpty()) {
                            try {
                                JSONObject jo=new JSONObject(response);
                                // getString throws if status or message is missing, which sends
                                // control to the catch below, where the button is restored.
                                final String status=jo.getString("status");
                                final String msg=jo.getString("message");
                                if(status.equals("-1")) {
                                    final String error=jo.getString("message");
                                    ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            UtilityMethods.requestDialog(error);
                                            Submit.setVisibility(View.VISIBLE);
                                            loader.stopAnimation();
                                            loaderLayout.setVisibility(View.GONE);
                                            Submit.setEnabled(true);
                                        }
                                    });
                                }
                                else if(status.equalsIgnoreCase("0")){
                                    ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            UtilityMethods.ShowSnackBarNotification(msg);
                                            Submit.setVisibility(View.VISIBLE);
                                            loader.stopAnimation();
                                            loaderLayout.setVisibility(View.GONE);
                                            Submit.setEnabled(true);
                                        }
                                    });
                                }
                                else if(status.equalsIgnoreCase("2")){
                                    // On status 2 the text shown comes from the data key, not from
                                    // message.
                                    final String data=jo.getString("data");
                                    ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            UtilityMethods.ShowSnackBarNotification(data);

                                            Submit.setVisibility(View.VISIBLE);
                                            loader.stopAnimation();
                                            loaderLayout.setVisibility(View.GONE);
                                            Submit.setEnabled(true);
                                        }
                                    });
                                    ((MainActivity) MainActivity.context).getSupportFragmentManager().popBackStack("OfflineOrderCreate", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                }

                            } catch (Exception e) {
                                ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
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
                        }
                        else{
                            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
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
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both branches turn a returned picture into a compressed file path in pathOfPic, then
        // switch the upload label to the attached message. Any exception is caught and printed,
        // and pathOfPic keeps what it had.
        try {
            compressionOk = true;
            if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
                // The gallery returns a content URI, and the MediaStore DATA column is queried to
                // turn it into a file path.
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = MainActivity.context.getContentResolver().query(selectedImage, filePath, null, null, null);
                // If the cursor is null or has no rows, pathOfPic keeps its earlier value and that
                // earlier path is the one compressed below.
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    pathOfPic = c.getString(columnIndex);
                }
                if (c != null)
                    c.close();
                try {
                    // compress returns a new path. If it throws, the assignment does not happen
                    // and pathOfPic keeps the uncompressed path, so the upload still has a file.
                    pathOfPic = SiliCompressor.with(MainActivity.context).compress(pathOfPic, false);
                    super.onActivityResult(requestCode, resultCode, data);
                } catch (Exception e) {
                    compressionOk = false;

                }
                // A null path from the compressor leaves the upload prompt visible and hides
                // nothing.
                if (pathOfPic != null) {
                    attachment.setVisibility(View.GONE);
                    upload_message_ll.setVisibility(View.VISIBLE);
                }
            }

            // For code 12, the picture is in the file made by createImageFile.
            if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
                // The camera result carries no path, so the path of the file made in openCamera is
                // read from the photoFile field, which must still be set when this result arrives.
                pathOfPic = photoFile.getAbsolutePath();
                try {
                    //        Only compress image
                    pathOfPic = SiliCompressor.with(MainActivity.context).compress(pathOfPic, true);
                    super.onActivityResult(requestCode, resultCode, data);
                } catch (Exception e) {
                    compressionOk = false;

                }
                if (pathOfPic != null) {
                    attachment.setVisibility(View.GONE);
                    upload_message_ll.setVisibility(View.VISIBLE);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    /**
     * The upload prompt; onActivityResult hides it and shows upload_message_ll once a path is set.
     */
    TextView attachment;
    /**
     * Inflates one read-only row for an order line and adds it to mList. The value argument is
     * parsed with Integer.valueOf and added to total. A null or non-integer value throws before
     * addView, so that row is neither shown nor counted. With values 150 and 250 the total becomes
     * 400.
     */
    private void addMoreRequest(String skuCode, String quantity, String price, String value, String category) {
        try {
            LayoutInflater inflater = ((AppCompatActivity) MainActivity.context).getLayoutInflater();
            LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.order_list_item2, null);

            final TextView purchase_item_id = (TextView) ll.findViewById(R.id.purchase_item_id);
            final TextView purchase_item_qty = (TextView) ll.findViewById(R.id.purchase_item_qty);
            final TextView purchase_item_price = (TextView) ll.findViewById(R.id.purchase_item_price);
            final ImageView purchase_item_delete = (ImageView) ll.findViewById(R.id.purchase_item_delete);
            final TextView purchase_item_category = (TextView) ll.findViewById(R.id.category_name);

            // Sets the row's weight sum to 1, so child weights in the row layout are measured
            // against 1.
            ll.setWeightSum(1);
            purchase_item_id.setText(skuCode);
            purchase_item_qty.setText(quantity);
            purchase_item_price.setText(price);

            purchase_item_category.setText(category);
            total += Integer.valueOf(value);
            mList.addView(ll);
        } catch(Exception e){
            e.printStackTrace();
        }
    }
}
