/*
 * Declares the Retrofit calls to the notification server's v004 API. They register or update this
 * app installation, fetch a poll or a message by id, and send a poll answer. Every call puts the
 * given key in the Authorization header. The poll and message lookups also pass the installation's
 * id as the mobileApplicationId query parameter. Register, update and answer calls return the
 * OkHttp Response, while the lookups are decoded into their model types.
 */
package pl.jalnenor.claritine.claritineallergy.api;

import com.squareup.okhttp.Response;

import pl.jalnenor.claritine.claritineallergy.api.model.dto.NotificationAppData;
import pl.jalnenor.claritine.claritineallergy.api.model.dto.NotificationAppDataWithId;
import pl.jalnenor.claritine.claritineallergy.api.model.dto.poll.NotificationMessage;
import pl.jalnenor.claritine.claritineallergy.api.model.dto.poll.Poll;
import pl.jalnenor.claritine.claritineallergy.api.model.dto.poll.PollResponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface NotificationService {

    @POST("claritine-cz/api/v004/mobile-application")
    Call<Response> postData(@Header("Authorization") String key, @Body NotificationAppData data);

    /**
     * Same path as postData but sent with PUT, and the body also carries an id.
     */
    @PUT("claritine-cz/api/v004/mobile-application")
    Call<Response> putData(@Header("Authorization") String key, @Body NotificationAppDataWithId appDataWithId);

    @GET("claritine-cz/api/v004/poll/{pollId}")
    Call<Poll> getPoll(@Header("Authorization") String key, @Path("pollId") String pollId, @Query("mobileApplicationId") String mobileApplicationId);

    @GET("claritine-cz/api/v004/message/{messageId}")
    Call<NotificationMessage> getMessage(@Header("Authorization") String key, @Path("messageId") String messageId, @Query("mobileApplicationId") String mobileApplicationId);

    @POST("claritine-cz/api/v004/poll")
    Call<Response> postPoll(@Header("Authorization") String key, @Body PollResponse pollResponse);
}
