/*
 * Hosts the dashboard as three swipeable tabs and refreshes their data from the server each time
 * it resumes. onCreateView builds a ViewPager whose adapter creates one child fragment per tab and
 * gives each tab an icon and a title. apiDashboard posts the user's code, token and device as JSON
 * and copies the returned figures into PreferenceConfigration. On the main thread it then replaces
 * the S-class store list and calls the pages' static chart methods. Preferences and static members
 * of the page classes carry the data from here to the pages, so the chart methods depend on the
 * pages' views having been created.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class Dashboardmainfragment extends Fragment {

    private View v;
    ViewPager mViewPager;
    /**
     * Tab icons in page order; getPageTitle reads indexes 0 to 2.
     */
    private int[] tabIcons = {
            R.drawable.target,
            R.drawable.store,
            R.drawable.tracker,
    };
    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager.OnPageChangeListener mOnPageChangeListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated only once per instance; a later onCreateView returns the same view
        // with its pager and adapter.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_dashboardmainfragment, container, false);

            // The child fragment manager is used because the pages are nested inside this fragment
            // and follow its lifecycle.
            mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
            mViewPager = v.findViewById(R.id.pager);  //set viewpager
            SwipeRefreshLayout sv = v.findViewById(R.id.view_lead_swipe_refresh_layout);
            // Pull-to-refresh is switched off; data is reloaded in onResume instead.
            sv.setEnabled(false);
            mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            };
            mViewPager.addOnPageChangeListener(mOnPageChangeListener);
            mViewPager.setAdapter(mSectionsPagerAdapter);

        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume sends a new request, so returning to this screen reloads the data for all
        // three pages.
        apiDashboard();
    }


    /**
     * Creates the pages by position and supplies their tab titles; getCount limits positions to 0,
     * 1 and 2.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {


        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each title begins with three spaces, and the ImageSpan over the first replaces that
            // character with the tab icon, leaving two spaces between icon and text. A position
            // outside 0 to 2 would leave image and stringBuilder null, so this relies on getCount
            // returning 3.
            SpannableStringBuilder stringBuilder = null;
            Drawable image = null;
            switch (position) {
                case 0:
                    stringBuilder = new SpannableStringBuilder("   Target Vs Achievement");
                    image = MainActivity.context.getResources().getDrawable(tabIcons[0]);
                    break;

                case 1:
                    stringBuilder = new SpannableStringBuilder("   MTD Visit Compliance");
                    image = MainActivity.context.getResources().getDrawable(tabIcons[1]);
                    break;
                case 2:
                    stringBuilder = new SpannableStringBuilder("   S- Class Stores Tracker");
                    image = MainActivity.context.getResources().getDrawable(tabIcons[2]);
                    break;
            }
            // The drawable needs bounds before the ImageSpan can measure and draw it; this makes
            // the icon 38 by 38 pixels, aligned to the text baseline.
            image.setBounds(0, 0, 38, 38);
            ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BASELINE);
            stringBuilder.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // Span to set image
            return stringBuilder;
        }


        @Override
        public Fragment getItem(int position) {
            // Position 0 is the target page, 1 the store-visit page and 2 the S-class tracker,
            // matching the title order in getPageTitle.
            switch (position) {
                case 0:
                    return new DashboardFragment();
                case 1:
                    return new DashboardStoreVisitFragment();
                case 2:
                    return new DashboardSclassStoreTracker();
                default:
                    break;
            }
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }


    //----------------api for dashboard----------------
    private void apiDashboard() {
        // Builds the request body with keys rso_code, token and device from preferences and
        // UtilityMethods.tokenValue(). If building throws, userJson stays null and no request is
        // sent.
        JSONStringer userJson = null;
        try {
            userJson = new JSONStringer()
                    .object()
                    .key("rso_code").value(PreferenceConfigration.getPreference("uniquecode"))
                    .key("token").value(UtilityMethods.tokenValue())
                    .key("device").value(PreferenceConfigration.getPreference("device"))
                    .endObject();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (userJson == null) {
            return;
        }
        // The callback parses the reply. Status "1" stores the figures and refreshes the pages,
        // "0" shows the server's message, and a status that matches no case does nothing. A
        // JSONException from bad JSON or a missing key is caught below and only printed.
        HitRequest.forJsonOnly("https://loyalty-portal.example/api/asm/dashboard.php", userJson.toString(), new HitRequestCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    // A null or empty reply shows "Server error". Toasts and view updates in this
                    // callback are posted through the activity's runOnUiThread so they run on the
                    // main thread.
                    if (response == null || response.isEmpty()) {
                        ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.context, "Server error", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when status or message is missing, which
                    // skips every branch and goes to the catch.
                    String statusStr = jsonObject.getString("status");
                    final String message = jsonObject.getString("message");
                    switch (statusStr) {
                        case "1":
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data.equals("")) {
                                ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(MainActivity.context, "No Data Found", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                // Server fields are copied into preferences, some under other
                                // names. For example, "target_achivement" becomes
                                // "target_achievement", "target_achivement_asm_in_val" becomes
                                // "target_achivement_asm" and "registered_store" becomes
                                // "register_store", the key DashboardStoreVisitFragment shows. A
                                // missing field throws partway through, so keys written before it
                                // keep their new values and later keys keep their old ones.
                                PreferenceConfigration.setPreference("target_by_value", data.getString("target_value"));
                                PreferenceConfigration.setPreference("target_achievement", data.getString("target_achivement"));
                                PreferenceConfigration.setPreference("target_value_asm", data.getString("target_value_asm"));
                                PreferenceConfigration.setPreference("target_value_rso", data.getString("target_value_rso"));
                                PreferenceConfigration.setPreference("target_achivement_asm", data.getString("target_achivement_asm_in_val"));
                                PreferenceConfigration.setPreference("target_achivement_rso", data.getString("target_achivement_rso_in_val"));
                                PreferenceConfigration.setPreference("total_store_visit", data.getString("total_store_visit"));
                                PreferenceConfigration.setPreference("total_store_dis", data.getString("total_store_visit_dis"));
                                PreferenceConfigration.setPreference("total_store_ad", data.getString("total_store_visit_ad"));
                                PreferenceConfigration.setPreference("total_unique_visit", data.getString("total_unique_visit"));
                                PreferenceConfigration.setPreference("total_store", data.getString("total_store"));
                                PreferenceConfigration.setPreference("register_store", data.getString("registered_store"));
                                PreferenceConfigration.setPreference("total_store_coverage", data.getString("total_store_coverage"));

                                // Only the first element of each month array is used. An empty
                                // array stores "0" for both store count and value instead of
                                // leaving the earlier figure. For example,
                                // total_sclass_achivement_current = [] saves
                                // TotalStore_CurrentMonth = "0" and TotalValue_CurrentMonth = "0".
                                JSONArray currentMonth = data.getJSONArray("total_sclass_achivement_current");
                                if (currentMonth.length() > 0) {
                                    JSONObject cObj = currentMonth.getJSONObject(0);
                                    PreferenceConfigration.setPreference("TotalStore_CurrentMonth", cObj.getString("total_store"));
                                    PreferenceConfigration.setPreference("TotalValue_CurrentMonth", cObj.getString("total_val"));
                                } else {
                                    PreferenceConfigration.setPreference("TotalStore_CurrentMonth", "0");
                                    PreferenceConfigration.setPreference("TotalValue_CurrentMonth", "0");
                                }

                                JSONArray lastMonth = data.getJSONArray("total_sclass_achivement_last");
                                if (lastMonth.length() > 0) {
                                    JSONObject cObj = lastMonth.getJSONObject(0);
                                    PreferenceConfigration.setPreference("TotalStore_LastMonth", cObj.getString("total_store"));
                                    PreferenceConfigration.setPreference("TotalValue_LastMonth", cObj.getString("total_val"));
                                } else {
                                    PreferenceConfigration.setPreference("TotalStore_LastMonth", "0");
                                    PreferenceConfigration.setPreference("TotalValue_LastMonth", "0");
                                }

                                JSONArray secondLastMonth = data.getJSONArray("total_sclass_achivement_2ndlast");
                                if (secondLastMonth.length() > 0) {
                                    JSONObject cObj = secondLastMonth.getJSONObject(0);
                                    PreferenceConfigration.setPreference("TotalStore_2LastMonth", cObj.getString("total_store"));
                                    PreferenceConfigration.setPreference("TotalValue_2LastMonth", cObj.getString("total_val"));
                                } else {
                                    PreferenceConfigration.setPreference("TotalStore_2LastMonth", "0");
                                    PreferenceConfigration.setPreference("TotalValue_2LastMonth", "0");
                                }

                                // Rows are read here and replace the tracker's list on the UI
                                // thread, so repeated resumes do not append duplicates.
                                final ArrayList<HashMap<String, String>> rows = new ArrayList<>();
                                // Each store becomes a map holding "name" from retailer_name and
                                // "total_val"; rows is final so the Runnable below can capture it.
                                JSONArray stores = data.getJSONArray("current_month_sclass_store");
                                for (int i = 0; i < stores.length(); i++) {
                                    JSONObject store = stores.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("name", store.getString("retailer_name"));
                                    map.put("total_val", store.getString("total_val"));
                                    rows.add(map);
                                }

                                ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The list is refilled before setDataOfChart and the
                                        // adapter notification so both see the new rows. The chart
                                        // methods run only after every preference above is
                                        // written, since they read those values back.
                                        DashboardSclassStoreTracker.data_list.clear();
                                        DashboardSclassStoreTracker.data_list.addAll(rows);
                                        DashboardFragment.dashboardDataSet();
                                        DashboardFragment.setDataOfRsocharts();
                                        // The ASM chart receives its target and achievement as
                                        // strings read back from the preferences written above.
                                        DashboardFragment.setDataOfRAsmcharts(PreferenceConfigration.getPreference("target_value_asm"), PreferenceConfigration.getPreference("target_achivement_asm"));
                                        DashboardStoreVisitFragment.setDataOfCharts();
                                        DashboardStoreVisitFragment.setDataOfCharts1();
                                        DashboardSclassStoreTracker.setDataOfChart();

                                        // The adapter is notified only once the tracker has
                                        // assigned one.
                                        if (DashboardSclassStoreTracker.adapter != null) {
                                            DashboardSclassStoreTracker.adapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                            break;
                        case "0":
                            //show if any message comes from server side
                            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Shows the message from the server's "0" reply as a snackbar.
                                    UtilityMethods.ShowSnackBarNotification(message);
                                }
                            });
                            break;

                        case "-1":
                            final String restartAppMsg = jsonObject.getString("message");
                            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (restartAppMsg.equalsIgnoreCase(restartAppMsg)) {
                                    }
                                }
                            });
                            break;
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


}
