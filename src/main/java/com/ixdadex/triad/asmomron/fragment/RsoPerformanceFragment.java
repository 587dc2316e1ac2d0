/*
 * Shows three bar charts of one RSO's figures: targets against achievement, shop visits, and store
 * coverage. onCreateView inflates once, reads "code" and "name" from the arguments, sets the title
 * and calls getRsoPerformance. That posts a JSON request, and on status "1" it passes string
 * figures from "data" to setDataOfBarcharts once per chart on the UI thread. setDataOfBarcharts
 * turns two or three numeric strings into bars with labels and colors, then redraws the chart.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class RsoPerformanceFragment extends Fragment {
    private View mView;
    private BarChart target_achievement_barchart, shopvisit_barchart, storecoverage_barchart;
    private TextView menu;
    /**
     * Empty by default; it stays empty when the fragment has no arguments and is still sent as
     * rsoCode.
     */
    private String code = "";

    public RsoPerformanceFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_rso_performance, container, false);

            menu = (TextView) mView.findViewById(R.id.menu);
            target_achievement_barchart = (BarChart) mView.findViewById(R.id.targtachv);
            shopvisit_barchart = (BarChart) mView.findViewById(R.id.shopvisit);
            storecoverage_barchart = (BarChart) mView.findViewById(R.id.storecoverage);

            Bundle bundle = getArguments();
            if (bundle != null) {
                // Bundle.getString returns null for a missing key, so a bundle without "code"
                // sends null, and one without "name" titles the screen "null's Performance".
                code = bundle.getString("code");
                menu.setText(bundle.getString("name")+"'s Performance");
            }

            // Runs once per fragment instance because of the mView check above.
            getRsoPerformance(code);
        }
        return mView;
    }

    private void getRsoPerformance(String code) {
        JSONStringer requestJson = null;

        try {
            // Two codes are sent: the user's own "uniquecode" preference as rso_code and the
            // chosen RSO's code as rsoCode.
            requestJson = new JSONStringer().object().key("rso_code").value(PreferenceConfigration.getPreference("uniquecode")).key("rsoCode").value(code).key("device").value(PreferenceConfigration.getPreference("device")).key("token").value(UtilityMethods.tokenValue()).endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (requestJson == null) {
            return;
        }

        HitRequest.forJsonOnly("https://api.example/api/asm/rso_target.php", requestJson.toString(), new HitRequestCallBack() {
            @Override
            public void onResponse(String result) {
                // A null or empty reply shows a generic error toast and leaves the charts
                // untouched.
                if (result != null && !result.isEmpty()) {

                    JSONObject parent;
                    try {
                        parent = new JSONObject(result);
                        final String status = parent.getString("status");
                        final String msg = parent.getString("message");

                        // Statuses "0" and "2" only toast the server message; the charts keep
                        // whatever they showed before.
                        if (status.equals("0")) {
                            ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MainActivity.context, msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        if (status.equals("2")) {
                            ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MainActivity.context, msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        if (status.equals("1")) {

                            // Read before posting, so a missing "data" object throws here and is
                            // caught by the outer catch.
                            final JSONObject object = parent.getJSONObject("data");

                            ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // All three charts share one try, so if an earlier call
                                    // throws, for example on a non-numeric target_value, the
                                    // charts after it are not filled.
                                    try {
                                        setDataOfBarcharts(object.getString("target_value"), object.getString("mtd_ideal_target"), object.getString("target_achivement"), "Target Value", "MTD Ideal Target", "Achievement", target_achievement_barchart);
                                        setDataOfBarcharts(object.getString("plan_visits"), object.getString("mtd_ideal_visits"), object.getString("total_unique_visit"), "Plan Visit", "MTD Ideal Visit", "Actual visit", shopvisit_barchart);
                                        // Empty third value and label make the store chart draw
                                        // two bars instead of three.
                                        setDataOfBarcharts(object.getString("total_store"), object.getString("registered_store"), "", "Total Store", "Registered Store", "", storecoverage_barchart);

                                    } catch (JSONException | NumberFormatException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.context, "Error in getting data", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }


            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Values are parsed with Float.parseFloat, so an empty or non-numeric first or second value
     * throws NumberFormatException to the caller. A third bar is added only when both value3 and
     * label3 are non-empty; for example ("120","90","75") gives bars at x 0, 1, 2 with heights
     * 120, 90 and 75.
     */
    private void setDataOfBarcharts(String value1, String value2, String value3, String label1, String label2, String label3, BarChart barChart) {
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        yVals1.add(new BarEntry(0, Float.parseFloat(value1)));
        yVals1.add(new BarEntry(1, Float.parseFloat(value2)));
        if (!value3.equals("") && !label3.equals("")) {
            yVals1.add(new BarEntry(2, Float.parseFloat(value3)));
        }

        // Always three slots; in the two-bar case slot 2 stays null, and only indices 0 and 1 have
        // entries.
        String[] barLabels = new String[3];
        barLabels[0] = label1;
        barLabels[1] = label2;
        if (!value3.equals("") && !label3.equals("")) {
            barLabels[2] = label3;
        }

        final XAxis labelAxis = barChart.getXAxis();
        labelAxis.setValueFormatter(new IndexAxisValueFormatter(barLabels));
        // The label count equals the number of bars, so each bar index gets one label.
        labelAxis.setLabelCount(yVals1.size());
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);

        YAxis yAxis = barChart.getAxisLeft();
        // The left axis starts at 0, so bar heights are compared from zero.
        yAxis.setAxisMinimum(0f);
        yAxis.setLabelCount(5);

        YAxis yAxisRight = barChart.getAxisRight();
        // The right axis is turned off, so only the left one shows values.
        yAxisRight.setEnabled(false);

        BarDataSet set1;
        set1 = new BarDataSet(yVals1, "");

        final ArrayList<String> xValNames = new ArrayList<>();
        xValNames.add(label1);
        xValNames.add(label2);
        if (!value3.equals("") && !label3.equals("")) {
            xValNames.add(label3);
        }

        int one = ContextCompat.getColor(MainActivity.context, R.color.light_red);
        int two = ContextCompat.getColor(MainActivity.context, R.color.orange_A700);
        int three = ContextCompat.getColor(MainActivity.context, R.color.light_green);

        set1.setDrawIcons(false);
        set1.setIconsOffset(new MPPointF(0, 40));

        // Colors follow bar order: light red for the first bar, orange for the second, light green
        // for the optional third.
        if (!value3.equals("") && !label3.equals("")) {
            set1.setColors(one, two, three);
        } else {
            set1.setColors(one, two);
        }

        BarData data = new BarData(set1);
        // A width of 0.7 within the 1.0 spacing between x indices leaves a gap between bars.
        data.setBarWidth(0.7f);
        data.setValueTextSize(11f);
        data.setValueTextColor(ContextCompat.getColor(MainActivity.context, R.color.black));
        barChart.setData(data);
        Description description=new Description();
        description.setText("");
        barChart.setDescription(null);
        // Clears any bar highlighted from earlier data before the redraw.
        barChart.highlightValues(null);
        barChart.getLegend().setEnabled(false);
        // Triggers a redraw so the new data appears at once.
        barChart.invalidate();
    }
}
