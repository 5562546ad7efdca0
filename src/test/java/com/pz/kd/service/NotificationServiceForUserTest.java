/*
 * Checks that setting up MainActivity starts NotificationServiceForUser, read back as the next
 * service started by that activity.
 */
package com.pz.kd.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenrevio.xiaoshigr.AppTestCase;
import com.fenrevio.xiaoshigr.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationServiceForUserTest extends AppTestCase {

    @Test
    public void mainActivityStartsThePushServiceTheManifestNames() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(NotificationServiceForUser.class.getName(), started.getComponent().getClassName());
    }
}
