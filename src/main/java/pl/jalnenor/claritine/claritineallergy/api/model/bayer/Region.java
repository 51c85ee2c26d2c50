package pl.jalnenor.claritine.claritineallergy.api.model.bayer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Forecast region from the pollen feed; its id matches Forecast.region and CityDB.regionId.
 */
public class Region {

    @SerializedName("id")
    @Expose
    private int regionId;

    @SerializedName("name")
    @Expose
    private String name;

    public int getRegionId() {
        return regionId;
    }

    public String getName() {
        return name;
    }
}
