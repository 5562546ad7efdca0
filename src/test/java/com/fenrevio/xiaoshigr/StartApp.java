package com.fenrevio.xiaoshigr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import backend.BackendServer;

import com.jalrera.Global;
import com.pz.set.MainConfigModel;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way Android would, under Robolectric, and prints what the screen shows. Not part
 * of the test run (README, "Start the app"):
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        Global.BASE_APP_URL = server.baseUrl();
        Global.APP_URL = server.baseUrl() + "/bplat/serviceEntrance.pz?1=1";
        System.out.println("backend stand-in: " + server.baseUrl());

        // Robolectric has created the application the manifest names, as Android does.
        KdApp app = (KdApp) RuntimeEnvironment.getApplication();
        ACRA.getErrorReporter().setEnabled(false); // crash reports would go to the maker's address
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(main, launcher).setup().get();
        settle();

        TabHost tabs = ((TabActivity) screen).getTabHost();
        System.out.println("\n" + main.getSimpleName() + ", tabs:");
        Intent current = null;
        for (String tag : MainConfigModel.ConValue.mTextviewArray) {
            Intent content = shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent();
            boolean open = tag.equals(tabs.getCurrentTabTag());
            current = open ? content : current;
            System.out.println((open ? "  * " : "    ") + tag + " -> " + content.getComponent().getShortClassName());
        }
        System.out.println("texts in view:");
        print(screen.getWindow().getDecorView());

        // Android shows the open tab's screen inside the tab host; here it is started on its own.
        Activity tab = Robolectric.buildActivity(Class.forName(current.getComponent().getClassName())
                .asSubclass(Activity.class), current).setup().get();
        settle();
        System.out.println("\nopen tab " + tab.getClass().getSimpleName() + ", texts in view:");
        print(tab.getWindow().getDecorView());
        server.stop();
    }

    /** Lets the screens' background requests come back and be shown. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void print(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().length() > 0 ? t.getText().toString()
                    : t.getHint() == null ? "" : "(" + t.getHint() + ")";
            if (!text.isEmpty()) {
                System.out.println("  [" + v.getClass().getSimpleName() + "] " + text.replace('\n', ' '));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
