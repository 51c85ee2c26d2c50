/*
 * Declares an IntentService whose worker thread is named RegIntentService; onHandleIntent takes no
 * action on the intents it receives.
 */
package pl.jalnenor.claritine.claritineallergy.gcm;

import android.app.IntentService;
import android.content.Intent;

public class RegistrationIntentService extends IntentService {



    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }
}
