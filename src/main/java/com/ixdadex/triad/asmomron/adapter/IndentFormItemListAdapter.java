/*
 * Backs a device-type spinner from a list of ProductTypeListModel.Device objects. Each call builds
 * a fresh black TextView 45 pixels high rather than reusing convertView. The closed spinner shows
 * the placeholder "Select device type" at position 0 and the device's internal name elsewhere,
 * while the drop-down list shows internal names at every position, including 0.
 */
package com.ixdadex.triad.asmomron.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixdadex.triad.asmomron.model.ProductTypeListModel;

import java.util.List;

public class IndentFormItemListAdapter extends ArrayAdapter<ProductTypeListModel.Device> {


    private Context context;
    private ProductTypeListModel.Device[] values;
    private List<ProductTypeListModel.Device> val;

    public IndentFormItemListAdapter(Context context, int TextViewResourceId, List<ProductTypeListModel.Device> val) {
        super(context, TextViewResourceId, val);
        this.context = context;
        this.val = val;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the spinner shows no rows instead of throwing.
        if(this.val == null || this.val.size() <= 0){
            return 0;
        } else {
            return this.val.size();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView label = new TextView(context);
        label.setTextColor(Color.BLACK);
        label.setHeight(45);
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setPadding(5, 5, 0, 5);

        // Default selected Spinner item
        if (position == 0){
            // Only the closed view swaps in the placeholder; getDropDownView still shows the name
            // of the item at index 0.
            label.setText("Select device type");
        } else {
            label.setText(val.get(position).getInternal_name());
        }

        return label;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        TextView label = new TextView(context);
        label.setTextColor(Color.BLACK);
        label.setHeight(45);
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setPadding(5, 5, 0, 5);

        label.setText(val.get(position).getInternal_name());

        return label;
    }
}
