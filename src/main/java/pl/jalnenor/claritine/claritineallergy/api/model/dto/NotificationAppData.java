/*
 * Holds the top-level notification payload that Gson reads and writes: app version, device type,
 * notification token, region, a list of run-log entries and a list of user profiles. The JSON key
 * for each field is fixed by @SerializedName, and @Expose keeps the field in the output even when
 * Gson is set to skip unannotated fields.
 */
package pl.jalnenor.claritine.claritineallergy.api.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NotificationAppData
{

    @SerializedName("appVersion")
    @Expose
    private String appVersion;

    @SerializedName("deviceType")
    @Expose
    private String deviceType;

    @SerializedName("notificationKeyToken")
    @Expose
    private String notificationKeyToken;

    @SerializedName("region")
    @Expose
    private NotificationRegion region;

    /**
     * Both lists start empty rather than null, so a fresh object serializes them as [] until a
     * setter replaces them. The getters return the live lists, so callers that add entries change
     * this payload directly.
     */
    @SerializedName("runLog")
    @Expose
    private List<String> runLog = new ArrayList<>();

    @SerializedName("profiles")
    @Expose
    private List<NotificationProfile> profiles = new ArrayList<>();

    public String getDeviceType()
    {
        return deviceType;
    }

    public void setDeviceType(String deviceType)
    {
        this.deviceType = deviceType;
    }

    public String getNotificationKeyToken()
    {
        return notificationKeyToken;
    }

    public void setNotificationKeyToken(String notificationKeyToken)
    {
        this.notificationKeyToken = notificationKeyToken;
    }

    public NotificationRegion getRegion()
    {
        return region;
    }

    public void setRegion(NotificationRegion region)
    {
        this.region = region;
    }

    public List<String> getRunLog()
    {
        return runLog;
    }

    public void setRunLog(List<String> runLog)
    {
        this.runLog = runLog;
    }

    public List<NotificationProfile> getProfiles()
    {
        return profiles;
    }

    public void setProfiles(List<NotificationProfile> profiles)
    {
        this.profiles = profiles;
    }

    public String getAppVersion()
    {
        return appVersion;
    }

    public void setAppVersion(String appVersion)
    {
        this.appVersion = appVersion;
    }
}
