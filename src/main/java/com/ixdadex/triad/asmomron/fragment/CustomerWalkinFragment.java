/*
 * Records how many customers walked in on a chosen day for a store. Arguments supply the store id,
 * a transaction id, an optional activity code and a status. The user picks a date through a picker
 * that refuses future days, types a count, and presses submit. The submit handler checks both
 * inputs and posts them with the stored unique code, to the activity endpoint when activity_code
 * is set and to the beat-plan endpoint otherwise. Either reply shows a snackbar chosen by its
 * status and then pops the back stack, and the host activity must implement AddFragmentCallBack.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.interfaces.AddFragmentCallBack;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class CustomerWalkinFragment extends Fragment {

    EditText et_walkin;
    AppCompatButton button_submit_walkin;
    /**
     * Filled from the arguments in onCreate. The response handlers declare their own local status,
     * which hides this field there.
     */
    private String transactionId, storeId,status;
    private View rootView;
    private AddFragmentCallBack mListener;
    /**
     * Holds the picked date as yyyy-MM-dd text, which is sent unchanged as selecteddate.
     */
    AppCompatTextView tv_set_date_walkin;
    /**
     * Set from the arguments; without them it stays null and the walk-in goes to the plain form.
     */
    private String activity_code;

    public CustomerWalkinFragment() {}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            // The values come from the argument keys s2, s4, activity_code and status. Any missing
            // key leaves its field null.
            storeId         = getArguments().getString("s2");
            transactionId   = getArguments().getString("s4");
            activity_code   = getArguments().getString("activity_code");
            status          = getArguments().getString("status");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Built once and cached, so the entered date and count survive the view being requested
        // again after a return from the back stack.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_customer_walkin, container, false);
            tv_set_date_walkin      = (AppCompatTextView) rootView.findViewById(R.id.tv_set_date_walkin);
            et_walkin               = (EditText) rootView.findViewById(R.id.et_walkin);
            button_submit_walkin    = (AppCompatButton) rootView.findViewById(R.id.button_submit_walkin);

            // The date can be set only through the picker dialog, not by typing.
            tv_set_date_walkin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DateDailog();
                }
            });
            button_submit_walkin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The date is checked before the count, so with both empty only the date toast
                    // shows. Only the emptiness test matters here.
                    if (tv_set_date_walkin.getText().toString() != null && !tv_set_date_walkin.getText().toString().isEmpty()) {
                        // The count is sent as typed text, with no numeric check in this handler.
                        if (et_walkin.getText().toString() != null && !et_walkin.getText().toString().isEmpty()) {
                            UtilityMethods.hideKeyboard(MainActivity.context, v);
                            // Walk-ins tied to an activity go to a separate endpoint
                            if (activity_code == null) {
                                walkinSubmit();
                            } else {
                                ActivitywalkinSubmit();
                            }
                        } else {
                            Toast.makeText(MainActivity.context, "Enter number of walkIns", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MainActivity.context, "Choose Date", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
        return rootView;
    }

    /**
     * Sends the same fields as walkinSubmit plus activity_id, to the activity endpoint.
     */
    private void ActivitywalkinSubmit() {
        JSONStringer jsonData = null;
        try {
            String uniqueCode= PreferenceConfigration.getPreference("uniquecode");
            jsonData = new JSONStringer()
                    .object()
                    .key("activity_id").value(activity_code)
                    .key("uniquecode").value(uniqueCode)
                    .key("selecteddate").value(tv_set_date_walkin.getText().toString())
                    .key("walkin").value(et_walkin.getText().toString())
                    .key("store_id").value(storeId)
                    .key("unique_tran_id").value(transactionId)
                    .endObject();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException while building leaves jsonData null, and the submit ends silently.
        if (jsonData == null)
            return;
        HitRequest.forJsonOnly("https://portal.example/demo/api/am-app/activity/walkin_form.php", jsonData.toString(), new HitRequestCallBack() {
            @Override
            public void onResponse(String response) {

                try {
                    // A null or malformed reply throws here and lands in the empty catch, so the
                    // user sees nothing and the screen stays open.
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");

                    // Status 1 means success and 2 means failure; every other value, for example
                    // 0, is reported as already submitted.
                    if (status.equals("1")) {
                        UtilityMethods.ShowSnackBarNotification("WalkIns submitted successfully");
                    } else if (status.equals("2")) {
                        UtilityMethods.ShowSnackBarNotification("WalkIns not submitted successfully");
                    } else {
                        UtilityMethods.ShowSnackBarNotification("You have already submitted");
                    }
                    // The back stack is popped on the UI thread after any parsed reply, but only
                    // while the fragment still has a manager and at least one entry.
                    if (MainActivity.context != null) {
                        ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() >= 1) {
                                    getFragmentManager().popBackStack();
                                }
                            }
                        });
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
            }
        });
    }


    /**
     * Posts the walk-in to the beat-plan endpoint and is used when no activity code was passed.
     */
    private void walkinSubmit() {
        JSONStringer jsonData = null;
        try {
            String uniqueCode = PreferenceConfigration.getPreference("uniquecode");
            jsonData = new JSONStringer()
                    .object()
                    .key("uniquecode").value(uniqueCode)
                    .key("selecteddate").value(tv_set_date_walkin.getText().toString())
                    .key("walkin").value(et_walkin.getText().toString())
                    .key("store_id").value(storeId)
                    .key("unique_tran_id").value(transactionId)
                    .endObject();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonData == null)
            return;

        HitRequest.forJsonOnly("https://portal.example/demo/api/am-app/beatplan/walkin_form.php", jsonData.toString(), new HitRequestCallBack() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        UtilityMethods.ShowSnackBarNotification("WalkIns submitted successfully");
                    } else if (status.equals("2")) {
                        UtilityMethods.ShowSnackBarNotification("WalkIns not submitted successfully");
                    } else {
                        UtilityMethods.ShowSnackBarNotification("You have already submitted");
                    }

                    // Here the pop runs straight from the callback, with no null check and no
                    // UI-thread post. Any exception it throws is swallowed by the empty catch.
                    if (getFragmentManager().getBackStackEntryCount() >= 1) {

                        getFragmentManager().popBackStack();
                    }

                } catch (Exception e) {
                }
            }

            // Network failures are ignored, so the form stays open and no message appears.
            @Override
            public void onFailure(Request request, IOException e) {
            }
        });
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // Attaching to a context that does not implement AddFragmentCallBack throws at once.
        if (context instanceof AddFragmentCallBack) {
            mListener = (AddFragmentCallBack) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Opens a date picker that starts at today. The chosen day is written to the date view only if
     * it is not in the future.
     */
    void DateDailog() {

        final Calendar c = Calendar.getInstance();

        final int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog picker = new DatePickerDialog(MainActivity.context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month,
                                          final int day) {

                        Calendar c = Calendar.getInstance();
                        // Only year, month and day are set, so the time of day stays the current
                        // one. Picking today therefore gives a moment just before the new Date()
                        // below and is accepted, while any later day is rejected.
                        c.set(year, month, day);
                        final Date selectedDate = new Date(c.getTimeInMillis());

                        // Both branches apply the same future-date test and the same format; they
                        // differ only in how the date view is found.
                        if (activity_code == null) {
                            if (selectedDate.after(new Date())) {
                                Toast.makeText(getActivity(), "You can not select future date.", Toast.LENGTH_LONG).show();
                            } else {

                                Calendar newDate = Calendar.getInstance();
                                newDate.set(year, month, day);
                                // Month is zero-based in both the picker and Calendar, so it is
                                // passed unchanged. The pattern pads month and day to two digits,
                                // so month index 2 and day 5 print as 03 and 05.
                                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
                                tv_set_date_walkin.setText(dateFormatter.format(newDate.getTime()));
                            }
                        } else {
                            // new Date(System.currentTimeMillis()) is the current moment just like
                            // new Date(), so this test matches the other branch.
                            if (selectedDate.after(new Date(System.currentTimeMillis()))) {
                                Toast.makeText(getActivity(), "You can not select future date.", Toast.LENGTH_LONG).show();
                            } else {
                                Calendar newDate = Calendar.getInstance();
                                newDate.set(year, month, day);
                                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
                                // This branch finds the date view through the host activity
                                // instead of the field. If the view is not found, nothing
                                // is written.
                                TextView tv_set_date = (TextView) getActivity().findViewById(R.id.tv_set_date_walkin);
                                if (tv_set_date != null) {
                                    tv_set_date.setText(dateFormatter.format(newDate.getTime()));
                                }

                            }
                        }

                    }
                }, year, month, day);
        // setMaxDate stops future days in the picker itself, and the after check in the listener
        // still guards what gets written.
        picker.getDatePicker().setMaxDate(System.currentTimeMillis());
        picker.show();
    }
}
