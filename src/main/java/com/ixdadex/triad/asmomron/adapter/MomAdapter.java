/*
 * Lists entries held as string maps with "date", "mom", "role" and "name" keys, in rows of the
 * mom_in_item layout. getView inflates a row once and caches its four TextViews in a ViewHolder.
 * It then fills a 1-based row number, the reformatted date, the "mom" text, and an updater line
 * that is blank for the asm role. Rows alternate between glass and transparent backgrounds, with
 * colours read through the static MainActivity.context.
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
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.model.PJPmodel;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.util.ArrayList;
import java.util.HashMap;

public class MomAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private int resources;
    private Context context;

    private ArrayList<HashMap<String, String>> objects;
    private PJPmodel.Beat_mom beatMom;

    public MomAdapter(Context context, ArrayList<HashMap<String, String>> mApps) {
        this.resources = R.layout.mom_in_item;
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
        // Always returns null, so callers cannot fetch a row's map through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MomAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null parent leaves the layout root's own layout parameters
            // unapplied.
            convertView = LayoutInflater.from(context).inflate(R.layout.mom_in_item, null);
            viewHolder = new MomAdapter.ViewHolder();
            viewHolder.date = (TextView) convertView.findViewById(R.id.tv_set_date);
            viewHolder.number = (TextView) convertView.findViewById(R.id.number);
            viewHolder.mom = (TextView) convertView.findViewById(R.id.mom);
            viewHolder.role = (TextView) convertView.findViewById(R.id.role);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (MomAdapter.ViewHolder) convertView.getTag();
        }

        if (objects.size() > position) {
            String date = objects.get(position).get("date");
            // The stored "yyyy-MM-dd HH:mm:ss" text is shown as "dd MMM, yyyy". If the conversion
            // throws, the stack trace is printed and the date view keeps the text it had, which on
            // a recycled row is the previous entry's date.
            try {
                date = UtilityMethods.formateDateFromstring("yyyy-MM-dd HH:mm:ss", "dd MMM, yyyy", date);
                viewHolder.date.setText(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Numbering is 1-based: position 0 shows 1.
            viewHolder.number.setText(position+1+"");
            viewHolder.mom.setText(objects.get(position).get("mom"));
            // Entries whose role is asm, in any letter case, show no updater line. Any other role
            // puts the entry's name inside the "updated by RSO(...)" text.
            if(objects.get(position).get("role").equalsIgnoreCase("asm")){
                viewHolder.role.setText("");
            }else{
                viewHolder.role.setText("updated by RSO(" +  objects.get(position).get("name") + ")");
            }
        }

        if( position % 2 == 0 ) {
            convertView.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.glass));
        }
        else{
            convertView.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.transparent));
        }
        return convertView;
    }

    class ViewHolder {
        TextView date;
        TextView mom;
        TextView number;
        TextView role;
    }
}
