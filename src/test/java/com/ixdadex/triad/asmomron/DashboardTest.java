/*
 * Logs in and checks what MainActivity's dashboard shows from the stub server's answers: text
 * figures, the bar values of each chart, the tracker tab's list, how a large target is written,
 * and the static lists MainActivity fills at start. Each test waits for the relevant answer or
 * view before asserting, since the app's callbacks post their results to the main looper. The bars
 * helper turns a chart's data into a string, so one assertion can check a whole chart.
 */
package com.ixdadex.triad.asmomron;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.ixdadex.triad.asmomron.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = Harness.server();
    }

    /** The bars a chart draws: each data set's y values, sets separated by "|". */
    private static String bars(View chart) {
        // Each entry's y value is cast to long, which drops any fraction: sets with entries
        // 450000.0, 8000.0 and 3.0, 2.0 give "450000,8000|3,2".
        List<String> sets = new ArrayList<>();
        for (BarDataSet set : ((BarChart) chart).getData().getDataSets()) {
            StringBuilder b = new StringBuilder();
            for (BarEntry e : set.getEntries()) b.append(b.length() == 0 ? "" : ",").append((long) e.getY());
            sets.add(b.toString());
        }
        return String.join("|", sets);
    }

    @Test
    public void dashboardTabsShowTheServersFigures() {
        MainActivity main = Harness.loginToMain();
        // The before count of 0 waits for this test's first dashboard.php call.
        Harness.awaitCall(server, "dashboard.php", 0);
        View tab0 = main.findViewById(R.id.targett).getRootView();
        // The figures arrive after the answer, so the test waits for the target text before
        // asserting the rest.
        Harness.waitUntil("figures", () -> Harness.text(main.findViewById(R.id.tv)).equals("7.5 Lac"));
        assertEquals("Sales Target by Value (in Rs) - 7.5 Lac", Harness.text(tab0.findViewById(R.id.targett)));
        assertEquals("4.01", Harness.text(main.findViewById(R.id.achievement_tv)));
        assertEquals("450000,8000", bars(main.findViewById(R.id.rsobarChart)));
        assertEquals("300000,22100", bars(main.findViewById(R.id.asmbarChart)));
        assertEquals("3,2", bars(main.findViewById(R.id.barchart)));
        assertEquals("1,1", bars(main.findViewById(R.id.barchart1)));
        ViewPager pager = main.findViewById(R.id.pager);
        pager.setCurrentItem(2);
        // The tracker tab's views exist only once the pager has created that page, so the test
        // waits for its chart.
        Harness.waitUntil("tracker tab", () -> main.findViewById(R.id.chart_bar) != null);
        // This chart has two data sets, each with three bars.
        assertEquals("1,1,1|8400,23200,22100", bars(main.findViewById(R.id.chart_bar)));
        RecyclerView list = main.findViewById(R.id.recycleview);
        assertEquals(2, list.getAdapter().getItemCount());
        // Without a measure and layout the RecyclerView has no child views and getChildAt(0) would
        // be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("Sharma Medicos", Harness.text(list.getChildAt(0).findViewById(R.id.tv_name)));
    }

    @Test
    public void targetIsCutToWholeHundredths() {
        server.state().targets.put("ASM001", 11_050_000L); // with the RSOs' 450,000: 1,15,00,000
        MainActivity main = Harness.loginToMain();
        Harness.awaitCall(server, "dashboard.php", 0);
        Harness.waitUntil("figures", () -> !Harness.text(main.findViewById(R.id.tv)).isEmpty());
        // 1,15,00,000 divided by one crore (1,00,00,000) is 1.15, written with the "Cr" suffix.
        assertEquals("1.15 Cr", Harness.text(main.findViewById(R.id.tv)));
    }

    @Test
    public void turningThePhoneKeepsTheTabs() {
        MainActivity first = Harness.loginToMain();
        Harness.awaitCall(server, "dashboard.php", 0);
        // A second MainActivity is built from the login's intent, and recreate takes it through a
        // configuration change such as a rotation.
        ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class, first.getIntent()).setup();
        turned.recreate();
        MainActivity main = turned.get();
        Harness.waitUntil("figures", () -> Harness.text(main.findViewById(R.id.tv)).equals("7.5 Lac"));
        // After the recreation the pager still holds three pages.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getChildCount());
    }

    @Test
    public void startFillsTheListsScreensReadLater() {
        Harness.loginToMain();
        // These static lists are filled by the calls MainActivity starts on login and are read
        // later by other screens.
        Harness.waitUntil("lists", () -> MainActivity.ProductListForAdapter.size() == 7 && MainActivity.storeList.size() == 5
                && MainActivity.schemeList.size() == 2 && MainActivity.categoryList.size() == 6 && MainActivity.proList.size() == 8
                && MainActivity.distriList.size() == 2 && MainActivity.adList.size() == 2 && MainActivity.ticketSubject.size() == 5
                && MainActivity.storeList_rso.size() == 4);
        // Index 0 of the product list is the prompt entry, and the categories follow it.
        assertEquals("Select Category", MainActivity.ProductListForAdapter.get(0));
        assertEquals("BPM", MainActivity.ProductListForAdapter.get(1));
        assertEquals(2, MainActivity.proBPMList.size());
        assertEquals("ASM001", server.lastCall("sku_list.php").str("uniquecode"));
    }
}
