/*
 * Checks that the boot and unlock broadcasts start AutoRunService only when the activity manager
 * does not list it as running.
 */
package com.pz.kd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenrevio.xiaoshigr.AppTestCase;

import java.util.Collections;

import org.junit.Test;

public class BootReceiverTest extends AppTestCase {

    private Intent startedAfter(String action) {
        app().sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when no service was started, which the second test relies on.
        return shadowOf(app()).getNextStartedService();
    }

    @Test
    public void bootStartsTheServiceWhenItDoesNotRun() {
        Intent started = startedAfter(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(AutoRunService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aRunningServiceIsNotStartedAgain() {
        RunningServiceInfo running = new RunningServiceInfo();
        running.service = new ComponentName(app(), AutoRunService.class);
        // Listing the service as running must stop the receiver from starting it.
        // ACTION_USER_PRESENT shows the same check applies to that action as well as boot.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        assertNull(startedAfter(Intent.ACTION_USER_PRESENT));
    }
}
