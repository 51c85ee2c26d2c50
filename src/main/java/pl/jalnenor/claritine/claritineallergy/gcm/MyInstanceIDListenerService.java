/*
 * Keeps the app's stored Firebase registration token current. When Firebase reports a new token,
 * onTokenRefresh reads and logs it, then passes it to storeToken. storeToken saves it through
 * AppPreferences and sets the sentTokenToServer flag in the default shared preferences.
 */
package pl.jalnenor.claritine.claritineallergy.gcm;

import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import pl.jalnenor.claritine.claritineallergy.preferences.AppPreferences;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyInstanceIDLS", "Refreshed token: " + token);
        storeToken(token);
    }

    /**
     * Stores the refreshed token in the app preferences and marks it as sent.
     *
     * @param token The new token.
     */
    private void storeToken(String token) {
        AppPreferences.getInstance(this).setGcmToken(token);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("sentTokenToServer", true).apply();
    }
}
