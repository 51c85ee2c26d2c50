/*
 * Gson model holding one weather response's cloud value under the JSON key "all".
 */
package pl.jalnenor.claritine.claritineallergy.api.model.openweather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Clouds {

        @SerializedName("all")
        @Expose
        public int all;

}
