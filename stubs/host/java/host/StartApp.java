// The start launcher (host stand-in): Robolectric plays the phone, launches the app and prints what each screen shows.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixdadex.triad.asmomron.Harness;
import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.LoginActivity;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static void show(Activity screen, int... ids) {
        System.out.println("== " + screen.getClass().getSimpleName());
        for (int id : ids) {
            TextView v = screen.findViewById(id);
            String text = v.getText().length() > 0 || v.getHint() == null ? v.getText().toString() : "(hint) " + v.getHint();
            System.out.println("   " + screen.getResources().getResourceEntryName(id) + ": " + text);
        }
    }

    @Test
    public void start() {
        Harness.server();
        System.out.println("Stand-in server on 127.0.0.1:" + stubserver.StubServer.startDefault().port());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("== SplashActivity (no saved login)");
        Intent next = shadowOf(splash).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        show(login, R.id.et_email, R.id.et_password, R.id.check, R.id.forgot_password, R.id.register, R.id.bt_login);
        ((TextView) login.findViewById(R.id.et_email)).setText(Harness.USER);
        ((TextView) login.findViewById(R.id.et_password)).setText(Harness.PASSWORD);
        ((android.widget.CheckBox) login.findViewById(R.id.check)).setChecked(true);
        System.out.println("   typed " + Harness.USER + " / " + Harness.PASSWORD + ", terms accepted, tapped login");
        login.findViewById(R.id.bt_login).performClick();
        Harness.waitUntil("MainActivity started", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        Harness.waitUntil("dashboard figures", () -> ((TextView) main.findViewById(R.id.tv)).getText().length() > 0
                && ((TextView) main.findViewById(R.id.tsv)).getText().length() > 0);
        show(main, R.id.target_value_head, R.id.targett, R.id.tv, R.id.sales_target_tv, R.id.achievement_tv,
                R.id.tsv, R.id.tuv, R.id.ts, R.id.rs);
        Menu tabs = ((BottomNavigationView) main.findViewById(R.id.navigation)).getMenu();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.size(); i++) titles.append(i == 0 ? "" : " | ").append(tabs.getItem(i).getTitle());
        System.out.println("   bottom navigation: " + titles);
    }
}
