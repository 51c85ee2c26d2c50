/*
 * Decides where the app starts. On first launch it seeds the database from the bundled cities,
 * allergens and calendar JSON assets on a background thread, and then a message to a main-thread
 * Handler routes the user to MainActivity when any user exists or to CreateProfileActivity
 * otherwise. The seeding transaction and the AppPreferences init flag are tied together, so a
 * failed import is tried again on the next start. onDestroy clears the handler so a late message
 * cannot navigate away from a finished screen.
 */
package pl.jalnenor.claritine.claritineallergy.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.FrameLayout;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.bayer.ch.pylovezpravodajstvi.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import pl.jalnenor.claritine.claritineallergy.api.model.openweather.City;
import pl.jalnenor.claritine.claritineallergy.repository.AllergyRepository;
import pl.jalnenor.claritine.claritineallergy.calendar.model.AllergenLevel;
import pl.jalnenor.claritine.claritineallergy.calendar.model.CalendarResponse;
import pl.jalnenor.claritine.claritineallergy.calendar.model.Decade;
import pl.jalnenor.claritine.claritineallergy.calendar.model.Month;
import pl.jalnenor.claritine.claritineallergy.calendar.model.CalendarRegion;
import pl.jalnenor.claritine.claritineallergy.database.AllergenDB;
import pl.jalnenor.claritine.claritineallergy.database.CalendarItemDB;
import pl.jalnenor.claritine.claritineallergy.database.CityDB;
import pl.jalnenor.claritine.claritineallergy.database.UserAllergenDB;
import pl.jalnenor.claritine.claritineallergy.database.UserDB;
import pl.jalnenor.claritine.claritineallergy.preferences.AppPreferences;
import pl.jalnenor.claritine.claritineallergy.main.MainActivity;
import pl.jalnenor.claritine.claritineallergy.profile.CreateProfileActivity;

/**
 * Activity class - it displays splash screen while opening the application
 * <p>
 * {@link SplashActivity#onCreate(Bundle)}
 */

public class SplashActivity extends Activity {
    /**
     * Created on the main thread, so messages sent from the background import are handled on the
     * UI thread.
     */
    private Handler handler;
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        container = (FrameLayout) findViewById(R.id.container);

        // Message 1 is the only one handled: it runs the routing once seeding is done or the
        // splash delay has passed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Skips routing when the activity is already closing, so no second screen is
                // started.
                if (!isFinishing()) {
                    switch (msg.what) {
                        case 1:
                            List<UserDB> users = new Select().from(UserDB.class).execute();
                            if (users.size() > 0) {
                                // Notification extras are copied from the launch intent when
                                // present and forwarded to MainActivity.
                                String pollId = null;
                                String messageId = null;
                                String screenId = null;
                                Bundle bundle = SplashActivity.this.getIntent().getExtras();
                                if (bundle != null) {
                                    Log.d("ClaritineAllergyApp", "notificationProfileId: " + bundle.getString("notificationProfileId"));
                                    pollId = bundle.getString("pollId");
                                    messageId = bundle.getString("messageId");
                                    screenId = bundle.getString("screenId");
                                }
                                //putting user from DB into memory
                                UserDB currentUser = new Select().from(UserDB.class).where("active = ?", true).executeSingle();
                                currentUser.setUserAllergens(getUserAllergens(currentUser));
                                Log.d("current USER: ", currentUser.toString());
                                AllergyRepository.getInstance(getApplicationContext()).setUser(currentUser);
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                // Static field set before the start so MainActivity reads it as it
                                // opens.
                                MainActivity.mode = 1;
                                if (screenId != null) {
                                    intent.putExtra("screenId", screenId);
                                }
                                // pollId wins over messageId; only one of them is forwarded, while
                                // screenId is always forwarded when present.
                                if (pollId != null) {
                                    intent.putExtra("pollId", pollId);
                                } else if(messageId != null) {
                                    intent.putExtra("messageId", messageId);
                                }
                                startActivity(intent);
                                finish();
                            } else {
                                // No users in the database, so the first profile has to be
                                // created.
                                Intent intent = new Intent(getApplicationContext(), CreateProfileActivity.class);
                                startActivity(intent);
                                finish();
                            }
                            break;
                    }
                }
            }
        };

        final AppPreferences appPreferences = AppPreferences.getInstance(this);
        // The import runs only until it succeeds once; the flag is set inside the same try as the
        // successful transaction.
        if (!appPreferences.getAppInited()) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    String cities_result = readAssetText("cities.json");

                    Type type = new TypeToken<ArrayList<City>>() {
                    }.getType();
                    // Final, transient and static fields of the model classes are skipped when the
                    // JSON is mapped onto them.
                    final Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).serializeNulls().create();
                    ArrayList<City> cities = gson.fromJson(cities_result, type);
                    Log.d("cities size: ", "" + cities.size());

                    String allergens_result = readAssetText("allergens.json");
                    Type typeA = new TypeToken<ArrayList<AllergenDB>>() {
                    }.getType();
                    ArrayList<AllergenDB> allergens = gson.fromJson(allergens_result, typeA);

                    String calendar_result = readAssetText("calendar.json");

                    CalendarResponse calendarResponse = gson.fromJson(calendar_result, CalendarResponse.class);

                    // All inserts share one transaction, so a failure midway leaves none of the
                    // seed data saved.
                    ActiveAndroid.beginTransaction();
                    try {

                        for (int i = 0; i < cities.size(); i++) {
                            City c = cities.get(i);
                            CityDB cityDB = new CityDB(c);
                            cityDB.save();

                        }

                        for (int i = 0; i < allergens.size(); i++) {
                            AllergenDB allergenDB = allergens.get(i);
                            allergenDB.save();
                        }

                        // Flattens the calendar into rows: one CalendarItemDB per allergen level,
                        // tagged with its region id, month number and decade number.
                        for (CalendarRegion region : calendarResponse.getRegions()) {
                            for (Month m : region.getMonths()) {
                                for (Decade decade : m.getDecades()) {
                                    for (AllergenLevel allergenLevel : decade.getAllergens()) {
                                        CalendarItemDB c = new CalendarItemDB(allergenLevel.getLevel(), allergenLevel.getId(),
                                                region.getId(), decade.getNumber(), m.getNumber());
                                        c.save();
                                    }
                                }
                            }
                        }
                        ActiveAndroid.setTransactionSuccessful();
                        // Set only after every save has succeeded, so a failed import leaves the
                        // flag false and runs again on the next launch.
                        appPreferences.setAppInited(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        ActiveAndroid.endTransaction();
                    }
                    // Routing follows whether or not the import succeeded; the null check skips it
                    // once onDestroy has cleared the handler.
                    if (handler != null) handler.sendEmptyMessageDelayed(1, 0);
                }
            });
        } else {
            // Later launches skip the import and just show the splash for 500 ms.
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }

    /**
     * Sizes the buffer from available(), reads once and decodes the bytes as UTF-8; returns null
     * when the asset cannot be opened or read.
     */
    private String readAssetText(String fileName) {
        InputStream is = null;
        try {
            is = getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Back presses are ignored so the splash cannot be left before routing.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every pending message, so a queued message 1 never runs after
            // the activity is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (container != null) {
            container = null;
        }
    }

    /**
     * Fetches every UserAllergenDB row for the given user's id; the result is empty when the user
     * has none.
     */
    public List<UserAllergenDB> getUserAllergens(UserDB user) {
        return new Select().from(UserAllergenDB.class)
                .where("userId = ?", user.getId())
                .execute();
    }
}
