/*
 * Feedback screen where the user types text, a live counter shows its length against 300, and the
 * commit button is enabled only while the field holds any characters. Pressing commit trims the
 * text and, if anything remains, sends it through FeedBackPresenter. The presenter reports back
 * through onSuccess or onFailure. A successful result clears the field, which runs the watcher
 * again and resets both the counter and the button.
 */
package com.zalronia.shakequickly.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zalronia.shakequickly.R;
import com.zalronia.shakequickly.common.base.BaseActivity;
import com.zalronia.shakequickly.common.contract.FeedBackContract;
import com.zalronia.shakequickly.presenter.FeedBackPresenter;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

public class FeedbackActivity extends BaseActivity implements FeedBackContract.IFeedbackView,View.OnClickListener{

    private EditText mEdit;
    private TextView mNumber;
    private Button mCommit;
    private FeedBackContract.IFeedBackPresenter mPresenter;

    public static void enterFeedbackActivity(Activity activity){
        activity.startActivity(new Intent(activity,FeedbackActivity.class));
    }

    @Override
    protected void initView() {
        mPresenter = new FeedBackPresenter(this);
        mEdit = findView(R.id.activity_feedback_edit);
        mNumber = findView(R.id.activity_feedback_number);
        mCommit = findView(R.id.activity_feedback_commit);
        mEdit.addTextChangedListener(textWatcherListener);
        mCommit.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_feedback;
    }

    /**
     * Watches the input box. Only afterTextChanged does any work, and it also runs when the field
     * is cleared from code.
     */
    TextWatcher textWatcherListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The count uses the untrimmed length, so two spaces show 2/300 and enable the button,
            // though onClick then sends nothing.
            mNumber.setText(s.length() + "/300");
            if (s.length() > 0){
                if(!mCommit.isEnabled()){
                    mCommit.setEnabled(true);
                }
            }else if (s.length() == 0){
                if (mCommit.isEnabled()){
                    mCommit.setEnabled(false);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_feedback_commit:
                String content = mEdit.getText().toString().trim();
                // Text made only of whitespace trims to empty and returns here without a request
                // or any message.
                if (TextUtils.isEmpty(content)){
                    return;
                }else {
                    commit(content);
                }
                break;
        }
    }

    /**
     * 提交反馈
     * @param content
     */
    private void commit(String content) {
        if (mPresenter != null){
            mPresenter.commitFeedBack(content);
        }
    }

    /**
     * 网络请求成功的回调
     * @param response
     */
    @Override
    public void onSuccess(Response<ResponseBody> response) {
        ResponseBody body = response.body();
        if (body != null){
            try {
                // body.string() reads the whole body. A body that isn't JSON or lacks a boolean
                // result throws here and is only printed.
                JSONObject object = new JSONObject(body.string());
                boolean result = object.getBoolean("result");
                // A false result shows nothing to the user.
                if (result){
                    ToastUtils.showShort("提交成功");
                    // Clearing the field fires afterTextChanged, which shows 0/300 and disables
                    // the commit button.
                    mEdit.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 网络请求失败的回调
     * @param t
     */
    @Override
    public void onFailure(Throwable t) {
       LogUtils.e("提交失败：error="+t.toString());
    }
}
