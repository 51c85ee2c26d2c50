package pl.jalnenor.claritine.claritineallergy.api;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * The {@link retrofit.Retrofit} service factory to run requests on OpenWeather API servers
 */
public class OpenWeatherServiceFactory {

    /**
     * Root URL of the service, ending in "/"; read when the service is first built.
     */
    public static String baseUrl = "http://pro.openweathermap.org/data/2.5/";

    /**
     * Created once on first request and reused afterwards; the null check is not synchronized.
     */
    private static OpenWeatherService openWeatherService;

    public static OpenWeatherService getOpenWeatherService() {
        if (openWeatherService == null) {
            final OkHttpClient okClient = new OkHttpClient();
            // Read and connect timeouts are both 20 seconds.
            okClient.setReadTimeout(20000, TimeUnit.MILLISECONDS);
            okClient.setConnectTimeout(20000, TimeUnit.MILLISECONDS);
            // Endpoint paths such as weather and forecast/daily resolve under data/2.5/.
            final Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            openWeatherService = retrofit.create(OpenWeatherService.class);
        }
        return openWeatherService;
    }
}
