package pl.jalnenor.claritine.claritineallergy.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import pl.jalnenor.claritine.claritineallergy.api.model.openweather.City;

/**
 * City entity, model. The selected city is the one forecasts and weather are shown for.
 *
 */
@Table(name = "Cities")
public class CityDB extends Model {
    @Column(name = "cityId")
    private int cityId;

    @Column(name = "name")
    private String name;

    @Column(name = "regionId")
    private int regionId;

    /**
     * Null for top-level cities, which are the ones offered for selection.
     */
    @Column(name = "parentId")
    private Integer parentId;

    @Column(name = "selected")
    private boolean selected = false;

    public CityDB() {
        super();
    }

    /**
     * Copies a city read from cities.json; the new row is not selected.
     */
    public CityDB(final City city) {
        super();
        this.cityId = city.id;
        this.name = city.name;
        this.regionId = city.regionId;
        this.parentId = city.parentId;
    }

    public int getCityId() {
        return cityId;
    }

    public String getName() {
        return name;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
