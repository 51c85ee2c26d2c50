/*
 * Checks that push messages and push tokens are handled end to end. The push helper turns
 * alternating key and value strings into a data map, clears all notifications and passes a
 * RemoteMessage to a freshly created MyFcmListenerService. It then requires exactly one
 * notification to have been posted. The first test reads that notification's title, text, icon,
 * channel and content intent, and checks how an already open main screen reacts. The second test
 * follows a token from the registration service and from a token refresh into the preferences, and
 * then into the next registration request the notification server records.
 */
package pl.jalnenor.claritine.claritineallergy.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bayer.ch.pylovezpravodajstvi.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pl.jalnenor.claritine.claritineallergy.AppTestCase;
import pl.jalnenor.claritine.claritineallergy.main.MainActivity;
import pl.jalnenor.claritine.claritineallergy.main.MainActivityTest;
import pl.jalnenor.claritine.claritineallergy.mood.MoodDiaryFragment;
import pl.jalnenor.claritine.claritineallergy.splash.SplashActivity;

public class MyFcmListenerServiceTest extends AppTestCase {

    /**
     * Keys sit at even indexes and values at odd ones, so push("a", "1", "b", "2") gives {a=1,
     * b=2}; an odd number of strings fails at pairs[i + 1].
     */
    private static Notification push(String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first means the count checked below covers only this message; without it, the
        // second push in a test would find two notifications.
        manager.cancelAll();
        Robolectric.buildService(MyFcmListenerService.class).create().get()
                .onMessageReceived(new RemoteMessage("sender", data));
        List<Notification> all = shadowOf(manager).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    @Test
    public void pushShowsNotificationOpeningSplashAndTellsOpenMainScreen() throws Exception {
        // The main screen is already running when the push arrives, so the checks after idling can
        // see how it responds.
        MainActivity main = MainActivityTest.startMain(new Intent()).get();

        Notification n = push("notificationProfileId", "7", "title", "Pyl", "body", "Líska kvete",
                "screenId", "3", "pollId", "1");
        assertEquals("Pyl", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Líska kvete", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_stat_claritine, n.getSmallIcon().getResId());
        assertEquals("channel_1", n.getChannelId());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3", open.getStringExtra("screenId"));
        assertEquals("1", open.getStringExtra("pollId"));

        // Runs the work queued on the main looper; the fragment and dialog checks below rely on it
        // having run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof MoodDiaryFragment);
        Dialog teaser = ShadowDialog.getLatestDialog();
        assertTrue(teaser.isShowing() && teaser.findViewById(R.id.later) != null);

        // The helper cancels the first notification, so this returns the update notification
        // alone.
        n = push("notificationProfileId", "7", "title", "Nová verze", "body", "Aktualizujte", "appUpdate", "1");
        Intent store = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("market://details?id="));
    }

    @Test
    public void fetchedOrRefreshedTokenIsStoredAndTheNextRegistrationCarriesIt() throws Exception {
        // A full start and teardown of the main screen leaves the start of the registration
        // service queued, and it is read next.
        MainActivityTest.startMain(new Intent()).pause().stop().destroy();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // handleIntent runs the service's work on the test thread, so the token is stored before
        // the check below.
        Robolectric.buildIntentService(RegistrationIntentService.class, start).create().handleIntent();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, MainActivityTest.prefs().getGcmToken());

        // Clearing the token first shows that onTokenRefresh writes it again, rather than an old
        // value simply staying in place.
        MainActivityTest.prefs().setGcmToken(null);
        Robolectric.buildService(MyInstanceIDListenerService.class).create().get().onTokenRefresh();
        assertEquals(token, MainActivityTest.prefs().getGcmToken());

        MainActivityTest.startMain(new Intent());
        // The server's registrations are keyed by the numeric mobile app id that the launch
        // stored.
        JsonObject sent = notificationServer.getRegistrations().get(Long.valueOf(MainActivityTest.prefs().getMobileAppId()));
        assertEquals(token, sent.get("notificationKeyToken").getAsString());
        // Null means this launch, with a token already stored, queued no further service start.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
