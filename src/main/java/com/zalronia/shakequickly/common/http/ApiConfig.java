/*
 * Builds one Retrofit service lazily and shares it. The first getInstance call creates an OkHttp
 * client whose interceptor adds the token header whenever a token is present; Retrofit then turns
 * JSON replies into the typed entities declared on ApiService, using Gson. isSuccess checks
 * whether an HTTP status falls in the 2xx range.
 */
package com.zalronia.shakequickly.common.http;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.zalronia.shakequickly.MyApplication;
import com.zalronia.shakequickly.R;
import com.zalronia.shakequickly.common.base.BaseArrayEntity;
import com.zalronia.shakequickly.common.base.BaseObjectEntity;
import com.zalronia.shakequickly.common.base.Constant;
import com.zalronia.shakequickly.common.bean.ChannelData;
import com.zalronia.shakequickly.common.bean.SearchHotData;
import com.zalronia.shakequickly.common.bean.UserData;
import com.zalronia.shakequickly.common.bean.VideoData;
import com.zalronia.shakequickly.common.bean.WeChatInfoData;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The server's API. The base URL is the string resource api_base_url; WeChat's OAuth endpoints
 * (sns/...) are reached under the same base. The saved token goes in the Authorization header of
 * every request.
 */
public class ApiConfig {

    /**
     * Created on first use, then kept in a static field and shared by every caller.
     */
    private static ApiService sService;

    public static synchronized ApiService getInstance() {
        // getInstance is synchronized, so concurrent first calls still build only one service.
        if (sService == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            // The token is read on each request, not when the client is built, so
                            // a login or logout after the service exists takes effect on the next
                            // call.
                            String token = MyApplication.getAuthorization();
                            // A null or empty token leaves the request unchanged, with no header
                            // added.
                            if (!TextUtils.isEmpty(token)) {
                                // header replaces any value already set under that name instead of
                                // adding a second one.
                                request = request.newBuilder().header(Constant.TOKEN_KEY, token).build();
                            }
                            return chain.proceed(request);
                        }
                    })
                    .build();
            sService = new Retrofit.Builder()
                    .baseUrl(Utils.getApp().getString(R.string.api_base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return sService;
    }

    /**
     * Accepts 200 through 299; for example 204 passes and 304 fails.
     */
    public static boolean isSuccess(int httpCode) {
        return httpCode >= 200 && httpCode < 300;
    }

    /**
     * Calls that return ResponseBody leave the body unparsed for the caller; the rest are parsed
     * into the named entity types.
     */
    public interface ApiService {
        @POST("api/user/getCode")
        Call<ResponseBody> getCode(@Body RequestBody body);

        @POST("api/user/register")
        Call<BaseObjectEntity<UserData>> register(@Body RequestBody body);

        @POST("api/user/login")
        Call<BaseObjectEntity<UserData>> login(@Body RequestBody body);

        @POST("api/user/logout")
        Call<ResponseBody> logout();

        @POST("api/user/loginWithWeChat")
        Call<BaseObjectEntity<UserData>> loginWithWeChat(@Body RequestBody body);

        @POST("api/user/loginWithQQ")
        Call<BaseObjectEntity<UserData>> loginWithQQ(@Body RequestBody body);

        @POST("api/user/setUserInfo")
        Call<ResponseBody> setUserInfo(@Body RequestBody body);

        @GET("api/user/info")
        Call<BaseObjectEntity<UserData>> getUserInfo();

        @POST("api/feedback/commit")
        Call<ResponseBody> commitFeedback(@Body RequestBody body);

        @POST("api/video/search")
        Call<BaseArrayEntity<VideoData>> getSearchData(@Query("page") int page, @Query("pageSize") int pageSize, @Body RequestBody body);

        @POST("api/video/hot")
        Call<BaseArrayEntity<SearchHotData>> getHotSearchData(@Query("page") int page, @Query("pageSize") int pageSize, @Body RequestBody body);

        @POST("api/video/history")
        Call<BaseArrayEntity<VideoData>> getHistorySearchData(@Body RequestBody body);

        /**
         * Unlike the other list calls this is a GET, so the channel id travels in the query string
         * and there is no body.
         */
        @GET("api/video/list")
        Call<BaseArrayEntity<VideoData>> getVideoData(@Query("page") int page, @Query("pageSize") int pageSize, @Query("channelId") String channelId);

        @POST("api/channel/list")
        Call<BaseArrayEntity<ChannelData>> getChannelData(@Query("page") int page, @Query("pageSize") int pageSize, @Body RequestBody body);

        /**
         * Each map entry becomes one query parameter.
         */
        @GET("sns/oauth2/access_token")
        Call<ResponseBody> weChatGetToken(@QueryMap Map<String, String> params);

        @GET("sns/userinfo")
        Call<WeChatInfoData> weChatGetUserInfo(@QueryMap Map<String, String> params);
    }
}
