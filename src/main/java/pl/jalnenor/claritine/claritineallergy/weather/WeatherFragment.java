/*
 * Shows the current weather and a multi-day forecast for the user's selected city, and lets the
 * user switch city through an autocomplete box. onCreateView reads the selected city from the
 * repository, sets up the views and fade animations, and starts a background load of cities.
 * onResume then requests current weather and the forecast for that city, and their callbacks
 * update the header views and replace the list adapter. Picking a suggestion swaps the selected
 * flag in the database inside one transaction and reloads both requests, and onDestroyView cancels
 * any request or city load still running.
 */
package pl.jalnenor.claritine.claritineallergy.weather;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.bayer.ch.pylovezpravodajstvi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

import pl.jalnenor.claritine.claritineallergy.forecast.CityAdapter;
import pl.jalnenor.claritine.claritineallergy.api.OpenWeatherServiceFactory;
import pl.jalnenor.claritine.claritineallergy.api.model.dto.WeatherForecastItem;
import pl.jalnenor.claritine.claritineallergy.api.model.openweather.DayList;
import pl.jalnenor.claritine.claritineallergy.api.model.openweather.DayWeatherResponse;
import pl.jalnenor.claritine.claritineallergy.api.model.openweather.WeatherResponse;
import pl.jalnenor.claritine.claritineallergy.database.CityDB;
import pl.jalnenor.claritine.claritineallergy.repository.AllergyRepository;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class WeatherFragment extends Fragment {
    public static int defaultCityId = 3067695;
    /**
     * Filled by LoadCitiesTask on a background thread and read by the suggestion click listener,
     * which indexes it by the clicked position.
     */
    private List<CityDB> cities;
    private AutoCompleteTextView cityInput;
    private LoadCitiesTask loadCitiesTask;
    /**
     * Holds the latest pick from the suggestions until saveSelectedCity makes it the current city.
     */
    private CityDB selectedCity;
    /**
     * The city stored as selected; it must be set before onResume, which uses its id for both
     * requests.
     */
    private CityDB currentCity;
    private ImageView updateButton;
    private ImageView iconView;
    private LinearLayout backgroundLayout;
    private TextView tempView;
    private Call<DayWeatherResponse> forecastCall;
    Call<WeatherResponse> weatherCall;
    private List<WeatherForecastItem> forecastItems;
    private ListView forecastList;
    /**
     * Shared by every fade; fillAfter, set in onCreateView, keeps the final alpha after the
     * animation ends.
     */
    private AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
    private AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);

    public WeatherFragment() {}

    @Override
    public void onResume() {
        super.onResume();
        // currentCity is assigned in onCreateView, which the fragment lifecycle runs before
        // onResume, so both requests repeat every time the fragment resumes.
        loadCurrentWeather(currentCity.getCityId());
        loadForecast(currentCity.getCityId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText(R.string.weather_forecast);

        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.fragment_weather_forecast, container, false);
        forecastList = (ListView)layout.findViewById(R.id.weather_forecast_listview);
        updateButton = (ImageView) layout.findViewById(R.id.navigation_update);
        // load current city
        AllergyRepository allergyRepository = AllergyRepository.getInstance(getActivity());
        allergyRepository.getUser();
        currentCity = allergyRepository.getSelectedCity();
        tempView = (TextView)layout.findViewById(R.id.weather_temp);



        fadeIn.setDuration(300);
        fadeIn.setFillAfter(true);

        fadeOut.setDuration(300);
        fadeOut.setFillAfter(true);
        iconView = (ImageView)layout.findViewById(R.id.weather_image);
        backgroundLayout = (LinearLayout) layout.findViewById(R.id.weather_background);

        // The pattern gives the full weekday, day of month and full month name in the device's
        // default locale; WordUtils.capitalize upper-cases the first letter of each word.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd. MMMM");
        String currentDateAndTime = sdf.format(new Date());

        TextView label = (TextView)layout.findViewById(R.id.current_day);
        label.setText(WordUtils.capitalize(sdf.format(new Date())));
        cityInput = (AutoCompleteTextView)layout.findViewById(R.id.city_autocomplete);
        cityInput.setText(currentCity.getName());

        // Cities are read off the main thread; the suggestion adapter and click listener are
        // attached only when the task finishes, so typing before then shows no suggestions.
        loadCitiesTask = new LoadCitiesTask();
        loadCitiesTask.execute();
        return layout;
    }

    private void loadForecast(int id) {
        // Requests metric units and 6 days; the loop below starts at index 1, so with 6 entries
        // returned, 5 rows are shown.
        forecastCall = OpenWeatherServiceFactory.getOpenWeatherService().getManyDaysWeatherById(id, "metric", "YOUR_OPENWEATHER_API_KEY", 6);
        forecastCall.enqueue(new Callback<DayWeatherResponse>() {
            @Override
            public void onResponse(Response<DayWeatherResponse> response, Retrofit retrofit) {
                // A fresh list and a new adapter are built on each response, so a reload replaces
                // the rows rather than appending to them.
                forecastItems = new ArrayList<WeatherForecastItem>();
                SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
                // When the body is null nothing but the log changes, and the list keeps its
                // earlier adapter.
                if(response.body() != null){
                    // dt is multiplied by 1000L to turn seconds into the milliseconds Date
                    // expects, done in long arithmetic; the max temperature is rounded, e.g. 21.6
                    // becomes "22°C", and only the first weather entry's icon is used.
                    for(int i = 1; i < response.body().list.size(); i++){
                        DayList dayList = response.body().list.get(i);
                        forecastItems.add(new WeatherForecastItem(
                                WordUtils.capitalize(sdf.format(new Date(dayList.dt * 1000L))),
                                Math.round(dayList.temp.max)+"°C",
                                dayList.weather.get(0).icon
                        ));
                    }

                    Log.d("forecast", forecastItems.toString());
                    ListAdapter adapter = new WeatherForecastAdapter(forecastItems, getContext());
                    forecastList.setAdapter(adapter);
                } else {
                    Log.e("forecast", "1 no data!!!!!!!!!!!!");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void loadCurrentWeather(int id) {
        weatherCall = OpenWeatherServiceFactory.getOpenWeatherService().getWeatherByCityId(id, "metric", "YOUR_OPENWEATHER_API_KEY");
        weatherCall.enqueue(new Callback<WeatherResponse>() {
            @Override
            public void onResponse(Response<WeatherResponse> response, Retrofit retrofit) {
                if(response.body() != null){
                    int resourceId;
                    // Both drawables are looked up by name from the first weather entry's icon
                    // code, e.g. code "abc" maps to "w_abc" for the icon and "w_abc_bg" for the
                    // background.
                    tempView.startAnimation(fadeIn);
                    tempView.setText(Math.round(response.body().main.getTemp())+"°C");
                    tempView.startAnimation(fadeIn);
                    Log.d("ikonka: ", response.body().weather.get(0).icon);
                    resourceId = getResources().getIdentifier("w_"+response.body().weather.get(0).icon, "drawable", getActivity().getPackageName());
                    Drawable icon = ContextCompat.getDrawable(WeatherFragment.this.getActivity(), resourceId);
                    iconView.setImageDrawable(icon);
                    iconView.startAnimation(fadeIn);
                    resourceId = getResources().getIdentifier("w_"+response.body().weather.get(0).icon+"_bg", "drawable", getActivity().getPackageName());
                    Drawable background = ContextCompat.getDrawable(WeatherFragment.this.getActivity(), resourceId);
                    backgroundLayout.setBackground(background);
                } else {
                    Log.e("forecast", "2 no data!!!!!!!!!!!!");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
            }
        });
    }



    /**
     * Clears the old city's flag and sets the new one in one transaction, so both saves are kept
     * together or not at all. currentCity moves to the pick only after the transaction is marked
     * successful; if a save throws, the exception is printed, endTransaction rolls back, and
     * currentCity stays unchanged.
     */
    private void saveSelectedCity() {
        ActiveAndroid.beginTransaction();
        try {
            currentCity.setSelected(false);
            currentCity.save();

            selectedCity.setSelected(true);
            selectedCity.save();
            ActiveAndroid.setTransactionSuccessful();
            currentCity = selectedCity;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            ActiveAndroid.endTransaction();
        }
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Hides the mood action while this fragment owns the menu; setHasOptionsMenu in
        // onCreateView makes this method run.
        MenuItem moodItem = menu.findItem(R.id.action_mood);

        moodItem.setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels pending requests and the city load, since their callbacks write to this
        // fragment's views; the null checks cover a view torn down before a request was made.
        if (forecastCall != null) {
            forecastCall.cancel();
            forecastCall = null;
        }
        if (weatherCall != null) {
            weatherCall.cancel();
            weatherCall = null;
        }
        if (loadCitiesTask != null) {
            loadCitiesTask.cancel(true);
            loadCitiesTask = null;
        }
    }



    private class LoadCitiesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Only rows whose parentId is null are offered as suggestions.
            cities = new Select().from(CityDB.class).where("parentId IS NULL").execute();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            cityInput.setAdapter(new CityAdapter(getActivity(), R.id.lbl_name, cities));
            cityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Hides the keyboard, saves the pick as the selected city, then requests
                    // current weather and the forecast for it.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(cityInput.getWindowToken(), 0);

                    Log.i("tag", cities.get(position).getCityId() + "");
                    selectedCity = cities.get(position);
                    saveSelectedCity();
                    selectedCity.getRegionId();
                    loadCurrentWeather(selectedCity.getCityId());
                    loadForecast(selectedCity.getCityId());
                }
            });
        }
    }
}
