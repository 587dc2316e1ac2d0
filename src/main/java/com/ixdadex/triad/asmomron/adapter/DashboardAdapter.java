package com.ixdadex.triad.asmomron.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixdadex.triad.asmomron.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A single-column list that shows each map's "category" value with striped rows.
 */
public class DashboardAdapter extends BaseAdapter {

    private ArrayList<HashMap<String, String>> objects;
    private LayoutInflater inflater;
    private int resources = R.layout.item_dashboard;
    private int columnCount;
    private String tag = "";
    private Context context;

    /**
     * Class Constructor
     *
     * @param context the Context that called
     * @param objects the list
     */
    public DashboardAdapter(Context context, ArrayList<HashMap<String, String>> objects) {
        this.objects = objects;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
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
     *
     * @param position location of the item
     */
    @Override
    public Object getItem(int position) {
        // A position at or past the end returns null instead of throwing.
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
     *
     * @param position    location of item
     * @param convertView attached view
     * @param parent      base class
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            convertView = inflater.inflate(resources, parent, false);
            holder = new ViewHolder();

            holder.category = convertView.findViewById(R.id.col1);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Positions past the end are returned unbound.
        if (objects.size() > position) {
            HashMap<String, String> data = objects.get(position);
            holder.category.setText(data.get("category"));

            // The background is set on every bind because recycled rows keep their previous
            // colour.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.glass));
            } else {
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            }
        }

        return convertView;
    }

    /**
     * Has reference for view and holder
     */
    public static class ViewHolder {
        TextView category;
    }
}
