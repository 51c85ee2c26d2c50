/*
 * Declares an IntentService whose worker thread is named RegIntentService. onHandleIntent reads the
 * current Firebase registration token and stores it as MyInstanceIDListenerService does: through
 * AppPreferences, with the sentTokenToServer flag set in the default shared preferences.
 */
package pl.jalnenor.claritine.claritineallergy.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import pl.jalnenor.claritine.claritineallergy.preferences.AppPreferences;

public class RegistrationIntentService extends IntentService {



    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d("RegIntentService", "Token: " + token);
        AppPreferences.getInstance(this).setGcmToken(token);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("sentTokenToServer", true).apply();
    }
}
