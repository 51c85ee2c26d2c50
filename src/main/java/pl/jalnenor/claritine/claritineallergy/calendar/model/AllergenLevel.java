/*
 * Gson maps one allergen entry of a decade, holding its numeric id and level, from the JSON keys
 * id and level.
 */
package pl.jalnenor.claritine.claritineallergy.calendar.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AllergenLevel {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("level")
    @Expose
    private int level;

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
     *     The level
     */
    public int getLevel() {
        return level;
    }

}
