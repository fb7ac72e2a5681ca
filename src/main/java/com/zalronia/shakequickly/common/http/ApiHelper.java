package com.zalronia.shakequickly.common.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Builds JSON request bodies and sends a call, asynchronously (the reply comes back on the main
 * thread) or at once on the calling thread.
 */
public class ApiHelper<T> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public JSONObject getJsonObjectData() {
        return new JSONObject();
    }

    public RequestBody getJSONRequestBody(JSONObject obj) {
        return RequestBody.create(JSON, obj.toString());
    }

    public void request(Call<T> call, boolean isAsync, IHttpResult<T> httpResult) throws IOException {
        if (isAsync) {
            call.enqueue(httpResult);
        } else {
            httpResult.onResponse(call, call.execute());
        }
    }
}
