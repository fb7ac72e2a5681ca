// Stand-in for the QQ open SDK (not served; a sign-in service): the answer callback of login, user info and share calls.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object o);

    void onError(UiError e);

    void onCancel();
}
