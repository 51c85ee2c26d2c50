/*
 * Gson model for a rain amount. The JSON key "3h" is not a valid Java identifier, so it is mapped
 * onto the field _3h.
 */
package pl.jalnenor.claritine.claritineallergy.api.model.openweather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Rain {

        @SerializedName("3h")
        @Expose
        public int _3h;

}
