package com.fenrevio.xiaoshigr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import com.jalrera.Global;
import com.pz.kd.util.MyPreference;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import org.acra.ACRA;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/** Base of the app's tests: the backend stand-in on a free local port, the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static BackendServer server;
    private static int testsStarted;

    @Before
    public void pointAppAtStandIn() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
        }
        Global.BASE_APP_URL = server.baseUrl();
        Global.APP_URL = server.baseUrl() + "/bplat/serviceEntrance.pz?1=1";
        ACRA.getErrorReporter().setEnabled(false);
        MyPreference.getInstance(app()).clearData();
        SysPreference.getInstance(app()).setWorkTestModel("0");
        // each test's clock starts an hour later than the last one's, so earlier taps lie outside
        // the double-tap windows
        ShadowSystemClock.advanceBy(Duration.ofHours(++testsStarted));
    }

    /** Replies to requests a test leaves in flight are handled in that test, not in the next. */
    @After
    public void landRequestsInFlight() throws Exception {
        settle(ServerUtil.class);
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The text a view of the screen or row shows. */
    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Runs the main looper until the condition holds (replies arrive on background threads). */
    protected void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main looper until no request thread of the screen is left and every reply has been
     * handled (screens that chain requests route each reply by a shared field), with the views'
     * posted work (layout, selection notices) run as well.
     */
    protected void settle(Class<?> screen) throws Exception {
        do {
            await(() -> !requesting(screen));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // a request started and answered while the looper ran may post its reply after that run
        } while (requesting(screen) || !shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** A thread of the screen, or one just started that has not reached its runnable yet. */
    private static boolean requesting(Class<?> screen) {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            boolean starting = t.getKey().isAlive() && t.getKey().getName().matches("Thread-\\d+");
            for (StackTraceElement e : t.getValue()) {
                if (e.getClassName().startsWith(screen.getName()) && t.getKey() != Thread.currentThread()) {
                    return true;
                }
                starting &= e.getClassName().equals(Thread.class.getName());
            }
            if (starting) {
                return true;
            }
        }
        return false;
    }

    /** Stores the login of the stand-in's user with this mobile, as LoginActivity does. */
    protected JSONObject loginAs(String mobile) {
        JSONObject u = server.store().find("users", "mobile", mobile);
        MyPreference p = MyPreference.getInstance(app());
        p.SetCurrentUserID(u.optString("userId"));
        p.SetCurrentUserMobile(mobile);
        p.SetLoginName(mobile);
        p.SetPassword(u.optString("user_pass"));
        p.SetisAutoLogin(true);
        return u;
    }
}
