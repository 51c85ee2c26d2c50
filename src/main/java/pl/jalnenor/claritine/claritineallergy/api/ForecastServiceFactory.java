package pl.jalnenor.claritine.claritineallergy.api;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * The {@link retrofit.Retrofit} service factory to run requests on forecast servers
 */
public class ForecastServiceFactory {

    /**
     * Root URL of the service, ending in "/"; read when the service is first built.
     */
    public static String baseUrl = "http://api.pollen-forecast.example/static/allergy-data/";

    /**
     * Built lazily on first use and then shared; this check is not synchronized.
     */
    private static BayerForecastService forecastService;

    public static BayerForecastService getForecastService() {
        if (forecastService == null) {
            final OkHttpClient okClient = new OkHttpClient();
            // Reads and connects give up after 20 seconds.
            okClient.setReadTimeout(20000, TimeUnit.MILLISECONDS);
            okClient.setConnectTimeout(20000, TimeUnit.MILLISECONDS);
            // The base URL ends in a slash, so relative paths such as claritine.json resolve
            // beneath it.
            final Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            forecastService = retrofit.create(BayerForecastService.class);
        }
        return forecastService;
    }
}
