/*
 * Lists the user's notifications in a RecyclerView. On first creation it posts a request to the
 * notification_list endpoint and builds the list, and the adapter is given the shared
 * notificationRows list. When a response with status "1" arrives, that list is refilled and the
 * adapter is told to redraw on the UI thread. Other statuses show the server's message in a
 * snackbar or a dialog. Every time the view is returned, the stored unread count "NotiCount" is
 * reset to "0".
 */
package com.ixdadex.triad.asmomron.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.adapter.NotificationAdapter;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {


    private View rootView;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * These are filled by the scroll listener from the layout manager on each scroll while loading
     * is true.
     */
    int totalitem, visibleItem, pastItem;
    /**
     * Stays true until the list has been scrolled to its end with at least 20 items. After that,
     * the scroll listener stops measuring.
     */
    private boolean loading = true;

    private ArrayList<String> myDataset = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The request is sent before the adapter exists, and the response handler tolerates a null
        // mAdapter. setUpRecyclerView reads "NotiCount" before it is reset to "0" below, so the
        // adapter still gets the count from before this visit.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_notification, container, false);
            fetchNotificationData();
            setUpRecyclerView();
        }

        // [START ] Notification Count Reset when view on Notification fragment

        PreferenceConfigration.setPreference("NotiCount", "0");

        // [END] Notification Count Reset when view on Notification fragment

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This is the same list object the adapter displays, so refilling it and then calling
     * notifyDataSetChanged is what updates the screen.
     */
    public ArrayList<HashMap<String, String>> notificationRows = new ArrayList<>();

    private void setUpRecyclerView() {

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(MainActivity.context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        int notiCount = 0;

        // [START ] Notification Count in Pref

        try {

            // The unread count comes from the "NotiCount" preference. If the value is not a
            // number, parseInt throws, the exception is swallowed, and notiCount stays 0.
            if (PreferenceConfigration.getPreference("NotiCount") != "") {
                notiCount = Integer.parseInt(PreferenceConfigration.getPreference("NotiCount"));
            }
        } catch (Exception e) {

        }

        // [END ] Notification Count in Pref

        mAdapter = new NotificationAdapter(notificationRows, notiCount);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mRecyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecyclerView.getChildAdapterPosition(view);
            }
        });
        // The end of the list is reached when the visible child count plus the last visible
        // position is at least the item count. For example, 20 items with 6 children showing and
        // last visible position 14 gives 6 + 14 = 20 ≥ 20, so with 20 or more items loading turns
        // false.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (loading) {
                    totalitem = mLayoutManager.getItemCount();
                    visibleItem = mLayoutManager.getChildCount();
                    pastItem = mLayoutManager.findLastVisibleItemPosition();
                    boolean isFetch = (visibleItem + pastItem) >= totalitem;
                    isFetch = isFetch & totalitem >= 20;
                    if (isFetch) {
                        loading=false;
                    }
                }
            }
        });

        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));

    }

    /**
     * Draws a divider drawable under every visible row. It spans the list's full width inside its
     * left and right padding, and is drawn over the rows after they are laid out.
     */
    public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable mDivider;

        public SimpleDividerItemDecoration(Context context) {

            mDivider = context.getResources().getDrawable(R.drawable.recyclerviewdivider);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Each divider starts just below the child's bottom margin and is as tall as the
                // drawable's intrinsic height. For example, a child with bottom 120, bottom margin
                // 8 and a 2-pixel divider gets bounds from y = 128 to y = 130.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);

            }
        }

    }


    /**
     * The request body carries the stored "uniquecode" as rso_code, a token from
     * UtilityMethods.tokenValue() and the stored device value. If building the JSON throws, data
     * stays an empty string and the request is still sent.
     */
    public void fetchNotificationData() {
        JSONObject parent = new JSONObject();
        String data = "";

        try {
            parent.put("rso_code", PreferenceConfigration.getPreference("uniquecode"));
            parent.put("token", UtilityMethods.tokenValue());
            parent.put("device", PreferenceConfigration.getPreference("device"));
            data = parent.toString();
        } catch (Exception e) {
        }

        HitRequest.forJsonOnly("https://loyalty-api.example/api/asm/notification_list.php", data, new HitRequestCallBack() {

            @Override
            public void onResponse(String response) {
                // The response must be a JSON object with string fields "status" and "message".
                // Otherwise getString throws, the outer catch prints the stack trace, and the
                // screen is not changed.
                try {
                    JSONObject responseObject = new JSONObject(response);
                    String status = responseObject.getString("status");
                    final String msg = responseObject.getString("message");

                    // Status "0" only shows the server message as a snackbar. The UI is touched
                    // inside runOnUiThread because the callback's thread is set by HitRequest.
                    if (status.equals("0")) {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                 UtilityMethods.ShowSnackBarNotification(msg);
                            }
                        });
                    } else if (status.equals("-1")) {
                        // Status "-1" shows the server message in a dialog through
                        // UtilityMethods.requestDialog.
                        final String restartAppMsg = responseObject.getString("message");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (restartAppMsg.equalsIgnoreCase(restartAppMsg)) {
                                    UtilityMethods.requestDialog(restartAppMsg);
                                }
                            }
                        });


                    } else if (status.equals("1")) {
                         try {
                             // Old rows are cleared before parsing, so each status "1" response
                             // replaces the list rather than adding to it. The adapter is
                             // refreshed only when the array is non-empty.
                             notificationRows.clear();
                        JSONArray array = responseObject.getJSONArray("data");

                        if (array != null && !array.equals("null") && !array.equals("")
                                && array.length() != 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonobject = array.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                // Each value is turned into a string by appending "", so a JSON
                                // null is stored as the text "null". A missing key makes get()
                                // throw JSONException, which stops the loop; rows added before
                                // that point stay in the list.
                                map.put("title", jsonobject.get("title") + "");
                                map.put("message", jsonobject.get("message") + "");
                                map.put("date_time", jsonobject.get("date_time") + "");
                                notificationRows.add(map);
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (mAdapter != null )
                                        mAdapter.notifyDataSetChanged();

                                }
                            });
                        }
                         } catch (JSONException e) {
                             e.printStackTrace();
                         }
                    } else if (status.equals("2")) {
                        // With status "2", the "data" field holds a message string, not an array.
                        // It is shown as a snackbar after the list is redrawn.
                        final String message = responseObject.getString("data");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (mAdapter != null )
                                    mAdapter.notifyDataSetChanged();
                                UtilityMethods.ShowSnackBarNotification(message);
                            }
                        });

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }



}
