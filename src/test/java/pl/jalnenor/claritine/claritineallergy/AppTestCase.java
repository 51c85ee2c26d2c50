package pl.jalnenor.claritine.claritineallergy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.jalnenor.claritine.claritineallergy.api.ForecastServiceFactory;
import pl.jalnenor.claritine.claritineallergy.api.NotificationServiceFactory;
import pl.jalnenor.claritine.claritineallergy.api.OpenWeatherServiceFactory;
import pl.jalnenor.claritine.claritineallergy.database.UserAllergenDB;
import pl.jalnenor.claritine.claritineallergy.database.UserDB;
import pl.jalnenor.claritine.claritineallergy.main.MainActivity;
import pl.jalnenor.claritine.claritineallergy.preferences.AppPreferences;
import pl.jalnenor.claritine.claritineallergy.repository.AllergyRepository;
import pl.jalnenor.claritine.claritineallergy.splash.SplashActivity;
import pl.jalnenor.claritine.claritineallergy.tools.ApiConfig;
import stubserver.ForecastStubServer;
import stubserver.NotificationStubServer;
import stubserver.WeatherStubServer;

/**
 * Base of the tests: each test runs on a fresh install (new application and database), with the
 * app's process-wide singletons cleared and the service factories pointed at the stub servers,
 * which are started once per test run on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static ForecastStubServer forecastServer;
    protected static WeatherStubServer weatherServer;
    protected static NotificationStubServer notificationServer;

    @Before
    public void resetApp() throws Exception {
        if (forecastServer == null) {
            forecastServer = new ForecastStubServer("stubs/server/data/feed.json");
            weatherServer = new WeatherStubServer("stubs/server/data/weather.json");
            notificationServer = new NotificationStubServer(
                    "stubs/server/data/notifications.json", ApiConfig.clientId, ApiConfig.apiKey);
            forecastServer.start();
            weatherServer.start();
            notificationServer.start();
        }
        ForecastServiceFactory.baseUrl = forecastServer.url();
        OpenWeatherServiceFactory.baseUrl = weatherServer.url();
        NotificationServiceFactory.baseUrl = notificationServer.url();
        clearStatic(AppPreferences.class, "instance");
        clearStatic(AllergyRepository.class, "instance");
        clearStatic(EventBus.class, "defaultInstance");
        clearStatic(NotificationServiceFactory.class, "notificationService");
        MainActivity.mode = 1;
        MainActivity.pollId = null;
        MainActivity.messageId = null;
    }

    protected static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds, waiting for the app's background work. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        assertTrue("timed out waiting", condition.call());
    }

    /** Starts the splash as the launcher does and returns the intent of the screen it routes to. */
    protected static Intent launchSplash(Intent launch) throws Exception {
        final Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(splash).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Saves a profile with allergen rows (id, level pairs), as the profile flow stores them. */
    protected static UserDB saveUser(String name, boolean active, int... allergenLevels) {
        UserDB user = new UserDB();
        user.setName(name);
        user.setActive(active);
        user.setBirthYear(1990);
        user.setSex("F");
        user.save();
        for (int i = 0; i < allergenLevels.length; i += 2) {
            new UserAllergenDB(user.getId(), allergenLevels[i], allergenLevels[i + 1], "A" + allergenLevels[i]).save();
        }
        return user;
    }
}
