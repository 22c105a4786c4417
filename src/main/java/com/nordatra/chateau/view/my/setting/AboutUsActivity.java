/*
 * Shows the about-us text. onCreate wires the back button and asks AboutUsPresenter for the
 * content, and setContent later puts it into the TextView, rendered as HTML only when it contains
 * a tag.
 */
package com.nordatra.chateau.view.my.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.presenter.main.AboutUsPresenter;

import java.util.regex.Pattern;

/**
 * 关于我们：显示服务器返回的公司介绍
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private TextView text_about_content;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        findViewById(R.id.fl_back).setOnClickListener(this);
        text_about_content = findViewById(R.id.text_about_content);
        new AboutUsPresenter(this).post();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;
        }
    }

    /**
     * 内容带HTML标签时按HTML显示，否则原样显示
     */
    public void setContent(String content) {
        // A tag here is '<' followed by a letter or a slash, so <p> or </b> switch to HTML while
        // text like 3<5 stays plain.
        if (Pattern.compile("<[a-zA-Z/][^>]*>").matcher(content).find()) {
            text_about_content.setText(HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY));
        } else {
            text_about_content.setText(content);
        }
    }
}
