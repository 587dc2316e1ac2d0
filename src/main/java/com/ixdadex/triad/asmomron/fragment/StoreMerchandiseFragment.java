/*
 * Runs a store merchandise audit and uploads a photo or a yes/no answer for each merchandise
 * category to a server. The POP/POSM, GSB, Demo Unit and Product Shelf cards each open a
 * full-screen dialog. "No" posts the category at once with remarks "No", while confirm opens the
 * camera, and the result is compressed and posted with remarks "Yes". The two shop contest cards
 * each capture one photo, and both photos are posted together as "Shop Contest" once both exist.
 * The field audit_option_selected is shared state: it picks the file path in createImageFile, the
 * request code in openCamera and the upload flag set on success. When every category flag is set,
 * the fragment pops itself off the back stack.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.interfaces.AddFragmentCallBack;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.SiliCompressor;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requires a host activity that implements AddFragmentCallBack. Most UI and permission calls go
 * through the static MainActivity.context, which must be a MainActivity.
 */
public class StoreMerchandiseFragment extends Fragment {

    /**
     * Cards the user taps to pick an audit category. image1 and image2 are the two shop contest
     * captures.
     */
    CardView questions, gsb, demo, product, counter, image1, image2;
    ImageView bac, image1icon, image2icon;
    private TextView support_audit_counter;
    private ImageView audit_counter_img;

    private View rootView;
    private Dialog dialog;

    private TextView tv_dialog_remarks;
    private Button bt_dialog_cancel, bt_dialog_confirm;

    /**
     * Request code for a single-category photo. onActivityResult compresses it and uploads it with
     * auditRequest.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 101;
    /**
     * Request code for a shop contest photo. onActivityResult stores it and uploads only after
     * both contest photos exist.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE2 = 102;

    /**
     * Path of the latest single-category photo. createImageFile sets it, compression replaces it,
     * and a successful upload clears it to empty.
     */
    private String mCurrentPhotoPath = "";
    private File photoFile;

    /**
     * Paths of the two shop contest photos. Each is set when its camera file is created, even if
     * the capture is later cancelled.
     */
    private String imagePath1 = "";
    private String imagePath2 = "";

    /**
     * Category currently being audited. It stays set after each click and is read later by
     * createImageFile, openCamera and onActivityResult.
     */
    private String audit_option_selected;

    /**
     * Filled from each server response. It is a field so that the posted UI runnable can read
     * message after the callback has returned.
     */
    String status = "", message = "";

    /**
     * Static, so every instance of this fragment shares the store and beat plan ids from the most
     * recent arguments.
     */
    public static String storeId, storeName, transactionId;

    /**
     * Set once the server accepts that category. The fragment closes only when all six flags are
     * true.
     */
    boolean gsbUploaded = false;
    boolean popPosmUploaded = false;
    boolean demoUnitUploaded = false;
    boolean productShelfUploaded = false;

    boolean shopContest1Uploaded = false;
    boolean shopContest2Uploaded = false;

    private AddFragmentCallBack mListener;

    TextView tv_image1, tv_image2;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The view and all listeners are built once and cached in rootView. When the fragment comes
     * back from the back stack, the same view and state are reused and the arguments are not read
     * again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_support_audit, container, false);

            questions = rootView.findViewById(R.id.questions);
            gsb = rootView.findViewById(R.id.gsb);
            counter = rootView.findViewById(R.id.counter);
            product = rootView.findViewById(R.id.product);
            demo = rootView.findViewById(R.id.demo);
            bac = rootView.findViewById(R.id.bac);
            image1icon = rootView.findViewById(R.id.image1icon);
            image2icon = rootView.findViewById(R.id.image2icon);
            image1 = rootView.findViewById(R.id.image1);
            image2 = rootView.findViewById(R.id.image2);
            tv_image1 = rootView.findViewById(R.id.tv_image1);
            tv_image2 = rootView.findViewById(R.id.tv_image2);

            // The back arrow pops the fragment without checking which categories were uploaded.
            bac.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) MainActivity.context).getSupportFragmentManager().popBackStack();
                }
            });

            TextView noUpdate = rootView.findViewById(R.id.no_up);

            // Arguments s2, s3 and s4 carry the retailer id, store name and beat plan id. Without
            // arguments, the static values from an earlier instance remain.
            if (getArguments() != null) {
                storeId = getArguments().getString("s2");
                storeName = getArguments().getString("s3");
                transactionId = getArguments().getString("s4");
            }

            // One dialog is reused for the four yes/no categories. It cannot be cancelled, so only
            // its two buttons move the flow on.
            dialog = new Dialog(MainActivity.context);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.support_audit_dialog_layout2);
            // The dialog fills the screen and its transparent background lets the layout's own
            // background show.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            tv_dialog_remarks = dialog.findViewById(R.id.et_dialog_remarks);
            bt_dialog_cancel = dialog.findViewById(R.id.bt_dialog_cancel_audit);
            bt_dialog_confirm = dialog.findViewById(R.id.bt_dialog_confirm_audit);

            bt_dialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "No" uploads without a photo step, sending whatever mCurrentPhotoPath holds
                    // at that moment (empty at first and after any successful upload). The dialog
                    // is dismissed right away.
                    auditRequest(audit_option_selected, "No");
                    dialog.dismiss();
                }
            });

            bt_dialog_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm leaves the dialog open. It is dismissed in onActivityResult only
                    // after the photo has been compressed and the upload started.
                    openCamera();
                }
            });

            // Each of the four category cards stores its category name, puts that name into the
            // dialog text, and shows the dialog.
            counter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    audit_option_selected = "POP/POSM";
                    tv_dialog_remarks.setText("Acme " + audit_option_selected + " available or not");
                    dialog.show();
                }
            });
            gsb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    audit_option_selected = "GSB";
                    tv_dialog_remarks.setText("Acme " + audit_option_selected + " available or not");
                    dialog.show();
                }
            });
            demo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    audit_option_selected = "Demo Unit";
                    tv_dialog_remarks.setText("Acme " + audit_option_selected + " available or not");
                    dialog.show();
                }
            });
            product.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    audit_option_selected = "Product Shelf";
                    tv_dialog_remarks.setText("Acme " + audit_option_selected + " available or not");
                    dialog.show();
                }
            });
            // The shop contest cards skip the dialog and go straight to the camera. openCamera
            // sends them request code 102 because of the name set here.
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    audit_option_selected = "Shop Contest 1";
                    openCamera();
                }
            });
            image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    audit_option_selected = "Shop Contest 2";
                    openCamera();
                }
            });
        }
        // Returns the cached view, so a second call gives back the same view instead of inflating
        // the layout again.
        return rootView;
    }

    /**
     * Cleared when compressing a captured photo throws. Both upload methods then refuse to send
     * and ask for a new image, and it is reset to true at the start of every camera result.
     */
    boolean compressionOk = true;

    /**
     * Posts one category result together with the file at mCurrentPhotoPath. The parameter shadows
     * the field, so the success switch below uses the category captured when this request was
     * made, not any category picked later.
     */
    private void auditRequest(final String audit_option_selected, final String remarks) {
        if (compressionOk) {
            JSONObject jsonObject = new JSONObject();
            // The rep code and device come from stored preferences, and the token comes from
            // UtilityMethods.
            String uniqueCode = PreferenceConfigration.getPreference("uniquecode");
            String json = "";

            try {
                // If building the JSON throws, json stays empty and the request is still sent with
                // that empty string.
                jsonObject = new JSONObject();

                jsonObject.put("rso_code", uniqueCode);
                jsonObject.put("remarks", remarks);
                jsonObject.put("token", UtilityMethods.tokenValue());
                jsonObject.put("beatplan_id", transactionId);
                jsonObject.put("retailer_id", storeId);
                jsonObject.put("device", PreferenceConfigration.getPreference("device"));
                jsonObject.put("merchandise_category", audit_option_selected);

                json = jsonObject.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The response arrives through HitRequestCallBack. The UI updates inside onResponse
            // are posted with runOnUiThread.
            HitRequest.forJsonAndFile(
                    "all_data",
                    "image",
                    "https://loyalty-api.example/api/asm/beat_merchandise.php",
                    json,
                    mCurrentPhotoPath,
                    new HitRequestCallBack() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            // A transport failure shows a snackbar only. No flag changes and the
                            // path is kept, so the category can be tried again.
                            UtilityMethods.ShowSnackBarNotification("upload_failed");
                        }

                        @Override
                        public void onResponse(String response) {

                            // A null or empty body counts as not submitted and leaves all state
                            // unchanged.
                            if (response != null && !response.isEmpty()) {
                                try {

                                    JSONObject jsonObject1 = new JSONObject(response);
                                    // getString throws if "status" or "message" is missing. The
                                    // catch below then skips the whole switch, so no flag is set
                                    // even for a good upload.
                                    status = jsonObject1.getString("status");
                                    message = jsonObject1.getString("message");
                                    // Status "0" shows the server message. "2" is success. "-1"
                                    // asks for an app restart. Any other status does nothing.
                                    switch (status) {
                                        case "0":
                                            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    UtilityMethods.ShowSnackBarNotification(message);
                                                }
                                            });
                                            break;
                                        case "2":

                                            // On success the text shown comes from "data", not
                                            // "message". "data" is also required, or the
                                            // JSONException skips the rest of this case.
                                            final String msg = jsonObject1.getString("data");

                                            // Marks the store visit screen's static status as "1"
                                            // so that it can reflect this upload.
                                            StoreVisitFragment.me_status = "1";

                                            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    UtilityMethods.ShowSnackBarNotification(msg);
                                                }
                                            });

                                            // The path is cleared so that a later "No" for another
                                            // category does not send this photo again.
                                            mCurrentPhotoPath = "";

                                            // Only the four dialog categories appear here. The
                                            // shop contest flags are set only by
                                            // auditRequest2Images.
                                            switch (audit_option_selected) {
                                                case "GSB":
                                                    gsbUploaded = true;
                                                    break;
                                                case "POP/POSM":
                                                    popPosmUploaded = true;
                                                    break;
                                                case "Demo Unit":
                                                    demoUnitUploaded = true;
                                                    break;
                                                case "Product Shelf":
                                                    productShelfUploaded = true;
                                                    break;
                                            }

                                            // Example: after GSB, POP/POSM, Demo Unit and Product
                                            // Shelf succeed but no contest upload has run, this is
                                            // false and the fragment stays open.
                                            if (gsbUploaded && popPosmUploaded && demoUnitUploaded && productShelfUploaded && shopContest1Uploaded && shopContest2Uploaded)
                                                ((MainActivity) MainActivity.context).getSupportFragmentManager().popBackStack();

                                            break;

                                        case "-1":

                                            final String restartAppMsg = jsonObject1.getString("message");

                                            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Comparing the message with itself holds for any
                                                    // string, so every "-1" response shows the restart
                                                    // dialog with the server's text.
                                                    if (restartAppMsg.equalsIgnoreCase(restartAppMsg))
                                                        requestDialog(restartAppMsg);
                                                }
                                            });

                                            break;

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UtilityMethods.ShowSnackBarNotification("Audit not submitted");
                                    }
                                });
                            }
                        }
                    }
            );
        } else {
            // Shown when the last compression failed. Nothing is sent until a new camera result
            // sets compressionOk back to true.
            Toast.makeText(MainActivity.context, "Take image again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends both shop contest photos in one request under the single category "Shop Contest". It
     * uses the same server handling as auditRequest, except for which flags it sets.
     */
    private void auditRequest2Images() {
        if (compressionOk) {
            JSONObject jsonObject = new JSONObject();
            String uniqueCode = PreferenceConfigration.getPreference("uniquecode");
            String json = "";

            try {
                jsonObject = new JSONObject();

                jsonObject.put("rso_code", uniqueCode);
                // The remark is fixed to "Yes", because this path is reached only after both
                // contest photos were captured.
                jsonObject.put("remarks", "Yes");
                jsonObject.put("token", UtilityMethods.tokenValue());
                jsonObject.put("beatplan_id", transactionId);
                jsonObject.put("retailer_id", storeId);
                jsonObject.put("device", PreferenceConfigration.getPreference("device"));
                jsonObject.put("merchandise_category", "Shop Contest");

                json = jsonObject.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Sends imagePath1 and imagePath2 as two files, each under its own name.
            HitRequest.forJsonAndTwoFiles(
                    "all_data",
                    "image",
                    "image2",
                    "https://loyalty-api.example/api/asm/beat_merchandise.php",
                    json,
                    imagePath1,
                    imagePath2,
                    new HitRequestCallBack() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            UtilityMethods.ShowSnackBarNotification("upload_failed");
                        }

                        @Override
                        public void onResponse(String response) {

                            if (response != null && !response.isEmpty()) {
                                try {

                                    JSONObject jsonObject1 = new JSONObject(response);
                                    status = jsonObject1.getString("status");
                                    message = jsonObject1.getString("message");
                                    switch (status) {
                                        case "0":
                                            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    UtilityMethods.ShowSnackBarNotification(message);
                                                }
                                            });
                                            break;
                                        case "2":

                                            final String msg = jsonObject1.getString("data");

                                            StoreVisitFragment.me_status = "1";

                                            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    UtilityMethods.ShowSnackBarNotification(msg);
                                                }
                                            });

                                            mCurrentPhotoPath = "";
                                            // One successful response marks both contest captures
                                            // as done.
                                            shopContest1Uploaded = true;
                                            shopContest2Uploaded = true;

                                            // Only the four dialog flags are checked, because both
                                            // contest flags were just set to true. Example: if all
                                            // four categories were done before the contest upload,
                                            // the fragment closes here.
                                            if (gsbUploaded && popPosmUploaded && demoUnitUploaded && productShelfUploaded)
                                                ((MainActivity) MainActivity.context).getSupportFragmentManager().popBackStack();

                                            break;

                                        case "-1":

                                            final String restartAppMsg = jsonObject1.getString("message");

                                            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (restartAppMsg.equalsIgnoreCase(restartAppMsg))
                                                        requestDialog(restartAppMsg);
                                                }
                                            });

                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UtilityMethods.ShowSnackBarNotification("Audit not submitted");
                                    }
                                });
                            }
                        }
                    }
            );
        } else {
            Toast.makeText(MainActivity.context, "Take image again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a dialog that cannot be dismissed and whose only action relaunches the app.
     */
    public void requestDialog(String restartMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.context);

        builder.setMessage(restartMessage);

        // Builds the package's launch intent and starts it with FLAG_ACTIVITY_CLEAR_TOP, so the
        // launcher activity comes to the top.
        builder.setPositiveButton("Restart App", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = ((MainActivity) MainActivity.context).getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(((MainActivity) MainActivity.context).getBaseContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * Each missing permission is requested and the method returns. After granting, the user must
     * tap again, and each tap asks for at most one permission.
     */
    public void openCamera() {

        // Reset so that a failed file creation cannot reuse the previous capture's file.
        photoFile = null;

        if (!checkPermission(Manifest.permission.CAMERA, MainActivity.context.getApplicationContext(), (MainActivity) MainActivity.context)) {
            requestPermission(Manifest.permission.CAMERA, 11, (MainActivity) MainActivity.context);
            return;
        }

        if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, MainActivity.context.getApplicationContext(), (MainActivity) MainActivity.context)) {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 11, (MainActivity) MainActivity.context);
            return;
        }

        // createImageFile also records the new path in the field chosen by audit_option_selected,
        // so the result handler knows which file to compress.
        try {
            photoFile = createImageFile();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // With no file (storage folder could not be made, or creation threw), no camera intent is
        // sent and the user gets no message.
        if (photoFile == null) {
            return;
        }

        if (checkPermission(Manifest.permission.CAMERA, MainActivity.context.getApplicationContext(), (MainActivity) MainActivity.context)) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(MainActivity.context, MainActivity.context.getApplicationContext().getPackageName() + ".provider", photoFile));
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            }

            // The request code records whether this capture belongs to a shop contest, and
            // onActivityResult branches on that code.
            if (audit_option_selected.equals("Shop Contest 1") || audit_option_selected.equals("Shop Contest 2"))
                startActivityForResult(cameraIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE2);
            else
                startActivityForResult(cameraIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        } else {
            // This branch requests the camera with code 1, the only code that
            // onRequestPermissionsResult handles.
            requestPermission(Manifest.permission.CAMERA, 1, (MainActivity) MainActivity.context);
        }
    }

    /**
     * A result that is not RESULT_OK, such as a cancelled capture, leaves the paths and the dialog
     * as they are.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        compressionOk = true;

        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            try {

                // The compressor's returned string replaces the stored path, so the upload sends
                // that returned path.
                mCurrentPhotoPath = SiliCompressor.with(MainActivity.context).compress(mCurrentPhotoPath, true);

                auditRequest(audit_option_selected, "Yes");
                // Dismissed only after auditRequest has been called, so the user cannot pick
                // another category while this one is being handled.
                dialog.dismiss();

                Toast.makeText(MainActivity.context, "Uploading...", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // Compression failed, so no request is sent and the dialog stays open.
                // compressionOk stays false, so a "No" tap answers "Take image again" until
                // another camera result arrives.
                compressionOk = false;
            }
        }

        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE2 && resultCode == Activity.RESULT_OK) {

            try {

                // Any contest result other than "Shop Contest 1" is treated as image 2.
                if (audit_option_selected.equals("Shop Contest 1")) {
                    imagePath1 = SiliCompressor.with(MainActivity.context).compress(imagePath1, true);

                    image1icon.setImageResource(R.drawable.green_tick);
                    image1icon.setAlpha(1.0f);
                    tv_image1.setText("Image Taken");
                } else {
                    imagePath2 = SiliCompressor.with(MainActivity.context).compress(imagePath2, true);

                    image2icon.setImageResource(R.drawable.green_tick);
                    image2icon.setAlpha(1.0f);
                    tv_image2.setText("Image Taken");
                }

                // Both a path and the "Image Taken" label are needed, because a cancelled capture
                // still leaves a path. Example: image 1 taken, and the image 2 camera opened then
                // cancelled. imagePath2 is set but tv_image2 is not "Image Taken", so the user is
                // asked for image 2.
                if (imagePath1 == null || imagePath1.isEmpty() || !tv_image1.getText().toString().equals("Image Taken"))
                    Toast.makeText(MainActivity.context, "Upload Image 1...", Toast.LENGTH_SHORT).show();
                else if (imagePath2 == null || imagePath2.isEmpty() || !tv_image2.getText().toString().equals("Image Taken"))
                    Toast.makeText(MainActivity.context, "Upload Image 2...", Toast.LENGTH_SHORT).show();
                else {
                    // Reached only when both contest photos were captured and compressed. Retaking
                    // either photo later uploads both again.
                    auditRequest2Images();
                    Toast.makeText(MainActivity.context, "Uploading...", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                // Because the exception is caught, the label may stay unchanged and no upload
                // starts for this capture.
                compressionOk = false;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not an AddFragmentCallBack fails at attach time with a RuntimeException,
        // not later.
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
        // The listener is dropped on detach so the fragment holds no reference to the old
        // activity.
        mListener = null;
    }

    /**
     * Checks the permission against the given context only. The activity argument does not affect
     * the result.
     */
    public static boolean checkPermission(String permission, Context applicationContext, AppCompatActivity compatActivity) {

        if (ContextCompat.checkSelfPermission(applicationContext, permission)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requests a single permission through the activity. The code passed here is the requestCode
     * that the result callback receives.
     */
    public static void requestPermission(String permission, int permissionCode, AppCompatActivity compatActivity) {
        ActivityCompat.requestPermissions(compatActivity, new String[]{permission}, permissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only code 1 is handled, and only a denial gives feedback. Requests made with code 11
            // in openCamera get no response here.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(MainActivity.context, "Permission Denied", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Creates an empty .jpg in the public Pictures folder for the camera to write into. It returns
     * null if that folder is missing and cannot be created.
     */
    private File createImageFile() throws Exception {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The timestamp gives one-second resolution. createTempFile adds its own unique part, so
        // two captures in the same second still get distinct files.
        String imageFileName = "JPEG_" + timeStamp + "_";

        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        if (!storageDir.exists()) {
            if (!storageDir.mkdirs()) {
                return null;
            }
        }

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Routes the new path by category: the two contest slots each keep their own path, and all
        // other categories share mCurrentPhotoPath.
        switch (audit_option_selected) {
            case "Shop Contest 1":
                imagePath1 = image.getAbsolutePath();
                break;
            case "Shop Contest 2":
                imagePath2 = image.getAbsolutePath();
                break;
            default:
                mCurrentPhotoPath = image.getAbsolutePath();
                break;
        }

        return image;
    }

}
