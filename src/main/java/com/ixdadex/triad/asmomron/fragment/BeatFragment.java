/*
 * Hosts a one-tab beat-attendance screen. BeatFragment inflates a ViewPager whose
 * SectionsPagerAdapter supplies an AttendanceFragment carrying the "withrso" argument, and a back
 * icon pops the activity back stack. The nested DashboardBeatFragment shows beat_list through a
 * BeatPlanAdapter, lets the user swap a store in the plan through a dialog that posts to the PJP
 * update endpoint, and runs a visit capture. That capture checks the location fix from
 * AttendanceFragment, requests camera and storage permissions one at a time, compresses the
 * returned photo and opens a MomFragment. Most state lives in static fields shared by every
 * instance and by the adapters.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.adapter.BeatPlanAdapter;
import com.ixdadex.triad.asmomron.adapter.MasterAdapter;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.SiliCompressor;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeatFragment extends Fragment {

    /**
     * Static lists of row maps shared with the rest of the app. beat_list is what the dashboard
     * adapter displays, and showBeatList may repoint it at visited_beat_list.
     */
    public static ArrayList<HashMap<String, String>> beat_list = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> full_beat_list = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> visited_beat_list = new ArrayList<>();
    public static MasterAdapter adapter2;
    public static ArrayList<HashMap<String, String>> dataList = new ArrayList<>();

    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;
    ViewPager.OnPageChangeListener mOnPageChangeListener;
    private View v;
    private Context context;
    private OnFragmentInteractionListener mListener;
    /**
     * Tab icons indexed by tab position and read by getPageTitle.
     */
    private int[] tabIcons = {
            R.drawable.tab_plan, R.drawable.attendance_img
    };
    private String trns = "";
    private String withRso = "";
    public BeatFragment() {
        // Required empty public constructor
    }


    /**
     * Read by showBeatList, where the value 2 switches the displayed list to visited_beat_list
     * before the adapter is built.
     */
    private static int list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        getArguments();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        if (v == null) {
            // Runs once per instance because v is cached. When the fragment returns from the back
            // stack, the same view is handed back, so the pager and its listeners are not rebuilt.
            context = MainActivity.context;
            v = inflater.inflate(R.layout.fragment_beat_attendance, container, false);
            // The child fragment manager makes the pager's pages belong to this fragment rather
            // than to the activity.
            mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());


            // withRso must be read before the pager asks for its first page, because getItem
            // copies it into the AttendanceFragment arguments.
            Bundle arguments = this.getArguments();
            if (arguments != null)
                withRso = arguments.getString("withrso");

            ImageView bac = v.findViewById(R.id.bac);
            bac.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) context).getSupportFragmentManager().popBackStack();
                }
            });

            SwipeRefreshLayout swipeRefreshLayout = v.findViewById(R.id.view_lead_swipe_refresh_layout);
            // Pull-to-refresh is switched off, so the layout only hosts the pager.
            swipeRefreshLayout.setEnabled(false);

            mViewPager = (ViewPager) v.findViewById(R.id.pager);

            // All callbacks are empty. The listener is kept in a field so that onDestroy can
            // remove this same instance.
            mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                }
            };

            mViewPager.addOnPageChangeListener(mOnPageChangeListener);

            mViewPager.setAdapter(mSectionsPagerAdapter);
            if (!trns.equals(""))
                Toast.makeText(MainActivity.context, "Select Store", Toast.LENGTH_SHORT).show();
        }


        return v;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener is set only when the host implements the interface; otherwise it stays null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because onCreateView may never have run, which leaves mViewPager null.
        if (mViewPager != null)
            mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Static nested fragment, so it can be created without an outer BeatFragment. Its static
     * fields are shared by every instance: the chosen store, the store list, the counter texts,
     * the shared adapter and the most recently created instance in beatFragment.
     */
    public static class DashboardBeatFragment extends Fragment {
        /**
         * Written asynchronously by getLocationAddress, from either the platform Geocoder or the
         * web geocoding fallback. It stays at its previous value until one of them succeeds.
         */
        private static String addressText = "";
        private int position;
        public static String location = "";
        public static String status = "";
        public static String storeId = "";
        public static String storeName = "";
        public static String transactionId = "";

        /**
         * Stores offered in the change-store dialog. Each map holds the id under key1, the name
         * under key2, the location under key3 and the status under key4.
         */
        public static ArrayList<HashMap<String, String>> store_list = new ArrayList<>();
        public static DashboardBeatFragment beatFragment;
        View view;
        private ListView listView;
        View h5tv;
        /**
         * Built once by showBeatList and reused by later instances. Data changes therefore reach
         * the screen only through the same list object followed by notifyDataSetChanged.
         */
        public static BeatPlanAdapter adapter2;

        static TextView pjp;
        static TextView visited;
        static TextView pending_beat;
        static String pjpString = "";
        static String visitedString = "";
        static String pending_beatString = "";
        Dialog dialog;
        Dialog mDailog;
        private String pathOfPic;
        private File photoFile;
        /**
         * Distance from the current fix to the store in kilometres, as a decimal string set by
         * claculateDistance.
         */
        private String distance = "";
        private boolean validity = false;
        JSONObject body = null;
        /**
         * True between onSaveInstanceState and the next onResume.
         */
        boolean isOnSaveInstanceStateCalled = false;
        Calendar initialTime = Calendar.getInstance();
        String uploadPathOfPic = "";


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflates only once and records this instance in the static beatFragment, which
            // showBeatList hands to the BeatPlanAdapter.
            if (view == null) {
                view = inflater.inflate(R.layout.fragment_beat, container, false);
                listView = (ListView) view.findViewById(R.id.listview);
                beatFragment = this;
                TextView pjpView = (TextView) view.findViewById(R.id.pjp);
                TextView visitedView = (TextView) view.findViewById(R.id.visited);
                TextView pendingBeatView = (TextView) view.findViewById(R.id.pending_beat);
                settingtable(4);
            }
            // Called on every onCreateView, so returning to the screen rebinds the list to the
            // reused view.
            showBeatList();
            return view;
        }

        /**
         * Relabels the shared table header for the store columns, clears the title and hides the
         * fifth column header.
         */
        void settingtable(int i) {
            h5tv = view.findViewById(R.id.header5);
            h5tv.setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.table_header)).setText("");
            ((TextView) view.findViewById(R.id.h1)).setText("Store Id");
            ((TextView) view.findViewById(R.id.h2)).setText("Store Name");
            ((TextView) view.findViewById(R.id.h3)).setText("Location");
            ((TextView) view.findViewById(R.id.h4)).setText("Status");
            ((TextView) view.findViewById(R.id.h5)).setText("");
        }

        private void showBeatList() {
            // The adapter is built around whatever list beat_list points to at that moment. Later
            // calls only reattach it and refresh it.
            if (adapter2 == null) {
                if (list == 2) {
                    beat_list = visited_beat_list;
                }
                if (list == 3) {
                    beat_list = beat_list;
                }

                adapter2 = new BeatPlanAdapter(MainActivity.context, beat_list, 0, null, 4, "Dashboard", beatFragment,1);
                listView.setAdapter(adapter2);
            } else {
                listView.setAdapter(adapter2);
                adapter2.notifyDataSetChanged();
            }
        }

        /**
         * A latitude of exactly 0 in AttendanceFragment is treated as no fix yet. In that case the
         * user is told to wait and the camera is not opened.
         */
        private void checkingValidity(final String lat, final String lng) {
            if (AttendanceFragment.latitude != 0) {
                // Both outcomes set validity to true, so any available fix opens the camera. The
                // call still matters because, when the store is within 1 km, it starts the
                // background address and distance lookup.
                if (!checkLocationValidity(lat, lng)) {
                    validity = true;
                } else {
                    validity = true;
                }

                if (validity) {
                    openCamera();
                }
            } else {
                Toast.makeText(MainActivity.context, "Wait fetching location", Toast.LENGTH_LONG).show();
                validity = false;
            }
        }

        /**
         * createTempFile inserts a unique number between the "JPEG__" prefix and ".jpg", so each
         * capture gets a new file in the public Pictures folder. The absolute path is kept in
         * pathOfPic because the camera app writes into the file and onActivityResult gets no path
         * back.
         */
        private File createImageFile() throws Exception {
            new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG__";
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // createTempFile fails when the directory is missing, so the directory is created
            // first.
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }
            File image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
            pathOfPic = image.getAbsolutePath();
            return image;
        }

        private void openCamera() {
            // Cleared first so that a file from an earlier attempt is not handed to the camera if
            // creation fails this time.
            photoFile = null;
            // Only the first missing permission, in the order camera, write storage, read storage,
            // is requested on each call. The capture starts on a later call once all three are
            // granted.
            if (!checkPermission(Manifest.permission.CAMERA, MainActivity.context)) {
                requestPermission(Manifest.permission.CAMERA, 1, (MainActivity) MainActivity.context);
            } else if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, MainActivity.context)) {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1, (MainActivity) MainActivity.context);
            } else if (!checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, MainActivity.context)) {
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 121, (MainActivity) MainActivity.context);
            } else {
                try {
                    photoFile = createImageFile();
                } catch (Exception e) {
                    Toast.makeText(MainActivity.context, "File not found " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
                if (photoFile != null) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The authority must match a FileProvider declared under the package name plus
                    // ".provider"; otherwise getUriForFile throws IllegalArgumentException.
                    Uri photoURI = FileProvider.getUriForFile(MainActivity.context, MainActivity.context.getApplicationContext().getPackageName() + ".provider", photoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    // From Android N, a file URI passed in an intent raises
                    // FileUriExposedException, so a content URI with a read grant is used. Older
                    // versions get a plain file URI, which replaces the extra set just above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(MainActivity.context, MainActivity.context.getApplicationContext().getPackageName() + ".provider", photoFile));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    }
                    // A result of 1 adds an extra asking the camera app to start on the front
                    // camera, which the app may ignore. A result of 2 launches with the app's
                    // default camera, and 0 shows a toast instead.
                    byte cameraExists = isFrontCameraExists();
                    if (cameraExists == 1)
                        intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);

                    if (cameraExists != 0) {
                        // startActivityForResult on a fragment throws when the fragment is not
                        // attached, so it is guarded by isAdded. Request code 12 is the one that
                        // onActivityResult matches.
                        if (isAdded())
                            startActivityForResult(intent, 12);
                    } else
                        Toast.makeText(MainActivity.context, "Camera not found", Toast.LENGTH_LONG).show();
                }
            }
        }

        // 0 = no camera, 1 = front camera present, 2 = only other cameras
        private byte isFrontCameraExists() {
            if (Camera.getNumberOfCameras() == 0)
                return 0;
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                    return 1;
            }
            return 2;
        }

        public void requestPermission(String permission, int requestCode, AppCompatActivity activity) {
            Toast.makeText(MainActivity.context, "Accept permission", Toast.LENGTH_LONG).show();
            // Requests through the fragment, so the result is delivered to this fragment's
            // onRequestPermissionsResult, which takes no action.
            requestPermissions(new String[]{permission}, requestCode);
        }

        public boolean checkPermission(String permission, Context context) {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only a successful capture under request 12 is handled. pathOfPic is replaced by the
            // path of the compressed copy that SiliCompressor returns, and that path goes to
            // webServiceCall.
            if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
                try {
                    if (pathOfPic != null) {
                        pathOfPic = SiliCompressor.with(MainActivity.context).compress(pathOfPic, true);
                        webServiceCall(pathOfPic, "");
                    }
                } catch (Exception e) {
                    Toast.makeText(MainActivity.context, "Silicompressor error", Toast.LENGTH_LONG).show();
                }
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

        public boolean isMockSettingsON(Context context) {
            // Reads the secure setting "mock_location". Any value other than "0" counts as enabled
            // and shows a toast telling the user how to turn it off.
            if (!Settings.Secure.getString(context.getContentResolver(), "mock_location").equals("0")) {
                Toast.makeText(MainActivity.context, "Disable Mock location from phone's Settings > Developer options", Toast.LENGTH_LONG).show();
                return true;
            } else
                return false;
        }

        public void ShowDialog(String LaststoreId, int position) {
            // The passed position is kept in the field. The click handler's own position parameter
            // is the tapped row index, and that index is what reaches UpdatePJP.
            this.position = position;
            dialog = new Dialog(MainActivity.context, R.style.AppTheme);
            View dialogView = ((MainActivity) MainActivity.context).getLayoutInflater().inflate(R.layout.update_pjp_dialog_layout, null);
            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

            ListView storeLV = (ListView) dialogView.findViewById(R.id.storelist);

            // Row 0 is the "Select Store" prompt, so store rows are offset by one. With three
            // stores the list has four rows, and tapping row 2 picks store_list.get(1).
            final String[] locations = new String[store_list.size() + 1];

            locations[0] = "Select Store";
            int index = 1;
            for (HashMap<String, String> map : store_list) {
                locations[index] = map.get("key2");
                index++;
            }

            final ArrayAdapter storeNamesAdapter = new ArrayAdapter(MainActivity.context, android.R.layout.simple_list_item_1, locations);
            storeLV.setAdapter(storeNamesAdapter);
            storeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping the prompt row does nothing and leaves the dialog open.
                    if (position != 0) {
                        HashMap<String, String> map = store_list.get(position - 1);
                        storeId = map.get("key1");
                        storeName = map.get("key2");
                        location = map.get("key3");
                        status = map.get("key4");
                        UpdatePJP(LaststoreId, storeId, storeName, location, status, position);
                        dialog.dismiss();

                    }
                }
            });


            dialog.setContentView(dialogView);
            dialog.show();


        }
        /**
         * Posts old_store_id, store_id and the stored uniquecode as JSON. The reply's message or
         * data field is shown in a snackbar.
         */
        private void UpdatePJP(String OldStoreId, String storeId, final String storeName, String location, String status, final int pos) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("old_store_id", OldStoreId);
                jsonObject.put("store_id", storeId);
                jsonObject.put("uniquecode", PreferenceConfigration.getPreference("uniquecode"));
                body = jsonObject;
            } catch (JSONException e) {
            }
            // If building the JSON failed, body keeps its previous value, which is null on the
            // first call.
            HitRequest.forJsonOnly("https://backend.example/demo/api/am-app/update_pjp.php", body.toString(), new HitRequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        final JSONObject commonObject = new JSONObject(result);
                        // errorflag is compared as text, so both a boolean true and the string
                        // "true" count as an error and show the message field. Any other value
                        // shows the data field.
                        if (commonObject.get("errorflag").toString().equals("true")) {
                            ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        UtilityMethods.ShowSnackBarNotification(commonObject.get("message").toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        UtilityMethods.ShowSnackBarNotification(commonObject.get("data").toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e ) {

                    }
                }

                @Override
                public void onFailure(Request request, IOException e) {

                }

            });
        }

        /**
         * Full-screen dialog whose yes button calls webServiceCall with an empty path and address
         * and then cancels the dialog. Errors while building the dialog are printed, not rethrown.
         */
        public void RetryDialog() {
            try {
                mDailog = new Dialog(MainActivity.context, R.style.LogoutDialog);
                mDailog.setCanceledOnTouchOutside(true);
                mDailog.setContentView(R.layout.retry_dialog);
                mDailog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                Button ok = (Button) mDailog.findViewById(R.id.yes);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webServiceCall("", "");
                        mDailog.cancel();
                    }
                });
                mDailog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            isOnSaveInstanceStateCalled = false;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            isOnSaveInstanceStateCalled = true;
            super.onSaveInstanceState(outState);
        }

        /**
         * Builds a MomFragment with fixed strings under keys s1 to s4 and shows it through
         * MainActivity.replaceFragment under the title "Last MOM". Any exception, such as a
         * context that is not a MainActivity, is swallowed.
         */
        public void webServiceCall(String imagePath, String address) {
            try {
                MomFragment lastMomFrag = new MomFragment();
                Bundle args = new Bundle();
                args.putSerializable("s1", "");
                args.putString("s2", "store1");
                args.putString("s3", "store name1");
                args.putString("s4", "tran id1");
                lastMomFrag.setArguments(args);

                ((MainActivity) MainActivity.context).replaceFragment(lastMomFrag, true, "Last MOM", "Last MOM");
            } catch (Exception e) {

            }


        }


        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        }


        /**
         * If the store's coordinates do not parse as numbers, the user is asked to correct them
         * and false is returned without measuring a distance.
         */
        private boolean checkLocationValidity(final String lat, final String lng) {
            Location location_latlng = new Location("point A");

            try {
                location_latlng.setLatitude(Double.parseDouble(lat));
                location_latlng.setLongitude(Double.parseDouble(lng));
            } catch (Exception e) {
                UtilityMethods.ShowSnackBarNotification("Correct this store's location from panel");
                return false;
            }
            Location location_mylatlng = new Location("point B");


            location_mylatlng.setLatitude(AttendanceFragment.latitude);
            location_mylatlng.setLongitude(AttendanceFragment.longitude);

            // store must be within 1 km of the current position
            if ((location_latlng.distanceTo(location_mylatlng) / 1000) <= 1.0f) {
                // distanceTo returns metres, so a store 850 m away gives 0.85 and passes, while
                // one 1,200 m away gives 1.2 and fails. The lookups run on a new thread because
                // Geocoder.getFromLocation blocks. addressText and distance are filled only after
                // this method has returned true.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getLocationAddress(Double.parseDouble(lat), Double.parseDouble(lng));
                        claculateDistance(lat,lng);
                    }
                }).start();
                return true;
            } else {
                return false;
            }
        }

        /**
         * Tries the platform Geocoder first and joins the first three address lines with spaces.
         * When the Geocoder throws or finds nothing, it falls back to the web geocoding API.
         * Either way the only output is the static addressText.
         */
        public void getLocationAddress(double latitude, double longitude) {
            List<Address> addresses = null;

            Geocoder geocoder = new Geocoder(MainActivity.context, Locale.getDefault());

            try {
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                addressText = address.getAddressLine(0) + ' ' + address.getAddressLine(1) + ' ' + address.getAddressLine(2);
            } else {
                // The request is asynchronous; this method returns before the reply arrives.
                HitRequest.forGetRequestOnly("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&key=YOUR_GOOGLE_MAPS_API_KEY", new HitRequestCallBack() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.get("status").equals("OK")) {
                                JSONArray jsonArray = new JSONArray(jsonObject.get("results").toString());
                                // Takes the second entry of results. A reply with only one result
                                // throws JSONException here, which is caught and leaves
                                // addressText unchanged.
                                JSONObject address = (JSONObject) jsonArray.get(1);
                                addressText = (String) address.get("formatted_address");
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {

                    }
                });
            }
        }

        /**
         * Repeats the metre-to-kilometre conversion of checkLocationValidity and stores it as
         * text, so 850 m becomes "0.85". It is called only after checkLocationValidity has parsed
         * the same strings.
         */
        public void claculateDistance(final String lat, final String lng) {
            Location location_latlng = new Location("point A");
            location_latlng.setLatitude(Double.parseDouble(lat));
            location_latlng.setLongitude(Double.parseDouble(lng));
            Location location_mylatlng = new Location("point B");
            location_mylatlng.setLatitude(AttendanceFragment.latitude);
            location_mylatlng.setLongitude(AttendanceFragment.longitude);
            distance = "" + (location_latlng.distanceTo(location_mylatlng) / 1000);

        }
    }

    /**
     * Inner, non-static class so that getItem can read the outer withRso. getCount returns 1, so
     * the pager only ever asks for position 0.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 yields null.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new AttendanceFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("withrso", withRso);
                    fragment.setArguments(bundle);
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each title starts with three spaces. The ImageSpan over the first character draws
            // the tab icon at 38 by 38 pixels, and the remaining two spaces separate it from the
            // text.
            SpannableStringBuilder sb = null;
            Drawable image = null;
            switch (position) {
                case 0: {
                    sb = new SpannableStringBuilder("   BeatPlan");
                    image = MainActivity.context.getResources().getDrawable(tabIcons[0]);
                }
                break;
                case 1: {
                    sb = new SpannableStringBuilder("   Other");
                    image = MainActivity.context.getResources().getDrawable(tabIcons[1]);
                }
                break;
                case 2: {
                    sb = new SpannableStringBuilder("   Beat Map");
                    image = MainActivity.context.getResources().getDrawable(tabIcons[2]);
                }
                break;
            }
            image.setBounds(0, 0, 38, 38);
            ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BASELINE);
            sb.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sb;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }
}
