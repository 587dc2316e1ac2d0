/*
 * Shows inventory lines as two text columns, model and quantity, from a list of
 * IndentFormViewListModel items. A ViewHolder kept as the view's tag lets recycled rows skip view
 * lookups. Each bind blanks missing fields, starts an entry animation and alternates the row
 * background using the static MainActivity.context.
 */
package com.ixdadex.triad.asmomron.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.model.IndentFormViewListModel;

import java.util.ArrayList;

public class InventoryViewAdapter2 extends BaseAdapter {

    private Context context;
    /**
     * Holds the item bound most recently; each getView call replaces it.
     */
    private IndentFormViewListModel indentFormViewListModel;
    private ArrayList<IndentFormViewListModel> arrayList;

    public InventoryViewAdapter2(Context context, ArrayList<IndentFormViewListModel> arrayList) {
        this.arrayList = arrayList;
        this.context = context;

    }

    @Override
    public int getCount() {

        // A null list counts as empty, so the list shows no rows instead of throwing.
        if (this.arrayList == null || this.arrayList.size() <= 0) {
            return 0;
        } else {
            return this.arrayList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Positions outside the list throw from ArrayList.get, because there is no bounds check.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_inventory_view2, null);

            holder = new Holder();

            holder.pId = (TextView) convertView.findViewById(R.id.purchase_item_id);
            holder.pQty = (TextView) convertView.findViewById(R.id.purchase_item_qty);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Rows past the end keep their old text but still receive the animation and background
        // below.
        if (arrayList.size() > position) {
            indentFormViewListModel = (IndentFormViewListModel) getItem(position);

            // A null or empty model or quantity is shown as blank text.
            if (indentFormViewListModel.getModel() != null && !indentFormViewListModel.getModel().isEmpty()) {
                holder.pId.setText(indentFormViewListModel.getModel());
            } else {
                holder.pId.setText("");
            }

            if (indentFormViewListModel.getQty() != null && !indentFormViewListModel.getQty().isEmpty()) {
                holder.pQty.setText(indentFormViewListModel.getQty());
            } else {
                holder.pQty.setText("");
            }
        }

        // Runs on every bind, so recycled rows animate again; for positions from 0 upward,
        // up_from_bottom is the one chosen.
        convertView.startAnimation(AnimationUtils.loadAnimation(MainActivity.context, position > -1 ? R.anim.up_from_bottom : R.anim.down_from_top));
        // Background alternates glass for even positions and transparent for odd ones; position 5,
        // for example, is transparent.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.glass));
        } else {
            convertView.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.transparent));
        }
        return convertView;
    }

    class Holder {
        TextView pId;
        TextView pQty;
    }
}
