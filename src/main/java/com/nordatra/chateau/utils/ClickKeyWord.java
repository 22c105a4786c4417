/*
 * Makes every regex match in a SpannableString clickable inside a TextView, sending clicks and
 * link styling to one OnTextViewClickListener. Each match gets its own MyClickSpan built from the
 * listener given to the constructor. The TextView is given LinkMovementMethod so that the spans
 * receive touches.
 */
package com.nordatra.chateau.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClickKeyWord {
    /**
     * Used only to carry the listener. A new span is made for each match because setSpan moves an
     * already attached span object instead of adding a second range.
     */
    private final MyClickSpan clickSpan;

    public ClickKeyWord(OnTextViewClickListener textViewListener) {
        clickSpan = new  MyClickSpan(textViewListener);
    }

    /**
     * 为文字中符合规则的关键字设置点击事件
     * @param textView 具体的textView
     * @param string 需要显示的文字信息
     * @param p 文字信息中，需要过滤点击的正则规则
     */
    public void setKeywordClickable(TextView textView, SpannableString string, Pattern p) {
        Matcher matcher = p.matcher(string.toString());
        while (matcher.find()) {
            String word = matcher.group();
            // Empty matches, such as those from a pattern like a*, are skipped because they would
            // give a zero-length span.
            if (TextUtils.isEmpty(word)) {
                continue;
            }
            int start = matcher.start();
            // Equals matcher.end(); for example, a match "vip" at index 4 spans 4 to 7.
            int end = start + word.length();
            //添加事件
            setClickTextView(textView,string,start,end, new MyClickSpan(clickSpan.listener));
        }
    }


    /**
     * 重设textView的部分点击效果
     */
    private void setClickTextView(TextView textView,SpannableString string,int start,int end, ClickableSpan clickSpan) {
        string.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // setText runs again for each match; the last call shows every span, since all of them sit
        // on the same string.
        textView.setText(string);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    private class MyClickSpan extends ClickableSpan{

        private OnTextViewClickListener listener;

        public MyClickSpan(OnTextViewClickListener  listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(@NonNull View widget) {
            listener.clickTextView();
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Overriding replaces ClickableSpan's default link colour and underline, so the
            // listener alone decides how the keyword looks.
            listener.setStyle(ds);
        }
    }

    public interface OnTextViewClickListener{
        void clickTextView();
        void setStyle(TextPaint ds);
    }
}
