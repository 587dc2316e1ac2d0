/*
 * Adapts a list of ProductTypeListModel.Device entries for a spinner, showing each device's item
 * description in the spinner_tile layout. getView draws the closed spinner and getDropDownView
 * draws the open list. Both cache the title view in a Holder set as the row's tag. Only the
 * dropdown rows set a text colour, dimming accessory entries. The context must be an Activity,
 * because both methods cast it to get a layout inflater.
 */
package com.ixdadex.triad.asmomron.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.model.ProductTypeListModel;

import java.util.ArrayList;

public class ModelListSpinnerAdapter extends ArrayAdapter<ProductTypeListModel.Device> {

    private Context context;
    private ArrayList<ProductTypeListModel.Device> devices = null;

    public ModelListSpinnerAdapter(Context context, int resid, ArrayList<ProductTypeListModel.Device> list) {
        super(context, resid, list);
        this.context = context;
        this.devices = list;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero items.
        if (devices != null && devices.size() > 0) {
            return devices.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View row = inflater.inflate(R.layout.spinner_tile, parent, false);
            holder = new Holder();
            holder.txtTitle = (TextView) row.findViewById(R.id.myTxt);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (Holder) convertView.getTag();
        }

        // No text colour is set here, unlike getDropDownView, so the closed spinner keeps whatever
        // colour the layout gives.
        holder.txtTitle.setText(devices.get(position).getItem_description());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // This fresh Holder is used only when a row is inflated; a recycled row replaces it with
        // the one in its tag.
        Holder holder = new Holder();
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View row = inflater.inflate(R.layout.spinner_tile, parent, false);
            holder.txtTitle = (TextView) row.findViewById(R.id.myTxt);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (Holder) convertView.getTag();
        }

        // accessories are shown in a dimmed colour
        if (devices.get(position).getType() != null && devices.get(position).getType().equals("acc")) {
            holder.txtTitle.setTextColor(ContextCompat.getColor(context, R.color.grayDark));
        } else {
            // The colour is set on both branches so that a recycled row that showed an accessory
            // returns to black. A null type also counts as not an accessory.
            holder.txtTitle.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
        holder.txtTitle.setText(devices.get(position).getItem_description());

        return convertView;
    }

    static class Holder {
        TextView txtTitle;
    }


}
