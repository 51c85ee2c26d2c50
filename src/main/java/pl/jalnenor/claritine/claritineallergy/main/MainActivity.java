/*
 * Hosts one fragment container and swaps its content from the navigation drawer, the back button,
 * and screen ids that arrive in intent extras or bus events. On creation it logs an app run and
 * sends device data to the notification service in the background. It stores the returned
 * application id, which later poll and message requests reuse. A toolbar action opens a dialog
 * that records today's mood in the local database. Poll teasers, polls and text messages are
 * fetched and answered through dialogs. The static mode value and the intent extras decide which
 * of these dialogs may appear.
 */
package pl.jalnenor.claritine.claritineallergy.main;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.bayer.ch.pylovezpravodajstvi.R;
import com.rey.material.widget.Slider;
import com.squareup.okhttp.Response;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import pl.jalnenor.claritine.claritineallergy.about.AboutFragment;
import pl.jalnenor.claritine.claritineallergy.api.NotificationServiceFactory;
import pl.jalnenor.claritine.claritineallergy.api.model.bayer.Forecast;
import pl.jalnenor.claritine.claritineallergy.api.model.dto.NotificationAppData;
import pl.jalnenor.claritine.claritineallergy.api.model.dto.NotificationAppDataWithId;
import pl.jalnenor.claritine.claritineallergy.api.model.dto.NotificationRegion;
import pl.jalnenor.claritine.claritineallergy.api.model.dto.poll.Answer;
import pl.jalnenor.claritine.claritineallergy.api.model.dto.poll.NotificationMessage;
import pl.jalnenor.claritine.claritineallergy.api.model.dto.poll.Poll;
import pl.jalnenor.claritine.claritineallergy.api.model.dto.poll.PollResponse;
import pl.jalnenor.claritine.claritineallergy.api.model.dto.poll.Question;
import pl.jalnenor.claritine.claritineallergy.calendar.CalendarFragment;
import pl.jalnenor.claritine.claritineallergy.database.RunLogDB;
import pl.jalnenor.claritine.claritineallergy.database.UserMoodDB;
import pl.jalnenor.claritine.claritineallergy.events.MessageEvent;
import pl.jalnenor.claritine.claritineallergy.events.TextEvent;
import pl.jalnenor.claritine.claritineallergy.events.TitleEvent;
import pl.jalnenor.claritine.claritineallergy.firstaid.FirstAidFragment;
import pl.jalnenor.claritine.claritineallergy.forecast.AllergyForecastFragment;
import pl.jalnenor.claritine.claritineallergy.forecast.ForecastListAdapter;
import pl.jalnenor.claritine.claritineallergy.forecast.ForecastPagerFragment;
import pl.jalnenor.claritine.claritineallergy.fragment.ClaritineAllergyFragment;
import pl.jalnenor.claritine.claritineallergy.gcm.RegistrationIntentService;
import pl.jalnenor.claritine.claritineallergy.knowledgebase.KnowledgeBaseFragment;
import pl.jalnenor.claritine.claritineallergy.mood.MoodDiaryFragment;
import pl.jalnenor.claritine.claritineallergy.preferences.AppPreferences;
import pl.jalnenor.claritine.claritineallergy.repository.AllergyRepository;
import pl.jalnenor.claritine.claritineallergy.settings.ProfileChooseFragment;
import pl.jalnenor.claritine.claritineallergy.tools.ApiConfig;
import pl.jalnenor.claritine.claritineallergy.tools.DimensionUtils;
import pl.jalnenor.claritine.claritineallergy.tools.ImageUtils;
import pl.jalnenor.claritine.claritineallergy.tools.StyledTypefaceSpan;
import pl.jalnenor.claritine.claritineallergy.weather.WeatherFragment;

import retrofit.Retrofit;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    /**
     * Kept from onCreateOptionsMenu so onClick can swap the mood icon after saving; the menu must
     * be created before the mood dialog's add button is pressed.
     */
    private Menu optionsMenu;
    /**
     * Section part of a two- or three-part screen id parsed by showScreen, exposed through
     * getSectionId; it keeps its value across later navigation until showScreen or the setter
     * replaces it.
     */
    private String sectionId = null;
    /**
     * Third part of a three-part screen id; set only by showScreen and setItemId.
     */
    private String itemId = null;

    /**
     * Last poll id passed to showPollTeaser, static so it outlives this activity instance.
     */
    public static String pollId;
    /**
     * Last message id passed to fetchMessage.
     */
    public static String messageId;
    /**
     * Gate for dialogs: teasers and message fetches run only while this is 1. showScreen sets 2 or
     * 3 for dotted screen ids and 1 for plain ones, and handlePollIntent forces 1 before
     * re-offering a postponed poll.
     */
    public static int mode = 1;
    private Handler handler = new Handler();
    private ImageButton goodMoodButton;
    private ImageButton badMoodButton;

    /**
     * The open mood dialog, shared so that the close listener and onClick can close it.
     */
    private Dialog moodDialog;
    /**
     * Midnight of the current day in the default time zone; both the lookup and the save of the
     * mood row use this value, so exact timestamp equality finds the row again.
     */
    private Date selectedDate;

    /**
     * Today's mood row for the current user, or null when none is stored yet; onClick updates it
     * in place or creates a new one.
     */
    private UserMoodDB userMood;
    /**
     * Slider of the open mood dialog; onClick reads its position as the mood number.
     */
    private Slider moodSlider;

    /**
     * Poll most recently fetched by fetchPoll. The checkbox listeners in showPoll flip its
     * answers' checked flags, and allQuestionsAnswered and getCheckedAnswerIds read those flags
     * back.
     */
    private Poll poll = null;

    /**
     * Message most recently fetched by fetchMessage.
     */
    private NotificationMessage notificationMessage = null;

    /**
     * True while the forecast pager fills the container; onBackPressed uses it to return to the
     * pager before leaving the activity.
     */
    private boolean onMainScreen = true;

    @Override
    protected void onResume() {
        // Intent handlers run in this order on every resume: screen switch first, then any poll
        // teaser, then message fetch. Each handler removes or ignores extras it has already
        // handled, so a later resume does not repeat them.
        super.onResume();
        handleScreenIntent();
        handlePollIntent();
        handleMessageIntent();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Collects the device payload for the notification service: the stored token, the platform
     * constant, the region of the selected city, the logged run dates, the notification profiles
     * and the app version name. If the package lookup throws, the version stays unset and only an
     * error is logged.
     */
    private NotificationAppData buildAppData() {
        NotificationAppData notificationAppData = new NotificationAppData();
        AppPreferences appPreferences = AppPreferences.getInstance(MainActivity.this);

        notificationAppData.setNotificationKeyToken(appPreferences.getGcmToken());
        notificationAppData.setDeviceType(ApiConfig.platform);
        AllergyRepository allergyRepository = AllergyRepository.getInstance(this);
        NotificationRegion notificationRegion =
                new NotificationRegion(
                        allergyRepository
                                .getSelectedCity()
                                .getRegionId());
        notificationAppData.setRegion(notificationRegion);
        notificationAppData.setRunLog(allergyRepository.getRunLogDates());
        notificationAppData.setProfiles(allergyRepository.getNotificationProfiles());
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            notificationAppData.setAppVersion(version);
        } catch (Exception e) {
            Log.e("MainActivity", e.getMessage());
        }

        // With no token stored yet, the registration service is started, but this payload still
        // goes out without a token; a later send can carry it.
        if (appPreferences.getGcmToken() == null) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }

        return notificationAppData;
    }

    /**
     * Copies every field of a fresh buildAppData result into the variant that carries the
     * server-assigned id, used for updates. Long.valueOf throws NumberFormatException if the
     * stored id is not a decimal number. Building the base data can also start the registration
     * service.
     */
    private NotificationAppDataWithId buildAppDataWithId(String id) {
        NotificationAppDataWithId notificationAppDataWithId = new NotificationAppDataWithId();
        NotificationAppData notificationAppData = buildAppData();

        notificationAppDataWithId.setId(Long.valueOf(id));
        notificationAppDataWithId.setNotificationKeyToken(notificationAppData.getNotificationKeyToken());
        notificationAppDataWithId.setDeviceType(notificationAppData.getDeviceType());
        notificationAppDataWithId.setRegion(notificationAppData.getRegion());
        notificationAppDataWithId.setRunLog(notificationAppData.getRunLog());
        notificationAppDataWithId.setProfiles(notificationAppData.getProfiles());
        notificationAppDataWithId.setAppVersion(notificationAppData.getAppVersion());
        return notificationAppDataWithId;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that the Calligraphy library can apply custom fonts to views
        // inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageUtils.screenWidth = getResources().getDisplayMetrics().widthPixels;
        ImageUtils.screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Runs off the main thread because both steps touch the database. The run is logged first
        // so that sendAppData includes the current run in the run log it reports.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                AllergyRepository.getInstance(MainActivity.this).logRun();
                sendAppData();
            }
        });

        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Toolbar text is cleared so that no title shows next to the drawer toggle.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Syncs the hamburger icon with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        Menu m = navigationView.getMenu();
        // Applies the custom font to every top-level drawer item title.
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);
            applyMenuFont(mi);
        }

        // Every fresh creation starts on the forecast pager, with its drawer item checked and
        // onMainScreen set to match.
        navigationView.setCheckedItem(R.id.nav_forecast_pollen);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_container, new ForecastPagerFragment());
        fragmentTransaction.commit();
        onMainScreen = true;
    }

    /**
     * Registers the device or updates it: with a stored application id it sends a PUT carrying
     * that id, otherwise a POST. Both requests use a Basic auth header built from clientId:apiKey.
     * NO_WRAP keeps the Base64 text on one line, so it is valid inside the header.
     */
    private void sendAppData() {
        final String loginData = ApiConfig.clientId + ":" + ApiConfig.apiKey;
        try {
            final AppPreferences appPreferences = AppPreferences.getInstance(MainActivity.this);
            retrofit.Call<Response> call;

            if (appPreferences.getMobileAppId() != null) {
                call = NotificationServiceFactory.getNotificationService().putData(
                        "Basic " + Base64.encodeToString(loginData.getBytes("UTF-8"), Base64.NO_WRAP),
                        buildAppDataWithId(appPreferences.getMobileAppId()));
            } else {
                call = NotificationServiceFactory.getNotificationService().postData(
                        "Basic " + Base64.encodeToString(loginData.getBytes("UTF-8"), Base64.NO_WRAP),
                        buildAppData());
            }

            // Retrofit calls onResponse for any HTTP response, whatever its status code. The
            // x-mobile-application-id header is stored when present, so a response without it
            // keeps the stored id, and the logged run rows are deleted only once a success status
            // shows the runs have been reported.
            call.enqueue(new retrofit.Callback<Response>() {
                @Override
                public void onResponse(
                        retrofit.Response<Response> response,
                        Retrofit retrofit) {
                    String mobileAppId = response.headers().get("x-mobile-application-id");
                    if (mobileAppId != null) AppPreferences.getInstance(MainActivity.this).setMobileAppId(mobileAppId);
                    if (response.isSuccess()) new Delete().from(RunLogDB.class).execute();

                }

                @Override
                public void onFailure(Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (!onMainScreen) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.main_container, new ForecastPagerFragment());
            fragmentTransaction.commit();
            onMainScreen = true;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem moodItem = menu.findItem(R.id.action_mood);
        AllergyRepository allergyRepository = AllergyRepository.getInstance(MainActivity.this);

        // Truncation example: a time of 14:37:05.120 becomes 00:00:00.000 of the same day, so
        // every call on one day produces the same timestamp key.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        selectedDate = cal.getTime();

        // The ActiveAndroid query matches on both timestamp and user id, so each user profile
        // keeps its own row per day; executeSingle returns null when no row matches.
        userMood = new Select().from(UserMoodDB.class)
                .where("timestamp = ?", selectedDate.getTime())
                .and("userId = ?", allergyRepository.getUser().getId()).executeSingle();
        if (userMood != null) {
            if (userMood.isMood()) {
                moodItem.setIcon(R.drawable.user_mood);
            } else {
                moodItem.setIcon(R.drawable.user_mood_bad);
            }
        } else {
            moodItem.setIcon(R.drawable.mood_not_specified);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The mood action opens the dialog and consumes the event.
        if (id == R.id.action_mood) {
            showMoodDialog();
            return true;
        } else if (id == R.id.menu_item_share) {
            // Returning false leaves the share item unconsumed, so the framework's default
            // handling for it continues.
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (id == R.id.nav_forecast_pollen) {
            fragmentTransaction.replace(R.id.main_container, new ForecastPagerFragment());
            onMainScreen = true;
        } else if (id == R.id.nav_weather_forecast) {
            fragmentTransaction.replace(R.id.main_container, new WeatherFragment());
            onMainScreen = false;
        } else if (id == R.id.nav_mood_diary) {
            fragmentTransaction.replace(R.id.main_container, new MoodDiaryFragment());
            onMainScreen = false;
        } else if (id == R.id.nav_knowledge_base) {
            fragmentTransaction.replace(R.id.main_container, new KnowledgeBaseFragment());
            onMainScreen = false;
        } else if (id == R.id.nav_first_aid) {
            fragmentTransaction.replace(R.id.main_container, new FirstAidFragment());
            onMainScreen = false;
        } else if (id == R.id.nav_claritine_allergy) {
            fragmentTransaction.replace(R.id.main_container, new ClaritineAllergyFragment());
            onMainScreen = false;
        } else if (id == R.id.nav_settings) {
            fragmentTransaction.replace(R.id.main_container, new ProfileChooseFragment());
            onMainScreen = false;
        } else if (id == R.id.nav_about_app) {
            fragmentTransaction.replace(R.id.main_container, new AboutFragment());
            onMainScreen = false;
        }

        // The commit is posted 350 ms later, while the drawer starts closing at once below, so the
        // fragment swap happens after the close has begun.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragmentTransaction.commit();
            }
        }, 350);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Loads the Open Sans asset on every call and spans it over the whole title, turning the plain
     * title into a styled SpannableString.
     */
    private void applyMenuFont(MenuItem mi) {
        Typeface openSansRegular = Typeface.createFromAsset(getAssets(), "Open_Sans/OpenSans-Regular.ttf");

        SpannableString s = new SpannableString(mi.getTitle());
        s.setSpan(new StyledTypefaceSpan("", openSansRegular), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(s);
    }

    private void showMoodDialog() {
        // Recomputes today's midnight and reloads the row, so the dialog reflects a save made
        // earlier the same day and also a day change since the menu was built.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        selectedDate = cal.getTime();

        AllergyRepository allergyRepository = AllergyRepository.getInstance(MainActivity.this);

        userMood = new Select().from(UserMoodDB.class)
                .where("timestamp = ?", selectedDate.getTime())
                .and("userId = ?", allergyRepository.getUser().getId()).executeSingle();

        // Builds a title-less dialog with a transparent background, then copies its window
        // attributes and widens it to the full screen width with content-based height.
        moodDialog = new Dialog(this);
        moodDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        moodDialog.setContentView(R.layout.mood_dialog);
        moodDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = moodDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //This makes the dialog take up the full width
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        ListView allergenForecastListView = (ListView) moodDialog.findViewById(R.id.allergen_forecast_listview);

        // Keeps forecasts whose date span includes today's midnight and whose concentration is
        // positive. Example: a span from yesterday to tomorrow is kept, and so is a span that
        // starts or ends today. The concentration is checked first, so a row without forecast
        // (-1, no dates) is passed over instead of ending the loop.
        List<Forecast> currentForecasts = new ArrayList<Forecast>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            for (Forecast forecast : AllergyForecastFragment.currentForecasts) {
                if (forecast.getConcentration() > 0) {
                    if (!sdf.parse(forecast.getStartDate()).after(selectedDate) &&
                            !sdf.parse(forecast.getEndDate()).before(selectedDate)) {
                        currentForecasts.add(forecast);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("forecast error", e.getMessage());
        }

        allergenForecastListView.setAdapter(new ForecastListAdapter(currentForecasts, this));
        // The list is hidden when no allergen matches, leaving only the mood controls visible.
        if (currentForecasts.size() == 0) {
            allergenForecastListView.setVisibility(View.GONE);
        }

        ImageView closeButton = (ImageView) moodDialog.findViewById(R.id.close_button);
        TextView header = (TextView) moodDialog.findViewById(R.id.header_today);
        TextView addButton = (TextView) moodDialog.findViewById(R.id.add);
        moodSlider = (Slider) moodDialog.findViewById(R.id.mood_slider);
        final TextView mood0 = (TextView) moodDialog.findViewById(R.id.mood_0);
        final TextView mood1 = (TextView) moodDialog.findViewById(R.id.mood_1);
        final TextView mood2 = (TextView) moodDialog.findViewById(R.id.mood_2);
        final TextView mood3 = (TextView) moodDialog.findViewById(R.id.mood_3);
        final TextView mood4 = (TextView) moodDialog.findViewById(R.id.mood_4);
        final TextView mood5 = (TextView) moodDialog.findViewById(R.id.mood_5);
        final TextView mood6 = (TextView) moodDialog.findViewById(R.id.mood_6);
        final TextView mood7 = (TextView) moodDialog.findViewById(R.id.mood_7);
        final TextView mood8 = (TextView) moodDialog.findViewById(R.id.mood_8);
        final TextView mood9 = (TextView) moodDialog.findViewById(R.id.mood_9);
        final TextView mood10 = (TextView) moodDialog.findViewById(R.id.mood_10);
        // Array index equals slider position, so the labels cover positions 0 through 10.
        final TextView[] moodLabels = new TextView[]{mood0, mood1, mood2, mood3, mood4, mood5, mood6, mood7,
                mood8, mood9, mood10};

        // Only value changes made through setValue or user drags, flagged by settingValue, move
        // the labels. The label at the new position is shown, and the old one is hidden unless it
        // is 0 or 10, so both end labels stay visible. Example: moving from 3 to 4 shows label 4
        // and hides label 3, while moving from 0 to 1 keeps label 0.
        moodSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean settingValue, float fromValue, float toValue,
                                          int fromPosition, int toPosition) {
                if (settingValue) {
                    moodLabels[toPosition].setVisibility(View.VISIBLE);
                    if (fromPosition != 0 && fromPosition != 10) {
                        moodLabels[fromPosition].setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // Initial slider position: a stored mood number is used directly as the label index, so it
        // must lie in 0..10. A value of -1 marks a row holding only the good or bad flag, which
        // maps good to 0 and bad to 10. With no row the slider starts at 0.
        if (userMood != null) {
            if (userMood.getMoodNumber() != -1) {
                moodLabels[userMood.getMoodNumber()].setVisibility(View.VISIBLE);
                moodSlider.setValue(userMood.getMoodNumber(), false);
            } else {
                if (userMood.isMood()) {
                    moodLabels[0].setVisibility(View.VISIBLE);
                    moodSlider.setValue(0, false);
                } else {
                    moodLabels[10].setVisibility(View.VISIBLE);
                    moodSlider.setValue(10, false);
                }
            }
        } else {
            moodSlider.setValue(0, false);
            moodLabels[0].setVisibility(View.VISIBLE);
        }
        // The header always shows the current date in the default locale's long month format.
        SimpleDateFormat dfToday = new SimpleDateFormat("dd MMMM yyyy");
        header.setText(dfToday.format(new Date()));

        goodMoodButton = (ImageButton) moodDialog.findViewById(R.id.mood_good);
        badMoodButton = (ImageButton) moodDialog.findViewById(R.id.mood_bad);
        // The add button is routed to this activity's onClick, which saves the mood.
        addButton.setOnClickListener(this);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moodDialog.dismiss();
            }
        });

        moodDialog.show();
    }

    /**
     * Saves the slider value as today's mood. It reuses the row loaded by showMoodDialog or
     * creates one for the current user. It fills the midnight timestamp plus year, month
     * (Calendar's zero-based month) and day, and stores the slider position. Positions 0–4 count
     * as a good mood and 5–10 as bad; for example 4 is good and 5 is bad. It then updates the
     * toolbar icon to match, which requires onCreateOptionsMenu to have run.
     */
    @Override
    public void onClick(View v) {
        UserMoodDB mood = userMood;
        if (mood == null) {

            AllergyRepository allergyRepository = AllergyRepository.getInstance(MainActivity.this);
            mood = new UserMoodDB();
            mood.setUserId(allergyRepository.getUser().getId());
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(selectedDate);

        mood.setTimestamp(selectedDate.getTime());
        mood.setYear(cal.get(Calendar.YEAR));
        mood.setMonth(cal.get(Calendar.MONTH));
        mood.setDay(cal.get(Calendar.DAY_OF_MONTH));
        mood.setMoodNumber(moodSlider.getValue());
        if (moodSlider.getValue() < 5) {
            mood.setMood(true);
        } else {
            mood.setMood(false);
        }
        // ActiveAndroid save inserts a new row or updates the existing one, so repeated saves on
        // one day keep a single row.
        mood.save();

        MenuItem item = optionsMenu.findItem(R.id.action_mood);
        if (mood.isMood()) {
            item.setIcon(R.drawable.user_mood);
        } else {
            item.setIcon(R.drawable.user_mood_bad);
        }

        moodDialog.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so bus events posted while the activity is
        // not visible are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Greenrobot EventBus 2 calls onEvent methods by parameter type. The event text is treated as
     * a poll id, and the handler moves to the UI thread because it builds a dialog, whatever
     * thread posted the event.
     */
    public void onEvent(final TitleEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("ankieta", event.getText());
                showPollTeaser(event.getText());

            }
        });
    }

    /**
     * Treats the event text as a screen id and switches the container through showScreen on the UI
     * thread.
     */
    public void onEvent(final MessageEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showScreen(event.getText());
            }
        });
    }

    /**
     * Treats the event text as a message id and fetches it with the stored application id.
     */
    public void onEvent(final TextEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppPreferences appPreferences = AppPreferences.getInstance(MainActivity.this);
                fetchMessage(event.getText(), appPreferences.getMobileAppId());
            }
        });
    }

    /**
     * Records the id and, only while mode is 1, offers the poll in a full-width dialog. Yes
     * fetches and opens the poll. No clears any postponed poll. Later stores the current time and
     * this id, so handlePollIntent can offer it again once more than a day has passed.
     */
    public void showPollTeaser(final String id) {
        pollId = id;

        if (MainActivity.mode == 1) {
            final Dialog pollDialog = new Dialog(this);
            pollDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pollDialog.setContentView(R.layout.poll_teaser_dialog);
            pollDialog.getWindow()
                    .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = pollDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; //This makes the dialog take up the full width
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            TextView yesButton = (TextView) pollDialog.findViewById(R.id.yes);
            TextView noButton = (TextView) pollDialog.findViewById(R.id.no);
            TextView remindMeLaterButton = (TextView) pollDialog.findViewById(R.id.later);
            // Removing the pollId extra stops the next onResume from offering the same teaser
            // again from the same intent.
            if (getIntent().getExtras() != null) {
                getIntent().removeExtra("pollId");
            }

            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pollDialog.dismiss();
                    AppPreferences appPreferences = AppPreferences.getInstance(MainActivity.this);
                    appPreferences.setPendingPollDate(null);
                    appPreferences.setPendingPollId(null);
                    fetchPoll(id, appPreferences.getMobileAppId());
                }
            });

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pollDialog.dismiss();
                    AppPreferences.getInstance(MainActivity.this).setPendingPollDate(null);
                    AppPreferences.getInstance(MainActivity.this).setPendingPollId(null);
                }
            });

            remindMeLaterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pollDialog.dismiss();
                    // The time is stored as the decimal text of epoch milliseconds, the form that
                    // handlePollIntent parses back with Long.valueOf.
                    AppPreferences.getInstance(MainActivity.this).setPendingPollDate("" + new Date().getTime());
                    AppPreferences.getInstance(MainActivity.this).setPendingPollId(id);
                }
            });

            pollDialog.show();
        }
    }

    /**
     * Requests the poll by id for this application id, using the same Basic header. A response
     * with no body is ignored; otherwise the poll is stored in the field that the answer checks
     * read and is then shown.
     */
    private void fetchPoll(String pollId, String mobileId) {
        final String loginData = ApiConfig.clientId + ":" + ApiConfig.apiKey;
        try {
            retrofit.Call<Poll> call = NotificationServiceFactory.getNotificationService().getPoll(
                    "Basic " + Base64.encodeToString(loginData.getBytes("UTF-8"), Base64.NO_WRAP),
                    pollId, mobileId);

            call.enqueue(new retrofit.Callback<Poll>() {
                @Override
                public void onResponse(
                        retrofit.Response<Poll> response,
                        Retrofit retrofit) {
                    if (response.body() != null) {
                        poll = response.body();
                        showPoll(poll);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a non-cancelable poll dialog. Each question gets a text view, one checkbox per answer
     * whose view id is the answer id, and a divider; a send button closes the list.
     * setLayoutDirection needs API 17, hence the annotation and the runtime check.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showPoll(Poll poll) {
        final int sdk = Build.VERSION.SDK_INT;
        final Dialog pollDialog = new Dialog(this);
        pollDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pollDialog.setContentView(R.layout.poll_dialog);
        pollDialog.setCancelable(false);
        pollDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = pollDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //This makes the dialog take up the full width
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        TextView pollTitle = (TextView) pollDialog.findViewById(R.id.poll_title);
        final LinearLayout questionContainer = (LinearLayout) pollDialog.findViewById(R.id.question_container);
        pollTitle.setText(poll.getTitle());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                1);
        Typeface openSansRegular = Typeface.createFromAsset(getAssets(), "Open_Sans/OpenSans-Regular.ttf");
        int padding = DimensionUtils.dpToPx(10, this);
        for (final Question question : poll.getQuestions()) {
            final TextView questionText = new TextView(this);
            questionText.setPadding(padding, padding, padding, padding);
            questionText.setTextColor(getResources().getColor(R.color.white));
            questionText.setTextSize(12);
            questionText.setTypeface(openSansRegular);
            questionText.setText(question.getText());
            questionText.setLayoutParams(params);
            questionText.setGravity(Gravity.LEFT);


            questionContainer.addView(questionText);
            // Ids of this question's checkboxes, captured by the single-choice listener so it can
            // find and uncheck sibling boxes.
            final ArrayList<Integer> answerIds = new ArrayList<>();


            for (final Answer answer : question.getAnswers()) {

                final CheckBox checkBox = new CheckBox(this);
                checkBox.setPadding(padding, padding, padding, padding);
                checkBox.setId(answer.getId());
                checkBox.setText(answer.getText());
                checkBox.setTextColor(Color.WHITE);
                checkBox.setTextSize(12);
                checkBox.setTypeface(openSansRegular);
                checkBox.setButtonDrawable(R.drawable.checkbox_selector);

                // Right-to-left layout moves the checkbox's button to the right of its text; older
                // devices get padding instead.
                if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    checkBox.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                } else {
                    ImageUtils.setCheckBoxPaddingRes(checkBox, R.dimen.fab_margin);
                }
                questionContainer.addView(checkBox);
                answerIds.add(checkBox.getId());
                // Multiple choice: each answer's checked flag simply mirrors its own box.
                if (question.isMultipleChoice()) {
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                answer.setAnswearChecked(true);
                            } else {
                                answer.setAnswearChecked(false);
                            }
                        }
                    });
                } else {
                    // Single choice trace with boxes A and B, where A is already checked. Checking
                    // B finds A still checked and unchecks it, and A's own listener then clears
                    // A's flag. Every flag in the question is reset, then B's flag is set.
                    // findViewById returns the first match in the whole container, so answer ids
                    // must differ across the entire poll for this to reach the right box.
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                for (int answerId : answerIds) {
                                    if (answerId != checkBox.getId()) {
                                        if (((CheckBox) questionContainer
                                                .findViewById(answerId)).isChecked()) {
                                            ((CheckBox) questionContainer
                                                    .findViewById(answerId)).setChecked(false);
                                            for (Answer answ : question.getAnswers()) {
                                                answ.setAnswearChecked(false);
                                            }

                                        }
                                    }
                                    answer.setAnswearChecked(true);
                                }
                            } else {
                                answer.setAnswearChecked(false);
                            }
                        }
                    });
                }
            }
            // One-pixel-high separator between questions; dividerParams fixes the height at 1 px.
            View divider = new View(this);
            divider.setLayoutParams(dividerParams);
            divider.setBackgroundColor(getResources().getColor(R.color.grey_day));
            questionContainer.addView(divider);


        }
        TextView sendButton = new TextView(this);
        sendButton.setPadding(padding, padding, padding, padding);
        sendButton.setTextColor(getResources().getColor(R.color.white));
        sendButton.setTextSize(12);
        sendButton.setTypeface(openSansRegular);
        sendButton.setText(R.string.send_button);
        sendButton.setLayoutParams(params);
        sendButton.setGravity(Gravity.CENTER);
        questionContainer.addView(sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission needs at least one checked answer per question. The response carries
                // the stored application id parsed as a Long, the current user's id as text, and
                // all checked answer ids. The dialog closes right after the request is queued;
                // without a stored application id nothing is sent and the poll stays open.
                if (allQuestionsAnswered()) {
                    String mobileAppId = AppPreferences.getInstance(MainActivity.this).getMobileAppId();
                    if (mobileAppId == null) {
                        Toast.makeText(MainActivity.this, R.string.poll_not_submitted, Toast.LENGTH_LONG).show();
                        return;
                    }
                    AllergyRepository allergyRepository = AllergyRepository.getInstance(MainActivity.this);
                    PollResponse pollResponse = new PollResponse();
                    pollResponse.setMobileApplicationId(Long.valueOf(mobileAppId));
                    pollResponse.setApplicationProfileId(allergyRepository.getUser().getId().toString());
                    pollResponse.setAnswers(getCheckedAnswerIds());
                    submitPoll(pollResponse);

                    pollDialog.dismiss();
                } else {
                    // With an unanswered question, an error alert with a single OK button is shown
                    // and the poll dialog stays open so the user can complete it.
                    final AlertDialog dialog =
                            new AlertDialog.Builder(
                                    MainActivity.this.getSupportActionBar().getThemedContext())
                                    .create();
                    dialog.setTitle(getString(R.string.error_title));
                    dialog.setMessage(getString(R.string.poll_error));
                    dialog.setButton(Dialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog1, int which) {
                                    dialog1.dismiss();
                                }
                            });
                    dialog.show();
                }
            }
        });

        pollDialog.show();

    }

    /**
     * Returns false at the first question with no checked answer, and true when every question has
     * one; a poll with no questions counts as fully answered.
     */
    private boolean allQuestionsAnswered() {
        boolean hasCheckedAnswer = false;
        for (Question question : poll.getQuestions()) {
            hasCheckedAnswer = false;
            for (Answer answer : question.getAnswers()) {
                if (answer.isAnswearChecked()) {
                    hasCheckedAnswer = true;
                }
            }
            if (!hasCheckedAnswer) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collects checked answer ids in question order, then answer order, across the whole poll.
     */
    private List<Integer> getCheckedAnswerIds() {
        List<Integer> answers = new ArrayList<>();
        for (Question question : poll.getQuestions()) {
            for (Answer answer : question.getAnswers()) {
                if (answer.isAnswearChecked()) {
                    answers.add(answer.getId());
                }
            }
        }
        return answers;
    }

    /**
     * Posts the answers with the Basic header. A success status shows the confirmation alert, an
     * error status the same alert saying the poll was not sent; a network failure shows that as a
     * toast.
     */
    private void submitPoll(PollResponse pollResponse) {
        final String loginData = ApiConfig.clientId + ":" + ApiConfig.apiKey;
        try {
            retrofit.Call<Response> call = NotificationServiceFactory.getNotificationService().postPoll(
                    "Basic " + Base64.encodeToString(loginData.getBytes("UTF-8"), Base64.NO_WRAP),
                    pollResponse);

            call.enqueue(new retrofit.Callback<Response>() {
                @Override
                public void onResponse(
                        retrofit.Response<Response> response,
                        Retrofit retrofit) {
                    final AlertDialog dialog =
                            new AlertDialog.Builder(
                                    MainActivity.this.getSupportActionBar().getThemedContext())
                                    .create();
                    dialog.setTitle(getString(R.string.poll));
                    dialog.setMessage(getString(response.isSuccess() ? R.string.poll_submitted : R.string.poll_not_submitted));
                    dialog.setButton(Dialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog1, int which) {
                                    dialog1.dismiss();
                                }
                            });
                    dialog.show();

                }

                @Override
                public void onFailure(Throwable t) {
                    t.printStackTrace();
                    Toast.makeText(MainActivity.this, R.string.poll_not_submitted, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Records the id and, only while mode is 1, fetches the message with the same Basic header. A
     * response with a body is stored and shown; an empty response is ignored.
     */
    public void fetchMessage(String id, String mobileId) {
        messageId = id;

        if (mode == 1) {
            final String loginData = ApiConfig.clientId + ":" + ApiConfig.apiKey;
            try {
                retrofit.Call<NotificationMessage> call =
                        NotificationServiceFactory.getNotificationService().getMessage(
                                "Basic " + Base64.encodeToString(loginData.getBytes("UTF-8"), Base64.NO_WRAP),
                                id, mobileId);

                call.enqueue(new retrofit.Callback<NotificationMessage>() {
                    @Override
                    public void onResponse(
                            retrofit.Response<NotificationMessage> response,
                            Retrofit retrofit) {
                        if (response.body() != null) {
                            notificationMessage = response.body();
                            showNotificationMessage(notificationMessage);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        t.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the message's long text in a full-width dialog that only the end label can close,
     * since back and outside touches are disabled.
     */
    private void showNotificationMessage(NotificationMessage notificationMessage) {
        final Dialog notificationMessageDialog = new Dialog(this);
        notificationMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        notificationMessageDialog.setContentView(R.layout.notification_message_dialog);
        notificationMessageDialog.setCancelable(false);
        notificationMessageDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = notificationMessageDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //This makes the dialog take up the full width
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        TextView endLabel = (TextView) notificationMessageDialog.findViewById(R.id.end);
        TextView message = (TextView) notificationMessageDialog.findViewById(R.id.message);
        message.setText(notificationMessage.getLongText());
        // Removing the messageId extra stops the next onResume from fetching the same message
        // again.
        if (getIntent().getExtras() != null) {
            getIntent().removeExtra("messageId");
        }
        endLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationMessageDialog.dismiss();
            }
        });

        notificationMessageDialog.show();
    }


    /**
     * A pollId extra in the current intent is offered directly. With no extras at all, a postponed
     * poll is re-offered once more than one day (86,400,000 ms) has passed since Later was
     * pressed. For example, a resume 23 hours later shows nothing, while one 25 hours later shows
     * the teaser. Mode is forced to 1 so the teaser is allowed. Pending id and date are set and
     * cleared together, so a non-null id implies a parsable date.
     */
    private void handlePollIntent() {
        if (getIntent().getExtras() != null) {
            String pollId = getIntent().getExtras().getString("pollId");
            if (pollId != null) {
                Log.d("ankieta", pollId);
                showPollTeaser(pollId);
            }
        } else if (AppPreferences.getInstance(this).getPendingPollId() != null) {
            long storedDate = Long.valueOf(AppPreferences.getInstance(this).getPendingPollDate());
            long currentDate = new Date().getTime();
            Log.d("poll date", "" + TimeUnit.DAYS.toMillis(1));
            if (currentDate - storedDate > TimeUnit.DAYS.toMillis(1)) {
                mode = 1;
                showPollTeaser(AppPreferences.getInstance(this).getPendingPollId());
            }
        }
    }

    /**
     * Fetches the message named by a messageId extra; the extra is removed only once a message
     * dialog is shown.
     */
    private void handleMessageIntent() {
        if (getIntent().getExtras() != null) {
            String messageId = getIntent().getExtras().getString("messageId");
            if (messageId != null) {
                Log.d("message", messageId);
                AppPreferences appPreferences = AppPreferences.getInstance(this);

                fetchMessage(messageId, appPreferences.getMobileAppId());
            }
        }
    }

    /**
     * Reads and removes screenId before switching, so each intent triggers the switch only once;
     * intents without the extra do nothing here.
     */
    private void handleScreenIntent() {
        if (getIntent().getExtras() != null) {
            String screenId = getIntent().getExtras().getString("screenId");
            if(getIntent().getExtras() != null) {
                getIntent().removeExtra("screenId");
            }
            showScreen(screenId);
        }
    }

    /**
     * Parses a dotted screen id. One part, "1" through "9", picks a fragment and sets mode 1. Two
     * parts, "5" or "7", set mode 2 or 3 and keep the second part as sectionId. Three parts set
     * mode 3, use "5" for the knowledge base, and keep sectionId and itemId. Example: "5.2.7"
     * opens the knowledge base in mode 3 with sectionId "2" and itemId "7". Screen "4" is the only
     * path to the calendar.
     */
    public void showScreen(String screenId) {
        if (screenId != null) {
            Fragment fragment = null;

            String[] splittedString = screenId.split("\\.");
            if (splittedString.length == 1) {
                mode = 1;
                switch (splittedString[0]) {
                    case "1":
                        fragment = new ForecastPagerFragment();
                        break;

                    case "2":
                        fragment = new WeatherFragment();
                        break;
                    case "3":
                        fragment = new MoodDiaryFragment();
                        break;
                    case "4":
                        fragment = new CalendarFragment();
                        break;
                    case "5":
                        fragment = new KnowledgeBaseFragment();
                        break;
                    case "6":
                        fragment = new FirstAidFragment();
                        break;
                    case "7":
                        fragment = new ClaritineAllergyFragment();
                        break;
                    case "8":
                        fragment = new ProfileChooseFragment();
                        break;
                    case "9":
                        fragment = new AboutFragment();
                }
            } else if (splittedString.length == 2) {
                switch (splittedString[0]) {
                    case "5":
                        mode = 2;
                        fragment = new KnowledgeBaseFragment();
                        break;
                    case "7":
                        mode = 3;
                        fragment = new ClaritineAllergyFragment();
                        break;
                }
                sectionId = splittedString[1];
            } else if (splittedString.length == 3) {
                mode = 3;
                switch (splittedString[0]) {
                    case "5":
                        fragment = new KnowledgeBaseFragment();
                        break;
                }
                sectionId = splittedString[1];
                itemId = splittedString[2];
            }

            // An id that names no screen leaves the shown one in place.
            if (fragment == null) return;
            // Commits immediately and clears onMainScreen even for screen "1", so a later back
            // press replaces the pager with a fresh one instead of leaving the activity.
            final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.main_container, fragment);
            fragmentTransaction.commit();
            onMainScreen = false;
        }
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
