package com.ixdadex.triad.asmomron.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.interfaces.AdapterCommand;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Editable rows. Each map gives a label ("key1"), an editable value ("key2") and an id ("key3")
 * that goes back through AdapterCommand when the row's button is pressed.
 */
public class WakinAdapter extends BaseAdapter {
    public static class ViewHolder {
        public TextView col1;
        public TextView col2;
        public Button col3;
    }

    AdapterCommand adapterCommand;

    private ArrayList<HashMap<String, String>> objects;
    private LayoutInflater inflater;
    private int lastPosition=-1;

    public WakinAdapter(Context context, ArrayList<HashMap<String, String>> objects,AdapterCommand adapterCommand) {
        this.adapterCommand = adapterCommand;
        this.objects = objects;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null. getView reads row data straight from objects by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get data item for this position
        final HashMap<String, String> object = objects.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.walkin_tile, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.col1 = (TextView) convertView.findViewById(R.id.col1);
            viewHolder.col2 = (EditText) convertView.findViewById(R.id.col2);
            viewHolder.col3 = (Button) convertView.findViewById(R.id.col3);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The save button is hidden on every bind, including recycled rows, and appears only once
        // the value field takes focus for editing.
        viewHolder.col3.setVisibility(View.GONE);



        // The final copy lets the listeners reach this row's views. Listeners are replaced on each
        // bind, so a recycled view reports its current row.
        final ViewHolder holder = viewHolder;
        // Show the save button once the value is taken for editing: on-screen keyboards send no
        // key events, and keys reach the field only once it has focus.
        viewHolder.col2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holder.col3.setVisibility(View.VISIBLE);
                }
            }
        });

        viewHolder.col3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The callback gets "id" from "key3" and "value" from the field's current text,
                // not the value first loaded.
                HashMap<String, String> data = new HashMap<>();
                data.put("id", object.get("key3"));
                data.put("value", holder.col2.getText().toString());
                adapterCommand.callback_1(data);
            }
        });




        viewHolder.col1.setText(object.get("key1"));
        // Loading the value does not move focus, so it does not reveal the save button.
        viewHolder.col2.setText(object.get("key2"));


        if(position%2==0){
            convertView.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.glass));
        }
        else {
            convertView.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.transparent));

        }


        if(position%2==0){
            convertView.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.glass));
        }
        else {
            convertView.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.transparent));

        }


        // Rows reached downward slide up from the bottom, and rows revisited above slide down from
        // the top.
        Animation animation = AnimationUtils.loadAnimation(MainActivity.context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        convertView.startAnimation(animation);
        lastPosition = position;



        return convertView;
    }

}
