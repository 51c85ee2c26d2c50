/*
 * Retrofit call that fetches claritine.json with the key as a query parameter and returns the raw
 * body undecoded.
 */
package pl.jalnenor.claritine.claritineallergy.api;

import com.squareup.okhttp.ResponseBody;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

public interface BayerForecastService {

    @GET("claritine.json")
    Call<ResponseBody> getPollenForecasst(@Query("key") String key);
}
