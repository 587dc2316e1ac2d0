/*
 * Runs a two-page sign-up screen. Page one checks name, mobile, email and password in a fixed
 * order, and the first missing or invalid field shows a toast. When page one passes, gstPan binds
 * the page-two views and the visible page is swapped. Page two takes GST and PAN numbers plus one
 * image for each, picked from the gallery or taken with a camera dialog. openCameraForFlag, set
 * when a label is tapped, decides which label and path receive the result. Submitting page two
 * sends a JSON body through HitRequest, and an approved reply opens MainActivity and finishes this
 * screen.
 */
package com.ixdadex.triad.asmomron.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.cameraview.CameraView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.SiliCompressor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class RegistrationActivity extends AppCompatActivity
{
    /**
     * Page-one fields are bound in onCreate. et_gst, et_pan, tv_gst and tv_pan are bound only in
     * gstPan, so they stay null until page one has passed once.
     */
    EditText et_firstname,et_lastname,et_mobilenumber,et_email,et_password,et_confirmpassword,et_gst,et_pan;
    TextView tv_gst,tv_pan;
    LinearLayout page2;
    RelativeLayout page1;
    /**
     * Starts as "". A label tap sets it to "gst" or "pan". UploadIntentImage, onActivityResult and
     * the camera callback all read it to pick the request code and the target label. Any other
     * value makes UploadIntentImage launch nothing.
     */
    String openCameraForFlag="";
    Button bt_next,bt_next2;
    /**
     * Holds the image path read from the MediaStore DATA column in onActivityResult. After a
     * successful compression it holds the compressed file's path instead.
     */
    String pathOfGst = "";
    String pathOfPan = "";
    /**
     * Set to true once page one passes. apiForRegister reads it to decide whether gst_no and
     * pan_no are added to the request body.
     */
    boolean secondPageFillingOrNot=false;
    /**
     * Written by onActivityResult on every result: true by default, false when compressing the
     * picked image throws.
     */
    boolean compressionOk = true;

    /**
     * mCameraView and mDailog are created in cameraDialog. mCallback then uses them to stop the
     * preview and close the dialog after a picture is saved.
     */
    CameraView mCameraView;
    Dialog mDailog;
    private CircularProgressView loader;
    private FrameLayout loaderLayout;
    /**
     * Holds this activity so callbacks and inner runnables can build toasts and intents and cast
     * back to Activity to call finish.
     */
    private Context mCtx;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or the lookups return null.
        setContentView(R.layout.activity_registration);

        et_firstname=(EditText)findViewById(R.id.et_firstname);
        et_lastname=(EditText)findViewById(R.id.et_lastname);
        et_mobilenumber=(EditText)findViewById(R.id.et_mobilenumber);
        et_email=(EditText)findViewById(R.id.et_email);
        et_password=(EditText)findViewById(R.id.et_password);
        et_confirmpassword=(EditText)findViewById(R.id.et_confirmpassword);
        bt_next=(Button)findViewById(R.id.bt_next);
        bt_next2=(Button)findViewById(R.id.bt_next2);

        page2=(LinearLayout)findViewById(R.id.page2);
        page1=(RelativeLayout) findViewById(R.id.page1);
        loaderLayout = (FrameLayout) findViewById(R.id.loader_layout);
        loader = (CircularProgressView) findViewById(R.id.progress_view);
        // Assigned before any listener can run, because the network callbacks use mCtx for toasts
        // and the MainActivity intent.
        mCtx = this;


        bt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                // The checks nest in order: first name, last name, mobile present, mobile length,
                // email, password, confirm password, match. Only the first failing check shows its
                // toast. The length check counts characters, so a 9-character mobile entry gets
                // the 10-digit toast while a 10-character entry passes.
                if (!et_firstname.getText().toString().isEmpty())
                {
                    if (!et_lastname.getText().toString().isEmpty())
                    {
                        if (!et_mobilenumber.getText().toString().isEmpty())
                        {
                          if(et_mobilenumber.getText().toString().length()==10)
                          {
                              if (!et_email.getText().toString().isEmpty())
                              {
                                  if (!et_password.getText().toString().isEmpty())
                                  {
                                      if (!et_confirmpassword.getText().toString().isEmpty())
                                      {

                                          // String.equals compares exactly and is case-sensitive,
                                          // so "abc" and "ABC" count as a mismatch.
                                          if(et_password.getText().toString().equals(et_confirmpassword.getText().toString()))
                                          {
                                              // Page 1 passed: page 2 is filled next. bt_next2's
                                              // listener dereferences et_gst, tv_gst, et_pan and
                                              // tv_pan, which are bound only in gstPan, so gstPan
                                              // must run before page 2 can be used.
                                              secondPageFillingOrNot = true;
                                              if(secondPageFillingOrNot == true)
                                              {
                                                  // gstPan runs every time page one passes. It rebinds
                                                  // the same views and replaces their click listeners,
                                                  // so repeated passes keep one listener per label.
                                                  gstPan();
                                                  page1.setVisibility(View.GONE);
                                                  page2.setVisibility(View.VISIBLE);
                                              }
                                          }
                                          else
                                          {
                                              Toast.makeText(RegistrationActivity.this, "Password mismatch confirm password", Toast.LENGTH_SHORT).show();
                                          }

                                      } else
                                      {
                                          Toast.makeText(RegistrationActivity.this, "Please enter confirm password",
                                                  Toast.LENGTH_SHORT).show();
                                      }
                                  } else
                                  {
                                      Toast.makeText(RegistrationActivity.this, "Please enter password", Toast.LENGTH_SHORT).show();
                                  }
                              } else
                              {
                                  Toast.makeText(RegistrationActivity.this, "Please enter email id", Toast.LENGTH_SHORT).show();
                              }

                          }
                          else
                          {
                              Toast.makeText(RegistrationActivity.this, "Please provide 10 digit mobile no.", Toast.LENGTH_SHORT).show();
                          }



                        } else
                        {
                            Toast.makeText(RegistrationActivity.this, "Please enter mobile no.", Toast.LENGTH_SHORT).show();
                        }
                    } else
                    {
                        Toast.makeText(RegistrationActivity.this, "Please enter last name", Toast.LENGTH_SHORT).show();
                    }

                    } else
                    {
                        Toast.makeText(RegistrationActivity.this, "Please enter first name", Toast.LENGTH_SHORT).show();
                    }

            }
        });

        // Runs only after page two is visible, so the page-two fields it reads are already bound
        // by gstPan.
        bt_next2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Attachment presence is judged by the label text, which onActivityResult fills
                // with the picked path. When all four checks pass, the registration is sent.
                if (!et_gst.getText().toString().isEmpty()) {
                    // The label text is filled either by a gallery result in onActivityResult or
                    // by a camera shot in mCallback.
                    if (!tv_gst.getText().toString().isEmpty()) {
                        if (!et_pan.getText().toString().isEmpty()) {
                            // This test is inverted compared with the others: an empty PAN label
                            // shows the toast, and a filled one sends the request.
                            if (tv_pan.getText().toString().isEmpty()) {
                                Toast.makeText(RegistrationActivity.this, "Please provide pan attachment", Toast.LENGTH_SHORT).show();
                            } else {
                                apiForRegister();
                            }

                        } else {
                            Toast.makeText(RegistrationActivity.this, "Please provide pan number", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(RegistrationActivity.this, "Please provide gst attachment", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(RegistrationActivity.this, "Please provide gst number", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Shows the loader, builds the JSON body from both pages and passes it to HitRequest. The
     * callback hides the loader and shows a message, or, on an approved status, opens
     * MainActivity.
     */
    private void apiForRegister() {

        // The overlay becomes visible before the body is built. The failure, rejection and
        // parse-error paths in the callback hide it again.
        loaderLayout.setVisibility(View.VISIBLE);
        // bt_next is hidden while the request is running to stop repeat taps. It is shown again
        // when the answer keeps the user on this screen or the request fails.
        bt_next.setVisibility(View.GONE);
        loader.startAnimation();
        // Stays null if building the body throws JSONException. The null check below then returns
        // without sending anything.
        JSONStringer jsonStringer = null;
        try
        {
            // The two bodies differ only in gst_no and pan_no, which are added when page two has
            // been reached. The "uniquecode" value is read from PreferenceConfigration under that
            // same key.
            if (secondPageFillingOrNot == true)
            {
                jsonStringer = new JSONStringer()
                        .object()
                        .key("uniquecode").value(PreferenceConfigration.getPreference("uniquecode"))
                        .key("firstname").value(et_firstname.getText().toString())
                        .key("lastname").value(et_lastname.getText().toString())
                        .key("mobile").value(et_mobilenumber.getText().toString())
                        .key("email").value(et_email.getText().toString())
                        .key("password").value(et_password.getText().toString())
                        .key("confirm_password").value(et_confirmpassword.getText().toString())
                        .key("gst_no").value(et_gst.getText().toString())
                        .key("pan_no").value(et_pan.getText().toString())
                        .key("device").value("device")
                        .endObject();
            } else
                jsonStringer = new JSONStringer()
                        .object()
                        .key("uniquecode").value(PreferenceConfigration.getPreference("uniquecode"))
                        .key("firstname").value(et_firstname.getText().toString())
                        .key("lastname").value(et_lastname.getText().toString())
                        .key("mobile").value(et_mobilenumber.getText().toString())
                        .key("email").value(et_email.getText().toString())
                        .key("password").value(et_password.getText().toString())
                        .key("confirm_password").value(et_confirmpassword.getText().toString())
                        .key("device").value("device")
                        .endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonStringer == null) return;
        // Passes the endpoint and the body string to HitRequest.forJsonOnly. The result arrives
        // either as onFailure with the request and IOException, or as onResponse with the raw
        // response text.
        HitRequest.forJsonOnly("https://portal.example/api/login_asm.php",
                jsonStringer.toString(), new HitRequestCallBack() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // Any exception from posting the runnable is caught and dropped, so a
                        // failure here changes nothing on screen.
                        try {
                            // View changes are posted to the main thread because the callback is
                            // not assumed to run there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loader.stopAnimation();
                                    loaderLayout.setVisibility(View.GONE);
                                    bt_next.setVisibility(View.VISIBLE);
                                }
                            });
                        } catch (Exception ignore) {
                        }
                    }

                    @Override
                    public void onResponse(final String response) {
                        // All parsing below runs inside this main-thread runnable, so the JSON
                        // exceptions caught at the end are raised on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A null or empty body skips parsing and shows only the
                                    // "Server error" toast.
                                    if (response != null && !response.isEmpty()) {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // getString throws if "status" or "message" is missing.
                                        // The catch below then stops the loader and shows bt_next.
                                        final String status = jsonObject.getString("status");
                                        final String msg = jsonObject.getString("message");
                                        // Three statuses are handled. "0" and "-1" both reset the
                                        // loader and show the server's message, and "1" checks
                                        // approval. Any other status string matches no branch and
                                        // changes nothing on screen.
                                        if (status.equals("0")) {
                                            // Activity.runOnUiThread runs the runnable at once
                                            // when the caller is already on the main thread, which
                                            // it is here. The nesting therefore does not defer the
                                            // work.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (loader != null) {
                                                        loader.stopAnimation();
                                                        loaderLayout.setVisibility(View.GONE);
                                                        bt_next.setVisibility(View.VISIBLE);
                                                        Toast.makeText(mCtx, msg, Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        } else if (status.equals("-1")) {
                                            // This reads the same "message" key as msg above, so
                                            // both strings are equal.
                                            final String message = jsonObject.getString("message");
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    loader.stopAnimation();
                                                    loaderLayout.setVisibility(View.GONE);
                                                    bt_next.setVisibility(View.VISIBLE);
                                                    Toast.makeText(mCtx, message, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        } else if (status.equals("1")) {
                                            // getJSONObject throws if "data" is missing or is not
                                            // an object. The catch below then resets the screen
                                            // and shows "Server error".
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            if (data != null && !data.equals("")) {
                                                // Approval is read from this response's data
                                                // "status", ignoring case.
                                                if (data.optString("status").equalsIgnoreCase("Approved")) {
                                                    loader.stopAnimation();
                                                    // Opens MainActivity and then finishes this
                                                    // activity, so the back button does not return to
                                                    // the sign-up form.
                                                    Intent intent = new Intent(mCtx, MainActivity.class);
                                                    startActivity(intent);
                                                    ((Activity) mCtx).finish();
                                                } else {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            loader.stopAnimation();
                                                            loaderLayout.setVisibility(View.GONE);
                                                            bt_next.setVisibility(View.VISIBLE);
                                                            Toast.makeText(mCtx, "User is not Approved by Admin", Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }
                                            } else {
                                                Toast.makeText(mCtx, "No Data Found", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else {
                                        Toast.makeText(mCtx, "Server error", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    // Catches parse failures from any branch above, such as a
                                    // non-JSON body or a missing key. It stops the loader,
                                    // restores bt_next and reports "Server error".
                                    e.printStackTrace();
                                    loader.stopAnimation();
                                    loaderLayout.setVisibility(View.GONE);
                                    bt_next.setVisibility(View.VISIBLE);
                                    Toast.makeText(mCtx, "Server error", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    }
                });
    }

    /**
     * Binds the page-two fields and makes each attachment label open the source chooser. Each
     * listener first sets openCameraForFlag, so the result is routed to the label that was tapped.
     */
    private void gstPan()
    {
        et_gst=(EditText)findViewById(R.id.et_gst);
        et_pan=(EditText)findViewById(R.id.et_pan);
        tv_gst=(TextView)findViewById(R.id.tv_gst);
        tv_pan=(TextView)findViewById(R.id.tv_pan);

        tv_gst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Must be set before selectCameraOrGallery, because the chosen path (gallery or
                // camera) reads the flag when it launches or delivers the image.
                openCameraForFlag="gst";
                selectCameraOrGallery();
            }
        });
        tv_pan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                openCameraForFlag="pan";
                selectCameraOrGallery();
            }
        });
    }

    /**
     * Shows a dialog with a gallery option and a camera option. Each option dismisses the dialog
     * first and then starts its own flow. openCameraForFlag is left unchanged, so the tapped label
     * still decides where the image goes.
     */
    public void selectCameraOrGallery()
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_gallery_camera, null);
        builder.setView(view);

        TextView phone = (TextView) view.findViewById(R.id.phone);
        TextView camera = (TextView) view.findViewById(R.id.camera);

        final AlertDialog alertDialog = builder.create();
        // Touches outside the dialog do not close it, so the user must pick an option or go back.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
                UploadIntentImage();
            }
        });


        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
                cameraDialog();

            }
        });
    }


    /**
     * When READ_EXTERNAL_STORAGE is granted, this opens an image chooser with request code 11 for
     * "gst" or 14 for "pan", and onActivityResult uses those codes to pick the target. Otherwise
     * it only asks for the permission with code 1. The picker is not opened in that pass, so the
     * user has to tap the label again.
     */
    private void UploadIntentImage()
    {
        if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getApplicationContext()))
        {
            Intent pickImage = new Intent(Intent.ACTION_PICK);
            pickImage.setType("image/*");
            if(openCameraForFlag.equals("gst"))
            {
                startActivityForResult(Intent.createChooser(pickImage, "Select Picture"), 11);
            }else if(openCameraForFlag.equals("pan"))
            {
                startActivityForResult(Intent.createChooser(pickImage, "Select Picture"), 14);
            }
        } else
            {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1, this);
        }
    }



    /**
     * Wraps ActivityCompat.requestPermissions for one permission. The system answer comes back
     * asynchronously and does not start the picker or the camera.
     */
    public void requestPermission(String permission, int requestCode, AppCompatActivity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }


    /**
     * Returns true only when the permission is currently granted to the given context.
     */
    public boolean checkPermission(String permission, Context context) {
        int result = ContextCompat.checkSelfPermission(context, permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Handles gallery results. Code 11 fills the GST label and path, and code 14 fills the PAN
     * label and path. Any other code or a non-OK result leaves both untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // compressionOk is reset on every result. It ends up false only when compressing the
        // picked image throws.
        compressionOk = true;
        if (requestCode == 11 && resultCode == RESULT_OK)
        {
            // The picked content URI is queried for its MediaStore DATA column to get a file path
            // that SiliCompressor can read.
            Uri selectedImage = data.getData();
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePath, null, null, null);
            // When the cursor is null or has no rows, pathOfGst keeps its earlier value. That
            // value, possibly "", is what the label then shows.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePath[0]);
                pathOfGst = cursor.getString(columnIndex);
            }
            // The label shows the uncompressed path. pathOfGst is then replaced by the compressed
            // one. If compression throws, compressionOk becomes false and pathOfGst keeps the
            // original path.
            tv_gst.setText(pathOfGst.toString().trim());
            try {
                pathOfGst = SiliCompressor.with(this).compress(pathOfGst, false);
                super.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                compressionOk = false;
            }

        }


        // Same steps as code 11, applied to pathOfPan and tv_pan.
        if (requestCode == 14 && resultCode == RESULT_OK)
        {
            Uri selectedImage = data.getData();
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePath, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePath[0]);
                pathOfPan = cursor.getString(columnIndex);
            }

            tv_pan.setText(pathOfPan.toString().trim());
            try {
                pathOfPan = SiliCompressor.with(this).compress(pathOfPan, false);
                super.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                compressionOk = false;
            }

        }
        // Always reached, so the superclass sees every result, including codes this method does
        // not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }




   /**
    * Shared by getOutputMediaFile, which stores the new file's absolute path, and onPictureTaken,
    * which replaces it with the compressed path shown in the label.
    */
   static String mCurrentPhotoPath;


    /**
     * Receives camera events from mCameraView. Only onPictureTaken does any work: it saves the
     * JPEG bytes, compresses them and fills the label chosen by openCameraForFlag.
     */
    CameraView.Callback mCallback = new CameraView.Callback()
    {
        @Override
        public void onCameraOpened(CameraView cameraView) {
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            // The file write and the compression run inside this runnable on the main thread, and
            // so do the view updates.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // getOutputMediaFile also sets mCurrentPhotoPath. That has to happen before
                    // the compress call below reads it.
                    File photoFile = getOutputMediaFile();
                    if (photoFile == null) {
                        return;
                    }

                    try {
                        // The raw picture bytes are written unchanged to the timestamped file.
                        FileOutputStream fos = new FileOutputStream(photoFile);
                        fos.write(data);
                        fos.close();
                        // The saved file is compressed, and the stored path is replaced with the
                        // compressed file's path.
                        mCurrentPhotoPath = SiliCompressor.with(RegistrationActivity.this).compress(mCurrentPhotoPath, false);
                        // The preview stops and the dialog closes only after a successful save. If
                        // an IOException is thrown above, both stay open and the label is not
                        // filled.
                        mCameraView.stop();
                        mDailog.dismiss();
                        // openCameraForFlag was set when the label was tapped. It decides which
                        // label gets the photo path, as with gallery results.
                        if (openCameraForFlag.equals("gst")) {

                            tv_gst.setText(mCurrentPhotoPath);

                        }else if(openCameraForFlag.equals("pan"))
                        {
                            tv_pan.setText(mCurrentPhotoPath);

                        }


                    } catch (IOException e) {

                    }
                }
            });
        }
    };

    /**
     * Builds the camera dialog, wires the facing switch, the back key and the shutter button, and
     * then checks permissions. The preview starts and the dialog shows only when all three
     * permissions are already granted.
     */
    private void cameraDialog() {


        mDailog = new Dialog(RegistrationActivity.this,
                R.style.DialogOnlyTransparent);

        mDailog.setCanceledOnTouchOutside(false);
        mDailog.setContentView(R.layout.camera_dialog);


        // The view comes from the dialog's own layout, so setContentView on the dialog must run
        // first.
        mCameraView = mDailog.findViewById(R.id.camera);
        mCameraView.setFacing(CameraView.FACING_BACK);
        if (mCameraView != null) {
            mCameraView.addCallback(mCallback);
        }
        ImageView switch_iv;
        switch_iv = (ImageView) mDailog.findViewById(R.id.switch_iv);
        switch_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mCameraView != null) {
                    int facing = mCameraView.getFacing();
                    // Switches between the front and back cameras. Any facing other than front
                    // becomes front, and front becomes back.
                    mCameraView.setFacing(facing == CameraView.FACING_FRONT ?
                            CameraView.FACING_BACK : CameraView.FACING_FRONT);

                }
            }
        });

        // Returns true for every key, so the dialog consumes them all. Only back does anything: it
        // stops the preview and dismisses the dialog.
        mDailog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    mCameraView.stop();
                    dialog.dismiss();

                }
                return true;
            }
        });
        FloatingActionButton fab;
        fab = mDailog.findViewById(R.id.take_picture);

        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The JPEG bytes come back through mCallback.onPictureTaken.
                    mCameraView.takePicture();

                }
            });
        }
        // Only the first missing permission is requested in each call, in the order camera, write
        // storage, read storage. While any one is missing the dialog is not shown, so the user
        // must choose the camera option again after granting it.
        if (!checkPermission(Manifest.permission.CAMERA, this)) {

            requestPermission(Manifest.permission.CAMERA, 11, this);
        } else if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this)) {

            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 121, this);

        } else if (!checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, this)) {

            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 121, this);
        }
        else
            {
            // The preview starts before the dialog appears. The back key and the post-shot path
            // both stop it.
            mCameraView.start();
            mDailog.show();


        }


    }


    // Image Camera Clicked and Save
    private static File getOutputMediaFile() {
        // Files go into a "DemoIsd" folder under the shared public Pictures directory. If that
        // folder is missing and cannot be created, this returns null and the shot is dropped.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "DemoIsd");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("DemoIsd", "failed to create directory");
                return null;
            }
        }

        // The name is "IMG_" plus a yyyyMMdd_HHmmss timestamp plus ".jpg", built from the device's
        // default locale and time zone.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");
        // This static is the handoff to onPictureTaken, which compresses the file at this path
        // after writing to it.
        mCurrentPhotoPath = mediaFile.getAbsolutePath();
        return mediaFile;
    }
}
