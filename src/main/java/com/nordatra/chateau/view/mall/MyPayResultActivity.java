/*
 * Shows how a payment ended. The screen parameter is turned into an int and compared with
 * OrderConfirmActivity.PAY_SUC: a match sets the success logo and text, and any other value sets
 * the failure ones. The confirm button only closes the screen.
 */
package com.nordatra.chateau.view.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.utils.Formats;

/**
 * Des:支付结果界面
 */
public class MyPayResultActivity extends BaseActivity {

    private View v_logo;
    private TextView text_result;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);

        // OrderConfirmActivity.balancePayOK passes this value as text, either PAY_SUC or PAY_FAIL.
        int flag = Formats.toInt(getParam());

        v_logo= findViewById(R.id.pay_result_v_logo);
        text_result= findViewById(R.id.pay_result_text_result);
        // Confirm only closes this screen, so the user goes back to whatever is under it.
        findViewById(R.id.pay_result_text_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (flag==OrderConfirmActivity.PAY_SUC){
            setSuccView();
        }else {
            setFailView();
        }

    }

    private void setSuccView(){
        v_logo.setBackgroundResource(R.drawable.ic_pay_success);
        text_result.setText("支付成功");
    }

    private void setFailView(){
        v_logo.setBackgroundResource(R.drawable.ic_pay_fail);
        text_result.setText("支付失败");
    }

}
