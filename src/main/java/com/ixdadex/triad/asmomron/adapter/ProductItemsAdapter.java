/*
 * Lists product entries, each a string map, as single-line rows showing a model name. It uses a
 * caller-given layout, or item_product_item by default. getView inflates a row once and keeps its
 * TextView in a ViewHolder tag. It takes the text from "model_number", or from "model" when the
 * number is "flagger". Both constructors take the callback from the context rather than from the
 * listener argument.
 */
package com.ixdadex.triad.asmomron.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.interfaces.AddFragmentCallBack;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductItemsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private int resources;
    /**
     * This empty list is replaced by mApps in both constructors.
     */
    private ArrayList<HashMap<String, String>> objects = new ArrayList<>();
    private AddFragmentCallBack listener;
    private String tag = "";

    public ProductItemsAdapter(Context context, ArrayList<HashMap<String, String>> mApps, int resources, AddFragmentCallBack listener) {
        // A non-null listener only switches the callback on. The field receives the context cast
        // to AddFragmentCallBack, so the context must implement that interface or the cast throws
        // ClassCastException.
        if (listener != null) {
            this.listener = (AddFragmentCallBack) context;
        }
        // A resources value of 0 selects item_product_item.
        if (resources != 0) {
            this.resources = resources;
        } else {
            this.resources = R.layout.item_product_item;
        }
        this.objects = mApps;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Same as the other constructor, but also stores tag.
     */
    public ProductItemsAdapter(Context context, ArrayList<HashMap<String, String>> mApps, int resources, AddFragmentCallBack listener, String tag) {
        if (listener != null) {
            this.listener = (AddFragmentCallBack) context;
        }
        this.tag = tag;
        if (resources != 0) {
            this.resources = resources;
        } else {
            this.resources = R.layout.item_product_item;
        }
        this.objects = mApps;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int i) {
        // No range check: an index past the end throws IndexOutOfBoundsException.
        return objects.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(resources, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.modelName = (TextView) convertView.findViewById(R.id.model_name);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        listeners(position);
        // getItem returns the stored map itself, so this cast succeeds for the list's own entries.
        HashMap<String, String> hashMap = (HashMap<String, String>) getItem(position);

        // "flagger" entries show the model instead of the model number
        if (!hashMap.get("model_number").equalsIgnoreCase("flagger")) {
            viewHolder.modelName.setText(hashMap.get("model_number"));
        } else {
            viewHolder.modelName.setText(hashMap.get("model"));
        }

        return convertView;
    }

    private void listeners(int pos) {
    }

    public static class ViewHolder {
        public TextView modelName;
    }
}
