/*
 * Runs the app's launch screen. It shows a spinning image while it tries to log in again with
 * credentials saved in preferences, then opens MainActivity, sends the user to LoginActivity, or
 * shows refresh and close buttons. A background thread builds a device description in the shared
 * Constants.limitedDeviceInfo buffer and saves it as the "device" preference, which the login
 * request body reads. Server replies come back through a HitRequestCallBack, and every view change
 * is posted to the UI thread with runOnUiThread. The refresh button repeats the same network and
 * credential check that onCreate runs.
 */
package com.ixdadex.triad.asmomron.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.firebase.RegistrationIntentService;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.Constants;
import com.ixdadex.triad.asmomron.utility.DeviceInnfo;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Has no state of its own beyond the view references and the context; all login data passes
 * through PreferenceConfigration.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * The refresh and close buttons are hidden while the centre image spins and shown again when
     * an attempt stops without leaving the screen.
     */
    ImageView refresh_btn, close_btn, center_rotate_image;
    /**
     * Holds this activity; it is the Context for intents and toasts, and it is cast back to
     * Activity to call finish().
     */
    Context mCtx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Styles the window before referencing() inflates the layout.
        setStatusBarGradiant(this);
        mCtx = this;
        // Must run before the rotate call below, which uses the view fields this call fills in.
        referencing();
        rotateCenterImageAndHideRefreshAndClose();
        // Device info is collected off the UI thread. Any exception is swallowed, so the splash
        // flow goes on whether or not it succeeds.
        new Thread(new Runnable() {
            public void run() {
                try {
                    getDeviceLimited();
                } catch (Exception e) {
                }
            }
        }).start();
        if (UtilityMethods.isNetworkAvailable(mCtx)) {
            // The stored user name goes through UtilityMethods.encrypt before it is sent. A login
            // is attempted only when both the stored password and the encoded name are non-empty.
            String userName = UtilityMethods.encrypt(PreferenceConfigration.getPreference("username"));
            if (!PreferenceConfigration.getPreference("password").isEmpty() && !userName.isEmpty()) {
                apiForLoginFromSplash(userName, PreferenceConfigration.getPreference("password"));
            } else {
                // With no saved credentials, the splash hands over to LoginActivity and finishes,
                // so Back does not return here.
                stopRotateImageAndShowRefreshAndClose();
                Intent loginIntent = new Intent(mCtx, LoginActivity.class);
                startActivity(loginIntent);
                ((AppCompatActivity) mCtx).finish();
            }
        } else {
            // When offline, the screen stays open with the refresh and close buttons visible so
            // the user can retry.
            stopRotateImageAndShowRefreshAndClose();
            Toast.makeText(mCtx, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        refresh_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the spinner and hides the buttons before the check runs again.
                rotateCenterImageAndHideRefreshAndClose();
                if (UtilityMethods.isNetworkAvailable(mCtx)) {
                    String userName = UtilityMethods.encrypt(PreferenceConfigration.getPreference("username"));
                    if (!PreferenceConfigration.getPreference("password").isEmpty() && !userName.isEmpty()) {
                        apiForLoginFromSplash(userName, PreferenceConfigration.getPreference("password"));
                    } else {
                        stopRotateImageAndShowRefreshAndClose();
                        Intent loginIntent = new Intent(mCtx, LoginActivity.class);
                        startActivity(loginIntent);
                        ((Activity) mCtx).finish();
                    }
                } else {
                    stopRotateImageAndShowRefreshAndClose();
                    Toast.makeText(mCtx, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });


        // Close only finishes this activity.
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Builds a JSON body from the given credentials and fixed role and type values, posts it, and
     * routes the user according to the reply's "status" string.
     */
    private void apiForLoginFromSplash(String userName, String password) {

        String jsonPost;
        JSONStringer userJson = null;
        try {
            // For example, user "u1" and password "p" give
            // {"login_id":"u1","password":"p","role":"asm","login_type":"splash","device":"<stored
            // device text>"}.
            userJson = new JSONStringer()
                    .object()
                    .key("login_id")
                    .value(userName)
                    .key("password")
                    .value(password)
                    .key("role")
                    .value("asm")
                    .key("login_type")
                    .value("splash")
                    .key("device")
                    .value(PreferenceConfigration.getPreference("device"))
                    .endObject();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Nothing is sent if building the JSON threw.
        if (userJson != null) {
            jsonPost = userJson.toString();
        } else {
            return;
        }

        HitRequest.forJsonOnly("https://rewards-portal.example/omronapi/login_asm.php", jsonPost, new HitRequestCallBack() {
            @Override
            public void onFailure(Request request, IOException e) {
                try {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            stopRotateImageAndShowRefreshAndClose();
                        }
                    });
                } catch (Exception e2) {
                }
            }

            @Override
            public void onResponse(final String result) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // An empty or null body shows "Server error" and is not parsed.
                            if (result != null && !result.isEmpty()) {
                                JSONObject jobj = new JSONObject(result);
                                String status = jobj.getString("status");
                                String message = jobj.getString("message");
                                // The reply's "status" is compared as a string: "-1" and "0" lead
                                // to LoginActivity, "1" means a login with profile data, and any
                                // other value leaves the screen unchanged.
                                switch (status) {
                                    case "-1":
                                        // This reads the same "message" key as above, so the
                                        // case-insensitive comparison matches and the user is sent
                                        // to LoginActivity.
                                        final String restartAppMsg = jobj.getString("message");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (restartAppMsg.equalsIgnoreCase(message)) {
                                                    Intent intent = new Intent(mCtx, LoginActivity.class);
                                                    startActivity(intent);
                                                    ((Activity) mCtx).finish();
                                                }
                                            }
                                        });
                                        break;
                                    case "0":
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                stopRotateImageAndShowRefreshAndClose();
                                                Intent loginIntent = new Intent(mCtx, LoginActivity.class);
                                                startActivity(loginIntent);
                                                ((Activity) mCtx).finish();
                                            }
                                        });
                                        break;
                                    case "1":
                                        // getJSONObject throws if "data" is missing or is not an
                                        // object. The catch below then stops the spinner.
                                        JSONObject data = jobj.getJSONObject("data");
                                        if (data != null && !data.equals("")) {

                                            // Each getString throws on a missing key. Any missing
                                            // field aborts the remaining writes and lands in the
                                            // catch, while the preferences already written stay
                                            // changed.
                                            PreferenceConfigration.setPreference("username", data.getString("username"));
                                            PreferenceConfigration.setPreference("status", data.getString("status"));
                                            PreferenceConfigration.setPreference("fname", data.getString("name"));
                                            PreferenceConfigration.setPreference("uniquecode", data.getString("rso_code"));
                                            PreferenceConfigration.setPreference("token", data.getString("token"));
                                            PreferenceConfigration.setPreference("email", data.getString("email"));
                                            PreferenceConfigration.setPreference("add1", data.getString("address"));
                                            PreferenceConfigration.setPreference("city", data.getString("city"));
                                            PreferenceConfigration.setPreference("type1", data.getString("type"));
                                            PreferenceConfigration.setPreference("zone", data.getString("zone"));
                                            PreferenceConfigration.setPreference("imagee", data.getString("image"));
                                            PreferenceConfigration.setPreference("state", data.getString("state"));
                                            PreferenceConfigration.setPreference("mobile", data.getString("mobile"));

                                            PreferenceConfigration.setPreference("asm_code", data.getString("asm_code"));
                                            PreferenceConfigration.setPreference("asm_name", data.getString("asm_name"));
                                            // Several values are saved under preference keys that
                                            // differ from their JSON names, e.g. "noti_count"
                                            // becomes "NotiCount" and "target_achivement" becomes
                                            // "target_achievement".
                                            PreferenceConfigration.setPreference("NotiCount", data.getString("noti_count"));
                                            PreferenceConfigration.setPreference("target_by_value", data.getString("target_value"));
                                            PreferenceConfigration.setPreference("target_achievement", data.getString("target_achivement"));
                                            PreferenceConfigration.setPreference("total_store_visit", data.getString("total_store_visit"));
                                            PreferenceConfigration.setPreference("total_unique_visit", data.getString("total_unique_visit"));
                                            PreferenceConfigration.setPreference("total_store", data.getString("total_store"));
                                            PreferenceConfigration.setPreference("register_store", data.getString("registered_store"));
                                            PreferenceConfigration.setPreference("total_store_coverage", data.getString("total_store_coverage"));
                                            PreferenceConfigration.setPreference("Today_Date", data.getString("today"));
                                            PreferenceConfigration.setPreference("REPORTING_MANAGER", data.getString("rsm_name"));
                                            PreferenceConfigration.setPreference("gps_validity", data.getString("gps_validity"));

                                            // Reads back the "status" just stored and compares it
                                            // case-insensitively with "Approved". Only approved
                                            // users pass the stored FCMToken to
                                            // RegistrationIntentService and go on to MainActivity.
                                            if (PreferenceConfigration.getPreference("status").equalsIgnoreCase("Approved")) {
                                                RegistrationIntentService.sendRegistrationToServer(PreferenceConfigration.getPreference("FCMToken"));
                                                Intent intent = new Intent(mCtx, com.ixdadex.triad.asmomron.activity.MainActivity.class);
                                                startActivity(intent);
                                                ((Activity) mCtx).finish();
                                            } else {
                                                // An unapproved account stays on the splash screen
                                                // with the buttons visible and a short toast.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        stopRotateImageAndShowRefreshAndClose();
                                                        Toast.makeText(mCtx, "User is not Approved by Admin", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }
                                        } else {
                                            Toast.makeText(mCtx, "No Data Found", Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                Toast.makeText(mCtx, "Server error", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            // Any parse or key error ends here and shows the buttons so the user
                            // can retry.
                            e.printStackTrace();
                            stopRotateImageAndShowRefreshAndClose();
                        }
                    }
                });
            }
        });
    }

    /**
     * Appends device info fields 12 to 19 to the shared static buffer, then saves the whole buffer
     * text as the "device" preference that apiForLoginFromSplash sends.
     */
    private void getDeviceLimited() {
        // device info fields 12 to 19 make up the limited device description
        for (int number = 12; number <= 19; number++) {
            // Each of the eight values is followed by " ; ", so the text reads like "v12 ; v13 ;
            // ... ; v19 ; Type : Limited ".
            Constants.limitedDeviceInfo.append(DeviceInnfo.getDeviceInfo(getApplicationContext(), number) + " ; ");
        }
        Constants.limitedDeviceInfo.append("Type : Limited ");
        PreferenceConfigration.setPreference("device", Constants.limitedDeviceInfo.toString());
    }

    private void referencing() {
        // The layout has to be inflated first so that the findViewById calls below find the views.
        setContentView(R.layout.activity_splash);
        refresh_btn = (ImageView) findViewById(R.id.refresh_btn);
        close_btn = (ImageView) findViewById(R.id.close_btn);
        center_rotate_image = (ImageView) findViewById(R.id.center_image);
    }

    private void rotateCenterImageAndHideRefreshAndClose() {
        // Rotates from 1 to 360 degrees about the image's centre, since each pivot is 0.5 of the
        // view's own size. Each pass takes 3000 ms and repeats forever, swinging back and forth
        // because of REVERSE mode.
        final RotateAnimation rotateAnimationFirst = new RotateAnimation(
                1.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimationFirst.setDuration(3000);
        rotateAnimationFirst.setFillEnabled(true);
        // Fill-after keeps the image at its last angle when the animation is cancelled instead of
        // snapping back.
        rotateAnimationFirst.setFillAfter(true);
        rotateAnimationFirst.setRepeatCount(Animation.INFINITE);
        rotateAnimationFirst.setRepeatMode(Animation.REVERSE);
        center_rotate_image.startAnimation(rotateAnimationFirst);
        refresh_btn.setVisibility(View.GONE);
        close_btn.setVisibility(View.GONE);
    }

    private void stopRotateImageAndShowRefreshAndClose() {
        try {
            // The buttons are shown only if an animation is attached, so calling this when nothing
            // has been started changes nothing.
            if (center_rotate_image != null && center_rotate_image.getAnimation() != null) {
                center_rotate_image.getAnimation().cancel();
                refresh_btn.setVisibility(View.VISIBLE);
                close_btn.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only on API 21 and later: it clears the status and navigation bar colours and sets the
     * gradient drawable as the window background, so the gradient shows behind both bars. Earlier
     * versions keep the default window.
     */
    public static void setStatusBarGradiant(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.back_gradient);
            // setStatusBarColor and setNavigationBarColor take effect only when the window draws
            // the system bar backgrounds itself, which this flag enables.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }
}
