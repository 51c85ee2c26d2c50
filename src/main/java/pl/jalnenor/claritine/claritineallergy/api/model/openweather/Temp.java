package pl.jalnenor.claritine.claritineallergy.api.model.openweather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Temperatures of one forecast day; only the day's maximum is read.
 */
public class Temp {

        @SerializedName("max")
        @Expose
        public float max;

}
