/*
 * Abstract base fragment that inflates its layout once and reuses the same root view whenever the
 * fragment's view is recreated. onCreateView inflates setLayoutResId() and runs initView() and
 * then initData() only on the first call, and later calls return the cached view. onDestroyView
 * removes that view from its parent so the next onCreateView can hand it to a new container.
 * onAttach records the host activity in mActivity.
 */
package com.zalronia.shakequickly.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;

public abstract class BaseFragment extends Fragment {

    protected View mRootView;
    protected FragmentActivity mActivity;
    protected boolean isViewCreated;
    protected final String TAG = this.getClass().getSimpleName();
    protected SPUtils spUtils;

    private Bundle savedInsBundle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInsBundle) {
        // The bundle is updated on every call, but initView and initData run only with the bundle
        // from the first inflation.
        this.savedInsBundle = savedInsBundle;
        spUtils = SPUtils.getInstance();
        // 根布局只创建一次，之后重复使用
        if (mRootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            mRootView = inflater.inflate(setLayoutResId(), container, false);
            initView();
            // The flag is set after initView and before initData, so initData already sees the
            // view as created.
            isViewCreated = true;
            initData();
        }
        return mRootView;
    }

    protected void initData() {
    }

    protected abstract int setLayoutResId();

    protected abstract void initView();

    protected <T extends View> T findView(int viewId) {
        if (null == mRootView) {
            // Returns null until the layout has been inflated.
            return null;
        }
        return mRootView.findViewById(viewId);
    }

    protected Bundle getSavedInstanceState() {
        return savedInsBundle;
    }

    protected void setWindowStatusBarColor(Activity activity, int colorResId) {
    }

    protected void detachRootView() {
        if (null == mRootView) return;
        ViewParent parent = mRootView.getParent();
        if (parent == null) {
            return;
        }
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mRootView);
        }
    }

    protected boolean isStatusBarVisible(Activity activity) {

        return BarUtils.isStatusBarVisible(activity);
    }

    protected int getStatusBarHeight() {

        return BarUtils.getStatusBarHeight();
    }

    protected int getScreenWidth() {

        return ScreenUtils.getScreenWidth();
    }

    protected int getScreenHeight() {

        return ScreenUtils.getScreenHeight();
    }

    public void setParams(int tag, Object... args) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view that still has a parent cannot be added to another container, so the cached root
        // is detached here before it is reused.
        detachRootView();
    }
}
