package pl.jalnenor.claritine.claritineallergy.tools;

/**
 * Credentials and platform name sent to the notification service (Basic auth clientId:apiKey).
 */
public class ApiConfig {

    public static String clientId = "app-client";

    public static String apiKey = "app-key";

    public static String platform = "ANDROID";
}
