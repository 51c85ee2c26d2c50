/*
 * Checks the splash screen's first-launch import and its routing. Each test calls launchSplash,
 * which returns the intent the splash started. It then checks that intent's target class and
 * extras, along with the imported tables, the app preferences and the repository's current user.
 */
package pl.jalnenor.claritine.claritineallergy.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.activeandroid.query.Select;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pl.jalnenor.claritine.claritineallergy.AppTestCase;
import pl.jalnenor.claritine.claritineallergy.database.AllergenDB;
import pl.jalnenor.claritine.claritineallergy.database.CalendarItemDB;
import pl.jalnenor.claritine.claritineallergy.database.CityDB;
import pl.jalnenor.claritine.claritineallergy.database.UserDB;
import pl.jalnenor.claritine.claritineallergy.main.MainActivity;
import pl.jalnenor.claritine.claritineallergy.preferences.AppPreferences;
import pl.jalnenor.claritine.claritineallergy.profile.CreateProfileActivity;
import pl.jalnenor.claritine.claritineallergy.repository.AllergyRepository;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void firstLaunchImportsAssetsAndRoutesToProfileCreation() throws Exception {
        Intent next = launchSplash(new Intent());

        assertEquals(CreateProfileActivity.class.getName(), next.getComponent().getClassName());
        // A fresh database must be filled on first launch with cities, exactly 23 allergens and
        // calendar items, and the init flag must be set.
        assertTrue(AppPreferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getAppInited());
        assertTrue(new Select().from(CityDB.class).count() > 0);
        assertEquals(23, new Select().from(AllergenDB.class).count());
        assertTrue(new Select().from(CalendarItemDB.class).count() > 0);
    }

    @Test
    public void existingProfileRoutesToMainWithTheActiveUserAndForwardsScreenAndPoll() throws Exception {
        // Two profiles, with Eva active and holding allergens 5 and 7, so the repository must pick
        // her and load both allergen rows.
        saveUser("Anna", false, 5, 1);
        saveUser("Eva", true, 5, 2, 7, 3);
        // Set to a different value first, so the assertion below proves the splash resets it to 1.
        MainActivity.mode = 3;

        Intent next = launchSplash(new Intent().putExtra("screenId", "5.2")
                .putExtra("pollId", "12").putExtra("messageId", "9"));

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5.2", next.getStringExtra("screenId"));
        assertEquals("12", next.getStringExtra("pollId"));
        // When screen and poll ids are present, the message id is not passed on.
        assertFalse(next.hasExtra("messageId"));
        assertEquals(1, MainActivity.mode);
        UserDB current = AllergyRepository.getInstance(RuntimeEnvironment.getApplication()).getUser();
        assertEquals("Eva", current.getName());
        assertEquals(2, current.getUserAllergens().size());
    }

    @Test
    public void laterLaunchDoesNotImportAgainAndForwardsTheMessage() throws Exception {
        saveUser("Eva", true, 5, 2);
        // The first launch imports; the counts taken after it must not grow on the second launch.
        launchSplash(new Intent());
        int cities = new Select().from(CityDB.class).count();
        int calendar = new Select().from(CalendarItemDB.class).count();

        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("messageId", "9")).setup().get();
        // 500 ms of main looper time is advanced so the splash has started its next activity
        // before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash).getNextStartedActivity();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9", next.getStringExtra("messageId"));
        // With only a message id in the launch intent, that id alone is forwarded.
        assertFalse(next.hasExtra("pollId") || next.hasExtra("screenId"));
        assertEquals(cities, new Select().from(CityDB.class).count());
        assertEquals(23, new Select().from(AllergenDB.class).count());
        assertEquals(calendar, new Select().from(CalendarItemDB.class).count());
    }
}
