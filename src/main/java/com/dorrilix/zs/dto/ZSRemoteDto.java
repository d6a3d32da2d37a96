/*
 * Sends a get or post through one shared OkHttp client and answers through the listener:
 * remoteDtoServerError for a network failure, a status outside 200-299 or a body that cannot be
 * parsed, and remoteDtoServerFinish with the parsed list and any top-level object otherwise. The
 * call is asynchronous, and each listener call is posted to the main looper so screens can be
 * updated from it. A 401 while a user is logged in also reaches the current screen's
 * userUnauthorized.
 */
package com.dorrilix.zs.dto;

import android.os.Handler;
import android.os.Looper;

import com.dorrilix.zs.activities.ZSParentActivity;
import com.dorrilix.zs.application.ZSApplication;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * DTO that is read from the app's API. Requests go to getApiUrl() + endpoint; a JSON list answer
 * becomes one new dtoClass instance per element, each filled by parseJson. The listener is called
 * on the main thread.
 */
public abstract class ZSRemoteDto {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * One client for all DTOs, so OkHttp reuses its connections and threads across requests.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();

    public interface RemoteDtoResponseListener {
        void remoteDtoServerFinish(List<Object> list, int statusCode, String errorCode, String errorDescription, JSONObject jsonMeta);

        void remoteDtoServerError(String message, int statusCode, String errorDescription);
    }

    protected abstract void parseJson(JSONObject json);

    /**
     * A new map on each call, so subclasses can add their own headers.
     */
    protected Map<String, String> getBasicRequestHeaders(String url) {
        return new HashMap<>();
    }

    public void get(String endpoint, Class<? extends ZSRemoteDto> dtoClass, RemoteDtoResponseListener listener) {
        request(new Request.Builder().get(), endpoint, dtoClass, listener);
    }

    public void post(String endpoint, Map<String, Object> data, Class<? extends ZSRemoteDto> dtoClass, RemoteDtoResponseListener listener) {
        // The map becomes one JSON object, so {"email" -> "x"} is sent as {"email":"x"}.
        request(new Request.Builder().post(RequestBody.create(JSON, new JSONObject(data).toString())), endpoint, dtoClass, listener);
    }

    private void request(Request.Builder builder, String endpoint, final Class<? extends ZSRemoteDto> dtoClass, final RemoteDtoResponseListener listener) {
        // The endpoint is appended as it is, so getApiUrl() must end in a separator or the
        // endpoint must start with one.
        String url = ZSApplication.getZSInstance().getApiUrl() + endpoint;
        // Headers get the full URL so a subclass can vary them per request; header() replaces any
        // earlier value under the same name.
        for (Map.Entry<String, String> header : getBasicRequestHeaders(url).entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }

        // enqueue returns at once and the callback runs on an OkHttp thread, so get and post never
        // block the caller.
        client.newCall(builder.url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Status 0 marks that no HTTP answer arrived, and there is no body to pass
                        // on.
                        listener.remoteDtoServerError(e.getMessage(), 0, null);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int statusCode = response.code();
                // string() reads the whole body and closes the response.
                final String body = response.body().string();

                if (!response.isSuccessful()) {
                    final String message = response.message();
                    onMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // An unauthorized answer while a user is logged in also sends the
                            // current screen through userUnauthorized.
                            ZSParentActivity activity = ZSApplication.getZSInstance().getCurrentZSActivity();
                            if (statusCode == 401 && activity != null && ZSApplication.getZSInstance().hayUsuarioAutenticado()) {
                                activity.userUnauthorized();
                            }
                            // The listener still gets the error after userUnauthorized, with the
                            // raw body as its description.
                            listener.remoteDtoServerError(message, statusCode, body);
                        }
                    });
                    return;
                }

                List<Object> list = new ArrayList<>();
                JSONObject jsonMeta = null;
                try {
                    String json = body.trim();
                    // A list body with a null dtoClass falls through both branches and yields an
                    // empty list with no meta.
                    if (json.startsWith("[") && dtoClass != null) {
                        JSONArray array = new JSONArray(json);
                        for (int i = 0; i < array.length(); i++) {
                            // dtoClass needs a no-argument constructor reachable from here;
                            // otherwise reflection throws and the catch reports the error.
                            ZSRemoteDto dto = dtoClass.getDeclaredConstructor().newInstance();
                            dto.parseJson(array.getJSONObject(i));
                            list.add(dto);
                        }
                    } else if (json.startsWith("{")) {
                        // An object body goes whole to jsonMeta and the list stays empty; an empty
                        // or non-JSON body leaves both empty.
                        jsonMeta = new JSONObject(json);
                    }
                } catch (final Exception e) {
                    onMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.remoteDtoServerError(e.getMessage(), statusCode, body);
                        }
                    });
                    return;
                }

                // Copied to a final local because jsonMeta is assigned more than once and cannot
                // be captured by the Runnable.
                final JSONObject meta = jsonMeta;
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // errorCode and errorDescription are null on every success.
                        listener.remoteDtoServerFinish(list, statusCode, null, null, meta);
                    }
                });
            }
        });
    }

    private static void onMainThread(Runnable runnable) {
        // Runs after whatever the main thread is doing now, never inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * The value of key, or fallback when it is absent or null.
     */
    protected String optString(JSONObject json, String key, String fallback) {
        // isNull covers both a missing key and a JSON null; without it, {"a":null} would give the
        // text "null" rather than fallback.
        return json.isNull(key) ? fallback : json.optString(key, fallback);
    }

    public static <T> T fromJson(String json, Class<T> dtoClass) {
        return gson.fromJson(json, dtoClass);
    }

    public String toJson() {
        return gson.toJson(this);
    }
}
