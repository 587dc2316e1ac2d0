/*
 * Updates the dashboard screen with visit and store counts, a sales target shown in crore or lakh
 * form, two arc gauges for target achievement and store coverage, and two
 * target-versus-achievement bar charts. onCreateView inflates the layout once and keeps its
 * widgets in static fields. The static methods fill those widgets from values read through
 * PreferenceConfigration, and they use MainActivity.context for colours and dialogs. Those methods
 * work only after onCreateView has run at least once, because before that the fields are null.
 * Clicking either gauge opens a dialog showing the stored percentage.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.anastr.speedviewlib.PointerSpeedometer;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.dialog.DialogShowTextOnlyWithBackButton;
import com.ixdadex.triad.asmomron.interfaces.AddFragmentCallBack;
import com.ixdadex.triad.asmomron.utility.ArcProgress;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DashboardFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * The static widget fields are assigned in onCreateView and read by every static method. A new
     * instance of this fragment that inflates its own layout overwrites them, so they point at the
     * most recently inflated view.
     */
    static TextView tv;
    private static TextView achievement_tv,sale_target_tv;
    TextView ta;
    static TextView tsv,tuv;
    public static ArcProgress arc_progress_achievement,arc_progress_store_coverage;
    public static PointerSpeedometer pointerSpeedometer;
    static TextView rs,ts,new_target,target_value_head;
    TextView tsc;
    private static BarChart rsobarchart,asmbarchart;
    FloatingActionButton float_create_store;
    private String mParam1, mParam2;
    private AddFragmentCallBack mListener;
    /**
     * Caches the inflated layout, so each instance builds it only once.
     */
    private View rootView;

    public DashboardFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without a Bundle, both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and binding happen only on the first call. Later calls return the cached view,
        // so the click listeners are not added twice and the static fields keep referring to the
        // same widgets.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
            tv = rootView.findViewById(R.id.tv);
            ta = rootView.findViewById(R.id.ta);
            rs = rootView.findViewById(R.id.rs);
            ts = rootView.findViewById(R.id.ts);
            tsc = rootView.findViewById(R.id.tsc);
            tuv = rootView.findViewById(R.id.tuv);
            tsv = rootView.findViewById(R.id.tsv);
            new_target = rootView.findViewById(R.id.targett);
            sale_target_tv=rootView.findViewById(R.id.sales_target_tv);
            achievement_tv =rootView.findViewById(R.id.achievement_tv);
            arc_progress_achievement =rootView.findViewById(R.id.arc_progress);
            arc_progress_store_coverage =rootView.findViewById(R.id.arc_progress2);
            target_value_head =rootView.findViewById(R.id.target_value_head);
            rsobarchart=rootView.findViewById(R.id.rsobarChart);
            asmbarchart=rootView.findViewById(R.id.asmbarChart);

            arc_progress_achievement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The percentage is read at click time rather than when the listener is set,
                    // so the dialog shows the latest stored value. An empty value opens no dialog.
                    String achievement=PreferenceConfigration.getPreference("target_achievement");
                    if(!achievement.isEmpty())
                        new DialogShowTextOnlyWithBackButton(MainActivity.context, R.style.DialogShort, achievement+" %", "Achievement").show();

                }
            });
            arc_progress_store_coverage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Follows the same rule as the achievement gauge, using the stored store
                    // coverage value.
                    String storecoverge=PreferenceConfigration.getPreference("total_store_coverage");
                    if(!storecoverge.isEmpty())
                        new DialogShowTextOnlyWithBackButton(MainActivity.context, R.style.DialogShort, storecoverge+" %", "Total Store Coverage").show();

                }
            });
        }
        return rootView;
    }

    /**
     * Fills the ASM chart with two bars, target then achievement, from the given strings. Both
     * strings must parse as floats: Float.parseFloat throws NumberFormatException on non-numeric
     * text, and nothing here catches it. asmbarchart and MainActivity.context must already be set.
     */
    public static void setDataOfRAsmcharts(String target_val,String achive_val){
        float val1=0.0f;
        float val2=0.0f;
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        // The bars sit at x = 0 and x = 1, so that IndexAxisValueFormatter maps them to
        // barLabels[0] and barLabels[1].
        yVals.add(new BarEntry(val1, Float.parseFloat(target_val)));
        yVals.add(new BarEntry(val2+1.0f, Float.parseFloat(achive_val)));

        final String[] barLabels = {"Target", "Achievement"};

        XAxis xl = asmbarchart.getXAxis();
        xl.setValueFormatter(new IndexAxisValueFormatter(barLabels));
        // One label per bar, so the two entries give exactly the labels "Target" and
        // "Achievement".
        xl.setLabelCount(yVals.size());

        XAxis xAxis = asmbarchart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);

        YAxis yAxis = asmbarchart.getAxisLeft();
        // Starting the y axis at 0 makes bar heights compare from zero instead of from the smaller
        // value.
        yAxis.setAxisMinimum(0);
        yAxis.setLabelCount(5);

        YAxis yAxisr = asmbarchart.getAxisRight();
        yAxisr.setEnabled(false);

        BarDataSet set1;
        set1 = new BarDataSet(yVals, "ASM");

        ArrayList<String> result = new ArrayList<>();
        result.add("Target");
        result.add("Achievement");

        int color1 = ContextCompat.getColor(MainActivity.context, R.color.red);
        int color2 = ContextCompat.getColor(MainActivity.context, R.color.green);


        set1.setDrawIcons(false);
        set1.setIconsOffset(new MPPointF(0, 40));
        // Colours are applied to the entries in order, so the target bar at x = 0 is red and the
        // achievement bar at x = 1 is green.
        set1.setColors(new int[]{color1, color2});

        BarData data = new BarData(set1);
        data.setBarWidth(.7f);
        // LargeValueFormatter shortens big numbers in the labels above the bars by using a
        // magnitude suffix.
        data.setValueFormatter(new LargeValueFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(ContextCompat.getColor(MainActivity.context, R.color.black));

        asmbarchart.setData(data);
        Description description = new Description();
        description.setText("");
        asmbarchart.setDescription(null);
        asmbarchart.highlightValues(null);
        Legend legend = asmbarchart.getLegend();
        legend.setEnabled(false);
        // Redraws the chart with the new data and settings.
        asmbarchart.invalidate();
    }

    /**
     * Builds the same chart as setDataOfRAsmcharts, but for the RSO chart, and reads its two
     * values from the preferences "target_value_rso" and "target_achivement_rso". An empty or
     * non-numeric stored value makes Float.parseFloat throw, and it is not caught here.
     */
    public static void setDataOfRsocharts() {
        float val1=0.0f;
        float val2=0.0f;
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        yVals.add(new BarEntry(val1, Float.parseFloat(PreferenceConfigration.getPreference("target_value_rso"))));
        yVals.add(new BarEntry(val2+1.0f, Float.parseFloat(PreferenceConfigration.getPreference("target_achivement_rso"))));

        final String[] barLabels = {"Target", "Achievement"};

        XAxis xl = rsobarchart.getXAxis();
        xl.setValueFormatter(new IndexAxisValueFormatter(barLabels));
        xl.setLabelCount(yVals.size());

        XAxis xAxis = rsobarchart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);

        YAxis yAxis = rsobarchart.getAxisLeft();
        yAxis.setAxisMinimum(0);
        yAxis.setLabelCount(5);

        YAxis yAxisr = rsobarchart.getAxisRight();
        yAxisr.setEnabled(false);

        BarDataSet set1;
        // The empty dataset label never shows, because the legend is disabled below.
        set1 = new BarDataSet(yVals, "");

        ArrayList<String> result = new ArrayList<>();
        result.add("Target");
        result.add("Achievement");

        int color1 = ContextCompat.getColor(MainActivity.context, R.color.red);
        int color2 = ContextCompat.getColor(MainActivity.context, R.color.green);


        set1.setDrawIcons(false);
        set1.setIconsOffset(new MPPointF(0, 40));
        set1.setColors(new int[]{color1, color2});

        BarData data = new BarData(set1);
        data.setBarWidth(.7f);
        data.setValueFormatter(new LargeValueFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(ContextCompat.getColor(MainActivity.context, R.color.black));

        rsobarchart.setData(data);
        Description description = new Description();
        description.setText("");
        rsobarchart.setDescription(null);
        rsobarchart.highlightValues(null);
        Legend legend = rsobarchart.getLegend();
        legend.setEnabled(false);
        rsobarchart.invalidate();
    }

    /**
     * Refreshes the text fields and both gauges from stored preferences, and each number is parsed
     * on its own. A target that is not a number leaves tv unchanged and ends the target line with
     * an empty string. An achievement that is not a number skips the achievement gauge, and also
     * skips setting the coverage gauge's unfinished colour. A coverage that is not a number skips
     * the coverage gauge.
     */
    public static void dashboardDataSet() {
        String target_text="";
        target_value_head.setText("Target by value for "+fetchingCurrentMonthNYear());
        // -1 marks a value that failed to parse, so a stored target of exactly -1 is treated the
        // same as a missing one and is not formatted.
        long target_new = -1;
        try {
            target_new = Long.parseLong(PreferenceConfigration.getPreference("target_by_value"));
        } catch (NumberFormatException e) {
            target_new = -1;
        }
        if (target_new != -1) {
            if (!PreferenceConfigration.getPreference("target_by_value").isEmpty()) {
                // Shown in crores when at least one crore, otherwise in lakhs
                long val = target_new / 10000000;
                // For example, 20,000,000 gives val 2 with no remainder, so "2 Cr". 15,000,000
                // leaves a remainder and gives 150 hundredths, which prints as "1.5 Cr" because
                // String.valueOf(double) drops trailing zeros.
                if (Math.abs(val) >= 1) {
                    if (modulo(target_new, 10000000) == 0) {
                        target_text = String.valueOf(val) + " Cr";
                    } else {
                        // Two decimals, cut by floor on whole hundredths: 12,345,678 gives 1.23 Cr
                        // and 11,500,000 gives 1.15 Cr. For negatives floor moves away from zero,
                        // so -12,345,678 gives -1.24 Cr.
                        double val_crore = Math.floorDiv(target_new, 100000L) / 100.0;
                        target_text = String.valueOf(val_crore) + " Cr";
                    }
                } else {
                    // Between one lakh and one crore. 200,000 gives "2 Lac" and 123,456 gives
                    // "1.23 Lac". Values under 100,000 are shown as the plain number.
                    val = target_new / 100000;
                    // val is truncated toward zero. So -5,000,000 skips the crore branch (its val
                    // is 0) and arrives here with val -50 and remainder 0, which gives "-50 Lac".
                    if (Math.abs(val) >= 1) {
                        if (modulo(target_new, 100000) == 0) {
                            target_text = String.valueOf(val) + " Lac";
                        } else {
                            // For example, 150,000 has a remainder, and floorDiv gives 150, which
                            // prints as "1.5 Lac".
                            double val_lakh = Math.floorDiv(target_new, 1000L) / 100.0;
                            target_text = String.valueOf(val_lakh) + " Lac";
                        }
                    } else {
                        target_text = String.valueOf(target_new);
                    }
                }
                tv.setText(target_text);
            } else {
                target_text = "";
            }
        }
        tsv.setText(PreferenceConfigration.getPreference("total_store_visit"));
        tuv.setText(PreferenceConfigration.getPreference("total_unique_visit"));
        // This field gets the raw stored string, while new_target gets the formatted crore or lakh
        // text.
        sale_target_tv.setText(PreferenceConfigration.getPreference("target_by_value"));
        achievement_tv.setText(PreferenceConfigration.getPreference("target_achievement"));
        ts.setText(PreferenceConfigration.getPreference("total_store"));
        rs.setText(PreferenceConfigration.getPreference("register_store"));
        new_target.setText("Sales Target by Value (in Rs) - "+target_text);
        arc_progress_achievement.setUnfinishedStrokeColor(ContextCompat.getColor(MainActivity.context,R.color.gray));

        int targetachievement = 0;
        try {
            // The cast truncates, so "79.5" gives a gauge progress of 79. The colour tests below
            // use the unrounded float.
            targetachievement = (int)(Float.parseFloat(PreferenceConfigration.getPreference("target_achievement")));
        } catch (NumberFormatException e) {
            targetachievement = 0;
        }

        try {
            // The colour bands are: below 60 reddish, from 60 up to but not including 80 orange,
            // and 80 or more green. For example, 79.5 is orange.
            if (Float.parseFloat(PreferenceConfigration.getPreference("target_achievement")) < 60.0f) {
                arc_progress_achievement.setFinishedStrokeColor(ContextCompat.getColor(MainActivity.context, R.color.reddish));
                arc_progress_achievement.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.reddish));
            } else if (Float.parseFloat(PreferenceConfigration.getPreference("target_achievement")) >= 60.0f && Float.parseFloat(PreferenceConfigration.getPreference("target_achievement")) < 80.0f) {
                arc_progress_achievement.setFinishedStrokeColor(ContextCompat.getColor(MainActivity.context, R.color.chatOrange));
                arc_progress_achievement.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.chatOrange));
            } else if (Float.parseFloat(PreferenceConfigration.getPreference("target_achievement")) >= 80.0f) {
                arc_progress_achievement.setFinishedStrokeColor(ContextCompat.getColor(MainActivity.context, R.color.chatGreen));
                arc_progress_achievement.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.chatGreen));
            }
            // Animates the progress toward targetachievement out of a maximum of 100.
            // MainActivity.context must be an AppCompatActivity, or the cast throws
            // ClassCastException.
            arc_progress_achievement.startProgressUpdate(arc_progress_achievement, (AppCompatActivity) MainActivity.context, targetachievement, 100);
            arc_progress_store_coverage.setUnfinishedStrokeColor(ContextCompat.getColor(MainActivity.context, R.color.gray));
        } catch (NumberFormatException e) {
        }


        // This value is truncated as before and is 0 if parsing fails. Whether the gauge is
        // touched at all depends on the empty check and the parse below.
        int  totalstore_coverage = 0;
        try {
            totalstore_coverage  = (int)(Float.parseFloat(PreferenceConfigration.getPreference("total_store_coverage")));
        } catch (NumberFormatException e) {
            totalstore_coverage =0;
        }


        try {
            // An empty coverage value leaves the gauge as it was. A non-empty value that is not a
            // number throws at the first parse, and the catch skips the gauge.
            if (!PreferenceConfigration.getPreference("total_store_coverage").isEmpty()) {

                if (Float.parseFloat(PreferenceConfigration.getPreference("total_store_coverage")) < 60.0f) {
                    arc_progress_store_coverage.setFinishedStrokeColor(ContextCompat.getColor(MainActivity.context, R.color.reddish));
                    arc_progress_store_coverage.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.reddish));
                } else if (Float.parseFloat(PreferenceConfigration.getPreference("total_store_coverage")) >= 60.0f && Float.parseFloat(PreferenceConfigration.getPreference("total_store_coverage")) < 80.0f) {
                    arc_progress_store_coverage.setFinishedStrokeColor(ContextCompat.getColor(MainActivity.context, R.color.chatOrange));
                    arc_progress_store_coverage.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.chatOrange));
                } else if (Float.parseFloat(PreferenceConfigration.getPreference("total_store_coverage")) >= 80.0f) {
                    arc_progress_store_coverage.setFinishedStrokeColor(ContextCompat.getColor(MainActivity.context, R.color.chatGreen));
                    arc_progress_store_coverage.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.chatGreen));
                }
                arc_progress_store_coverage.startProgressUpdate(arc_progress_store_coverage, (AppCompatActivity) MainActivity.context, totalstore_coverage, 100);


            }
        }
        catch (NumberFormatException e){

        }



    }

    /**
     * Returns a remainder that is never negative when b is positive. For example, modulo(-7, 3) is
     * 2, while -7 % 3 is -1. The callers here only compare the result with zero. A b of 0 throws
     * ArithmeticException.
     */
    public static long modulo(long a, long b) {
        long c = a % b;
        return (c < 0) ? c + b : c;
    }

    /**
     * Builds the header's month label from the device's current time: the month abbreviation, an
     * apostrophe, then the four-digit year, formatted in the default locale.
     */
    private static String fetchingCurrentMonthNYear(){
        Date date =Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("MMM");
        SimpleDateFormat year = new SimpleDateFormat("yyyy");
        return df.format(date)+"'"+year.format(date);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement AddFragmentCallBack; any other host throws a
        // RuntimeException at attach time.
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
        // Clears the host reference so the detached fragment no longer holds the activity.
        mListener = null;
    }
}
