/*
 * Binds a list of string maps to rows of up to five text columns for an AdapterView: each row's
 * map supplies "key1" to "key5", and columnCount decides how many of them are shown. getView
 * inflates a row once, keeps its TextViews in a ViewHolder stored as the view's tag, and rebinds
 * them when the row is recycled. Every bind also plays a slide animation, chosen by comparing the
 * position with the last one bound. It then paints even rows glass and odd rows transparent,
 * reading resources through the static MainActivity.context.
 */
package com.ixdadex.triad.asmomron.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.interfaces.AdapterCommand;

import java.util.ArrayList;
import java.util.HashMap;

public class MasterAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private int resources;
    private ArrayList<HashMap<String, String>> objects;
    private AdapterCommand listener;
    /**
     * Position of the most recently bound row. Starting at -1 makes the first bind, at position 0,
     * count as moving down the list.
     */
    private int lastPosition = -1;
    /**
     * Read both at inflate time and at bind time. Above 2 it switches on col3, above 3 col4, and
     * above 4 col5; any value up to 2 fills only col1 and col2.
     */
    private int columnCount;
    private String tag = "";

    /**
     * A resources value of 0 selects the default master_tile layout. The list is held by
     * reference, so the owner must notify the adapter after changing it.
     */
    public MasterAdapter(Context context, ArrayList<HashMap<String, String>> mApps, int resources, AdapterCommand listener, int columnCount) {
        this.listener = listener;
        this.columnCount = columnCount;
        if (resources != 0) {
            this.resources = resources;
        } else {
            this.resources = R.layout.master_tile;
        }
        this.objects = mApps;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Same as the other constructor, but also stores tag, which otherwise stays empty.
     */
    public MasterAdapter(Context context, ArrayList<HashMap<String, String>> mApps, int resources, AdapterCommand listener, int columnCount, String tag) {
        this.listener = listener;
        this.columnCount = columnCount;
        this.tag = tag;
        if (resources != 0) {
            this.resources = resources;
        } else {
            this.resources = R.layout.master_tile;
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
        // Positions past the end yield null instead of throwing.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(resources, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.col1 = (TextView) convertView.findViewById(R.id.col1);
            viewHolder.col2 = (TextView) convertView.findViewById(R.id.col2);

            // The extra columns are looked up and made visible only when in use. With columnCount
            // 3, col3 is shown and col4 and col5 stay null in the holder.
            if (columnCount > 2) {
                viewHolder.col3 = (TextView) convertView.findViewById(R.id.col3);
                viewHolder.col3.setVisibility(View.VISIBLE);
            }

            if (columnCount > 3) {
                viewHolder.col4 = (TextView) convertView.findViewById(R.id.col4);
                viewHolder.col4.setVisibility(View.VISIBLE);
            }

            if (columnCount > 4) {
                viewHolder.col5 = (TextView) convertView.findViewById(R.id.col5);
                viewHolder.col5.setVisibility(View.VISIBLE);
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Because columnCount is fixed for the adapter's lifetime, a recycled holder always has
        // exactly the columns this bind writes to.
        if (objects.size() > position) {
            HashMap<String, String> hashMap = objects.get(position);
            viewHolder.col1.setText(hashMap.get("key1"));
            viewHolder.col2.setText(hashMap.get("key2"));

            if (columnCount > 2) {
                viewHolder.col3.setText(hashMap.get("key3"));
            }
            if (columnCount > 3) {
                viewHolder.col4.setText(hashMap.get("key4"));
            }
            if (columnCount > 4) {
                viewHolder.col5.setText(hashMap.get("key5"));
            }
        }

        // Moving down the list (position above lastPosition) slides the row up from the bottom,
        // and moving back slides it down from the top. For example, after row 10 is bound, binding
        // row 4 uses down_from_top.
        Animation animation = AnimationUtils.loadAnimation(MainActivity.context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        convertView.startAnimation(animation);
        lastPosition = position;

        // The background is set on every bind, not only at inflate, because a recycled view may
        // come from a row of the other parity.
        if( position % 2 == 0 ) {
            convertView.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.glass));
        }
        else{
            convertView.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.transparent));
        }
        return convertView;
    }

    /**
     * Caches the column views so that findViewById runs only when a row is first inflated.
     */
    public static class ViewHolder {
        public TextView col1;
        public TextView col2;
        public TextView col3;
        public TextView col4;
        public TextView col5;
    }
}
