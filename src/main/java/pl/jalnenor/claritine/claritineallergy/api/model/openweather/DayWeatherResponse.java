/*
 * Gson model for a daily forecast response. It holds the city, the entry count, the status code
 * and message, and the list of DayList entries, which starts empty.
 */
package pl.jalnenor.claritine.claritineallergy.api.model.openweather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DayWeatherResponse
{

    @SerializedName("city")
    @Expose
    public City city;
    @SerializedName("cnt")
    @Expose
    public int cnt;
    /**
     * cod is read as a String here, while WeatherResponse reads its cod as an int.
     */
    @SerializedName("cod")
    @Expose
    public String cod;
    @SerializedName("message")
    @Expose
    public float message;
    @SerializedName("list")
    @Expose
    public List<DayList> list = new ArrayList<>();

}
