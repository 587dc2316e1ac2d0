/*
 * Lists beat-tracker rows from maps, showing "key1" to "key3" in three text views with alternating
 * row backgrounds. Tapping the second column opens StoreListFragment for that row's group, and
 * tapping the third opens a remarks dialog whose Update button sends a delete request for the row.
 * The request is built and posted in delete, and its JSON reply either shows the server message
 * or, for status "2", asks BeatTracker to reload its list. The static MainActivity.context is used
 * throughout for inflating, colours, toasts and fragment replacement, so it must refer to a live
 * MainActivity.
 */
package com.ixdadex.triad.asmomron.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.dialog.DialogRemarks;
import com.ixdadex.triad.asmomron.fragment.BeatTracker;
import com.ixdadex.triad.asmomron.fragment.StoreListFragment;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class BeatTrackerAdapter extends BaseAdapter {
    /**
     * Replaced by the list passed to the constructor, so the caller's list is the one read on
     * every bind and click.
     */
    private ArrayList<HashMap<String, String>> list = new ArrayList<>();
    private LayoutInflater inflater;
    private int resources = R.layout.item_beat_tracker;
    private Context context;

    public BeatTrackerAdapter(ArrayList<HashMap<String, String>> list) {
        this.list = list;
        // The inflater comes from the static activity context, not from a constructor argument.
        this.inflater = (LayoutInflater) MainActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        if (list.size() > position)
            return list.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            convertView = inflater.inflate(resources, parent, false);
            holder = new ViewHolder();
            holder.labelView = convertView.findViewById(R.id.c1);
            holder.groupView = convertView.findViewById(R.id.c2);
            holder.actionView = convertView.findViewById(R.id.c3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows past the end of the list are returned unbound.
        if (list.size() > position) {

            holder.labelView.setText(list.get(position).get("key1"));
            holder.groupView.setText(list.get(position).get("key2"));
            holder.actionView.setText(list.get(position).get("key3"));
            // The action column is always drawn red, whatever its text.
            holder.actionView.setTextColor(MainActivity.context.getResources().getColor(R.color.red));

            // Both listeners read the list when clicked, not when bound, so they see the row at
            // that position at click time.
            holder.groupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    StoreListFragment storeListFragment = new StoreListFragment();
                    Bundle bundle = new Bundle();
                    // The fragment receives the row's "key2" as group_code and its "key4" as
                    // rsoCode.
                    bundle.putString("group_code", list.get(position).get("key2"));
                    bundle.putString("rsoCode", list.get(position).get("key4"));
                    storeListFragment.setArguments(bundle);
                    ((MainActivity) MainActivity.context).replaceFragment(storeListFragment, true, "Store List", "Store List");
                }
            });

            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // The left button, labelled Cancel, only dismisses the dialog; the right one,
                    // labelled Update, sends the request.
                    final DialogRemarks dialogRemarks = new DialogRemarks(MainActivity.context, R.style.DialogShort, "Cancel", "Update");
                    dialogRemarks.show();

                    dialogRemarks.bt_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogRemarks.dismiss();
                        }
                    });

                    dialogRemarks.bt_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogRemarks.dismiss();
                            // Passes "key4" as the RSO code, "key2" as the group, "key5" as the
                            // date, and the text typed into the dialog as the remark.
                            delete(list.get(position).get("key4"), list.get(position).get("key2"), list.get(position).get("key5"), dialogRemarks.et_remarks.getText().toString());
                        }
                    });
                }
            });

            // Even rows get the glass colour and odd rows are transparent; for example, position 3
            // is transparent.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.glass));
            } else {
                convertView.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.transparent));
            }
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView labelView;
        TextView groupView;
        TextView actionView;
    }

    /**
     * Posts a delete request for one RSO, group and date, and reacts to the numeric status in the
     * JSON reply.
     */
    private void delete(String rsoCode, String group_code, String date, String remark) {
        JSONStringer jsonInner = null;
        try {
            // The request carries this user's "uniquecode" preference as rso_code, separately from
            // the row's rsoCode, plus the device preference and a token.
            jsonInner = new JSONStringer()
                    .object()
                    .key("rso_code").value(PreferenceConfigration.getPreference("uniquecode"))
                    .key("rsoCode").value(rsoCode)
                    .key("group").value(group_code)
                    .key("date").value(date)
                    .key("remarks").value(remark)
                    .key("device").value(PreferenceConfigration.getPreference("device"))
                    .key("token").value(UtilityMethods.tokenValue())
                    .endObject();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // When the JSON could not be built, nothing is sent.
        if (jsonInner == null) {
            return;
        }

        HitRequest.forJsonOnly("https://loyalty.example/api/asm/delete_rso_pjp.php", jsonInner.toString(), new HitRequestCallBack() {
            @Override
            public void onResponse(String jsonResult) {
                // An empty or null reply shows a generic error toast instead of being parsed.
                if (jsonResult != null && !jsonResult.isEmpty()) {
                    try {
                        JSONObject object = new JSONObject(jsonResult);
                        String status = object.getString("status");
                        final String msg = object.getString("message");

                        // Statuses "0" and "1" both show the server message; toasts are posted
                        // through runOnUiThread so they run on the UI thread.
                        if (status.equals("0")) {
                            ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MainActivity.context, msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        if (status.equals("1")) {
                            ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MainActivity.context, msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        // Status "2" shows no message and only reloads the list through
                        // BeatTracker.
                        if (status.equals("2")) {
                            BeatTracker.getRsoList();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.context, "Error in getting data", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            // A failed request produces no message and leaves the list unchanged.
            @Override
            public void onFailure(Request request, IOException e) {
            }
        });
    }
}
