/*
 * Records a field visit. The user picks what kind of place they are visiting from tiles or a
 * spinner: a distributor or AD, the office, some other place, or a store. For a distributor or AD,
 * they choose an entry from an autocomplete list built from the shared MainActivity lists, and the
 * visit is posted to the backend as JSON. Location comes from last-known fixes, two
 * LocationManager listeners and the fused client's last location, and all of them write the static
 * latitude and longitude. When the "gps_validity" preference is "1", the chosen entity must lie
 * within 1 km of that fix. Every onResume resets the form and reloads both entity lists from the
 * server.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.SearchRecentSuggestionsProvider;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
import com.google.gson.reflect.TypeToken;
import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.dialog.DialogTwoButtonWithTitle;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.model.DistributorModel;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Acts as the GoogleApiClient connection callback that turnOn registers. A single
 * onLocationChanged satisfies both the Play services listener interface and the platform listener
 * interface. The registered location listeners, however, are the two anonymous ones held in
 * locationListener and networkLocationListener.
 */
public class BeatOptionsFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, android.location.LocationListener {
    /**
     * spinnerOptions drives the position-based branching in its listener (0 to 4). spinner_other
     * at position 0 means no sub-type has been chosen, and btSubmit34 refuses to send in that
     * case. spinnerList indexes the MainActivity lists directly by position.
     */
    Spinner spinnerOptions, spinnerList, spinner_other;
    /**
     * layoutForOption34 holds the office and other-visit form. layoutForOption2 holds the
     * distributor and AD form. type_tile holds the entity tiles, and it is hidden once a
     * distributor-side choice is made.
     */
    LinearLayout layoutForOption34, layoutForOption2, type_tile;
    AppCompatButton btSubmit34, btSubmit2;
    /**
     * et_remarks34 is sent as "remarks" for office and other visits. For an AD visit, et_remarks2
     * is sent as "achievement". In both list paths, a non-empty et_remarks2 lets a selection
     * submit at once, without pressing btSubmit2.
     */
    EditText et_remarks34, et_remarks2;
    /**
     * Sent as "remarks" for both distributor and AD visits. Its hint switches between "Visit
     * Action Points" and "Remarks" depending on which of dv and av was tapped last.
     */
    EditText et_visit_action_points;
    /**
     * typee is both the heading showing the chosen visit type and a reset control: tapping it
     * clears the form and brings the tiles back.
     */
    TextView typee;
    /**
     * Its displayed text is matched against "name - code" strings to find the chosen entity. The
     * match must be exact, so text the user types by hand that differs from every entry finds
     * nothing.
     */
    AutoCompleteTextView tv_List_Distri_Ad_Viewer;
    ArrayAdapter<String> arrayAdapter;
    /**
     * dv and av are the two toggles inside layoutForOption2. The active one is drawn black with
     * white text, and every reset paints both white with black text.
     */
    TextView tile_dv, tile_sv, tile_of, tile_ot, tile_offline, dv, av;
    private TextInputLayout remrk_2_layout;
    private TextView disclaimer;

    /**
     * Each listener is created once, on first use, and kept. onDetach removes both from
     * locationManager, if they exist, so updates stop when the fragment leaves its activity.
     */
    private android.location.LocationListener locationListener, networkLocationListener;
    /**
     * onRequestPermissionsResult handles only this request code. Any other code is ignored there.
     */
    private static final int PERMISSION_REQUEST_CODE_LOCATION = 1;
    private LocationManager locationManager;
    /**
     * Built once, by the first turnOn call. Later calls see it non-null and skip both the connect
     * and the settings check. locationRequest serves only as the requirement passed to that
     * settings check.
     */
    GoogleApiClient googleApiClient;
    LocationRequest locationRequest;
    /**
     * Static, so it is shared with any other reader; onCreate clears it, so each new instance
     * starts without a fix taken elsewhere. A value of 0 means "no fix yet" everywhere in this
     * class. Submit, the validity check and the checkbox state all test it that way.
     */
    public static double latitude, longitude;
    /**
     * Gates btSubmit2, which sends nothing while this is false. It is set by checkingValidity, or
     * set to true directly when GPS checking is off. None of the form resets clear it, so it keeps
     * the outcome of the most recent check.
     */
    boolean validity = false;
    /**
     * listDistri and listAD hold display strings "name - code", in the same order as
     * MainActivity.distriList and adList. They are refilled in onCreateView and again when
     * fetchDistriList gets a status "1" reply. The dv and av adapters are built directly on these
     * list objects.
     */
    public static ArrayList<String> listDistri = new ArrayList<>();
    public static ArrayList<String> listAD = new ArrayList<>();
    /**
     * The hosting activity, captured in onCreateView. onResume uses it to ask whether location
     * services are enabled.
     */
    private Context mCtx;
    /**
     * These act as status lights rather than inputs. locationCheckBox reflects whether location
     * services are usable. markCheckBox is ticked once a coordinate has been obtained.
     */
    CheckBox locationCheckBox, markCheckBox;
    /**
     * Cached so that onCreateView inflates and wires the layout only once. Later calls return the
     * same view, with its listeners and field values intact.
     */
    private View view;
    /**
     * selectedOption is "office" or "other" and is sent as visit_type by btSubmit34.
     * selectedVisitIn2 is "Distributor Visit" or "AD Visit", and it selects both the list that is
     * searched and the payload shape. An empty string means nothing has been chosen.
     */
    String selectedOption = "";
    String selectedVisitIn2 = "";
    public double fakeLatitude = 0, fakeLongitude = 0;
    boolean fakeValidity=false;
    /**
     * Holds the result of the most recent isMockSettingsON call, and is overwritten on each call.
     */
    boolean isMock = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        latitude = 0;
        longitude = 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Connection failures and suspensions are ignored. turnOn also registers its own empty failure
     * listener. With no fused fix, the fragment depends on the LocationManager paths alone.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * The platform provider-state callbacks do nothing. Loss of a provider is noticed only through
     * isLocationEnabled checks in onResume and onCreateView.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * All wiring happens inside the view == null check, so it runs on the first call only. Later
     * calls return the cached view, and state is reset in onResume instead.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_beat_option, container, false);
            spinnerOptions = view.findViewById(R.id.spinner_visit_type);
            spinnerList = view.findViewById(R.id.spinner_list);
            layoutForOption34 = view.findViewById(R.id.lay34);
            layoutForOption2 = view.findViewById(R.id.lay2);
            btSubmit34 = view.findViewById(R.id.button_submit_34);
            btSubmit2 = view.findViewById(R.id.button_submit_2);
            et_remarks34 = view.findViewById(R.id.et_remarks34);
            et_remarks2 = view.findViewById(R.id.et_remarks2);
            et_visit_action_points = view.findViewById(R.id.et_visit_action_point);
            tv_List_Distri_Ad_Viewer = view.findViewById(R.id.tv_ac);
            tile_dv = view.findViewById(R.id.tile_dv);
            tile_sv = view.findViewById(R.id.tile_sv);
            tile_of = view.findViewById(R.id.tile_of);
            tile_ot = view.findViewById(R.id.tile_ot);
            tile_offline = view.findViewById(R.id.tile_offline);
            spinner_other = view.findViewById(R.id.spinner_other);
            typee = view.findViewById(R.id.typee);
            type_tile = view.findViewById(R.id.type_tile);
            dv = view.findViewById(R.id.dv);
            av = view.findViewById(R.id.av);
            remrk_2_layout = view.findViewById(R.id.remarks2_layout);
            disclaimer = view.findViewById(R.id.disclaimer);

            // The system service is obtained through MainActivity.context. fetchAgain fetches it
            // again the same way before use.
            locationManager = (LocationManager) MainActivity.context.getSystemService(Context.LOCATION_SERVICE);

            // This must run after the inflate, because settingILF looks up the checkboxes in view.
            // It must also run before any location call below, because those callbacks tick the
            // checkboxes.
            settingILF();

            mCtx = BeatOptionsFragment.this.getActivity();

            ImageView imageView = view.findViewById(R.id.bac);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) (MainActivity.context)).onBackPressed();
                }
            });

            et_visit_action_points.setHint("Visit Action Points");

            // Location work starts only when fine permission is held, location services are on and
            // no longitude has been obtained yet. Without permission, a request is made instead.
            // Granting it leads to onRequestPermissionsResult, which starts the listener and the
            // settings check.
            if (checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, MainActivity.context)) {
                if (UtilityMethods.isLocationEnabled(MainActivity.context) && longitude == 0) {
                    // Three paths start together: turnOn launches the settings check and the fused
                    // client, fetchAgain seeds a coordinate from last-known fixes, and
                    // fetchLocationDataNetwork registers for live network updates.
                    turnOn();
                    fetchAgain();
                    fetchLocationDataNetwork();
                }
            } else {
                requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, (AppCompatActivity) MainActivity.context);
            }
            // The display lists are rebuilt from whatever the MainActivity lists hold right now.
            // For example, an entry with distributor_name "Alpha Traders" and distributor_code
            // "D12" becomes "Alpha Traders - D12". These strings are what the later lookups
            // compare against.
            listDistri.clear();
            listAD.clear();
            if (!MainActivity.distriList.isEmpty()) {
                for (int i = 0; i < MainActivity.distriList.size(); i++) {
                    listDistri.add(MainActivity.distriList.get(i).get("distributor_name") + " - " + MainActivity.distriList.get(i).get("distributor_code"));
                }
            }
            if (!MainActivity.adList.isEmpty()) {
                for (int i = 0; i < MainActivity.adList.size(); i++) {
                    listAD.add(MainActivity.adList.get(i).get("ad_name") + " - " + MainActivity.adList.get(i).get("ad_code"));
                }
            }

            // Returns the screen to its starting state: no option or sub-type, empty fields, no
            // adapters, unhighlighted toggles and the tile grid visible again.
            typee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    spinnerOptions.setSelection(0);
                    layoutForOption34.setVisibility(View.GONE);
                    layoutForOption2.setVisibility(View.GONE);
                    selectedOption = "";
                    selectedVisitIn2 = "";
                    et_remarks2.setText("");
                    et_remarks34.setText("");
                    tv_List_Distri_Ad_Viewer.setHint("");
                    tv_List_Distri_Ad_Viewer.setText("");
                    tv_List_Distri_Ad_Viewer.setAdapter(null);
                    spinnerList.setAdapter(null);
                    dv.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.white));
                    dv.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.black));
                    av.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.white));
                    av.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.black));
                    typee.setText("Select Entity that you are visiting");
                    type_tile.setVisibility(View.VISIBLE);
                }
            });
            // Opens the offline order list and adds the transaction to the back stack (true), so
            // pressing back returns here.
            tile_offline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OfflineOrderStoreListFragment offlineOrderStoreListFragment = new OfflineOrderStoreListFragment();
                    ((MainActivity) (MainActivity.context)).replaceFragment(offlineOrderStoreListFragment, true, "OfflineOrderStoreList","OfflineOrderStoreList");
                }
            });
            // Asks whether the store visit is made alone or with an RSO. The left button passes
            // "left", which becomes withrso "no", and the right button passes "right", which
            // becomes "yes", as NextScreen maps them.
            tile_sv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final DialogTwoButtonWithTitle dialogTwoButtonWithTitle = new DialogTwoButtonWithTitle(MainActivity.context, R.style.DialogShort, "Are you visiting the store?", "ASM S Class Visit", "With RSO");
                    dialogTwoButtonWithTitle.show();
                    dialogTwoButtonWithTitle.bt_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogTwoButtonWithTitle.dismiss();
                            NextScreen("left");
                        }
                    });
                    dialogTwoButtonWithTitle.bt_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogTwoButtonWithTitle.dismiss();
                            NextScreen("right");
                        }
                    });
                }
            });
            // Opens the distributor/AD form with no sub-type chosen. The user must still tap dv or
            // av before the autocomplete has entries, because the adapter is set only there.
            tile_dv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    typee.setText("Distributor's Visit");
                    type_tile.setVisibility(View.GONE);
                    et_remarks2.setText("");
                    selectedOption = "";
                    selectedVisitIn2 = "";
                    layoutForOption34.setVisibility(View.GONE);
                    layoutForOption2.setVisibility(View.VISIBLE);
                }
            });
            // Switches to an office visit. It clears any distributor/AD state, shows the remarks
            // form and resets spinner_other to position 0, so the user must choose a sub-option
            // before btSubmit34 will send.
            tile_of.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    typee.setText("Office Visit");
                    selectedOption = "office";
                    et_remarks34.setText("");
                    tv_List_Distri_Ad_Viewer.setText("");
                    tv_List_Distri_Ad_Viewer.setHint("");
                    tv_List_Distri_Ad_Viewer.setAdapter(null);
                    spinnerList.setAdapter(null);
                    dv.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.white));
                    dv.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.black));
                    av.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.white));
                    av.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.black));
                    layoutForOption34.setVisibility(View.VISIBLE);
                    et_remarks34.setVisibility(View.VISIBLE);
                    spinner_other.setSelection(0);
                    layoutForOption2.setVisibility(View.GONE);
                }
            });
            // Same as the office tile, but with selectedOption "other". For "other", webService
            // also sends spinner_other's selected text as other_type.
            tile_ot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    typee.setText("Other Visit");
                    selectedOption = "other";
                    et_remarks34.setText("");
                    tv_List_Distri_Ad_Viewer.setText("");
                    tv_List_Distri_Ad_Viewer.setHint("");
                    tv_List_Distri_Ad_Viewer.setAdapter(null);
                    spinnerList.setAdapter(null);
                    dv.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.white));
                    dv.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.black));
                    av.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.white));
                    av.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.black));
                    layoutForOption34.setVisibility(View.VISIBLE);
                    et_remarks34.setVisibility(View.VISIBLE);
                    spinner_other.setSelection(0);
                    layoutForOption2.setVisibility(View.GONE);
                }
            });
            // Positions map to actions. 0 hides both forms, 1 opens the beat plan, 2 shows the
            // distributor/AD form, and 3 and 4 show the remarks form as an office or other visit.
            // The resets call setSelection(0), which returns the spinner to the hide case.
            spinnerOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    if (i == 0) {
                        layoutForOption34.setVisibility(View.GONE);
                        layoutForOption2.setVisibility(View.GONE);
                    } else if (i == 1) {
                        layoutForOption34.setVisibility(View.GONE);
                        layoutForOption2.setVisibility(View.GONE);

                        // Replaces this screen with the beat plan. The fragment is kept on the
                        // back stack.
                        BeatFragment beatFragment = new BeatFragment();
                        ((MainActivity) (MainActivity.context)).replaceFragment(beatFragment, true, "Beat Plan","Beat Plan");
                    } else if (i == 2) {
                        layoutForOption34.setVisibility(View.GONE);
                        layoutForOption2.setVisibility(View.VISIBLE);
                    } else if (i == 3) {
                        selectedOption = "office";
                        spinner_other.setSelection(0);
                        layoutForOption34.setVisibility(View.VISIBLE);
                        layoutForOption2.setVisibility(View.GONE);
                    } else if (i == 4) {
                        selectedOption = "other";
                        spinner_other.setSelection(0);
                        layoutForOption34.setVisibility(View.VISIBLE);
                        layoutForOption2.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Switches to distributor mode. The remarks2 field and the disclaimer are hidden, and
            // the action-point field is labelled for distributor use. A new adapter is built over
            // listDistri on each tap, and the item-click listener is replaced along with it.
            dv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    disclaimer.setVisibility(View.GONE);
                    remrk_2_layout.setVisibility(View.GONE);
                    et_visit_action_points.setHint("Visit Action Points");
                    dv.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.black));
                    dv.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.white));
                    av.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.white));
                    av.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.black));
                    selectedVisitIn2 = "Distributor Visit";
                    tv_List_Distri_Ad_Viewer.setText("");
                    tv_List_Distri_Ad_Viewer.setHint("Select Distributor");
                    arrayAdapter = new ArrayAdapter<String>(MainActivity.context, R.layout.spinner_basic_item, listDistri);
                    tv_List_Distri_Ad_Viewer.setAdapter(arrayAdapter);
                    // With a threshold of 1, suggestions appear after one typed character. The
                    // click listener below opens the full list on a tap, even before anything is
                    // typed.
                    tv_List_Distri_Ad_Viewer.setThreshold(1);
                    tv_List_Distri_Ad_Viewer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tv_List_Distri_Ad_Viewer.showDropDown();
                        }
                    });

                    // The position passed in counts within the filtered dropdown, not the full
                    // list, so the code looks the entity up by its displayed text. One listener
                    // body covers both modes and branches on selectedVisitIn2.
                    tv_List_Distri_Ad_Viewer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (selectedVisitIn2.equals("Distributor Visit")) {
                                // Falls back to the tapped position when no name matches.
                                int position_ = position;
                                // This is a linear search for the first entry whose "name - code"
                                // equals the chosen text. Setting i to the size ends the loop at
                                // that first match, so with duplicate strings the earliest entry
                                // wins.
                                for (int i = 0; i < MainActivity.distriList.size(); i++) {
                                    if ((MainActivity.distriList.get(i).get("distributor_name") + " - " + MainActivity.distriList.get(i).get("distributor_code")).equals(tv_List_Distri_Ad_Viewer.getText().toString())) {
                                        position_ = i;
                                        i = MainActivity.distriList.size();
                                    }
                                }
                                // An entity whose latitude is empty has no stored location to
                                // check against. The user is instead sent to the location update
                                // screen, with the entity's details and type "distri" as
                                // arguments.
                                if (MainActivity.distriList.get(position_).get("latitude").isEmpty()) {
                                    LatLongUpdateDistriADFragment latLongUpdateDistriADFragment = new LatLongUpdateDistriADFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("distri_id", MainActivity.distriList.get(position_).get("distributor_code"));
                                    bundle.putString("distri_name", MainActivity.distriList.get(position_).get("distributor_name"));
                                    bundle.putString("email", MainActivity.distriList.get(position_).get("email"));
                                    bundle.putString("mobile", MainActivity.distriList.get(position_).get("mobile"));
                                    bundle.putString("city", MainActivity.distriList.get(position_).get("city"));
                                    bundle.putString("state", MainActivity.distriList.get(position_).get("state"));
                                    bundle.putString("locality", MainActivity.distriList.get(position_).get("locality"));
                                    bundle.putString("address", MainActivity.distriList.get(position_).get("address"));
                                    bundle.putString("contact_person_name", MainActivity.distriList.get(position_).get("contact_person_name"));
                                    bundle.putString("zone", MainActivity.distriList.get(position_).get("zone"));
                                    bundle.putString("rsoCode", MainActivity.distriList.get(position_).get("rso_code"));
                                    bundle.putString("type", "distri");

                                    latLongUpdateDistriADFragment.setArguments(bundle);
                                    ((MainActivity) (MainActivity.context)).replaceFragment(latLongUpdateDistriADFragment, true, "LatLongUpdate","LatLongUpdate");

                                } else {
                                    // When GPS checking is on ("1"), checkingValidity compares the
                                    // entity's coordinate with the current fix. Otherwise validity
                                    // is set true without any check, and the visit is sent at once
                                    // only if et_remarks2 already has text.
                                    if (PreferenceConfigration.getPreference("gps_validity").equals("1")) {
                                        checkingValidity(MainActivity.distriList.get(position_).get("distributor_code"), MainActivity.distriList.get(position_).get("latitude"), MainActivity.distriList.get(position_).get("longitude"));
                                    } else {
                                        validity = true;
                                        fakeValidity=true;
                                        if (!et_remarks2.getText().toString().isEmpty()) {
                                            if (selectedVisitIn2.equals("Distributor Visit")) {
                                                webService("Distributor", MainActivity.distriList.get(position_).get("distributor_code"));
                                            } else {
                                                Toast.makeText(MainActivity.context, "Enter Remarks", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                }
                            } else if (selectedVisitIn2.equals("AD Visit")) {
                                // The AD branch mirrors the distributor branch using ad_name,
                                // ad_code and adList, and passes type "ad" to the update screen.
                                int position_ = position;
                                for (int i = 0; i < MainActivity.adList.size(); i++) {
                                    if ((MainActivity.adList.get(i).get("ad_name") + " - " + MainActivity.adList.get(i).get("ad_code")).equals(tv_List_Distri_Ad_Viewer.getText().toString())) {
                                        position_ = i;
                                        i = MainActivity.adList.size();
                                    }
                                }
                                if (MainActivity.adList.get(position_).get("latitude").isEmpty()) {
                                    LatLongUpdateDistriADFragment latLongUpdateDistriADFragment = new LatLongUpdateDistriADFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("distri_id", MainActivity.adList.get(position_).get("ad_code"));
                                    bundle.putString("distri_name", MainActivity.adList.get(position_).get("ad_name"));
                                    bundle.putString("email", MainActivity.adList.get(position_).get("email"));
                                    bundle.putString("mobile", MainActivity.adList.get(position_).get("mobile"));
                                    bundle.putString("city", MainActivity.adList.get(position_).get("city"));
                                    bundle.putString("state", MainActivity.adList.get(position_).get("state"));
                                    bundle.putString("locality", MainActivity.adList.get(position_).get("locality"));
                                    bundle.putString("address", MainActivity.adList.get(position_).get("address"));
                                    bundle.putString("contact_person_name", MainActivity.adList.get(position_).get("contact_person_name"));
                                    bundle.putString("zone", MainActivity.adList.get(position_).get("zone"));
                                    bundle.putString("rsoCode", MainActivity.adList.get(position_).get("rso_code"));
                                    bundle.putString("type", "ad");

                                    latLongUpdateDistriADFragment.setArguments(bundle);
                                    ((MainActivity) (MainActivity.context)).replaceFragment(latLongUpdateDistriADFragment, true, "LatLongUpdate","LatLongUpdate");
                                } else {
                                    if (PreferenceConfigration.getPreference("gps_validity").equals("1")) {
                                        checkingValidity(MainActivity.adList.get(position_).get("ad_code"), MainActivity.adList.get(position_).get("latitude"), MainActivity.adList.get(position_).get("longitude"));
                                    } else {
                                        validity = true;
                                        fakeValidity=true;
                                        if (!et_remarks2.getText().toString().isEmpty()) {
                                            if (selectedVisitIn2.equals("AD Visit")) {
                                                webService("AD", MainActivity.adList.get(position_).get("ad_code"));
                                            } else {
                                                Toast.makeText(MainActivity.context, "Enter Remarks", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            });

            // Switches to AD mode. The disclaimer and the remarks2 field are shown, and the
            // action-point field is relabelled "Remarks" because webService sends it as "remarks"
            // while et_remarks2 goes out as "achievement". The adapter is rebuilt over listAD.
            av.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    disclaimer.setVisibility(View.VISIBLE);
                    remrk_2_layout.setVisibility(View.VISIBLE);
                    et_visit_action_points.setHint("Remarks");
                    av.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.black));
                    av.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.white));
                    dv.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.white));
                    dv.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.black));
                    selectedVisitIn2 = "AD Visit";
                    tv_List_Distri_Ad_Viewer.setHint("Select Distributor");
                    tv_List_Distri_Ad_Viewer.setText("");
                    arrayAdapter = new ArrayAdapter<String>(MainActivity.context, R.layout.spinner_basic_item, listAD);
                    tv_List_Distri_Ad_Viewer.setAdapter(arrayAdapter);
                    tv_List_Distri_Ad_Viewer.setThreshold(1);
                    tv_List_Distri_Ad_Viewer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tv_List_Distri_Ad_Viewer.showDropDown();
                        }
                    });

                    // This matches the listener installed by dv, except that the AD branch below
                    // also checks the index against adList's size before using it.
                    tv_List_Distri_Ad_Viewer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (selectedVisitIn2.equals("Distributor Visit")) {
                                // Falls back to the tapped position when no name matches.
                                int position_ = position;
                                for (int i = 0; i < MainActivity.distriList.size(); i++) {
                                    if ((MainActivity.distriList.get(i).get("distributor_name") + " - " + MainActivity.distriList.get(i).get("distributor_code")).equals(tv_List_Distri_Ad_Viewer.getText().toString())) {
                                        position_ = i;
                                        i = MainActivity.distriList.size();
                                    }
                                }
                                if (MainActivity.distriList.get(position_).get("latitude").isEmpty()) {
                                    LatLongUpdateDistriADFragment latLongUpdateDistriADFragment = new LatLongUpdateDistriADFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("distri_id", MainActivity.distriList.get(position_).get("distributor_code"));
                                    bundle.putString("distri_name", MainActivity.distriList.get(position_).get("distributor_name"));
                                    bundle.putString("email", MainActivity.distriList.get(position_).get("email"));
                                    bundle.putString("mobile", MainActivity.distriList.get(position_).get("mobile"));
                                    bundle.putString("city", MainActivity.distriList.get(position_).get("city"));
                                    bundle.putString("state", MainActivity.distriList.get(position_).get("state"));
                                    bundle.putString("locality", MainActivity.distriList.get(position_).get("locality"));
                                    bundle.putString("address", MainActivity.distriList.get(position_).get("address"));
                                    bundle.putString("contact_person_name", MainActivity.distriList.get(position_).get("contact_person_name"));
                                    bundle.putString("zone", MainActivity.distriList.get(position_).get("zone"));
                                    bundle.putString("rsoCode", MainActivity.distriList.get(position_).get("rso_code"));
                                    bundle.putString("type", "distri");

                                    latLongUpdateDistriADFragment.setArguments(bundle);
                                    ((MainActivity) (MainActivity.context)).replaceFragment(latLongUpdateDistriADFragment, true, "LatLongUpdate","LatLongUpdate");
                                } else {
                                    if (PreferenceConfigration.getPreference("gps_validity").equals("1")) {
                                        checkingValidity(MainActivity.distriList.get(position_).get("distributor_code"), MainActivity.distriList.get(position_).get("latitude"), MainActivity.distriList.get(position_).get("longitude"));
                                    } else {
                                        validity = true;
                                        fakeValidity=true;
                                        if (!et_remarks2.getText().toString().isEmpty()) {
                                            if (selectedVisitIn2.equals("Distributor Visit")) {
                                                webService("Distributor", MainActivity.distriList.get(position_).get("distributor_code"));
                                            } else {
                                                Toast.makeText(MainActivity.context, "Enter Remarks", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                }
                            } else if (selectedVisitIn2.equals("AD Visit")) {
                                int position_ = position;
                                for (int i = 0; i < MainActivity.adList.size(); i++) {
                                    if ((MainActivity.adList.get(i).get("ad_name") + " - " + MainActivity.adList.get(i).get("ad_code")).equals(tv_List_Distri_Ad_Viewer.getText().toString())) {
                                        position_ = i;
                                        i = MainActivity.adList.size();
                                    }
                                }
                                // This guards against the list having shrunk since the dropdown
                                // was built; for example, fetchDistriList empties adList on every
                                // resume. If the fallback position is past the end, nothing
                                // happens.
                                if (MainActivity.adList.size() > position_) {
                                    if (MainActivity.adList.get(position_).get("latitude").isEmpty()) {
                                        LatLongUpdateDistriADFragment latLongUpdateDistriADFragment = new LatLongUpdateDistriADFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("distri_id", MainActivity.adList.get(position_).get("ad_code"));
                                        bundle.putString("distri_name", MainActivity.adList.get(position_).get("ad_name"));
                                        bundle.putString("email", MainActivity.adList.get(position_).get("email"));
                                        bundle.putString("mobile", MainActivity.adList.get(position_).get("mobile"));
                                        bundle.putString("city", MainActivity.adList.get(position_).get("city"));
                                        bundle.putString("state", MainActivity.adList.get(position_).get("state"));
                                        bundle.putString("locality", MainActivity.adList.get(position_).get("locality"));
                                        bundle.putString("address", MainActivity.adList.get(position_).get("address"));
                                        bundle.putString("contact_person_name", MainActivity.adList.get(position_).get("contact_person_name"));
                                        bundle.putString("zone", MainActivity.adList.get(position_).get("zone"));
                                        bundle.putString("rsoCode", MainActivity.adList.get(position_).get("rso_code"));
                                        bundle.putString("type", "ad");

                                        latLongUpdateDistriADFragment.setArguments(bundle);
                                        ((MainActivity) (MainActivity.context)).replaceFragment(latLongUpdateDistriADFragment, true, "LatLongUpdate","LatLongUpdate");
                                    } else {
                                        if (PreferenceConfigration.getPreference("gps_validity").equals("1")) {
                                            checkingValidity(MainActivity.adList.get(position_).get("ad_code"), MainActivity.adList.get(position_).get("latitude"), MainActivity.adList.get(position_).get("longitude"));
                                        } else {
                                            validity = true;
                                            fakeValidity=true;
                                            if (!et_remarks2.getText().toString().isEmpty()) {
                                                if (selectedVisitIn2.equals("AD Visit")) {
                                                    webService("AD", MainActivity.adList.get(position_).get("ad_code"));
                                                } else {
                                                    Toast.makeText(MainActivity.context, "Enter Remarks", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            });
            // Position 0 is ignored. Any other position i indexes MainActivity.distriList or
            // adList directly, so the spinner's entry at i must describe the list entry at i. The
            // handling then follows the same three-way path as the autocomplete.
            spinnerList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> adapterView, View view, final int i, long l) {


                    if (spinnerList.getSelectedItemPosition() == 0) {

                    } else {
                        if (selectedVisitIn2.equals("Distributor Visit")) {


                            if (MainActivity.distriList.get(i).get("latitude").isEmpty()) {
                                LatLongUpdateDistriADFragment latLongUpdateDistriADFragment = new LatLongUpdateDistriADFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("distri_id", MainActivity.distriList.get(i).get("distributor_code"));
                                bundle.putString("distri_name", MainActivity.distriList.get(i).get("distributor_name"));
                                bundle.putString("email", MainActivity.distriList.get(i).get("email"));
                                bundle.putString("mobile", MainActivity.distriList.get(i).get("mobile"));
                                bundle.putString("city", MainActivity.distriList.get(i).get("city"));
                                bundle.putString("state", MainActivity.distriList.get(i).get("state"));
                                bundle.putString("locality", MainActivity.distriList.get(i).get("locality"));
                                bundle.putString("address", MainActivity.distriList.get(i).get("address"));
                                bundle.putString("contact_person_name", MainActivity.distriList.get(i).get("contact_person_name"));
                                bundle.putString("zone", MainActivity.distriList.get(i).get("zone"));
                                bundle.putString("rsoCode", MainActivity.distriList.get(i).get("rso_code"));
                                bundle.putString("type", "distri");

                                latLongUpdateDistriADFragment.setArguments(bundle);
                                ((MainActivity) (MainActivity.context)).replaceFragment(latLongUpdateDistriADFragment, true, "LatLongUpdate","LatLongUpdate");
                            } else {
                                if (PreferenceConfigration.getPreference("gps_validity").equals("1")) {
                                    checkingValidity(MainActivity.distriList.get(i).get("distributor_code"), MainActivity.distriList.get(i).get("latitude"), MainActivity.distriList.get(i).get("longitude"));
                                } else {
                                    validity = true;
                                    fakeValidity=true;
                                    if (!et_remarks2.getText().toString().isEmpty()) {
                                        if (selectedVisitIn2.equals("Distributor Visit")) {
                                            webService("Distributor", MainActivity.distriList.get(i).get("distributor_code"));
                                        } else {
                                            Toast.makeText(MainActivity.context, "Enter Remarks", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }
                        } else if (selectedVisitIn2.equals("AD Visit")) {

                            if (MainActivity.adList.get(i).get("latitude").isEmpty()) {
                                LatLongUpdateDistriADFragment latLongUpdateDistriADFragment = new LatLongUpdateDistriADFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("distri_id", MainActivity.adList.get(i).get("ad_code"));
                                bundle.putString("distri_name", MainActivity.adList.get(i).get("ad_name"));
                                bundle.putString("email", MainActivity.adList.get(i).get("email"));
                                bundle.putString("mobile", MainActivity.adList.get(i).get("mobile"));
                                bundle.putString("city", MainActivity.adList.get(i).get("city"));
                                bundle.putString("state", MainActivity.adList.get(i).get("state"));
                                bundle.putString("locality", MainActivity.adList.get(i).get("locality"));
                                bundle.putString("address", MainActivity.adList.get(i).get("address"));
                                bundle.putString("contact_person_name", MainActivity.adList.get(i).get("contact_person_name"));
                                bundle.putString("zone", MainActivity.adList.get(i).get("zone"));
                                bundle.putString("rsoCode", MainActivity.adList.get(i).get("rso_code"));
                                bundle.putString("type", "ad");

                                latLongUpdateDistriADFragment.setArguments(bundle);
                                ((MainActivity) (MainActivity.context)).replaceFragment(latLongUpdateDistriADFragment, true, "LatLongUpdate","LatLongUpdate");
                            } else {
                                if (PreferenceConfigration.getPreference("gps_validity").equals("1")) {
                                    checkingValidity(MainActivity.adList.get(i).get("ad_code"), MainActivity.adList.get(i).get("latitude"), MainActivity.adList.get(i).get("longitude"));
                                } else {
                                    validity = true;
                                    fakeValidity=true;
                                    if (!et_remarks2.getText().toString().isEmpty()) {
                                        if (selectedVisitIn2.equals("AD Visit")) {
                                            webService("AD", MainActivity.adList.get(i).get("ad_code"));
                                        } else {
                                            Toast.makeText(MainActivity.context, "Enter Remarks", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Office and other visits are sent without any location or validity check. A
            // sub-option and non-empty remarks are the only preconditions.
            btSubmit34.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (spinner_other.getSelectedItemPosition() != 0) {
                        if (!et_remarks34.getText().toString().isEmpty()) {
                            webService(selectedOption, "");
                        } else {
                            Toast.makeText(MainActivity.context, "Enter Remarks", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MainActivity.context, "Select Other Option", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            // Checks run in order, and each failure shows a toast and stops. AD needs both remarks
            // fields. Distributor needs action points. Then an entity must be chosen, a fix
            // obtained and validity set, and only then does the lookup by text run.
            btSubmit2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (selectedVisitIn2.equals("AD Visit")) {
                        if (et_remarks2.getText().toString().isEmpty()) {
                            Toast.makeText(MainActivity.context, "Enter Remarks", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (et_visit_action_points.getText().toString().equals("")) {
                            Toast.makeText(MainActivity.context, "Enter remarks", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if (selectedVisitIn2.equals("Distributor Visit")) {
                        if (et_visit_action_points.getText().toString().equals("")) {
                            Toast.makeText(MainActivity.context, "Enter visited action points", Toast.LENGTH_SHORT).show();
                            return;
                        }

                    }

                    if (!tv_List_Distri_Ad_Viewer.getText().toString().isEmpty()) {
                        // A latitude of 0 is read as no fix yet.
                        if (latitude != 0) {
                            if (validity) {

                                // -1 means no entry's "name - code" equals the field text, for
                                // example after free typing. That case shows "Select Visit"
                                // instead of sending.
                                int position_ = -1;
                                if (selectedVisitIn2.equals("Distributor Visit")) {
                                    for (int i = 0; i < MainActivity.distriList.size(); i++) {
                                        String text = MainActivity.distriList.get(i).get("distributor_name") + " - " + MainActivity.distriList.get(i).get("distributor_code");
                                        if (text.equals(tv_List_Distri_Ad_Viewer.getText().toString())) {
                                            position_ = i;
                                            i = MainActivity.distriList.size();
                                        }
                                    }
                                    if (position_ != -1)
                                        webService("Distributor", MainActivity.distriList.get(position_).get("distributor_code"));
                                    else
                                        Toast.makeText(MainActivity.context, "Select Visit", Toast.LENGTH_SHORT).show();
                                } else if (selectedVisitIn2.equals("AD Visit")) {
                                    for (int i = 0; i < MainActivity.adList.size(); i++) {
                                        String text = MainActivity.adList.get(i).get("ad_name") + " - " + MainActivity.adList.get(i).get("ad_code");
                                        if (text.equals(tv_List_Distri_Ad_Viewer.getText().toString())) {
                                            position_ = i;
                                            i = MainActivity.adList.size();
                                        }
                                    }
                                    if (position_ != -1)
                                        webService("AD", MainActivity.adList.get(position_).get("ad_code"));
                                    else
                                        Toast.makeText(MainActivity.context, "Select Visit", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(MainActivity.context, "You are not at the location you selected.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(MainActivity.context, "Wait fetching location", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MainActivity.context, "Select Visit", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        return view;
    }

    /**
     * Set true by onSaveInstanceState and false again by onResume, so it tracks whether state has
     * been saved since the last resume.
     */
    boolean isOnSaveInstanceStateCalled = false;

    /**
     * The checkboxes are pre-ticked when a fix already exists.
     */
    private void settingILF() {
        // The checkboxes are looked up in the cached view, so this works only once view has been
        // inflated.
        locationCheckBox = (CheckBox) view.findViewById(R.id.locationCheckBox);
        markCheckBox = (CheckBox) view.findViewById(R.id.markCheckBox);
        if (latitude != 0) {
            locationCheckBox.setChecked(true);
            markCheckBox.setChecked(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        isOnSaveInstanceStateCalled = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {

        // fetchDistriList starts a network request, and its reply arrives later on the callback's
        // thread. Everything below runs on the now-empty lists.
        super.onResume();
        isOnSaveInstanceStateCalled = false;
        // This empties MainActivity.distriList and adList, and the entries listed from them, at
        // once. Until the server answers, there is nothing to select.
        fetchDistriList();
        // This repeats the typee reset and also hides et_remarks34. Every resume therefore,
        // including a return from another screen, starts with no choice made and no text entered.
        if (view != null) {
            spinnerOptions.setSelection(0);
            layoutForOption34.setVisibility(View.GONE);
            layoutForOption2.setVisibility(View.GONE);
            typee.setText("Select Entity that you are visiting");
            type_tile.setVisibility(View.VISIBLE);
            selectedOption = "";
            selectedVisitIn2 = "";
            et_remarks2.setText("");
            et_remarks34.setText("");
            et_remarks34.setVisibility(View.GONE);
            tv_List_Distri_Ad_Viewer.setHint("");
            tv_List_Distri_Ad_Viewer.setText("");
            tv_List_Distri_Ad_Viewer.setAdapter(null);
            spinnerList.setAdapter(null);
            dv.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.white));
            dv.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.black));
            av.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.white));
            av.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.black));
        }

        // With services on, the location box is ticked. If there is no fix yet, the location
        // listener and the settings check are started. With services off, both boxes are cleared
        // and turnOn is called. turnOn acts only on its first call, since the client is built
        // once.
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
     * Reports whether the given permission is granted for the given context.
     */
    public boolean checkPermission(String permission, Context context) {
        int result = ContextCompat.checkSelfPermission(context, permission);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The result arrives here because requestPermission uses the fragment's own
     * requestPermissions. A grant starts the listener and the settings check; a denial or an empty
     * result array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_LOCATION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fetchLocationData();
                    turnOn();
                }
                break;
        }
    }

    /**
     * Clears the recent searches stored under the named suggestions authority. Any exception, for
     * example when that provider is absent, is swallowed.
     */
    private void clearLocationHistory() {
        try {
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(
                    MainActivity.context,
                    "com.google.android.maps.SearchHistoryProvider",
                    SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
            suggestions.clearHistory();
        } catch (Exception e) {
        }
    }

    /**
     * Deletes the app's cache directory tree. deleteDir reports failure by returning false, and
     * any exception is swallowed.
     */
    public static void deleteCache() {
        try {
            deleteDir(MainActivity.context.getCacheDir());
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first: for cache/a/b.txt, it removes b.txt, then a, then cache. The first
     * child that fails to delete makes it return false at once, leaving later siblings and the
     * parent in place. A null path, or one that is neither a file nor a directory, returns false.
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
     * Seeds the coordinate from last-known fixes without waiting for a new one. The network
     * provider is asked first, and GPS only when the network call returned no Location. A network
     * fix that is rejected as mock still counts as returned, so GPS is then skipped.
     */
    private void fetchAgain() {
        locationManager = (LocationManager) MainActivity.context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (isGPSEnabled || isNetworkEnabled) {
            Location location = null;
            if (isNetworkEnabled) {
                // fetch location using Network
                if (ActivityCompat.checkSelfPermission(MainActivity.context,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MainActivity.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Without fine or coarse permission, the method returns before reading any
                    // provider.
                    return;
                }
                if (locationManager != null) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null && !isMockSettingsON(location)) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        // Geocoder and the HTTP fallback block, so the address lookup runs on a
                        // new thread. It reads the static fields, so a fix that lands meanwhile
                        // can be the one looked up.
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
            if (isGPSEnabled) {
                if (location == null) {
                    // Fetch location using GPS.
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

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
     * Registers the network listener, made once, with a minimum of 2 ms and 1 m between updates;
     * a later call replaces its earlier request. As in fetchLocationData, mock fixes are dropped.
     */
    private void fetchLocationDataNetwork() {

        // The listener is created only on the first call. Requesting updates again with the same
        // listener replaces the earlier request instead of adding a second one.
        if (networkLocationListener == null) networkLocationListener = new android.location.LocationListener() {

            @Override
            public void onLocationChanged(Location location) {
                // Mock fixes are dropped before touching the shared coordinate.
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
                // A fix arriving without fine permission, for example from coarse network data,
                // triggers a fresh permission request.
                if (ActivityCompat.checkSelfPermission(MainActivity.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, (MainActivity) MainActivity.context);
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

        // Without fine permission, this asks for it and returns without registering. The grant
        // leads to fetchLocationData, not back to this method.
        if (ActivityCompat.checkSelfPermission(MainActivity.context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, (AppCompatActivity) MainActivity.context);
            return;

        }
        if (locationManager != null) {
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2, 1, networkLocationListener);
            }
        }
    }

    /**
     * On API 19 and above, it uses the Location's own mock flag. It also scans installed apps
     * through areThereMockPermissionApps, but the boolean returned does not enter the result.
     * Below API 19, the global ALLOW_MOCK_LOCATION setting is read, and any value other than "0",
     * including null, counts as mock.
     */
    public boolean isMockSettingsON(Location location) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            areThereMockPermissionApps(MainActivity.context);

            isMock = location.isFromMockProvider();
        } else {
            isMock = !"0".equals(Settings.Secure.getString(MainActivity.context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION));
        }
        return isMock;
    }

    /**
     * Counts installed apps, other than this one, that request the mock-location permission.
     * Packages whose info cannot be read, or that request no permissions, are skipped. It returns
     * true when at least one is found.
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

                if (requestedPermissions == null) {
                    continue;
                }

                for (int i = 0; i < requestedPermissions.length; i++) {
                    if (requestedPermissions[i]
                            .equals("android.permission.ACCESS_MOCK_LOCATION")
                            && !applicationInfo.packageName.equals(context.getPackageName())) {
                        count++;
                        // Stops scanning this app's permissions once it has been counted, so each
                        // app adds at most 1.
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }

        if (count > 0)
            return true;
        return false;
    }

    /**
     * Only the first call acts. It connects the client, after which onConnected reads the fused
     * last location, and checks the settings against a high-accuracy request. setAlwaysShow keeps
     * the system prompt from offering a "never" choice.
     */
    private void turnOn() {

        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(MainActivity.context).addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {

                        }
                    }).build();
            googleApiClient.connect();

            locationRequest = LocationRequest.create();
            // Intervals of 1 ms are used only to describe the requirement to the settings check.
            // No updates are requested with this object.
            locationRequest.setInterval(1);
            locationRequest.setFastestInterval(1);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            locationCheckBox.setChecked(true);
                            break;
                        // Settings that the user can change open a system dialog, whose result
                        // goes to the activity under request code 199. If the dialog cannot be
                        // launched, the exception is swallowed.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                status.startResolutionForResult((Activity) MainActivity.context, 199);
                            } catch (IntentSender.SendIntentException e) {
                            }
                            break;
                        // A cancelled check clears the location box. Any other status code leaves
                        // both boxes as they are.
                        case LocationSettingsStatusCodes.CANCELED:
                            locationCheckBox.setChecked(false);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Registration happens inside the same null check as creation, so only the first call can
     * register. If permission was missing at that moment, the listener exists but is never
     * registered by a later call. The network provider is preferred over GPS, with a 5 ms and 1 m
     * minimum between updates.
     */
    private void fetchLocationData() {

        if (locationListener == null) {
            locationListener = new android.location.LocationListener() {

                @Override
                public void onLocationChanged(Location location) {
                    // On API 18 and above, the mock flag is checked directly, and isMockSettingsON
                    // then checks again using its own rules.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        if (location.isFromMockProvider()) {
                            return;
                        }

                    }
                    if (isMockSettingsON(location))
                        return;
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    locationCheckBox.setChecked(true);
                    markCheckBox.setChecked(true);

                    // The permission result is not acted on here.
                    if (!checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, MainActivity.context)) {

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

            if (ActivityCompat.checkSelfPermission(MainActivity.context, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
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
     * The distance in kilometres, as text, between the entity's point and the current fix, written
     * by claculateDistance.
     */
    String distance = "";

    /**
     * For example, points 1,500 m apart give 1500 / 1000 = 1.5, stored as "1.5". The float
     * division keeps the fractional part.
     */
    public void claculateDistance(double lat1, double long1) {
        Location locationA = new Location("point A");
        locationA.setLatitude(lat1);
        locationA.setLongitude(long1);
        Location locationB = new Location("point B");
        locationB.setLatitude(latitude);
        locationB.setLongitude(longitude);
        distance = locationA.distanceTo(locationB) / 1000 + "";
    }

    String addressText = "";

    public void getLocationAddress(double latitude, double longitude) {

        final Geocoder geocoder = new Geocoder(MainActivity.context, Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(
                    latitude, longitude,
                    // Get just a single address.
                    1);

        } catch (Exception ioException) {
            ioException.printStackTrace();
        }
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            addressText = address.getAddressLine(0) + address.getAddressLine(1) + address.getAddressLine(2);
        } else {
            // The HTTP reply is parsed only when status is "OK". formatted_address is taken from
            // the results entry at index 1, the second one. A JSON error leaves addressText
            // unchanged.
            HitRequest.forGetRequestOnly("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&key=YOUR_API_KEY", new HitRequestCallBack() {
                @Override
                public void onResponse(String response) {
                    JSONObject object;
                    try {
                        object = new JSONObject(response);
                        if (object.get("status").equals("OK")) {
                            JSONArray results = new JSONArray(object.get("results").toString());
                            JSONObject address = (JSONObject) results.get(1);
                            addressText = (String) address.get("formatted_address");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Request req, IOException exception) {

                }
            });
        }
    }

    /**
     * The context argument is not used. The request goes through the fragment's own
     * requestPermissions, so the answer returns to this fragment's onRequestPermissionsResult.
     */
    public void requestPermission(String permission, int requestCode, AppCompatActivity context) {
        requestPermissions(new String[]{permission}, requestCode);
    }

    /**
     * Stored coordinates that are not numbers show a snackbar and fail. Otherwise the
     * straight-line distance is turned into kilometres and passes at 1 km or less; for example,
     * 0.8 km passes and 1.2 km fails. On a pass, the entity's address and distance are computed on
     * a new thread.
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
        float dist = locationA.distanceTo(locationB) / 1000;
        if (dist <= 1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getLocationAddress(Double.parseDouble(lat), Double.parseDouble(lng));
                    claculateDistance(Double.parseDouble(lat), Double.parseDouble(lng));
                }
            }).start();
            return true;
        }
        return false;
    }

    /**
     * Needs a fix first: with latitude 0, it shows "Wait fetching location" and sets validity
     * false. When the entity is within range and et_remarks2 has text, the visit is sent
     * immediately. The "Enter Remarks" toast shows only when the mode is neither distributor nor
     * AD.
     */
    private void checkingValidity(final String code, final String lat, final String lng) {
        if (latitude != 0) {
            if (!checkLocationValidity(lat, lng)) {
                Toast.makeText(MainActivity.context, "You are not at its location", Toast.LENGTH_LONG).show();
                validity = false;
            } else {
                validity = true;
            }
            if (validity) {
                if (!et_remarks2.getText().toString().isEmpty()) {
                    if (selectedVisitIn2.equals("Distributor Visit")) {
                        webService("Distributor", code);
                    } else if (selectedVisitIn2.equals("AD Visit")) {
                        webService("AD", code);
                    } else {
                        Toast.makeText(MainActivity.context, "Enter Remarks", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else {
            Toast.makeText(MainActivity.context, "Wait fetching location", Toast.LENGTH_LONG).show();
            validity = false;
        }
    }

    /**
     * Builds the visit JSON. Distributor sends distributor_code, action points as remarks and
     * achievement "0". AD sends ad_code, action points as remarks and et_remarks2 as achievement.
     * Office and other send et_remarks34, with other adding spinner_other's text. A JSONException
     * is printed and the partly built object is still sent.
     */
    private void webService(final String type, final String id) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("rso_code", PreferenceConfigration.getPreference("uniquecode"));
            object.put("visit_type", type);
            if (type.equals("Distributor")) {
                object.put("distributor_code", id);
                object.put("remarks", et_visit_action_points.getText().toString());
                object.put("achievement", "0");
                object.put("other_type", "");
            } else if (type.equals("AD")) {
                object.put("ad_code", id);
                object.put("remarks", et_visit_action_points.getText().toString());
                object.put("achievement", et_remarks2.getText().toString());
                object.put("other_type", "");
            } else if (type.equals("office")) {
                object.put("remarks", et_remarks34.getText().toString());
                object.put("other_type", "");
            } else if (type.equals("other")) {
                object.put("remarks", et_remarks34.getText().toString());
                object.put("other_type", spinner_other.getSelectedItem().toString());
            }
            object.put("token", UtilityMethods.tokenValue());
            object.put("device", PreferenceConfigration.getPreference("device"));
            object.put("retry", "false");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply may arrive off the main thread, so UI work is posted with runOnUiThread.
        // Status "2" shows the returned data and resets the form. "0" toasts the message. "-1"
        // opens a dialog. Any other status, a missing field or a failed request shows nothing.
        HitRequest.forJsonOnly("https://backend.example/api/asm/visits.php", object.toString(), new HitRequestCallBack() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                        if (!response.isEmpty()) {
                            try {
                                JSONObject reply = new JSONObject(response);
                                String status = reply.getString("status");
                                final String msg = reply.getString("message");
                                switch (status) {
                                    case "2":
                                        final String data = reply.getString("data");
                                        ((Activity) (MainActivity.context)).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                UtilityMethods.ShowSnackBarNotification(data);
                                                spinnerOptions.setSelection(0);
                                                layoutForOption34.setVisibility(View.GONE);
                                                layoutForOption2.setVisibility(View.GONE);
                                                selectedOption = "";
                                                selectedVisitIn2 = "";
                                                et_remarks2.setText("");
                                                et_remarks34.setText("");
                                                et_remarks34.setVisibility(View.GONE);
                                                tv_List_Distri_Ad_Viewer.setText("");
                                                tv_List_Distri_Ad_Viewer.setHint("");
                                                tv_List_Distri_Ad_Viewer.setAdapter(null);
                                                spinnerList.setAdapter(null);
                                                dv.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.white));
                                                dv.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.black));
                                                av.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.white));
                                                av.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.black));
                                                typee.setText("Select Entity that you are visiting");
                                                type_tile.setVisibility(View.VISIBLE);
                                            }
                                        });
                                        break;
                                    case "0":
                                        ((Activity) (MainActivity.context)).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(MainActivity.context, msg, Toast.LENGTH_LONG).show();
                                            }
                                        });
                                        break;
                                    case "-1":
                                        final String restartAppMsg = reply.getString("message");
                                        ((Activity) (MainActivity.context)).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A string always equals itself ignoring case, so
                                                // the dialog opens for every "-1" reply.
                                                if (restartAppMsg.equalsIgnoreCase(restartAppMsg)) {
                                                    UtilityMethods.requestDialog(restartAppMsg);
                                                }
                                            }
                                        });
                                        break;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                }
            }

            @Override
            public void onFailure(Request req, IOException exception) {

            }
        });
    }


    /**
     * This path has no mock filtering and accepts whatever coordinate it is given. The boxes are
     * ticked only when the latitude is not 0.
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

    /**
     * Called once the client from turnOn connects. Without fine permission, it returns at once.
     * Otherwise, the fused provider's last location, if any, becomes the shared coordinate.
     */
    @Override
    public void onConnected(Bundle bundle) {

        if (!checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, MainActivity.context)) {
            return;
        }
        Location lastLocation = null;
        if (googleApiClient != null && googleApiClient.isConnected()) {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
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

    /**
     * Disconnects the client only when it is connected. Each listener is removed only if it was
     * created. The googleApiClient field keeps its reference after this.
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

    /**
     * Both MainActivity lists, and the entries offered from them, are emptied before the request
     * is sent. If building the request fails, the method returns with them still empty.
     */
    private void fetchDistriList() {
        MainActivity.distriList.clear();
        MainActivity.adList.clear();
        listDistri.clear();
        listAD.clear();
        JSONStringer jsonStr = null;

        try {
            jsonStr = new JSONStringer().object().key("rso_code").value(PreferenceConfigration.getPreference("uniquecode")).key("token").value(UtilityMethods.tokenValue()).key("device").value(PreferenceConfigration.getPreference("device")).endObject();

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonStr == null) {
            return;
        }

        // The reply is parsed with Gson into DistributorModel. Status "-1" runs an empty task. "0"
        // shows the message. "1" refills each list whose flag is "1" and then rebuilds both
        // display lists. A parse error or null status is caught, and the lists stay empty.
        HitRequest.forJsonOnly("https://backend.example/api/asm/distributor_list.php", jsonStr.toString(), new HitRequestCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    DistributorModel model = new Gson().fromJson(response, new TypeToken<DistributorModel>() {
                    }.getType());
                    String status = model.getStatus();
                    final String msg = model.getMessage();
                    if (status.equals("-1")) {
                        ((Activity) (MainActivity.context)).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else if (status.equalsIgnoreCase("0")) {
                        //show message
                        ((Activity) (MainActivity.context)).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UtilityMethods.ShowSnackBarNotification(msg);
                            }
                        });
                    } else if (status.equalsIgnoreCase("1")) {
                        // distributor list set
                        if (model.getDis_flag().equals("1")) {
                            DistributorModel.Data[] data = model.getData();
                            // A list is filled only when the data array has a non-null first
                            // element. Otherwise it stays empty from the clear at the start.
                            if (data != null && data.length > 0 && data[0] != null) {
                                MainActivity.distriList.clear();
                                UtilityMethods.Distri_List(MainActivity.distriList, model.getData());
                            }

                        }
                        if (model.getAd_flag().equals("1")) {
                            DistributorModel.Data_ad[] data_ad = model.getData_ad();
                            if (data_ad != null && data_ad.length > 0 && data_ad[0] != null) {
                                MainActivity.adList.clear();
                                UtilityMethods.AD_List(MainActivity.adList, data_ad);
                            }
                        }
                        // The display lists are rebuilt in the same "name - code" form as in
                        // onCreateView, so the lookups by text keep matching. This runs on the
                        // callback's thread.
                        listDistri.clear();
                        listAD.clear();
                        if (MainActivity.distriList.size() > 0) {
                            for (int i = 0; i < MainActivity.distriList.size(); i++) {
                                listDistri.add(MainActivity.distriList.get(i).get("distributor_name") + " - " + MainActivity.distriList.get(i).get("distributor_code"));
                            }
                        }
                        if (MainActivity.adList.size() > 0) {
                            for (int i = 0; i < MainActivity.adList.size(); i++) {
                                listAD.add(MainActivity.adList.get(i).get("ad_name") + " - " + MainActivity.adList.get(i).get("ad_code"));
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request req, IOException exception) {

            }
        });
    }

    /**
     * Clears the distributor/AD and office state and shows "Store Visit". It then opens
     * AttendanceFragment on the back stack with withrso set to "no" for "left" and "yes" for
     * "right". Any other side string leaves withrso unset.
     */
    private void NextScreen(String side) {
        typee.setText("Store Visit");
        layoutForOption34.setVisibility(View.GONE);
        layoutForOption2.setVisibility(View.GONE);
        et_remarks34.setText("");
        tv_List_Distri_Ad_Viewer.setText("");
        tv_List_Distri_Ad_Viewer.setHint("");
        tv_List_Distri_Ad_Viewer.setAdapter(null);
        spinnerList.setAdapter(null);
        selectedOption = "";
        selectedVisitIn2 = "";
        dv.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.white));
        dv.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.black));
        av.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.white));
        av.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.black));
        Bundle bundle = new Bundle();
        if (side.equals("left")) {
            bundle.putString("withrso", "no");
        } else if (side.equals("right")) {
            bundle.putString("withrso", "yes");
        }
        AttendanceFragment attendanceFragment = new AttendanceFragment();
        attendanceFragment.setArguments(bundle);
        ((MainActivity) (MainActivity.context)).replaceFragment(attendanceFragment, true, "Attendance", "Attendance");
    }

}
