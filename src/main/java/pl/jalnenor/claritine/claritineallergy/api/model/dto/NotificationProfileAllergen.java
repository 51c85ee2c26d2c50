/*
 * Pairs an allergen with a severity level for one profile. It is built straight from a
 * user-allergen database row.
 */
package pl.jalnenor.claritine.claritineallergy.api.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pl.jalnenor.claritine.claritineallergy.database.UserAllergenDB;

public class NotificationProfileAllergen
{

    @SerializedName("allergen")
    @Expose
    private NotificationAllergen allergen;

    @SerializedName("level")
    @Expose
    private long level;

    public NotificationAllergen getAllergen()
    {
        return allergen;
    }

    public void setAllergen(NotificationAllergen allergen)
    {
        this.allergen = allergen;
    }

    public long getLevel()
    {
        return level;
    }

    public void setLevel(long level)
    {
        this.level = level;
    }

    /**
     * Only the allergen id is passed on, wrapped in a new NotificationAllergen. The level is
     * copied from the row's allergy level.
     */
    public NotificationProfileAllergen(UserAllergenDB userAllergen)
    {
        this.allergen = new NotificationAllergen(userAllergen.getAllergenId());
        this.level = userAllergen.getAllergyLevel();
    }
}
