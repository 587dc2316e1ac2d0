/*
 * Shows the app's side menu and forwards every tap to the hosting MainActivity, which is reached
 * through its static context field. The back arrow pops the fragment back stack, and the bell icon
 * opens NotificationFragment. Every other menu row passes its view id to onClickMenu, so
 * MainActivity alone decides what each row opens. On first creation the fragment also reads the
 * stored "Today_Date" preference and sets the static beat_cal_active flag, which other code can
 * read to learn whether the beat calendar is open today.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MenuFragment extends  Fragment {

    private LinearLayout beat_calnder_ll;
    ImageView notification,bac;
    View mainView;


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mainView is kept across calls, so the layout is inflated, the listeners are wired and
        // the date check is run only on the first onCreateView. Later calls, for example when the
        // fragment returns from the back stack, get the same view back unchanged.
        if(mainView==null){
        mainView = inflater.inflate(R.layout.fragment_menu, container, false);

            beat_calnder_ll =  mainView.findViewById(R.id.beat_calender_ll);
        notification = (ImageView) mainView.findViewById(R.id.notification);
            bac = (ImageView) mainView.findViewById(R.id.bac);

            bac.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The stack is popped only when it has at least one entry. With an empty back
                    // stack the tap does nothing.
                    if(((MainActivity) (MainActivity.context)).getSupportFragmentManager().getBackStackEntryCount()>0){
                        ((MainActivity) (MainActivity.context)).getSupportFragmentManager().popBackStack();
                    }
                }
            });
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new NotificationFragment is created on each tap and shown through
                // MainActivity.replaceFragment.
                NotificationFragment fragment = new NotificationFragment();
                ((MainActivity) MainActivity.context).replaceFragment(fragment, true, "Notifications", "Notifications");

            }
        });
        // This row and each row below route through onClickMenu, so the clicked view's id is the
        // only thing MainActivity receives.
        mainView.findViewById(R.id.profile_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MenuFragment.this.onClickMenu(view);
            }
        });
        mainView.findViewById(R.id.nav_create_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MenuFragment.this.onClickMenu(view);
            }
        });

        mainView.findViewById(R.id.nav_beat_plan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMenu(v);
            }
        });

        mainView.findViewById(R.id.team_performance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMenu(v);
            }
        });
        mainView.findViewById(R.id.beat_calender).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMenu(v);
            }
        });

                mainView.findViewById(R.id.beat_tracker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMenu(v);
            }
        });

                mainView.findViewById(R.id.support).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 onClickMenu(v);
            }
        });

                mainView.findViewById(R.id.product_master).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMenu(v);
            }
        });

        mainView.findViewById(R.id.notifications).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMenu(v);
            }
        });

        mainView.findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMenu(v);
            }
        });


            // Today's date comes from the stored preference in yyyy-MM-dd form, not from the
            // device clock. A value in any other form throws ParseException, which is caught
            // below, and beat_cal_active then keeps its earlier value.
            String today_date=PreferenceConfigration.getPreference("Today_Date");
            SimpleDateFormat simple_date_format;
            Date today_sdate, min_sdate,max_sdate;
            simple_date_format= new SimpleDateFormat("yyyy-MM-dd");

            try {
                today_sdate = simple_date_format.parse(today_date);

                min_sdate = simple_date_format.parse(today_date);
                max_sdate = simple_date_format.parse(today_date);

                Calendar cmax = Calendar.getInstance();
                Calendar cmin = Calendar.getInstance();

                cmax.setTime(max_sdate);
                // getActualMaximum gives the real last day of the parsed month, for example 30 for
                // a 30-day month or 28 or 29 for February. max_sdate therefore becomes midnight of
                // that last day.
                int maxDay = cmax.getActualMaximum(Calendar.DAY_OF_MONTH);
                cmax.set(Calendar.DAY_OF_MONTH, maxDay);
                max_sdate = cmax.getTime();

                cmin.setTime(min_sdate);
                int minDay=24;
                // min_sdate is moved to the 24th of the same month, keeping the parsed midnight
                // time.
                cmin.set(Calendar.DAY_OF_MONTH, minDay);
                min_sdate = cmin.getTime();

                // The beat calendar is active from the 25th up to and including the last day of
                // the month. All three dates sit at midnight, so the 24th itself comes out false.
                if (today_sdate.after(min_sdate) && !today_sdate.after(max_sdate)) {
                    beat_cal_active=true;
                }
                else {
                    beat_cal_active=false;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return mainView;

    }

    /**
     * The flag is static, so it can be read without this fragment instance. Only onCreateView
     * writes it, and it stays false until the first successful parse.
     */
    public static boolean beat_cal_active;

    /**
     * The tapped view's id is passed to MainActivity.onMenuItemSelected, which maps each menu row
     * to its action.
     */
    public void onClickMenu(View v) {
        ((MainActivity) (MainActivity.context)).onMenuItemSelected(v.getId());
    }
}
