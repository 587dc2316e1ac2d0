/*
 * Runs the sign-in screen. onCreate starts a background thread that writes device details into the
 * shared Constants.limitedDeviceInfo buffer and the "device" preference, asks for runtime
 * permissions and wires the views to onClick(View). A login tap checks the terms box, the id and
 * the password, encrypts both values and hands them to apiForLogin. apiForLogin posts them as JSON
 * through HitRequest, swaps the button for a spinner, and on status "1" copies the returned user
 * record into preferences before opening MainActivity for approved accounts. Each onResume runs
 * ForceUpdateChecker with this activity as listener, which can raise a blocking update dialog.
 */
package com.ixdadex.triad.asmomron.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.dialog.DialogForgotPassword;
import com.ixdadex.triad.asmomron.firebase.RegistrationIntentService;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.updates.ForceUpdateChecker;
import com.ixdadex.triad.asmomron.utility.Constants;
import com.ixdadex.triad.asmomron.utility.DeviceInnfo;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ForceUpdateChecker.OnUpdateNeededListener  {

    private EditText etEmail, etPassword;
    /**
     * Holds the state of the eye-icon toggle. It starts false, so the first tap applies the masked
     * password type and sets the flag to true; the second tap applies the visible variation and
     * sets it back to false.
     */
    boolean flagforpass=false;
    private Button mLoginButton;
    private Context mCtx;
    private CheckBox check;
    DialogForgotPassword dialogForgotPassword;
    TextView tv_forgot_password;
    private CircularProgressView loader;
    private FrameLayout loaderLayout;
    /**
     * Filled only by getDeviceInfoForlogin. It is never reset, so each call appends 20 more
     * entries after any earlier content.
     */
    StringBuffer deviceInfoForLogin=new StringBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        //UI mapping
        etEmail = (EditText) findViewById(R.id.et_email);
        etPassword = (EditText) findViewById(R.id.et_password);
        mLoginButton = (Button) findViewById(R.id.bt_login);
        tv_forgot_password  = (TextView) findViewById(R.id.forgot_password);
        loaderLayout = (FrameLayout) findViewById(R.id.loader_layout);
        loader = (CircularProgressView) findViewById(R.id.progress_view);
        check = (CheckBox) findViewById(R.id.check);
        check =  findViewById(R.id.check);
        mCtx = getApplicationContext();

        // getDeviceLimited runs off the UI thread and writes the "device" preference; any
        // exception is swallowed, which leaves that preference as it was. apiForLogin reads the
        // same preference, so the value it sends depends on this thread having finished by then.
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    getDeviceLimited();
                } catch (Exception e) {

                }
            }
        });
        thread.start();

        // Requests any of the listed permissions not yet granted. The request runs on every
        // creation of the activity, including recreation after rotation.
        checkAndRequestPermissions();


        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilityMethods.hideKeyboard(LoginActivity.this,v);
            }
        });


        // The keyboard's Done key on the password field goes through the same onClick path as the
        // login button. Returning true consumes the action, so the keyboard does not also handle
        // it.
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mLoginButton.callOnClick();
                    return true;
                }
                return false;
            }
        });

        // The field starts masked, which matches the false starting value of flagforpass.
        etPassword.setTransformationMethod(new PasswordTransformationMethod());


        //hide show password
        ((ImageView) findViewById(R.id.check_password)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting a new input type replaces the previous one, so each tap switches between
                // the visible and the masked variation.
                if (flagforpass == true) {
                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                flagforpass = !flagforpass;
            }
        });

        //sending data to API
        mLoginButton.setOnClickListener(this);
        //For forget password dialog
        tv_forgot_password.setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);

    }

    /**
     * Called from onResume. The checker reports back through onUpdateNeeded, and an exception is
     * only logged so that a failing check does not stop the screen.
     */
    private void update() {
        try {
            ForceUpdateChecker.with(this).onUpdateNeeded(this).check();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the given context already holds the permission; any other result,
     * including a denial, gives false.
     */
    public boolean checkPermission(String permission, Context mContext) {
        int result = ContextCompat.checkSelfPermission(mContext, permission);
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;
    }

    /**
     * Indices 0 to 19 inclusive give 20 entries, each followed by " ; ". For example, with entries
     * A and B first, the text begins "A ; B ; " and ends with "Type : All ".
     */
    private void getDeviceInfoForlogin() {
        for (int i = 0; i <= 19; i++) {
            deviceInfoForLogin.append(DeviceInnfo.getDeviceInfo(getApplicationContext(), i) + " ; ");
        }
        deviceInfoForLogin.append("Type : All ");
    }
    /**
     * Indices 12 to 20 inclusive give 9 entries, appended to whatever the shared static buffer
     * already holds, followed by "Type : Limited ". The whole buffer content is then stored under
     * "device", which apiForLogin sends with the login request.
     */
    private void getDeviceLimited() {
        for (int i = 12; i <= 20; i++) {
            Constants.limitedDeviceInfo.append(DeviceInnfo.getDeviceInfo(getApplicationContext(),i) +" ; ");

        }
        Constants.limitedDeviceInfo.append("Type : Limited ");
        PreferenceConfigration.setPreference("device", String.valueOf(Constants.limitedDeviceInfo));

    }
    /**
     * Checks seven permissions and collects the ones not yet granted. It asks for all of them in a
     * single system request with request code 2 and returns false when it made a request, or true
     * when nothing was missing.
     */
    private boolean checkAndRequestPermissions(){
       int fineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int coarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        int callLog = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALL_LOG);
        int phoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int storage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int storageWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (fineLocation !=  PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (coarseLocation !=  PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (camera !=  PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (callLog !=  PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_CALL_LOG);
        }
        if (phoneState !=  PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (storage !=  PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (storageWrite !=  PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // The array is sized to the list, so only the missing permissions reach the system
            // dialog.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),2);
            return false;
        }
        return true;
    }

    /**
     * Asks for five permissions with request code 6 without checking which are already granted. It
     * uses the platform Activity method rather than ActivityCompat.
     */
    public void requestPermission() {
        requestPermissions(new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, 6);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.bt_login:
                // The checks run in a fixed order: terms checkbox, user id, password, then
                // network. The first one that fails shows its toast, and nothing is sent.
                if (check.isChecked()) {
                    if ((etEmail.getText().toString() != null) && !etEmail.getText().toString().isEmpty()) {
                        if ((etPassword.getText().toString() != null) && !etPassword.getText().toString().isEmpty()) {

                            String email = etEmail.getText().toString();
                            String password = etPassword.getText().toString();

                            if (UtilityMethods.isNetworkAvailable(mCtx)) {
                                // Both values are encrypted before sending. If either result is
                                // null, apiForLogin is not called and no message is shown.
                                String encryptedEmail = UtilityMethods.encrypt(email);
                                String encryptedPassword = UtilityMethods.encrypt(password);
                                if (encryptedPassword != null && encryptedEmail != null) {
                                    apiForLogin(encryptedEmail, encryptedPassword);
                                     UtilityMethods.hideKeyboard(mCtx,mLoginButton);
                                }
                            } else {
                                Toast.makeText(mCtx, "No Internet Connection", Toast.LENGTH_LONG).show();
                            }
                            // Runs whether or not the network was available, so the keyboard also
                            // closes after the "No Internet Connection" toast.
                            UtilityMethods.hideKeyboard(mCtx, etPassword);
                        } else {
                            Toast.makeText(mCtx, "Please enter password", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mCtx, "Please enter user id", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(mCtx, "Please accept terms & condition", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.register:
                startActivity(new Intent(this, RegistrationActivity.class));
                break;

            case R.id.forgot_password:
                // Each tap creates and shows a new dialog with the dimmed style.
                dialogForgotPassword = new DialogForgotPassword(this, R.style.DialogDim);
                dialogForgotPassword.show();

        }
    }

    // Sends the encrypted credentials to the login API and stores the returned user data
    private void apiForLogin(final String loginId, final String userPassword) {
        // The spinner replaces the login button while the request is in flight. Statuses "0" and
        // "-1", a non-approved account, the catch block and onFailure put the button back; an
        // approved login finishes the activity instead.
        loaderLayout.setVisibility(View.VISIBLE);
        mLoginButton.setVisibility(View.GONE);
        loader.startAnimation();
        // If building the JSON throws, json stays null and the method returns before any request
        // is made.
        JSONStringer json = null;
        try {
            json = new JSONStringer()
                    .object()
                    .key("login_id").value(loginId)
                    .key("password").value(userPassword)
                    .key("role").value("asm")
                    .key("login_type").value("login")
                    .key("device").value(PreferenceConfigration.getPreference("device"))

                    .endObject();
        } catch (JSONException e) {
            e.printStackTrace();

        }
        //calling api for login
        if (json == null) {
            return;
        }
        // The callback moves its work to the UI thread with runOnUiThread, since it changes views
        // and shows toasts.
        HitRequest.forJsonOnly("https://login-service.example/api/login_asm.php", json.toString(), new HitRequestCallBack() {


            @Override
            public void onResponse(String response) {

                LoginActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // A null or empty body produces a "Server error" toast without
                            // parsing.
                            if (response != null && !response.isEmpty()) {
                                JSONObject jObj = new JSONObject(response);
                                String message;
                                final String responseLaunch;
                                // getString throws JSONException when "status" or "message" is
                                // missing. The catch below then restores the button and shows
                                // "Server error".
                                String status = jObj.getString("status");
                                message = jObj.getString("message");
                                // Statuses "0" and "-1" show the server's message and restore the
                                // button, and "1" stores the user record. Any other status matches
                                // no case and changes nothing.
                                switch (status) {
                                    case "0":
                                        // This already runs on the UI thread, and
                                        // Activity.runOnUiThread executes the action at once in
                                        // that case.
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                    if (loader != null) {
                                                        loader.stopAnimation();
                                                        loaderLayout.setVisibility(View.GONE);
                                                        mLoginButton.setVisibility(View.VISIBLE);
                                                        Toast.makeText(mCtx, message, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                        break;

                                    case "-1":
                                        responseLaunch = jObj.getString("message");
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                loader.stopAnimation();
                                                loaderLayout.setVisibility(View.GONE);
                                                mLoginButton.setVisibility(View.VISIBLE);
                                                Toast.makeText(mCtx, responseLaunch, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        break;

                                    case "1":
                                        JSONObject jsonData = jObj.getJSONObject("data");

                                        if ((jsonData != null) && !jsonData.equals("")) {

                                            // Each JSON field is copied to a preference key, and
                                            // several keys differ from the JSON names: "name" is
                                            // stored as "fname", "rso_code" as "uniquecode" and
                                            // "target_achivement" as "target_achievement".
                                            // userPassword is the encrypted value from onClick,
                                            // not the typed text. A missing field throws partway
                                            // through, so keys written before it stay stored and
                                            // the catch shows "Server error".
                                            PreferenceConfigration.setPreference("username", jsonData.getString("username"));
                                            PreferenceConfigration.setPreference("password", userPassword);
                                            PreferenceConfigration.setPreference("status", jsonData.getString("status"));
                                            PreferenceConfigration.setPreference("fname", jsonData.getString("name"));
                                            PreferenceConfigration.setPreference("uniquecode", jsonData.getString("rso_code"));
                                            PreferenceConfigration.setPreference("token", jsonData.getString("token"));
                                            PreferenceConfigration.setPreference("email", jsonData.getString("email"));
                                            PreferenceConfigration.setPreference("add1", jsonData.getString("address"));
                                            PreferenceConfigration.setPreference("city", jsonData.getString("city"));
                                            PreferenceConfigration.setPreference("type1", jsonData.getString("type"));
                                            PreferenceConfigration.setPreference("zone", jsonData.getString("zone"));
                                            PreferenceConfigration.setPreference("imagee", jsonData.getString("image"));
                                            PreferenceConfigration.setPreference("state", jsonData.getString("state"));
                                            PreferenceConfigration.setPreference("mobile", jsonData.getString("mobile"));
                                            PreferenceConfigration.setPreference("asm_code", jsonData.getString("asm_code"));
                                            PreferenceConfigration.setPreference("asm_name", jsonData.getString("asm_name"));
                                            PreferenceConfigration.setPreference("NotiCount", jsonData.getString("noti_count"));
                                            PreferenceConfigration.setPreference("target_by_value", jsonData.getString("target_value"));
                                            PreferenceConfigration.setPreference("target_achievement", jsonData.getString("target_achivement"));
                                            PreferenceConfigration.setPreference("total_store_visit", jsonData.getString("total_store_visit"));
                                            PreferenceConfigration.setPreference("total_unique_visit", jsonData.getString("total_unique_visit"));
                                            PreferenceConfigration.setPreference("total_store", jsonData.getString("total_store"));
                                            PreferenceConfigration.setPreference("register_store", jsonData.getString("registered_store"));
                                            PreferenceConfigration.setPreference("total_store_coverage", jsonData.getString("total_store_coverage"));
                                            PreferenceConfigration.setPreference("Today_Date", jsonData.getString("today"));
                                            PreferenceConfigration.setPreference("REPORTING_MANAGER", jsonData.getString("rsm_name"));
                                            PreferenceConfigration.setPreference("gps_validity", jsonData.getString("gps_validity"));

                                            // Reads back the status just stored and compares it to
                                            // "Approved" ignoring case. An approved user has the
                                            // stored FCM token sent through
                                            // RegistrationIntentService, and finish() takes this
                                            // screen off the back stack after MainActivity starts.
                                            if (PreferenceConfigration.getPreference("status").equalsIgnoreCase("Approved")) {
                                                RegistrationIntentService.sendRegistrationToServer(PreferenceConfigration.getPreference("FCMToken"));
                                                loader.stopAnimation();
                                                Intent intent = new Intent(mCtx, MainActivity.class);
                                                startActivity(intent);
                                                finish();


                                            } else {
                                                // A non-approved account gets its preferences
                                                // written but stays on this screen with the button
                                                // restored.
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        loader.stopAnimation();
                                                        loaderLayout.setVisibility(View.GONE);
                                                        mLoginButton.setVisibility(View.VISIBLE);
                                                        Toast.makeText(mCtx, "User is not Approved by Admin", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }

                                        } else {
                                            // Unlike the other error paths, this one leaves the
                                            // spinner showing and the button hidden.
                                            Toast.makeText(mCtx, "No Data Found", Toast.LENGTH_SHORT).show();
                                        }
                                }

                            } else {
                                Toast.makeText(mCtx, "Server error", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loader.stopAnimation();
                            loaderLayout.setVisibility(View.GONE);
                            mLoginButton.setVisibility(View.VISIBLE);
                            Toast.makeText(mCtx, "Server error", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }

            @Override
            public void onFailure(Request request, IOException e) {
                try {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            loader.stopAnimation();
                            loaderLayout.setVisibility(View.GONE);
                            mLoginButton.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (Exception ex) {

                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Because the check runs on each resume, it runs again when the user comes back from the
        // store page.
        update();
    }

    @Override
    public void onUpdateNeeded(final String updateUrl) {
        new AlertDialog.Builder(this)
                .setTitle("New version available")
                .setMessage("Please, update app to new version to continue reposting.")
                .setCancelable(false)
                .setPositiveButton("Update",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                redirectStore(updateUrl);
                            }
                        }).create().show();
    }

    private void redirectStore(String updateUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(updateUrl));
        // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task rather than on top of this
        // activity's stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
