/*
 * Gson model for a current-weather response. It holds an id, status code, timestamp, a Main block,
 * a place name and a list of Weather conditions, which starts empty.
 */
package pl.jalnenor.claritine.claritineallergy.api.model.openweather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WeatherResponse
{

    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("cod")
    @Expose
    public int cod;
    @SerializedName("dt")
    @Expose
    public int dt;
    @SerializedName("main")
    @Expose
    public Main main;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("weather")
    @Expose
    public List<Weather> weather = new ArrayList<>();
}
