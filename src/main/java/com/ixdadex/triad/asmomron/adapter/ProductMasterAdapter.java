/*
 * Lists products, each a string map, in rows of list_item_product_list showing "id", "description"
 * and "mrp". getView inflates a row once, keeps its three TextViews in a ViewHolder set as the
 * tag, and rebinds them on each call. The layout inflater is obtained from the stored context each
 * time a row is inflated.
 */
package com.ixdadex.triad.asmomron.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdadex.triad.asmomron.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductMasterAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<HashMap<String, String>> arrayList;

    public ProductMasterAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        this.arrayList = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero items, so the list shows nothing instead of failing.
        if (arrayList != null && arrayList.size() > 0) {
            return arrayList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        // No range check: an index past the end throws IndexOutOfBoundsException.
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null parent leaves the layout root's own layout parameters
            // unapplied.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_product_list, null);
            viewHolder = new ViewHolder();
            viewHolder.productId = (TextView) convertView.findViewById(R.id.product_id_tv);
            viewHolder.productDescription = (TextView) convertView.findViewById(R.id.product_description_tv);
            viewHolder.productPrice = (TextView) convertView.findViewById(R.id.product_price_tv);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Skips binding for a position past the current list size, leaving the row's text
        // unchanged.
        if (arrayList.size() > position) {
            viewHolder.productId.setText(arrayList.get(position).get("id"));
            viewHolder.productDescription.setText(arrayList.get(position).get("description"));
            viewHolder.productPrice.setText(arrayList.get(position).get("mrp"));

        }
        return convertView;
    }

    class ViewHolder {
        TextView productId;
        TextView productDescription;
        TextView productPrice;
    }
}
