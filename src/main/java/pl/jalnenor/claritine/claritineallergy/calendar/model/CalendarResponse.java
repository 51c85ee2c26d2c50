/*
 * Root of the calendar JSON mapped by Gson: regions, each holding months, then decades, then
 * allergen id and level pairs.
 */
package pl.jalnenor.claritine.claritineallergy.calendar.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CalendarResponse {

    @SerializedName("regions")
    @Expose
    private List<CalendarRegion> regions = new ArrayList<>();

    /**
     * 
     * @return
     *     The regions
     */
    public List<CalendarRegion> getRegions() {
        return regions;
    }

}
