/*
 * Lists RSOs, showing name, store count and the mtd figure, with the current search text
 * highlighted in blue inside the name. Tapping the name starts an ACTION_VIEW intent on a tel: URI
 * built from the row's mobile value. Tapping the image opens RsoPerformanceFragment with the row's
 * code and name. The highlight reads the static RSOListFragment.searchText each time a row is
 * bound, so highlights change only when the list rebinds.
 */
package com.ixdadex.triad.asmomron.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.fragment.RSOListFragment;
import com.ixdadex.triad.asmomron.fragment.RsoPerformanceFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class RsoListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<HashMap<String, String>> list = new ArrayList<>();
    private int resources =  R.layout.item_rso_list;
    public RsoListAdapter(ArrayList<HashMap<String, String>> list) {
        // Replaces the empty initial list with the caller's list, shared by reference rather than
        // copied.
        this.list = list;
        inflater =  (LayoutInflater)MainActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        if (list.size() > position) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View _view, ViewGroup parent) {
        View view = _view;
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(resources, parent, false);
            holder =  new ViewHolder();
            holder.col1 = (TextView)view.findViewById(R.id.c1);
            holder.col2 = (TextView)view.findViewById(R.id.c2);
            holder.col3 = (ImageView) view.findViewById(R.id.c3);
            holder.col33 = (TextView) view.findViewById(R.id.c33);

            view.setTag(holder);
        } else {
            holder =  (ViewHolder)view.getTag();
        }
        if(list.size()> position) {
            holder.col1.setText(list.get(position).get("rso_name"));
            holder.col2.setText(list.get(position).get("no_of_stores"));
            holder.col33.setText(list.get(position).get("mtd"));
            if (position % 2 == 0) {
                view.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.glass));
            } else {
                view.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.transparent));
            }
            holder.col1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener looks up list.get(position) at click time, so it dials whatever
                    // entry sits at that position when tapped.
                    MainActivity.context.startActivity( new Intent(Intent.ACTION_VIEW,Uri.parse("tel://"+list.get(position).get("mobile").trim())));
                }
            });
            holder.col3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RsoPerformanceFragment rsoPerformanceFragment = new RsoPerformanceFragment();
                    Bundle bundle=new Bundle();
                    // The performance screen is fed the code and name keys, not the rso_name key
                    // shown in the row.
                    bundle.putString("code",list.get(position).get("code"));
                    bundle.putString("name",list.get(position).get("name"));
                    rsoPerformanceFragment.setArguments(bundle);
                    ((MainActivity)MainActivity.context).replaceFragment(rsoPerformanceFragment,true,"RSOPerformance","RSOPerformance");

                }
            });

            // The name is lowercased but searchText is compared as stored, so a search containing
            // capitals never matches. Only the first occurrence is coloured. For example, name
            // "North Team" with search "team" gives start 6 and end 10, colouring "Team".
            if (RSOListFragment.searchText != null && !RSOListFragment.searchText.equals("") && list.get(position).get("rso_name").toLowerCase().contains(RSOListFragment.searchText)) {
                int start = list.get(position).get("rso_name").toLowerCase().indexOf(RSOListFragment.searchText);
                int end = start + RSOListFragment.searchText.length();
                Spannable spannable = Spannable.Factory.getInstance().newSpannable(list.get(position).get("rso_name"));
                spannable.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // BufferType.SPANNABLE keeps the colour span on the text. The else branch resets
                // plain text so a recycled row loses an old highlight.
                holder.col1.setText(spannable, TextView.BufferType.SPANNABLE);
            } else {
                holder.col1.setText(list.get(position).get("rso_name"));
            }
        }
        return view;
    }
    public static class ViewHolder {
        TextView col1;
        TextView col2;
        ImageView col3;
        TextView col33;
    }
}
