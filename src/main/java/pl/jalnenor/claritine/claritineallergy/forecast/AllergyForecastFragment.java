/*
 * Shows the pollen forecast for the current user and selected city, plus the current weather, and
 * lets the user switch city from an autocomplete list. onCreateView reads the user and the
 * selected city from AllergyRepository, wires the views and starts CityLoadTask. onResume then
 * sends two asynchronous requests, one for weather and one for the pollen feed, and their
 * callbacks fill the views only while the fragment is still added. The parsed feed is kept in
 * pollenResponse and forecasts, so picking a city rebuilds the region text and the allergen list
 * through saveSelectedCity, buildRegionDescription and buildUserForecasts without a new pollen
 * request. A LoadEvent from EventBus, received between onStart and onStop, reloads the user and
 * their forecast, and onDestroyView cancels any request or task still pending.
 */
package pl.jalnenor.claritine.claritineallergy.forecast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.bayer.ch.pylovezpravodajstvi.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.ResponseBody;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.jalnenor.claritine.claritineallergy.api.ForecastServiceFactory;
import pl.jalnenor.claritine.claritineallergy.api.OpenWeatherServiceFactory;
import pl.jalnenor.claritine.claritineallergy.api.model.bayer.Description;
import pl.jalnenor.claritine.claritineallergy.api.model.bayer.Forecast;
import pl.jalnenor.claritine.claritineallergy.api.model.bayer.PollenResponse;
import pl.jalnenor.claritine.claritineallergy.api.model.bayer.Region;
import pl.jalnenor.claritine.claritineallergy.api.model.dto.WeatherDescription;
import pl.jalnenor.claritine.claritineallergy.api.model.openweather.WeatherResponse;
import pl.jalnenor.claritine.claritineallergy.repository.AllergyRepository;
import pl.jalnenor.claritine.claritineallergy.database.CityDB;
import pl.jalnenor.claritine.claritineallergy.database.UserAllergenDB;
import pl.jalnenor.claritine.claritineallergy.database.UserDB;
import pl.jalnenor.claritine.claritineallergy.preferences.AppPreferences;
import pl.jalnenor.claritine.claritineallergy.events.LoadEvent;
import pl.jalnenor.claritine.claritineallergy.main.MainActivity;
import pl.jalnenor.claritine.claritineallergy.tools.ImageUtils;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * onClick handles whereToBuyButton itself; any other view passed to it opens the region
 * description dialog.
 */
public class AllergyForecastFragment extends Fragment implements View.OnClickListener {

    public static int DEFAULT_FORECAST_ID = 3067695;
    /**
     * Static, so every instance of this fragment shares it; the list's item click handler reads
     * the tapped entry from here, so it has to match the list the adapter shows.
     */
    public static List<Forecast> currentForecasts;
    private UserDB currentUser;
    private TextView currentDayView;
    private TextView userNameView;
    private TextView showHideLegendView;
    private LinearLayout legendView;
    private LinearLayout legendParentView;
    private Animation showLegendAnimation;
    private Animation hideLegendAnimation;
    /**
     * Starts true, so the first tap on the show/hide label plays the show animation; each tap
     * flips it.
     */
    private boolean legendVisible = true;
    private RelativeLayout whereToBuyButton;
    private CircleImageView userPhotoView;
    private TextView weatherTempView;
    private ImageView weatherImageView;
    private ImageView weatherBackgroundView;
    private ImageView navigationUpdateView;
    /**
     * Holds the last unfiltered forecasts from the pollen feed and is empty until the first
     * response, so a city picked before then gets entries that keep only their placeholder values.
     */
    private List<Forecast> forecasts = new ArrayList<>();
    /**
     * City whose forecast is shown; it is set from the repository in onCreateView and replaced by
     * saveSelectedCity.
     */
    private CityDB currentCity;
    private AutoCompleteTextView cityAutocomplete;
    private ListView forecastListView;
    private CityLoadTask cityLoadTask;
    /**
     * CityLoadTask fills this on a background thread, and it is read on the main thread once
     * onPostExecute has run.
     */
    private List<CityDB> cities;
    /**
     * City just tapped in the autocomplete; saveSelectedCity reads it, so it has to be set before
     * that call.
     */
    private CityDB selectedCity;
    private ImageView infoIcon;
    /**
     * Both fades get 300 ms and fill-after in onCreateView, so a faded view keeps its final alpha.
     */
    private AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
    private AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
    /**
     * Region name, forecast period and text for the info dialog; it stays null until a pollen
     * response or a city pick builds it.
     */
    private WeatherDescription weatherDescription;
    /**
     * Merged pollen feed, replaced on every pollen response and read by buildRegionDescription.
     */
    private PollenResponse pollenResponse;
    /**
     * Kept so onDestroyView can cancel a request that is still in flight.
     */
    Call<ResponseBody> pollenCall;
    Call<WeatherResponse> weatherCall;


    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so LoadEvents posted while the fragment is stopped never
        // reach it.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * EventBus calls this for each LoadEvent on the posting thread under its default mode, and
     * since it touches views the event has to be posted from the main thread. It rereads the user
     * from the repository instead of trusting currentUser, refreshes the name and photo, then
     * fetches the forecast again for that user.
     */
    public void onEvent(LoadEvent loadEvent) {
        UserDB userDB = AllergyRepository.getInstance(getActivity()).getUser();
        currentUser = userDB;
        userNameView.setText(userDB.getName());
        if (userDB.getImageUrl() != null) {
            // Decodes the stored image scaled to the small photo size in both dimensions; a user
            // without an image URL gets the bundled default drawable.
            userPhotoView.setImageBitmap(ImageUtils.decodeSampledBitmap(userDB.getImageUrl(), (int) getResources().getDimension(R.dimen.small_user_photo_size), (int) getResources().getDimension(R.dimen.small_user_photo_size)));
        } else {
            userPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.user_photo));
        }

        loadPollenForecasts(userDB);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on currentCity and currentUser from onCreateView, which runs before onResume;
        // both requests are sent again on every resume.
        loadWeather(currentCity.getCityId());
        loadPollenForecasts(currentUser);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Enable option menu set in activity
        setHasOptionsMenu(true);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_allergy_forecast,
                container, false);

        forecastListView = (ListView) rootView.findViewById(R.id.allergen_forecast_listview);
        infoIcon = (ImageView) rootView.findViewById(R.id.info_icon);
        infoIcon.setOnClickListener(null);
        whereToBuyButton = (RelativeLayout) rootView.findViewById(R.id.where_to_buy_button);
        whereToBuyButton.setOnClickListener(this);
        final AllergyRepository allergyRepository = AllergyRepository.getInstance(getActivity());
        // Read once here; onEvent replaces it when a LoadEvent arrives.
        currentUser = allergyRepository.getUser();

        userNameView = (TextView) rootView.findViewById(R.id.user_name);
        userNameView.setText(currentUser.getName());

        // Must run before the legend label can be tapped, since the listener below starts these
        // animations.
        setupLegendAnimations();
        legendView = (LinearLayout) rootView.findViewById(R.id.legend);
        legendParentView = (LinearLayout) rootView.findViewById(R.id.legend_parent);
        showHideLegendView = (TextView) rootView.findViewById(R.id.show_hide_legend);
        showHideLegendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Both legend views get the same animation, and the flag flips at once while the
                // label text changes only when the animation ends.
                if (legendVisible) {
                    legendView.startAnimation(showLegendAnimation);
                    legendParentView.startAnimation(showLegendAnimation);
                    legendVisible = false;
                } else {
                    legendParentView.startAnimation(hideLegendAnimation);
                    legendView.startAnimation(hideLegendAnimation);
                    legendVisible = true;
                }
            }
        });

        userPhotoView = (CircleImageView) rootView.findViewById(R.id.user_photo);
        if (currentUser.getImageUrl() != null) {
            userPhotoView.setImageBitmap(ImageUtils.decodeSampledBitmap(currentUser.getImageUrl(), (int) getResources().getDimension(R.dimen.small_user_photo_size), (int) getResources().getDimension(R.dimen.small_user_photo_size)));
        } else {
            userPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.user_photo));
        }

        navigationUpdateView = (ImageView) rootView.findViewById(R.id.navigation_update);

        // From here on currentCity must not be null, because onResume, the pollen callback and the
        // city picker all read its ids.
        currentCity = allergyRepository.getSelectedCity();

        weatherTempView = (TextView) rootView.findViewById(R.id.weather_temp);
        // The fades are set up here, before onResume can send the requests whose callbacks play
        // them.
        fadeInAnimation.setDuration(300);
        fadeInAnimation.setFillAfter(true);
        fadeOutAnimation.setDuration(300);
        fadeOutAnimation.setFillAfter(true);
        weatherImageView = (ImageView) rootView.findViewById(R.id.weather_image);
        weatherBackgroundView = (ImageView) rootView.findViewById(R.id.weather_backround);



        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd. MMMM");
        String format2 = sdf.format(new Date());
        currentDayView = (TextView) rootView.findViewById(R.id.current_day);
        cityAutocomplete = (AutoCompleteTextView) rootView.findViewById(R.id.city_autocomplete);
        // Shows the saved city name; the suggestion adapter is attached only after CityLoadTask
        // finishes.
        cityAutocomplete.setText(currentCity.getName());
        cityLoadTask = new CityLoadTask();
        // Runs the city query off the main thread; onDestroyView cancels it if the view is
        // destroyed first.
        cityLoadTask.execute();

        return rootView;
    }

    /**
     * Fetches the whole pollen feed, which is not filtered by city, merges its parts, then builds
     * the region description and this user's list for currentCity. The request runs asynchronously
     * and this method returns at once.
     */
    private void loadPollenForecasts(final UserDB userDB) {
        // Replaces pollenCall, so onDestroyView can cancel only the latest request.
        pollenCall = ForecastServiceFactory.getForecastService().getPollenForecasst("FaPl15");
        pollenCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Response<ResponseBody> response, final Retrofit retrofit) {
                if (AllergyForecastFragment.this.isAdded()) {
                    // check if the fragment is still added to its activity
                    try {
                        String stringBody = response.body().string();
                        // Fields that are final, transient or static are skipped when parsing.
                        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).serializeNulls().create();
                        Type listType = new TypeToken<ArrayList<PollenResponse>>() {
                        }.getType();
                        // Reset before parsing, so lists from an older response never mix with
                        // this one.
                        pollenResponse = new PollenResponse();

                        List<PollenResponse> pollenResponsesList = gson.fromJson(stringBody, listType);
                        // Each element adds only its first non-empty list, checked in the order
                        // forecasts, allergens, regions, descriptions, and a later element of the
                        // same kind replaces an earlier one. For example, an array holding a
                        // forecasts part and then a regions part fills both, but a single part
                        // holding both forecasts and regions adds only its forecasts.
                        for (PollenResponse responsePart : pollenResponsesList) {
                            if (responsePart.getForecasts() != null && responsePart.getForecasts().size() > 0) {
                                pollenResponse.setForecasts(responsePart.getForecasts());
                            } else if (responsePart.getAllergens() != null && responsePart.getAllergens().size() > 0) {
                                pollenResponse.setAllergens(responsePart.getAllergens());
                            } else if (responsePart.getRegions() != null && responsePart.getRegions().size() > 0) {
                                pollenResponse.setRegions(responsePart.getRegions());
                            } else if (responsePart.getDescriptions() != null && responsePart.getDescriptions().size() > 0) {
                                pollenResponse.setDescriptions(responsePart.getDescriptions());
                            }
                        }
                        // Uses currentCity's region, which can be a city picked after this request
                        // was sent.
                        weatherDescription = buildRegionDescription(currentCity.getRegionId());
                        // Kept so a city change can rebuild the list without a new request; a
                        // feed without forecasts gives an empty list.
                        forecasts = pollenResponse.getForecasts() != null ? pollenResponse.getForecasts() : new ArrayList<Forecast>();
                        // Stored in the static field so the item click handler below can map a
                        // tapped row back to its entry.
                        currentForecasts = buildUserForecasts(forecasts, userDB, currentCity.getRegionId());
                        forecastListView.setAdapter(new ForecastListAdapter(currentForecasts, getContext()));
                        forecastListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                                // Switches on the tapped entry's id narrowed to int. Ids 5 to 27
                                // each open a screen by key, with 11, 12, 13 and 22 sharing one
                                // key and 24 and 25 sharing another, and any other id does
                                // nothing.
                                switch ((int) currentForecasts.get(position).getId()) {
                                    case 5:
                                        ((MainActivity) getActivity()).showScreen("5.2.1");
                                        break;
                                    case 6:
                                        ((MainActivity) getActivity()).showScreen("5.2.2");
                                        break;
                                    case 7:
                                        ((MainActivity) getActivity()).showScreen("5.2.3");
                                        break;
                                    case 8:
                                        ((MainActivity) getActivity()).showScreen("5.2.5");
                                        break;
                                    case 9:
                                        ((MainActivity) getActivity()).showScreen("5.2.8");
                                        break;
                                    case 10:
                                        ((MainActivity) getActivity()).showScreen("5.2.6");
                                        break;
                                    case 11:
                                        ((MainActivity) getActivity()).showScreen("5.2");
                                        break;
                                    case 12:
                                        ((MainActivity) getActivity()).showScreen("5.2");
                                        break;
                                    case 13:
                                        ((MainActivity) getActivity()).showScreen("5.2");
                                        break;
                                    case 14:
                                        ((MainActivity) getActivity()).showScreen("5.2.4");
                                        break;
                                    case 15:
                                        ((MainActivity) getActivity()).showScreen("5.2.10");
                                        break;
                                    case 16:
                                        ((MainActivity) getActivity()).showScreen("5.2.11");
                                        break;
                                    case 17:
                                        ((MainActivity) getActivity()).showScreen("5.2.13");
                                        break;
                                    case 18:
                                        ((MainActivity) getActivity()).showScreen("5.2.14");
                                        break;
                                    case 19:
                                        ((MainActivity) getActivity()).showScreen("5.2.12");
                                        break;
                                    case 20:
                                        ((MainActivity) getActivity()).showScreen("5.2.15");
                                        break;
                                    case 21:
                                        ((MainActivity) getActivity()).showScreen("5.2.16");
                                        break;
                                    case 22:
                                        ((MainActivity) getActivity()).showScreen("5.2");
                                        break;
                                    case 23:
                                        ((MainActivity) getActivity()).showScreen("5.2.17");
                                        break;
                                    case 24:
                                        ((MainActivity) getActivity()).showScreen("5.2.18");
                                        break;
                                    case 25:
                                        ((MainActivity) getActivity()).showScreen("5.2.18");
                                        break;
                                    case 26:
                                        ((MainActivity) getActivity()).showScreen("5.2.9");
                                        break;
                                    case 27:
                                        ((MainActivity) getActivity()).showScreen("5.2.7");
                                        break;

                                    default:
                                        break;
                                }
                            }

                        });

                    } catch (Exception e) {
                        // Any exception from reading, parsing or building above is only printed,
                        // and the list keeps whatever adapter it had.
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(final Throwable t) {
                // Network failures are only logged and leave the current list as it is.
                t.printStackTrace();
            }
        });
    }

    /**
     * Requests current weather for the city id in metric units, so the temperature is in Celsius;
     * the callback fades in the temperature and sets the icon and background drawables.
     */
    private void loadWeather(int cityId) {
        weatherCall = OpenWeatherServiceFactory.getOpenWeatherService().getWeatherByCityId(cityId, "metric", "YOUR_OPENWEATHER_API_KEY");
        weatherCall.enqueue(new Callback<WeatherResponse>() {
            @Override
            public void onResponse(final Response<WeatherResponse> response, final Retrofit retrofit) {
                if (AllergyForecastFragment.this.isAdded()) {
                    // check if the fragment is still added to its activity
                    weatherTempView.startAnimation(fadeInAnimation);
                    // A null body leaves the previous weather on screen.
                    if (response.body() != null) {
                        // Rounded to the nearest degree: 21.6 gives 22°C and -0.4 gives 0°C.
                        weatherTempView.setText(Math.round(response.body().main.getTemp()) + "°C");
                        weatherTempView.startAnimation(fadeInAnimation);
                        // The drawable is looked up by name from the first weather entry's icon
                        // code, so a code such as 10d resolves w_10d here and w_10d_bg below.
                        int id = getResources().getIdentifier("w_" + response.body().weather.get(0).icon, "drawable", getActivity().getPackageName());
                        weatherImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), id));
                        weatherImageView.startAnimation(fadeInAnimation);

                        int idBg = getResources().getIdentifier("w_" + response.body().weather.get(0).icon + "_bg", "drawable", getActivity().getPackageName());
                        weatherBackgroundView.setImageDrawable(ContextCompat.getDrawable(getActivity(), idBg));
                    }
                }
            }

            @Override
            public void onFailure(final Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Moves the selected flag from currentCity to selectedCity in one ActiveAndroid transaction,
     * so both changes are saved together. currentCity is reassigned inside the try, so if a save
     * throws before that line it keeps the old city and the transaction ends without being marked
     * successful.
     */
    private void saveSelectedCity() {
        ActiveAndroid.beginTransaction();
        try {
            currentCity.setSelected(false);
            currentCity.save();
            selectedCity.setSelected(true);
            selectedCity.save();
            currentCity = selectedCity;
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Builds the dialog text for one region from the stored feed, and with no feed yet it returns
     * an empty description. It also writes the forecast period into currentDayView, so it has to
     * run on the main thread after onCreateView.
     */
    WeatherDescription buildRegionDescription(int regionId) {
        SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd. MMMM");
        SimpleDateFormat dayMonthYearFormat = new SimpleDateFormat("dd. MMMM yyyy");
        SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        WeatherDescription description = new WeatherDescription();

        if (pollenResponse != null) {
            if (pollenResponse.getForecasts() != null && pollenResponse.getForecasts().size() > 0) {
                for (Forecast forecast : pollenResponse.getForecasts()) {
                    // Only the first forecast for the region sets the period: the start shows day
                    // and month, and the end adds the year. A date that fails to parse leaves its
                    // part empty, so if both fail the period reads "( - )".
                    if (forecast.getRegion() == regionId) {
                        String startDate = "", endDate = "";
                        try {
                            startDate = dayMonthFormat.format(isoDateFormat.parse(forecast.getStartDate()));
                            endDate = dayMonthYearFormat.format(isoDateFormat.parse(forecast.getEndDate()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        description.setForecastPeriod("(" + startDate + " - " + endDate + ")");
                        currentDayView.setText(startDate + " - " + endDate);
                        break;
                    }
                }
            }
            if (pollenResponse.getRegions() != null && pollenResponse.getRegions().size() > 0) {
                for (Region region : pollenResponse.getRegions()) {
                    // There is no break, so if several regions share the id the last name wins;
                    // the descriptions loop below works the same way.
                    if (region.getRegionId() == regionId) {
                        description.setRegionName(region.getName());
                    }
                }
            }
            if (pollenResponse.getDescriptions() != null && pollenResponse.getDescriptions().size() > 0) {
                for (Description d : pollenResponse.getDescriptions()) {
                    // Description regions are strings, so the int is turned into text for the
                    // match: regionId 4 matches "4" and nothing else.
                    if (d.getRegion().equals("" + regionId)) {
                        description.setDescription(d.getDescription());
                    }
                }
            }
        }


        return description;
    }

    /**
     * Builds one entry per user allergen, in the user's order, even when the feed has no data for
     * that allergen. Each entry starts with the two -1 constructor values and takes trend,
     * concentration and dates from the first feed forecast with the same allergen id and region.
     * For example, allergens 5 and 9 in region 2, with a feed holding only allergen 5 for region
     * 2, give two entries: 5 filled in and 9 left with its -1 values. A user with no allergen list
     * gets an empty list.
     */
    private List<Forecast> buildUserForecasts(List<Forecast> forecasts, UserDB user, int regionId) {
        List<Forecast> currentForecasts = new ArrayList<>();
        if (user.getUserAllergens() != null) {
            for (UserAllergenDB ua : user.getUserAllergens()) {
                Forecast forecast = new Forecast(ua.getAllergenId(), ua.getAllergenName(), -1, -1);
                currentForecasts.add(forecast);
                for (Forecast f : forecasts) {
                    if (ua.getAllergenId() == f.getAllergen() && f.getRegion() == regionId) {
                        forecast.setTrend(f.getTrend());
                        forecast.setConcentration(f.getConcentration());
                        forecast.setStartDate(f.getStartDate());
                        forecast.setEndDate(f.getEndDate());
                        break;
                    }
                }
            }
        }
        return currentForecasts;
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // Shows the action_mood item while this fragment is displayed, if the activity's menu has
        // it; the setHasOptionsMenu call in onCreateView is what makes this run.
        if (menu.findItem(R.id.action_mood) != null)
            menu.findItem(R.id.action_mood).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onClick(final View v) {
        // The where-to-buy button opens a full-screen dialog with a transparent background and no
        // dimming behind it.
        if (v.getId() == R.id.where_to_buy_button) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.ceneo_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            ImageView closeButton = (ImageView) dialog.findViewById(R.id.close_button);
            ImageView ceneoButton = (ImageView) dialog.findViewById(R.id.ceneo_button);
            ceneoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Map<String, String> appIdDataMap = new HashMap<String, String>();
                    appIdDataMap.put("applicationId", AppPreferences.getInstance(getActivity()).getMobileAppId());

                    // Passes the fixed web URI to an app that handles ACTION_VIEW, and the dialog
                    // stays open behind it.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.heureka.cz/?h%5Bfraze%5D=Claritine+por.tbl.nob."));
                    startActivity(browserIntent);
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } else {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.weather_description_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Full width but only as tall as its content, unlike the where-to-buy dialog.
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            ImageView closeButton = (ImageView) dialog.findViewById(R.id.close_button);
            TextView regionNameView = (TextView) dialog.findViewById(R.id.region_name);
            TextView forecastPeriodView = (TextView) dialog.findViewById(R.id.forecast_period);
            TextView forecastDescriptionView = (TextView) dialog.findViewById(R.id.forecast_description);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog.dismiss();
                }
            });
            // With no description yet, the dialog is built but never shown.
            if (weatherDescription != null) {
                regionNameView.setText(weatherDescription.getRegionName());
                forecastPeriodView.setText(weatherDescription.getForecastPeriod());
                forecastDescriptionView.setText(weatherDescription.getDescription());
                dialog.show();
            }
        }
    }

    /**
     * Cancels pending work so no callback fills views of a destroyed layout; the isAdded checks in
     * the callbacks cover a response that is already on its way.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pollenCall != null) {
            pollenCall.cancel();
            pollenCall = null;
        }
        if (weatherCall != null) {
            weatherCall.cancel();
            weatherCall = null;
        }
        if (cityLoadTask != null) {
            // cancel(true) may interrupt the query, and a cancelled AsyncTask does not call
            // onPostExecute, so showCities never touches destroyed views.
            cityLoadTask.cancel(true);
            cityLoadTask = null;
        }

    }

    /**
     * Loads the two legend animations. Show makes the legend visible when it starts and hide
     * removes it when it ends, so the legend stays on screen through both, and the label text
     * switches once each one finishes.
     */
    private void setupLegendAnimations() {
        showLegendAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.view_show);
        showLegendAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
                legendView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                showHideLegendView.setText(R.string.legend_hide);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });
        hideLegendAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.view_hide);
        hideLegendAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                legendView.setVisibility(View.GONE);
                showHideLegendView.setText(R.string.legend_show);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });
    }

    /**
     * Loads top-level cities, those with a null parentId, on a background thread, then binds them
     * to the autocomplete on the main thread.
     */
    private class CityLoadTask extends AsyncTask<Void, Integer, Void> {
        protected Void loadCities(Void... params) {
            // Writes the shared cities field from the background thread; it is read only in
            // onPostExecute, which runs after this returns.
            cities = new Select().from(CityDB.class).where("parentId IS NULL").execute();
            return null;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadCities(params);
        }

        protected void showCities(Void result) {
            cityAutocomplete.setAdapter(new CityAdapter(getActivity(), R.id.lbl_name, cities));
            cityAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                    // Hides the keyboard once a suggestion is tapped.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(cityAutocomplete.getWindowToken(), 0);
                    Log.i("tag", "" + cities.get(position).getCityId());
                    selectedCity = cities.get(position);
                    // saveSelectedCity reassigns currentCity, so the list rebuilt below uses the
                    // new city's region.
                    saveSelectedCity();
                    int regionId = selectedCity.getRegionId();
                    weatherDescription = buildRegionDescription(regionId);

                    // Only weather is fetched again; the pollen list is rebuilt from the feed
                    // already held in forecasts.
                    loadWeather(selectedCity.getCityId());
                    forecastListView.setAdapter(new ForecastListAdapter(buildUserForecasts(forecasts, currentUser, currentCity.getRegionId()), getContext()));
                }
            });
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showCities(aVoid);
        }
    }

}
