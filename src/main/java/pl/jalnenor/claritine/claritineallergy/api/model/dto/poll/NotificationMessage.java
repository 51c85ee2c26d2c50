package pl.jalnenor.claritine.claritineallergy.api.model.dto.poll;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Message fetched from the notification service; only its long text is shown.
 */
public class NotificationMessage
{

    @SerializedName("longText")
    @Expose
    private String longText;

    public String getLongText()
    {
        return longText;
    }
}
