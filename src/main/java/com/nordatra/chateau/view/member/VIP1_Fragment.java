/*
 * Member level 1 tab: passes level code 1 and the 95折 label to VipFragment.
 */
package com.nordatra.chateau.view.member;

/**
 * 银卡会员：95折
 */
public class VIP1_Fragment extends VipFragment {
    public VIP1_Fragment() {
        super(1, "95折");
    }
}
