/*
 * Shows a full-width share sheet anchored to the bottom of the screen, with four share targets and
 * a cancel button, and reports the chosen target to one registered listener as an int code. The
 * constructor inflates the layout, routes every button to this object's onClick and sets up the
 * popup. showAtBottom dims the host activity's window to 0.7 alpha, and the dismiss listener sets
 * it back to 1.0, so both share that window's state. The context passed in must be an Activity.
 */
package com.zalronia.shakequickly.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalronia.shakequickly.R;

/**
 * 对话框分享样式
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Codes passed to onButtonClick. The value 0 means no target, which covers cancel and unknown
     * ids, and it is never delivered.
     */
    public static final int WECHAT_CIRCLE = 1; //微信朋友圈
    public static final int WECHAT_FRIENDS = 2; //微信好友
    public static final int QQ_FRIENDS = 3; //QQ好友
    public static final int QQ_QZONE = 4; //QQ空间

    private Activity mActivity;
    private View view;
    private onButtonClickListener listener;

    public SharePopupWindow(Context context) {
        super(context);
        // The cast throws if the context is not an Activity. Its window is used later for dimming
        // and restoring.
        mActivity = (Activity) context;
        // Inflated with a null parent, so the popup's own width and height set below decide its
        // size.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        final TextView weChat = view.findViewById(R.id.dialog_share_weChat);
        final TextView weChatCircle = view.findViewById(R.id.dialog_share_weChat_circle);
        final TextView qq = view.findViewById(R.id.dialog_share_qq);
        final TextView qqZone = view.findViewById(R.id.dialog_share_qq_qzone);
        final TextView cancel = view.findViewById(R.id.dialog_share_cancel);
        weChatCircle.setOnClickListener(this);
        weChat.setOnClickListener(this);
        qq.setOnClickListener(this);
        qqZone.setOnClickListener(this);
        cancel.setOnClickListener(this);
        /*
        点击窗口外部自动消失
         */
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The top of the root view is where the visible sheet starts inside the content
                // view, so a release above it counts as a tap on the dimmed area. For example,
                // with top 400, a release at y 120 dismisses and one at y 500 does not. Every
                // touch is consumed.
                int height = view.findViewById(R.id.dialog_share_rootView).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }

        });
        // Outside-touchable together with a background drawable lets touches outside the popup's
        // bounds dismiss it.
        this.setOutsideTouchable(true);
        this.setContentView(view);
        this.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        this.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // ARGB black with alpha 0xb0, which is 176 of 255, about 69% opaque.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        this.setAnimationStyle(R.style.ShareDialogAnimation);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether from cancel, back, or an outside or upper-area
                // touch, so the activity always returns to full opacity.
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                mActivity.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 设置从底部弹出
     *
     * @param parent 祖父布局
     */
    public void showAtBottom(View parent) {
        this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.7f;//调整背景透明度
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * 按钮监听器
     *
     * @param v 对应的View
     */
    @Override
    public void onClick(View v) {
        // Stays 0 for cancel and for any unmatched id, so the guard below skips the callback.
        // Cancel dismisses without notifying anyone.
        int what = 0;
        switch (v.getId()) {
            case R.id.dialog_share_weChat:
                what = WECHAT_FRIENDS;
                break;
            case R.id.dialog_share_weChat_circle:
                what = WECHAT_CIRCLE;
                break;
            case R.id.dialog_share_qq:
                what = QQ_FRIENDS;
                break;
            case R.id.dialog_share_qq_qzone:
                what = QQ_QZONE;
                break;
            case R.id.dialog_share_cancel:
                dismiss();
                break;
        }
        // 按钮点击事件
        if (listener != null && what != 0) {
            listener.onButtonClick(what);
        }
    }

    /**
     * 设置按钮监听器
     *
     * @param listener 按钮监听
     */
    public void setOnButtonClickListener(onButtonClickListener listener) {
        // Only one listener is kept, and a later call replaces it. Passing null turns callbacks
        // off.
        this.listener = listener;
    }

    /**
     * Share clicks do not dismiss the popup, so the receiver decides whether to call dismiss.
     */
    public interface onButtonClickListener {
        void onButtonClick(int what);
    }

}
