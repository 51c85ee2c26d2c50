package pl.jalnenor.claritine.claritineallergy.api.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Region reference sent to the server, carrying only the region id.
 */
public class NotificationRegion
{

    @SerializedName("id")
    @Expose
    private int id;

    public NotificationRegion(int id)
    {
        this.id = id;
    }
}
