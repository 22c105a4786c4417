/*
 * Dialog holding a PayPasswordView, docked to the bottom at full width. It shows itself inside the
 * constructor, so callers get a visible dialog and reach the keypad through getPayViewPass to set
 * its listener.
 */
package com.nordatra.chateau.widget.paydialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;

import com.nordatra.chateau.R;

/**
 * 支付密码输入框，从底部弹出；创建即显示
 */
public class PayPasswordDialog extends Dialog {
    private final PayPasswordView payViewPass;

    public PayPasswordDialog(Context context) {
        super(context, R.style.CommonDialog);
        // The layout's root must be a PayPasswordView, or this cast fails.
        payViewPass = (PayPasswordView) LayoutInflater.from(context).inflate(R.layout.layout_pay_password, null);
        setContentView(payViewPass);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // setLayout runs after setContentView; the window spans the screen width and its height
        // follows the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        show();
    }

    public PayPasswordView getPayViewPass() {
        return payViewPass;
    }
}
