/*
 * Runs an Alipay payment for one order string on a background thread and handles the outcome on
 * the thread that created the object. pay starts a new thread that calls PayTask.payV2, which
 * waits for the payment to end, and posts the result map to mHandler with what set to
 * SDK_PAY_FLAG. handleMessage wraps that map in PayResult, then either opens PayResultActivity and
 * finishes the activity or shows an alert with the result text. The same handler also accepts
 * SDK_AUTH_FLAG messages carrying an auth result map.
 */
package com.nordatra.chateau.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayResultActivity;
import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝SDK具体实现类
 *
 */
public class AliPay {

    /**
     * Used to create the PayTask, to start the result screen, to finish after success and as the
     * alert's context.
     */
    private Activity activity;
    /**
     * 用于封装支付信息
     */
    private Runnable payRunnable;

    public AliPay(Activity activity, String orderInfo) {
        this.activity = activity;
        // The runnable is built once, so every call to pay runs payV2 again with the same
        // orderInfo. mHandler is a field initializer, so it is already set by the time run
        // executes.
        payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                //返回订单支付状态信息，该状态信息的结果状态码和结果信息配合String参数使用
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // The result map travels in obj, and handleMessage casts it back to Map<String,
                // String>.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
    }

    public void pay() {
        // Each call starts its own thread so that payV2 stays off the main thread; two calls start
        // two payments.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public static final int SDK_PAY_FLAG = 101;

    public static final int SDK_AUTH_FLAG = 102;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    @SuppressWarnings("unused")
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Intent intent = new Intent(activity, PayResultActivity.class);
                        intent.putExtra("result", 0);
                        activity.startActivity(intent);
                        // The paying activity closes after launching the result screen, so leaving
                        // that screen does not come back here.
                        activity.finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        showAlert(activity, "支付失败:" + payResult.getResult());
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // 授权成功，暂不处理
                    } else {
                        // 其他状态值则为授权失败
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Overload with no dismiss listener, so the dialog just closes from its button.
     */
    private static void showAlert(Context ctx, String info) {
        showAlert(ctx, info, null);
    }

    private static void showAlert(Context ctx, String info, DialogInterface.OnDismissListener onDismiss) {
        new AlertDialog.Builder(ctx).setMessage(info).setPositiveButton("确定", null).setOnDismissListener(onDismiss).show();
    }
}
