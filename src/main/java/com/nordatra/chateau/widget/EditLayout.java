/*
 * A compound view that inflates layout_edit into itself and pairs an EditText with a counter
 * TextView, which shows the current length through the zishu_xianzhi format string. A TextWatcher
 * refreshes the counter on every change. When the text goes past 140 characters, it deletes the
 * character before the cursor and sets the text again. setHint, setText and getText forward
 * straight to the inner EditText.
 */
package com.nordatra.chateau.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nordatra.chateau.R;

public class EditLayout extends LinearLayout {

    private Context context;
    private View view;
    private EditText edit;
    private TextView text_sishu;

    public EditLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public EditLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public EditLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }


    private void initView() {
        // Inflating with this as root attaches the layout, so findViewById on this view finds the
        // inner widgets.
        view = LayoutInflater.from(context).inflate(R.layout.layout_edit, this);
        edit = findViewById(R.id.editlayout_edit);
        text_sishu = findViewById(R.id.editlayout_text_sishu);
        // The counter is set to 0 by hand, because the watcher is attached only on the next line.
        text_sishu.setText(String.format(getResources().getString(R.string.zishu_xianzhi), 0));

        edit.addTextChangedListener(textWatcher);
    }

    TextWatcher textWatcher = new TextWatcher() {

        // The latest text from onTextChanged; afterTextChanged checks its length to decide whether
        // to trim.
        private CharSequence temp;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            temp = charSequence;
            // Runs on every change, including the setText made while trimming, so the counter
            // always matches the text.
            text_sishu.setText(String.format(getResources().getString(R.string.zishu_xianzhi), edit.getText().length()));

        }

        @Override
        public void afterTextChanged(Editable editable) {
            selectionStart = edit.getSelectionStart();
            selectionEnd = edit.getSelectionEnd();
            // over 140 characters: drop the character just typed
            if (temp.length() > 140) {
                // Removes the character just before the cursor; for example, with 141 characters
                // and the cursor at 141, the range is 140 to 141.
                editable.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart;
                // setText runs the watcher again; the text now has 140 characters, so that nested
                // pass does not trim.
                edit.setText(editable);
                edit.setSelection(tempSelection);
            }

        }
    };


    public void setHint(CharSequence string) {
        edit.setHint(string);
    }

    public void setText(String string) {
        edit.setText(string);
    }

    public CharSequence getText() {
        return edit.getText();
    }
}
