package pl.jalnenor.claritine.claritineallergy.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.activeandroid.query.Select;

import org.junit.Test;

import pl.jalnenor.claritine.claritineallergy.AppTestCase;
import pl.jalnenor.claritine.claritineallergy.database.AllergenDB;
import pl.jalnenor.claritine.claritineallergy.database.CalendarItemDB;
import pl.jalnenor.claritine.claritineallergy.database.CityDB;
import pl.jalnenor.claritine.claritineallergy.preferences.AppPreferences;
import pl.jalnenor.claritine.claritineallergy.profile.CreateProfileActivity;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void firstLaunchImportsAssetsAndRoutesToProfileCreation() throws Exception {
        Intent next = launchSplash(new Intent());

        assertEquals(CreateProfileActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppPreferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getAppInited());
        assertTrue(new Select().from(CityDB.class).count() > 0);
        assertEquals(23, new Select().from(AllergenDB.class).count());
        assertTrue(new Select().from(CalendarItemDB.class).count() > 0);
    }
}
