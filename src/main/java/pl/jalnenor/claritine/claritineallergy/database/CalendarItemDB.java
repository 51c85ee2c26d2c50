/*
 * ActiveAndroid entity for the CalendarItems table, one row per allergen, region, month and
 * decade, with the allergy level for that slot. The constructor fills those five columns. Because
 * name and disabled carry no Column annotation, they are never stored and read back as null and
 * false. toString prints all seven fields, stored or not.
 */
package pl.jalnenor.claritine.claritineallergy.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Model class for the calendar item.
 *
 */
@Table(name = "CalendarItems")
public class CalendarItemDB extends Model {
    /**
     * Not a column; set only through setName and absent after the row is reloaded from the table.
     */
    private String name;

    private boolean disabled = false;

    @Column(name = "allergyLevel")
    private int allergyLevel;
    @Column(name = "allergenId")
    private int allergenId;
    @Column(name = "regionId")
    private int regionId;
    /**
     * Stored under the column names mDecade and mMonth, so queries must use those names rather
     * than the field names.
     */
    @Column(name = "mDecade")
    private int decade;
    @Column(name = "mMonth")
    private int month;

    public CalendarItemDB() {
        super();
    }

    /**
     * Leaves name null and disabled false; callers set them separately when needed.
     */
    public CalendarItemDB(
            int allergyLevel, int allergenId, int regionId, int decade, int month
    ) {
        super();
        this.allergyLevel = allergyLevel;
        this.allergenId = allergenId;
        this.regionId = regionId;
        this.decade = decade;
        this.month = month;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public int getAllergenId() {
        return allergenId;
    }

    public void setAllergenId(int allergenId) {
        this.allergenId = allergenId;
    }

    public int getAllergyLevel() {
        return allergyLevel;
    }

    public void setAllergyLevel(int allergyLevel) {
        this.allergyLevel = allergyLevel;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public int getDecade() {
        return decade;
    }

    public void setDecade(int decade) {
        this.decade = decade;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "CalendarItemDB{" +
               "name='" + name + '\'' +
               ", allergenId=" + allergenId +
               ", allergyLevel=" + allergyLevel +
               ", regionId=" + regionId +
               ", decade=" + decade +
               ", month=" + month +
               ", disabled=" + disabled +
               '}';
    }
}
