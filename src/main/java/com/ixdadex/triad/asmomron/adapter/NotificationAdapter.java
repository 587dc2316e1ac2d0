/*
 * Shows notifications, each a string map with "title", "message" and "date_time" keys, in a
 * RecyclerView. onCreateViewHolder builds the item ViewHolder over notification_item whatever the
 * view type. onBindViewHolder fills a 1-based counter, the title, the HTML-rendered message, the
 * raw timestamp, a digital watch face, and separate date and time labels parsed from the
 * timestamp. Each row compares its parsed date with the previous row's, so entries share one date
 * label only when they sit next to each other.
 */
package com.ixdadex.triad.asmomron.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import io.github.deweyreed.digitalwatchview.DigitalWatchView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Position 0 reports type 0 and every other position reports type 1; see getItemViewType.
     */
    private int TYPE_HEADER = 0;
    private int TYPE_ITEM = 1;
    private ArrayList<HashMap<String, String>> mDataset;
    int unread;


    public NotificationAdapter(ArrayList<HashMap<String, String>> myDataset, int unread) {
        mDataset = myDataset;
        this.unread = unread;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // create a new view
        View v;
        RecyclerView.ViewHolder vh = null;
        v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_item, parent, false);
        // The viewType argument is not consulted, so position 0 also gets this item holder rather
        // than a HeaderViewHolder.
        vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // This test passes for every holder from onCreateViewHolder, which builds only ViewHolder.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            if (mDataset.size() > position) {
                HashMap<String, String> hashMap = mDataset.get(position);
                // The counter is 1-based: position 0 shows 1.
                viewHolder.counter.setText((position + 1) + "");
                viewHolder.txtHeader.setText(hashMap.get("title"));
                // The listener does nothing, but setting one makes the title view clickable.
                viewHolder.txtHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                // The message is read as HTML, so tags in it render as formatting rather than
                // appearing as text.
                viewHolder.txtFooter.setText(Html.fromHtml(hashMap.get("message")));
                // Alpha is reset on every bind so that a recycled row is fully opaque.
                viewHolder.mView.setAlpha(1.0f);
                viewHolder.tv_set_date.setText(hashMap.get("date_time"));

                String date = UtilityMethods.parseDateTimeTodMMMyyyy(hashMap.get("date_time")); // for txt
                String time = UtilityMethods.parseDateTimeTohmmaWithHH(hashMap.get("date_time"));
                // Uses the same call as time; getAMPMFromTime then extracts the marker from that
                // string.
                String AM_PM = UtilityMethods.parseDateTimeTohmmaWithHH(hashMap.get("date_time")); //for am pm
                // If getting the hour or minute throws ParseException, the stack trace is printed
                // and the watch face and AM/PM label keep their previous values.
                try {
                    // date and time
                    viewHolder.digitalWatchView.setHours(Integer.parseInt(UtilityMethods.getHourFromTime(time)));
                    viewHolder.digitalWatchView.setMinutes(Integer.parseInt(UtilityMethods.getMinuteFromTime(time)));
                    viewHolder.AM_PM.setText(UtilityMethods.getAMPMFromTime(AM_PM));

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // the date label is shown only when it differs from the previous item's, and
                // always on the first row
                if (position > 0 && date.equals(UtilityMethods.parseDateTimeTodMMMyyyy(mDataset.get(position - 1).get("date_time")))) {
                    // Visibility is set on both branches because a recycled view may carry the
                    // other state. For three rows on dates A, A and B, rows 0 and 2 show the label
                    // and row 1 hides it.
                    viewHolder.date_tv.setVisibility(View.GONE);
                } else {
                    viewHolder.date_tv.setVisibility(View.VISIBLE);
                    viewHolder.date_tv.setText(date);

                }
                viewHolder.time_tv.setText(time);
            }
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The row's root view, kept so that binding can reset its alpha.
         */
        public final View mView;
        public TextView counter;
        public TextView txtHeader;
        public TextView txtFooter;
        public TextView tv_set_date;
        public TextView time_tv;
        public TextView date_tv;
        public DigitalWatchView digitalWatchView;
        RelativeLayout one;
        RelativeLayout two;
        public TextView AM_PM;

        public ViewHolder(View v) {
            super(v);
            mView = v;
            counter = (TextView) mView.findViewById(R.id.number);
            txtHeader = (TextView) mView.findViewById(R.id.firstLine);
            txtFooter = (TextView) v.findViewById(R.id.secondLine);
            tv_set_date = v.findViewById(R.id.tv_set_date);
            date_tv = mView.findViewById(R.id.date_tv);
            time_tv = mView.findViewById(R.id.time_tv);
            one = (RelativeLayout) mView.findViewById(R.id.one);
            two = (RelativeLayout) mView.findViewById(R.id.two);
            AM_PM = (TextView) v.findViewById(R.id.AM_PM);
            digitalWatchView = v.findViewById(R.id.digitalWatchView);

        }
    }

    /**
     * Holds the title view of a header row. Only txtHeader is looked up, so txtFooter stays null.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView txtHeader;
        public TextView txtFooter;
        public final View mView;

        public HeaderViewHolder(View v) {
            super(v);
            mView = v;
            txtHeader = (TextView) v.findViewById(R.id.firstLine);
        }
    }
}
