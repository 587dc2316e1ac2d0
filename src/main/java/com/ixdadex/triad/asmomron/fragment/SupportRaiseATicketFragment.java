/*
 * Lets a user raise a support ticket from a form with a subject spinner, a store name field that
 * autocompletes from MainActivity.storeList, a description box and an optional picture. Tapping
 * the picture opens a two-choice dialog that leads to the gallery or the camera. The activity
 * result stores the picture's path in pathOfPic, runs it through SiliCompressor, and records in
 * compressionOk whether that worked. Submit checks the fields, then submitTicket builds a JSON
 * body, finds the store id by name, and hands the body and pathOfPic to HitRequest. The reply's
 * status decides between a message, an error toast, or leaving the screen. All UI work goes
 * through the static MainActivity.context, used both as context and as the hosting activity.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportRaiseATicketFragment extends Fragment {

    /**
     * Inflated once and kept, so a later onCreateView returns the same view with its listeners and
     * entered text instead of building a new one.
     */
    private View rootView;
    private AddFragmentCallBack mListener;
    private AppCompatSpinner spinner_subject_raise_ticket;
    private AppCompatSpinner spinner_store_tickets;
    private TextView tv_raise_ticket_attachment;
    private EditText et_description_raise_ticket;
    private ImageView raise_ticket_img;
    /**
     * Empty until an activity result sets it; after a successful result it holds the path returned
     * by compression, and submitTicket sends it as the file and adds the "nophoto" marker while it
     * is empty or "null".
     */
    String pathOfPic = "";
    private AppCompatButton button_submit_raise;
    AutoCompleteTextView tv_store;
    /**
     * Target file for the camera, created just before the capture intent starts and read back when
     * result 12 arrives.
     */
    private File photoFile;
    private ArrayList<String> itemList = new ArrayList<>();
    /**
     * Gate checked by submitTicket: true allows sending, false blocks it until a new picture
     * result resets it.
     */
    boolean compressionOk = true;
    public SupportRaiseATicketFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates and wires the views; every later call skips straight to
        // returning the cached rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_support_raise_a_ticket, container, false);
            spinner_subject_raise_ticket = rootView.findViewById(R.id.spinner_subject_raise_ticket);
            spinner_store_tickets = rootView.findViewById(R.id.spinner_store_tickets);
            tv_store = rootView.findViewById(R.id.tv_store);
            ImageView imageView = rootView.findViewById(R.id.bac);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) MainActivity.context).getSupportFragmentManager().popBackStack();
                }
            });

            // Submit rejects position 0 of this spinner, so the first entry of
            // MainActivity.ticketSubject acts as the "nothing chosen" item.
            ArrayAdapter subjectAdapter = new ArrayAdapter(MainActivity.context, R.layout.spinner_basic_item, MainActivity.ticketSubject);
            spinner_subject_raise_ticket.setAdapter(subjectAdapter);

            // Copies shop names in storeList order into a plain array for the adapter; a store map
            // without "shop_name" leaves a null entry.
            String[] storeNames = new String[MainActivity.storeList.size()];
            int i = 0;
            for (HashMap<String, String> store : MainActivity.storeList) {
                storeNames[i] = store.get("shop_name");
                i++;
            }
            ArrayAdapter storeAdapter = new ArrayAdapter<String>(MainActivity.context, android.R.layout.simple_list_item_1, storeNames);
            tv_store.setAdapter(storeAdapter);
            // Suggestions appear after one typed character, and the click listener below shows the
            // list on a plain tap as well.
            tv_store.setThreshold(1);
            tv_store.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_store.showDropDown();
                }
            });
            tv_raise_ticket_attachment = rootView.findViewById(R.id.tv_raise_ticket_attachment);
            raise_ticket_img = rootView.findViewById(R.id.raise_ticket_img);
            et_description_raise_ticket = rootView.findViewById(R.id.et_description_raise_ticket);
            button_submit_raise = rootView.findViewById(R.id.button_submit_raise);

            raise_ticket_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imageUploadDialog();
                }
            });

            button_submit_raise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in the order store, subject, description, and only the first
                    // missing one is reported. The store check only tests for non-empty text, so a
                    // typed name that matches no store still passes and is later sent with an
                    // empty store_id.
                    if (!tv_store.getText().toString().isEmpty()) {

                        if ((spinner_subject_raise_ticket.getSelectedItemPosition() != 0)) {
                            if (!et_description_raise_ticket.getText().toString().equals("")) {
                                submitTicket();
                            } else {
                                Toast.makeText(MainActivity.context, "Please add description", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(MainActivity.context, "Please select subject", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MainActivity.context, "Please select store", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            return rootView;
        }
        return rootView;
    }

    /**
     * Builds the request only while compressionOk is true; otherwise it shows a "Take image again"
     * toast and sends nothing. The "Raising Ticket ..." toast is posted right after the request is
     * handed off, before any reply arrives.
     */
    private void submitTicket() {
        String data = "";
        if (compressionOk) {
            JSONObject jsonObject = new JSONObject();
            try {
                // User code, first name and device come from stored preferences, and the token
                // comes from UtilityMethods.
                jsonObject.put("rso_code", PreferenceConfigration.getPreference("uniquecode"));
                jsonObject.put("ticket_related", spinner_subject_raise_ticket.getSelectedItem().toString());
                String storeId = "";

                // Exact, case-sensitive match of the field text against each shop_name. The first
                // match sets storeId, and setting i to the list size ends the loop. With no match,
                // store_id is sent as an empty string.
                for (int i = 0; i < MainActivity.storeList.size(); i++) {
                    if (tv_store.getText().toString().equals(MainActivity.storeList.get(i).get("shop_name"))) {
                        storeId = MainActivity.storeList.get(i).get("store_id");
                        i = MainActivity.storeList.size();
                    }
                }
                jsonObject.put("store_id", storeId);
                jsonObject.put("store_name", tv_store.getText().toString());
                jsonObject.put("user_type", "rso");
                jsonObject.put("name", PreferenceConfigration.getPreference("fname"));
                jsonObject.put("device", PreferenceConfigration.getPreference("device"));
                jsonObject.put("token", UtilityMethods.tokenValue());
                jsonObject.put("description", et_description_raise_ticket.getText().toString());
                // The "aboutphoto" key is added only when there is no picture; when a path is
                // present the key is left out.
                if (pathOfPic.equals("") || pathOfPic.equals(null) || pathOfPic.equals("null")) {
                    jsonObject.put("aboutphoto", "nophoto");
                }
                // If any put throws, data keeps its empty initial value, and that empty string is
                // what gets sent.
                data = jsonObject.toString();
            } catch (Exception e) {
            }
            // The reply is handled in callbacks, and the toasts and back-stack change are posted
            // through runOnUiThread.
            HitRequest.forJsonAndFile("all_data", "image", "https://tickets.example/api/asm/create_rso_ticket.php", data, pathOfPic, new HitRequestCallBack() {

                @Override
                public void onResponse(final String result) {
                    // A null or empty reply counts as a failed submission and stops before any
                    // JSON parsing.
                    if (result == null || result.isEmpty()) {
                        ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.context, "Error in submission", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }

                    // "status" and "message" are both required. A missing key throws
                    // JSONException, which is only printed, so the user then sees no feedback.
                    // Status "0" shows the message, "2" means success, and any other value not
                    // tested here is ignored.
                    try {
                        JSONObject mainJson = new JSONObject(result);
                        String status = mainJson.getString("status");
                        String message1 = mainJson.getString("message");


                        if (status.equals("0")) {
                            UtilityMethods.ShowSnackBarNotification(message1);
                        } else if (status.equals("-1")) {
                            String restartAppMsg = mainJson.getString("message");
                            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (restartAppMsg.equalsIgnoreCase(restartAppMsg)) {

                                    }
                                }
                            });
                        } else if (status.equals("2")) {

                            // On success the server message is shown and the back stack is popped,
                            // which leaves the form.
                            final String message = mainJson.getString("message");
                            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    try {

                                        UtilityMethods.ShowSnackBarNotification(message);
                                        ((MainActivity) MainActivity.context).
                                                getSupportFragmentManager().
                                                popBackStack();
                                    } catch (Exception ee) {
                                        ee.printStackTrace();
                                    }
                                }
                            });
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }

                // Network-level failure gives the same toast as an empty reply.
                @Override
                public void onFailure(Request request, IOException e) {
                    ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.context, "Error in submission", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });

            ((AppCompatActivity) MainActivity.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainActivity.context, "Raising Ticket ...", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            ((AppCompatActivity) MainActivity.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainActivity.context, "Take image again", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Both options dismiss the dialog before starting their flow, and
     * setCanceledOnTouchOutside(false) means a tap outside does not close it. "phone" leads to the
     * gallery picker and "camera" to openCamera.
     */
    public void imageUploadDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.context);
        View dialogView = LayoutInflater.from(MainActivity.context).inflate(R.layout.photo_galary_dialog, null);
        alertDialogBuilder.setView(dialogView);
        final TextView phone = (TextView) dialogView.findViewById(R.id.phone);
        final TextView camera = (TextView) dialogView.findViewById(R.id.camera);

        final AlertDialog alertDialog = alertDialogBuilder.create();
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
     * Checks the camera permission first and then write storage. A missing permission only
     * triggers a request, and granting it does not resume the capture, so the user has to tap the
     * option again. photoFile is cleared first so an earlier file is never reused.
     */
    public void openCamera() {
        photoFile = null;
        if (!checkPermission(Manifest.permission.CAMERA, ((MainActivity) MainActivity.context).getApplicationContext(), (MainActivity) MainActivity.context)) {
            requestPermission(Manifest.permission.CAMERA, 1, ((MainActivity) MainActivity.context));
        } else {
            if (!(checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, ((MainActivity) MainActivity.context).getApplicationContext(), (MainActivity) MainActivity.context))) {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1, ((MainActivity) MainActivity.context));
            } else {

                try {
                    // createImageFile returns null when the folder cannot be made and may also
                    // throw; either way photoFile stays null and no intent is sent.
                    photoFile = createImageFile();
                } catch (Exception ex) {
                    ex.printStackTrace();

                }
                if (photoFile != null) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // From Android N on, the file is passed as a FileProvider content Uri whose
                    // authority is the package name plus ".provider", which must match the app's
                    // declared provider. The read grant lets the camera app reach it. Older
                    // versions take a plain file Uri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(MainActivity.context,
                                MainActivity.context.getApplicationContext().getPackageName() + ".provider",
                                photoFile));
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    }
                    // Request code 12 is what onActivityResult matches to treat the result as a
                    // camera capture.
                    startActivityForResult(takePictureIntent, 12);
                }
            }
        }
    }

    /**
     * The name starts with "JPEG_" plus a yyyyMMdd_HHmmss timestamp and an underscore.
     * createTempFile then adds its own generated part and ".jpg", so two shots in the same second
     * still get distinct files in the public Pictures folder.
     */
    private File createImageFile() throws Exception {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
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

        // The camera result (request code 12) takes this file's path as pathOfPic when a picture
        // was taken, because the capture intent writes the photo to this file and returns no path
        // of its own.
        return image;
    }

    /**
     * With read permission it opens a chooser over an image pick intent under request code 11.
     * Without it, it only requests the permission, and the user has to choose the gallery again.
     */
    private void Uploadintentimage() {

        if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, ((MainActivity) MainActivity.context).getApplicationContext(), (MainActivity) MainActivity.context)) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 11);
        } else {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1, ((MainActivity) MainActivity.context));
        }


    }

    /**
     * Wraps a single permission in an array. Through ActivityCompat the result is delivered to the
     * activity, not to this fragment's onRequestPermissionsResult.
     */
    public void requestPermission(String strPermission, int perCode, AppCompatActivity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{strPermission}, perCode);
    }

    /**
     * Returns true only for PERMISSION_GRANTED, judged from the given context alone.
     */
    public boolean checkPermission(String strPermission, Context context, AppCompatActivity activity) {
        int result = ContextCompat.checkSelfPermission(context, strPermission);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // compressionOk is reset on every result and set false only when compression throws. While it
        // is false, submitTicket sends nothing and asks for the image to be taken again.
        compressionOk = true;
        // Gallery result: the picked Uri is resolved to a file path through a MediaStore query
        // below.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            Uri selectedImageUri = data.getData();

            // The MediaStore DATA column gives a file path for the picked Uri. If the cursor is
            // null or empty, or the picture has no path, pathOfPic keeps whatever value it held
            // before.
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = MainActivity.context.getContentResolver().query(selectedImageUri, projection, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (!cursor.isNull(cursor.getColumnIndex(projection[0]))) {
                    pathOfPic = cursor.getString(cursor.getColumnIndex(projection[0]));
                }
            }
            // The label shows the path before compression, while pathOfPic is replaced by the
            // compressed path on the next line.
            tv_raise_ticket_attachment.setText(pathOfPic.trim());
            try {
                // If compress throws, pathOfPic keeps the uncompressed path, but compressionOk is
                // false, so submitTicket refuses to send it.
                pathOfPic = SiliCompressor.with(MainActivity.context).compress(pathOfPic, false);
                super.onActivityResult(requestCode, resultCode, data);
            }catch (Exception ee){
                compressionOk = false;
            }
        }
        // Camera result: the photo has already been written to photoFile. If photoFile is null
        // here, the call throws inside the try and is handled like a compression failure.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            try {
                pathOfPic = photoFile.getAbsolutePath();
                tv_raise_ticket_attachment.setText(pathOfPic.trim());
                pathOfPic = SiliCompressor.with(MainActivity.context).compress(pathOfPic, true);
                super.onActivityResult(requestCode, resultCode, data);
            }catch (Exception ee){
                compressionOk = false;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement AddFragmentCallBack; any other host fails at attach
        // time with a RuntimeException.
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
        // Drops the host reference so the fragment no longer holds the activity once it is
        // detached.
        mListener = null;
    }

    /**
     * Offers the same gallery/camera choice as imageUploadDialog, but as a DialogFragment. As an
     * inner class it calls the enclosing fragment's openCamera and Uploadintentimage.
     */
    class MessageDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.context);
            LayoutInflater inflater = ((MainActivity) MainActivity.context).getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.photo_galary_dialog, null);

            final TextView phone = (TextView) dialogView.findViewById(R.id.phone);
            final TextView camera = (TextView) dialogView.findViewById(R.id.camera);

            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Cancels the dialog before starting the camera flow, so it is not left
                    // showing behind the capture screen.
                    getDialog().cancel();
                    openCamera();
                }
            });
            phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Same order for the gallery option: close first, then run the permission
                    // check or the picker.
                    getDialog().cancel();
                    Uploadintentimage();
                }
            });

            builder.setView(dialogView);
            // Create the AlertDialog object and return it
            return builder.create();
        }


    }
}
