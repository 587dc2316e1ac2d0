/*
 * Collects a new store's details in a form, checks them field by field, finds the device's
 * position and posts everything with an optional photo as one multipart request. onCreateView
 * builds the view once and wires four things: the state and city spinners to lists loaded from the
 * server, the image label to openCamera, and the create button to a nested chain of checks that
 * ends in apiCreateStore. Position arrives by several routes: LocationManager last-known fixes,
 * LocationManager listeners and the Play services client. All of them write the static latitude
 * and longitude that the checks and the payload read. The static createStoreFragment lets the host
 * activity pass the location-settings dialog result back through LocationResult.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.interfaces.AddFragmentCallBack;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.model.CityModel;
import com.ixdadex.triad.asmomron.model.StateModel;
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
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Implements both the Play services and the platform LocationListener, so the single
 * onLocationChanged serves either source. turnOn registers this object for the Play services
 * connection callbacks, but it gives the client a separate empty anonymous failure listener rather
 * than this one.
 */
public class CreateStoreFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, android.location.LocationListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request code for the location permission. openCamera and Uploadintentimage pass the same
     * value 1, so their permission answers also land in the location case of
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE_LOCATION = 1;
    TextView tv_rso_code;
    EditText et_gst, et_city, et_locality, et_pan, et_designation, et_address, et_store_name, et_mobile, et_email, et_name, et_pincode, et_state;
    Button bt_create_store;
    TextView store_image;
    /**
     * Absolute path of the image sent with the store. It is empty until createImageFile or a
     * gallery pick sets it, and onActivityResult then replaces it with the path that compression
     * returns.
     */
    String pathOfPic = "";
    /**
     * Set to true at the start of every onActivityResult, and set to false when compressing the
     * chosen or captured image throws.
     */
    boolean compressionOk = true;
    /**
     * Result of the last checkingValidity call. It is true only when a fix exists and the given
     * store point lies within one kilometre of it.
     */
    boolean validity = false;
    GoogleApiClient googleApiClient;
    LocationRequest locationRequest;
    /**
     * True from onSaveInstanceState until the next onResume.
     */
    boolean isOnSaveInstanceStateCalled = false;
    /**
     * Static, so a fix outlives this instance and is shared with LocationResult and any later
     * CreateStoreFragment. A value of 0 means no fix yet; the create button, onResume and
     * settingILF all test it that way.
     */
    public static double latitude;
    public static double longitude;
    /**
     * The most recently constructed instance, set in the constructor. LocationResult reaches the
     * live fragment through this field because it is static.
     */
    static CreateStoreFragment createStoreFragment;
    /**
     * Distance in kilometres, as text, written by claculateDistance.
     */
    String distance = "";
    /**
     * Written by getLocationAddress, either on a background thread or in a network callback.
     */
    String addressText = "";
    /**
     * Kept across view recreation, so onCreateView inflates and wires the form only on its first
     * call and returns this same view afterwards.
     */
    private View rootView;
    /**
     * Target file for the camera capture. openCamera sets it only when both permissions are
     * already granted.
     */
    private File photoFile;
    private AddFragmentCallBack mListener;
    private LocationManager locationManager;
    /**
     * Created once by fetchLocationData and removed in onDetach.
     */
    private android.location.LocationListener locationListener;
    /**
     * Holds the listener most recently registered by fetchLocationDataNetwork, so it can be
     * removed before a replacement is added and again in onDetach.
     */
    private android.location.LocationListener networkListener;

    AppCompatSpinner spinner_zone;

    CheckBox locationCheckBox;
    CheckBox markCheckBox;

    Spinner state_spinner,city_spinner;

    private ArrayList<Integer> images;

    private String mParam1;
    private String mParam2;
    private Context mCtx;
    /**
     * Last answer from isMockSettingsON.
     */
    boolean isMock = false;

    /**
     * Records this instance in the static field so LocationResult can call back into it.
     */
    public CreateStoreFragment() {
        createStoreFragment = this;
    }
      @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    /**
     * Each adapter wraps its list directly, so an edit to the list shows up once
     * notifyDataSetChanged runs.
     */
    ArrayAdapter<ArrayList<String>> stateAdapter;
    ArrayAdapter<ArrayList<String>> cityAdapter;
    CityModel citymodel;
    StateModel statemodel;
    /**
     * Position 0 of both lists is a placeholder ("Select city" or "Select state"). That is why the
     * checks and the spinner listeners treat position 0 as no choice.
     */
    ArrayList<String> citylist=new ArrayList<>();
    ArrayList<String> statelist=new ArrayList<>();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only while no view is kept. A later call returns the existing view without
        // registering listeners or location requests a second time.
        if (rootView == null) {

            // The context comes from the static MainActivity.context, not from the attach context.
            // Every call below depends on that static being set.
            mCtx = MainActivity.context;
            rootView = inflater.inflate(R.layout.fragment_create_store, container, false);
            et_gst = rootView.findViewById(R.id.et_gst);
            et_city = rootView.findViewById(R.id.et_city);
            et_locality = rootView.findViewById(R.id.et_locality);
            et_designation = rootView.findViewById(R.id.et_designation);
            et_email = rootView.findViewById(R.id.et_email);
            et_gst = rootView.findViewById(R.id.et_gst);
            et_pan = rootView.findViewById(R.id.et_pan);
            // The address text field is the view whose id is et_market.
            et_address = rootView.findViewById(R.id.et_market);
            et_mobile = rootView.findViewById(R.id.et_mobile);
            et_name = rootView.findViewById(R.id.et_name);
            et_pincode = rootView.findViewById(R.id.et_pincode);
            et_state = rootView.findViewById(R.id.et_state);
            et_store_name = rootView.findViewById(R.id.et_store_name);
            bt_create_store = rootView.findViewById(R.id.continue1);
            store_image = rootView.findViewById(R.id.store_image);
            tv_rso_code = rootView.findViewById(R.id.tv_rso_code);
            spinner_zone = rootView.findViewById(R.id.spinner_zone);
            state_spinner = rootView.findViewById(R.id.state_spinner);
            city_spinner = rootView.findViewById(R.id.city_spinner);

            // statelist is still empty at this point and is filled when the getStateList response
            // arrives.
            stateAdapter = new ArrayAdapter(mCtx,R.layout.spinner_item,statelist);
            stateAdapter.setDropDownViewResource(R.layout.spinner_item);
            state_spinner.setAdapter(stateAdapter);
            state_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View view, int pos, long arg3)
                {
                    // Resets the city to its placeholder whenever the state changes, so a city
                    // belonging to the previous state does not stay selected.
                    city_spinner.setSelection(0);
                    if(pos!=0)
                    {
                        // view is the selected row inflated from spinner_item. Colouring its text
                        // black marks a real choice rather than the placeholder.
                        TextView spinnerText=view.findViewById(R.id.spinnertextview);
                        spinnerText.setTextColor(getResources().getColor(R.color.black));
                        // getCityList reads the state that is now selected, so it must run after
                        // the selection has changed, which is the case inside this callback.
                        getCityList();
                    }
                    else {
                        // Choosing the state placeholder again leaves only the city placeholder in
                        // the list.
                        citylist.clear();
                        citylist.add("Select city");
                        city_spinner.setSelection(0);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            // The placeholder is added before the adapter is attached, so the city spinner has a
            // position 0 from the start.
            citylist.add("Select city");
            cityAdapter = new ArrayAdapter(mCtx,R.layout.spinner_item,citylist);
            cityAdapter.setDropDownViewResource(R.layout.spinner_item);
            city_spinner.setAdapter(cityAdapter);
            city_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View view, int pos, long arg3)
                {
                    if(pos!=0) {
                        TextView spinnerText = view.findViewById(R.id.spinnertextview);
                        spinnerText.setTextColor(getResources().getColor(R.color.black));
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            // Runs asynchronously. The state spinner fills only when the server replies.
            getStateList();

            // Zone choices come from a string array resource. The chosen zone is not put into the
            // payload.
            ArrayAdapter zoneAdapter = new ArrayAdapter(MainActivity.context, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.zone_array));
            spinner_zone.setAdapter(zoneAdapter);

            ((ImageView) rootView.findViewById(R.id.bac)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) MainActivity.context).getSupportFragmentManager().popBackStack();
                }
            });
            // fetchLocationData calls this manager without a null check, so it relies on the
            // manager being set here first.
            locationManager = (LocationManager) MainActivity.context.getSystemService(Context.LOCATION_SERVICE);
            store_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCamera();

                }
            });

            // Builds the header from two stored preferences, for example "ASM - name (code)".
            tv_rso_code.setText("ASM - " + PreferenceConfigration.getPreference("fname") + " (" + PreferenceConfigration.getPreference("uniquecode") + ")");

            // Runs the checks in order and stops at the first one that fails, with a toast. With a
            // GST number entered, it checks store name, GST, name, mobile, classification,
            // address, locality, state, city, a fix, and then the optional PAN. With no GST, PAN
            // becomes required and is checked right after the store name.
            bt_create_store.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(!et_store_name.getText().toString().isEmpty()) {
                        if (!et_gst.getText().toString().isEmpty()) {
                            // GST must be exactly 15 characters and must also pass isAlphanumeric
                            // on the next line.
                            if(et_gst.getText().toString().length()==15) {
                                if(isAlphanumeric(et_gst.getText().toString())) {
                                    if (!et_name.getText().toString().isEmpty()) {
                                        if (!et_mobile.getText().toString().isEmpty()) {
                                            // Only the length of the mobile number is tested here.
                                            if(et_mobile.getText().toString().length()==10) {
                                                if (!et_designation.getText().toString().isEmpty()) {
                                                    if (!et_address.getText().toString().isEmpty()) {
                                                        if (!et_locality.getText().toString().isEmpty()) {
                                                            // Position 0 is the placeholder, so a real state
                                                            // must be picked.
                                                            if(state_spinner.getSelectedItemPosition()!=0) {
                                                                if(city_spinner.getSelectedItemPosition()!=0) {
                                                                    // A fix counts as present when latitude is non-zero.
                                                                    // Without one, the click starts location fetching
                                                                    // instead of submitting and asks the user to wait.
                                                                    if (latitude != 0) {
                                                                        // On this branch PAN is optional. An empty PAN
                                                                        // submits straight away; a PAN that was entered must
                                                                        // be 10 characters that pass isAlphanumeric.
                                                                        if (!et_pan.getText().toString().isEmpty()) {
                                                                            if(et_pan.getText().toString().length()==10) {
                                                                                if(isAlphanumeric(et_pan.getText().toString())){
                                                                                    // Disabling the button stops a second tap from
                                                                                    // sending the same store twice. The failure path,
                                                                                    // the empty-reply path and the status 0, -1 and 2
                                                                                    // paths of apiCreateStore enable it again.
                                                                                    bt_create_store.setEnabled(false);
                                                                                    apiCreateStore(true);
                                                                                }else {
                                                                                    Toast.makeText(MainActivity.context, "Enter correct PAN No.", Toast.LENGTH_LONG).show();
                                                                                }
                                                                            } else {
                                                                                Toast.makeText(MainActivity.context, "Enter 10 digit PAN no.", Toast.LENGTH_LONG).show();
                                                                            }
                                                                        } else {
                                                                            bt_create_store.setEnabled(false);
                                                                            apiCreateStore(true);
                                                                        }
                                                                    } else {
                                                                        // With fine location already granted, the permission
                                                                        // is requested again anyway. Then, when location
                                                                        // services are on and no longitude is known yet, it
                                                                        // runs the settings check and both fetch routes.
                                                                        if (checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, MainActivity.context)) {
                                                                            requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, (MainActivity) MainActivity.context);
                                                                            if (UtilityMethods.isLocationEnabled(MainActivity.context)) {
                                                                                if (longitude == 0.0) {
                                                                                    turnOn();
                                                                                    fetchAgain();
                                                                                    fetchLocationDataNetwork();
                                                                                }
                                                                            }

                                                                        } else {
                                                                            requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, (MainActivity) MainActivity.context);
                                                                        }
                                                                        Toast.makeText(MainActivity.context, "GPS taking time to fetch location", Toast.LENGTH_SHORT).show();

                                                                    }
                                                                }else {
                                                                    Toast.makeText(MainActivity.context, "Enter City", Toast.LENGTH_SHORT).show();
                                                                }
                                                            }else {
                                                                Toast.makeText(MainActivity.context, "Enter State", Toast.LENGTH_SHORT).show();
                                                            }
                                                        } else {
                                                            Toast.makeText(MainActivity.context, "Enter Locality / Landmark", Toast.LENGTH_SHORT).show();
                                                        }
                                                    } else {
                                                        Toast.makeText(MainActivity.context, "Enter Address", Toast.LENGTH_SHORT).show();
                                                    }
                                                } else {
                                                    Toast.makeText(MainActivity.context, "Enter Store Classification", Toast.LENGTH_SHORT).show();
                                                }
                                            }else {
                                                Toast.makeText(MainActivity.context, "Enter 10 digit Mobile no.", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(MainActivity.context, "Enter Mobile no.", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(MainActivity.context, "Enter Name", Toast.LENGTH_SHORT).show();
                                    }
                                }else {
                                    Toast.makeText(MainActivity.context, "Enter correct GST No.", Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                Toast.makeText(MainActivity.context, "Enter 15 digit GST", Toast.LENGTH_SHORT).show();
                            }
                        }  else {
                            // No GST number was given, so PAN must be present, 10 characters long,
                            // and contain both letters and digits.
                            if (!et_pan.getText().toString().isEmpty()) {
                                if(et_pan.getText().toString().length()==10) {
                                    if(isAlphanumeric(et_pan.getText().toString())) {
                                        if (!et_name.getText().toString().isEmpty()) {
                                            if (!et_mobile.getText().toString().isEmpty()) {
                                                if(et_mobile.getText().toString().length()==10) {
                                                    if (!et_designation.getText().toString().isEmpty()) {
                                                        if (!et_address.getText().toString().isEmpty()) {
                                                            if (!et_locality.getText().toString().isEmpty()) {
                                                                if(state_spinner.getSelectedItemPosition()!=0) {
                                                                    if(city_spinner.getSelectedItemPosition()!=0) {
                                                                        // This branch submits as soon as a fix exists,
                                                                        // because PAN has already been checked above.
                                                                        if (latitude != 0) {
                                                                            bt_create_store.setEnabled(false);
                                                                            apiCreateStore(true);
                                                                        } else {
                                                                            if (checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, MainActivity.context)) {
                                                                                requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, (MainActivity) MainActivity.context);
                                                                                if (UtilityMethods.isLocationEnabled(MainActivity.context)) {
                                                                                    if (longitude == 0.0) {
                                                                                        turnOn();
                                                                                        fetchAgain();
                                                                                        fetchLocationDataNetwork();
                                                                                    }
                                                                                }

                                                                            } else {
                                                                                requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, (MainActivity) MainActivity.context);
                                                                            }

                                                                            Toast.makeText(MainActivity.context, "GPS taking time to fetch location", Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    }else {
                                                                        Toast.makeText(MainActivity.context, "Select City", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                }else {
                                                                    Toast.makeText(MainActivity.context, "Select State", Toast.LENGTH_SHORT).show();
                                                                }
                                                            } else {
                                                                Toast.makeText(MainActivity.context, "Enter Locality / Landmark", Toast.LENGTH_SHORT).show();
                                                            }
                                                        } else {
                                                            Toast.makeText(MainActivity.context, "Enter Address", Toast.LENGTH_SHORT).show();
                                                        }
                                                    } else {
                                                        Toast.makeText(MainActivity.context, "Enter Store Classification", Toast.LENGTH_SHORT).show();
                                                    }
                                                }else  {
                                                    Toast.makeText(MainActivity.context, "Enter 10 digit Mobile no.", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(MainActivity.context, "Enter Mobile no.", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(MainActivity.context, "Enter Name", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(MainActivity.context, "Enter correct PAN No.", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(MainActivity.context, "Enter 10 digit PAN no.", Toast.LENGTH_LONG).show();
                                }
                            }else{
                                Toast.makeText(MainActivity.context, "Enter GST no. or pan", Toast.LENGTH_LONG).show();
                            }
                        }
                    }else {
                        Toast.makeText(MainActivity.context, "Enter Store Name", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Binds the two checkboxes. This must happen before any location callback or turnOn
            // result can tick them.
            settingILF();
            // Clears the recent-search suggestions held under the maps search-history authority.
            // Any failure is swallowed inside the method.
            clearLocationHistory();
            // Removes everything under the app's cache directory each time the form is built.
            deleteCache();
            // Same start-up sequence as the button's no-fix branch, so a fix may already be
            // present by the time the user submits.
            if (checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, MainActivity.context)) {
                requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, (AppCompatActivity) MainActivity.context);
                if (UtilityMethods.isLocationEnabled(MainActivity.context)) {
                    if (longitude == 0.0) {
                        turnOn();
                        fetchAgain();
                        fetchLocationDataNetwork();
                    }
                }
            } else
                requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, (AppCompatActivity) MainActivity.context);
        }
        return rootView;
    }

     /**
      * Requires at least one letter, at least one digit, and only ASCII letters and digits. For
      * example "AB12" passes, "ABCD" fails for lack of a digit, "AB-12" fails on the hyphen, and
      * the empty string fails the first test.
      */
     boolean isAlphanumeric(String str) {
        return str.matches(".*[A-Za-z].*") && str.matches(".*[0-9].*")&&str.matches("[A-Za-z0-9]*");
    }

    /**
     * Builds the store payload as a JSON object and sends it, together with the file at pathOfPic,
     * through HitRequest.forJsonAndFile as the parts "all_data" and "image". The reply's status
     * decides the outcome: "0" and "-1" show the server message, and "2" shows the data field and
     * leaves the screen.
     */
    private void apiCreateStore(boolean flag) {

        JSONObject ob = new JSONObject();
        String json = "";
        try {
            // The unique code and first name stored in preferences identify the submitting user.
            ob.put("rso_code", PreferenceConfigration.getPreference("uniquecode"));
            ob.put("rso_name", PreferenceConfigration.getPreference("fname"));
            ob.put("store_name", et_store_name.getText().toString());
            ob.put("gst_no", et_gst.getText().toString());
            ob.put("pan", et_pan.getText().toString());
            ob.put("contact_person_name", et_name.getText().toString());
            ob.put("email", et_email.getText().toString());
            ob.put("mobile", et_mobile.getText().toString());
            ob.put("shop_classification", et_designation.getText().toString());
            ob.put("address", et_address.getText().toString());
            ob.put("locality", et_locality.getText().toString());
            // The selected state and city are sent as their display text, which is the same text
            // the city-list request was made with.
            ob.put("state", state_spinner.getSelectedItem().toString());
            ob.put("city", city_spinner.getSelectedItem().toString());
            ob.put("pincode", et_pincode.getText().toString());
            // Coordinates are read from the static fields and sent as strings, for example
            // String.valueOf(12.5) gives "12.5".
            ob.put("latitude", String.valueOf(latitude));
            ob.put("longitude", String.valueOf(longitude));
            ob.put("device", PreferenceConfigration.getPreference("device"));
            ob.put("token", UtilityMethods.tokenValue());
            json = ob.toString();
        } catch (Exception e) {
            bt_create_store.setEnabled(true);
        }

        // The callbacks switch to the UI thread with runOnUiThread before touching any view.
        // pathOfPic may still be empty when no photo was taken.
        HitRequest.forJsonAndFile("all_data", "image", "https://store-portal.example/api/asm/create_store.php", json, pathOfPic, new HitRequestCallBack() {
            @Override
            public void onResponse(String response) {

                // A null or empty reply is treated like a network failure: the button is enabled
                // again and a toast appears.
                if ((response != null) && (!response.isEmpty())) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String status=object.getString("status");
                        final String message = object.getString("message");
                        // Statuses are compared as strings, so a reply must carry "status" as a
                        // value whose text is exactly "0", "-1" or "2". Any other value does
                        // nothing visible.
                        if (status.equals("0")) {
                            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UtilityMethods.ShowSnackBarNotification(message);
                                    bt_create_store.setEnabled(true);
                                }
                            });
                        } else if (status.equals("-1")) {
                            final String copy = object.getString("message");
                            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bt_create_store.setEnabled(true);
                                    UtilityMethods.ShowSnackBarNotification(copy);
                                }
                            });
                        } else if (status.equals("2")) {
                            // Success. The data field holds the text shown to the user, and
                            // popping the back stack returns to the previous screen.
                            final String data = object.getString("data");
                            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        bt_create_store.setEnabled(true);
                                        UtilityMethods.ShowSnackBarNotification(data);
                                        ((MainActivity) MainActivity.context).getSupportFragmentManager().popBackStack();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bt_create_store.setEnabled(true);
                            Toast.makeText(MainActivity.context, "Error in submission", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bt_create_store.setEnabled(true);
                        Toast.makeText(MainActivity.context, "Error in submission", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Offers two choices in a dialog that cannot be dismissed by tapping outside it: pick from the
     * gallery (the "phone" view) or open the camera.
     */
    public void imageUploadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.context);
        View persistView = LayoutInflater.from(MainActivity.context).inflate(R.layout.photo_galary_dialog, null);
        builder.setView(persistView);
        TextView phone = persistView.findViewById(R.id.phone);
        TextView camera = persistView.findViewById(R.id.camera);

        final AlertDialog alertDailog = builder.create();
        alertDailog.setCanceledOnTouchOutside(false);
        alertDailog.show();
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDailog.dismiss();
                Uploadintentimage();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDailog.dismiss();
                openCamera();
            }
        });
    }

    /**
     * Checks the camera permission first and the storage-write permission second. If one is
     * missing it is requested, photoFile stays null, and no capture starts, so the user has to tap
     * again. With both granted, it creates the target file and launches capture with EXTRA_OUTPUT,
     * so the picture is written to that file. The result returns as request code 12.
     */
    public void openCamera() {
        // Cleared so a file from an earlier attempt is not reused when permissions are now
        // missing.
        photoFile = null;
        if (!checkPermission(Manifest.permission.CAMERA, MainActivity.context))
            requestPermission(Manifest.permission.CAMERA, 1, (MainActivity) MainActivity.context);
        else if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, MainActivity.context))
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1, (MainActivity) MainActivity.context);
        else {
            try {
                photoFile = createImageFile();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (photoFile != null) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri photoURI = FileProvider.getUriForFile(MainActivity.context, MainActivity.context.getApplicationContext().getPackageName() + ".provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            }
            startActivityForResult(takePictureIntent, 12);
        }
    }

    /**
     * Creates an empty file in the public Pictures directory, named "JPEG_" plus a yyyyMMdd_HHmmss
     * stamp, an underscore, the digits that createTempFile adds, and ".jpg". It returns null when
     * the directory is missing and cannot be made. As a side effect it points pathOfPic at the new
     * file.
     */
    private File createImageFile() throws Exception {
        File storageDir;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists() && !storageDir.mkdirs()) return null;
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        pathOfPic = image.getAbsolutePath();
        return image;
    }

    /**
     * Opens a chooser for any image, and the result returns as request code 11. Without the
     * read-storage permission it only asks for that permission.
     */
    private void Uploadintentimage() {
        if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, MainActivity.context)) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 11);
        } else
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1, (MainActivity) MainActivity.context);
    }

    /**
     * Returns true only when the permission is already granted.
     */
    public boolean checkPermission(String permission, Context context) {
        int result = ContextCompat.checkSelfPermission(context, permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        compressionOk = true;
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            Uri selectedImageUri = data.getData();
            String[] projection = {MediaStore.MediaColumns.DATA};
            String picturePath = null;
            Cursor cursor = MainActivity.context.getContentResolver().query(selectedImageUri, projection, null, null, null);
            // When the query returns no rows or no cursor, pathOfPic keeps its previous value.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex(projection[0]);
                picturePath = cursor.getString(column_index);
                pathOfPic = picturePath;
            }
            store_image.setText(pathOfPic.trim());

            try {
                store_image.setText("Image Taken");
                store_image.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.chatGreen));
                store_image.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.green_tick, 0);
                // If compression throws, compressionOk becomes false and pathOfPic keeps the
                // uncompressed path.
                pathOfPic = SiliCompressor.with(MainActivity.context).compress(pathOfPic, false);
                super.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                compressionOk = false;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
        // With EXTRA_OUTPUT set, the picture is in the file that pathOfPic already names, so the
        // returned intent is not read.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            // stuff from the camera
            try {
                store_image.setText(pathOfPic.trim());
                // The second argument to compress is true for the camera capture and false for the
                // gallery pick above.
                pathOfPic = SiliCompressor.with(MainActivity.context).compress(pathOfPic, true);
                store_image.setText("Selfie Taken");
                store_image.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.chatGreen));
                store_image.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.green_tick, 0);
                super.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                compressionOk = false;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 24) {
            fetchLocationData();
        }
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        isOnSaveInstanceStateCalled = true;
        super.onSaveInstanceState(outState);
    }

    //check mock
    public boolean isMockSettingsON(Location location) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            areThereMockPermissionApps(MainActivity.context);
            isMock = location.isFromMockProvider();
        } else {
            isMock = Settings.Secure.getString(MainActivity.context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION).equals("0");
        }
        return isMock;
    }

    // returns true if another installed app requests the mock location permission.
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

        if (count > 0) return true;
        return false;
    }

    /**
     * Binds the two status checkboxes. Because latitude is static, a fix kept from an earlier
     * visit ticks both boxes immediately.
     */
    private void settingILF() {
      locationCheckBox = rootView.findViewById(R.id.locationCheckBox);
        markCheckBox =  rootView.findViewById(R.id.markCheckBox);
        if (latitude != 0) {
            locationCheckBox.setChecked(true);
            markCheckBox.setChecked(true);
        }
    }

    /**
     * Builds and connects the Play services client only once, then asks whether the device
     * settings allow a high-accuracy request. setAlwaysShow(true) makes the enable-location dialog
     * show without a never option. On SUCCESS the location box is ticked, on CANCELED it is
     * cleared, and on RESOLUTION_REQUIRED the dialog starts on the activity with request code 199.
     * When the client connects, onConnected reads the last fused location.
     */
    private void turnOn() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(MainActivity.context).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                }
            }).build();
            googleApiClient.connect();

            locationRequest = LocationRequest.create();
            // The 1 ms interval and high-accuracy priority feed only this settings check. No fused
            // updates are requested from this request in the shown code.
            locationRequest.setInterval(1);
            locationRequest.setFastestInterval(1);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    switch ((status.getStatusCode())) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            locationCheckBox.setChecked(true);
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Show the dialog; the outcome arrives through LocationResult().
                                status.startResolutionForResult((Activity) MainActivity.context, 199);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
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
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_LOCATION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fetchLocationData();
                    turnOn();
                } else {
                    requestPermission( Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, (AppCompatActivity) MainActivity.context);
                    Toast.makeText(MainActivity.context, "Permission denied please provide permisssion to continue", Toast.LENGTH_LONG).show();
                }
            }
            break;
        }
    }

    /**
     * Takes a one-off fix from cached positions. The network provider is tried first, and GPS only
     * when the network gave nothing. It returns early when neither fine nor coarse location is
     * granted. Each fix sets the static coordinates, ticks both boxes, and starts the address
     * lookup on a new thread, because getLocationAddress blocks on Geocoder or network I/O.
     */
    private void fetchAgain() {
        locationManager = (LocationManager) MainActivity.context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (isGPSEnabled || isNetworkEnabled) {

            Location location = null;
            if (isNetworkEnabled) {
                if (ActivityCompat.checkSelfPermission(MainActivity.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MainActivity.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    return;
                }
                if (locationManager != null) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null) {
                        // The mock answer is only recorded here. The fix is used either way.
                        isMockSettingsON(location);
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                getLocationAddress(latitude, longitude);
                            }
                        });
                        thread.start();
                        locationCheckBox.setChecked(true);
                        markCheckBox.setChecked(true);
                    }
                }
            }
            if (isGPSEnabled) {
                if (location == null) {
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location != null) {

                            isMockSettingsON(location);
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();

                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getLocationAddress(latitude, longitude);
                                }
                            });
                            thread.start();
                            locationCheckBox.setChecked(true);
                            markCheckBox.setChecked(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers a fresh network-provider listener with a 2 ms minimum time and 1 m minimum
     * distance, replacing any listener from an earlier call. Each fix updates the coordinates,
     * ticks both boxes, and looks up the address on a new thread. Without fine location it
     * requests the permission and returns without registering.
     */
    private void fetchLocationDataNetwork() {

        // This local variable shadows the locationListener field. Only networkListener keeps a
        // reference to it.
        android.location.LocationListener locationListener = new android.location.LocationListener() {
            public void onLocationChanged(Location location) {
                isMockSettingsON(location);
                latitude = location.getLatitude();
                longitude = location.getLongitude();

                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getLocationAddress(latitude, longitude);
                    }
                });
                thread.start();

                locationCheckBox.setChecked(true);
                markCheckBox.setChecked(true);
                if (ActivityCompat.checkSelfPermission(MainActivity.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, (MainActivity) MainActivity.context);
                }
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };

        if (ActivityCompat.checkSelfPermission(MainActivity.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, (AppCompatActivity) MainActivity.context);
            return;
        }
        if (locationManager != null) {
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // Removing the previous listener first keeps repeated calls from stacking up
                // duplicate registrations on the manager.
                if (networkListener != null) {
                    locationManager.removeUpdates(networkListener);
                }
                networkListener = locationListener;
                // No Looper is passed, so callbacks are delivered on the calling thread's looper,
                // which here is the main thread.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2, 1, locationListener);
            }
        }
    }

    /**
     * Clears recent searches stored under the maps search-history authority. Any failure, such as
     * the provider not existing, is swallowed.
     */
    private void clearLocationHistory() {
        try {
            SearchRecentSuggestions
                    suggestions =
                    new SearchRecentSuggestions(MainActivity.context, "com.google.android.maps.SearchHistoryProvider", 1);
            suggestions.clearHistory();
        } catch (Exception e) {

        }
    }

    /**
     * Deletes the app cache directory and its contents. Errors, including a failure to list a
     * directory inside deleteDir, are swallowed here.
     */
    public static void deleteCache() {
        try {
            File dir = MainActivity.context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first and stops at the first child that cannot be deleted, returning false.
     * For example, a directory holding one file and one empty subdirectory deletes the file, then
     * the subdirectory, then itself, and returns true. A null or missing path returns false.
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
     * Builds and registers the listener only while the field is null. It prefers the network
     * provider, with a 5 ms minimum time and 1 m minimum distance, and uses GPS only when the
     * network provider is off. Fixes from a mock provider, or ones isMockSettingsON rejects, are
     * dropped before they reach the coordinates.
     */
    private void fetchLocationData() {
        if (locationListener == null) {
            locationListener = new android.location.LocationListener() {
                public void onLocationChanged(Location location) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        if (location.isFromMockProvider()) {
                            return;
                        }
                    }
                    if (isMockSettingsON(location)) {
                        return;
                    }

                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    locationCheckBox.setChecked(true);
                    markCheckBox.setChecked(true);
                    if (!checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, MainActivity.context)) {
                    }
                }

                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                public void onProviderEnabled(String provider) {
                }

                public void onProviderDisabled(String provider) {
                }

            };
            // The field is already assigned at this point, so returning here for a missing
            // permission leaves it set for later calls.
            if (ActivityCompat.checkSelfPermission(MainActivity.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, (AppCompatActivity) MainActivity.context);
                return;
            }

            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5, 1, locationListener);
            } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5, 1, locationListener);
            }
        }
    }

    /**
     * Measures from the given point to StoreLatLongUpdateFragment's static coordinates and stores
     * the result in kilometres as text. For example, 1500 m becomes "1.5".
     */
    public void claculateDistance(double lat, double longt) {
        Location locationA = new Location("point A");
        locationA.setLatitude(lat);
        locationA.setLongitude(longt);
        Location locationB = new Location("point B");
        locationB.setLatitude(StoreLatLongUpdateFragment.latitude);
        locationB.setLongitude(StoreLatLongUpdateFragment.longitude);
        float distance = locationA.distanceTo(locationB);
        this.distance = distance / 1000 + "";
    }

    /**
     * Blocking call. It first asks Geocoder for one result and joins its first three address lines
     * with no separator; a missing line comes back as null and is written as "null". When Geocoder
     * fails or finds nothing, it falls back to the public geocoding web service and reads
     * formatted_address from the second element of results.
     */
    public void getLocationAddress(double lats, double longs) {
        Geocoder geocoder;
        List<Address> addresses = null;
        geocoder = new Geocoder(MainActivity.context, Locale.getDefault());

        try {
            addresses = geocoder.getFromLocation(lats, longs, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (addresses != null && addresses.size() > 0) {
            Address fetchedAddress = addresses.get(0);

            String address = fetchedAddress.getAddressLine(0);
            String address1 = fetchedAddress.getAddressLine(1);
            String city = fetchedAddress.getAddressLine(2);
            addressText = address + address1 + city;

        } else {
            HitRequest.forGetRequestOnly("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + lats + "," + longs + "&key=YOUR_GOOGLE_MAPS_API_KEY", new HitRequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.get("status").equals("OK")) {
                            JSONArray array = new JSONArray(object.get("results").toString());
                            // An array with fewer than two results makes get(1) throw a
                            // JSONException, which is caught below, leaving addressText unchanged.
                            JSONObject innerArray = (JSONObject) array.get(1);
                            addressText = (String) innerArray.get("formatted_address");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Request request, IOException e) {
                }
            });
        }
    }

    /**
     * Uses the fragment's own requestPermissions, so the answer comes back to this fragment's
     * onRequestPermissionsResult. The context argument is not used.
     */
    public void requestPermission(String permission, int requestCode, AppCompatActivity context) {
        requestPermissions(new String[]{permission}, requestCode);
    }

    /**
     * Parses the store's coordinates. Text that cannot be parsed shows a notice and returns false.
     * Otherwise it measures the distance to the current fix: within one kilometre, for example 800
     * m giving 0.8, it starts the address and distance lookups on a new thread and returns true;
     * 1200 m giving 1.2 returns false.
     */
    private boolean checkLocationValidity(final String lat, final String lng) {
        Location locationA = new Location("point A");
        try {
            locationA.setLatitude(Double.parseDouble(lat));
            locationA.setLongitude(Double.parseDouble(lng));
        } catch (Exception e) {
            UtilityMethods.ShowSnackBarNotification("Correct this store's location from panel");
            return false;
        }
        Location locationB = new Location("point B");
        locationB.setLatitude(CreateStoreFragment.latitude);
        locationB.setLongitude(CreateStoreFragment.longitude);
        float distance = locationA.distanceTo(locationB);
        if (distance / 1000 <= 1.0f) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    getLocationAddress(Double.parseDouble(lat), Double.parseDouble(lng));
                    claculateDistance(Double.parseDouble(lat), Double.parseDouble(lng));
                }
            });
            thread.start();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets validity. A missing fix, meaning latitude is 0, asks the user to wait; a fix farther
     * than one kilometre from the store reports that the user is not there.
     */
    private void checkingValidity(String storeName, final String lat, final String lng) {
        if (CreateStoreFragment.latitude != 0.0) {
            if (!checkLocationValidity(lat, lng)) {
                Toast.makeText(MainActivity.context, "You are not at store", Toast.LENGTH_LONG).show();
                validity = false;
            } else {
                validity = true;
            }
        } else {
            Toast.makeText(MainActivity.context, "Wait fetching location", Toast.LENGTH_LONG).show();
            validity = false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
        if (locationManager != null) {
            if (networkListener != null) {
                locationManager.removeUpdates(networkListener);
            }
            if (locationListener != null) {
                locationManager.removeUpdates(locationListener);
            }
        }
    }
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (!checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, MainActivity.context)) {
            return;
        }

        Location location = null;
        if (googleApiClient != null && googleApiClient.isConnected()) {
            location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        } else {
            location = null;
        }

        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            if (latitude != 0.0) {
                locationCheckBox.setChecked(true);
                markCheckBox.setChecked(true);
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        if (latitude != 0.0) {
            locationCheckBox.setChecked(true);
            markCheckBox.setChecked(true);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Static entry point for the enable-location dialog started in turnOn with request code 199.
     * On OK it registers the listener, reads cached fixes, ticks the box and rereads the fused
     * location. On cancel it clears the box and still rereads. It does nothing while no instance
     * has been constructed.
     */
    public static void LocationResult(int requestCode, int resultCode) {
        if (requestCode == 199 && resultCode == Activity.RESULT_OK) {
            if (createStoreFragment != null) {
                createStoreFragment.fetchLocationData();
                createStoreFragment.fetchAgain();
                createStoreFragment.locationCheckBox.setChecked(true);
                createStoreFragment.onConnected(null);
            }
        }
        if (requestCode == 199 && resultCode == Activity.RESULT_CANCELED) {
            if (createStoreFragment != null) {
                createStoreFragment.locationCheckBox.setChecked(false);
                createStoreFragment.onConnected(null);
            }
        }
    }

    /**
     * Posts the selected state as {"state": name} and parses the reply into CityModel. It rebuilds
     * the city list with the placeholder first, swapping it on the UI thread. A reply whose data
     * array is missing throws inside the try and is only logged, and a network failure is ignored.
     */
    public void getCityList(){
        JSONStringer stringer = null;

        try {
            stringer = new JSONStringer().object().key("state").value(state_spinner.getSelectedItem().toString()).endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returning here avoids sending a request with no body if the JSON could not be built.
        if (stringer == null) return;

        HitRequest.forJsonOnly("https://store-portal.example/api/asm/city_list.php", stringer.toString(), new HitRequestCallBack() {
            @Override
            public void onResponse(String response) {

                try {
                    final ArrayList<String> cities = new ArrayList<>();
                    Gson gson = new Gson();
                    Type type = new TypeToken<CityModel>() {
                    }.getType();
                    citymodel = gson.fromJson(response, type);

                    cities.add("Select city");
                    if (citymodel != null) {
                        for (int i = 0; i < citymodel.getData().length; i++) {

                            cities.add(citymodel.getData()[i].getCity());
                        }
                    }
                    ((MainActivity)MainActivity.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list is cleared and refilled on the UI thread because the
                            // adapter reads it from that thread.
                            citylist.clear();
                            citylist.addAll(cities);
                            cityAdapter.notifyDataSetChanged();
                        }
                    });

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }


    /**
     * Fetches states with a GET to the same endpoint getCityList posts to, without a body. It
     * appends the placeholder and then every state to statelist on the UI thread. It is called
     * only from the one-time setup, so the list is filled once per instance.
     */
    private void getStateList() {

        HitRequest.forGetRequestOnly("https://store-portal.example/api/asm/city_list.php", new HitRequestCallBack() {
            @Override
            public void onResponse(String response) {


                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<StateModel>() {
                    }.getType();
                    statemodel = gson.fromJson(response, type);

                    final ArrayList<String> states = new ArrayList<>();
                    states.add("Select state");
                    if (statemodel != null) {
                        for (int i = 0; i < statemodel.getData().length; i++) {

                            states.add(statemodel.getData()[i].getState());
                        }
                    }
                    ((MainActivity)MainActivity.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            statelist.addAll(states);
                            stateAdapter.notifyDataSetChanged();
                        }
                    });

                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }
}
