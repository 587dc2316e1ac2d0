/*
 * A form for updating a store's details, sent with a fresh device location and a photo of the
 * store taken with the camera. Arguments prefill the text fields, and the state and city spinners
 * are filled from the server, with the city list reloaded each time a state is picked. Location
 * comes from several sources that all write the static latitude and longitude: last known network
 * or GPS fixes, platform listeners, and the fused provider through a GoogleApiClient that also
 * asks the user to turn location on. The submit button checks the fields in a fixed order, then
 * webService posts the form as JSON with the photo file. webService sends nothing once five
 * minutes have passed since the window last opened. Server replies become toasts or dialogs, and a
 * success pops the fragment off the back stack.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.model.CityModel;
import com.ixdadex.triad.asmomron.model.PJPmodel;
import com.ixdadex.triad.asmomron.model.StateModel;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.SiliCompressor;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Implements both the fused and the platform LocationListener, plus the client callbacks. Only
 * onConnected and the fused onLocationChanged do any work; the other callbacks are empty.
 */
public class StoreLatLongUpdateFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, android.location.LocationListener {

    /**
     * File that createImageFile makes for the camera to write into. It is reset to null at the
     * start of each openCamera, so a failed file creation starts no capture.
     */
    private File photoFile;
    /**
     * Absolute path of the store selfie, with the empty string meaning none. createImageFile sets
     * it before capture, and onActivityResult either replaces it with the compressed file's path
     * or clears it on cancel. The submit check requires it to be non-empty.
     */
    String pathOfPic = "";
    private Context mCtx;
    LinearLayout lay_picture;
    TextView tv_selfie_store;
    ImageView iv_store;
    TextView store_image;
    /**
     * Form fields. The city and state EditTexts are filled from the arguments, but the state and
     * city that get submitted come from the spinners.
     */
    EditText et_locality, et_gst, et_pan, et_store_name, et_city,
            et_store_classification, et_email, et_address, et_mobile, et_name, et_pincode, et_state;
    /**
     * Values copied from the fragment arguments. gst and pan start as "" but become null when the
     * bundle has no such key, because Bundle.getString returns null for a missing key.
     */
    String store_id, store_name, store_classification, contact_person_name, email, mobile, city, gst = "", pan = "", state, pincode,
            zone, address, locality;
    AppCompatSpinner spinner_zone;
    /**
     * Set by checkingValidity: true only when a fix is held and it lies within 1 km of the store
     * coordinates passed in.
     */
    boolean validity = false;
    /**
     * Distance in kilometres as text, written by claculateDistance from a background thread.
     */
    String distance = "";
    /**
     * Address text filled by getLocationAddress, from the geocoder or the HTTP fallback; it is
     * written from background threads and callbacks.
     */
    String addressText = "";
    Dialog mDailog;
    private View rootView;
    PJPmodel pjPmodel;
    private LocationManager locationManager;
    /**
     * Last constructed instance, set in the constructor, so that the static LocationResult can
     * reach this form's check boxes and listeners.
     */
    static StoreLatLongUpdateFragment storeLatLongUpdateFragment;
    private android.location.LocationListener locationListener, networkLocationListener;
    /**
     * Result of the latest isMockSettingsON call.
     */
    boolean isMock = false;
    /**
     * JSON body of the latest submit, rebuilt by webService on every send.
     */
    JSONObject body = null;
    private static final int PERMISSION_REQUEST_CODE_LOCATION = 1;
    FloatingActionButton fl_submit;
    /**
     * Photo path captured when the body is built; this is the path handed to the upload.
     */
    String uploadPathOfPic = "";
    /**
     * Ticked by each path that gets a fix or a successful settings check, and cleared when
     * location is off, the settings dialog is cancelled, or the five-minute window expires.
     */
    CheckBox locationCheckBox, markCheckBox;
    /**
     * True from onSaveInstanceState until the next onResume. While it is set, the upload failure
     * callback does not show RetryDialog.
     */
    boolean isOnSaveInstanceStateCalled = false;
    /**
     * Start of the five-minute window that webService checks. It is set at construction and moved
     * to the current time whenever the window expires.
     */
    Calendar initialTime = Calendar.getInstance();

    public StoreLatLongUpdateFragment() {
        // Records this as the instance the static LocationResult acts on; a later construction
        // replaces it.
        storeLatLongUpdateFragment = StoreLatLongUpdateFragment.this;
        // A fix taken before this screen opened may be from elsewhere: each instance starts
        // without one.
        latitude = 0;
        longitude = 0;
    }

    /**
     * Index 0 of each list is a placeholder ("Select state" or "Select city"), so position 0 on
     * either spinner means nothing is chosen.
     */
    Spinner state_spinner, city_spinner;
    ArrayAdapter<String> stateAdapter, cityAdapter;
    ArrayList<String> citylist = new ArrayList<>();
    ArrayList<String> statelist = new ArrayList<>();

    /**
     * Last parsed server replies for the city and state lists.
     */
    CityModel citymodel;
    StateModel statemodel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context comes from MainActivity's static field rather than from the fragment's host,
        // and the casts below assume it is that activity.
        mCtx = (MainActivity) MainActivity.context;
        // The view is built once per instance and then reused. Coming back from the back stack
        // keeps typed text, spinner choices and listeners, and everything in this block runs only
        // on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_store_lat_long_update, container, false);
            lay_picture = (LinearLayout) rootView.findViewById(R.id.lay_picture);
            fl_submit = (FloatingActionButton) rootView.findViewById(R.id.float_next);
            tv_selfie_store = (TextView) rootView.findViewById(R.id.tv_selfie_store);
            iv_store = (ImageView) rootView.findViewById(R.id.iv_store);
            store_image = (TextView) rootView.findViewById(R.id.store_image);
            et_locality = (EditText) rootView.findViewById(R.id.et_locality);
            et_gst = (EditText) rootView.findViewById(R.id.gst);
            et_pan = (EditText) rootView.findViewById(R.id.pan);
            et_store_name = (EditText) rootView.findViewById(R.id.et_store_name);
            et_city = (EditText) rootView.findViewById(R.id.et_city);
            et_store_classification = (EditText) rootView.findViewById(R.id.et_designation);
            et_email = (EditText) rootView.findViewById(R.id.et_email);
            et_address = (EditText) rootView.findViewById(R.id.et_market);
            et_mobile = (EditText) rootView.findViewById(R.id.et_mobile);
            et_name = (EditText) rootView.findViewById(R.id.et_name);
            et_pincode = (EditText) rootView.findViewById(R.id.et_pincode);
            et_state = (EditText) rootView.findViewById(R.id.et_state);
            spinner_zone = (AppCompatSpinner) rootView.findViewById(R.id.spinner_zone);

            // Looked up here so that fetchLocationData, fetchLocationDataNetwork and onDetach can
            // use it; fetchAgain looks it up again for itself.
            locationManager = (LocationManager) MainActivity.context.getSystemService(android.content.Context.LOCATION_SERVICE);


            // Each argument that is present is copied into its field and, when non-null, into its
            // text field. zone is applied to the zone spinner further down.
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                store_id = bundle.getString("store_id");
                store_name = bundle.getString("store_name");
                store_classification = bundle.getString("store_classification");
                contact_person_name = bundle.getString("contact_person_name");
                email = bundle.getString("email");
                mobile = bundle.getString("mobile");
                city = bundle.getString("city");
                gst = bundle.getString("gst");
                pan = bundle.getString("pan");
                state = bundle.getString("state");
                pincode = bundle.getString("pincode");
                address = bundle.getString("address");
                locality = bundle.getString("locality");
                zone = bundle.getString("zone");
                if (gst != null)
                    et_gst.setText(gst);
                if (pan != null)
                    et_pan.setText(pan);
                if (mobile != null)
                    et_mobile.setText(mobile);
                if (address != null)
                    et_address.setText(address);

                if (city != null)
                    et_city.setText(city);
                if (state != null)
                    et_state.setText(state);
                if (pincode != null)
                    et_pincode.setText(pincode);
                if (store_classification != null)
                    et_store_classification.setText(store_classification);
                if (store_name != null)
                    et_store_name.setText(store_name);
                if (contact_person_name != null)
                    et_name.setText(contact_person_name);
                if (email != null)
                    et_email.setText(email);

                if (locality != null)
                    et_locality.setText(locality);


            }
            state_spinner = (Spinner) rootView.findViewById(R.id.state_spinner);
            city_spinner = (Spinner) rootView.findViewById(R.id.city_spinner);

            // The adapters share these lists. Changing a list with clear or addAll and then
            // calling notifyDataSetChanged is what updates the spinner.
            stateAdapter = new ArrayAdapter<String>(mCtx, R.layout.spinner_item, statelist);
            stateAdapter.setDropDownViewResource(R.layout.spinner_item);

            state_spinner.setAdapter(stateAdapter);
            state_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Any state change resets the city to its placeholder before the city list is
                    // rebuilt.
                    city_spinner.setSelection(0);

                    // Placeholder state chosen: the city list shrinks to its placeholder alone.
                    if (position == 0) {
                        citylist.clear();
                        citylist.add("Select city");
                        city_spinner.setSelection(0);


                    } else {

                        ((TextView) view.findViewById(R.id.spinnertextview)).setTextColor(getResources().getColor(R.color.black));
                        // A real state turns its label black and asks the server for that state's
                        // cities; getCityList reads the selected state from the spinner itself.
                        getCityList();

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            // The city list holds only its placeholder until a state is chosen.
            citylist.add("Select city");
            cityAdapter = new ArrayAdapter<String>(mCtx, R.layout.spinner_item, citylist);

            cityAdapter.setDropDownViewResource(R.layout.spinner_item);
            city_spinner.setAdapter(cityAdapter);
            city_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Only a real city recolours its label; the placeholder keeps its own style.
                    if (position != 0) {

                        ((TextView) view.findViewById(R.id.spinnertextview)).setTextColor(getResources().getColor(R.color.black));

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            // Starts the asynchronous state request. The state spinner has no entries until the
            // reply adds the placeholder and the states.
            getStateList();

            ((ImageView) rootView.findViewById(R.id.bac)).setOnClickListener(new View.OnClickListener() {
                // The back arrow pops this fragment off the activity's back stack.
                @Override
                public void onClick(View v) {
                    ((MainActivity) MainActivity.context).getSupportFragmentManager().popBackStack();

                }
            });
            // Must run before any location fetch, because every fetch path ticks the two check
            // boxes that it looks up.
            settingILF();
            // Clears a recent-query history and the whole app cache directory on every first view
            // creation. Both calls swallow any exception.
            clearLocationHistory();
            deleteCache();

            // With fine location granted and location turned on, fetching starts at once from
            // three sources: the settings check and fused client, the last known fixes, and the
            // network listener.
            if (checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, MainActivity.context)) {

                requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, (AppCompatActivity) MainActivity.context);
                //ask for location
                if (UtilityMethods.isLocationEnabled(MainActivity.context)) {
                    // The constructor cleared the shared fix, so the fetch starts here.
                    if (longitude == 0) {
                        turnOn();
                        fetchAgain();
                        fetchLocationDataNetwork();
                    }
                }
            } else {
                //ask permission
                requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, (AppCompatActivity) MainActivity.context);

            }


            // Zone names come from the zone_array resource. North, South, East and West select
            // positions 1 to 4, so the array must keep them at those indices.
            ArrayAdapter<String> zoneAdapter = new ArrayAdapter<String>(MainActivity.context, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.zone_array));
            spinner_zone.setAdapter(zoneAdapter);
            // A zone outside those four leaves the spinner at its default position; a null zone
            // selects position 0.
            if (zone != null) {
                if (zone.equals("North")) {
                    spinner_zone.setSelection(1);
                } else if (zone.equals("South")) {
                    spinner_zone.setSelection(2);
                } else if (zone.equals("East")) {
                    spinner_zone.setSelection(3);
                } else if (zone.equals("West")) {
                    spinner_zone.setSelection(4);
                }
            } else {
                spinner_zone.setSelection(0);

            }


            // The label, the link text and the image all start the same capture flow.
            store_image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openCamera();
                }
            });


            tv_selfie_store.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCamera();
                }
            });

            iv_store.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    openCamera();
                }
            });


            // Submit checks rules in a fixed order and shows a toast for the first one that fails:
            // photo, name, mobile, classification, address, locality, state, city, location fix,
            // then GST and PAN. The mobile check counts characters only, so any 10 characters
            // pass. At least one of GST or PAN is required. A given GST must have 15 characters
            // and pass isAlphanumeric. A given PAN must have 10 characters and pass the same test.
            fl_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //validating panel data
                    if (pathOfPic != null) {
                        if (!pathOfPic.isEmpty()) {
                            if (!et_name.getText().toString().isEmpty()) {

                                if (!et_mobile.getText().toString().isEmpty()) {
                                    if (et_mobile.getText().toString().length() == 10) {
                                        if (!et_store_classification.getText().toString().isEmpty()) {

                                            if (!et_address.getText().toString().isEmpty()) {

                                                if (!et_locality.getText().toString().isEmpty()) {
                                                    if (state_spinner.getSelectedItemPosition() != 0) {
                                                        if (!(city_spinner.getSelectedItemPosition() == 0)) {
                                                            // With no fix yet, nothing is submitted. The fetch
                                                            // restarts as it does at view creation, the user is
                                                            // told to wait, and submit has to be tapped again.
                                                            if (latitude != 0) {
                                                                //validating store details
                                                                if (!et_gst.getText().toString().isEmpty()) {
                                                                    if (et_gst.getText().toString().length() == 15) {
                                                                        if (isAlphanumeric(et_gst.getText().toString())) {
                                                                            // With a valid GST, an entered PAN must also be
                                                                            // valid, while an empty PAN goes straight to
                                                                            // webService.
                                                                            if (!et_pan.getText().toString().isEmpty()) {
                                                                                if (et_pan.getText().toString().length() == 10) {
                                                                                    if (isAlphanumeric(et_pan.getText().toString())) {
                                                                                        webService();
                                                                                    } else {
                                                                                        Toast.makeText(MainActivity.context, "Enter correct PAN No.", Toast.LENGTH_LONG).show();
                                                                                    }

                                                                                } else {
                                                                                    Toast.makeText(MainActivity.context, "Enter 10 digit PAN no.", Toast.LENGTH_LONG).show();

                                                                                }

                                                                            } else {
                                                                                webService();
                                                                            }
                                                                        } else {
                                                                            Toast.makeText((MainActivity) MainActivity.context, "Enter correct GST No.", Toast.LENGTH_SHORT).show();

                                                                        }
                                                                    } else {
                                                                        Toast.makeText(MainActivity.context, "Enter 15 digit GST no.", Toast.LENGTH_LONG).show();
                                                                    }

                                                                } else {
                                                                    // No GST, so a PAN is required and must pass the
                                                                    // same length and character checks.
                                                                    if (et_pan.getText().toString().isEmpty()) {
                                                                        Toast.makeText(MainActivity.context, "Enter GST no. or pan", Toast.LENGTH_LONG).show();

                                                                    } else {
                                                                        if (et_pan.getText().toString().length() == 10) {
                                                                            if (isAlphanumeric(et_pan.getText().toString())) {
                                                                                webService();
                                                                            } else {
                                                                                Toast.makeText((MainActivity) MainActivity.context, "Enter correct PAN No.", Toast.LENGTH_SHORT).show();

                                                                            }

                                                                        } else {
                                                                            Toast.makeText(MainActivity.context, "Enter 10 digit PAN no.", Toast.LENGTH_LONG).show();

                                                                        }
                                                                    }
                                                                }
                                                            } else {
                                                                //fetch latlong again
                                                                if (checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, MainActivity.context)) {

                                                                    requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, (MainActivity) MainActivity.context);
                                                                    //ask for location
                                                                    if (UtilityMethods.isLocationEnabled(MainActivity.context)) {
                                                                        if (longitude == 0) {
                                                                            turnOn();
                                                                            fetchAgain();
                                                                            fetchLocationDataNetwork();
                                                                        }
                                                                    }
                                                                } else {
                                                                    //ask permission
                                                                    requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, (MainActivity) MainActivity.context);

                                                                }

                                                                Toast.makeText((MainActivity) MainActivity.context, "GPS taking time to fetch location", Toast.LENGTH_SHORT).show();
                                                            }

                                                        } else {
                                                            Toast.makeText(MainActivity.context, "Enter City", Toast.LENGTH_LONG).show();
                                                        }
                                                    } else {
                                                        Toast.makeText(MainActivity.context, "Enter State", Toast.LENGTH_LONG).show();

                                                    }

                                                } else {
                                                    Toast.makeText((MainActivity) MainActivity.context, "Enter Locality / Landmark", Toast.LENGTH_SHORT).show();

                                                }

                                            } else {
                                                Toast.makeText(MainActivity.context, "Enter Address", Toast.LENGTH_LONG).show();

                                            }

                                        } else {
                                            Toast.makeText(MainActivity.context, "Enter Store Classification", Toast.LENGTH_LONG).show();

                                        }
                                    } else {
                                        Toast.makeText(MainActivity.context, "Enter 10 digit mobile", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(MainActivity.context, "Enter mobile", Toast.LENGTH_LONG).show();
                                }


                            } else {
                                Toast.makeText(MainActivity.context, "Enter name", Toast.LENGTH_LONG).show();

                            }


                        } else {
                            Toast.makeText(MainActivity.context, "Take a selfie with store", Toast.LENGTH_LONG).show();

                        }
                    } else {
                        Toast.makeText(MainActivity.context, "Take a selfie with store", Toast.LENGTH_LONG).show();

                    }
                }
            });
        }
        return rootView;

    }

    /**
     * True only when s has at least one ASCII letter, at least one digit, and nothing else. For
     * example "ABCDE1234F" passes, while "1234567890" (no letter) and "ABCDE-1234" (hyphen) fail,
     * and so does the empty string.
     */
    boolean isAlphanumeric(String s) {
        return s.matches(".*[A-Za-z].*") && s.matches(".*[0-9].*") && s.matches("[A-Za-z0-9]*");
    }//end of isAplhanumeric method

    /**
     * Each resume brings the check boxes in line with the device setting. Location on with a fix
     * held ticks both boxes. Location on with no fix starts the listener fetch and the settings
     * check. Location off clears both boxes and calls turnOn, which acts only on its first call.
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
     * Looks up the two status check boxes and hides markCheckBox. It stays hidden but is still
     * ticked and cleared along with locationCheckBox. A fix already held at this point ticks both
     * boxes.
     */
    private void settingILF() {
        locationCheckBox = (CheckBox) rootView.findViewById(R.id.locationCheckBox);
        markCheckBox = (CheckBox) rootView.findViewById(R.id.markCheckBox);
        markCheckBox.setVisibility(View.GONE);
        if (latitude != 0) {

            locationCheckBox.setChecked(true);
            markCheckBox.setChecked(true);
        }
    }

    /**
     * Everything here runs once per instance, gated on googleApiClient being null, so later calls
     * do nothing, even after onDetach disconnects the client. It connects the client, builds a
     * high-accuracy request with 1 ms intervals, and asks the settings API whether the device
     * settings satisfy that request.
     */
    private void turnOn() {


        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(MainActivity.context).addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(new OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                        }
                    }).build();
            googleApiClient.connect();
            locationRequest = LocationRequest.create();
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
                    switch (status.getStatusCode()) {
                        // Settings already satisfy the request, so only the box is ticked; the fix
                        // itself comes from onConnected or the listeners.
                        case LocationSettingsStatusCodes.SUCCESS:
                            locationCheckBox.setChecked(true);
                            break;
                        // Settings need a change. The system dialog starts on the activity with
                        // request code 199, the code that the static LocationResult handles. A
                        // failure to send the intent is ignored.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                            try {

                                status.startResolutionForResult((Activity) MainActivity.context, 199);

                            } catch (IntentSender.SendIntentException e) {
                            }

                            break;
                        // CANCELED clears the box. Any other status code is ignored.
                        case LocationSettingsStatusCodes.CANCELED:

                            locationCheckBox.setChecked(false);
                            break;
                    }
                }

            });
        }

    }

    /**
     * Both are created together in turnOn; a non-null googleApiClient means the settings check has
     * already run.
     */
    LocationRequest locationRequest;
    GoogleApiClient googleApiClient;

    /**
     * Needs the camera, write storage and read storage permissions, checked in that order. The
     * first missing one is requested and the method returns, so the user must tap again after
     * granting it.
     */
    public void openCamera() {

        photoFile = null;

        if (!checkPermission(Manifest.permission.CAMERA, MainActivity.context)) {

            requestPermission(Manifest.permission.CAMERA, 1, (MainActivity) MainActivity.context);
            return;
        }
        if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, MainActivity.context)) {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1, (MainActivity) MainActivity.context);
            return;
        }
        if (!checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, MainActivity.context)) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 121, (MainActivity) MainActivity.context);
            return;
        }

        // The empty output file has to exist before the intent is built, because its path is
        // passed as the camera's output. If creation throws, a toast is shown and no capture
        // starts.
        try {
            photoFile = createImageFile();
        } catch (Exception e) {
            Toast.makeText(MainActivity.context, "File not found", Toast.LENGTH_LONG).show();
        }

        if (photoFile != null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Intent to take a photo and return control to the calling application

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android N a raw file URI cannot be passed to another app. The file is
                // therefore shared as a FileProvider content URI, whose authority is the package
                // name plus ".provider", with read access granted on the intent.
                Uri photoURI = FileProvider.getUriForFile(MainActivity.context, MainActivity.context.getApplicationContext().getPackageName() + ".provider", photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
            }
            // 0 means no camera, so no capture starts. 1 adds the extra asking for the front
            // camera. 2 starts the capture without that extra.
            byte cameraKind = isFrontCameraExists();
            if (cameraKind == 1) {
                intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
            }

            if (cameraKind != 0) {
                // isAdded guards startActivityForResult, which needs the fragment to be attached;
                // a detached fragment silently skips the capture.
                if (isAdded())
                    startActivityForResult(intent, 12);
            } else {
                Toast.makeText(MainActivity.context, "Camera not found", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Inserts an image row with a JPEG mime type into external MediaStore storage and returns the
     * URI that insert gives back.
     */
    private Uri doTakePhoto() {
        // Determine Uri of camera image to save.
        ContentValues values = new ContentValues(1);

        values.put("mime_type", "image/jpg");

        ContentResolver cr = ((MainActivity) MainActivity.context).getContentResolver();

        Uri outputFileUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        return outputFileUri;
    }


    // 0: no camera, 1: front camera present, 2: only other cameras
    private byte isFrontCameraExists() {
        if (Camera.getNumberOfCameras() == 0) {
            return 0;
        }
        // Checks the cameras in index order and stops at the first front-facing one. For example,
        // a back camera at 0 and a front camera at 1 return 1, while a device with a single back
        // camera returns 2.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return 1;
            }
        }
        return 2;
    }

    /**
     * Request code 12 is the capture started by openCamera, and 24 restarts the listener fetch. On
     * a successful capture the photo at pathOfPic is compressed, and pathOfPic moves to the
     * compressed file. If compression throws, pathOfPic keeps the raw capture path and a toast is
     * shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            if (pathOfPic != null) {
                try {
                    //Compressing image file
                    pathOfPic = SiliCompressor.with(MainActivity.context).compress(pathOfPic, true);
                    // The label turns green with a tick to show that the selfie is ready.
                    store_image.setText("Selfie Taken");

                    store_image.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.chatGreen));
                    store_image.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.green_tick, 0);

                } catch (Exception e) {
                    Toast.makeText(MainActivity.context, "Silicompressor error", Toast.LENGTH_LONG).show();

                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 12) {
            // Cancelled: the empty file made for the capture is no selfie.
            pathOfPic = "";
        }
        if (requestCode == 24) {
            fetchLocationData();
        }
    }

    /**
     * Clears the recent-query history stored under the given suggestions authority. Any failure is
     * ignored.
     */
    private void clearLocationHistory() {
        try {
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(MainActivity.context, "com.google.android.maps.SearchHistoryProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
            suggestions.clearHistory();

        } catch (Exception e) {

        }
    }


    /**
     * Deletes the app's cache directory together with everything in it, the directory itself
     * included. Errors are swallowed, so a partial delete goes unreported.
     */
    public static void deleteCache() {
        try {
            File dir = MainActivity.context.getCacheDir();
            deleteDir(dir);

        } catch (Exception e) {

        }
    }

    /**
     * Depth-first delete: each child goes before its parent, and the first failure stops the walk
     * and returns false, leaving the remaining entries in place. A plain file is deleted directly.
     * null, or a path that is neither a file nor a directory, returns false.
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
     * Reads fixes the system already holds rather than asking for new ones. The network provider
     * is tried first, and GPS is read only when the network returned no location at all. A fix
     * that is not mock sets the static coordinates, ticks both boxes, and starts an address lookup
     * on a new thread, because Geocoder does blocking I/O.
     */
    private void fetchAgain() {
        locationManager = (LocationManager) MainActivity.context.getSystemService(android.content.Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // With both providers off, nothing is read.
        if (isGPSEnabled || isNetworkEnabled) {
            Location networkLocation = null;

            if (isNetworkEnabled) {
                // Permission check
                if (ActivityCompat.checkSelfPermission(MainActivity.context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(MainActivity.context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Neither fine nor coarse location is granted, and reading a last known fix
                    // needs one of them.
                    return;
                }
                if (locationManager != null) {
                    networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    // A mock fix is not stored.
                    if (networkLocation != null && !isMockSettingsON(networkLocation)) {
                        latitude = networkLocation.getLatitude();
                        longitude = networkLocation.getLongitude();
                        // The thread reads the static fields when it runs, so if a newer fix has
                        // been written by then, that is the one looked up.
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
            // Fall back to GPS when no network location is known
            if (isGPSEnabled && networkLocation == null) {

                if (locationManager != null) {
                    Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (gpsLocation != null && !isMockSettingsON(gpsLocation)) {
                        latitude = gpsLocation.getLatitude();
                        longitude = gpsLocation.getLongitude();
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

    /**
     * Registers the network listener, made once (minimum time 2 ms, minimum distance 1 m; a later
     * call replaces its earlier request), which updates the static coordinates with fixes that are
     * not mock. This happens only when fine location is granted and the network provider is
     * enabled.
     */
    private void fetchLocationDataNetwork() {
        // The listener is built only once; later calls reuse the same object when registering.
        if (networkLocationListener == null) networkLocationListener = new android.location.LocationListener() {
            public void onLocationChanged(Location location) {
                // Mock fixes are dropped before the shared coordinates are touched.
                if (isMockSettingsON(location))
                    return;
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // Each non-mock update starts its own lookup thread, so several lookups can
                // overlap, and whichever finishes last sets addressText.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getLocationAddress(latitude, longitude);

                    }
                }).start();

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
        // The listener already exists at this point even without permission, so a call made after
        // the grant registers that same object.
        if (ActivityCompat.checkSelfPermission(MainActivity.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, (AppCompatActivity) MainActivity.context);
            return;
        }
        if (locationManager != null)
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2, 1, networkLocationListener);
            }

    }

    /**
     * From KitKat the answer is the fix's own mock flag. Before KitKat the global
     * ALLOW_MOCK_LOCATION setting decides, and any value other than "0" marks every fix as mock.
     */
    public boolean isMockSettingsON(Location location) {
        // returns true if mock location enabled, false if not enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            areThereMockPermissionApps(MainActivity.context);
            isMock = location.isFromMockProvider();

        } else {
            isMock = !Settings.Secure.getString(MainActivity.context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION).equals("0");
        }
        return isMock;
    }

    /**
     * Counts installed packages other than this app that request ACCESS_MOCK_LOCATION, and returns
     * true when there is at least one. Setting i to the array length ends the inner loop after the
     * first match, so each package counts once. A package whose info cannot be read is skipped.
     * The cost grows with the number of installed packages.
     */
    public boolean areThereMockPermissionApps(Context context) {
        int count = 0;

        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo applicationInfo : packages) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName, PackageManager.GET_PERMISSIONS);

                // Get Permissions
                String[] requestedPermissions = packageInfo.requestedPermissions;

                if (requestedPermissions != null) {
                    for (int i = 0; i < requestedPermissions.length; i++) {
                        if (requestedPermissions[i].equals("android.permission.ACCESS_MOCK_LOCATION")
                                && !applicationInfo.packageName.equals(context.getPackageName())) {
                            count++;
                            i = requestedPermissions.length;

                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        return count > 0;
    }

    /**
     * Full-screen dialog, closed by its button or a touch outside. Once created, mDailog stays
     * set, which marks later submits in webService as retries.
     */
    public void RetryDialog() {
        try {

            // A new dialog is built on every call and replaces the earlier reference.
            mDailog = new Dialog(MainActivity.context, R.style.LogoutDialog);
            mDailog.setCanceledOnTouchOutside(true);
            mDailog.setContentView(R.layout.retry_dialog);
            // The window is stretched to fill the screen after the content view is set.
            mDailog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Button yes = (Button) mDailog.findViewById(R.id.yes);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDailog.cancel();
                }
            });
            mDailog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets the flag so that a failure callback arriving afterwards does not try to show a dialog.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        isOnSaveInstanceStateCalled = true;
        super.onSaveInstanceState(outState);
    }

    /**
     * Sends the form, or restarts location when the window has expired. For example, a submit
     * 299,000 ms after initialTime uploads. One at 301,000 ms (over 300,000) clears both
     * coordinates and both boxes, restarts the fetch, and returns without sending.
     */
    public void webService() {

        Calendar currentTime = Calendar.getInstance();

        // Location older than five minutes is discarded and fetched again
        if ((currentTime.getTimeInMillis() - initialTime.getTimeInMillis()) > 300000) {
            storeLatLongUpdateFragment.markCheckBox.setChecked(false);
            storeLatLongUpdateFragment.locationCheckBox.setChecked(false);
            initialTime = currentTime;
            // With the coordinates at 0, the submit button takes its waiting path until a new fix
            // arrives.
            latitude = 0;
            longitude = 0;
            // turnOn does nothing after its first run, and fetchLocationData registers only a
            // listener it has not built before, so a listener already registered keeps supplying
            // fixes.
            turnOn();
            fetchLocationData();
        } else {

            try {


                // The body and photo are taken from the form on every submit. mDailog is only set
                // by RetryDialog, so once an upload has failed every later one is marked a retry.
                uploadPathOfPic = pathOfPic;
                body = new JSONObject();
                // rso_code and device come from stored preferences. State and city are sent as the
                // spinner labels shown, not as ids.
                body.put("rso_code", PreferenceConfigration.getPreference("uniquecode"));
                body.put("longitude", longitude);
                body.put("latitude", latitude);
                body.put("store_id", store_id);
                body.put("token", UtilityMethods.tokenValue());
                body.put("device", PreferenceConfigration.getPreference("device"));
                body.put("gst", et_gst.getText().toString());
                body.put("pan", et_pan.getText().toString());
                body.put("store_name", et_store_name.getText().toString());
                body.put("contact_person_name", et_name.getText().toString());
                body.put("email", et_email.getText().toString());
                body.put("mobile", et_mobile.getText().toString());
                body.put("shop_classification", et_store_classification.getText().toString());
                body.put("address", et_address.getText().toString());
                body.put("locality", et_locality.getText().toString());
                body.put("state", state_spinner.getSelectedItem().toString());
                body.put("city", city_spinner.getSelectedItem().toString());
                body.put("pincode", et_pincode.getText().toString());

                if (mDailog != null)
                    body.put("retry", "true");


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The JSON text is sent under the name all_data and the photo under the name image,
            // using the path saved above.
            HitRequest.forJsonAndFile("all_data", "image", "https://loyalty-api.example/api/asm/update_store.php", body.toString(), uploadPathOfPic, new HitRequestCallBack() {
                @Override
                public void onFailure(Request request, IOException e) {

                    // The dialog appears only while the view exists and state has not been saved.
                    // It is posted to the UI thread, where dialogs must be built.
                    try {
                        if (rootView != null && !isOnSaveInstanceStateCalled) {
                            ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (((MainActivity) MainActivity.context) != null) {
                                            RetryDialog();

                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            });

                        }
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onResponse(String response) {
                    // Replies are JSON. Status "0" shows the message, "2" shows the data field and
                    // closes the form, "-1" shows the message in a dialog from UtilityMethods, and
                    // any other status does nothing. message is read before the switch, so a reply
                    // without it throws and is only logged, whatever its status.
                    try {
                        // A null or empty reply is ignored without any message.
                        if (response != null && !response.isEmpty()) {
                            JSONObject mainObj = new JSONObject(response);
                            String status = mainObj.getString("status");
                            final String msg = mainObj.getString("message");
                            switch (status) {
                                case "0":
                                    ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(MainActivity.context, msg, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    break;
                                case "2":
                                    final String data = mainObj.getString("data");
                                    ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(MainActivity.context, data, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    //popping back stack
                                    ((MainActivity) MainActivity.context).getSupportFragmentManager().popBackStack();

                                    break;

                                case "-1":
                                    final String restartAppMsg = mainObj.getString("message");
                                    ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (restartAppMsg.equalsIgnoreCase(restartAppMsg)) {
                                                UtilityMethods.requestDialog(restartAppMsg);
                                            }

                                        }
                                    });
                                    break;
                                default:
                                    break;

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Creates an empty, uniquely named JPEG__ file ending in .jpg in the shared public Pictures
     * directory, creating the directory if needed. Its path is recorded in pathOfPic before the
     * camera writes to it. createTempFile supplies the random middle of the name and throws if the
     * file cannot be made, which openCamera turns into a toast.
     */
    private File createImageFile() throws Exception {
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File image = File.createTempFile("JPEG__", ".jpg", storageDir);

        pathOfPic = image.getAbsolutePath();
        return image;
    }

    /**
     * Returns whether the given context holds the permission.
     */
    public boolean checkPermission(String permission, Context mContext) {
        if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // Only PERMISSION_REQUEST_CODE_LOCATION is handled. On denial a toast is shown, and the
        // permission is requested again unless it was denied for good. On grant, both the
        // listener fetch and the settings check start.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_LOCATION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fetchLocationData();
                    //ask for location
                    turnOn();
                } else {
                    // Asked again only while the system still shows the request; after "don't ask
                    // again" it answers at once, which would loop.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))
                        requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, (AppCompatActivity) MainActivity.context);
                    Toast.makeText(MainActivity.context, "Permission denied please provide permisssion to continue", Toast.LENGTH_LONG).show();

                }
                break;
        }
    }

    /**
     * These are static, so they are shared (CreateStoreFragment reads them) and outlive the
     * fragment view; the constructor clears them. 0.0 means "no fix" throughout this class. A
     * real position at exactly latitude 0, or longitude 0 where longitude is tested, is treated as
     * missing.
     */
    public static double latitude = 0.0;
    public static double longitude = 0.0;

    /**
     * The listener is built, and registered, only by the first call that finds it null; later
     * calls do nothing, even after onDetach removes its updates. The network provider is preferred
     * and GPS is used only when network is off. With both off, the listener is built but never
     * registered. Updates ask for at least 5 ms and 1 m between fixes.
     */
    private void fetchLocationData() {
        if (locationListener == null) {
            locationListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Mock fixes are rejected twice: first by the fix's own flag from API 18, then
                    // by isMockSettingsON, which also covers older versions through the global
                    // setting.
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

                    // Unlike the network listener, this one starts no address lookup.
                    locationCheckBox.setChecked(true);
                    markCheckBox.setChecked(true);

                    if (!checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, MainActivity.context)) {
                        return;
                    }


                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };

            if (ActivityCompat.checkSelfPermission(MainActivity.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, (AppCompatActivity) MainActivity.context);
                return;
            }

            // Register the listener with the Location Manager to receive location updates

            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5, 1, locationListener);
            } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5, 1, locationListener);
            }
        }
    }

    /**
     * Straight-line distance from the given point to the current fix, in kilometres, stored as
     * text. For example, 1500 m gives 1500 / 1000 = 1.5, stored as "1.5". With no fix held, the
     * current point is 0,0.
     */
    public void claculateDistance(double lat, double lng) {
        Location locationA = new Location("point A");
        locationA.setLatitude(lat);
        locationA.setLongitude(lng);
        Location locationB = new Location("point B");
        locationB.setLatitude(latitude);
        locationB.setLongitude(longitude);
        float distanceKm = locationA.distanceTo(locationB) / 1000;
        distance = "" + distanceKm;
    }

    /**
     * Blocking, because Geocoder.getFromLocation does network I/O, so every caller here runs it on
     * its own thread. It asks for at most one result and joins that result's first three address
     * lines with no separator.
     */
    public void getLocationAddress(double lat, double lng) {
        Geocoder geocoder = new Geocoder(MainActivity.context, Locale.getDefault());
        List<Address> addresses = null;

        try {
            addresses = geocoder.getFromLocation(lat, lng, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //get current location address
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            addressText =
                    address.getAddressLine(0) + address.getAddressLine(1)
                            + address.getAddressLine(2);
        } else {
            // Reached when the geocoder threw or found nothing. The HTTP geocoding service is
            // queried instead and fills addressText asynchronously. A status other than OK, or a
            // failed request, leaves addressText unchanged.
            HitRequest.forGetRequestOnly("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + lat + "," + lng + "&key=YOUR_GOOGLE_MAPS_API_KEY", new HitRequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.get("status").equals("OK")) {
                            JSONObject result = (JSONObject) new JSONArray(jsonObject.get("results").toString()).get(1);
                            addressText = (String) result.get("formatted_address");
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
     * Calls the fragment's own requestPermissions, so every answer comes to this fragment's
     * onRequestPermissionsResult.
     */
    public void requestPermission(String permission, int requestCode, AppCompatActivity mContext) {
        requestPermissions(new String[]{permission}, requestCode);
    }

    /**
     * Compares the store's stored coordinates, given as text, with the current fix. Text that does
     * not parse shows a snackbar and returns false. Within 1 km, inclusive, it returns true and
     * fills addressText and distance on a new thread. For example, 800 m gives 0.8 and returns
     * true, while 1200 m gives 1.2 and returns false.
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
        locationB.setLatitude(latitude);
        locationB.setLongitude(longitude);
        float distanceKm = locationA.distanceTo(locationB) / 1000;
        if (distanceKm <= 1) {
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

    private void checkingValidity(String id, final String lat, final String lng) {
        // With no fix held (latitude 0), the user is asked to wait and validity becomes false
        // without any comparison.
        if (latitude != 0) {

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

    /**
     * Stops the location work this fragment started: it disconnects the client and removes both
     * platform listeners. The listener and client fields keep their values.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
        if (locationListener != null)
            locationManager.removeUpdates(locationListener);
        if (networkLocationListener != null)
            locationManager.removeUpdates(networkLocationListener);
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Reads the fused provider's last known fix once the client connects. LocationResult also
     * calls it with null after the settings dialog. Without fine location it returns at once. A
     * fix overwrites the static coordinates without a mock check, and a latitude of 0 leaves the
     * boxes as they are.
     */
    @Override
    public void onConnected(Bundle bundle) {

        if (!checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, MainActivity.context)) {
            return;
        }
        Location location = null;
        if (googleApiClient != null && googleApiClient.isConnected()) {
            location = LocationServices.FusedLocationApi.getLastLocation(
                    googleApiClient);
        }
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            if (latitude != 0) {
                locationCheckBox.setChecked(true);
                markCheckBox.setChecked(true);
            }
        }
    }


    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Fused-listener callback that takes every fix as given, without a mock check, and ticks both
     * boxes when the latitude is not 0.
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
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Static handler for the settings dialog that turnOn starts with code 199; it acts on the last
     * constructed instance. OK starts the listener fetch, ticks the box and re-reads the fused
     * fix. CANCELED clears the box and still re-reads the fused fix. Any other code or result is
     * ignored.
     */
    public static void LocationResult(int requestCode, int resultCode) {
        if (requestCode == 199 && resultCode == Activity.RESULT_OK) {
            if (storeLatLongUpdateFragment != null) {
                storeLatLongUpdateFragment.fetchLocationData();
                storeLatLongUpdateFragment.locationCheckBox.setChecked(true);
                storeLatLongUpdateFragment.onConnected(null);
            }
        }
        if (requestCode == 199 && resultCode == Activity.RESULT_CANCELED) {
            if (storeLatLongUpdateFragment != null) {
                storeLatLongUpdateFragment.locationCheckBox.setChecked(false);
                storeLatLongUpdateFragment.onConnected(null);
            }
        }
    }

    /**
     * Posts a JSON object holding the selected state's name under the key state, and replaces the
     * city list with the reply.
     */
    public void getCityList() {
        JSONStringer stringer = null;
        try {
            stringer = new JSONStringer().object().key("state").value(state_spinner.getSelectedItem().toString()).endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // stringer is null only if building the JSON threw; nothing is sent in that case.
        if (stringer == null) {
            return;
        }

        HitRequest.forJsonOnly("https://loyalty-api.example/api/asm/city_list.php", stringer.toString(), new HitRequestCallBack() {
            @Override
            public void onResponse(String response) {

                try {
                    // The list is rebuilt with the placeholder first, and replaced on the UI
                    // thread. If parsing fails, the list shown stays as it was.
                    final ArrayList<String> cities = new ArrayList<>();
                    Gson gson = new Gson();

                    Type typeToken = new TypeToken<CityModel>() {
                    }.getType();

                    citymodel = gson.fromJson(response, typeToken);
                    cities.add("Select city");

                    if (citymodel != null) {
                        // A parsed model adds each city in reply order after the placeholder. A
                        // null model leaves only the placeholder.
                        for (int i = 0; i < citymodel.getData().length; i++) {

                            cities.add(citymodel.getData()[i].getCity());

                        }
                    }

                    ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            citylist.clear();
                            citylist.addAll(cities);
                            cityAdapter.notifyDataSetChanged();

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the city list as it was.
            @Override
            public void onFailure(Request request, IOException e) {


            }
        });


    }


    /**
     * Fetches all states with a GET and appends them to statelist behind a "Select state"
     * placeholder. The list is not cleared first, because this runs only from the first
     * onCreateView of an instance, while statelist is still empty. A failed request or a reply
     * that does not parse leaves the spinner with no entries.
     */
    private void getStateList() {

        HitRequest.forGetRequestOnly("https://loyalty-api.example/api/asm/city_list.php", new HitRequestCallBack() {
            @Override
            public void onResponse(String response) {

                try {
                    Gson gson = new Gson();

                    Type typeToken = new TypeToken<StateModel>() {
                    }.getType();

                    statemodel = gson.fromJson(response, typeToken);
                    final ArrayList<String> states = new ArrayList<>();
                    states.add("Select state");

                    if (statemodel != null) {
                        for (int i = 0; i < statemodel.getData().length; i++) {

                            states.add(statemodel.getData()[i].getState());

                        }
                    }

                    ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            statelist.addAll(states);
                            stateAdapter.notifyDataSetChanged();

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {


            }
        });


    }
}
