package pl.jalnenor.claritine.claritineallergy.api.model.openweather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Main block of the current-weather reply; temp is in the units the request asked for.
 */
public class Main {

        @SerializedName("temp")
        @Expose
        public float temp;

        public float getTemp() {
                return temp;
        }

}
