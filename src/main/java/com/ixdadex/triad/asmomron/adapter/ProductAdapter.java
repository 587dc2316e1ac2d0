/*
 * Shows products, each a string map, as three-column rows of the item_product layout: col1 takes
 * "model", col2 "model_number" and col3 "mrp". getView inflates a row once and keeps its TextViews
 * in a ViewHolder set as the view's tag. On each call it rebinds them and alternates glass and
 * transparent backgrounds.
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

public class ProductAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private int resources;
    private ArrayList<HashMap<String, String>> objects;
    private int columnCount;
    private String tag = "";
    private Context context;

    /**
     * The list is kept by reference, so the owner must notify the adapter after changing it.
     */
    public ProductAdapter(Context context, ArrayList<HashMap<String, String>> mApps) {
        this.resources = R.layout.item_product;
        this.objects = mApps;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for positions past the end instead of throwing.
        if (objects.size() > i) {
            return objects.get(i);
        } else {
            return null;
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating against the parent without attaching applies the layout's own parameters
            // and leaves adding the row to the list.
            convertView = inflater.inflate(resources, parent, false);
            viewHolder = new ProductAdapter.ViewHolder();
            viewHolder.col1 = (TextView) convertView.findViewById(R.id.col1);
            viewHolder.col2 = (TextView) convertView.findViewById(R.id.col2);
            viewHolder.col3 = (TextView) convertView.findViewById(R.id.col3);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ProductAdapter.ViewHolder) convertView.getTag();
        }

        // The background is set inside this check, so it changes only when the position has data.
        // Even positions get glass and odd positions transparent.
        if (objects.size() > position) {
            HashMap<String, String> hashMap = objects.get(position);

            viewHolder.col1.setText(hashMap.get("model"));
            viewHolder.col2.setText(hashMap.get("model_number"));
            viewHolder.col3.setText(hashMap.get("mrp"));

            if (position % 2 == 0) {
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.glass));
            } else {
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            }

        }
        return convertView;
    }

    public static class ViewHolder {
        TextView col1;
        TextView col2;
        TextView col3;
    }
}
