/*
 * Shows a list and a grouped bar chart that compare total stores and total order value for the
 * current month and the two months before it. onCreateView inflates the layout once and binds a
 * RecyclerView to an adapter over the shared static data_list. It then derives three month
 * abbreviations from the "Today_Date" preference and draws the chart. setDataOfChart is static and
 * reads six stored totals, so it can be called again from outside to redraw, but it does nothing
 * until mChartBar is bound.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.adapter.DashboardSclassTrackerAdapter;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class DashboardSclassStoreTracker extends Fragment {
    /**
     * Static so that the static setDataOfChart can reach it; it is null until onCreateView has
     * run.
     */
    public static BarChart mChartBar;
    /**
     * The adapter is built on this shared list, so its rows come from whatever fills the list.
     */
    public static ArrayList<HashMap<String, String>> data_list = new ArrayList<>();
    public static RecyclerView recyclerView;
    public static DashboardSclassTrackerAdapter adapter;
    View view;
    /**
     * Month labels for the x axis. They stay empty strings if "Today_Date" does not parse.
     */
    static String curr_mon = "";
    static String last_mon = "";
    static String last2nd_mon = "";
    /**
     * Expects dates written as year-month-day, separated by dashes.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat mon_format = new SimpleDateFormat("MMM");

    public DashboardSclassStoreTracker() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and binds only once per instance, so later calls return the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_dashboard_sclass_store_tracker, container, false);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
            mChartBar = (BarChart) view.findViewById(R.id.chart_bar);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            adapter = new DashboardSclassTrackerAdapter(data_list);
            recyclerView.setAdapter(adapter);

            String todayDate = PreferenceConfigration.getPreference("Today_Date");
            try {
                // Stepping the calendar back one month at a time rolls over the year, so a January
                // date gives the labels January, December and November.
                Date date = sdf.parse(todayDate);
                Calendar cal = new GregorianCalendar();
                cal.setTime(date);
                curr_mon = mon_format.format(cal.getTime());
                cal.add(Calendar.MONTH, -1);
                last_mon = mon_format.format(cal.getTime());
                cal.add(Calendar.MONTH, -1);
                last2nd_mon = mon_format.format(cal.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The month labels must be set before this call, because setDataOfChart copies them
            // into the x-axis labels.
            setDataOfChart();
        }
        return view;
    }


    public static void setDataOfChart() {

        // Nothing is drawn when no chart is bound. The returns below also stop early if any of the
        // six totals is empty, which leaves the previous chart in place.
        if (mChartBar != null) {
            float groupSpace = 0.4f;
            float barSpace = 0f;
            float barWidth = 0.3f;
            int groupCount = 3;
            int startX = 0;
            ArrayList<BarEntry> yValuesStore = new ArrayList<>();
            String TotalStore_2last = PreferenceConfigration.getPreference("TotalStore_2LastMonth");
            if (TotalStore_2last.isEmpty()) {
                return;
            }
            String TotalStore_1last = PreferenceConfigration.getPreference("TotalStore_LastMonth");
            if (TotalStore_1last.isEmpty()) {
                return;
            }
            String TotalStore_current = PreferenceConfigration.getPreference("TotalStore_CurrentMonth");
            if (TotalStore_current.isEmpty()) {
                return;
            }
            String TotalValue_2last = PreferenceConfigration.getPreference("TotalValue_2LastMonth");
            if (TotalValue_2last.isEmpty()) {
                return;
            }
            String TotalValue_1last = PreferenceConfigration.getPreference("TotalValue_LastMonth");
            if (TotalValue_1last.isEmpty()) {
                return;
            }
            String TotalValue_current = PreferenceConfigration.getPreference("TotalValue_CurrentMonth");
            if (TotalValue_current.isEmpty()) {
                return;
            }
            // The x values 1 to 3 only set the order of the entries; groupBars below moves the
            // bars to their final positions. Non-numeric text throws NumberFormatException here,
            // and it is not caught.
            yValuesStore.add(new BarEntry(1, Float.parseFloat(TotalStore_2last)));
            yValuesStore.add(new BarEntry(2, Float.parseFloat(TotalStore_1last)));
            yValuesStore.add(new BarEntry(3, Float.parseFloat(TotalStore_current)));

            ArrayList<BarEntry> yValuesOrder = new ArrayList<>();
            yValuesOrder.add(new BarEntry(1, Float.parseFloat(TotalValue_2last)));
            yValuesOrder.add(new BarEntry(2, Float.parseFloat(TotalValue_1last)));
            yValuesOrder.add(new BarEntry(3, Float.parseFloat(TotalValue_current)));


            // The labels run from oldest to newest, matching the order of the entries.
            ArrayList<String> list_labels = new ArrayList<>();
            list_labels.add(last2nd_mon);
            list_labels.add(last_mon);
            list_labels.add(curr_mon);
            BarDataSet set1, set2;

            set1 = new BarDataSet(yValuesStore, "Total Store");
            set1.setColor(MainActivity.context.getResources().getColor(R.color.orange));
            set2 = new BarDataSet(yValuesOrder, "Total Order Value");
            set2.setColor(MainActivity.context.getResources().getColor(R.color.green));

            BarData data = new BarData(set1, set2);
            mChartBar.setData(data);
            mChartBar.getBarData().setBarWidth(barWidth);
            mChartBar.getXAxis().setAxisMinimum(startX);
            // With two sets, the group width is 2 × (0.3 + 0) + 0.4 = 1.0, so three groups span x
            // from 0 to 3 and each month takes one unit. Changing barWidth, barSpace or groupSpace
            // without keeping that sum at 1 moves the groups away from the index labels.
            mChartBar.getXAxis().setAxisMaximum(startX + mChartBar.getBarData().getGroupWidth(groupSpace, barSpace) * groupCount);
            // groupBars needs the data and bar width set first. Starting from 0, it places group i
            // in the range from i to i + 1.
            mChartBar.groupBars(0, groupSpace, barSpace);
            mChartBar.getData().setHighlightEnabled(false);
            mChartBar.invalidate();
            mChartBar.setDescription(null);
            Legend l = mChartBar.getLegend();
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            XAxis xAxis = mChartBar.getXAxis();
            xAxis.setGranularity(1);
            xAxis.setGranularityEnabled(true);
            // Labels are centred under each group, and IndexAxisValueFormatter maps them in order
            // to list_labels.
            xAxis.setCenterAxisLabels(true);
            xAxis.setDrawGridLines(false);
            xAxis.setAxisMaximum(3);
            xAxis.setDrawGridLines(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setValueFormatter(new IndexAxisValueFormatter(list_labels));
            YAxis rightAxis = mChartBar.getAxisRight();
            rightAxis.setEnabled(false);
            YAxis leftAxis = mChartBar.getAxisLeft();
            // LargeValueFormatter shortens large axis values. setSpaceTop(35f) leaves 35 percent
            // of the axis range as headroom above the tallest bar.
            leftAxis.setValueFormatter(new LargeValueFormatter());
            leftAxis.setDrawGridLines(true);
            leftAxis.setSpaceTop(35f);
            // Bars are measured from zero, so store counts and order values share one baseline.
            leftAxis.setAxisMinimum(0f);
        }
    }

}
