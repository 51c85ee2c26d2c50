/*
 * Gson maps one month of a region, holding its number and the decades it is split into.
 */
package pl.jalnenor.claritine.claritineallergy.calendar.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Month {
    @SerializedName("number")
    @Expose
    private int number;
    /**
     * Initialised empty, so getDecades returns an empty list when the JSON lacks decades.
     */
    @SerializedName("decades")
    @Expose
    private List<Decade> decades = new ArrayList<>();

    /**
     * @return
     * The decades
     */
    public List<Decade> getDecades() {
        return decades;
    }

    /**
     * @return
     * The number
     */
    public int getNumber() {
        return number;
    }

}
