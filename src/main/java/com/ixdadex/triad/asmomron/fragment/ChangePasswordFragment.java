/*
 * Lets the user change their password. The submit button checks that both fields are filled,
 * passes each one through UtilityMethods.encrypt, and posts the stored unique code, the two
 * results, a token and the device preference to the server. The reply's status decides the
 * outcome: -1 opens a dialog with the server message and 0 shows that message as a snackbar.
 * Status 2 stores the new password in preferences, shows the data text and pops the back stack;
 * anything else shows a server error. UI work is posted to MainActivity.context, and the host
 * activity must implement AddFragmentCallBack or onAttach throws.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.interfaces.AddFragmentCallBack;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ChangePasswordFragment extends Fragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    EditText currentPass,newPass;
    Button changePasswordButton;
    private String mParam1;
    private String mParam2;
    private Context mCtx;
    private LinearLayout mLayout_ll;
    private View mRootView;
    private AddFragmentCallBack mListener;

    public ChangePasswordFragment() {}
    /**
     * Passing values through setArguments rather than a constructor lets the framework restore
     * them when it recreates the fragment.
     */
    public static ChangePasswordFragment newInstance(String param1, String param2) {
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflating only once keeps the typed text and the click listener when the view is
        // requested again after a return from the back stack.
        if(mRootView==null) {
            mRootView = inflater.inflate(R.layout.fragment_changepassword, container, false);
            bindView();
        }
        return mRootView;
    }

    public void bindView(){
        // mCtx is the host activity, used for the toasts and for hiding the keyboard.
        mCtx=getActivity();

        currentPass = (EditText)mRootView.findViewById(R.id.changepassword_currentpass_et);
        newPass=(EditText)mRootView.findViewById(R.id.changepassword_newpass_et);
        changePasswordButton=(Button)mRootView.findViewById(R.id.changepassword_submit_btn);
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the emptiness test decides, so a field of spaces is accepted. The current
                // password is checked before the new one, so with both fields empty only the
                // current-password toast shows.
                if(currentPass.getText().toString()!=null&&!currentPass.getText().toString().isEmpty()){
                    if(newPass.getText().toString()!=null&&!newPass.getText().toString().isEmpty()){
                        // Both passwords are encrypted before the request is built, so the request
                        // and the later stored preference hold the encrypted text.
                        String oldPassword=UtilityMethods.encrypt(currentPass.getText().toString());
                        String newPassword=UtilityMethods.encrypt(newPass.getText().toString());
                        changePasswordRequest(PreferenceConfigration.getPreference("uniquecode"),oldPassword,newPassword);
                        // The request runs asynchronously, so the keyboard is hidden right after
                        // it starts, before any reply arrives.
                        UtilityMethods.hideKeyboard(mCtx,changePasswordButton);
                    }
                    else{
                        Toast.makeText(mCtx,"Please enter new password",Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    Toast.makeText(mCtx,"Please enter current password",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * newPassword is final so the response callback can save it once the server accepts the
     * change.
     */
    private void changePasswordRequest(String uniqueCode,String oldPassword,final String newPassword) {
        JSONStringer jsonData = null;
        try {
            jsonData = new JSONStringer()
                    .object()
                    .key("rso_code").value(uniqueCode)
                    .key("old_password").value(oldPassword)
                    .key("new_password").value(newPassword)
                    .key("token").value(UtilityMethods.tokenValue())
                    .key("device").value(PreferenceConfigration.getPreference("device"))
                    .endObject();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If building the body threw, no request is sent and the user gets no message.
        if (jsonData == null)return;
        HitRequest.forJsonOnly("https://loyalty.example/api/asm/change_password.php",jsonData.toString(), new HitRequestCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    // A null or empty reply is ignored without any message.
                    if (response != null && !response.isEmpty()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            final String msg = jsonObject.getString("message");
                            // Both this and msg read the message key, so they hold the same text.
                            final String restartAppMsg = jsonObject.getString("message");
                            // A missing message or status makes getString throw before any branch
                            // runs. The inner catch prints it and nothing is shown.
                            final String status = jsonObject.getString("status");
                            if (status.equals("-1")) {
                                ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Comparing restartAppMsg with itself holds whenever it is
                                        // non-null, so status -1 always opens the dialog.
                                        if (restartAppMsg.equalsIgnoreCase(restartAppMsg)) {
                                            UtilityMethods.requestDialog(restartAppMsg);
                                        }
                                    }
                                });
                            }else if (status.equalsIgnoreCase("0")) {
                                ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UtilityMethods.ShowSnackBarNotification(msg);
                                    }
                                });
                            } else if (status.equalsIgnoreCase("2")) {
                                // data is read before the password is saved, so a reply without it
                                // throws and the stored password stays unchanged.
                                final String message = jsonObject.getString("data");
                                // Saved in the callback before the UI update. The value is the
                                // encrypted form passed in, not the typed text.
                                PreferenceConfigration.setPreference("password",newPassword);
                                ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UtilityMethods.ShowSnackBarNotification(message);
                                        // The screen is popped only while it is still attached
                                        // and there is a back stack entry, so a fragment that was
                                        // not added to the back stack stays visible.
                                        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() >= 1) {
                                            getFragmentManager().popBackStack();
                                        }
                                    }
                                });
                            } else {
                                ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Every other status, including 1, ends here with a
                                        // generic error.
                                        UtilityMethods.ShowSnackBarNotification("Server Error");
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // The outer catch takes anything else, such as MainActivity.context not being
                    // an Activity.
                    e.printStackTrace();
                }
            }
            // Network failures are ignored, so the user sees no feedback and can press submit
            // again.
            @Override
            public void onFailure(Request request, IOException e) {
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement AddFragmentCallBack; attaching to any other context fails at
        // once with a RuntimeException.
        if(context instanceof AddFragmentCallBack){
            mListener=(AddFragmentCallBack)context;
        }else{
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener on detach stops the fragment from keeping a reference to the
        // activity after it leaves.
        mListener = null;
    }

}
