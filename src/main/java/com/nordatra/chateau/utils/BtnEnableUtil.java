/*
 * Keeps a button enabled only while every watched TextView has text. A single shared TextWatcher
 * re-checks all the fields after each edit. The button's state is first evaluated on the first
 * text change, not at setup.
 */
package com.nordatra.chateau.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

public class BtnEnableUtil {
    private View btn;
    private TextView[] tvs;

    public BtnEnableUtil(View btn){
        this.btn=btn;
    }

    /**
     * Returns this for chaining. A second call replaces the array that is checked, but watchers
     * already added to earlier views stay attached.
     */
    public BtnEnableUtil setTextWatcher(TextView... tvs){
        this.tvs=tvs;
        addWatcher(tvs);
        return this;
    }

    private TextWatcher btnWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkBtnState();
        }
    };

    private void addWatcher(TextView[] tvs){
        for(TextView tv:tvs){
            tv.addTextChangedListener(btnWatcher);
        }
    }

    private void checkBtnState(){
        for(TextView tv:tvs){
            // The first empty field disables the button and stops the scan; the button is enabled
            // only when no field is empty.
            if(TextUtils.isEmpty(tv.getText())){
                btn.setEnabled(false);
                return;
            }
        }
        btn.setEnabled(true);
    }
}
