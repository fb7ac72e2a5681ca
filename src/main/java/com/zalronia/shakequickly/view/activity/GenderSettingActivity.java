/*
 * Gender setting screen for the user id passed in the launch intent. initData reads the stored
 * code from MyApplication and marks the matching option, leaving the confirm button disabled when
 * the code is unknown. Tapping an option selects it, clears the other and enables confirm. Confirm
 * sends the id and the chosen code through GenderSettingPresenter, whose reply comes back in
 * onSuccess or onFailure. The gender field holds the current choice between these steps.
 */
package com.zalronia.shakequickly.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zalronia.shakequickly.MyApplication;
import com.zalronia.shakequickly.R;
import com.zalronia.shakequickly.common.base.BaseActivity;
import com.zalronia.shakequickly.common.contract.GenderSettingContract;
import com.zalronia.shakequickly.presenter.GenderSettingPresenter;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

public class GenderSettingActivity extends BaseActivity implements GenderSettingContract.IGenderSettingView,View.OnClickListener{

    private ImageView mBack;
    private TextView mBoy;
    private TextView mGirl;
    private Button mButton;
    private GenderSettingContract.IGenderSettingPresenter mPresenter;
    /**
     * Codes passed to setGender and stored by MyApplication.saveGender: 1 boy, 0 girl, 2 unknown.
     */
    private static final int GENDER_BOY = 1;
    private static final int GENDER_GIRL = 0;
    private static final int GENDER_UNKNOWN = 2;
    /**
     * Starts as unknown and stays so if the stored code matches no case in initData. Once an
     * option is tapped, it can only move between boy and girl.
     */
    private int gender = GENDER_UNKNOWN;
    /**
     * Read from the "id" extra in initData. It is null if the activity was started without that
     * extra, and it is sent as is to setGender.
     */
    private String id ;

    /**
     * Puts the user id under the "id" key that initData reads back.
     */
    public static void enterGenderSettingActivity(Activity activity,String userId){
        Intent intent = new Intent(activity,GenderSettingActivity.class);
        intent.putExtra("id",userId);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        mPresenter = new GenderSettingPresenter(this);
        mBack = findView(R.id.activity_gender_setting_back);
        mBoy = findView(R.id.activity_gender_man);
        mGirl = findView(R.id.activity_gender_woman);
        mButton = findView(R.id.activity_gender_confirm);
        mBack.setOnClickListener(this);
        mBoy.setOnClickListener(this);
        mGirl.setOnClickListener(this);
        mButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
        // A stored code other than 0, 1 or 2 matches no case, so neither option is changed and
        // gender stays unknown.
        switch (MyApplication.getGender()){
            case GENDER_GIRL:
                mBoy.setSelected(false);
                mGirl.setSelected(true);
                mButton.setEnabled(true);
                gender = GENDER_GIRL;
                break;
            case GENDER_BOY:
                mBoy.setSelected(true);
                mGirl.setSelected(false);
                mButton.setEnabled(true);
                gender = GENDER_BOY;
                break;
            case GENDER_UNKNOWN:
                mBoy.setSelected(false);
                mGirl.setSelected(false);
                mButton.setEnabled(false);
                gender = GENDER_UNKNOWN;
                break;
        }
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_gender_setting;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_gender_setting_back:
                finish();
                break;
            case R.id.activity_gender_man:
                // Tapping the option already chosen does nothing, so the views are only updated on
                // a real change.
                if (gender != GENDER_BOY){
                    mBoy.setSelected(true);
                    mGirl.setSelected(false);
                    mButton.setEnabled(true);
                    gender = GENDER_BOY;
                }
                break;
            case R.id.activity_gender_woman:
                if (gender != GENDER_GIRL){
                    mBoy.setSelected(false);
                    mGirl.setSelected(true);
                    mButton.setEnabled(true);
                    gender = GENDER_GIRL;
                }
                break;
            case R.id.activity_gender_confirm:
                // In the paths shown, confirm is enabled only after gender becomes boy or girl.
                commitGender();
                break;
        }
    }

    /**
     * 提交性别设置
     */
    private void commitGender() {
        if (mPresenter != null){
            mPresenter.setGender(id,gender);
        }

    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        ResponseBody body = response.body();
        if (body != null) {
            try {
                JSONObject object = new JSONObject(body.string());
                // A true result shows a success toast, and a false one shows the server's msg. A
                // missing field throws into the catch and is only printed.
                boolean result = object.getBoolean("result");
                if (result){
                    ToastUtils.showShort("成功");
                }else {
                    String msg = object.getString("msg");
                    ToastUtils.showShort(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Throwable t) {
        LogUtils.e("设置性别错误：error="+t.toString());
    }
}
