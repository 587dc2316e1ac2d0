/*
 * Fetches the current Firebase messaging token on the IntentService worker thread, stores it under
 * the "FCMToken" preference and posts it to the token-update endpoint. The posted body pairs the
 * stored "uniquecode" (as rso_code) and the "device" preference with the token. A reply whose
 * status is "2" records "sentTokenToServer" as "true". MyInstanceIDListenerService starts this
 * service on every token refresh, and sendRegistrationToServer is static so other code can resend
 * without the service.
 */
package com.ixdadex.triad.asmomron.firebase;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();
        try {
            String token = firebaseInstanceId.getToken();
            // Nothing is stored or sent while there is no token yet or MainActivity has not set
            // its static context. Any exception here is swallowed, so a failed fetch simply waits
            // for the next refresh.
            if (token != null && MainActivity.applicationContext != null) {
                PreferenceConfigration.setPreference("FCMToken", token);
                sendRegistrationToServer(token);
            }

        } catch (Exception e) {
        }
    }

    public static void sendRegistrationToServer(String token) {
        // Both the user code and a stored token must be non-empty. The token that is posted is the
        // argument, not the stored copy.
        if (!PreferenceConfigration.getPreference("uniquecode").isEmpty() && !PreferenceConfigration.getPreference("FCMToken").isEmpty()) {
            JSONStringer stringer = new JSONStringer();
            try {
                stringer = new JSONStringer().object().key("rso_code").value(PreferenceConfigration.getPreference("uniquecode")).key("token").value(token).key("device").value(PreferenceConfigration.getPreference("device"))
                        .endObject();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Network failures are ignored, so "sentTokenToServer" stays unset and a later call
            // retries.
            HitRequest.forJsonOnly("https://loyalty-api.example/api/update_token_asm.php", stringer.toString(), new HitRequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        if (result != null && !result.isEmpty()) {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only status "2" counts as success. A reply without a status field
                            // throws JSONException, which is caught and printed.
                            if (jsonObject.getString("status").equals("2")) {
                                PreferenceConfigration.setPreference("sentTokenToServer", "true");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Request request, IOException e) {

                }
            });
        }
    }
}
