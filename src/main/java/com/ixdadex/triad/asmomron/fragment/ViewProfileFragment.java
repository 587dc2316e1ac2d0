/*
 * Shows the user's profile from stored preferences and lets the user replace the profile picture
 * from the camera or the gallery. onCreateView inflates the layout once and caches it in
 * mRootView. It calls bindView to fill the text fields and start a Picasso load of "imagee"; a
 * saved Base64 "user_img" then cancels that load and is shown instead. Tapping the picture opens
 * PhotoGalleryDailog, which leads to openCamera (request 312) or Uploadintentimage (request 311).
 * onActivityResult shows the returned image and saves it to "user_img" through encodeTobase64, and
 * pathOfPic carries the camera file's path from createImageFile to the 312 result.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.dialog.PhotoGalleryDailog;
import com.ixdadex.triad.asmomron.interfaces.AddFragmentCallBack;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.SiliCompressor;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The host activity must implement AddFragmentCallBack, or onAttach throws and the fragment cannot
 * be attached.
 */
public class ViewProfileFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Set in onAttach and cleared in onDetach; onClick(View) calls it, so it is only usable while
     * the fragment is attached.
     */
    private AddFragmentCallBack mListener;
    ImageView profile_img;
    private String mParam1;
    private String mParam2;
    private View mRootView;
    private LinearLayout changePasswordLayout;
    private TextView tv_reporting_manager;
    private Context mCtx;
    private Dialog mDialog;
    /**
     * Reset to null by each openCamera call, and the camera is launched only when createImageFile
     * has put a file here.
     */
    File photoFile;

    /**
     * Starts empty; createImageFile stores the new camera file's path here, and both result
     * branches replace it with the path returned by compress.
     */
    private String pathOfPic = "";

    public ViewProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ViewProfileFragment.
     */
    public static ViewProfileFragment newInstance(String param1, String param2) {
        ViewProfileFragment fragment = new ViewProfileFragment();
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
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation and binding happen only the first time; later calls, such as a return from the
        // back stack, hand back the same view without re-reading the preferences.
        if (mRootView == null) {
            // Inflate the layout for this fragment
            mRootView = inflater.inflate(R.layout.fragment_view_profile, container, false);
            bindView();
            // This runs after bindView, so a saved local picture wins: cancelRequest stops the
            // "imagee" load from replacing the bitmap when it finishes. With no saved picture the
            // add drawable is set, and a pending "imagee" load can still replace it.
            if (!PreferenceConfigration.getPreference("user_img").equals("")) {
                Bitmap pic = decodeBase64(PreferenceConfigration.getPreference("user_img"));

                Picasso.get().cancelRequest(profile_img);
                profile_img.setImageBitmap(pic);
            }
            else
            {
                profile_img.setImageDrawable(getResources().getDrawable(R.drawable.add));
            }
            profile_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is built on MainActivity.context, not on this fragment's
                    // activity, and each choice dismisses it right after starting its flow.
                    final PhotoGalleryDailog photoGalleryDailog = new PhotoGalleryDailog(MainActivity.context, R.style.DialogShort);
                    photoGalleryDailog.show();
                    photoGalleryDailog.camera.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openCamera();
                            photoGalleryDailog.dismiss();
                        }
                    });
                    photoGalleryDailog.phone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uploadintentimage();
                            photoGalleryDailog.dismiss();
                        }
                    });
                }
            });
        }
        return mRootView;
    }

    public void bindView() {
        mCtx = getActivity();
        TextView profileName = (TextView) mRootView.findViewById(R.id.profile_name);
        TextView tv_Type = (TextView) mRootView.findViewById(R.id.type);
        TextView profileEmail = (TextView) mRootView.findViewById(R.id.profile_email);
        TextView profileMobile = (TextView) mRootView.findViewById(R.id.profile_mobile);
        TextView profileStoreName = (TextView) mRootView.findViewById(R.id.profile_store_id);
        TextView profileStoreLocation = (TextView) mRootView.findViewById(R.id.profile_store_location);
        profile_img = (ImageView) mRootView.findViewById(R.id.profile_img);
        tv_reporting_manager = mRootView.findViewById(R.id.reporting_manager);
        ImageView bac = mRootView.findViewById(R.id.bac);
        // Going back pops the activity's back stack instead of finishing anything.
        bac.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                MainActivity activity = (MainActivity) MainActivity.context;
                activity.getSupportFragmentManager().popBackStack();
            }
        });
        TextView profileAdd = (TextView) mRootView.findViewById(R.id.profile_addressone);
        TextView appVersion = (TextView) mRootView.findViewById(R.id.app_ver);
        changePasswordLayout = (LinearLayout) mRootView.findViewById(R.id.profile_changepassword_ll);
        String type = PreferenceConfigration.getPreference("type1");
        // When "type1" is empty, the type view keeps whatever text the layout gives it.
        if (!type.isEmpty())
            tv_Type.setText(type);
        // A view keeps only one click listener, so the setOnClickListener(this) at the end of
        // bindView replaces this one. Clicks therefore reach onClick(View) and go through
        // mListener rather than MainActivity.replaceFragment.
        changePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
                final MainActivity activity = (MainActivity) MainActivity.context;
                activity.replaceFragment(changePasswordFragment, true, "Change Password", "Change Password");
            }
        });

        // Loads the "imagee" preference as a URL or path. The placeholder is shown while loading
        // and on failure. A picture the user set on this device cancels the load.
        if (!PreferenceConfigration.getPreference("imagee").isEmpty()) {
            Picasso.get().load(PreferenceConfigration.getPreference("imagee"))
                    .placeholder(R.drawable.ixdadex_icon).error(R.drawable.ixdadex_icon).into(profile_img);
        }
        // With fname "Name" and uniquecode "U1", this shows "Name (U1)".
        profileName.setText(PreferenceConfigration.getPreference("fname") + " " + "(" + PreferenceConfigration.getPreference("uniquecode") + ")");
        profileEmail.setText(PreferenceConfigration.getPreference("email"));
        profileMobile.setText(PreferenceConfigration.getPreference("mobile"));
        // Empty parts still keep their separators, so three empty values show ",,".
        profileAdd.setText(PreferenceConfigration.getPreference("add1") + "," + PreferenceConfigration.getPreference("city") + "," + PreferenceConfigration.getPreference("state"));
        int versionCode = UtilityMethods.getVersionCode(MainActivity.context);
        // A versionCode of 12 shows "App Version 12".
        appVersion.setText("App Version " + String.valueOf(versionCode));
        tv_reporting_manager.setText(PreferenceConfigration.getPreference("REPORTING_MANAGER") + " " + "(Reporting Manager)");
        changePasswordLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the change-password id is handled; clicks on other views that use this listener do
        // nothing.
        switch (id) {
            case R.id.profile_changepassword_ll:
                final ChangePasswordFragment changePasswordFragments = new ChangePasswordFragment();
                mListener.replaceFragment(changePasswordFragments, true, "Change Password", "Change Password");
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 311: picked from gallery
        if (requestCode == 311 && resultCode == Activity.RESULT_OK) {
            // The gallery returns the chosen image as a content Uri in the result intent.
            Uri selectedImage = data.getData();
            InputStream inputStream;
            try {
                inputStream = MainActivity.context.getContentResolver().openInputStream(selectedImage);
                // The full-size decoded bitmap is both shown and stored, so the preference holds
                // it re-encoded as PNG.
                Bitmap image = BitmapFactory.decodeStream(inputStream);
                Picasso.get().cancelRequest(profile_img);
                profile_img.setImageBitmap(image);
                PreferenceConfigration.setPreference("user_img", encodeTobase64(image));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // This block runs whether or not opening the stream succeeded, because the earlier try
            // catches only FileNotFoundException.
            try {
                pathOfPic = SiliCompressor.with(MainActivity.context).compress(pathOfPic, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 312: photo taken with the camera
        if (requestCode == 312 && resultCode == Activity.RESULT_OK) {
            try {
                // compress returns a path that replaces pathOfPic and is then decoded; if no file
                // exists there, the picture and the preference stay unchanged.
                pathOfPic = SiliCompressor.with(MainActivity.context).compress(pathOfPic, true);
                File image = new File(pathOfPic);
                if (image.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
                    Picasso.get().cancelRequest(profile_img);
                    profile_img.setImageBitmap(myBitmap);
                    PreferenceConfigration.setPreference("user_img", encodeTobase64(myBitmap));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openCamera() {
        photoFile = null;
        // The checks run in order: camera first, then storage. Each missing permission is
        // requested with its own code (50 or 51), and nothing is launched on that tap, so the user
        // taps again after granting.
        if (!UtilityMethods.checkPermission(Manifest.permission.CAMERA, getActivity(), getActivity())) {
            //give permission here
            UtilityMethods.requestPermission(Manifest.permission.CAMERA, 50, getActivity());
        } else if (!UtilityMethods.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getActivity(), getActivity())) {
            //give permission here
            UtilityMethods.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 51, getActivity());
        } else {
            try {
                photoFile = createImageFile();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // photoFile stays null when the Pictures directory could not be created, or when
            // creating the file threw an exception.
            if (photoFile != null) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri photoURI = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoURI = FileProvider.getUriForFile(MainActivity.context,
                            MainActivity.context.getApplicationContext()
                                    .getPackageName() + ".provider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    photoURI = Uri.fromFile(photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                }
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult with code 312.
                startActivityForResult(takePictureIntent, 312);
            }
        }
    }

    private File createImageFile() {
        // Create an image file name
        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        File storageDir;
        storageDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        // Returns null only when the directory is missing and cannot be created.
        if (!storageDir.exists())
            if (!storageDir.mkdirs()) {
                return null;
            }
        File image = null;
        try {
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Remember the path so the result can be compressed and shown later
        pathOfPic = image.getAbsolutePath();
        return image;
    }

    private void Uploadintentimage() {
        // Without read permission, the request is made with code 60 and the picker is not opened
        // on this tap.
        if (UtilityMethods.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, MainActivity.context, getActivity())) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // Wrapping the intent in a chooser lets the user pick which gallery app answers
            // request 311.
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 311);
        } else {
            UtilityMethods.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 60, getActivity());
        }

    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT inserts line breaks
     * in the output, which decodeBase64 accepts because it decodes with flag 0, the same DEFAULT
     * mode.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image, so
     * callers can receive null.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedByte = Base64.decode(input, 0);
        return BitmapFactory
                .decodeByteArray(decodedByte, 0, decodedByte.length);
    }
}
