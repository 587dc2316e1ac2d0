/*
 * Shows a grid of beat-plan rows, each held as a map whose "key1" to "key5" values fill up to five
 * text columns, with an update button that appears only under a time and status check. A row's
 * view is inflated once, and its ViewHolder is stored as the view's tag so that later getView
 * calls for recycled views reuse the looked-up children. Tapping update adds entries to the static
 * store_list of BeatFragment.DashboardBeatFragment and then calls that fragment's ShowDialog, so
 * the fragment passed in must be non-null for clicks to work. The time check reads the "Time"
 * preference on every bind.
 */
package com.ixdadex.triad.asmomron.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.fragment.BeatFragment;
import com.ixdadex.triad.asmomron.interfaces.AdapterCommand;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements the Adapter for displaying the tiling component
 */
public class BeatPlanAdapter extends BaseAdapter {

    /**
     * Set only when a non-null listener is passed; even then it holds the constructing context
     * cast to AdapterCommand, not the passed object.
     */
    private AdapterCommand listener;
    private ArrayList<HashMap<String, String>> objects;
    private LayoutInflater inflater;
    /**
     * Layout id inflated for every row; a zero argument falls back to beat_tile.
     */
    private int resources;
    /**
     * Decides how many columns are looked up and filled: above 2 adds col3, above 3 adds col4,
     * above 4 adds col5.
     */
    private int columnCount;
    BeatFragment.DashboardBeatFragment dashboardBeatFragment;

    /**
     * Only the value 1 lets the update button show; the first constructor leaves it at 0, so its
     * rows never show the button.
     */
    int checkMode = 0;
    private String tag = "";

    /**
     * Class Constructor
     * @param context the Context that called
     * @param columnCount no of columns
     * @param objects the list
     * @param resources layout
     * @param listener the Interface to the parent
     */
    public BeatPlanAdapter(Context context, ArrayList<HashMap<String, String>> objects, int resources, AdapterCommand listener, int columnCount, String tag, BeatFragment.DashboardBeatFragment dashboardBeatFragment){

        if (listener != null)
            this.listener = (AdapterCommand) context;

        this.columnCount = columnCount;
        this.dashboardBeatFragment = dashboardBeatFragment;

        if (resources != 0)
            this.resources = resources;
        else
            this.resources = R.layout.beat_tile;

        this.objects = objects;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public BeatPlanAdapter(Context context, ArrayList<HashMap<String, String>> objects, int resources, AdapterCommand listener, int columnCount, String tag, BeatFragment.DashboardBeatFragment dashboardBeatFragment, int checkMode){

        this.checkMode = checkMode;

        if (listener != null)
            this.listener = (AdapterCommand) context;

        this.columnCount = columnCount;
        this.tag = tag;

        if (resources != 0)
            this.resources = resources;
        else
            this.resources = R.layout.beat_tile;

        this.dashboardBeatFragment = dashboardBeatFragment;

        this.objects = objects;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Has count of number of elements
     */
    @Override
    public int getCount() {
        return objects.size();
    }

    /**
     * Has method to send data at a specific position in ArrayList
     * @param position location of the item
     */
    @Override
    public Object getItem(int position) {
        // Positions past the end give null instead of throwing.
        if (objects.size() > position)
            return objects.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Has method that defines the creation or usage of the convert view, the holder
     * the setting of the data to the view and the definition of what happens in an
     * item click
     * @param position location of item
     * @param convertView attached view
     * @param parent base class
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder holder;

        // Extra columns are found and made visible only when a view is first inflated, so a
        // recycled view keeps the visibility it was given then.
        if(convertView == null) {
            convertView = inflater.inflate(resources, parent, false);
            holder = new ViewHolder();

            holder.col1 = convertView.findViewById(R.id.col1);
            holder.col2 = convertView.findViewById(R.id.col2);
            holder.update = convertView.findViewById(R.id.update);

            // Example: with columnCount 4, col3 and col4 are made visible and col5 keeps whatever
            // visibility the layout sets.
            if(columnCount > 2) {
                holder.col3 = convertView.findViewById(R.id.col3);
                holder.col3.setVisibility(View.VISIBLE);
            }

            if(columnCount > 3){
                holder.col4 = convertView.findViewById(R.id.col4);
                holder.col4.setVisibility(View.VISIBLE);
            }

            if(columnCount > 4){
                holder.col5 = convertView.findViewById(R.id.col5);
                holder.col5.setVisibility(View.VISIBLE);
            }
        } else {
            // The holder comes from the tag set further down in this method.
            holder = (ViewHolder) convertView.getTag();
        }

        if (objects.size() > position) {

            final HashMap<String, String> object = objects.get(position);

            holder.col1.setText(object.get("key1"));
            holder.col2.setText(object.get("key2"));

            if(columnCount > 2)
                holder.col3.setText(object.get("key3"));

            if(columnCount > 3)
                holder.col4.setText(object.get("key4"));

            if(columnCount > 4)
                holder.col5.setText(object.get("key5"));

            // Hidden before the time check so that an exception inside the try block leaves the
            // button hidden.
            holder.update.setVisibility(View.GONE);

            // The listener captures this row's map and position at bind time.
            holder.update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Runs for i from 0 to 9 inclusive, so each tap appends ten identical maps of
                    // fixed strings to the shared static list, and repeated taps keep adding more.
                    for (int i=0;i<=9;i++){
                        HashMap<String, String> store = new HashMap<String, String>();
                        store.put("key1", "Retailer_code");
                        store.put("key2", "Retailer_name");
                        store.put("key3", "City");
                        store.put("key4", "Isd_name");
                        store.put("key5", "28.5994087");
                        store.put("key6", "77.0308876");
                        store.put("key7", "Store_type");
                        BeatFragment.DashboardBeatFragment.store_list.add(store);
                    }
                    // Throws if the row has no "key1", because toString is called on the map
                    // value.
                    dashboardBeatFragment.ShowDialog(object.get("key1").toString(), position);
                }
            });

            try {
                // The reference time is today with seconds and minutes zeroed and the HOUR field
                // set to 12.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.SECOND, 00);
                calendar.set(Calendar.MINUTE, 00);
                calendar.set(Calendar.HOUR, 12);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss", Locale.ENGLISH);
                Calendar storedTime = Calendar.getInstance();
                // The stored text must match "yyyy-MM-ddHH:mm:ss", with no separator between the
                // day and the hour, or parse throws and the button stays hidden.
                storedTime.setTime(sdf.parse(PreferenceConfigration.getPreference("Time")));

                // The button shows only for a "Pending" fourth column, checkMode 1, a stored time
                // before the reference, and the same day of month. Example: a Pending row stored
                // at 09:30:00 today passes; the same row stored on another day of the month does
                // not.
                if (object.get("key4").equals("Pending") && storedTime.before(calendar) && checkMode == 1 && calendar.get(Calendar.DAY_OF_MONTH) == storedTime.get(Calendar.DAY_OF_MONTH)) {
                    holder.update.setVisibility(View.VISIBLE);
                    convertView.setTag(holder);
                } else {
                    holder.update.setVisibility(View.GONE);
                    convertView.setTag(holder);
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            // The tag is set again so that it is present even when the try block threw.
            convertView.setTag(holder);
        }

        return convertView;
    }

    /**
     * Has reference for view and holder
     */
    public static class ViewHolder {

        public TextView col1;
        public TextView col2;
        public TextView col3;
        public TextView update;
        public TextView col4;
        public TextView col5;

    }
}
