/*
 * Gson maps one decade of a month, holding its number and the allergen levels listed under the
 * allergens key.
 */
package pl.jalnenor.claritine.claritineallergy.calendar.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Decade {
    @SerializedName("number")
    @Expose
    private int number;
    /**
     * Empty by default, so a decade with no allergens key returns an empty list.
     */
    @SerializedName("allergens")
    @Expose
    private List<AllergenLevel> allergens = new ArrayList<>();

    /**
     * 
     * @return
     *     The number
     */
    public int getNumber() {
        return number;
    }

    /**
     * 
     * @return
     *     The allergens
     */
    public List<AllergenLevel> getAllergens() {
        return allergens;
    }

}
