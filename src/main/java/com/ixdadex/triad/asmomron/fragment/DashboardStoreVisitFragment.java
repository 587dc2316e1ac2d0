/*
 * Shows the store-visit dashboard page: four counts as text and two bar charts of two bars each.
 * onCreateView inflates the layout once, keeps both chart views in static fields and fills the
 * counts from saved preferences. The static setDataOfCharts and setDataOfCharts1 are called from
 * the dashboard response handler in Dashboardmainfragment after it writes fresh values to
 * preferences. They read those same preference keys and redraw the charts, so they need a view
 * already created by onCreateView.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;

import java.util.ArrayList;

public class DashboardStoreVisitFragment extends Fragment {

    private View mView;

    /**
     * Static so the static chart-filling methods can reach them without an instance; each
     * inflation by any instance points them at that view's charts.
     */
    private static BarChart barchart;
    private static BarChart barchart1;

    private TextView total_store_visit, total_unique_visit, registered_store, total_store;


    public DashboardStoreVisitFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated only once per instance and the cached view is returned on later
        // calls. The text views are therefore filled from preferences only at first creation, and
        // the charts keep the data already set on them.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_dashboard_store_visit, container, false);

            total_store_visit = mView.findViewById(R.id.tsv);
            total_unique_visit = mView.findViewById(R.id.tuv);
            total_store = mView.findViewById(R.id.ts);
            registered_store = mView.findViewById(R.id.rs);
            barchart = mView.findViewById(R.id.barchart);
            barchart1 = mView.findViewById(R.id.barchart1);

            // A count is written only when its preference is non-empty; otherwise the layout's own
            // text stays. The registered-store count is read from "register_store", the key under
            // which the dashboard response saves it.
            if (!PreferenceConfigration.getPreference("total_store_visit").equals("")) {
                total_store_visit.setText(PreferenceConfigration.getPreference("total_store_visit"));
            }
            if (!PreferenceConfigration.getPreference("total_unique_visit").equals("")) {
                total_unique_visit.setText(PreferenceConfigration.getPreference("total_unique_visit"));
            }
            if (!PreferenceConfigration.getPreference("total_store").equals("")) {
                total_store.setText(PreferenceConfigration.getPreference("total_store"));
            }
            if (!PreferenceConfigration.getPreference("register_store").equals("")) {
                registered_store.setText(PreferenceConfigration.getPreference("register_store"));
            }
        }

        return mView;
    }

    /**
     * Builds the first chart with two bars at x = 0 and x = 1 from the visit counts saved in
     * preferences, styles its axes and redraws it. It must run on the main thread after
     * onCreateView has set barchart. Float.parseFloat throws NumberFormatException when a stored
     * count is not numeric text.
     */
    public static void setDataOfCharts() {


        ArrayList<BarEntry> entries = new ArrayList<>();
        entries.add(new BarEntry(0f, Float.parseFloat(PreferenceConfigration.getPreference("total_store_visit"))));
        entries.add(new BarEntry(1f, Float.parseFloat(PreferenceConfigration.getPreference("total_unique_visit"))));

        // IndexAxisValueFormatter maps an x value to the label at that index, so x = 0 shows
        // "Total Store Visits" and x = 1 shows "Total Unique Visits"; with only two entries the
        // other three slots are never reached.
        final String[] barLabels = new String[5];
        barLabels[0] = "Total Store Visits";
        barLabels[1] = "Total Unique Visits";

        XAxis xAxis = barchart.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(barLabels));
        // Two labels, one under each bar.
        xAxis.setLabelCount(entries.size());

        XAxis x = barchart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);

        x.setDrawLabels(true);
        x.setDrawGridLines(false);
        x.setDrawAxisLine(true);

        YAxis yAxisLeft = barchart.getAxisLeft();

        // The left axis starts at 0 so bar heights are measured from zero, with about five labels;
        // the right axis is hidden so the scale appears once.
        yAxisLeft.setAxisMinimum(0f);
        yAxisLeft.setLabelCount(5);

        barchart.getAxisRight().setEnabled(false);


        BarDataSet dataset = new BarDataSet(entries, "");
        ArrayList<String> labels = new ArrayList<>();
        labels.add("Total Store Visits");
        labels.add("Total Unique Visits");
        int[] MY_COLORS = {ContextCompat.getColor(MainActivity.context, R.color.red), ContextCompat.getColor(MainActivity.context, R.color.green)};

        dataset.setDrawIcons(false);
        dataset.setIconsOffset(new MPPointF(0, 40));
        // MPAndroidChart applies the colors to entries in order, so the first bar is red and the
        // second green.
        dataset.setColors(MY_COLORS);

        BarData data = new BarData(dataset);
        // Bars sit one x unit apart, so a width of 0.4 leaves a 0.6 gap between them;
        // LargeValueFormatter shortens large values drawn over the bars with suffixes such as k.
        data.setBarWidth(0.4f);
        data.setValueFormatter(new LargeValueFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(ContextCompat.getColor(MainActivity.context, R.color.black));

        barchart.setData(data);

        Description description = new Description();
        description.setText("");

        // No description, highlighted bar or legend is drawn; invalidate then repaints the chart
        // with the new data.
        barchart.setDescription(null);
        barchart.highlightValues(null);
        Legend legend = barchart.getLegend();
        legend.setEnabled(false);
        barchart.invalidate();


    }


    /**
     * Same layout as setDataOfCharts but for barchart1, using the distributor and direct visit
     * counts stored as "total_store_dis" and "total_store_ad". The same main-thread,
     * onCreateView-first and numeric-text rules apply.
     */
    public static void setDataOfCharts1() {

        ArrayList<BarEntry> entries = new ArrayList<>();
        entries.add(new BarEntry(0f, Float.parseFloat(PreferenceConfigration.getPreference("total_store_dis"))));
        entries.add(new BarEntry(1f, Float.parseFloat(PreferenceConfigration.getPreference("total_store_ad"))));

        final String[] barLabels = new String[5];
        barLabels[0] = "Distributor Visit";
        barLabels[1] = "Direct Visits";

        XAxis xAxis = barchart1.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(barLabels));
        xAxis.setLabelCount(entries.size());

        XAxis x = barchart1.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);

        x.setDrawLabels(true);
        x.setDrawGridLines(false);
        x.setDrawAxisLine(true);

        YAxis yAxisLeft = barchart1.getAxisLeft();
        yAxisLeft.setAxisMinimum(0f);
        yAxisLeft.setLabelCount(5);

        barchart1.getAxisRight().setEnabled(false);


        BarDataSet dataset = new BarDataSet(entries, "");
        ArrayList<String> labels = new ArrayList<>();
        labels.add("Distributor Visit");
        labels.add("Direct Visits");
        // Orange for distributor visits and the login button color for direct visits, in entry
        // order.
        int[] MY_COLORS = {ContextCompat.getColor(MainActivity.context, R.color.orange), ContextCompat.getColor(MainActivity.context, R.color.login_btn_color)};

        dataset.setDrawIcons(false);
        dataset.setIconsOffset(new MPPointF(0, 40));
        dataset.setColors(MY_COLORS);

        BarData data = new BarData(dataset);
        data.setBarWidth(0.4f);
        data.setValueFormatter(new LargeValueFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(ContextCompat.getColor(MainActivity.context, R.color.black));

        barchart1.setData(data);

        Description description = new Description();
        description.setText("");

        barchart1.setDescription(null);
        barchart1.highlightValues(null);
        Legend legend = barchart1.getLegend();
        legend.setEnabled(false);
        barchart1.invalidate();

    }



    @Override
    public void onResume() {
        super.onResume();
    }

}
