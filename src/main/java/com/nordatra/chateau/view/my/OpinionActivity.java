/*
 * Collects feedback text from an EditLayout and sends it through OpinionPresenter when the commit
 * button is tapped; the back button closes the screen.
 */
package com.nordatra.chateau.view.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.presenter.user.OpinionPresenter;
import com.nordatra.chateau.widget.EditLayout;

public class OpinionActivity extends BaseActivity implements View.OnClickListener {

    private EditLayout editLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_opinion);
        findViewById(R.id.fl_back).setOnClickListener(this);
        editLayout = findViewById(R.id.editlayout);
        findViewById(R.id.text_commit).setOnClickListener(this);
        presenter = new OpinionPresenter(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_back) {
            finish();
        } else if (id == R.id.text_commit) {
            String opinion = editLayout.getText().toString();
            // Blank input stops here with a toast, so the presenter only receives non-empty text;
            // the presenter field is assigned in onCreate before any click can reach this line.
            if (TextUtils.isEmpty(opinion)) {
                showToast("请输入您要反馈的意见");
                return;
            }
            presenter.post(opinion);
        }
    }

    private OpinionPresenter presenter;

}
