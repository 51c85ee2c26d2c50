package pl.jalnenor.claritine.claritineallergy.api.model.openweather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * City as read from cities.json and as the city block of the weather forecast reply; parentId
 * stays null for top-level cities.
 */
public class City {

        @SerializedName("id")
        @Expose
        public int id;

        @SerializedName("name")
        @Expose
        public String name;

        @SerializedName("regionId")
        @Expose
        public int regionId;

        @SerializedName("parentId")
        @Expose
        public Integer parentId;

}
