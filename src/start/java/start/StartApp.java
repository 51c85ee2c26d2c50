/*
 * Loads the stub data, then drives the app from cold start to its first real screen. The static
 * baseUrl fields of the three service factories are the shared state: they must point at the
 * running stubs before SplashActivity is built. The splash's routing intent is polled from its
 * shadow, and that same intent then builds the next activity, so its extras carry over. The result
 * is only printed and saved; nothing here asserts.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bayer.ch.pylovezpravodajstvi.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import pl.jalnenor.claritine.claritineallergy.api.ForecastServiceFactory;
import pl.jalnenor.claritine.claritineallergy.api.NotificationServiceFactory;
import pl.jalnenor.claritine.claritineallergy.api.OpenWeatherServiceFactory;
import pl.jalnenor.claritine.claritineallergy.splash.SplashActivity;
import pl.jalnenor.claritine.claritineallergy.tools.ApiConfig;
import stubserver.ForecastStubServer;
import stubserver.NotificationStubServer;
import stubserver.WeatherStubServer;

/**
 * The start: does the host's part for the app under Robolectric. It starts the stub servers on this
 * machine, points the service factories at them, launches SplashActivity as a fresh install, follows
 * where it routes, prints the screen reached and saves its screenshot to target/start-screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The notification stub is given the same clientId and apiKey the app reads from
        // ApiConfig, so the credentials the app sends match what the stub checks.
        ForecastStubServer forecast = new ForecastStubServer("stubs/server/data/feed.json");
        WeatherStubServer weather = new WeatherStubServer("stubs/server/data/weather.json");
        NotificationStubServer notification = new NotificationStubServer(
                "stubs/server/data/notifications.json", ApiConfig.clientId, ApiConfig.apiKey);
        forecast.start();
        weather.start();
        notification.start();
        // These are plain static fields read by the factories, so they must be assigned before the
        // splash is built, or its first requests would not reach the stubs.
        ForecastServiceFactory.baseUrl = forecast.url();
        OpenWeatherServiceFactory.baseUrl = weather.url();
        NotificationServiceFactory.baseUrl = notification.url();

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Polls at most 300 times with 50 ms sleeps, about 15 seconds, idling the main looper each
        // round so results posted from background work get delivered. If the splash never starts
        // an activity, next stays null and the lookup below throws a NullPointerException.
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        // The class name comes from the routing intent, so whatever screen the splash chose is the
        // one built, with that intent's extras.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // Lets work the new screen posted during setup run before its views are read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView title = screen.findViewById(R.id.toolbar_title);
        // Returns the most recent dialog of the whole run, possibly already dismissed, so it is
        // reported open only if it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Toolbar title: " + (title == null ? "" : title.getText()));
        System.out.println("Dialog open: " + (dialog != null && dialog.isShowing()));

        View root = screen.getWindow().getDecorView();
        // NATIVE graphics mode makes drawing produce real pixels; the bitmap takes the decor
        // view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // the target directory does not exist.
        File png = new File("target/start-screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());

        // Shutdown is only reached when nothing above threw.
        forecast.shutdown();
        weather.shutdown();
        notification.shutdown();
    }
}
