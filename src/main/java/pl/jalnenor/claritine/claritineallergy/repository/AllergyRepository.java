/*
 * Acts as a process-wide store for the app's ActiveAndroid tables. It keeps the current user in
 * memory, resolves the selected city, records and lists run timestamps, and counts and loads
 * users. getNotificationProfiles joins each named user with their allergen rows and turns them
 * into NotificationProfile objects, the input the notification DTOs need. Obtain the single
 * instance through getInstance.
 */
package pl.jalnenor.claritine.claritineallergy.repository;

import android.content.Context;

import com.activeandroid.query.Select;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.jalnenor.claritine.claritineallergy.api.model.dto.NotificationProfile;
import pl.jalnenor.claritine.claritineallergy.database.CityDB;
import pl.jalnenor.claritine.claritineallergy.database.RunLogDB;
import pl.jalnenor.claritine.claritineallergy.database.UserAllergenDB;
import pl.jalnenor.claritine.claritineallergy.database.UserDB;
import pl.jalnenor.claritine.claritineallergy.location.LocationFragment;

public class AllergyRepository
{
    public static final String TAG = "a";
    private UserDB user;
    private static Context appContext  = null;
    private static AllergyRepository instance = null;

    /**
     * The instance is created lazily under the class lock, so concurrent first calls share one
     * object. Only the application context is kept, not the caller's activity.
     */
    public static AllergyRepository getInstance(Context appCtx)
    {
        // This static assignment happens on every call and outside the lock, not only when the
        // instance is first created.
        appContext = appCtx.getApplicationContext();
        synchronized (AllergyRepository.class)
        {
            if (instance == null)
            {
                instance = new AllergyRepository(appCtx.getApplicationContext());
            }
        }
        return instance;
    }
    private AllergyRepository(Context appCtx)
    {
        this.appContext = appCtx;
    }


    /**
     * When no user has been set, a new unsaved UserDB is returned and not stored, so each call
     * gives a different empty object until setUser is called.
     */
    public UserDB getUser()
    {
        if (user == null) return new UserDB();

        return user;
    }

    public void setUser(UserDB user)
    {
        this.user = user;
    }

    // Falls back to the default location's city when none is selected
    public CityDB getSelectedCity()
    {
        // The row flagged selected is preferred. If there is none, the row whose cityId equals
        // LocationFragment.cityCode is looked up. If that is absent too, null is returned.
        CityDB city = new Select().from(CityDB.class).where("selected = ?", true).executeSingle();
        if (city != null)
        {
            return city;
        }

        city = new Select().from(CityDB.class).where("cityId = ?", LocationFragment.cityCode)
                .executeSingle();

        return city;
    }

    public List<String> getRunLogDates()
    {
        // Returns the stored date strings of all run-log rows, in the order the query gives them.
        List<RunLogDB> runLog = new Select().from(RunLogDB.class).execute();
        List<String> resRunLog = new ArrayList<>();
        for (RunLogDB log : runLog)
        {
            resRunLog.add(log.getDate());
        }
        return resRunLog;
    }

    public void logRun()
    {
        // The pattern produces local time with milliseconds and a numeric zone offset such as
        // +0100.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        String currentDate = sdf.format(new Date());

        RunLogDB runLog = new RunLogDB();
        runLog.setDate(currentDate);
        runLog.save();
    }

    public List<NotificationProfile> getNotificationProfiles()
    {
        List<NotificationProfile> profiles = new ArrayList<>();

        // Users without a name are left out. Each remaining user's allergens are loaded by a
        // separate query and attached before the NotificationProfile constructor reads them.
        List<UserDB> users =  new Select().from(UserDB.class).where("name IS NOT NULL").execute();

        for(UserDB u : users){
            List<UserAllergenDB> userAllergenList = new Select().from(UserAllergenDB.class).where("userId = ? ",u.getId()).execute();
            u.setUserAllergens(userAllergenList);
            profiles.add(new NotificationProfile(u));
        }
        return profiles;
    }

    /**
     * Counts all users, including the unnamed ones that getNotificationProfiles skips.
     */
    public  int countUsers(){
        return new Select().from(UserDB.class).count();
    }

    /**
     * Returns every user row, unnamed ones included, without loading their allergens.
     */
    public  List<UserDB> getUsers(){
        List<UserDB> users =  new Select().from(UserDB.class).execute();
        return users;
    }
}
