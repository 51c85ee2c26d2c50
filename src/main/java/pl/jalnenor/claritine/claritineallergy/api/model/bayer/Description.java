package pl.jalnenor.claritine.claritineallergy.api.model.bayer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Text describing the pollen situation of one region; the region id arrives as text.
 */
public class Description {

    @SerializedName("region")
    @Expose
    private String region;

    @SerializedName("description")
    @Expose
    private String description;

    public String getRegion() {
        return region;
    }

    public String getDescription() {
        return description;
    }
}
