package pl.jalnenor.claritine.claritineallergy.api.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Device data for an update: the same payload plus the id the server assigned at registration.
 */
public class NotificationAppDataWithId extends NotificationAppData
{

    @SerializedName("id")
    @Expose
    private Long id;

    public void setId(Long id)
    {
        this.id = id;
    }
}
