/*
 * Gson model for one element of the pollen feed. The @SerializedName annotations map the JSON keys
 * forecasts, allergens, regions and descriptions onto four list fields, each with a getter and a
 * setter. Allergens deserialize straight into AllergenDB entities, so a parsed list needs no
 * conversion before it is stored.
 */
package pl.jalnenor.claritine.claritineallergy.api.model.bayer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import pl.jalnenor.claritine.claritineallergy.database.AllergenDB;

/**
 * One element of the pollen feed array; each element carries one of the four lists and leaves
 * the others null.
 */
public class PollenResponse {

    @SerializedName("forecasts")
    @Expose
    private List<Forecast> forecasts;

    /**
     * Typed as the database entity, so the feed's allergen objects must fit that entity's Gson
     * mapping.
     */
    @SerializedName("allergens")
    @Expose
    private List<AllergenDB> allergens;

    @SerializedName("regions")
    @Expose
    private List<Region> regions;

    @SerializedName("descriptions")
    @Expose
    private List<Description> descriptions;

    /**
     * Returns null when this element carried one of the other lists, so callers check before
     * iterating.
     */
    public List<Forecast> getForecasts() {
        return forecasts;
    }

    public void setForecasts(List<Forecast> forecasts) {
        this.forecasts = forecasts;
    }

    public List<AllergenDB> getAllergens() {
        return allergens;
    }

    public void setAllergens(List<AllergenDB> allergens) {
        this.allergens = allergens;
    }

    public List<Region> getRegions() {
        return regions;
    }

    public void setRegions(List<Region> regions) {
        this.regions = regions;
    }

    public List<Description> getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(List<Description> descriptions) {
        this.descriptions = descriptions;
    }
}
