/*
 * Builds and dispatches every backend request the presenters use. Each method follows the same
 * steps. It creates a fresh ApiHelper typed to the expected response and fills the helper's
 * JSONObject with the call's fields. It then turns that object into a RequestBody and gets the
 * Retrofit Call from the ApiConfig singleton. Finally it passes the Call and the callback to
 * apiHelper.request, always with true. Results reach the caller only through the IHttpResult
 * callback. The throws clauses cover the checked exceptions that JSONObject.put or the helper can
 * raise.
 */
package com.zalronia.shakequickly.model;

import com.zalronia.shakequickly.common.base.BaseArrayEntity;
import com.zalronia.shakequickly.common.base.BaseObjectEntity;
import com.zalronia.shakequickly.common.bean.ChannelData;
import com.zalronia.shakequickly.common.bean.SearchHotData;
import com.zalronia.shakequickly.common.bean.UserData;
import com.zalronia.shakequickly.common.bean.VideoData;
import com.zalronia.shakequickly.common.http.ApiConfig;
import com.zalronia.shakequickly.common.http.ApiHelper;
import com.zalronia.shakequickly.common.http.IHttpResult;

import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

public class VideoModel {

    /**
     * Sends only the mobile number. The reply comes back as a raw ResponseBody with no typed
     * parsing.
     */
    public void getCode(String mobile, IHttpResult<ResponseBody> httpBack) throws Exception {
        ApiHelper<ResponseBody> apiHelper = new ApiHelper<>();
        JSONObject obj = apiHelper.getJsonObjectData();
        obj.put("mobile", mobile);
        RequestBody requestBody = apiHelper.getJSONRequestBody(obj);
        Call<ResponseBody> call = ApiConfig.getInstance().getCode(requestBody);
        apiHelper.request(call, true, httpBack);
    }

    /**
     * Sends mobile, captcha and the device id under the key ii. The reply is parsed into a
     * BaseObjectEntity wrapping UserData.
     */
    public void register(String mobile, String captcha, String deviceId, IHttpResult<BaseObjectEntity<UserData>> backIHttp) throws Exception {
        ApiHelper<BaseObjectEntity<UserData>> apiHelper = new ApiHelper<>();
        JSONObject obj = apiHelper.getJsonObjectData();
        obj.put("mobile", mobile);
        obj.put("captcha", captcha);
        obj.put("ii", deviceId);
        RequestBody requestBody = apiHelper.getJSONRequestBody(obj);
        Call<BaseObjectEntity<UserData>> call = ApiConfig.getInstance().register(requestBody);
        apiHelper.request(call, true, backIHttp);
    }

    /**
     * Builds exactly the same payload as register and sends it to the login endpoint instead, so a
     * change to the fields should be made in both.
     */
    public void login(String mobile, String captcha, String deviceId, IHttpResult<BaseObjectEntity<UserData>> backIHttp) throws Exception {
        ApiHelper<BaseObjectEntity<UserData>> apiHelper = new ApiHelper<>();
        JSONObject obj = apiHelper.getJsonObjectData();
        obj.put("mobile", mobile);
        obj.put("captcha", captcha);
        obj.put("ii", deviceId);
        RequestBody requestBody = apiHelper.getJSONRequestBody(obj);
        Call<BaseObjectEntity<UserData>> call = ApiConfig.getInstance().login(requestBody);
        apiHelper.request(call, true, backIHttp);
    }

    /**
     * Sends no body at all; the Call is built without parameters.
     */
    public void logout(IHttpResult<ResponseBody> backIHttp) throws Exception {
        ApiHelper<ResponseBody> apiHelper = new ApiHelper<>();
        Call<ResponseBody> call = ApiConfig.getInstance().logout();
        apiHelper.request(call, true, backIHttp);
    }

    /**
     * Sends openId, the device id under ii, avatarUrl and gender. loginWithQQ builds the identical
     * object and differs only in which ApiConfig endpoint it calls.
     */
    public void loginWithWeChat(String openId, String avatarUrl, int gender, String deviceId, IHttpResult<BaseObjectEntity<UserData>> backIHttp) throws Exception {
        ApiHelper<BaseObjectEntity<UserData>> apiHelper = new ApiHelper<>();
        JSONObject obj = apiHelper.getJsonObjectData();
        obj.put("openId", openId);
        obj.put("ii", deviceId);
        obj.put("avatarUrl", avatarUrl);
        obj.put("gender", gender);
        RequestBody requestBody = apiHelper.getJSONRequestBody(obj);
        Call<BaseObjectEntity<UserData>> call = ApiConfig.getInstance().loginWithWeChat(requestBody);
        apiHelper.request(call, true, backIHttp);
    }

    public void loginWithQQ(String openId, String avatarUrl, int gender, String deviceId, IHttpResult<BaseObjectEntity<UserData>> backIHttp) throws Exception {
        ApiHelper<BaseObjectEntity<UserData>> apiHelper = new ApiHelper<>();
        JSONObject obj = apiHelper.getJsonObjectData();
        obj.put("openId", openId);
        obj.put("ii", deviceId);
        obj.put("avatarUrl", avatarUrl);
        obj.put("gender", gender);
        RequestBody requestBody = apiHelper.getJSONRequestBody(obj);
        Call<BaseObjectEntity<UserData>> call = ApiConfig.getInstance().loginWithQQ(requestBody);
        apiHelper.request(call, true, backIHttp);
    }

    /**
     * Goes to the setUserInfo endpoint carrying only id and gender, so no other user field is part
     * of this request.
     */
    public void setGender(String id, int gender, IHttpResult<ResponseBody> backIHttp) throws Exception {
        ApiHelper<ResponseBody> apiHelper = new ApiHelper<>();
        JSONObject obj = apiHelper.getJsonObjectData();
        obj.put("id", id);
        obj.put("gender", gender);
        RequestBody requestBody = apiHelper.getJSONRequestBody(obj);
        Call<ResponseBody> call = ApiConfig.getInstance().setUserInfo(requestBody);
        apiHelper.request(call, true, backIHttp);
    }

    public void commitFeedback(String message, IHttpResult<ResponseBody> backIHttp) throws Exception {
        ApiHelper<ResponseBody> apiHelper = new ApiHelper<>();
        JSONObject obj = apiHelper.getJsonObjectData();
        obj.put("message", message);
        RequestBody requestBody = apiHelper.getJSONRequestBody(obj);
        Call<ResponseBody> call = ApiConfig.getInstance().commitFeedback(requestBody);
        apiHelper.request(call, true, backIHttp);
    }

    /**
     * offset and limit travel as separate Call arguments, while title goes in the JSON body.
     */
    public void getSearchData(int offset, int limit, String title, IHttpResult<BaseArrayEntity<VideoData>> backIHttp) throws Exception {
        ApiHelper<BaseArrayEntity<VideoData>> apiHelper = new ApiHelper<>();
        JSONObject obj = apiHelper.getJsonObjectData();
        obj.put("title", title);
        RequestBody requestBody = apiHelper.getJSONRequestBody(obj);
        Call<BaseArrayEntity<VideoData>> call = ApiConfig.getInstance().getSearchData(offset, limit, requestBody);
        apiHelper.request(call, true, backIHttp);
    }

    public void getHotSearchData(int offset, int limit, IHttpResult<BaseArrayEntity<SearchHotData>> backIHttp) throws Exception {
        ApiHelper<BaseArrayEntity<SearchHotData>> apiHelper = new ApiHelper<>();
        // Starts from a new empty JSONObject instead of the helper's getJsonObjectData;
        // getChannelData does the same. getHistorySearchData, by contrast, sends the helper's
        // object as it is.
        RequestBody requestBody = apiHelper.getJSONRequestBody(new JSONObject());
        Call<BaseArrayEntity<SearchHotData>> call = ApiConfig.getInstance().getHotSearchData(offset, limit, requestBody);
        apiHelper.request(call, true, backIHttp);
    }

    public void getHistorySearchData(IHttpResult<BaseArrayEntity<VideoData>> backIHttp) throws Exception {
        ApiHelper<BaseArrayEntity<VideoData>> apiHelper = new ApiHelper<>();
        RequestBody requestBody = apiHelper.getJSONRequestBody(apiHelper.getJsonObjectData());
        Call<BaseArrayEntity<VideoData>> call = ApiConfig.getInstance().getHistorySearchData(requestBody);
        apiHelper.request(call, true, backIHttp);
    }

    public void getVideoData(int offset, int limit, String displayChannel, IHttpResult<BaseArrayEntity<VideoData>> backIHttp) throws Exception {
        ApiHelper<BaseArrayEntity<VideoData>> apiHelper = new ApiHelper<>();
        // Builds no request body: offset, limit and displayChannel all go to ApiConfig as Call
        // arguments.
        Call<BaseArrayEntity<VideoData>> call = ApiConfig.getInstance().getVideoData(offset, limit, displayChannel);
        apiHelper.request(call, true, backIHttp);
    }

    public void getChannelData(int offset, int limit, IHttpResult<BaseArrayEntity<ChannelData>> backIHttp) throws Exception {
        ApiHelper<BaseArrayEntity<ChannelData>> apiHelper = new ApiHelper<>();
        RequestBody requestBody = apiHelper.getJSONRequestBody(new JSONObject());
        Call<BaseArrayEntity<ChannelData>> call = ApiConfig.getInstance().getChannelData(offset, limit, requestBody);
        apiHelper.request(call, true, backIHttp);
    }

    /**
     * Declares IOException rather than Exception, which is why MyCenterPresenter catches only
     * IOException around this call.
     */
    public void getUserInfo(IHttpResult<BaseObjectEntity<UserData>> backIHttp) throws IOException {
        ApiHelper<BaseObjectEntity<UserData>> apiHelper = new ApiHelper<>();
        Call<BaseObjectEntity<UserData>> call = ApiConfig.getInstance().getUserInfo();
        apiHelper.request(call, true, backIHttp);
    }
}
