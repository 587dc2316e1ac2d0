package com.ixdadex.triad.asmomron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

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
        // Answers to the last test's screens that are still on their way land now, not in this test.
        int calls;
        do {
            calls = server.calls().size();
            try {
                Thread.sleep(200);
                shadowOf(Looper.getMainLooper()).idle();
            } catch (InterruptedException | RuntimeException gone) {
                // a screen of the last test, no longer shown
            }
        } while (server.calls().size() != calls);
        server.reset();
        if (!picasso) {
            Robolectric.setupContentProvider(PicassoProvider.class);
            picasso = true;
        }
        // The host starts the providers the merged manifest declares: FirebaseInitProvider starts
        // FirebaseApp from the google_app_id / google_api_key / project_id resource values.
        if (FirebaseApp.getApps(app()).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider.class);
        }
        MainActivity.isNetworkConnected = true;
        phoneHost();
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

    /**
     * Waits until the server has received one more call of the script, lets the app's callback run
     * on its own thread (it fills the lists behind the adapters there), then idles the app.
     */
    public static StubServer.Request awaitCall(StubServer server, String script, int before) {
        waitUntil(script, () -> server.calls(script).size() > before);
        try {
            Thread.sleep(150);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        StubServer.Request r = server.lastCall(script);
        // The app sends nothing in clear text: every call it makes goes over https.
        assertTrue(script + " over https", r.secure());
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

    /** The text a TextView (or subclass) shows, "" for null. */
    public static String text(View view) {
        return view == null ? "" : String.valueOf(((android.widget.TextView) view).getText());
    }

    /**
     * The host as a phone, where Robolectric's defaults differ: one shared storage whose public
     * Pictures folder lies under the external storage root (fixed for the JVM, as FileProvider keeps
     * the roots it resolved), and spinner selections reported after layout with the selected view.
     */
    public static void phoneHost() {
        java.nio.file.Path root = java.nio.file.Paths.get(System.getProperty("java.io.tmpdir"),
                "asm-phone-storage-" + ProcessHandle.current().pid());
        root.toFile().mkdirs();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(root);
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(root);
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /** Taps the menu tab, then one of its rows. */
    public static void menuRow(MainActivity main, int rowId) {
        main.findViewById(R.id.navigation_menu).performClick();
        current(main).getView().findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the snackbars now on screen. */
    public static java.util.List<String> snackbars(android.app.Activity main) {
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<String> texts = new java.util.ArrayList<>();
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(main.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View v = views.poll();
            if (v.getId() == com.google.android.material.R.id.snackbar_text) texts.add(((android.widget.TextView) v).getText().toString());
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        return texts;
    }

    /** Writes a small real JPEG, as a camera or the gallery leaves one. */
    public static java.io.File jpeg(java.io.File file) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) image.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | 0x80);
        }
        try {
            file.getParentFile().mkdirs();
            javax.imageio.ImageIO.write(image, "jpg", file);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** The host's gallery: a JPEG added to the media store is picked, and the gallery answers OK with its Uri. */
    public static String answerGallery(MainActivity main) {
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Intent pick = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        android.content.ContentResolver resolver = main.getContentResolver();
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, "IMG_0041.jpg");
        values.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        android.net.Uri uri = resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        try (android.database.Cursor row = resolver.query(uri, new String[] {android.provider.MediaStore.MediaColumns.DATA},
                null, null, null)) {
            row.moveToFirst();
            path = row.getString(0);
        }
        jpeg(new java.io.File(path));
        shadowOf(main).receiveResult(request.intent, android.app.Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
        return path;
    }

    /** Taps a RecyclerView row as a finger does: down and up on its centre. */
    public static void tapRow(androidx.recyclerview.widget.RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** The text of the last snackbar shown in the activity's window, or null when none is shown. */
    public static String snackbar(android.app.Activity activity) {
        java.util.List<String> texts = snackbars(activity);
        return texts.isEmpty() ? null : texts.get(texts.size() - 1);
    }

    /**
     * The host's camera app answering the capture the app started: with an EXTRA_OUTPUT uri a small
     * real JPEG goes into the file behind it (FileProvider path "external" is the storage root, which
     * is returned), else a thumbnail comes back in "data"; then RESULT_OK goes back.
     */
    public static java.io.File takePhoto(android.app.Activity activity) {
        org.robolectric.shadows.ShadowActivity.IntentForResult shot = cameraStarted(activity);
        Intent data = new Intent();
        java.io.File file = null;
        android.net.Uri out = shot.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        if (out != null) {
            file = jpeg(new java.io.File(android.os.Environment.getExternalStorageDirectory(),
                    out.getPath().substring("/external/".length())));
        } else {
            data.putExtra("data", android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888));
        }
        shadowOf(activity).receiveResult(shot.intent, android.app.Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        return file;
    }

    /** Taps the screen's camera choice, then plays the host's camera (takePhoto). */
    public static java.io.File takePicture(MainActivity main, View cameraChoice) {
        cameraChoice.performClick();
        return takePhoto(main);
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

    /** A fix reaching the app's location listeners only, as a moving phone's next fix does (no last known one). */
    public static void gpsFix(double lat, double lng) {
        android.location.LocationManager lm = (android.location.LocationManager)
                app().getSystemService(android.content.Context.LOCATION_SERVICE);
        org.robolectric.shadows.ShadowLocationManager shadow = shadowOf(lm);
        shadow.setLocationEnabled(true);
        shadow.setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        shadow.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadow.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's GPS: location on, both providers on, this fix as the last known one and sent to listeners. */
    public static void locate(double latitude, double longitude) {
        locate(latitude, longitude, false);
    }

    /** As locate, the fix coming from a mock location app when mock is set. */
    public static void locate(double latitude, double longitude, boolean mock) {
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
            fix.setMock(mock);
            gps.setLastKnownLocation(provider, fix);
            gps.simulateLocation(fix);
        }
    }

    /** The location listeners the app has registered now. */
    public static java.util.List<android.location.LocationListener> listeners() {
        return shadowOf((android.location.LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE))
                .getLocationUpdateListeners();
    }

    /** Runs a step while the network refuses the app's calls: the calls it starts fail. */
    public static void networkDown(Runnable step) {
        okhttp3.OkHttpClient online = com.ixdadex.triad.asmomron.server.HitRequest.client;
        com.ixdadex.triad.asmomron.server.HitRequest.client = online.newBuilder()
                .proxy(new java.net.Proxy(java.net.Proxy.Type.HTTP, new java.net.InetSocketAddress("127.0.0.1", 1))).build();
        try {
            step.run();
        } finally {
            com.ixdadex.triad.asmomron.server.HitRequest.client = online;
        }
    }

    /** The host has a front camera. */
    public static void cameraPresent() {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        info.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, info);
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
                return snackbars(activity).contains(text);
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; shown: " + snackbars(activity));
        }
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
     * store-visit screen the check-in opens. Frames run on time while the check-in form is shown (framesOnTime).
     */
    public static Fragment checkInAtStore(MainActivity main, StubServer server, boolean withRso, String storeId) {
        boolean paused = org.robolectric.shadows.ShadowChoreographer.isPaused();
        framesOnTime();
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
        Fragment hub = screen(main, com.ixdadex.triad.asmomron.fragment.StoreVisitFragment.class);
        if (!paused) {
            org.robolectric.shadows.ShadowChoreographer.setPaused(false);
            settle();
        }
        return hub;
    }
}
