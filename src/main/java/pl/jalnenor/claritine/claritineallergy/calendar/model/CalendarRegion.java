/*
 * Gson maps one region of the calendar response, holding its id and its months.
 */
package pl.jalnenor.claritine.claritineallergy.calendar.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CalendarRegion {
    @SerializedName("id")
    @Expose
    private int id;
    /**
     * Starts empty, so a region whose JSON lacks a months key yields an empty list, not null.
     */
    @SerializedName("months")
    @Expose
    private List<Month> months = new ArrayList<>();

    /**
     * 
     * @return
     *     The id
     */
    public int getId() {
        return id;
    }

    /**
     * 
     * @return
     *     The months
     */
    public List<Month> getMonths() {
        return months;
    }

}
