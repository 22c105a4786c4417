/*
 * Six-digit payment password keypad. onFinishInflate makes this view the click listener of the
 * close and forget views and of every key. onClick then keeps the typed digits in a buffer,
 * mirrors them as dots in six boxes, and calls the listener on close, on forget and when the sixth
 * digit arrives. The buffer is never cleared here, so after a full entry more digits are ignored
 * until delete is pressed.
 */
package com.nordatra.chateau.widget.paydialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordatra.chateau.R;

/**
 * 6位支付密码键盘：输入满6位时回调 onPassFinish
 */
public class PayPasswordView extends LinearLayout implements View.OnClickListener {
    private static final int PASS_LENGTH = 6;
    /**
     * Digits typed so far; onClick keeps its length at PASS_LENGTH or below.
     */
    private final StringBuilder password = new StringBuilder();
    private ViewGroup ll_pay_boxes;
    private OnPayClickListener listener;

    public PayPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // showPassword reads children 0 to 5 of this container as TextViews, so it needs at least
        // six of them.
        ll_pay_boxes = findViewById(R.id.ll_pay_boxes);
        findViewById(R.id.text_pay_close).setOnClickListener(this);
        findViewById(R.id.text_pay_forget).setOnClickListener(this);
        //数字键和删除键
        ViewGroup ll_pay_keys = findViewById(R.id.ll_pay_keys);
        // Each child of the keys container is treated as a row group, and every child of each row
        // gets this listener, the delete key included.
        for (int i = 0; i < ll_pay_keys.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) ll_pay_keys.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                row.getChildAt(j).setOnClickListener(this);
            }
        }
    }

    public void setPayClickListener(OnPayClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // When no listener is set, every tap is dropped, including digits.
        if (listener == null) return;
        switch (v.getId()) {
            case R.id.text_pay_close:
                listener.onPayClose();
                break;
            case R.id.text_pay_forget:
                listener.onPayForget();
                break;
            case R.id.text_pay_delete:
                if (password.length() > 0) password.deleteCharAt(password.length() - 1);
                showPassword();
                break;
            // Any other tapped view is taken as a digit key, and its text is appended as it
            // stands.
            default:
                // Digits after the sixth are ignored, so onPassFinish fires each time the length
                // reaches six.
                if (password.length() >= PASS_LENGTH) return;
                password.append(((TextView) v).getText());
                showPassword();
                if (password.length() == PASS_LENGTH) listener.onPassFinish(password.toString());
        }
    }

    //已输入的位数显示为圆点
    private void showPassword() {
        // Example: with 3 digits typed, boxes 0 to 2 show a dot and boxes 3 to 5 are cleared.
        for (int i = 0; i < PASS_LENGTH; i++) {
            ((TextView) ll_pay_boxes.getChildAt(i)).setText(i < password.length() ? "●" : "");
        }
    }

    public interface OnPayClickListener {
        void onPassFinish(String password);

        void onPayClose();

        void onPayForget();
    }
}
