/*
 * Runs a store check-in screen: the user picks a store from a searchable list, the screen gathers
 * a device location, may require the user to be within a kilometre of the store, then takes a
 * photo and uploads it with a JSON record. Several sources write the shared static latitude and
 * longitude: the fused last location on connect, platform network and GPS listeners, and
 * last-known fixes. The platform listeners and last-known reads drop mock fixes. A list tap runs
 * checkingValidity, then openCamera, then onActivityResult, which compresses the photo and calls
 * webServiceCallForNonBeatStore. A reply status of "2" opens StoreVisitFragment, and the tab
 * clicks decide the place string sent as status.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SearchRecentSuggestionsProvider;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.SearchRecentSuggestions;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.adapter.SingleItemListAdapter;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.model.PJPmodel;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.SiliCompressor;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both the Play services and the platform LocationListener declare onLocationChanged(Location), so
 * the one method near the end of the class serves both interfaces. The platform interface also
 * needs the empty status and provider callbacks.
 */
@SuppressWarnings("ALL")
public class AttendanceFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener,
        android.location.LocationListener {
    /**
     * Static, so the fix is shared with BeatFragment; each new instance starts without one, so a
     * fix taken elsewhere before this screen opened is not used. A value of 0 means "no fix yet"
     * everywhere in this class, for example in the latitude != 0 and longitude == 0 checks.
     */
    public static double latitude, longitude;
    /**
     * Request code 1 is also used for the camera and write-storage requests.
     * onRequestPermissionsResult treats any grant under code 1 as a location grant and starts
     * fetching location.
     */
    private static final int PERMISSION_REQUEST_CODE_LOCATION = 1;
    private View rootView;
    private TextView date_tv, in_out_tv;
    private Spinner appCompatSpinner, storeSpinner;
    private EditText outsideListEdit;
    /**
     * Sent as the "status" field of the upload. onCreateView replaces this default with "Non Beat
     * Store" before the screen is shown, and each tab click sets it again.
     */
    String place = "Head Office";
    private File photoFile;
    /**
     * Holds the absolute path of the temp file from createImageFile. After a successful capture it
     * becomes the compressed file's path, and it is set to null when the capture is cancelled.
     */
    private String pathOfPic;
    private ImageView imageView;
    /**
     * Set from the tapped list row's "key1", "key2" and "rso_code" entries. They go into the
     * request body, the thank-you toast and the StoreVisitFragment arguments.
     */
    private String storeId, storeName, rsoCode;
    EditText et_search_store;
    boolean validity = false;
    /**
     * Written into the body in place of a real fix only when fakeValidity is set and latitude is
     * still 0.
     */
    public double fakeLatitude = 0.0;
    public double fakeLongitude = 0.0;
    /**
     * Set by checkingValidity when the "gps_validity" preference is not "1", which means the
     * distance check was skipped.
     */
    boolean fakeValidity = false;
    /**
     * Read from the "withrso" argument. "no" selects MainActivity.storeList; any other value
     * selects MainActivity.storeList_rso rows that have coordinates. The value is also sent in the
     * body and passed on to StoreVisitFragment.
     */
    private String withRso = "";
    /**
     * Built on the first attempt and kept. A retry from RetryDialog reuses it, changing only the
     * "retry" flag.
     */
    JSONObject body = null;
    String uploadPathOfPic = "";
    /**
     * The most recently constructed instance. The static LocationResult reaches the live screen
     * through it, and webServiceCallForNonBeatStore uses it to clear the checkboxes when a fix has
     * gone stale.
     */
    static AttendanceFragment attendanceFragment;
    boolean isOnSaveInstanceStateCalled = false;
    /**
     * Start of the five-minute window in which a fix may be used for an upload. It is reset when
     * the window expires.
     */
    Calendar initialTime = Calendar.getInstance();
    GoogleApiClient googleApiClient;
    boolean isMock = false;
    LocationRequest locationRequest;
    /**
     * storeList is what the adapter shows and can be a filtered subset. ptempStoreItemList keeps
     * the full set, and the search filter rebuilds storeList from it on every keystroke.
     */
    public ArrayList<HashMap<String, String>> storeList = new ArrayList<>();
    public ArrayList<HashMap<String, String>> ptempStoreItemList = new ArrayList<>();
    CheckBox locationCheckBox, markCheckBox;
    LinearLayout outside_store, wekkoff, headoffice, training, nonbeat_store, weekoff_et_ll;
    ImageView outside_store_iv, week_off_iv, head_office_iv,
            training_iv, nonbeat_store_iv;
    TextView outside_store_tv, week_off_tv, head_office_tv, training_tv, nonbeat_store_tv;
    private Context mCtx;

    private LocationManager locationManager;
    /**
     * Created lazily by fetchLocationData and fetchLocationDataNetwork. onDetach removes whichever
     * of them exist.
     */
    private android.location.LocationListener locationListener, networkLocationListener;
    RelativeLayout top;
    ListView listView;

    SingleItemListAdapter singleItemListAdapter;

    PJPmodel pjPmodel;

    /**
     * Filled by background threads, from checkLocationValidity, fetchAgain and the network
     * listener. They are joined into the "devi" field, so they are still empty if those threads
     * have not finished before the upload.
     */
    String distance = "", addressText = "";

    /**
     * Registers this instance as the static target and clears the shared fix, so the first fix is
     * always fetched fresh for this screen.
     */
    public AttendanceFragment() {
        attendanceFragment = this;
        latitude = 0;
        longitude = 0;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCtx = (MainActivity) MainActivity.context;
        // The view is inflated once per instance and kept. If the fragment returns from the back
        // stack, the same view and listeners are reused, and the store lists and tab state are not
        // rebuilt.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_attendance, container, false);

            ImageView back = rootView.findViewById(R.id.bac);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) MainActivity.context).onBackPressed();
                }
            });

            // Without arguments withRso stays "", which takes the storeList_rso branch below.
            Bundle bundle = getArguments();
            if (bundle != null)
                withRso = bundle.getString("withrso", "");

            locationManager = (LocationManager) MainActivity.context.getSystemService(Context.LOCATION_SERVICE);
            in_out_tv = rootView.findViewById(R.id.in_out_tv);
            // The blinking animation starts even while the view is hidden, so it is already
            // running when a spinner choice makes it visible.
            final Animation myFadeInAnimation = AnimationUtils.loadAnimation(MainActivity.context, R.anim.blink_animation);
            in_out_tv.startAnimation(myFadeInAnimation);

            LinearLayout search_lay = rootView.findViewById(R.id.xoxo);
            et_search_store = rootView.findViewById(R.id.et_search_store);
            TextInputLayout hidden_layout = rootView.findViewById(R.id.textInput);
            top = rootView.findViewById(R.id.top);
            outsideListEdit = rootView.findViewById(R.id.weekoffedit);
            weekoff_et_ll = rootView.findViewById(R.id.weeekoff_et_ll);

            // Swaps the search placeholder for the real input and raises the keyboard. The filter
            // itself is attached by the focus listener below.
            search_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    search_lay.setVisibility(View.INVISIBLE);
                    et_search_store.setVisibility(View.VISIBLE);
                    et_search_store.setFocusable(true);
                    UtilityMethods.showKeyboard(MainActivity.context);
                }
            });

            // The filter watcher is attached when the field gains focus, not when the view is
            // created.
            et_search_store.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b)
                        addTextListener();
                }
            });

            // Clearing first keeps the list from holding stale rows if a new view is built for
            // this instance.
            storeList.clear();

            if (withRso.equals("no")) {
                storeList.addAll(MainActivity.storeList);
                Log.d("TAG", "onCreateView: storeList" + new Gson().toJson(storeList));
            } else {
                // A row needs non-empty "latitude" and "longitude" strings to be listed. For
                // example, a row with latitude "" is left out entirely rather than shown as
                // unusable.
                for (HashMap<String, String> hashMap : MainActivity.storeList_rso) {
                    if (!hashMap.get("latitude").equals("") && !hashMap.get("longitude").equals(""))
                        storeList.add(hashMap);
                }
                Log.d("TAG", "onCreateView: storeList   " + new Gson().toJson(storeList));
            }

            // This copy is the unfiltered source the search watcher filters from.
            ptempStoreItemList.clear();
            ptempStoreItemList.addAll(storeList);

            TextView store_tv = rootView.findViewById(R.id.store);
            store_tv.setText(PreferenceConfigration.getPreference("store"));

            date_tv = rootView.findViewById(R.id.date);
            // Must run after rootView is inflated and before onResume, which calls setChecked on
            // both checkboxes without a null check.
            settingILF();
            appCompatSpinner = rootView.findViewById(R.id.spinner_model_name);
            storeSpinner = rootView.findViewById(R.id.storeSpinner);
            // Positions 0 to 5 map to these labels. The item-selected listener below and the
            // in/out click handler rely on these indices.
            String[] array = new String[]{"Select Attendance Type", "Week off", "Head office", "Training", "Outside List Store", "Non Beat Store"};
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(MainActivity.context,
                    android.R.layout.simple_spinner_dropdown_item, array);
            appCompatSpinner.setAdapter(adapter);

            appCompatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // Position 0 (the prompt) and 5 (Non Beat Store) hide the in/out button.
                    // Position 5 alone shows the store spinner, and position 4 alone shows the top
                    // layout.
                    if (position == 0 || position == 5) {
                        in_out_tv.setVisibility(View.GONE);
                    } else {
                        in_out_tv.setVisibility(View.VISIBLE);
                    }

                    if (position == 5) {
                        storeSpinner.setVisibility(View.VISIBLE);
                    } else {
                        storeSpinner.setVisibility(View.GONE);
                    }
                    if (position == 4) {
                        top.setVisibility(View.VISIBLE);
                    } else {
                        top.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


            rootView.findViewById(R.id.in_out_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends only when a fix is held and spinner position 1 ("Week off") is chosen.
                    // It uses the current pathOfPic and the spinner label as status, without
                    // taking a new photo.
                    if (latitude != 0) {
                        if (appCompatSpinner.getSelectedItemPosition() == 1) {
                            webServiceCallForNonBeatStore(pathOfPic,
                                    appCompatSpinner.getSelectedItem().toString());
                        }
                    } else
                        Toast.makeText(MainActivity.context, "Wait fetching location", Toast.LENGTH_LONG).show();
                }
            });

            // Clears the app's cache directory each time the view is first built.
            deleteCache();

            if (checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, MainActivity.context)) {
                // Fetching starts here only when location services are on and no longitude is
                // known yet. Otherwise onResume or the permission result starts it.
                if (UtilityMethods.isLocationEnabled(MainActivity.context) && longitude == 0) {
                    turnOn();
                    fetchAgain();
                    fetchLocationDataNetwork();
                }
            } else
                requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION,
                        (AppCompatActivity) MainActivity.context);

            outside_store = rootView.findViewById(R.id.outside_liststore_ll);
            wekkoff = rootView.findViewById(R.id.weekoff_ll);
            headoffice = rootView.findViewById(R.id.headoffice_ll);
            training = rootView.findViewById(R.id.training_ll);
            nonbeat_store = rootView.findViewById(R.id.nonbeat_ll);

            outside_store_iv = rootView.findViewById(R.id.outside_liststore_iv);
            week_off_iv = rootView.findViewById(R.id.weekoff_iv);
            head_office_iv = rootView.findViewById(R.id.headoffice_iv);
            training_iv = rootView.findViewById(R.id.training_iv);
            nonbeat_store_iv = rootView.findViewById(R.id.nonbeat_iv);

            outside_store_tv = rootView.findViewById(R.id.outside_liststore_tv);
            week_off_tv = rootView.findViewById(R.id.weekoff_tv);
            head_office_tv = rootView.findViewById(R.id.headoffice_tv);
            training_tv = rootView.findViewById(R.id.training_tv);
            nonbeat_store_tv = rootView.findViewById(R.id.nonbeat_tv);

            // Each tab handler follows the same pattern: it marks its own tab active, resets the
            // other four tabs and sets place. This tab also shows the remark field, whose text is
            // sent as "remark" when the status is "Outside List Store".
            outside_store.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    outside_store.setBackground(getResources().getDrawable(R.drawable.attendance_tabs_background_active));
                    outside_store_tv.setTextColor(getResources().getColor(R.color.white));
                    outside_store_iv.setVisibility(View.VISIBLE);

                    wekkoff.setBackground(getResources().getDrawable(R.drawable.attendance_tabs_background));
                    headoffice.setBackground(getResources().getDrawable(R.drawable.attendance_tabs_background));
                    training.setBackground(getResources().getDrawable(R.drawable.attendance_tabs_background));
                    nonbeat_store.setBackground(getResources().getDrawable(R.drawable.attendance_tabs_background));

                    week_off_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                    head_office_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                    training_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                    nonbeat_store_tv.setTextColor(getResources().getColor(R.color.colorPrimary));

                    week_off_iv.setVisibility(View.GONE);
                    head_office_iv.setVisibility(View.GONE);
                    training_iv.setVisibility(View.GONE);
                    nonbeat_store_iv.setVisibility(View.GONE);
                    weekoff_et_ll.setVisibility(View.VISIBLE);
                    outsideListEdit.setText("");
                    storeSpinner.setVisibility(View.GONE);
                    place = "Outside List Store";
                }
            });

            // Marks Week off active and hides the remark field and store spinner. nonbeat_store_iv
            // is hidden twice here, and outside_store_iv is not hidden.
            wekkoff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    wekkoff.setBackground(getResources().getDrawable(R.drawable.attendance_tabs_background_active));

                    week_off_tv.setTextColor(getResources().getColor(R.color.white));

                    week_off_iv.setVisibility(View.VISIBLE);

                    outside_store.setBackground(getResources().getDrawable(R.drawable.attendance_tabs_background));
                    headoffice.setBackground(getResources().getDrawable(R.drawable.attendance_tabs_background));
                    training.setBackground(getResources().getDrawable(R.drawable.attendance_tabs_background));
                    nonbeat_store.setBackground(getResources().getDrawable(R.drawable.attendance_tabs_background));

                    outside_store_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                    head_office_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                    training_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                    nonbeat_store_tv.setTextColor(getResources().getColor(R.color.colorPrimary));

                    nonbeat_store_iv.setVisibility(View.GONE);
                    head_office_iv.setVisibility(View.GONE);
                    training_iv.setVisibility(View.GONE);
                    nonbeat_store_iv.setVisibility(View.GONE);
                    weekoff_et_ll.setVisibility(View.GONE);
                    outsideListEdit.setText("");
                    storeSpinner.setVisibility(View.GONE);
                    place = "Week off";
                }
            });

            // Head office tab. It clears any typed remark so a stale remark cannot be sent under
            // another status.
            headoffice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    headoffice.setBackground(getResources().getDrawable(R.drawable.attendance_tabs_background_active));

                    head_office_tv.setTextColor(getResources().getColor(R.color.white));

                    head_office_iv.setVisibility(View.VISIBLE);

                    outside_store.setBackground(getResources().getDrawable(R.drawable.attendance_tabs_background));
                    wekkoff.setBackground(getResources().getDrawable(R.drawable.attendance_tabs_background));
                    training.setBackground(getResources().getDrawable(R.drawable.attendance_tabs_background));
                    nonbeat_store.setBackground(getResources().getDrawable(R.drawable.attendance_tabs_background));

                    outside_store_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                    week_off_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                    training_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                    nonbeat_store_tv.setTextColor(getResources().getColor(R.color.colorPrimary));

                    outside_store_iv.setVisibility(View.GONE);
                    week_off_iv.setVisibility(View.GONE);
                    training_iv.setVisibility(View.GONE);
                    nonbeat_store_iv.setVisibility(View.GONE);

                    weekoff_et_ll.setVisibility(View.GONE);
                    outsideListEdit.setText("");
                    storeSpinner.setVisibility(View.GONE);
                    place = "Head office";
                }
            });

            // Training also hides the in/out button, so no upload can start from that button while
            // this tab is selected.
            training.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    training.setBackground(getResources().getDrawable(R.drawable.attendance_tabs_background_active));

                    training_tv.setTextColor(getResources().getColor(R.color.white));

                    training_iv.setVisibility(View.VISIBLE);
                    headoffice.setBackground(getResources().getDrawable(R.drawable.attendance_tabs_background));
                    wekkoff.setBackground(getResources().getDrawable(R.drawable.attendance_tabs_background));
                    outside_store.setBackground(getResources().getDrawable(R.drawable.attendance_tabs_background));
                    nonbeat_store.setBackground(getResources().getDrawable(R.drawable.attendance_tabs_background));

                    head_office_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                    week_off_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                    outside_store_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                    nonbeat_store_tv.setTextColor(getResources().getColor(R.color.colorPrimary));

                    head_office_iv.setVisibility(View.GONE);
                    week_off_iv.setVisibility(View.GONE);
                    outside_store_iv.setVisibility(View.GONE);
                    nonbeat_store_iv.setVisibility(View.GONE);
                    in_out_tv.setVisibility(View.GONE);

                    weekoff_et_ll.setVisibility(View.GONE);
                    outsideListEdit.setText("");
                    storeSpinner.setVisibility(View.GONE);
                    place = "Training";
                }
            });

            // Non Beat Store shows the store spinner and hides the in/out button. In this mode
            // check-in goes through the store list tap.
            nonbeat_store.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nonbeat_store.setBackground(getResources().getDrawable(R.drawable.attendance_tabs_background_active));

                    nonbeat_store_tv.setTextColor(getResources().getColor(R.color.white));

                    nonbeat_store_iv.setVisibility(View.VISIBLE);
                    headoffice.setBackground(getResources().getDrawable(R.drawable.attendance_tabs_background));
                    wekkoff.setBackground(getResources().getDrawable(R.drawable.attendance_tabs_background));
                    training.setBackground(getResources().getDrawable(R.drawable.attendance_tabs_background));
                    outside_store.setBackground(getResources().getDrawable(R.drawable.attendance_tabs_background));

                    head_office_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                    week_off_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                    training_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                    outside_store_tv.setTextColor(getResources().getColor(R.color.colorPrimary));

                    head_office_iv.setVisibility(View.GONE);
                    week_off_iv.setVisibility(View.GONE);
                    training_iv.setVisibility(View.GONE);
                    outside_store_iv.setVisibility(View.GONE);

                    weekoff_et_ll.setVisibility(View.GONE);
                    outsideListEdit.setText("");
                    storeSpinner.setVisibility(View.VISIBLE);
                    in_out_tv.setVisibility(View.GONE);
                    place = "Non Beat Store";
                }
            });

            // Sets the opening state to match a Non Beat Store tab click, so the screen opens with
            // that tab active and place matching it.
            nonbeat_store.setBackground(getResources().getDrawable(R.drawable.attendance_tabs_background_active));

            nonbeat_store_tv.setTextColor(getResources().getColor(R.color.white));

            nonbeat_store_iv.setVisibility(View.VISIBLE);
            headoffice.setBackground(getResources().getDrawable(R.drawable.attendance_tabs_background));
            wekkoff.setBackground(getResources().getDrawable(R.drawable.attendance_tabs_background));
            training.setBackground(getResources().getDrawable(R.drawable.attendance_tabs_background));
            outside_store.setBackground(getResources().getDrawable(R.drawable.attendance_tabs_background));

            head_office_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
            week_off_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
            training_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
            outside_store_tv.setTextColor(getResources().getColor(R.color.colorPrimary));

            head_office_iv.setVisibility(View.GONE);
            week_off_iv.setVisibility(View.GONE);
            training_iv.setVisibility(View.GONE);
            outside_store_iv.setVisibility(View.GONE);

            weekoff_et_ll.setVisibility(View.GONE);
            outsideListEdit.setText("");
            in_out_tv.setVisibility(View.GONE);
            place = "Non Beat Store";

            listView = rootView.findViewById(R.id.listview);
            // The adapter holds the same storeList object, so the search filter's in-place clear
            // and addAll show up after notifyDataSetChanged.
            singleItemListAdapter = new SingleItemListAdapter(MainActivity.context,
                    storeList);
            listView.setAdapter(singleItemListAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                                        final int position, long l) {
                    // "key5" and "key6" hold the store's latitude and longitude as strings, and
                    // both must be non-empty. For example, row 3 with key5 "" shows the toast,
                    // while row 0 with missing coordinates shows nothing.
                    if (storeList.size() > 0 && storeList.get(position).get("key5") != null
                            && storeList.get(position).get("key6") != null
                            && !storeList.get(position).get("key5").equals("")
                            && !storeList.get(position).get("key6").equals("")) {
                        HashMap<String, String> map = storeList.get(position);
                        storeId = map.get("key1");
                        storeName = map.get("key2");
                        rsoCode = map.get("rso_code");
                        // When the outer check has passed, this condition is true, so
                        // checkingValidity always runs from here.
                        if (storeList.get(position).get("key5") != null
                                && !storeList.get(position).get("key5").equals("")
                                && !storeList.get(position).get("key6").equals(""))
                            checkingValidity(storeName,
                                    storeList.get(position).get("key5"),
                                    storeList.get(position).get("key6"));
                        else
                            Toast.makeText(MainActivity.context,
                                    "Store location not available", Toast.LENGTH_SHORT).show();
                    } else if (position != 0) {
                        Toast.makeText(MainActivity.context,
                                "Store location not available", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        return rootView;
    }

    /**
     * locationCheckBox tracks whether location services are on, and markCheckBox tracks whether a
     * fix is held. Without a fix, listeners are started; with services off, turnOn asks the user
     * to enable them.
     */
    @Override
    public void onResume() {
        super.onResume();
        isOnSaveInstanceStateCalled = false;
        if (UtilityMethods.isLocationEnabled(mCtx)) {
            locationCheckBox.setChecked(true);

            if (latitude != 0) {
                markCheckBox.setChecked(true);
            } else {
                fetchLocationData();
                turnOn();
            }
        } else {
            locationCheckBox.setChecked(false);
            markCheckBox.setChecked(false);
            turnOn();
        }
    }

    /**
     * Looks up the two status checkboxes and ticks both when a fix already exists.
     */
    private void settingILF() {
        locationCheckBox = rootView.findViewById(R.id.locationCheckBox);
        markCheckBox = rootView.findViewById(R.id.markCheckBox);
        if (latitude != 0) {
            locationCheckBox.setChecked(true);
            markCheckBox.setChecked(true);
        }
    }

    /**
     * The client is built and the settings check runs only on the first call. Later calls do
     * nothing while googleApiClient is non-null.
     */
    private void turnOn() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(MainActivity.context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                        }
                    })
                    .build();
            googleApiClient.connect();

            locationRequest = LocationRequest.create();
            // Intervals of 1 ms with high accuracy ask for the most precise, most frequent
            // updates. The settings check then asks the user to allow whatever that needs.
            locationRequest.setInterval(1);
            locationRequest.setFastestInterval(1);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            builder.setAlwaysShow(true);
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                    final Status status = locationSettingsResult.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            locationCheckBox.setChecked(true);

                            break;
                        // Shows the system dialog to enable location with request code 199, the
                        // code LocationResult checks.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                status.startResolutionForResult((Activity) MainActivity.context, 199);
                            } catch (IntentSender.SendIntentException e) {
                                //ignore the error.
                            }
                            break;
                        case LocationSettingsStatusCodes.CANCELED:
                            locationCheckBox.setChecked(false);
                            break;
                    }

                }
            });
        }
    }

    /**
     * Asks for at most one missing permission per call, checking camera, then write storage, then
     * read storage. After a grant the user must tap again, because the permission handler does not
     * reopen the camera.
     */
    public void openCamera() {
        photoFile = null;
        if (!checkPermission(Manifest.permission.CAMERA, MainActivity.context)) {
            requestPermission(Manifest.permission.CAMERA, PERMISSION_REQUEST_CODE_LOCATION, (MainActivity) MainActivity.context);
        } else if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, MainActivity.context)) {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_REQUEST_CODE_LOCATION, (MainActivity) MainActivity.context);
        } else if (!checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, MainActivity.context)) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 121, (MainActivity) MainActivity.context);
        } else {
            try {
                // createImageFile also sets pathOfPic, which onActivityResult reads later. The
                // intent result carries no path.
                photoFile = createImageFile();
            } catch (Exception e) {
                Toast.makeText(MainActivity.context, "File not found", Toast.LENGTH_LONG).show();
            }
            if (photoFile != null) {
                Intent takePhotoIntent = new Intent("android.media.action.IMAGE_CAPTURE");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri photoURI = FileProvider.getUriForFile(MainActivity.context, MainActivity.context.getApplicationContext().getPackageName() + ".provider", photoFile);
                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            photoURI);
                    takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                }


                // The front-camera extra is a hint the camera app may ignore. With 0, no camera
                // exists and nothing is launched.
                byte cameraKind = isFrontCameraExists();
                if (cameraKind == 1)
                    takePhotoIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
                if (cameraKind != 0) {
                    // startActivityForResult on a fragment that is not attached throws, so the
                    // launch is skipped in that case.
                    if (isAdded())
                        startActivityForResult(takePhotoIntent, 12);
                } else
                    Toast.makeText(MainActivity.context, "Camera not found", Toast.LENGTH_LONG).show();
            }
        }
    }

    private Uri doTakePhoto() {
        // Inserts an empty image row in external MediaStore storage with a JPEG MIME type and
        // returns its new Uri.
        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        return ((MainActivity) MainActivity.context).getContentResolver().
                insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    // Returns 0 if there is no camera, 1 if a front camera exists, 2 otherwise.
    private byte isFrontCameraExists() {
        // Returns 0 before the loop so a device with no cameras is told apart from one that only
        // lacks a front camera.
        if (Camera.getNumberOfCameras() == 0)
            return 0;

        for (int x = 0; x < Camera.getNumberOfCameras(); x++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(x, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                return 1;
        }
        return 2;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 12 is the camera launch in openCamera. Both branches send the compressed
        // photo with the tab-derived place.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            if (pathOfPic != null) {
                try {
                    // The compressor writes a new file and returns its path, which replaces the
                    // original capture path.
                    pathOfPic = SiliCompressor.with(MainActivity.context).compress(pathOfPic, true);
                    if (appCompatSpinner.getSelectedItem().toString().equals("Non Beat Store")) {

                        webServiceCallForNonBeatStore(pathOfPic, place);
                    } else {
                        webServiceCallForNonBeatStore(pathOfPic,
                                place);
                    }
                } catch (Exception e) {
                    Toast.makeText(MainActivity.context, "Silicompressor error", Toast.LENGTH_LONG).show();
                }
            }

            // Any compressor failure is caught above, so this call is reached for every successful
            // capture.
            super.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 12) {
            // Cancelled: the empty file made for the capture is no photo.
            pathOfPic = null;
        }
        // Request code 24 restarts the platform location listener.
        if (requestCode == 24) {
            fetchLocationData();
        }
    }

    Dialog mDailog;

    /**
     * The Yes button resends with an empty path and status. Because mDailog is now non-null, the
     * earlier body and uploadPathOfPic are reused with "retry" set to "true".
     */
    public void RetryDialog() {
        try {
            mDailog = new Dialog(MainActivity.context, R.style.LogoutDialog);
            mDailog.setCanceledOnTouchOutside(true);
            mDailog.setContentView(R.layout.retry_dialog);
            mDailog.getWindow().setLayout(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            Button yes = (Button) mDailog.findViewById(R.id.yes);
            yes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    webServiceCallForNonBeatStore("", "");
                    mDailog.cancel();
                }
            });
            mDailog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        isOnSaveInstanceStateCalled = true;
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the body on a first attempt, uploads it with the photo, and handles the reply on the
     * UI thread. A fix older than the window is not sent; the call clears it, restarts every
     * location source and returns without uploading.
     */
    public void webServiceCallForNonBeatStore(final String path, final String status) {

        Calendar current = Calendar.getInstance();

        // Location older than five minutes is discarded and fetched again
        if ((current.getTimeInMillis() - initialTime.getTimeInMillis()) > 300000) {
            // Clearing the shared coordinates makes the in/out button and checkingValidity show
            // "Wait fetching location" until a new fix arrives.
            attendanceFragment.markCheckBox.setChecked(false);
            attendanceFragment.locationCheckBox.setChecked(false);
            initialTime = current;
            latitude = 0.0;
            longitude = 0.0;
            turnOn();
            fetchAgain();
            fetchLocationDataNetwork();
            fetchLocationData();
            return;
        }

        try {
            // A first attempt builds a new body. Once a retry dialog exists, only the retry flag
            // changes and the first attempt's file path is reused.
            if (mDailog == null) {
                uploadPathOfPic = path;
                body = new JSONObject();
                body.put("rso_code", PreferenceConfigration.getPreference("uniquecode"));
                body.put("retailer_id", storeId);
                body.put("status", status);
                body.put("rsoCode", rsoCode);
                if (status.equals("Outside List Store"))
                    body.put("remark", outsideListEdit.getText().toString());

                // With a real fix, the same coordinates are sent in both branches. The stored fake
                // values are used only when validation was skipped and no fix exists.
                if (fakeValidity) {
                    if (latitude == 0) {
                        body.put("longitudee", fakeLatitude);
                        body.put("latitudee", fakeLongitude);
                    } else {
                        body.put("longitudee", longitude);
                        body.put("latitudee", latitude);
                    }
                } else {
                    body.put("longitudee", longitude);
                    body.put("latitudee", latitude);
                }

                // Joins the store distance in km and the geocoded address with " / ", for example
                // "0.42 / <address>". Either part is empty if its thread has not finished yet.
                body.put("devi", distance + " / " + addressText);
                body.put("token", UtilityMethods.tokenValue());
                body.put("device", PreferenceConfigration.getPreference("device"));
                body.put("retry", "false");
                body.put("with_rso", withRso);
            } else {
                body.remove("retry");
                body.put("retry", "true");
            }
        } catch (
                JSONException e) {
            e.printStackTrace();
        }
        // Disabled so a second tap cannot start a parallel upload. It is re-enabled on failure and
        // on any non-empty reply, but not on an empty one.
        listView.setEnabled(false);
        // Sends a multipart request with the JSON text in "all_data" and the photo file in
        // "image".
        HitRequest.forJsonAndFile("all_data", "image",
                "https://backend.example/api/asm/beat_plan.php", body.toString(), uploadPathOfPic, new HitRequestCallBack() {
                    @Override
                    public void onFailure(Request request, final IOException e) {
                        ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listView.setEnabled(true);
                            }
                        });
                    }

                    @Override
                    public void onResponse(String responseData) {
                        if (responseData != null && !responseData.isEmpty()) {
                            try {
                                // These callbacks are handled as off the UI thread, so every view
                                // change below is posted with runOnUiThread.
                                final JSONObject finalJsonObject = new JSONObject(responseData);
                                ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listView.setEnabled(true);
                                    }
                                });

                                // getString throws when "status" or "message" is missing. The
                                // catch below re-enables the list and nothing else happens.
                                final String status = finalJsonObject.getString("status");
                                final String msg = finalJsonObject.getString("message");
                                // "0" shows the server message, "2" means the check-in was
                                // accepted, and "-1" shows a dialog with the message. Any other
                                // status does nothing.
                                switch (status) {
                                    case "0": {
                                        ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                Toast.makeText(MainActivity.context, msg, Toast.LENGTH_LONG).show();
                                            }
                                        });
                                        break;
                                    }
                                    case "2": {
                                        // Only checks that "data" is present. Without it a
                                        // JSONException skips the success path.
                                        finalJsonObject.getString("data");
                                        ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(MainActivity.context, "Thank you for visiting " + storeName, Toast.LENGTH_SHORT).show();

                                                StoreVisitFragment fragment = new StoreVisitFragment();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("s2", storeId);
                                                bundle.putString("s3", storeName);
                                                bundle.putString("withrso", withRso);

                                                // If one status field is missing, the ones after it
                                                // are left out of the bundle, but the fragment still
                                                // opens with the fields read so far.
                                                try {
                                                    bundle.putString("ui", finalJsonObject
                                                            .getString("update_inventory_status"));
                                                    bundle.putString("ol", finalJsonObject
                                                            .getString("order_logging_status"));

                                                    bundle.putString("me", finalJsonObject
                                                            .getString("merchandise_status"));
                                                    bundle.putString("mom", finalJsonObject
                                                            .getString("mom_status"));
                                                    bundle.putString("s4", finalJsonObject
                                                            .getString("beatplan_id"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                fragment.setArguments(bundle);
                                                ((MainActivity) MainActivity.context).replaceFragment(fragment, true, "STORE_VISIT", "STORE_VISIT");
                                            }
                                        });

                                        break;
                                    }
                                    case "-1": {
                                        final String restartAppMsg = finalJsonObject.getString("message");
                                        ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (restartAppMsg.equalsIgnoreCase(restartAppMsg)) {
                                                    UtilityMethods.requestDialog(restartAppMsg);
                                                }
                                            }
                                        });
                                        break;
                                    }
                                }
                            } catch (final Exception e1) {
                                ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listView.setEnabled(true);
                                    }
                                });
                                e1.printStackTrace();
                            }
                        }

                    }
                });
    }

    /**
     * Creates an empty file in the public Pictures directory, creating the directory if needed.
     * Its name is "JPEG__", a unique part and ".jpg". The path is saved for onActivityResult.
     */
    private File createImageFile() throws Exception {
        // Create an image file name
        File dir = Environment.getExternalStoragePublicDirectory(Environment
                .DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File image = File.createTempFile(
                "JPEG__",  /* prefix */
                ".jpg",         /* suffix */
                dir      /* directory */
        );

        pathOfPic = image.getAbsolutePath();
        return image;


    }

    public boolean checkPermission(String permission, Context context) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)
            return true;
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, since requestPermission always asks for one permission
        // at a time.
        if (PERMISSION_REQUEST_CODE_LOCATION == requestCode
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fetchLocationData();
            turnOn();
        }
    }

    /**
     * Listener creation and registration happen together on the first call. Later calls find the
     * listener present and do nothing.
     */
    private void fetchLocationData() {
        if (locationListener == null) {
            locationListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {

                    // Mock fixes are dropped both by the fix's own flag and by isMockSettingsON,
                    // so neither updates the shared coordinates.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && location.isFromMockProvider())
                        return;
                    if (isMockSettingsON(location))
                        return;

                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    locationCheckBox.setChecked(true);
                    markCheckBox.setChecked(true);

                    if (!checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                            MainActivity.context)) {
                    }
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {

                }

                @Override
                public void onProviderEnabled(String s) {

                }

                @Override
                public void onProviderDisabled(String s) {

                }
            };
            if (ActivityCompat.checkSelfPermission(MainActivity.context,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION,
                        (AppCompatActivity) MainActivity.context);
                return;
            }
            // Prefers the network provider and uses GPS only when network is off. Updates come at
            // most every 5 ms and after 1 m of movement.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5, 1, locationListener);
            else {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5, 1, locationListener);
            }
        }
    }

    private void clearLocationHistory() {
        try {
            // Clears the recent-query history stored under the given suggestions authority. Any
            // failure, for example an authority this app cannot reach, is ignored.
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions
                    (MainActivity.context, "com.google.android.maps.SearchHistoryProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
            suggestions.clearHistory();
        } catch (Exception ex) {

        }
    }

    /**
     * Failures are swallowed, so a partly deleted cache does not stop the screen from opening.
     */
    public static void deleteCache() {
        try {
            File dir = MainActivity.context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first and stops at the first child that fails, returning false. For example,
     * for cache/a/b.tmp, b.tmp is deleted, then a, then cache. Null or a missing path returns
     * false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Reads the last known fix, network first, and falls back to GPS only if the network gave
     * none. Reverse geocoding runs on a new thread because Geocoder lookups block.
     */
    private void fetchAgain() {
        locationManager = (LocationManager)
                MainActivity.context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (gps_enabled || network_enabled) {
            Location location = null;
            if (network_enabled) {
                // Either fine or coarse permission is enough here. Without both, the method
                // returns before reading any provider, GPS included.
                if (ActivityCompat.checkSelfPermission(MainActivity.context,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(MainActivity.context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                if (locationManager != null) {
                    location = locationManager
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                    // A mock last-known fix is not stored.
                    if (location != null && !isMockSettingsON(location)) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                getLocationAddress(latitude, longitude);
                            }
                        }).start();
                        locationCheckBox.setChecked(true);
                        markCheckBox.setChecked(true);
                    }
                }

            }
            if (gps_enabled) {
                if (location == null) {
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location != null && !isMockSettingsON(location)) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getLocationAddress(latitude, longitude);
                                }
                            }).start();
                            locationCheckBox.setChecked(true);
                            markCheckBox.setChecked(true);
                        }
                    }
                }
            }
        }
    }


    /**
     * The network listener is made once; later calls register the same listener again, which
     * replaces its earlier request. Like fetchLocationData, it drops mock fixes.
     */
    private void fetchLocationDataNetwork() {
        if (networkLocationListener == null) networkLocationListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (isMockSettingsON(location))
                    return;
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getLocationAddress(latitude, longitude);
                    }
                }).start();
                locationCheckBox.setChecked(true);
                markCheckBox.setChecked(true);
                if (ActivityCompat.checkSelfPermission(MainActivity.context,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION,
                            (MainActivity) MainActivity.context);
                }
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }
        };
        if (ActivityCompat.checkSelfPermission(MainActivity.context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION,
                    (AppCompatActivity) MainActivity.context);
            return;
        }

        // Network updates come at most every 2 ms and after 1 m of movement. No request is made if
        // the network provider is off.
        if (locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2, 1, networkLocationListener);


    }

    /**
     * From KitKat the fix's own mock flag decides the result. Earlier versions read the
     * "mock_location" secure setting, where any value other than "0" counts as mock. The result is
     * also kept in isMock.
     */
    public boolean isMockSettingsON(Location location) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            areThereMockPermissionApps(MainActivity.context);
            isMock = location.isFromMockProvider();
        } else {
            isMock = !Settings.Secure.getString(MainActivity.context.getContentResolver(), "mock_location").equals("0");
        }


        return isMock;
    }

    /**
     * Checks every installed app other than this one for a request of ACCESS_MOCK_LOCATION,
     * stopping each app's scan at the first match. It returns true if any app matches. Apps whose
     * package info cannot be read are skipped.
     */
    public boolean areThereMockPermissionApps(Context context) {
        int count = 0;

        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages =
                pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo applicationInfo : packages) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName,
                        PackageManager.GET_PERMISSIONS);

                // Get Permissions
                String[] requestedPermissions = packageInfo.requestedPermissions;

                if (requestedPermissions != null) {
                    for (int i = 0; i < requestedPermissions.length; i++) {
                        if (requestedPermissions[i]
                                .equals("android.permission.ACCESS_MOCK_LOCATION")
                                && !applicationInfo.packageName.equals(context.getPackageName())) {
                            count++;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        if (count > 0)
            return true;
        return false;
    }

    public void claculateDistance(double lat, double lng) {
        Location locationA = new Location("point A");

        locationA.setLatitude(lat);
        locationA.setLongitude(lng);

        Location locationB = new Location("point B");

        locationB.setLatitude(latitude);
        locationB.setLongitude(longitude);

        // Location.distanceTo gives metres, so dividing by 1000 gives km as text. For example,
        // 1500 m is stored as "1.5".
        distance = locationA.distanceTo(locationB) / 1000 + "";
    }


    /**
     * Uses the platform Geocoder first and joins the first three address lines with no separator.
     * With no result it falls back to the web geocoding service, and if that reply's status is
     * "OK" it takes "formatted_address" from the entry at index 1.
     */
    public void getLocationAddress(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(MainActivity.context, Locale.getDefault());

        List<Address> addresses = null;


        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (Exception e) {
            e.printStackTrace();

        }

        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);

            addressText = address.getAddressLine(0) + address.getAddressLine(1) + address.getAddressLine(2);

        } else {

            // The web lookup runs asynchronously, so addressText may be updated after this method
            // returns.
            String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&key=" + "YOUR_GOOGLE_MAPS_API_KEY";

            HitRequest.forGetRequestOnly(url, new HitRequestCallBack() {


                @Override
                public void onFailure(Request request, final IOException e) {

                }

                @Override
                public void onResponse(final String msg) {

                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        if (jsonObject.get("status").equals("OK")) {
                            JSONArray jsonArray = new JSONArray(jsonObject.get("results").toString());
                            JSONObject address = (JSONObject) jsonArray.get(1);
                            addressText = (String) address.get("formatted_address");
                        }


                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Only permission and requestCode are used. Fragment.requestPermissions sends the result to
     * this fragment's onRequestPermissionsResult rather than the activity's.
     */
    public void requestPermission(String permission, int requestCode, AppCompatActivity context) {
        requestPermissions(new String[]{permission}, requestCode);
    }

    /**
     * Store coordinates that cannot be parsed show a snackbar asking to register the store and
     * count as invalid. Otherwise the straight-line distance to the current fix is compared in km.
     */
    private boolean checkLocationValidity(final String lat, final String lng) {

        Location locationA = new Location("point A");
        try {
            locationA.setLatitude(Double.parseDouble(lat));
            locationA.setLongitude(Double.parseDouble(lng));
        } catch (Exception e) {
            UtilityMethods.ShowSnackBarNotification("Kindly register the store first from store master  ");
            return false;
        }
        Location locationB = new Location("point B");

        locationB.setLatitude(latitude);
        locationB.setLongitude(longitude);


        // For example, a store 800 m away gives 0.8, which passes, while 1200 m gives 1.2, which
        // fails.
        float distance = locationA.distanceTo(locationB) / 1000;

        // The user must be within one kilometre of the store
        if (distance <= 1) {
            // Address lookup and distance text are filled in the background so the caller can open
            // the camera without waiting.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getLocationAddress(Double.parseDouble(lat), Double.parseDouble(lng));
                    claculateDistance(Double.parseDouble(lat), Double.parseDouble(lng));
                }
            }).start();


            return true;

        } else {
            return false;
        }
    }

    private void checkingValidity(final String storeName, String lat, String lng) {
        // With "gps_validity" set to "1", a fix and the one-kilometre rule are required. Any other
        // value lets the check-in through and sets fakeValidity.
        if (PreferenceConfigration.getPreference("gps_validity").equals("1")) {

            // With no fix yet, this tap only restarts the last-known read and the network
            // listener, and the user must tap the store again.
            if (latitude == 0) {
                Toast.makeText(MainActivity.context, "Wait fetching location", Toast.LENGTH_LONG).show();
                fetchAgain();
                fetchLocationDataNetwork();
                validity = false;
            } else {
                if (!checkLocationValidity(lat, lng)) {

                    Toast.makeText(MainActivity.context, "You are not at store", Toast.LENGTH_LONG).show();

                    validity = false;
                } else {

                    validity = true;
                }
            }
        } else {
            validity = true;
            fakeValidity = true;
        }
        // A valid check-in takes the photo first; onActivityResult then sends it with the selected
        // tab's place as status.
        if (validity) {
            openCamera();
        }
    }


    @Override
    public void onDetach() {
        // Stops the fused client and both platform listeners once the fragment leaves the
        // activity. The static coordinates keep their last values.
        super.onDetach();
        if (googleApiClient != null)
            if (googleApiClient.isConnected())
                googleApiClient.disconnect();
        if (locationListener != null)
            locationManager.removeUpdates(locationListener);
        if (networkLocationListener != null)
            locationManager.removeUpdates(networkLocationListener);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Reads the fused provider's last known location when the client connects, without a mock
     * check. The checkboxes are ticked only for a non-zero latitude.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

        if (!checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, MainActivity.context))
            return;

        Location lastLocation = null;

        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            }
        }


        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
            if (latitude != 0) {
                locationCheckBox.setChecked(true);
                markCheckBox.setChecked(true);
            }

        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    /**
     * Static so the hosting activity can forward the result of the request-199 enable-location
     * dialog. On OK it starts the platform listener and rereads the fused location; on cancel it
     * unticks locationCheckBox but still tries the fused read.
     */
    public static void LocationResult(int requestCode, int resultCode) {
        if (requestCode == 199 && resultCode == Activity.RESULT_OK) {
            if (attendanceFragment != null) {
                attendanceFragment.fetchLocationData();
                attendanceFragment.locationCheckBox.setChecked(true);
                attendanceFragment.onConnected(null);
            }
        }

        if (requestCode == 199 && resultCode == Activity.RESULT_CANCELED) {
            if (attendanceFragment != null) {
                attendanceFragment.locationCheckBox.setChecked(false);
                attendanceFragment.onConnected(null);
            }
        }
    }

    /**
     * Stores every fix it receives with no mock check. A latitude of exactly 0 is stored but
     * leaves the checkboxes unchanged.
     */
    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        if (latitude != 0) {
            locationCheckBox.setChecked(true);
            markCheckBox.setChecked(true);
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }


    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    public void addTextListener() {

        // Matching is a case-insensitive substring test on eight fields of each full-list row. For
        // example, typing "del" becomes "DEL" and matches a city "New Delhi". An empty query
        // restores the full list.
        et_search_store.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, final int start,
                                      int before, int count) {
                final String text = s.toString().toUpperCase();
                if (!text.equals("")) {
                    ArrayList<HashMap<String, String>> tempStoreItemList = new ArrayList<HashMap<String, String>>();


                    for (int i = 0; i < ptempStoreItemList.size(); i++) {
                        String shop_name = ptempStoreItemList.get(i).get("shop_name").toUpperCase();
                        String store_id = ptempStoreItemList.get(i).get("store_id").toUpperCase();
                        String locality = ptempStoreItemList.get(i).get("locality").toUpperCase();
                        String classification = ptempStoreItemList.get(i).get("store_classification").toUpperCase();
                        String contactMan = ptempStoreItemList.get(i).get("contact_person_name").toUpperCase();
                        String mobile = ptempStoreItemList.get(i).get("mobile").toUpperCase();
                        String city = ptempStoreItemList.get(i).get("city").toUpperCase();
                        String state = ptempStoreItemList.get(i).get("state").toUpperCase();
                        // The else-if chain adds each row at most once, even when several of its
                        // fields match.
                        if (shop_name.contains(text) || store_id.contains(text)) {
                            tempStoreItemList.add(ptempStoreItemList.get(i));
                        } else if (contactMan.contains(text)) {
                            tempStoreItemList.add(ptempStoreItemList.get(i));
                        } else if (locality.contains(text)) {
                            tempStoreItemList.add(ptempStoreItemList.get(i));
                        } else if (classification.contains(text)) {
                            tempStoreItemList.add(ptempStoreItemList.get(i));
                        } else if (city.contains(text)) {
                            tempStoreItemList.add(ptempStoreItemList.get(i));
                        } else if (state.contains(text)) {
                            tempStoreItemList.add(ptempStoreItemList.get(i));
                        } else if (mobile.contains(text)) {
                            tempStoreItemList.add(ptempStoreItemList.get(i));
                        }

                    }
                    // storeList is refilled in place instead of being replaced, because the
                    // adapter holds this same list object.
                    storeList.clear();
                    storeList.addAll(tempStoreItemList);
                    singleItemListAdapter.notifyDataSetChanged();
                } else {
                    storeList.clear();
                    storeList.addAll(ptempStoreItemList);
                    singleItemListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

}
