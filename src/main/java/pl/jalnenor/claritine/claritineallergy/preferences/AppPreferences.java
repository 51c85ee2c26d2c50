/*
 * Wraps the app's default SharedPreferences in one lazily created shared instance that stores
 * setup flags, push and app identifiers, and the id and date of a pending poll. Each public getter
 * or setter pairs one of the static key strings with a synchronized base accessor, so reads and
 * writes through this object are serialized on the instance. Every write is committed
 * synchronously before the setter returns.
 */
package pl.jalnenor.claritine.claritineallergy.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences
{
    /**
     * Built on the first getInstance call and then reused for the life of the process, whatever
     * Context later callers pass.
     */
    private static AppPreferences instance = null;
    private final SharedPreferences preferences;
    public static String appVersionKey = "app_version";
    public static String appInitedKey = "app_inited";
    public static String rulesAcceptedKey = "rules_accepted";
    public static String appLocationKey = "app_location";
    public static String gcmTokenKey = "gcm_token";
    public static String mobileAppIdKey = "mobile_app_id";
    public static String pendingPollIdKey = "pending_poll_id";
    public static String pendingPollDateKey = "pending_poll_date";

    /**
     * Locking on the class means two threads racing on the first call cannot build two instances;
     * only the Context from that first call is used.
     */
    public static AppPreferences getInstance(Context context){
        synchronized (AppPreferences.class) {
            if(instance == null)
                instance = new AppPreferences(context);
        }

        return instance;
    }

    private AppPreferences(Context context) {
        // Uses the application-wide default preferences file, so these keys share it with any
        // other code that reads the default preferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    protected synchronized boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    protected synchronized String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * commit writes to disk on the calling thread and blocks until done, so the value is stored
     * when this returns; its success result is ignored.
     */
    protected synchronized void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    protected synchronized void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Falls back to false when the key has never been written, so a fresh install reads as not
     * initialised.
     */
    public Boolean getAppInited() {
        return getBoolean(appInitedKey,false);
    }

    public void setAppInited(Boolean value) {
        putBoolean(appInitedKey, value);
    }

    /**
     * Returns null until a token has been stored; the id and pending poll getters below behave the
     * same way.
     */
    public String getGcmToken() {
        return getString(gcmTokenKey,null);
    }

    public void setGcmToken(String value) {
        putString(gcmTokenKey, value);
    }

    public String getMobileAppId() {
        return getString(mobileAppIdKey,null);
    }

    public void setMobileAppId(String value) {
        putString(mobileAppIdKey, value);
    }

    public Boolean getRulesAccepted() {
        return getBoolean(rulesAcceptedKey,false);
    }

    public void setRulesAccepted(Boolean value) {
        putBoolean(rulesAcceptedKey, value);
    }

    public String getPendingPollId() {
        return getString(pendingPollIdKey,null);
    }

    public void setPendingPollId(String value) {
        putString(pendingPollIdKey, value);
    }

    public String getPendingPollDate() {
        return getString(pendingPollDateKey,null);
    }

    public void setPendingPollDate(String value) {
        putString(pendingPollDateKey, value);
    }
}
