/*
 * Binds ticket rows held as string maps to a RecyclerView: each row shows a shortened ticket_id,
 * the date reduced to day, month and year, the ticket_related subject and a status colored by its
 * value. onCreateViewHolder inflates the row, and its ViewHolder looks up the four TextViews once;
 * onBindViewHolder then fills them for each position. It sets ticket_id, date and subject to empty
 * text when their key is missing or empty, so a reused holder does not keep another ticket's
 * values in those fields.
 */
package com.ixdadex.triad.asmomron.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewTicketRecyclerAdapter extends RecyclerView.Adapter<ViewTicketRecyclerAdapter.ViewHolder> {

    private Context context;
    private ArrayList<HashMap<String, String>> arrayList;
    private int lastPosition=-1;

    public ViewTicketRecyclerAdapter(Context context, ArrayList<HashMap<String, String>> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params while leaving the attaching to the RecyclerView itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_ticket_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        if (arrayList.size() > position)
        {
            if (arrayList.get(position).get("ticket_id") != null && !arrayList.get(position).get("ticket_id").isEmpty())
            {

                // Shows the first five and last four characters around an ellipsis, so
                // ABCDE1234XYZ becomes ABCDE...4XYZ; ids shorter than five characters make
                // substring throw, and ids of five to eight characters repeat letters, so ABCDEFG
                // becomes ABCDE...DEFG.
                String start = arrayList.get(position).get("ticket_id").substring(0,5);
                String end = arrayList.get(position).get("ticket_id").substring(arrayList.get(position).get("ticket_id").length()-4);

                holder.ticket_Id.setText(start + "..." + end);
            }
            else
            {
                holder.ticket_Id.setText("");
            }


            if (arrayList.get(position).get("date") != null && !arrayList.get(position).get("date").isEmpty())
            {
                // Expects yyyy-MM-dd HH:mm:ss and shows day, short month and two-digit year,
                // dropping the time of day.
                String date = UtilityMethods.formateDateFromstring("yyyy-MM-dd HH:mm:ss", "dd MMM, yy", arrayList.get(position).get("date"));
                holder.date.setText(date);
            }
            else
            {
                holder.date.setText("");
            }

            if (arrayList.get(position).get("ticket_related") != null && !arrayList.get(position).get("ticket_related").isEmpty())
            {

                holder.subject.setText(arrayList.get(position).get("ticket_related"));
            }
            else
            {
                holder.subject.setText("");
            }

            // Status text and color are set only when status is present, and the color only for
            // Open, Closed and Pending, compared ignoring case; any other value keeps the color
            // the TextView already has.
            if (arrayList.get(position).get("status") != null && !arrayList.get(position).get("status").isEmpty())
            {

                holder.status.setText(arrayList.get(position).get("status"));

                if (arrayList.get(position).get("status").equalsIgnoreCase("Open"))
                {
                    // Both branches resolve the same color resource; the API-level check only
                    // chooses between ContextCompat and the older Resources lookup.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        holder.status.setTextColor(ContextCompat.getColor(context, R.color.red));
                    }
                    else {
                        holder.status.setTextColor(context.getResources().getColor(R.color.red));
                    }
                }
                else if (arrayList.get(position).get("status").equalsIgnoreCase("Closed"))
                {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        holder.status.setTextColor(ContextCompat.getColor(context, R.color.black));
                    }
                    else {
                        holder.status.setTextColor(context.getResources().getColor(R.color.black));
                    }
                }
                else if (arrayList.get(position).get("status").equalsIgnoreCase("Pending"))
                {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        holder.status.setTextColor(ContextCompat.getColor(context, R.color.tab_active));
                    }
                    else {
                        holder.status.setTextColor(context.getResources().getColor(R.color.tab_active));
                    }
                }


                // Even positions get the glass background and odd ones transparent, giving
                // alternating rows; this striping runs only for rows that have a status.
                if(position%2==0){
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.glass));
                }
                else {
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

                }
            }

        }
        else
        {
            holder.status.setText("");
        }

    }

    @Override
    public int getItemCount() {

        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /*This class is used to
         * hold View(ViewTicket)*/

        TextView ticket_Id;
        TextView date;
        TextView subject;
        TextView status;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // Looked up once when the holder is created, so each bind only sets text and colors.
            ticket_Id = (TextView) itemView.findViewById(R.id.view_ticket_textView_ticket_id);
            date = (TextView) itemView.findViewById(R.id.view_ticket_textView_date);
            subject = (TextView) itemView.findViewById(R.id.view_ticket_textView_subject);
            status = (TextView) itemView.findViewById(R.id.view_ticket_textView_status);
        }
    }
}
