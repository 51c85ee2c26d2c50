package pl.jalnenor.claritine.claritineallergy.api.model.openweather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Weather condition entry; the icon code (e.g. "01d") picks the w_ drawables.
 */
public class Weather {

        @SerializedName("icon")
        @Expose
        public String icon;

}
