package com.ixdadex.triad.asmomron;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.ixdadex.triad.asmomron.activity.LoginActivity;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared steps of the tests: the stand-in server, waiting for its answers, logging in. */
public final class Harness {

    public static final String USER = "asm01";
    public static final String PASSWORD = "asm@123";
    private static boolean picasso;

    private Harness() {
    }

    /** The stand-in server in this JVM, reseeded, and the app's preferences cleared. */
    public static StubServer server() {
        StubServer server = StubServer.startDefault();
        server.reset();
        if (!picasso) {
            Robolectric.setupContentProvider(PicassoProvider.class);
            picasso = true;
        }
        MainActivity.isNetworkConnected = true;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CALL_LOG);
        return server;
    }

    /** Runs the main looper until the condition holds (the app's callbacks post to it). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the server has received one more call of the script, then idles the app. */
    public static StubServer.Request awaitCall(StubServer server, String script, int before) {
        waitUntil(script, () -> server.calls(script).size() > before);
        StubServer.Request r = server.lastCall(script);
        waitUntil(script + " answered", () -> true);
        try {
            Thread.sleep(150);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return r;
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Logs in on LoginActivity as the given user; returns the login screen after its answer. */
    public static LoginActivity login(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        type(root, R.id.et_email, user);
        type(root, R.id.et_password, password);
        ((android.widget.CheckBox) root.findViewById(R.id.check)).setChecked(true);
        root.findViewById(R.id.bt_login).performClick();
        return login;
    }

    /** A real login against the server, then MainActivity as the login starts it. */
    public static MainActivity loginToMain() {
        LoginActivity login = login(USER, PASSWORD);
        waitUntil("MainActivity started", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    /** The fragment now in MainActivity's container. */
    public static Fragment current(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.mFragmentContainer);
    }

    public static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Frames only when time moves on (settle, snackbar): the forms' TextInputLayouts lay out again on every frame
     * here, so frames that ran at once with each idle() would never let it return.
     */
    public static void framesOnTime() {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    }

    /** A fresh app process has no location fix yet: the screens' shared fix fields start at 0. */
    public static void noFixYet() {
        com.ixdadex.triad.asmomron.fragment.BeatOptionsFragment.latitude = 0;
        com.ixdadex.triad.asmomron.fragment.BeatOptionsFragment.longitude = 0;
        com.ixdadex.triad.asmomron.fragment.AttendanceFragment.latitude = 0;
        com.ixdadex.triad.asmomron.fragment.AttendanceFragment.longitude = 0;
        com.ixdadex.triad.asmomron.fragment.LatLongUpdateDistriADFragment.Companion.setLatitude(0.0);
        com.ixdadex.triad.asmomron.fragment.LatLongUpdateDistriADFragment.Companion.setLongitude(0.0);
    }

    /** The host's GPS: location on, both providers on, this fix as the last known one and sent to listeners. */
    public static void locate(double latitude, double longitude) {
        android.location.LocationManager lm = (android.location.LocationManager)
                app().getSystemService(android.content.Context.LOCATION_SERVICE);
        org.robolectric.shadows.ShadowLocationManager gps = shadowOf(lm);
        gps.setLocationEnabled(true);
        for (String provider : new String[] {android.location.LocationManager.NETWORK_PROVIDER,
                android.location.LocationManager.GPS_PROVIDER}) {
            gps.setProviderEnabled(provider, true);
            android.location.Location fix = new android.location.Location(provider);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            fix.setAccuracy(10);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            gps.setLastKnownLocation(provider, fix);
            gps.simulateLocation(fix);
        }
    }

    private static java.nio.file.Path sdcard;

    /**
     * The host has a front camera, and one shared storage root: public Pictures under the external storage
     * directory, as on a phone (the app's FileProvider maps its photos from that root, and caches the root for
     * the whole run, so it stays the same directory across tests).
     */
    public static void cameraPresent() {
        if (sdcard == null) {
            try {
                sdcard = java.nio.file.Files.createTempDirectory("sdcard");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(sdcard);
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(sdcard);
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        info.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, info);
    }

    /**
     * The host's camera answers the capture the app started: with an EXTRA_OUTPUT uri a small real JPEG is
     * written to the file behind it, else a thumbnail comes back in "data"; then RESULT_OK goes back.
     */
    public static void takePhoto(android.app.Activity activity) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = cameraStarted(activity);
        Intent data = new Intent();
        android.net.Uri out = started.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        if (out != null) {
            // The app's FileProvider maps external-path "." to the external storage root, named "external".
            java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory(),
                    out.getPath().substring("/external/".length()));
            try {
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48,
                        java.awt.image.BufferedImage.TYPE_INT_RGB);
                image.getGraphics().fillRect(8, 8, 24, 16);
                javax.imageio.ImageIO.write(image, "jpg", file);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        } else {
            data.putExtra("data", android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888));
        }
        shadowOf(activity).receiveResult(started.intent, android.app.Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen now shown, once pending fragment transactions have run (they wait for a frame here). */
    public static Fragment screen(MainActivity main) {
        settle();
        return current(main);
    }

    /** Waits until the screen shown is of this class; returns it. */
    public static <T extends Fragment> T screen(MainActivity main, Class<T> type) {
        waitUntil(type.getSimpleName() + " shown", () -> type.isInstance(screen(main)));
        return type.cast(current(main));
    }

    /** Taps a bottom-navigation tab of MainActivity. */
    public static void tab(MainActivity main, int itemId) {
        ((com.google.android.material.bottomnavigation.BottomNavigationView) main.findViewById(R.id.navigation))
                .setSelectedItemId(itemId);
        settle();
    }

    /** Lets the main looper run with time moving on, so views get laid out (spinner selections, drop-downs). */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    }

    /** The camera capture the app started last (other started screens are passed over), or null. */
    public static org.robolectric.shadows.ShadowActivity.IntentForResult cameraStarted(android.app.Activity activity) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(activity).getNextStartedActivityForResult();
        } while (started != null && !android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction()));
        return started;
    }

    /** Taps a row of a list. */
    public static void clickRow(android.widget.ListView list, int position) {
        settle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row view the list's adapter shows at position, with its listeners (the list fills from its adapter). */
    public static View row(android.widget.ListView list, int position) {
        settle();
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the field (its click shows the drop-down), then the suggestion at position. */
    public static void pickSuggestion(android.widget.AutoCompleteTextView field, int position) {
        field.performClick();
        settle();
        android.widget.ListPopupWindow popup = org.robolectric.util.ReflectionHelpers.getField(field, "mPopup");
        popup.performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a snackbar with this text is shown (time moves on so a new snackbar can replace the last). */
    public static void snackbar(android.app.Activity activity, String text) {
        try {
            waitUntil("snackbar " + text, () -> {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
                return snackbarTexts(activity.getWindow().getDecorView()).contains(text);
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; shown: " + snackbarTexts(activity.getWindow().getDecorView()));
        }
    }

    private static java.util.List<String> snackbarTexts(View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts.addAll(snackbarTexts(group.getChildAt(i)));
        }
        return texts;
    }

    /** Waits until a toast with this text has been shown. */
    public static void toast(String text) {
        try {
            waitUntil("toast " + text, () -> {
                settle();
                return org.robolectric.shadows.ShadowToast.showedToast(text);
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Checks in at a store from the beat tab: Store Visit tile, the dialog's "ASM S Class Visit" (or "With RSO")
     * button, a tap on the store's row, the photo; the device must be located near the store. Returns the
     * store-visit screen the check-in opens.
     */
    public static Fragment checkInAtStore(MainActivity main, StubServer server, boolean withRso, String storeId) {
        waitUntil("store lists", () -> !MainActivity.storeList.isEmpty() && !MainActivity.storeList_rso.isEmpty());
        tab(main, R.id.navigation_beat);
        screen(main, com.ixdadex.triad.asmomron.fragment.BeatOptionsFragment.class).getView()
                .findViewById(R.id.tile_sv).performClick();
        com.ixdadex.triad.asmomron.dialog.DialogTwoButtonWithTitle dialog =
                (com.ixdadex.triad.asmomron.dialog.DialogTwoButtonWithTitle) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        (withRso ? dialog.bt_right : dialog.bt_left).performClick();
        android.widget.ListView list = screen(main, com.ixdadex.triad.asmomron.fragment.AttendanceFragment.class)
                .getView().findViewById(R.id.listview);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (storeId.equals(((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get("key1"))) position = i;
        }
        clickRow(list, position);
        int before = server.calls("beat_plan.php").size();
        takePhoto(main);
        awaitCall(server, "beat_plan.php", before);
        return screen(main, com.ixdadex.triad.asmomron.fragment.StoreVisitFragment.class);
    }
}
