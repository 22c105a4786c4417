/*
 * Shows one app-wide loading dialog with a spinning image and closes it either when every counted
 * request has been released through subTimes or when a one-second countdown timer runs out.
 * showLoadingDialog adds to the shared request count, and subTimes takes from it. All of them
 * share the static dialog, counter, countdown and timer, so callers should pair each show call
 * with one subTimes call.
 */
package com.nordatra.chateau.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.base.MyLogE;
import com.nordatra.chateau.utils.Formats;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class WaitingDialog {

    private static Dialog loadingDialog;
    /**
     * Incremented even when show is false or a dialog is already up, so every call needs a
     * matching subTimes.
     */
    private static AtomicInteger times = new AtomicInteger();

    private WaitingDialog() { }

    public static boolean showLoadingDialog(Activity activity, String msg, boolean show){
        if(activity==null) return false;
        times.incrementAndGet();
        MyLogE.print("--------", "times="+times);
        if(!show) return false;
        // A visible dialog is reused, but this request was still counted above.
        if(loadingDialog!=null && loadingDialog.isShowing()) return false;
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);
        if(!Formats.isEmptyStr(msg)){
            TextView textView = v.findViewById(R.id.tipTextView);
            textView.setText(msg);
        }
        loadingDialog = new Dialog(activity, R.style.WaitingDialogStyle);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(v.findViewById(R.id.dialog_loading_view),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ImageView imageView = v.findViewById(R.id.loading_image);
        imageView.startAnimation(
                AnimationUtils.loadAnimation(activity, R.anim.rotate_loading_dialog));
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        if(!loadingDialog.isShowing()){
            loadingDialog.show();
            // The countdown starts only when a new dialog is actually shown.
            runTimerTask(activity);
        }
        return true;
    }

    public static boolean subTimes(){
        // For example, two shows then one subTimes leaves 1 and returns false; a second subTimes
        // leaves 0, closes the dialog and returns true.
        int remaining= times.decrementAndGet();
        MyLogE.print("--------", "subTimes="+remaining);
        if(remaining<=0){
            closeDialog();
            // Extra subTimes calls could push the count below zero; resetting it lets the next
            // show count from 1.
            times.set(0);
            return true;
        }
        return false;
    }

    private static void closeDialog() {
        if(loadingDialog==null || !loadingDialog.isShowing()) return;
        // A dialog whose screen has closed went with that screen's window; dismissing it would
        // throw, so it is only let go.
        if(loadingDialog.getWindow().getDecorView().isAttachedToWindow()) loadingDialog.dismiss();
        else loadingDialog = null;
    }

    /**
     * Ticks left before the timer closes the dialog: starting at 3, ticks at 0, 1, 2 and 3 s take
     * it to -1, so the dialog closes after about 3 s; from 5 it closes after about 5 s.
     */
    private static int secondsLeft = 3;
    private static Timer lastTimer;

    // Closes the dialog and resets the counter once the countdown runs out
    private static void runTimerTask(Activity activity){
        // The timer of a dialog that subTimes closed is still counting; stop it, so it neither
        // closes this dialog early nor zeroes its count, and count this one from 5.
        if(lastTimer!=null){
            lastTimer.cancel();
            secondsLeft = 5;
        }
        // Kept in lastTimer so the next show can cancel it, and in timer so the task can cancel
        // itself.
        final Timer timer = lastTimer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Each tick moves to the UI thread, so the countdown and dismiss run where the
                // dialog lives.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        secondsLeft--;
                        if(secondsLeft<0){
                            secondsLeft = 5;
                            times.set(0);
                            timer.cancel();
                            closeDialog();
                        }
                    }
                });
            }
        },0,1000);
    }
}
