/*
 * Declares the HTTP endpoints relative to the base URL in ApiClient. Each returns the raw JSON
 * body as a JsonObject Observable, so callers read fields such as data by name.
 */
package api;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * The body is sent as a form, so each Field becomes a form field rather than a query
     * parameter.
     */
    @FormUrlEncoded
    @POST("app/info")
    Observable<JsonObject> getAppInfo(@Field("device_id") String deviceId, @Field("brand") String brand, @Field("model") String model, @Field("sdk") int sdk, @Field("version") String version);

    @GET("version")
    Observable<JsonObject> checkVersion();

    @GET("config/remote")
    Observable<JsonObject> getRemoteConfig();

    @GET("config/app")
    Observable<JsonObject> getAppConfig(@Query("market") String market);

    @FormUrlEncoded
    @POST("feedback")
    Observable<JsonObject> addFeedback(@Field("device_id") String deviceId, @Field("content") String content, @Field("contact") String contact);

    @GET("feedback")
    Observable<JsonObject> getFeedbackList(@Query("device_id") String deviceId);
}
