/*
 * Lists store-master entries with id, name and location, plus a status cell that reads
 * "Registered" in green when the store has coordinates and "Update" in another colour otherwise.
 * Rows alternate background colours, and the supplied context provides the inflater and colours.
 */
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

public class StoreMasterAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<HashMap<String, String>> objects;
    private int columnCount;
    private int resources =  R.layout.item_store_master;
    private String tag="";
    private Context context;
    public StoreMasterAdapter(Context context, ArrayList<HashMap<String, String>> objects) {
        // Each map must carry store_id, store_name, location, latitude and longitude.
        this.objects = objects;
        inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context=context;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        if (objects.size() > position) {
            return objects.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View _view, ViewGroup parent) {

        View view = _view;
        ViewHolder holder;
        // Only four of the holder's views are looked up, and store_type stays null.
        if (view == null) {
            view = inflater.inflate(resources, parent, false);
            holder =  new ViewHolder();
            holder.Store_id = (TextView)view.findViewById(R.id.col1);
            holder.Store_name = (TextView)view.findViewById(R.id.col2);
            holder.city = (TextView) view.findViewById(R.id.col3);
            holder.status = (TextView) view.findViewById(R.id.col4);
            view.setTag(holder);
        } else {
            holder =  (ViewHolder)view.getTag();
        }
        if(objects.size()> position) {
            HashMap<String, String> hashMap=objects.get(position);
            holder.Store_id.setText(hashMap.get("store_id"));
            holder.Store_name.setText(hashMap.get("store_name"));
            holder.city.setText(hashMap.get("location"));

            // isEmpty is called directly on the values, so a map missing either key throws
            // NullPointerException here. Both values must be non-empty to count as registered:
            // latitude "12.9" with an empty longitude still shows "Update".
            if ((!hashMap.get("latitude").isEmpty()) && (!hashMap.get("longitude").isEmpty())) {
                holder.status.setText("Registered");
                // Text and colour are set together in each branch so a recycled row never shows
                // one state's label in the other's colour.
                holder.status.setTextColor(ContextCompat.getColor(context,R.color.chatGreen));
            }else{
                holder.status.setText("Update");
                holder.status.setTextColor(ContextCompat.getColor(context,R.color.fab_color_1));
            }
            // Even positions use the glass colour and odd positions transparent.
            if (position % 2 == 0) {
                view.setBackgroundColor(ContextCompat.getColor(context,R.color.glass));
            } else {
                view.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent));
            }
        }
        return view;
    }
    public static class ViewHolder {
    TextView status;
    TextView Store_name;
    TextView Store_id;
    TextView city;
    TextView store_type;
    }
}
