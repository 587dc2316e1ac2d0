/*
 * Hosts the app's main screen: a bottom navigation bar over one fragment container, plus a set of
 * public static lists that other classes read. onCreate fires the startup requests, and each
 * response fills its static list from a background callback, so the lists stay empty until their
 * request succeeds. Navigation goes through named back stack entries: fragmentInStackOrNot pops
 * back to an entry that already exists, and replaceFragment adds a new one only when none was
 * found. onStart registers three receivers and onStop removes them, onResume runs the
 * forced-update check, and logout clears stored preferences and opens LoginActivity.
 */
package com.ixdadex.triad.asmomron.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.firebase.RegistrationIntentService;
import com.ixdadex.triad.asmomron.fragment.AttendanceFragment;
import com.ixdadex.triad.asmomron.fragment.BeatOptionsFragment;
import com.ixdadex.triad.asmomron.fragment.BeatTracker;
import com.ixdadex.triad.asmomron.fragment.CreateStoreFragment;
import com.ixdadex.triad.asmomron.fragment.Dashboardmainfragment;
import com.ixdadex.triad.asmomron.fragment.MenuFragment;
import com.ixdadex.triad.asmomron.fragment.NotificationFragment;
import com.ixdadex.triad.asmomron.fragment.ProductFragment;
import com.ixdadex.triad.asmomron.fragment.RSOListFragment;
import com.ixdadex.triad.asmomron.fragment.RsoBeatChangeRequestActionFragment;
import com.ixdadex.triad.asmomron.fragment.StoreLatLongUpdateFragment;
import com.ixdadex.triad.asmomron.fragment.StoreMasterFragment;
import com.ixdadex.triad.asmomron.fragment.SupportViewTicketFragment;
import com.ixdadex.triad.asmomron.fragment.ViewProfileFragment;
import com.ixdadex.triad.asmomron.interfaces.AddFragmentCallBack;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.model.CategoryModel;
import com.ixdadex.triad.asmomron.model.DistributorModel;
import com.ixdadex.triad.asmomron.model.ProductModel;
import com.ixdadex.triad.asmomron.model.ProductTypeListModel;
import com.ixdadex.triad.asmomron.model.SchemeModel;
import com.ixdadex.triad.asmomron.model.StoreMasterModel;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.updates.ForceUpdateChecker;
import com.ixdadex.triad.asmomron.updates.UpdatebroadcastReceiver;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;
import com.takusemba.spotlight.OnSpotlightStateChangedListener;
import com.takusemba.spotlight.OnTargetStateChangedListener;
import com.takusemba.spotlight.Spotlight;
import com.takusemba.spotlight.shape.Circle;
import com.takusemba.spotlight.target.SimpleTarget;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Serves as the fragment host through AddFragmentCallBack. It also receives ForceUpdateChecker
 * results through onUpdateNeeded, because update() passes this activity as the listener.
 */
public class MainActivity extends AppCompatActivity implements  AddFragmentCallBack, ForceUpdateChecker.OnUpdateNeededListener {

    /**
     * Set in onCreate before the first replaceFragment. replaceFragment reads its id, so it must
     * be set before any fragment transaction.
     */
    public static FrameLayout mFragmentContainer;
    /**
     * applicationContext holds the application context and context holds this activity; both are
     * assigned in onCreate. Every network callback and onMenuItemSelected casts context to
     * Activity or MainActivity, so they act on whichever MainActivity instance ran onCreate last.
     */
    public static Context applicationContext, context;

    /**
     * ProductList, ProductListForAdapter and ProductImageList are filled in the same loop in
     * fetchProductlist. ProductListForAdapter also starts with a placeholder entry.
     */
    public static ArrayList<HashMap<String, String>> ProductList = new ArrayList();
    public static ArrayList<String> ProductListForAdapter = new ArrayList<String>();
    public static ArrayList<String> ProductImageList = new ArrayList<String>();

    /**
     * Starts as true and is updated only by mConnReceiver, so it reads true until the first
     * connectivity broadcast arrives after onStart.
     */
    public static boolean isNetworkConnected = true;
    /**
     * Filled by ticketSubject(). On a status of "1" index 0 is the "Select Subject" placeholder,
     * and otherwise the list stays empty.
     */
    public static ArrayList<String> ticketSubject = new ArrayList<>();
    /**
     * storeList and storeList_rso hold the same StoreMasterModel shape from two different
     * endpoints, filled by fetchStorelist and fetchStorelistRSO.
     */
    public static ArrayList<HashMap<String, String>> storeList = new ArrayList();
    public static ArrayList<HashMap<String, String>> storeList_rso = new ArrayList();
    public static ArrayList<HashMap<String, String>> schemeList = new ArrayList();
    public static ArrayList<HashMap<String, String>> distriList = new ArrayList();
    /**
     * distriList and adList are cleared together and filled from one response. The response's
     * dis_flag and ad_flag decide each list on its own.
     */
    public static ArrayList<HashMap<String, String>> adList = new ArrayList();


    /**
     * These seven lists, proList through pulseList except categoryList, are cleared together and
     * handed together to UtilityMethods.Product_New_List, so any change to the set must match that
     * method's parameter order.
     */
    public static ArrayList<HashMap<String, String>> proList = new ArrayList();
    public static ArrayList<HashMap<String, String>> proBPMList = new ArrayList();
    public static ArrayList<HashMap<String, String>> proNebulizerList = new ArrayList();
    public static ArrayList<HashMap<String, String>> proweightscalesList = new ArrayList();
    public static ArrayList<HashMap<String, String>> prothermometerList = new ArrayList();
    public static ArrayList<HashMap<String, String>> proothersList = new ArrayList();
    /**
     * Filled only by categoryList(), which shares the name of this field, so inside that method
     * the unqualified name refers to this list.
     */
    public static ArrayList<HashMap<String, String>> categoryList = new ArrayList();
    public static ArrayList<HashMap<String, String>> pulseList = new ArrayList();
    /**
     * Holds the whole SchemeModel from the last scheme response with status "1", including its
     * non-list fields. It stays null until such a response lands.
     */
    public static SchemeModel safeSchemeModel;
    /**
     * The logout dialog. It is kept as a field so the button listeners can dismiss it.
     */
    Dialog mDailog;

    /**
     * Holds the String "true" after onResume and "false" after onPause, and stays null before the
     * first onResume. Readers must compare strings, not booleans.
     */
    public static String mIsInForegroundMode;


    /**
     * Reset to null at the start of each fetchProductlist call and replaced by the response array
     * on status "1", so null means either not loaded yet or not loaded successfully.
     */
    public static ProductTypeListModel.Data[] ProductData=null;

    /**
     * Static so other classes can reach the bar. The back stack logic here indexes its menu items
     * 0 to 3 as home, beat, store and menu.
     */
    public static BottomNavigationView navigation;
    Application application;
    /**
     * Each tab except home goes through fragmentInStackOrNot. If an entry with that back stack
     * name exists, the stack is popped back to it; otherwise a new fragment is pushed under that
     * name, so repeated taps never stack duplicates of a tab.
     */
    BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:

                    // popBackStackImmediate runs each pop synchronously, so the count falls on
                    // each pass. Dash was added without a back stack entry, so it is what remains
                    // once the count reaches 0.
                    while (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStackImmediate();
                    }
                    // Every branch calls setChecked(false) on its own tab index, and onBackPressed
                    // uses the same indices: 0 home, 1 beat, 2 store, 3 menu.
                    navigation.getMenu().getItem(0).setChecked(false);
                    return true;
                case R.id.navigation_beat:

                    // Returns true only when no back stack entry named "Beat Plan Options" exists.
                    // When one does, that call has already popped back to it and no new fragment
                    // is made.
                    if (fragmentInStackOrNot("Beat Plan Options")) {
                        navigation.getMenu().getItem(1).setChecked(false);
                        BeatOptionsFragment addfragment = new BeatOptionsFragment();
                        replaceFragment(addfragment, true, "Beat Plan Options", "Beat Plan Options");

                    }
                    return true;
                case R.id.navigation_store:

                    if (fragmentInStackOrNot("StoreMaster")) {
                        navigation.getMenu().getItem(2).setChecked(false);
                        StoreMasterFragment addfragment = new StoreMasterFragment();
                        replaceFragment(addfragment, true, "StoreMaster", "StoreMaster");
                    }

                    return true;
                case R.id.navigation_menu:

                    if (fragmentInStackOrNot("OPTIONS")) {
                        navigation.getMenu().getItem(3).setChecked(false);
                        MenuFragment addfragment = new MenuFragment();
                        replaceFragment(addfragment, true, "OPTIONS", "OPTIONS");
                    }


                    return true;
            }
            // Returning false tells BottomNavigationView not to show the item as selected. This is
            // reached only for ids not listed above.
            return false;
        }
    };

    /**
     * Registered in onStart for CONNECTIVITY_ACTION and removed in onStop, so it updates
     * isNetworkConnected only while the activity is started.
     */
    private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            // getSystemService can return null. In that case activeNetwork stays null and the
            // device is treated as offline.
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = null;
            if (cm != null) {
                activeNetwork = cm.getActiveNetworkInfo();
            }
            // Counts both connected and connecting as online, so a network still coming up does
            // not trigger the toast.
            boolean isConnected = (activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting());

            if (isConnected) {
                isNetworkConnected = true;

            } else {
                isNetworkConnected = false;
                // Shown on every broadcast that finds no active network, including the sticky
                // broadcast delivered right after registration.
                Toast.makeText(getApplicationContext(), "Check your internet !", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Pops one entry and then works out which tab the screen below belongs to from its back stack
     * name. With an empty stack the activity handles back itself, which leaves this screen.
     */
    @Override
    public void onBackPressed() {

        // Read before the pop. Zero means only the Dash fragment, which has no entry, is showing.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            super.onBackPressed();
        } else {

            // popBackStack only schedules the pop, so the count read on the next line still
            // includes the entry being removed.
            getSupportFragmentManager().popBackStack();
            // Example: with entries [OPTIONS, Profile], count is 2 and backcount is still 2, so
            // prevcount is 1 and index backcount - 2 = 0 gives "OPTIONS", the entry left on top
            // after the pop. With one entry, prevcount is 0 and the home tab is used.
            int backcount = getSupportFragmentManager().getBackStackEntryCount();
            int prevcount = backcount - 1;
            if (prevcount > 0) {


                // Names are matched against the literal back stack names passed to
                // replaceFragment. Any name not listed in the branches below falls to the beat tab
                // at index 1.
                String previousFragmentName = getSupportFragmentManager().getBackStackEntryAt(backcount - 2).getName();
                if (previousFragmentName != null) {

                    // Dash is never added to the back stack, so this branch matches only if some
                    // other caller pushed an entry named "Dash".
                    if (previousFragmentName.equals("Dash")) {
                        navigation.getMenu().getItem(0).setChecked(false);

                    } else if (previousFragmentName.equals("Store List") || previousFragmentName.equals("Create Store") || previousFragmentName.equals("StoreLatLongUpdate")) {
                        navigation.getMenu().getItem(2).setChecked(false);

                    } else if (previousFragmentName.equals("OPTIONS") || previousFragmentName.equals("Profile") || previousFragmentName.equals("Notifications") || previousFragmentName.equals("View Ticket") || previousFragmentName.equals("Raise Ticket") || previousFragmentName.equals("View Ticket Escalation")) {
                        navigation.getMenu().getItem(3).setChecked(false);

                    } else {
                        navigation.getMenu().getItem(1).setChecked(false);

                    }

                }
            } else if (prevcount == 0) {
                // The popped entry was the last one, so the Dash fragment is showing again and the
                // home tab index 0 is used.
                navigation.getMenu().getItem(0).setChecked(false);

            }

        }

    }

    /**
     * Fires all startup requests at once. Each one clears its static list before sending, so
     * screens read an empty list until that response lands.
     */
    private void updates() {

        // Starts RegistrationIntentService before the data requests. Each fetch below only builds
        // its body and queues a request, so the order here does not decide which response arrives
        // first.
        firebase();

        fetchDistriList();
        ticketSubject();
        fetchStorelist();
        fetchStorelistRSO();
        productList();
        categoryList();
        fetchSchemelist();
        fetchProductlist();

    }

    /**
     * The order of steps matters. The static contexts are set before updates() because the
     * response callbacks cast context to Activity, and mFragmentContainer is found before the
     * first replaceFragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView so the window flags and background are in place before the
        // layout is inflated.
        setStatusBarGradiant(this);
        setContentView(R.layout.activity_main);
        // The contexts are assigned on each onCreate, so a recreated activity replaces the
        // previous instance in these statics.
        applicationContext = getApplicationContext();
        context = MainActivity.this;



        // Must come before replaceFragment, which reads mFragmentContainer.getId().
        mFragmentContainer = findViewById(R.id.mFragmentContainer);

       // Runs before the navigation bar is bound. Responses cannot arrive synchronously here, so
       // the bar is ready before any callback could touch the UI.
       updates();

        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        navigation.getMenu().getItem(0).setChecked(false);

        // Added with intoBackStack false, so Dash is the base screen. Back from an empty stack
        // exits, and the home tab pops down to it.
        Dashboardmainfragment addfragment = new Dashboardmainfragment();
        replaceFragment(addfragment, false, "Dash", "Dash");
        // Shows the one-time spotlight tour. overlay returns at once if the "Overlay" preference
        // is already set.
        overlay();

    }

    /**
     * Returns true when the caller should push a new fragment. Returns false after popping the
     * stack back to an existing entry named namefragment, leaving that entry on top. The scan
     * starts from the bottom, so with duplicate names the oldest match wins.
     */
    public boolean fragmentInStackOrNot(String namefragment) {
        boolean replaceFrag = true;
        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); ++i) {
            // Entries added with a null name are skipped, so only named entries can match.
            String previousFragmentName = getSupportFragmentManager().getBackStackEntryAt(i).getName();
            if (previousFragmentName != null) {
                if (previousFragmentName.equals(namefragment)) {

                    // Flag 0 pops every entry above the named one but keeps the named entry
                    // itself. Example: with [Beat Plan Options, Profile] and namefragment "Beat
                    // Plan Options", only Profile is removed.
                    getSupportFragmentManager().popBackStack(namefragment, 0);
                    // Setting i to the count ends the loop after the first match. The pop is only
                    // scheduled, so the count here is the value before the pop.
                    i = getSupportFragmentManager().getBackStackEntryCount();
                    replaceFrag = false;
                }
            }
        }
        // Stays true when nothing matched, including when the back stack is empty.
        return replaceFrag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 77 resumes the APK download through updatebroadcastReceiver, and any
            // exception there is swallowed. 199 is the location-settings dialog of the store
            // screens. Other request codes do nothing here.
            case 77:
                try {
                    updatebroadcastReceiver.downloadAPK();
                } catch (Exception e) {

                }
                break;
            case 199:
                // The same result is passed to all three fragments' static LocationResult methods,
                // each with the unchanged request and result codes.
                CreateStoreFragment.LocationResult(requestCode, resultCode);
                StoreLatLongUpdateFragment.LocationResult(requestCode, resultCode);
                AttendanceFragment.LocationResult(requestCode, resultCode);
                break;
        }
    }

    /**
     * Runs on every onResume. When an update is needed, ForceUpdateChecker calls back
     * onUpdateNeeded on this activity.
     */
    private void update() {
        ForceUpdateChecker.with(this).onUpdateNeeded(this).check();
    }

    /**
     * Created with this activity during construction, registered in onStart for
     * DownloadManager.ACTION_DOWNLOAD_COMPLETE, and also called directly from onActivityResult for
     * request code 77.
     */
    public UpdatebroadcastReceiver updatebroadcastReceiver = new UpdatebroadcastReceiver(this);

    /**
     * Any exception from starting the service is printed and startup goes on, so the data requests
     * in updates() still run.
     */
    private void firebase() {
        try {
            Intent i = new Intent(this, RegistrationIntentService.class);
            startService(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so any Activity can call it. Below API 21 it does nothing, because setStatusBarColor
     * and setNavigationBarColor exist only from LOLLIPOP on.
     */
    public static void setStatusBarGradiant(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.back_gradient);
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for the bar colours below to take
            // effect. With both bars transparent, the back_gradient window background shows behind
            // them.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }

    /**
     * Records background state as the String "false" for readers of mIsInForegroundMode.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mIsInForegroundMode = "false";
    }

    /**
     * Sets the foreground flag and then starts the forced-update check, so the check also runs on
     * return from other activities and from the store page that redirectStore opens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mIsInForegroundMode = "true";
        // A new update dialog can be shown on each resume while an update is still needed.
        update();
    }

    /**
     * Set to true by notificationReceiver and never reset in this class. Other code reads and
     * clears it through the public field.
     */
    public boolean FlagforReload = false;

    /**
     * Dispatches menu ids to screens. Each screen is guarded by fragmentInStackOrNot under its
     * back stack name, so these names must match the names onBackPressed uses to pick a tab.
     * Always returns true, including for unknown ids.
     */
    public boolean onMenuItemSelected(int id) {

        if (id == R.id.profile_view) {

            if (fragmentInStackOrNot("Profile")) {
                ViewProfileFragment fragment = new ViewProfileFragment();
                ((MainActivity) context).replaceFragment(fragment, true, "Profile", "Profile");
            }
        } else if (id == R.id.product_master) {

            if (fragmentInStackOrNot("Product List")) {
                ProductFragment fragment = new ProductFragment();
                ((MainActivity) context).replaceFragment(fragment, true, "Product List", "Product List");
            }
        } else if (id == R.id.notifications) {

            if (fragmentInStackOrNot("Notifications")) {
                NotificationFragment fragment = new NotificationFragment();
                ((MainActivity) context).replaceFragment(fragment, true, "Notifications", "Notifications");
            }
        } else if (id == R.id.nav_beat_plan) {

            if (fragmentInStackOrNot("Beat Plan Options")) {

                BeatOptionsFragment addfragment = new BeatOptionsFragment();
                ((MainActivity) context).replaceFragment(addfragment, true, "Beat Plan Options", "Beat Plan Options");
            }
        } else if (id == R.id.support) {

            if (fragmentInStackOrNot("View Ticket")) {
                SupportViewTicketFragment fragment = new SupportViewTicketFragment();
                ((MainActivity) context).replaceFragment(fragment, true, "View Ticket", "View Ticket");
            }
        } else if (id == R.id.logout) {
            logoutDialog();
        } else if (id == R.id.team_performance) {


            if (fragmentInStackOrNot("RSOList")) {
                RSOListFragment addfragment = new RSOListFragment();
                ((MainActivity) context).replaceFragment(addfragment, true, "RSOList", "RSOList");
            }
        } else if (id == R.id.beat_calender) {
            // Reads the static beat_cal_active flag of MenuFragment. While it is false, only the
            // toast is shown and no back stack change happens.
            if(MenuFragment.beat_cal_active){

                if (fragmentInStackOrNot("BeatCalender")) {
                    RsoBeatChangeRequestActionFragment addfragment = new RsoBeatChangeRequestActionFragment();
                    ((MainActivity) context).replaceFragment(addfragment, true, "BeatCalender", "BeatCalender");
                }
            }else {
                Toast.makeText(MainActivity.context, "This section will be enable on 25th of this month.", Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.beat_tracker) {
            if (fragmentInStackOrNot("BeatTracker")) {
                BeatTracker addfragment = new BeatTracker();
                ((MainActivity) context).replaceFragment(addfragment, true, "BeatTracker", "BeatTracker");
            }
        } else if (id == R.id.nav_create_store) {
            if (fragmentInStackOrNot("Create Store")) {
                ((MainActivity) context).replaceFragment(new CreateStoreFragment(), true, "Create Store", "Create Store");
            }
        }
        // Returns true even when no branch matched or the fragment was already on the stack.
        return true;
    }

    /**
     * Shows a full-screen confirm dialog. Logout starts only from its confirm button; cancel just
     * dismisses it.
     */
    public void logoutDialog() {
        try {
            mDailog = new Dialog(this, R.style.LogoutDialog);
            // Touches outside do not close the dialog, so the user must choose one of the two
            // buttons.
            mDailog.setCanceledOnTouchOutside(false);
            mDailog.setContentView(R.layout.dialog_logout);
            // getWindow() is valid only after setContentView. The MATCH_PARENT layout makes the
            // dialog cover the whole screen.
            mDailog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            final Button btn_cancel = mDailog.findViewById(R.id.bt_cancel);
            final Button btn_confirm = mDailog.findViewById(R.id.bt_confirm);
            mDailog.show();

            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The request is only queued here and the dialog is dismissed right after,
                    // without waiting for the response. The outcome is handled in appLogOutWS's
                    // callbacks.
                    appLogOutWS();
                    mDailog.dismiss();
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDailog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the logout request with role "asm". Status "2" clears all saved preferences and moves
     * to LoginActivity; status "0" and "-1" only show the server's message; any other status is
     * ignored.
     */
    public void appLogOutWS() {
        JSONStringer userJson = null;
        try {
            // Body: {"retailer_code": <uniquecode pref>, "token": <tokenValue()>, "role": "asm",
            // "device": <device pref>}. A JSONException leaves userJson null, and the check below
            // then stops before any request is sent.
            userJson = new JSONStringer().object()
                    .key("retailer_code")
                    .value(PreferenceConfigration.getPreference("uniquecode"))
                    .key("token")
                    .value(UtilityMethods.tokenValue())
                    .key("role")
                    .value("asm")
                    .key("device")
                    .value(PreferenceConfigration.getPreference("device"))
                    .endObject();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no body built, no request is sent and nothing is shown to the user.
        if (userJson == null) return;

        // Each callback posts its UI work through runOnUiThread on the static context, so the
        // toasts and activity changes run on the main thread whatever thread delivers the
        // callback.
        HitRequest.forJsonOnly("https://backend.example/api/logout.php", userJson.toString(), new HitRequestCallBack() {
            @Override
            public void onFailure(Request request, IOException e) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Internet Connection Not Available", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                // A null or empty body is ignored without any message.
                if (response != null && (!response.isEmpty())) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws JSONException when "status" or "message" is missing.
                        // The catch below prints it and nothing is shown.
                        String code = jsonObject.getString("status");
                        final String msg = jsonObject.getString("message");


                        // Status values are compared as strings, so a response giving "status" as
                        // the number 0 still matches after getString converts it.
                        if (code.equals("0")) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                                }
                            });
                        } else if (code.equals("2")) {

                            // On "2" the text to show comes from "data", not "message".
                            final String data_msg = jsonObject.getString("data");
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, data_msg, Toast.LENGTH_LONG).show();
                                    // Uses the SharedPreferences file named after app_name.
                                    // commit() writes synchronously, so the cleared preferences
                                    // are on disk before LoginActivity starts.
                                    SharedPreferences mPref = applicationContext.getSharedPreferences(applicationContext.getResources().getString(R.string.app_name), Activity.MODE_PRIVATE);
                                    mPref.edit().clear().commit();
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        } else if (code.equals("-1")) {

                            // Reads "message" again into a final local so the Runnable can capture
                            // it.
                            final String restartAppMsg = jsonObject.getString("message");
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {


                                    if (restartAppMsg.equalsIgnoreCase(restartAppMsg)) {
                                        UtilityMethods.requestDialog(restartAppMsg);
                                    }
                                }
                            });

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Replaces whatever is in the container and, when intoBackStack is true, records the change
     * under backStackName, the name that fragmentInStackOrNot and onBackPressed match on. tag is
     * separate and only labels the fragment.
     */
    @Override
    public void replaceFragment(Fragment fragment, boolean intoBackStack, String backStackName, String tag) {
        try {

            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // replace removes every fragment currently in the container before adding the new one.
            // The removed fragments come back on pop only when this transaction is on the back
            // stack.
            transaction.replace(mFragmentContainer.getId(), fragment, tag);
            if (intoBackStack) {
                transaction.addToBackStack(backStackName);
            }
            // commitAllowingStateLoss does not throw after onSaveInstanceState. The trade-off is
            // that a transaction committed then can be lost if the activity is restored.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the connectivity receiver, the local notification receiver and the
     * download-complete receiver. Each is removed in onStop, so broadcasts reach them only between
     * these two calls.
     */
    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The notification receiver goes through LocalBroadcastManager, so only in-app sends of
        // the "customNotificationReceiver" action reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                notificationReceiver, new IntentFilter("customNotificationReceiver"));
        registerReceiver(updatebroadcastReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Unregisters the three receivers added in onStart.
     */
    @Override
    protected void onStop() {

        super.onStop();
        // All three calls share one try, so an exception from one skips the unregister calls after
        // it.
        try {
            unregisterReceiver(mConnReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
            unregisterReceiver(updatebroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles local "customNotificationReceiver" broadcasts. Each one sets FlagforReload, stores
     * "1" in the NotiCount preference and shows a toast, whatever the intent carries.
     */
    public BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("message");
            FlagforReload = true;
            // Writes the String "1" on each notification instead of counting up.
            PreferenceConfigration.setPreference("NotiCount", "1");
            try {
                Toast.makeText(context, "Got new Notification", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Fetches the store list into storeList. The list is cleared at once, so readers see it empty
     * until a response with status "1" lands; other statuses, failures and parse errors leave it
     * empty.
     */
    private void fetchStorelist() {
        storeList.clear();


        JSONStringer userJson = null;
        try {
            // Body: {"rso_code": <uniquecode pref>, "token": <tokenValue()>, "device": <device
            // pref>}. The same shape is used by most of the fetch methods below.
            userJson = new JSONStringer().object()
                    .key("rso_code")
                    .value(PreferenceConfigration.getPreference("uniquecode"))
                    .key("token")
                    .value(UtilityMethods.tokenValue())
                    .key("device")
                    .value(PreferenceConfigration.getPreference("device"))
                    .endObject();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed build leaves the list cleared with no request sent.
        if (userJson == null) return;

        HitRequest.forJsonOnly("https://backend.example/api/asm/store_list.php", userJson.toString(), new HitRequestCallBack() {
            @Override
            public void onResponse(String response) {
                try {

                    Gson gson = new Gson();
                    Type type = new TypeToken<StoreMasterModel>() {
                    }.getType();
                    // Gson returns null for an empty body, and getStatus then throws
                    // NullPointerException. That exception and any parse error are caught below
                    // and printed, leaving the list empty.
                    final StoreMasterModel storeMasterModel = gson.fromJson(response, type);

                    // status and msg are final so the Runnables below can capture them.
                    final String status = storeMasterModel.getStatus();
                    final String msg = storeMasterModel.getMessage();

                    // The "-1" branch posts a Runnable with an empty body, so this status ends the
                    // call with no visible effect.
                    if (status.equals("-1")) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                            }
                        });
                    } else if (status.equalsIgnoreCase("0")) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UtilityMethods.ShowSnackBarNotification(msg);
                            }
                        });
                    } else if (status.equalsIgnoreCase("1")) {

                        StoreMasterModel.Data[] response_data = storeMasterModel.getData();

                        // Only the first element is checked for null before the whole array is
                        // passed on.
                        if (response_data != null && response_data[0] != null) {
                            // Cleared again right before filling, so if two calls overlap, the
                            // last response to land replaces the list instead of adding to it.
                            storeList.clear();

                            UtilityMethods.Store_List(storeList, response_data);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }


    /**
     * Same flow as fetchStorelist with the same request body, but it fills storeList_rso from a
     * different endpoint.
     */
    private void fetchStorelistRSO() {
        storeList_rso.clear();


        JSONStringer userJson = null;
        try {
            userJson = new JSONStringer().object()
                    .key("rso_code")
                    .value(PreferenceConfigration.getPreference("uniquecode"))
                    .key("token")
                    .value(UtilityMethods.tokenValue())
                    .key("device")
                    .value(PreferenceConfigration.getPreference("device"))
                    .endObject();

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userJson == null) return;

        HitRequest.forJsonOnly("https://backend.example/api/asm/store_list_rso.php", userJson.toString(), new HitRequestCallBack() {
            @Override
            public void onResponse(String response) {
                try {

                    Gson gson = new Gson();
                    Type type = new TypeToken<StoreMasterModel>() {
                    }.getType();
                    final StoreMasterModel storeMasterModel = gson.fromJson(response, type);

                    final String status = storeMasterModel.getStatus();
                    final String msg = storeMasterModel.getMessage();

                    if (status.equals("-1")) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                            }
                        });
                    } else if (status.equalsIgnoreCase("0")) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UtilityMethods.ShowSnackBarNotification(msg);
                            }
                        });
                    } else if (status.equalsIgnoreCase("1")) {

                        StoreMasterModel.Data[] response_data = storeMasterModel.getData();

                        if (response_data != null && response_data[0] != null) {
                            storeList_rso.clear();

                            UtilityMethods.Store_List(storeList_rso, response_data);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }


    /**
     * Fills distriList and adList from one response. On status "1", dis_flag "1" fills distriList
     * and ad_flag "1" fills adList, each on its own, so one can be filled while the other stays
     * empty.
     */
    private void fetchDistriList() {

        distriList.clear();
        adList.clear();


        JSONStringer userJson = null;
        try {
            userJson = new JSONStringer().object()
                    .key("rso_code")
                    .value(PreferenceConfigration.getPreference("uniquecode"))
                    .key("token")
                    .value(UtilityMethods.tokenValue())
                    .key("device")
                    .value(PreferenceConfigration.getPreference("device"))
                    .endObject();

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userJson == null) return;

        HitRequest.forJsonOnly("https://backend.example/api/asm/distributor_list.php", userJson.toString(), new HitRequestCallBack() {
            @Override
            public void onResponse(String response) {
                try {

                    Gson gson = new Gson();
                    Type type = new TypeToken<DistributorModel>() {
                    }.getType();
                    final DistributorModel mDistributorModel = gson.fromJson(response, type);

                    final String status = mDistributorModel.getStatus();
                    final String msg = mDistributorModel.getMessage();

                    if (status.equals("-1")) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                            }
                        });
                    } else if (status.equalsIgnoreCase("0")) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UtilityMethods.ShowSnackBarNotification(msg);
                            }
                        });
                    } else if (status.equalsIgnoreCase("1")) {

                        // getDis_flag() and getAd_flag() are compared with equals. A missing flag
                        // makes the call throw NullPointerException, which is caught below, and
                        // the ad block after it is then skipped.
                        if (mDistributorModel.getDis_flag().equals("1")) {
                            DistributorModel.Data[] response_data = mDistributorModel.getData();
                            distriList.clear();

                            // Needs a non-empty array with a non-null first element before the
                            // list is filled; otherwise distriList stays cleared.
                            if (response_data != null && response_data.length > 0) {
                                if (response_data[0] != null) {

                                    distriList.clear();


                                    UtilityMethods.Distri_List(distriList, mDistributorModel.getData());
                                }
                            }

                        }

                        // Checked after the distributor block, so a fault while filling distriList
                        // skips this block as well.
                        if (mDistributorModel.getAd_flag().equals("1")) {
                            DistributorModel.Data_ad[] response_ad_data = mDistributorModel.getData_ad();
                            adList.clear();
                            if (response_ad_data != null && response_ad_data.length > 0) {

                                if (response_ad_data[0] != null) {

                                    adList.clear();


                                    UtilityMethods.AD_List(adList, response_ad_data);
                                }
                            }

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Fills schemeList on status "1" and also keeps the whole model in safeSchemeModel for fields
     * outside the list.
     */
    private void fetchSchemelist() {
        schemeList.clear();

        JSONStringer userJson = null;
        try {
            userJson = new JSONStringer().object()
                    .key("rso_code")
                    .value(PreferenceConfigration.getPreference("uniquecode"))
                    .key("token")
                    .value(UtilityMethods.tokenValue())
                    .key("device")
                    .value(PreferenceConfigration.getPreference("device"))
                    .endObject();

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userJson == null) return;

        HitRequest.forJsonOnly("https://backend.example/api/asm/rso_scheme.php", userJson.toString(), new HitRequestCallBack() {
            @Override
            public void onResponse(String response) {
                try {

                    Gson gson = new Gson();
                    Type type = new TypeToken<SchemeModel>() {
                    }.getType();
                    final SchemeModel schemeModel = gson.fromJson(response, type);

                    final String status = schemeModel.getStatus();
                    final String msg = schemeModel.getMessage();

                    if (status.equals("-1")) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                            }
                        });
                    } else if (status.equalsIgnoreCase("0")) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UtilityMethods.ShowSnackBarNotification(msg);
                            }
                        });
                    } else if (status.equalsIgnoreCase("1")) {
                        // Stored before the data check, so safeSchemeModel can be set while
                        // schemeList stays empty when the data array is null.
                        safeSchemeModel = schemeModel;
                        SchemeModel.Data[] response_data = schemeModel.getData();

                        if (response_data != null && response_data[0] != null) {
                            schemeList.clear();

                            UtilityMethods.Scheme_List(schemeList, response_data);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Public, unlike most fetch methods here. It loads ticket subjects with plain JSONObject
     * parsing instead of Gson.
     */
    public void ticketSubject() {
        ticketSubject.clear();

        JSONStringer userJson = null;
        try {

            // This body has no token, only rso_code and device.
            userJson = new JSONStringer().object()
                    .key("rso_code")
                    .value(PreferenceConfigration.getPreference("uniquecode"))
                    .key("device")
                    .value(PreferenceConfigration.getPreference("device"))
                    .endObject();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (userJson == null) return;

        HitRequest.forJsonOnly("https://backend.example/api/asm/ticket_subject.php", userJson.toString(), new HitRequestCallBack() {
            @Override
            public void onResponse(String response) {
                if (response != null && (!response.isEmpty())) {
                    try {

                        JSONObject mainobj = new JSONObject(response);
                        // Any status other than "1" leaves ticketSubject empty, without even the
                        // placeholder.
                        if (mainobj.getString("status").equals("1")) {

                            JSONArray subjects = mainobj.getJSONArray("data");

                            ticketSubject.clear();
                            // The placeholder sits at index 0. Example: a data array of 2 subjects
                            // gives 3 entries, with the real subjects at indexes 1 and 2.
                            ticketSubject.add("Select Subject");
                            for (int i = 0; i < subjects.length(); i++) {


                                JSONObject data = subjects.getJSONObject(i);

                                ticketSubject.add(data.getString("subject"));

                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
            }

        });
    }

    /**
     * Public. It resets ProductData and the three product lists, and fills them only on status
     * "1"; on any other outcome ProductListForAdapter keeps just its placeholder.
     */
    public void fetchProductlist() {

        ProductData=null;
        ProductListForAdapter.clear();
        ProductImageList.clear();
        ProductList.clear();
        // "Select Category" goes in before the request, so ProductListForAdapter holds one more
        // entry than ProductList and ProductImageList. With 3 categories it holds 4 strings
        // and the others hold 3, so adapter position p maps to ProductList index p - 1.
        ProductListForAdapter.add("Select Category");
        // This body uses the key "uniquecode" instead of "rso_code" and goes to a different host
        // than the other fetches.
        JSONStringer userJson = null;
        try {
            userJson = new JSONStringer().object()
                    .key("uniquecode")
                    .value(PreferenceConfigration.getPreference("uniquecode"))
                    .key("token")
                    .value(UtilityMethods.tokenValue())
                    .key("device")
                    .value(PreferenceConfigration.getPreference("device"))
                    .endObject();

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userJson == null) return;

        HitRequest.forJsonOnly("https://catalog.example/api/sku_list.php", userJson.toString(), new HitRequestCallBack() {

            @Override
            public void onResponse(String response) {
                try {

                    Gson gson = new Gson();
                    Type type = new TypeToken<ProductTypeListModel>() {
                    }.getType();
                    final ProductTypeListModel productListModel = gson.fromJson(response, type);
                    final String status = productListModel.getStatus();
                    final String msg = productListModel.getMessage();

                    if (status.equals("-1")) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                            }
                        });
                    } else if (status.equalsIgnoreCase("0")) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UtilityMethods.ShowSnackBarNotification(msg);
                            }
                        });
                    } else if (status.equalsIgnoreCase("1")) {

                        // Assigned before the length check, so the static array is set even when
                        // it has no elements.
                        ProductData = productListModel.getData();

                        if (ProductData.length != 0) {

                                // All three lists take one entry per element in the same pass, so
                                // ProductList and ProductImageList stay index-aligned.
                                for (int i = 0; i < ProductData.length; i++) {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("title", ProductData[i].getProduct_category());
                                    map.put("img", ProductData[i].getProduct_image());
                                    ProductList.add(map);
                                    ProductListForAdapter.add(ProductData[i].getProduct_category());
                                    ProductImageList.add(ProductData[i].getProduct_image());
                                }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
            }
        });
    }

    /**
     * Clears the seven product lists and fills them together from one product_list response
     * through UtilityMethods.Product_New_List.
     */
    private void productList() {

        proList.clear();
        proBPMList.clear();
        proNebulizerList.clear();
        proweightscalesList.clear();
        prothermometerList.clear();
        proothersList.clear();
        pulseList.clear();


        JSONStringer userJson = null;
        try {
            userJson = new JSONStringer().object()
                    .key("rso_code")
                    .value(PreferenceConfigration.getPreference("uniquecode"))
                    .key("token")
                    .value(UtilityMethods.tokenValue())
                    .key("device")
                    .value(PreferenceConfigration.getPreference("device"))
                    .endObject();

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userJson == null) return;

        HitRequest.forJsonOnly("https://backend.example/api/asm/product_list.php", userJson.toString(), new HitRequestCallBack() {
            @Override
            public void onResponse(String response) {
                try {

                    Gson gson = new Gson();
                    Type type = new TypeToken<ProductModel>() {
                    }.getType();
                    final ProductModel productModel = gson.fromJson(response, type);

                    final String status = productModel.getStatus();
                    final String msg = productModel.getMessage();

                    if (status.equals("-1")) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                            }
                        });
                    } else if (status.equalsIgnoreCase("0")) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UtilityMethods.ShowSnackBarNotification(msg);
                            }
                        });
                    } else if (status.equalsIgnoreCase("1")) {


                        // The lists are cleared again below even if the data turns out null, so a
                        // status "1" response with no data leaves all seven empty.
                        ProductModel.Data[] response_data = productModel.getData();

                        proList.clear();
                        proBPMList.clear();
                        proNebulizerList.clear();
                        proweightscalesList.clear();
                        prothermometerList.clear();
                        proothersList.clear();
                        pulseList.clear();

                        // As in the other fetches, only element 0 is checked for null before the
                        // array is passed on.
                        if (response_data != null && response_data[0] != null) {


                            // Argument order must match the method's parameters, because every
                            // list has the same type and a swap would still compile.
                            UtilityMethods.Product_New_List(proList, proBPMList, proNebulizerList, proweightscalesList, prothermometerList, proothersList,pulseList, response_data);

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Fills the static categoryList on status "1"; other outcomes leave it cleared.
     */
    private void categoryList() {

        categoryList.clear();


        JSONStringer userJson = null;
        try {
            userJson = new JSONStringer().object()
                    .key("rso_code")
                    .value(PreferenceConfigration.getPreference("uniquecode"))
                    .key("token")
                    .value(UtilityMethods.tokenValue())
                    .key("device")
                    .value(PreferenceConfigration.getPreference("device"))
                    .endObject();

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userJson == null) return;

        HitRequest.forJsonOnly("https://backend.example/api/asm/category.php", userJson.toString(), new HitRequestCallBack() {
            @Override
            public void onResponse(String response) {
                try {

                    Gson gson = new Gson();
                    Type type = new TypeToken<CategoryModel>() {
                    }.getType();
                    final CategoryModel categoryModel = gson.fromJson(response, type);
                    final String status = categoryModel.getStatus();
                    final String msg = categoryModel.getMessage();

                    if (status.equals("-1")) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                            }
                        });
                    } else if (status.equalsIgnoreCase("0")) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UtilityMethods.ShowSnackBarNotification(msg);
                            }
                        });
                    } else if (status.equalsIgnoreCase("1")) {


                        // response_data is a local array; the list filled below is the static
                        // field.
                        CategoryModel.Data[] response_data = categoryModel.getData();
                        if (response_data != null && response_data[0] != null) {
                            categoryList.clear();

                            UtilityMethods.Category_List(categoryList, response_data);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

   /**
    * Shows a four-step spotlight tour over the bottom bar, once per saved preferences. A later
    * logout clears every preference, so the tour shows again after the next login.
    */
   void overlay() {
        // Any non-empty value of "Overlay" means the tour has run.
        if (!PreferenceConfigration.getPreference("Overlay").equals("")) {
            return;
        }

        // The flag is written before the tour starts, so closing the tour early or leaving the app
        // does not make it show again.
        PreferenceConfigration.setPreference("Overlay","done");

        // on below line we are measuring our screen size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Full display size in pixels. Targets are placed in absolute screen coordinates from it.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // Each target is a circle of radius 100 px. The four targets share y = height - 30, and x
        // moves by a quarter of the width each step: 0.13, 0.38, 0.63 and 0.88. On a 1080 x 2340
        // display they land at x = 140.4, 410.4, 680.4 and 950.4, with y = 2310.
        SimpleTarget firstTarget = new SimpleTarget.Builder(MainActivity.this)
                .setShape(new Circle(100f))
                .setTitle("Dashboard")
                .setDescription("here you can see,\nMonth Target,Achievement and,\nCount of Store Visit.")

                .setPoint((float) (width * 0.13), height-30)
                .setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {
                    @Override
                    public void onStarted(SimpleTarget target) {
                    }

                    @Override
                    public void onEnded(SimpleTarget target) {

                    }
                })

                .build();

        // Second stop, at 0.38 of the width, a quarter of the width right of the first.
        SimpleTarget secondTarget = new SimpleTarget.Builder(MainActivity.this)
                .setPoint((float) (width * 0.38), height-30)
                .setShape(new Circle(100f))
                .setTitle("Daily Reporting Engine")
                .setDescription("here you can mark,\nDistributors & Store visits,\nCan enter sellouts,\nof Direct Distributors also.")
                .setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {
                    @Override
                    public void onStarted(SimpleTarget target) {
                    }

                    @Override
                    public void onEnded(SimpleTarget target) {

                    }
                })
                .build();

        SimpleTarget thirdTarget = new SimpleTarget.Builder(MainActivity.this)
                .setPoint((float) (width * 0.63), height-30)
                .setShape(new Circle(100f))
                .setTitle("Store Menu")
                .setDescription("has fetures like,\nCreate Store,\nRegister Store,\nSearch Store.")
                .setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {
                    @Override
                    public void onStarted(SimpleTarget target) {
                    }

                    @Override
                    public void onEnded(SimpleTarget target) {

                    }
                })

                .build();


        // Last stop, at 0.88 of the width. The title and text list the options found under the
        // menu tab.
        SimpleTarget fourthTarget = new SimpleTarget.Builder(MainActivity.this)
                .setPoint((float) (width * 0.88), height-30)
                .setShape(new Circle(100f))
                .setTitle("More Menu")
                .setDescription("has options like,\nProfile View,\nNotifications,\nMy Team Performance,\nPending BEat Request,\nLogout.")
                .setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {
                    @Override
                    public void onStarted(SimpleTarget target) {
                    }

                    @Override
                    public void onEnded(SimpleTarget target) {

                    }
                })

                .build();

        // on below line we are building and starting the spotlight
        Spotlight.with(MainActivity.this)
                .setOverlayColor(R.color.background)
                .setDuration(1000L)

                .setAnimation(new DecelerateInterpolator(2f)).setTargets(firstTarget, secondTarget, thirdTarget, fourthTarget)
                .setClosedOnTouchedOutside(true)
                .setOnSpotlightStateListener(new OnSpotlightStateChangedListener() {
                    @Override
                    public void onStarted() {
                        // Runs once when the tour starts. The matching onEnded below runs when it
                        // closes, including a close by touching outside.
                        Toast.makeText(MainActivity.this, "Spotlight for help", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onEnded() {
                        Toast.makeText(MainActivity.this, "We hope you understood", Toast.LENGTH_SHORT).show();

                    }
                })
                .start();
    }

    /**
     * Called by ForceUpdateChecker from update(). The dialog cannot be cancelled, so it stays
     * until the user presses Update.
     */
    @Override
    public void onUpdateNeeded(final String updateUrl) {
        // Built fresh on each call, so each resume that finds an update needed shows a new dialog.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("New version available")
                .setMessage("Please, update app to new version to continue reposting.")
                .setCancelable(false)
                .setPositiveButton("Update",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                redirectStore(updateUrl);
                            }
                        }).create();
        dialog.show();
    }

    /**
     * Opens updateUrl with ACTION_VIEW, so any app that handles that URI can open it.
     */
    private void redirectStore(String updateUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        // FLAG_ACTIVITY_NEW_TASK starts the target in its own task instead of on top of this
        // activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


}
