/*
 * Tests FirebaseMessageService's notifications. push starts the service with "orderid" and
 * "message" extras and asserts exactly one notification is shown, carrying the message as its
 * text. The first test pushes two orders and still finds one notification, then sends its tap
 * intent, builds MyOrder from the activity it started and waits for the order list to load from
 * the backend. A "Warning" order id yields a notification with no tap action.
 */
package service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenteren.seller.sellerapp.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fragment.MyOrder;
import testsupport.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessageServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private Notification push(String orderId, String message) {
        Intent push = new Intent(app, FirebaseMessageService.class).putExtra("orderid", orderId).putExtra("message", message);
        Robolectric.buildService(FirebaseMessageService.class, push).create().startCommand(0, 1);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one after every push, so a later push replaces the earlier notification.
        assertEquals(1, shown.size());
        assertEquals(message, shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return shown.get(0);
    }

    @Test
    public void orderMessageNotifiesAndItsTapShowsTheOrder() throws Exception {
        AppTestSupport.freshBackend();
        // a second order arrives before the seller taps the first one's notification
        push("103", "New order received: Rs. 90");
        Notification notification = push("102", "New order received: Rs. 165");
        // The notification's channel must have high importance.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel(notification.getChannelId()).getImportance());

        // Android 12 and up refuse a pending intent that is neither immutable nor mutable
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        notification.contentIntent.send();
        // MyOrder is built from the intent the tap started, so its extras reach the screen.
        MyOrder screen = Robolectric.buildActivity(MyOrder.class, shadowOf(app).getNextStartedActivity()).setup().get();
        final RecyclerView list = screen.findViewById(R.id.recycler1);
        // The list fills only after the backend replies.
        AppTestSupport.until(() -> list.getChildCount() > 0);
        // Only the order from the tapped notification is listed, not the one pushed first.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Joseph Mathew", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void warningHasNoTapAction() {
        // The id "Warning" yields no content intent.
        assertNull(push("Warning", "Your shop has been closed").contentIntent);
    }
}
