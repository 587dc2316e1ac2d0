/*
 * Shows pending beat-change requests as six-cell rows and turns three cells into actions. Tapping
 * the old-beat or new-beat cell opens a StoreListFragment for that beat and the row's RSO code.
 * Tapping the sixth cell opens a Reject/Approve dialog, and either button calls approveRequest
 * with a status word. approveRequest sends a JSON body built from stored preferences and the row's
 * fields. Its callback posts each UI change back through runOnUiThread and refreshes
 * RsoBeatChangeRequestActionFragment on one of the status codes. Every view, dialog and thread hop
 * goes through the static MainActivity.context, which must be set before the constructor runs.
 */
package com.ixdadex.triad.asmomron.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.dialog.DialogTwoButtonWithTitle;
import com.ixdadex.triad.asmomron.fragment.RsoBeatChangeRequestActionFragment;
import com.ixdadex.triad.asmomron.fragment.StoreListFragment;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;
import org.json.JSONStringer;

public class RSOChangeBeatActionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference from the caller. Each map is read for the keys date, rso_code, rso_name,
     * old_beat and new_beat, and a missing key yields null text in its cell.
     */
    private ArrayList<HashMap<String, String>> objects;
    private int resources =  R.layout.item_rso_beat_action;
    public RSOChangeBeatActionAdapter(ArrayList<HashMap<String, String>> objects) {
        this.objects = objects;
        // The inflater comes from the static MainActivity.context, so constructing the adapter
        // before that context exists fails here.
        inflater =  (LayoutInflater)MainActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end gives null instead of an exception, but a negative
        // position still reaches ArrayList.get and throws.
        if (objects.size() > position) {
            return objects.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever the list is reordered or
        // shrinks.
        return position;
    }

    @Override
    public View getView(final int position, View _view, ViewGroup parent) {
        View view = _view;
        ViewHolder holder;
        // A row view is inflated only when the ListView has none to recycle, and its holder is
        // cached in the tag so the six findViewById lookups happen once per row view.
        if (view == null) {
            view = inflater.inflate(resources, parent, false);
            holder =  new ViewHolder();
            holder.col1 = (TextView)view.findViewById(R.id.col1);
            holder.col2 = (TextView)view.findViewById(R.id.col2);
            holder.col3 = (TextView)view.findViewById(R.id.col3);
            holder.col4 = (TextView)view.findViewById(R.id.col4);
            holder.col5 = (TextView)view.findViewById(R.id.col5);
            holder.col6 = (TextView)view.findViewById(R.id.col6);
            view.setTag(holder);
        } else {
            holder =  (ViewHolder)view.getTag();
        }
        if(objects.size()> position) {
            // Captured as final so the listeners below act on this row's map. All three listeners
            // are replaced on every bind, so a recycled view never keeps the previous row's
            // targets.
            final HashMap<String, String> object = objects.get(position);
            holder.col1.setText(object.get("date"));
            holder.col2.setText(object.get("rso_code"));
            holder.col3.setText(object.get("rso_name"));
            holder.col4.setText(object.get("old_beat"));
            holder.col5.setText(object.get("new_beat"));
            // Both beat cells open the same store list screen, passing the tapped beat code as
            // group_code together with the row's rso_code under the key rsoCode.
            holder.col4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StoreListFragment storeListFragment=new StoreListFragment();
                    Bundle bundle=new Bundle();
                    bundle.putString("group_code",object.get("old_beat"));
                    bundle.putString("rsoCode",object.get("rso_code"));
                    storeListFragment.setArguments(bundle);
                    ((MainActivity)MainActivity.context).replaceFragment(storeListFragment,true,"Store List","Store List");

                }
            });
            holder.col5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StoreListFragment storeListFragment=new StoreListFragment();
                    Bundle bundle=new Bundle();
                    bundle.putString("group_code",object.get("new_beat"));
                    bundle.putString("rsoCode",object.get("rso_code"));
                    storeListFragment.setArguments(bundle);
                    ((MainActivity)MainActivity.context).replaceFragment(storeListFragment,true,"Store List","Store List");

                }
            });

            holder.col6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The constructor's button labels map left to "Reject" and right to "Approve".
                    // The listeners are attached after show(), through the dialog's bt_left and
                    // bt_right fields.
                    final DialogTwoButtonWithTitle dialogTwoButtonWithTitle= new DialogTwoButtonWithTitle(MainActivity.context, R.style.DialogShort, "You want to approve or reject the request", "Reject",  "Approve");
                    dialogTwoButtonWithTitle.show();

                    dialogTwoButtonWithTitle.bt_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogTwoButtonWithTitle.dismiss();
                            // Rejecting and approving send the same three row fields, always
                            // including new_beat as the group, and differ only in the status
                            // string.
                            approveRequest(object.get("rso_code"),object.get("date"),object.get("new_beat"),"Rejected");
                        }
                    });
                    dialogTwoButtonWithTitle.bt_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogTwoButtonWithTitle.dismiss();
                            approveRequest(object.get("rso_code"),object.get("date"),object.get("new_beat"),"Approved");
                        }
                    });

                }
            });
            // The colour is set in both branches because a recycled row can carry the other
            // colour. Even positions get the glass colour and odd positions are transparent.
            if (position % 2 == 0) {
                view.setBackgroundColor(ContextCompat.getColor(MainActivity.context,R.color.glass));
            } else {
                view.setBackgroundColor(ContextCompat.getColor(MainActivity.context,R.color.transparent));
            }

        }
        return view;
    }
    public static class ViewHolder {
        TextView col1;
        TextView col2;
        TextView col3;
        TextView col4;
        TextView col5;
        TextView col6;
    }

    /**
     * Builds the request in one JSONStringer chain. The key rso_code carries the stored
     * "uniquecode" preference, while rsoCode carries the row's RSO code. If building fails, the
     * exception is printed and stringer stays null, so the method returns at the null check
     * without sending anything.
     */
    private void approveRequest(String rsoCode,String date,String group,String status){


        JSONStringer stringer= null;
        try {
            stringer = new JSONStringer().object().key("rso_code").value(PreferenceConfigration.getPreference("uniquecode")).
                    key("token").value(UtilityMethods.tokenValue()).
                    key("rsoCode").value(rsoCode).
                    key("date").value(date).
                    key("group").value(group).
                    key("status").value(status).
                    key("device").value(PreferenceConfigration.getPreference("device")).endObject();

        }catch(Exception e){
            e.printStackTrace();
        }
        if(stringer==null){
            return;
        }
        // The response is handled in the callback below. Every UI change there is posted through
        // runOnUiThread on MainActivity.context.
        HitRequest.forJsonOnly("https://loyalty.example/api/asm/request_approval.php", stringer.toString(), new HitRequestCallBack() {
            @Override
            public void onResponse(String body) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // Both status and message must be present as strings. A missing key throws,
                    // which is caught and printed, and the user then sees no feedback.
                    final String status = jsonObject.getString("status");
                    final String msg = jsonObject.getString("message");
                    // Status codes are matched as strings. "0" and "1" only show the message, "2"
                    // also reloads the request list, and "-1" or any other value shows nothing.
                    if (status.equals("-1")) {
                        ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                            }
                        });
                    }
                    else if (status.equalsIgnoreCase("0")) {
                        ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                UtilityMethods.ShowSnackBarNotification(msg);

                            }
                        });
                    }
                    else if (status.equalsIgnoreCase("2")) {
                        ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UtilityMethods.ShowSnackBarNotification(msg);
                                // Reloading through the fragment's static method makes the handled
                                // request drop out of or update in the list behind the dialog.
                                RsoBeatChangeRequestActionFragment.getDataFromServer();

                            }
                        });
                    } else if (status.equalsIgnoreCase("1")) {
                        ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UtilityMethods.ShowSnackBarNotification(msg);

                            }
                        });
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            // Any transport failure shows one fixed message and leaves the list unchanged.
            @Override
            public void onFailure(Request request, IOException e) {
                ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UtilityMethods.ShowSnackBarNotification("Server Error,Try Again");
                    }
                });
            }
        });
    }
}
