/*
 * Shows indent-form lines in a list, one row per IndentFormViewListModel, with model, quantity,
 * price remarks and value in four text views. Each row's ViewHolder is kept as the view's tag so
 * that recycled views skip the findViewById lookups. Every bind also starts an entry animation and
 * sets an alternating background using the static MainActivity.context.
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

public class IndentFormViewListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds whichever item was bound last; it is overwritten on every getView call.
     */
    private IndentFormViewListModel indentFormViewListModel;
    private ArrayList<IndentFormViewListModel> arrayList;

    public IndentFormViewListAdapter(Context context, ArrayList<IndentFormViewListModel> arrayList) {
        this.arrayList = arrayList;
        this.context = context;

    }

    @Override
    public int getCount() {

        // A null list counts as empty, so the list shows no rows instead of throwing.
        if(this.arrayList == null || this.arrayList.size() <= 0){
            return 0;
        } else {
            return this.arrayList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // No bounds check here, so an out-of-range position throws from ArrayList.get.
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
            // The row is inflated without a parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_indentform, null);

            holder = new Holder();

            holder.pId = (TextView) convertView.findViewById(R.id.purchase_item_id);
            holder.pQty = (TextView) convertView.findViewById(R.id.purchase_item_qty);
            holder.pPrice = (TextView) convertView.findViewById(R.id.purchase_item_price);
            holder.pValue = (TextView) convertView.findViewById(R.id.purchase_item_pricevalue);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Only rows inside the list get text; the animation and background below apply either way.
        if (arrayList.size() > position) {
            indentFormViewListModel = (IndentFormViewListModel) getItem(position);

            // A null or empty model, quantity or value shows as blank text.
            if (indentFormViewListModel.getModel() != null && !indentFormViewListModel.getModel().isEmpty()){
                holder.pId.setText(indentFormViewListModel.getModel());
            } else {
                holder.pId.setText("");
            }

            if (indentFormViewListModel.getQty() != null && !indentFormViewListModel.getQty().isEmpty()){
                holder.pQty.setText(indentFormViewListModel.getQty());
            } else {
                holder.pQty.setText("");
            }

            if (indentFormViewListModel.getPrice_remarks() != null && !indentFormViewListModel.getPrice_remarks().isEmpty()){
                holder.pPrice.setText(indentFormViewListModel.getPrice_remarks());
            } else {
                // Missing price remarks show as a dash rather than blank.
                holder.pPrice.setText("-");
            }

            if (indentFormViewListModel.getValue() != null && !indentFormViewListModel.getValue().isEmpty()){
                holder.pValue.setText(indentFormViewListModel.getValue());
            } else {
                holder.pValue.setText("");
            }
        }

        // The animation restarts on every bind, including scrolling back to a recycled row;
        // because list positions start at 0, the condition chooses up_from_bottom.
        convertView.startAnimation(AnimationUtils.loadAnimation(MainActivity.context, position > -1 ? R.anim.up_from_bottom : R.anim.down_from_top));
        // Even positions get the glass colour and odd ones are transparent; for example, position
        // 2 is glass.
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
        TextView pPrice;
        TextView pValue;
    }
}
