/*
 * Asks for a ten-character entry and posts it as JSON, along with a fixed role and the stored
 * device value, to the forgot-password endpoint. The click listener set in onCreate checks the
 * field before apiForgotPassword builds and sends the request. The response callback parses status
 * and message and posts its UI work through context, which must therefore be an Activity passed to
 * the two-argument constructor.
 */
package com.ixdadex.triad.asmomron.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONObject;
import org.json.JSONStringer;

public class DialogForgotPassword extends Dialog {

    /**
     * Only the two-argument constructor sets this; the toasts and the response handling use it,
     * and the handling casts it to Activity.
     */
    public Context context;

    public EditText forgotpassword_mobile;
    public Button bt_forgot_password;

    public DialogForgotPassword(@NonNull Context context) {
        super(context);
    }

    public DialogForgotPassword(Context context, int resource)
    {
        super(context, resource);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_forgot_password);

        bt_forgot_password = (Button) findViewById(R.id.bt_forgot_password);
        forgotpassword_mobile = (EditText) findViewById(R.id.forgot_mobile);


        bt_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty input, or input of any length other than ten characters, only shows a
                // toast; nothing is sent until the field holds exactly ten characters.
                if (!forgotpassword_mobile.getText().toString().isEmpty())
                {
                    if(forgotpassword_mobile.getText().toString().length() ==10) {

                        apiForgotPassword();

                    }
                    else
                    {
                        Toast.makeText(context,"Please enter registered Email Id",Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    Toast.makeText(context, "Provide registered Email Id", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void apiForgotPassword()
    {
        // Builds an object with mobile set to the input, role set to rso and device set to the
        // stored preference; if building throws, the stringer stays null and the method returns
        // without sending.
        JSONStringer mJSONStringer = null;

        try {
            mJSONStringer = new JSONStringer()
                    .object()
                    .key("mobile").value(forgotpassword_mobile.getText().toString())
                    .key("role").value("rso")
                    .key("device").value(PreferenceConfigration.getPreference("device"))
                    .endObject();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if(mJSONStringer == null)
        {
            return;
        }

        HitRequest.forJsonOnly("https://rewards.example/api/forgot_password.php", mJSONStringer.toString(), new HitRequestCallBack()
        {
            // Network failures are ignored, so the dialog stays open with no message.
            @Override
            public void onFailure(Request request, IOException e)
            {
            }

            @Override
            public void onResponse(final String res)
            {

                try
                {
                    /*
                     * Extracting the Status Code and Message from Response
                     * string
                     */

                    JSONObject jsonObject = new JSONObject(res);

                    // getString throws when status or message is missing, so such a reply goes
                    // straight to the catch and only prints its stack trace; message is read even
                    // for statuses that never show it.
                    final String resStatus = jsonObject.getString("status");

                    final String msg = jsonObject.getString("message");

                    // Status -1 posts an empty task and changes nothing on screen, 0 shows message
                    // in a snackbar, and 2 toasts the data field and dismisses the dialog; any
                    // other status leaves the dialog as it is.
                    if (resStatus.equals("-1"))
                    {
                        ((Activity) context).runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                            }
                        });

                    }
                    else if (resStatus.equalsIgnoreCase("0"))
                    {
                        ((Activity) context).runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run() {
                                UtilityMethods.ShowSnackBarNotification(msg);
                            }
                        });
                    }
                    else if (resStatus.equalsIgnoreCase("2"))
                    {

                        // data is read before anything is posted, so a missing field throws here,
                        // before any toast or dismiss.
                        final String data = jsonObject.getString("data");


                        ((Activity) context).runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Toast.makeText(context, data, Toast.LENGTH_LONG).show();
                            }
                        });

                        dismiss();

                    }




                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });

    }

}
