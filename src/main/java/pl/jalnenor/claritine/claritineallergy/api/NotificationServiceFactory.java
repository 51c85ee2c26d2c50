/*
 * Builds one NotificationService on the first call to getNotificationService and caches it. It
 * uses baseUrl, 20-second connect and read timeouts and a Gson converter. Later calls return the
 * cached instance, so changing baseUrl after that first call has no effect on it.
 */
package pl.jalnenor.claritine.claritineallergy.api;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class NotificationServiceFactory {

    /**
     * Root URL of the service, ending in "/"; read when the service is first built.
     */
    public static String baseUrl = "https://push-service.example/";

    private static NotificationService notificationService;

    public static NotificationService getNotificationService() {
        if (notificationService == null) {
            final OkHttpClient okClient = new OkHttpClient();
            okClient.setReadTimeout(20000, TimeUnit.MILLISECONDS);
            okClient.setConnectTimeout(20000, TimeUnit.MILLISECONDS);
            final Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            notificationService = retrofit.create(NotificationService.class);
        }
        return notificationService;
    }
}
