/*
 * ActiveAndroid entity for the Allergens table that also serves as a Gson model and as the per-row
 * state the calendar list reads and changes. Only allergyLevel, allergenId and name are table
 * columns. The fields checked, presentInCalendar and chartColor live in memory only and start at
 * their defaults whenever an object is created.
 */
package pl.jalnenor.claritine.claritineallergy.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Allergen entity, model.
 *
 */
@Table(name = "Allergens")
public class AllergenDB extends Model {
    @Column(name = "allergyLevel")
    private int allergyLevel = 0;
    /**
     * Defaults to true, so a new allergen starts selected until setChecked changes it.
     */
    private boolean checked = true;
    // whether allergen is available in calendar
    private boolean presentInCalendar = false;
    /**
     * Read from the JSON key id, while the table column is named allergenId.
     */
    @Column(name = "allergenId")
    @Expose
    @SerializedName("id")
    private int allergenId;

    @Column(name = "name")
    @Expose
    private String name;

    private int chartColor;

    public AllergenDB() {
        super();
    }

    /**
     * Copies only the id and name from the user's allergen; allergyLevel stays 0, and the
     * in-memory flags and colour keep their defaults.
     */
    public AllergenDB(final UserAllergenDB userAllergen) {
        super();
        this.allergenId = userAllergen.getAllergenId();
        this.name = userAllergen.getAllergenName();
    }

    public int getChartColor() {
        return chartColor;
    }

    public void setChartColor(int chartColor) {
        this.chartColor = chartColor;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getAllergyLevel() {
        return allergyLevel;
    }

    public void setAllergyLevel(int allergyLevel) {
        this.allergyLevel = allergyLevel;
    }

    public int getAllergenId() {
        return allergenId;
    }

    public void setAllergenId(int allergenId) {
        this.allergenId = allergenId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPresentInCalendar() {
        return presentInCalendar;
    }

    public void setPresentInCalendar(boolean presentInCalendar) {
        this.presentInCalendar = presentInCalendar;
    }


}
