/*
 * A confirm/cancel dialog whose title, body text and button labels are stored by chained setters
 * and applied to the inflated dialog_commom layout only when onCreate runs initView, so those
 * setters take effect only if called before the dialog is first shown. Once shown, the body text
 * can be swapped for a free-text or numeric input, and the caller reads back its trimmed value.
 * Both buttons report to the OnCloseListener with a confirm flag; cancel also dismisses, while
 * confirm leaves the dialog open.
 */
package com.nordatra.chateau.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.utils.Formats;

public class CommomDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    /**
     * Written into the body TextView by initView; the showEditText and showNumEditText methods
     * overwrite it with their hint, but only after initView has already used it.
     */
    private String content;
    private String title;

    /**
     * May be null, as with the first two constructors; onClick checks it, so cancel then only
     * dismisses and confirm does nothing.
     */
    private OnCloseListener listener;

    private String positiveName;
    private String negativeName;
    private TextView contentTxt;
    private EditText contentEdit;
    private EditText numEdit;


    public CommomDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public CommomDialog(Context context, int themeResId, String content) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
    }

    public CommomDialog(Context context, String content, OnCloseListener listener) {
        // The theme is fixed to R.style.CommonDialog here, unlike the constructor that takes a
        // themeResId.
        super(context, R.style.CommonDialog);
        this.mContext = context;
        this.content = content;
        this.listener = listener;
    }

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
        this.listener = listener;
    }

    protected CommomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    //设置对话框标题
    public CommomDialog setTitle(String title) {
        // A null or empty title leaves the title view in its layout state, because initView shows
        // it only for non-empty text.
        this.title = title;
        return this;
    }

    //设置确定按钮上的文本
    public CommomDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    //设置取消按钮上的文本
    public CommomDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    public void hideNegativeButton() {
        // Call only after the dialog is shown, since these views exist only once onCreate has set
        // the content view.
        findViewById(R.id.dialog_tv_cancel).setVisibility(View.GONE);
        findViewById(R.id.dialog_v_split).setVisibility(View.GONE);
    }

    public void showEditText(String hint) {
        this.content = hint;
        contentEdit = findViewById(R.id.dialog_et_content);
        contentEdit.setVisibility(View.VISIBLE);
        // contentTxt is assigned in initView, so this method works only after the dialog has been
        // shown.
        contentTxt.setVisibility(View.GONE);
        contentEdit.setHint(hint);
    }

    public void showEditText(String hint, int type) {
        this.content = hint;
        contentEdit = findViewById(R.id.dialog_et_content);
        contentEdit.setVisibility(View.VISIBLE);
        contentTxt.setVisibility(View.GONE);
        contentEdit.setHint(hint);
        contentEdit.setInputType(type);
    }

    public String getEditTextContent() {
        // contentEdit is assigned only in showEditText, so call one of those methods first.
        return contentEdit.getText().toString().trim();
    }

    public void showNumEditText(String hint) {
        this.content = hint;
        numEdit = findViewById(R.id.dialog_et_num);
        numEdit.setVisibility(View.VISIBLE);
        contentTxt.setVisibility(View.GONE);
        numEdit.setHint(hint);
    }

    public float getEditTextNum() {
        // The trimmed text is converted by Formats.toFloat; numEdit is assigned only in
        // showNumEditText, so call that first.
        return Formats.toFloat(numEdit.getText().toString().trim());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);
        // Only outside taps are blocked; cancelable is not changed here.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {

        if (!TextUtils.isEmpty(title)) {
            TextView text_title = findViewById(R.id.text_title);
            text_title.setVisibility(View.VISIBLE);
            text_title.setText(title);
        }
        contentTxt = findViewById(R.id.dialog_tv_content);


        TextView submitTxt = findViewById(R.id.dialog_tv_submit);
        submitTxt.setOnClickListener(this);
        TextView cancelTxt = findViewById(R.id.dialog_tv_cancel);
        cancelTxt.setOnClickListener(this);
        contentTxt.setText(content);
        // An empty or null label keeps the button text set in the layout.
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }
        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
        }

    }

    public TextView getTextView(){
        return contentTxt;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.dialog_tv_submit) {
            // the confirm button leaves dismissing to the listener
            if (listener != null) {
                listener.onClick(this, true);
            }
        } else if (id == R.id.dialog_tv_cancel) {
            if (listener != null) {
                listener.onClick(this, false);
            }
            // The listener runs first, so it still sees the dialog showing.
            dismiss();
        }
    }


    public interface OnCloseListener {
        /**
         * confirm is true for the submit button and false for the cancel button.
         */
        void onClick(CommomDialog dialog, boolean confirm);
    }

}
