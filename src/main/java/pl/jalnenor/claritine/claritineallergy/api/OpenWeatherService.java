/*
 * Retrofit interface to OpenWeatherMap that gets current weather by coordinates or by city id, and
 * a daily forecast by city id. Every call passes the units string and the APPID key as query
 * parameters.
 */
package pl.jalnenor.claritine.claritineallergy.api;

import pl.jalnenor.claritine.claritineallergy.api.model.openweather.DayWeatherResponse;
import pl.jalnenor.claritine.claritineallergy.api.model.openweather.WeatherResponse;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

public interface OpenWeatherService {

    @GET("weather")
    Call<WeatherResponse> getWeatherByLocation(@Query("lon") double lon, @Query("lat") double lat,
                                               @Query("units") String unit, @Query("APPID") String appId);

    @GET("weather")
    Call<WeatherResponse> getWeatherByCityId(@Query("id") int cityId, @Query("units") String unit, @Query("APPID") String appId);

    @GET("forecast/daily")
    Call<DayWeatherResponse> getManyDaysWeatherById(@Query("id") int cityId, @Query("units") String unit,
                                                    @Query("APPID") String appId, @Query("cnt") int count);
}
