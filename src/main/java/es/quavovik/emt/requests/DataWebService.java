/*
 * Builds OkHttp requests to the API manager and runs them asynchronously on one shared client.
 * Each public method builds a URL with url, adds the Bearer header through authorized where
 * needed, and passes the request to enqueue together with the class Gson should parse. enqueue
 * reports network or parse failures through error and any answer through response with its status
 * code. Both are posted to the main looper.
 */
package es.quavovik.emt.requests;

import android.os.Handler;
import android.os.Looper;

import com.cuatroochenta.mdf.BaseTable;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.requests.app_info.AppInfoResponse;
import es.quavovik.emt.requests.app_info.AppInfoVersionResponse;
import es.quavovik.emt.requests.app_version.AppVersionResponse;
import es.quavovik.emt.requests.register_device.RegisterDevice;
import es.quavovik.emt.requests.register_device.RegisterDeviceResponse;
import es.quavovik.emt.webservice.ServicesResources;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Calls of the API manager (base Path.SERVICE_API_MANAGER). Answers are JSON read with Gson; every
 * call but the token one sends the stored access token as a Bearer header.
 */
public class DataWebService extends DataStrategy {

    /**
     * Media type of the JSON body sent by registerDevice.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One static client shared by all instances, so its connection pool is reused; it waits up to
     * 30 s to connect and 20 s for each read.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    /**
     * The models that are also database rows (HelpImage) keep a reference to their table, which is
     * no JSON data: Gson leaves such fields alone.
     */
    private final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Tests the field's declared type, so fields typed as any BaseTable subclass are
            // skipped too.
            return BaseTable.class.isAssignableFrom(f.getDeclaredClass());
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    /**
     * Bound to the main looper so results coming from OkHttp's background threads reach the
     * dispatcher on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void getAccessToken(String grantType, String username, String password, String clientId,
                               InteractDispatcherObject<Token> interactDispatcherObject) {
        // OAuth password-grant request sent as a form-encoded body rather than JSON.
        RequestBody body = new FormBody.Builder()
                .add("grant_type", grantType)
                .add("username", username)
                .add("password", password)
                .add("client_id", clientId)
                .build();
        Request request = new Request.Builder().url(url("oauth/token").build()).post(body).build();
        enqueue(request, Token.class, interactDispatcherObject);
    }

    public void getAppInfoVersion(InteractDispatcherObject<AppInfoVersionResponse> interactDispatcherObject) {
        enqueue(authorized(url("app-info/version")).build(), AppInfoVersionResponse.class, interactDispatcherObject);
    }

    /**
     * The callers pass the app language here.
     */
    public void getAppInfo(String appInfoVersion, InteractDispatcherObject<AppInfoResponse> interactDispatcherObject) {
        // addQueryParameter percent-encodes the value; passing "es" requests app-info?lang=es.
        HttpUrl.Builder url = url("app-info").addQueryParameter("lang", appInfoVersion);
        enqueue(authorized(url).build(), AppInfoResponse.class, interactDispatcherObject);
    }

    public void getAppVersion(InteractDispatcherObject<AppVersionResponse> interactDispatcherObject) {
        enqueue(authorized(url("app-version")).build(), AppVersionResponse.class, interactDispatcherObject);
    }

    public void registerDevice(RegisterDevice registerDevice, InteractDispatcherObject<RegisterDeviceResponse> interactDispatcherObject) {
        // Serialized with the same Gson, so the table-field exclusion applies to the request body
        // too.
        RequestBody body = RequestBody.create(JSON, gson.toJson(registerDevice));
        enqueue(authorized(url("devices")).post(body).build(), RegisterDeviceResponse.class, interactDispatcherObject);
    }

    private HttpUrl.Builder url(String path) {
        // Plain concatenation, so the base path must end with "/" for "devices" to become a new
        // segment. HttpUrl.get throws IllegalArgumentException when the result is not a valid http
        // or https URL.
        return HttpUrl.get(ServicesResources.Path.SERVICE_API_MANAGER + path).newBuilder();
    }

    private Request.Builder authorized(HttpUrl.Builder url) {
        // The token is read each time a request is built, so a newly stored token applies only to
        // requests built afterwards.
        return new Request.Builder().url(url.build())
                .header("Authorization", "Bearer " + EMTApplication.getInstance().getAccessToken());
    }

    private <T> void enqueue(Request request, final Class<T> type, final InteractDispatcherObject<T> interactDispatcherObject) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(() -> interactDispatcherObject.error(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final int code = response.code();
                    // The body is parsed only for a 2xx code. A 401, for example, reaches the
                    // caller as response(401, null), and Gson returns null for an empty 2xx body.
                    final T object = response.isSuccessful() ? gson.fromJson(response.body().string(), type) : null;
                    handler.post(() -> interactDispatcherObject.response(code, object));
                } catch (final Exception e) {
                    handler.post(() -> interactDispatcherObject.error(e));
                } finally {
                    // Closing in finally releases the connection whether or not the body was read.
                    response.close();
                }
            }
        });
    }

}
