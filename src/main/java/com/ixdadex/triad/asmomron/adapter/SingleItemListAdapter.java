/*
 * Binds store maps into item_dashboard rows that show the store id, shop name, store
 * classification and locality, striping even and odd rows with different backgrounds. The context
 * passed in supplies both the inflater and the colours, so no static activity context is needed.
 */
package com.ixdadex.triad.asmomron.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixdadex.triad.asmomron.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SingleItemListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<HashMap<String, String>> store_list = new ArrayList<>();
    private int columnCount;
    private int resources =  R.layout.item_dashboard;
    private String tag="";
    private Context context;
    public SingleItemListAdapter(Context context, ArrayList<HashMap<String, String>> store_list) {
        // Kept by reference, so changes to the caller's list show after notifyDataSetChanged.
        this.store_list = store_list;
        inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context=context;
    }

    @Override
    public int getCount() {
        return store_list.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        if (store_list.size() > position) {
            return store_list.get(position);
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
        // The holder stores the five views in the row's tag so that recycled rows skip the
        // lookups.
        if (view == null) {
            view = inflater.inflate(resources, parent, false);
            holder =  new ViewHolder();
            holder.Store = (TextView)view.findViewById(R.id.c1);
            holder.classification = (TextView) view.findViewById(R.id.c2);
            holder.locality = (TextView) view.findViewById(R.id.c3);
            holder.code = (TextView)view.findViewById(R.id.c0);
            holder.code_ll= (LinearLayout)view.findViewById(R.id.l0);
            view.setTag(holder);
        } else {
            holder =  (ViewHolder)view.getTag();
        }
        if(store_list.size()> position) {
            // The id strip is made visible on every bind, so a row recycled from anywhere always
            // shows the id.
            holder.code_ll.setVisibility(View.VISIBLE);
            holder.code.setText(store_list.get(position).get("id"));
            holder.Store.setText(store_list.get(position).get("shop_name"));
            holder.classification.setText(store_list.get(position).get("store_classification"));
            holder.locality.setText(store_list.get(position).get("locality"));

            // Both colours are set explicitly because recycled rows keep their last background.
            if (position % 2 == 0) {
                view.setBackgroundColor(ContextCompat.getColor(context,R.color.glass));
            } else {
                view.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent));
            }
        }
        return view;
    }
    public static class ViewHolder {
    TextView code;
    TextView Store;
    TextView classification;
    TextView locality;
    LinearLayout code_ll;
    }
}
