package com.ixdadex.triad.asmomron.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdadex.triad.asmomron.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * RecyclerView adapter for the S-class stores of the month, built from maps with "name" and
 * "total_val". Each row shows the store name and its order value.
 */
public class DashboardSclassTrackerAdapter extends RecyclerView.Adapter<DashboardSclassTrackerAdapter.ViewHolder> {
    private ArrayList<HashMap<String, String>> mDataset;

    public DashboardSclassTrackerAdapter(ArrayList<HashMap<String, String>> myDataset) {
        mDataset = myDataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dashboard_sclass_tracker_item, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HashMap<String, String> hashMap = mDataset.get(position);
        holder.tv_name.setText(hashMap.get("name"));
        holder.tv_total_val.setText(hashMap.get("total_val"));
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public TextView tv_total_val;

        public ViewHolder(View v) {
            super(v);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_total_val = (TextView) v.findViewById(R.id.tv_total_val);
        }
    }
}
