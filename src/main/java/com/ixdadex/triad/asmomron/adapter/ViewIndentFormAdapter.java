/*
 * Feeds indent form entries to a ListView, one row each, showing the entry's reformatted date and
 * a fixed "View" label. getView reuses recycled rows through a Holder kept in the view's tag,
 * stripes rows by position and animates each bound row. The animation's direction comes from
 * lastPosition, which every bind reads and then overwrites.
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
import com.ixdadex.triad.asmomron.model.IndentFormListModel;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.util.ArrayList;

public class ViewIndentFormAdapter extends BaseAdapter {

    private ArrayList<IndentFormListModel> arrayList;
    private Context context;
    /**
     * Position of the most recently bound row; -1 lets the first bind, at position 0, count as
     * moving forward.
     */
    private int lastPosition=-1;
    private IndentFormListModel viewIndentFormModel;

    public ViewIndentFormAdapter(Context context, ArrayList<IndentFormListModel> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public int getViewTypeCount() {
        return 2; //Number of views within list
    }

    @Override
    public int getItemViewType(int position) {
        //Positions inside the list use the item layout
        if(position < this.arrayList.size()) {
            return 0;
        }

        //Positions past the list use the other view type
        return 1;
    }

    @Override
    public int getCount() {

        if (arrayList!=null && arrayList.size()>0)
        {
            return arrayList.size();
        }
        else
        {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_view_indent, null);
            holder = new Holder();
            holder.requestDate = (TextView) convertView.findViewById(R.id.view_ticket_textView_ticket_id);
            holder.transactionID = (TextView) convertView.findViewById(R.id.view_ticket_textView_date);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (this.arrayList.size() > position)
        {


            viewIndentFormModel = (IndentFormListModel) getItem(position);

            // Parses date_time as yyyy-MM-dd HH:mm:ss and shows it as 12-hour time with AM/PM,
            // then day, short month and two-digit year; a time of 14:05:00 shows as 02:05 PM.
            holder.requestDate.setText(UtilityMethods.formateDateFromstring("yyyy-MM-dd HH:mm:ss", "hh:mm a, dd MMM, yy", viewIndentFormModel.getDate_time().toString()));
            holder.transactionID.setText("View");


            // Both branches set a color because a recycled view keeps the background of the row it
            // showed last; even positions get glass, odd ones transparent.
            if(position%2==0){
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.glass));
            }
            else {
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

            }



            // Rows bound at a higher position than the last one slide up from the bottom, others
            // down from the top: going from row 4 to 5 plays up_from_bottom, and from 5 back to 3
            // plays down_from_top.
            Animation animation = AnimationUtils.loadAnimation(MainActivity.context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);


            convertView.startAnimation(animation);
            lastPosition = position;
        }

        return convertView;
    }

    class Holder {
        TextView requestDate;
        TextView transactionID;
    }


}
