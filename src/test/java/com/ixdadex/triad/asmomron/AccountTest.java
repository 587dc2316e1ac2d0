/*
 * Robolectric tests of the account flows against a stub server: forgot password, two-page
 * registration with gallery or camera attachments, the profile screen and its photo, password
 * change, logout, and what a refused session token does. Each test drives real activities, dialogs
 * and fragments by clicking views and typing through Harness. It then waits for the matching stub
 * call and checks its form fields, along with toasts, snackbars and stored preferences. The tests
 * steer replies by changing the stub's state, such as canned answers, sessions or the stored user,
 * before the action that reaches it.
 */
package com.ixdadex.triad.asmomron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.google.android.cameraview.CameraView;
import com.ixdadex.triad.asmomron.activity.LoginActivity;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.activity.RegistrationActivity;
import com.ixdadex.triad.asmomron.fragment.ChangePasswordFragment;
import com.ixdadex.triad.asmomron.fragment.ViewProfileFragment;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import okhttp3.Request;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The tests read the calls this server recorded and change its state to pick the reply the app
     * gets next.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = Harness.server();
    }

    /** The host's gallery: answers a picked picture's MediaStore DATA column with its file path. */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Projection, selection and order are ignored. Every query gets a one-row cursor whose
         * DATA column holds the uri's path query parameter, so a uri carrying path=/x/gst.jpg
         * answers /x/gst.jpg.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {uri.getQueryParameter("path")});
            return c;
        }
        public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Insert, delete and update change nothing and report null or zero rows.
         */
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void forgotPasswordSendsTheMobileAndCloses() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgot_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The field lives in the dialog's window, not the activity's, so it is typed through the
        // dialog's decor view.
        Harness.type(dialog.getWindow().getDecorView(), R.id.forgot_mobile, "9876500001");
        dialog.findViewById(R.id.bt_forgot_password).performClick();
        // Index 0 is the first forgot_password.php call recorded; its mobile field must carry the
        // ten typed digits.
        assertEquals("9876500001", Harness.awaitCall(server, "forgot_password.php", 0).str("mobile"));
        // The dialog closes only after the reply is handled, so the test polls instead of checking
        // at once.
        Harness.waitUntil("closed", () -> !dialog.isShowing());
        assertEquals("Password has been sent to your registered mobile number", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordNeedsTenCharacters() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgot_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty field and then a nine-digit one are each refused locally with their own toast,
        // and neither reaches the server.
        dialog.findViewById(R.id.bt_forgot_password).performClick();
        assertEquals("Provide registered Email Id", ShadowToast.getTextOfLatestToast());
        Harness.type(dialog.getWindow().getDecorView(), R.id.forgot_mobile, "987650000");
        dialog.findViewById(R.id.bt_forgot_password).performClick();
        assertEquals("Please enter registered Email Id", ShadowToast.getTextOfLatestToast());
        assertTrue(server.calls("forgot_password.php").isEmpty());
    }

    /**
     * Fills every page-one field; mobile and confirm vary so that callers can trip the ten-digit
     * and matching-password checks or pass them.
     */
    private static void fillPage1(View root, String mobile, String confirm) {
        Harness.type(root, R.id.et_firstname, "Nisha");
        Harness.type(root, R.id.et_lastname, "Verma");
        Harness.type(root, R.id.et_mobilenumber, mobile);
        Harness.type(root, R.id.et_email, "nisha@mail.example");
        Harness.type(root, R.id.et_password, "pw123");
        Harness.type(root, R.id.et_confirmpassword, confirm);
    }

    /**
     * Attaches a picture through the gallery path: the label opens a chooser dialog, its phone
     * button starts a pick intent, and the result carries a content uri served by Gallery. Gallery
     * must already be registered under host.gallery. Afterwards the label must show the picture
     * file's absolute path.
     */
    private static void attach(RegistrationActivity reg, int label, String name) {
        reg.findViewById(label).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.phone).performClick();
        Intent pick = shadowOf(reg).getNextStartedActivity();
        // Writes a picture file with Harness.jpeg in the activity's DCIM folder, so the picked uri
        // points at a file that exists.
        File picture = Harness.jpeg(new File(reg.getExternalFilesDir(Environment.DIRECTORY_DCIM), name));
        Uri uri = Uri.parse("content://host.gallery/images/" + name + "?path=" + picture.getAbsolutePath());
        // Delivers the pick's result to the activity as a successful return with the uri as data.
        shadowOf(reg).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(picture.getAbsolutePath(), Harness.text(reg.findViewById(label)));
    }

    @Test
    public void registrationShowsPage2AndSendsTheRegistration() {
        PreferenceConfigration.setPreference("status", "Approved"); // an earlier login on this phone
        // Registered before attach is called, since the attachment uris resolve through this
        // provider.
        Robolectric.setupContentProvider(Gallery.class, "host.gallery");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register).performClick();
        // Built from the intent that login started, so registration gets the same extras it would
        // in the running app.
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        View root = reg.getWindow().getDecorView();
        fillPage1(root, "9812345678", "pw123");
        reg.findViewById(R.id.bt_next).performClick();
        assertEquals(View.VISIBLE, reg.findViewById(R.id.page2).getVisibility());
        assertEquals(View.GONE, reg.findViewById(R.id.page1).getVisibility());
        Harness.type(root, R.id.et_gst, "07AAAAA1111A1Z1");
        attach(reg, R.id.tv_gst, "gst.jpg");
        Harness.type(root, R.id.et_pan, "AAAAA1111A");
        attach(reg, R.id.tv_pan, "pan.jpg");
        // First submit: the stub answers code -1 with a message. That message must be toasted and
        // the loader hidden again.
        server.state().answers.put("login_asm.php", StubServer.reply("-1", "Registration closed", null).toString());
        reg.findViewById(R.id.bt_next2).performClick();
        Harness.waitUntil("refusal shown", () -> "Registration closed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, reg.findViewById(R.id.loader_layout).getVisibility());
        // Second submit: a body that isn't JSON must give the generic Server error toast, again
        // with the loader hidden.
        server.state().answers.put("login_asm.php", "<html>Service Unavailable</html>");
        reg.findViewById(R.id.bt_next2).performClick();
        Harness.waitUntil("error shown", () -> "Server error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, reg.findViewById(R.id.loader_layout).getVisibility());
        // With no canned answers, the stub handles the third call, which is index 2, itself.
        server.state().answers.clear();
        reg.findViewById(R.id.bt_next2).performClick();
        StubServer.Request r = Harness.awaitCall(server, "login_asm.php", 2);
        assertEquals("9812345678", r.str("mobile"));
        assertEquals("07AAAAA1111A1Z1", r.str("gst_no"));
        assertEquals("Nisha Verma", server.state().registrations.get(0).get("name").getAsString());
        // The stub stores the account as Pending. The app must show the not-approved message and
        // start no activity, though status was Approved in preferences.
        assertEquals("Pending", server.state().registrations.get(0).get("status").getAsString());
        Harness.waitUntil("answer shown", () -> "User is not Approved by Admin".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, reg.findViewById(R.id.loader_layout).getVisibility());
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void registrationTakesTheAttachmentWithTheCamera() {
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        View root = reg.getWindow().getDecorView();
        fillPage1(root, "9812345679", "pw123");
        reg.findViewById(R.id.bt_next).performClick();
        Harness.type(root, R.id.et_gst, "07BBBBB2222B1Z2");
        reg.findViewById(R.id.tv_gst).performClick();
        // Here the camera choice opens an in-app CameraView dialog. Taking a picture must close
        // it, release the camera and put the saved file's path on the label, keeping the typed
        // GST.
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        Dialog camera = ShadowDialog.getLatestDialog();
        camera.findViewById(R.id.take_picture).performClick();
        Harness.waitUntil("photo attached", () -> !camera.isShowing());
        assertFalse(((CameraView) camera.findViewById(R.id.camera)).isCameraOpened());
        assertTrue(new File(Harness.text(reg.findViewById(R.id.tv_gst))).isFile());
        assertEquals("07BBBBB2222B1Z2", Harness.text(reg.findViewById(R.id.et_gst)));
        Harness.type(root, R.id.et_pan, "BBBBB2222B");
        // Only the GST picture was attached, so submit stops at the missing PAN attachment.
        reg.findViewById(R.id.bt_next2).performClick();
        assertEquals("Please provide pan attachment", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registrationPage1Checks() {
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        View root = reg.getWindow().getDecorView();
        // The checks fire in order: empty first name, then a nine-digit mobile, then mismatched
        // passwords. Page two stays hidden throughout.
        reg.findViewById(R.id.bt_next).performClick();
        assertEquals("Please enter first name", ShadowToast.getTextOfLatestToast());
        fillPage1(root, "981234567", "pw123");
        reg.findViewById(R.id.bt_next).performClick();
        assertEquals("Please provide 10 digit mobile no.", ShadowToast.getTextOfLatestToast());
        fillPage1(root, "9812345678", "pw124");
        reg.findViewById(R.id.bt_next).performClick();
        assertEquals("Password mismatch confirm password", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, reg.findViewById(R.id.page2).getVisibility());
    }

    @Test
    public void profileShowsTheUserAndTakesACameraPhoto() {
        MainActivity main = Harness.loginToMain();
        Harness.menuRow(main, R.id.profile_view);
        View v = Harness.current(main).getView();
        assertEquals("Arjun Mehta (ASM001)", Harness.text(v.findViewById(R.id.profile_name)));
        assertEquals("arjun.mehta@backend.example", Harness.text(v.findViewById(R.id.profile_email)));
        assertEquals("Kavita Rao (Reporting Manager)", Harness.text(v.findViewById(R.id.reporting_manager)));
        v.findViewById(R.id.profile_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        // The profile's camera choice starts the system capture intent with an EXTRA_OUTPUT uri.
        // The test writes a picture under that uri's last path segment in public Pictures, then
        // returns RESULT_OK with no data.
        Intent capture = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        Harness.jpeg(new File(pictures, out.getLastPathSegment()));
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        // Handling the photo must store user_img and show the taken picture, whose bitmap the test
        // expects to be 64 pixels wide.
        assertFalse(PreferenceConfigration.getPreference("user_img").isEmpty());
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) v.findViewById(R.id.profile_img)).getDrawable();
        assertEquals(64, shown.getBitmap().getWidth());
        // The server's picture, asked for again as the screen opens again, doesn't replace the one taken.
        main.onBackPressed();
        // Dropping Picasso's cached copy of the server picture URL, stored under imagee, makes the
        // reopened screen load it again.
        com.squareup.picasso.Picasso.get().invalidate(PreferenceConfigration.getPreference("imagee"));
        Harness.menuRow(main, R.id.profile_view);
        // Picasso's private targetToAction map holds its pending requests by target. The main
        // looper is idled in 25 ms steps until that map empties, so the reload has finished before
        // the check that the taken photo still shows.
        java.util.Map<?, ?> pending = org.robolectric.util.ReflectionHelpers.getField(com.squareup.picasso.Picasso.get(), "targetToAction");
        Harness.waitUntil("picture load done", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            return pending.isEmpty();
        });
        ImageView again = Harness.current(main).getView().findViewById(R.id.profile_img);
        assertEquals(64, ((BitmapDrawable) again.getDrawable()).getBitmap().getWidth());
    }

    /**
     * Opens Change Password from the profile screen, checks it is the current fragment and returns
     * its view.
     */
    private View openChangePassword(MainActivity main) {
        Harness.menuRow(main, R.id.profile_view);
        Harness.current(main).getView().findViewById(R.id.profile_changepassword_ll).performClick();
        assertEquals(ChangePasswordFragment.class, Harness.current(main).getClass());
        return Harness.current(main).getView();
    }

    /** Changes the password to "fresh@456" on the Change Password screen. */
    private void submitNewPassword(MainActivity main) {
        View v = openChangePassword(main);
        // Harness.PASSWORD matches the password the stub holds for the user, as
        // changePasswordChecks asserts.
        Harness.type(v, R.id.changepassword_currentpass_et, Harness.PASSWORD);
        Harness.type(v, R.id.changepassword_newpass_et, "fresh@456");
        v.findViewById(R.id.changepassword_submit_btn).performClick();
    }

    @Test
    public void changedPasswordIsTheOneThatLogsInNext() {
        MainActivity main = Harness.loginToMain();
        submitNewPassword(main);
        Harness.awaitCall(server, "change_password.php", 0);
        Harness.waitUntil("back on profile", () -> Harness.current(main) instanceof ViewProfileFragment);
        assertEquals("Password changed successfully", Harness.snackbar(main));
        // Preferences must hold the new password in the form UtilityMethods.encrypt gives.
        assertEquals(UtilityMethods.encrypt("fresh@456"), PreferenceConfigration.getPreference("password"));
        // A fresh login with the old password must be refused, and one with the new password must
        // start the next activity.
        LoginActivity old = Harness.login(Harness.USER, Harness.PASSWORD);
        Harness.waitUntil("old refused", () -> "Invalid user id or password".equals(ShadowToast.getTextOfLatestToast()));
        LoginActivity fresh = Harness.login(Harness.USER, "fresh@456");
        Harness.waitUntil("logged in", () -> shadowOf(fresh).peekNextStartedActivity() != null);
    }

    @Test
    public void leavingBeforeThePasswordChangeAnswersIsNoCrash() {
        MainActivity main = Harness.loginToMain();
        submitNewPassword(main);
        // Backing out and running the pending transaction leaves the profile on top before the
        // reply comes. The late reply must still show its snackbar without crashing, and the
        // profile stays current.
        main.onBackPressed();
        main.getSupportFragmentManager().executePendingTransactions();
        Harness.awaitCall(server, "change_password.php", 0);
        Harness.snackbar(main, "Password changed successfully");
        assertEquals(ViewProfileFragment.class, Harness.current(main).getClass());
    }

    @Test
    public void changePasswordChecks() {
        MainActivity main = Harness.loginToMain();
        View v = openChangePassword(main);
        // Empty current and new passwords are refused locally. A wrong current password reaches
        // the server, which answers with an error and keeps the stored password unchanged.
        v.findViewById(R.id.changepassword_submit_btn).performClick();
        assertEquals("Please enter current password", ShadowToast.getTextOfLatestToast());
        Harness.type(v, R.id.changepassword_currentpass_et, "not-mine");
        v.findViewById(R.id.changepassword_submit_btn).performClick();
        assertEquals("Please enter new password", ShadowToast.getTextOfLatestToast());
        Harness.type(v, R.id.changepassword_newpass_et, "fresh@456");
        v.findViewById(R.id.changepassword_submit_btn).performClick();
        Harness.awaitCall(server, "change_password.php", 0);
        assertEquals("Current password is incorrect", Harness.snackbar(main));
        assertEquals(Harness.PASSWORD, server.state().user.get("password").getAsString());
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() {
        MainActivity main = Harness.loginToMain();
        Harness.menuRow(main, R.id.logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        // Confirming logout sends the user code as retailer_code and empties the stub's sessions.
        // It must open login, finish main and reset token to the empty default.
        assertEquals("ASM001", Harness.awaitCall(server, "logout.php", 0).str("retailer_code"));
        assertTrue(server.state().sessions.isEmpty());
        Harness.waitUntil("login opened", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Logged out successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        assertEquals("", PreferenceConfigration.getPreference("token"));
    }

    @Test
    public void refusedTokenShowsTheSessionExpiredDialog() {
        MainActivity main = Harness.loginToMain();
        // Emptying the stub's sessions makes the app's token unknown, so the notifications call is
        // refused. The session-expired dialog's positive button must then finish main and clear
        // the token.
        server.state().sessions.clear();
        Harness.menuRow(main, R.id.notifications);
        Harness.awaitCall(server, "notification_list.php", 0);
        Harness.waitUntil("dialog", () -> ShadowDialog.getLatestDialog() != null);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Session expired. Please login again.", Harness.text(dialog.findViewById(android.R.id.message)));
        dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Harness.waitUntil("closed", () -> main.isFinishing());
        assertEquals("", PreferenceConfigration.getPreference("token"));
    }

    @Test
    public void refusedTokenOnAGetAlsoShowsTheDialog() {
        MainActivity main = Harness.loginToMain();
        // A one-element array lets the anonymous callback set a flag that the test can read
        // afterwards.
        boolean[] passed = {false};
        HitRequest.forGetRequestOnly("https://loyalty-portal.example/api/asm/dashboard.php", new HitRequestCallBack() {
            public void onResponse(String result) { passed[0] = true; }
            public void onFailure(Request request, IOException e) { }
        });
        // The same refusal on a plain GET must also raise the dialog, and it must never reach the
        // caller's onResponse.
        Harness.waitUntil("GET sent", () -> server.calls("dashboard.php").stream().anyMatch(r -> r.method().equals("GET")));
        Harness.waitUntil("dialog", () -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals("Session expired. Please login again.", Harness.text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
        assertFalse(passed[0]);
    }
}
