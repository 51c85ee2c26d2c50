/*
 * Holds one allergen forecast entry for a region: the allergen, its concentration and trend, and
 * start and end dates kept as plain strings. Gson fills the annotated fields from JSON keys such
 * as start_date and end_date. Each value can be reached both through its public field and through
 * its getter and setter. allergenName carries no JSON annotation; it is set through its setter or
 * through the four-argument constructor.
 */
package pl.jalnenor.claritine.claritineallergy.api.model.bayer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Forecast {

    @SerializedName("id")
    @Expose
    public long id;

    @SerializedName("allergen")
    @Expose
    public int allergen;

    @SerializedName("concentration")
    @Expose
    public int concentration;

    @SerializedName("end_date")
    @Expose
    public String endDate;

    @SerializedName("region")
    @Expose
    public int region;

    /**
     * Display name kept next to the numeric allergen value; it is filled here only by the setter
     * or by the four-argument constructor.
     */
    private String allergenName;

    @SerializedName("start_date")
    @Expose
    public String startDate;

    @SerializedName("trend")
    @Expose
    public int trend;

    public String getAllergenName() {
        return allergenName;
    }

    public void setAllergenName(String allergenName) {
        this.allergenName = allergenName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getRegion() {
        return region;
    }

    public void setRegion(int region) {
        this.region = region;
    }

    public int getAllergen() {
        return allergen;
    }

    public void setAllergen(int allergen) {
        this.allergen = allergen;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getTrend() {
        return trend;
    }

    public void setTrend(int trend) {
        this.trend = trend;
    }

    public int getConcentration() {
        return concentration;
    }

    public void setConcentration(int concentration) {
        this.concentration = concentration;
    }

    /**
     * Leaves allergen and region at 0 and both dates null, so only the id, name, trend and
     * concentration are meaningful afterwards.
     */
    public Forecast(long id, String allergenName, int trend, int concentration) {
        this.id = id;
        this.allergenName = allergenName;
        this.trend = trend;
        this.concentration = concentration;
    }

    /**
     * Gson uses this constructor when it builds instances from JSON, and the fields then take the
     * parsed values.
     */
    public Forecast() {
    }
}
