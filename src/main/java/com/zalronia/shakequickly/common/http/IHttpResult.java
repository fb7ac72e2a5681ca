package com.zalronia.shakequickly.common.http;

import retrofit2.Callback;

/**
 * 网络请求结果回调：onResponse / onFailure
 */
public interface IHttpResult<T> extends Callback<T> {
}
