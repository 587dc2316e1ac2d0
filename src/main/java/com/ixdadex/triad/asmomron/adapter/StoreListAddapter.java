/*
 * Binds store maps into item_dashboard rows showing shop name, beat group and locality, with
 * alternating backgrounds. It shares its layout with SingleItemListAdapter but fills only three
 * cells and puts beat_group where that adapter shows classification. The id strip is left as the
 * layout defines it.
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

public class StoreListAddapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<HashMap<String, String>> store_list = new ArrayList<>();
    private int columnCount;
    private int resources =  R.layout.item_dashboard;
    private String tag="";
    private Context context;
    public StoreListAddapter(Context context, ArrayList<HashMap<String, String>> store_list) {
        this.store_list = store_list;
        // The given context supplies both the inflater and the colour lookups.
        inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context=context;
    }

    @Override
    public int getCount() {
        return store_list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null past the end, so callers must check before casting.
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
        // Views are looked up once per inflated row and cached in its tag.
        if (view == null) {
            view = inflater.inflate(resources, parent, false);
            holder =  new ViewHolder();
            holder.Store = (TextView)view.findViewById(R.id.c1);
            holder.classification = (TextView) view.findViewById(R.id.c2);
            holder.locality = (TextView) view.findViewById(R.id.c3);
            view.setTag(holder);
        } else {
            holder =  (ViewHolder)view.getTag();
        }
        if(store_list.size()> position) {
            holder.Store.setText(store_list.get(position).get("shop_name"));
            holder.classification.setText(store_list.get(position).get("beat_group"));
            holder.locality.setText(store_list.get(position).get("locality"));

            // Even rows get the glass colour and odd rows transparent, reset on each bind for
            // recycled views.
            if (position % 2 == 0) {
                view.setBackgroundColor(ContextCompat.getColor(context,R.color.glass));
            } else {
                view.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent));
            }
        }
        return view;
    }
    public static class ViewHolder {
    TextView Store;
    TextView classification;
    TextView locality;
    }
}
