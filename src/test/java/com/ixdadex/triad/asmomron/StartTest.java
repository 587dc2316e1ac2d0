/*
 * Covers app start and sign-in against a stub server that setUp creates fresh for each test. With
 * no saved login the splash screen opens login. With a saved login it signs in again and opens the
 * main screen, but shows refresh and close when that login is refused, its answer can't be read,
 * or there is no network. The login screen checks terms, id and password locally before any
 * request and shows the server's refusals. After login the main screen sends a held push token,
 * starts the token service, offers an update only for a newer version and shows the first-run tour
 * once. Assertions read the stub's calls and state and the app's preferences.
 */
package com.ixdadex.triad.asmomron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.FirebaseApp;
import com.ixdadex.triad.asmomron.activity.LoginActivity;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.activity.SplashActivity;
import com.ixdadex.triad.asmomron.firebase.RegistrationIntentService;
import com.ixdadex.triad.asmomron.fragment.Dashboardmainfragment;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = Harness.server();
    }

    @Test
    public void launchWithoutSavedLoginOpensLogin() {
        // setup() takes the splash through create, start and resume; with no saved login the next
        // activity started is login.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.findViewById(R.id.center_image));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launchWithSavedLoginLogsInAgainAndOpensMain() {
        Harness.loginToMain();
        // Counted before the splash starts, so its own login request is the one awaited.
        int before = server.calls("login_asm.php").size();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StubServer.Request r = Harness.awaitCall(server, "login_asm.php", before);
        // The splash tags its repeat login with login_type "splash".
        assertEquals("splash", r.str("login_type"));
        Harness.waitUntil("Main started", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Two sessions: one from loginToMain and one from the splash's repeat login.
        assertEquals(2, server.state().sessions.size());
    }

    @Test
    public void savedLoginRefusedShowsRefreshAndCloseAndOpensLogin() {
        Harness.loginToMain();
        // Changing the stored password makes the saved credentials fail on the next launch.
        server.state().user.addProperty("password", "changed-elsewhere");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Harness.waitUntil("Login started", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Login is started, yet the splash's refresh and close buttons are also shown.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.refresh_btn).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.close_btn).getVisibility());
    }

    @Test
    public void savedLoginNotApprovedOrNotReadShowsRefreshAndClose() {
        Harness.loginToMain();
        server.state().user.addProperty("status", "Pending");
        int before = server.calls("login_asm.php").size();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Harness.awaitCall(server, "login_asm.php", before);
        Harness.waitUntil("refusal shown", () -> "User is not Approved by Admin".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.refresh_btn).getVisibility());
        // An HTML body can't be read as a reply; a refresh sends one more request and the buttons
        // stay visible.
        server.state().answers.put("login_asm.php", "<html>Service Unavailable</html>");
        splash.findViewById(R.id.refresh_btn).performClick();
        Harness.awaitCall(server, "login_asm.php", before + 1);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.refresh_btn).getVisibility());
    }

    @Test
    public void launchWithoutNetworkShowsRefreshAndClose() {
        // Clearing the active network makes the splash give up before any request.
        shadowOf((ConnectivityManager) Harness.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.close_btn).getVisibility());
        splash.findViewById(R.id.refresh_btn).performClick();
        // Refreshing while still offline leaves the buttons in place.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.refresh_btn).getVisibility());
    }

    @Test
    public void loginOpensMainWithDashboard() {
        MainActivity main = Harness.loginToMain();
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        // The bottom navigation has four items and the dashboard is the first screen shown.
        assertEquals(4, navigation.getMenu().size());
        assertEquals(Dashboardmainfragment.class, Harness.current(main).getClass());
        // The login id is sent encrypted; the stub's decrypt turns it back into the typed id.
        assertEquals("asm01", stubserver.AccountRoutes.decrypt(server.lastCall("login_asm.php").str("login_id")));
    }

    @Test
    public void loginChecksTermsThenIdThenPassword() {
        // Terms are checked first, then user id, then password; none of these failures sends a
        // request.
        LoginActivity login = Harness.login("", "");
        ((CheckBox) login.findViewById(R.id.check)).setChecked(false);
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("Please accept terms & condition", ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.check)).setChecked(true);
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("Please enter user id", ShadowToast.getTextOfLatestToast());
        Harness.type(login.getWindow().getDecorView(), R.id.et_email, Harness.USER);
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        assertTrue(server.calls("login_asm.php").isEmpty());
    }

    @Test
    public void wrongPasswordIsRefusedByTheServer() {
        LoginActivity login = Harness.login(Harness.USER, "wrong");
        Harness.awaitCall(server, "login_asm.php", 0);
        Harness.waitUntil("refusal shown", () -> "Invalid user id or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(View.VISIBLE, login.findViewById(R.id.bt_login).getVisibility());
        // A wrong password creates no session on the server and leaves the login button usable.
        assertTrue(server.state().sessions.isEmpty());
    }

    @Test
    public void loginAnswerRefusedOrNotReadGivesTheButtonBack() {
        // A reply with code -1 shows the server's message as a toast and hides the loader.
        server.state().answers.put("login_asm.php", StubServer.reply("-1", "Device not allowed", null).toString());
        LoginActivity login = Harness.login(Harness.USER, Harness.PASSWORD);
        Harness.awaitCall(server, "login_asm.php", 0);
        Harness.waitUntil("refusal shown", () -> "Device not allowed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, login.findViewById(R.id.loader_layout).getVisibility());
        // A body that can't be read shows "Server error" and gives the button back.
        server.state().answers.put("login_asm.php", "<html>Service Unavailable</html>");
        login.findViewById(R.id.bt_login).performClick();
        Harness.awaitCall(server, "login_asm.php", 1);
        Harness.waitUntil("error shown", () -> "Server error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, login.findViewById(R.id.bt_login).getVisibility());
    }

    @Test
    public void userNotApprovedStaysOnLogin() {
        server.state().user.addProperty("status", "Pending");
        LoginActivity login = Harness.login(Harness.USER, Harness.PASSWORD);
        Harness.awaitCall(server, "login_asm.php", 0);
        Harness.waitUntil("refusal shown", () -> "User is not Approved by Admin".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void pushTokenServiceStartsAndAHeldTokenIsStoredOnLogin() {
        // A token held before login is sent with the user's code, stored on the server, and the
        // sentTokenToServer preference then becomes "true".
        PreferenceConfigration.setPreference("FCMToken", "fcm-token-42");
        MainActivity main = Harness.loginToMain();
        StubServer.Request r = server.lastCall("update_token_asm.php");
        assertEquals("fcm-token-42", r.str("token"));
        assertEquals("ASM001", r.str("rso_code"));
        assertEquals("fcm-token-42", server.state().user.get("fcm_token").getAsString());
        Harness.waitUntil("token stored", () -> "true".equals(PreferenceConfigration.getPreference("sentTokenToServer")));
        // The next started service is the registration service; running it leaves the held token
        // unchanged.
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        assertFalse(FirebaseApp.getApps(main).isEmpty());
        Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();
        assertEquals("fcm-token-42", PreferenceConfigration.getPreference("FCMToken"));
    }

    @Test
    public void updatePromptShowsOnlyWhenTheOfferedVersionIsNewer() {
        MainActivity main = Harness.loginToMain();
        // The first version check offers nothing newer, so no dialog appears.
        Harness.awaitCall(server, "omronasm_version.txt", 0);
        assertNull(ShadowDialog.getLatestDialog());
        // Raising the offered version makes a new main activity's check show the update dialog,
        // whose positive button opens the download link.
        server.state().appVersion = 2;
        int before = server.calls("omronasm_version.txt").size();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.awaitCall(server, "omronasm_version.txt", before);
        Harness.waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("New version available", Harness.text(dialog.findViewById(R.id.alertTitle)));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Harness.waitUntil("store opened", () -> shadowOf(again).peekNextStartedActivity() != null);
        Intent view = shadowOf(again).getNextStartedActivity();
        assertEquals("https://portal-api.example/apk/omronasm.apk", view.getDataString());
    }

    @Test
    public void firstRunTourShowsOnceOnly() {
        MainActivity main = Harness.loginToMain();
        // The tour sets Overlay to "done"; a second main activity then shows no tour toast.
        assertEquals("done", PreferenceConfigration.getPreference("Overlay"));
        assertEquals("Spotlight for help", ShadowToast.getTextOfLatestToast());
        // Cleared so that any toast seen afterwards can only come from the second activity.
        ShadowToast.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
