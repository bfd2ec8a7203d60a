/*
 * Checks that removing the app's task logs the seller out. A seller who is registered and logged
 * in opens home, and home starts the TaskRemove service. The test builds that service from the
 * exact intent home started and calls onTaskRemoved on it. A new splash screen must then start
 * login.
 */
package com.zenteren.seller.sellerapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import testsupport.AppTestSupport;

/** Swiping the app away logs the seller out: the next start goes to login. */
@RunWith(RobolectricTestRunner.class)
public class TaskRemoveTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void swipingTheAppAwayLogsOut() {
        AppTestSupport.freshBackend();
        // Saved as a signed-in seller has them, so any move to login comes from onTaskRemoved.
        AppUtils.saveRegistrationStatus(context, "registersuccess");
        AppUtils.saveLoginStatus(context, "loginsuccess");
        AppUtils.saveSellerId(context, 1);

        Robolectric.buildActivity(HomeActivity.class).setup();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TaskRemove.class.getName(), started.getComponent().getClassName());
        // Built from the captured intent so the service gets the same extras; startCommand takes
        // flags 0 and start id 1.
        ServiceController<TaskRemove> service = Robolectric.buildService(TaskRemove.class, started).create().startCommand(0, 1);
        service.get().onTaskRemoved(new Intent(context, SplashScreen.class));

        Robolectric.buildActivity(SplashScreen.class).setup();
        // Two seconds let the splash screen's delayed move to the next screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
