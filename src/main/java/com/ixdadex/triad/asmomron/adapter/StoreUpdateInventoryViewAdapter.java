/*
 * Lists IndentFormListModel requests, showing a reformatted request date, a shortened transaction
 * id, the PO value and the status. Rows alternate backgrounds and play an entry animation.
 * lastPosition records the last bound row, so the animation runs upward while scrolling down and
 * downward while scrolling back.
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

public class StoreUpdateInventoryViewAdapter extends BaseAdapter {
    private ArrayList<IndentFormListModel> arrayList;
    private IndentFormListModel viewIndentFormModel;
    private Context context;
    /**
     * Starts at -1 so the first bound row, at position 0, counts as moving down.
     */
    private int lastPosition=-1;

    public StoreUpdateInventoryViewAdapter(Context context, ArrayList<IndentFormListModel> list) {
        this.arrayList=list;
        this.context=context;

    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the ListView asks for no rows.
        if (arrayList == null || arrayList.size() <= 0) {
            return 0;
        } else {
            return arrayList.size();
        }

    }

    @Override
    public int getItemViewType(int position) {

        // Positions inside the list report type 0 and any others type 1, matching the two types
        // declared below so the ListView keeps separate recycle pools.
        if (position < arrayList.size()) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public Object getItem(int position) {

        // Unlike the row binding, this has no bounds check, so an out-of-range position throws.
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        if (convertView == null) {
            // Inflating with a null parent means the item layout's root layout_ attributes are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_store_update_inventory_view,null);
            holder = new Holder();
            holder.requestDate=(TextView) convertView.findViewById(R.id.view_ticket_textView_ticket_id);
            holder.transactionID=(TextView) convertView.findViewById(R.id.view_ticket_textView_date);
            holder.productValue=(TextView) convertView.findViewById(R.id.view_ticket_textView_subject);
            holder.status=(TextView) convertView.findViewById(R.id.view_ticket_textView_status);
            convertView.setTag(holder);
        }
        else
        {
            holder = (Holder) convertView.getTag();
        }
        if(arrayList.size()>position) {

            // The shared field is overwritten on every bind and holds only the most recently bound
            // item.
            viewIndentFormModel=(IndentFormListModel) getItem(position);
            // Reformats the request date from the yyyy-MM-dd pattern to the dd MMM, yy pattern
            // before display.
            holder.requestDate.setText( UtilityMethods.formateDateFromstring("yyyy-MM-dd", "dd MMM, yy",viewIndentFormModel.getRq_date().toString()));
            // Keeps the first 5 and last 4 characters, so "ABCDEFGHIJKL" becomes "ABCDE...IJKL".
            // An id shorter than 5 characters throws here, and ids of 5 to 8 characters repeat
            // overlapping letters, so "ABCDEF" becomes "ABCDE...CDEF".
            String shortTransactionId=viewIndentFormModel.getOrder_logging_tran_id().substring(0,5)+"..."+ viewIndentFormModel.getOrder_logging_tran_id().substring(viewIndentFormModel.getOrder_logging_tran_id().length()-4);
            holder.transactionID.setText(shortTransactionId);
            holder.productValue.setText(viewIndentFormModel.getPo_value());
            holder.status.setText(viewIndentFormModel.getStatus());
            if (position % 2 == 0) {
                convertView.setBackgroundColor(ContextCompat.getColor(context,R.color.glass));
            } else {
                convertView.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent));
            }
            // Binding a row beyond the previous one plays up_from_bottom, and going back plays
            // down_from_top. lastPosition is updated only after the comparison, so each bind is
            // compared with the one before it.
            Animation animation = AnimationUtils.loadAnimation(MainActivity.context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            convertView.startAnimation(animation);
            lastPosition = position;
        }

        return convertView;
    }
    class Holder{
        TextView requestDate;
        TextView transactionID;
        TextView productValue;
        TextView status;
        TextView productNo;

    }

}
