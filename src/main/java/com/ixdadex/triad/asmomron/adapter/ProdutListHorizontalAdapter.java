package com.ixdadex.triad.asmomron.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.model.Header;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * RecyclerView adapter with a header at position 0, followed by one row per product map. The
 * product at index i appears at adapter position i + 1.
 */
public class ProdutListHorizontalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;  // Declaring Variable to Understand which View is being worked on
    // IF the view under inflation and population is header or Item
    private static final int TYPE_ITEM = 1;
    int img_index = 3;

    ArrayList<String> objectList;
    ArrayList<HashMap<String, String>> productList;

    ArrayList<String> mProductListForAdapter;
    Header header;
    Context mctx;

    public ProdutListHorizontalAdapter(Context mctx, ArrayList<String> objectList) {
        this.mctx = mctx;
        this.objectList = objectList;
        this.header = new Header();
        this.productList = new ArrayList<>();
    }

    /**
     * Sets the header and productList that getItemCount() and binding read; the constructor above
     * gives an empty header and no product rows.
     */
    public ProdutListHorizontalAdapter(Header header, ArrayList<HashMap<String, String>> productList) {
        this.header = header;
        this.productList = productList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { // Creating a New View when View Holder is created
        // This Basically decides which view to inflate based on whether it header or Item
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.custom_recycler_header, parent, false);
            VHHeader vhHeader = new VHHeader(v);
            return vhHeader;

        } else if (viewType == TYPE_ITEM) {
            View v1 = LayoutInflater.from(parent.getContext()).

                    inflate(R.layout.item_recycler_sales_top_list, parent, false);

            VHItem vhItem = new VHItem(v1);

            return vhItem;

        }

        // Reached only for a viewType other than 0 or 1. getItemViewType never returns such a
        // value.
        throw new RuntimeException("there is no type that matches the type " +
                viewType + " + make sure your using types correctly");

    }

    private String getItem(int position) {
        return objectList.get(position);
    }

    @Override

    public void onBindViewHolder(RecyclerView.ViewHolder vHolder, int position) {
        // The HeaderView and View should be inflated with contents based on POSITION
        if (vHolder instanceof VHHeader) {
            VHHeader holder = (VHHeader) vHolder;
            holder.txtTitle.setText(header.getHeader());
            // The header image is always R.drawable.solar. This needs MainActivity.context to be
            // set.
            holder.img.setBackground(MainActivity.context.getResources().getDrawable(R.drawable.solar));

        } else if (vHolder instanceof VHItem) {
            // Since there is one item for header there will be one item less in each list that we pass
            // to this adapter. The HeaderView and View should be inflated with contents based on  the position
            final VHItem holder = (VHItem) vHolder;
            // The header takes position 0, so adapter position 1 maps to productList index 0.
            holder.txtName.setText(productList.get(position - 1).get("title"));
            // Picasso loads the "img" URL asynchronously into the recycled image view.
            Picasso.get().load(productList.get(position - 1).get("img")).into(holder.img);

        }

    }

    @Override
    public int getItemViewType(int position) {
        // This will return which type of view is encountered based on the position passed to the method
        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {

        // One extra slot is counted for the header, so an empty product list still shows just the
        // header.
        return productList.size() + 1;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    class VHItem extends RecyclerView.ViewHolder {

        TextView txtName;
        ImageView img;

        public VHItem(View itemView) {
            super(itemView);
            this.txtName = (TextView) itemView.findViewById(R.id.topItem);
            this.img = (ImageView) itemView.findViewById(R.id.iv);
        }
    }

    class VHHeader extends RecyclerView.ViewHolder {
        TextView txtTitle;
        ImageView img;

        public VHHeader(View itemView) {
            super(itemView);
            this.txtTitle = (TextView) itemView.findViewById(R.id.headerr);
            this.img = (ImageView) itemView.findViewById(R.id.iv);
        }
    }
}
