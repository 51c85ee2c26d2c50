package pl.jalnenor.claritine.claritineallergy.api.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Allergen reference sent to the server, carrying only the allergen id.
 */
public class NotificationAllergen
{

    @SerializedName("id")
    @Expose
    private int id;

    public NotificationAllergen(int id)
    {
        this.id = id;
    }
}
