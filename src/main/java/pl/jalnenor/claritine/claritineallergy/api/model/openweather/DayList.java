/*
 * Gson model for a single day's entry in a daily forecast list. It holds cloud cover, wind
 * direction and speed, timestamp, humidity, pressure, rain, a nested Temp object and the list of
 * weather conditions.
 */
package pl.jalnenor.claritine.claritineallergy.api.model.openweather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DayList
{

    @SerializedName("clouds")
    @Expose
    public int clouds;
    @SerializedName("deg")
    @Expose
    public int deg;
    /**
     * dt is held as a long, while WeatherResponse reads its dt into an int.
     */
    @SerializedName("dt")
    @Expose
    public long dt;
    @SerializedName("humidity")
    @Expose
    public int humidity;
    @SerializedName("pressure")
    @Expose
    public float pressure;
    @SerializedName("rain")
    @Expose
    public float rain;
    @SerializedName("speed")
    @Expose
    public float speed;
    @SerializedName("temp")
    @Expose
    public Temp temp;
    @SerializedName("weather")
    @Expose
    public List<Weather> weather = new ArrayList<>();

}
