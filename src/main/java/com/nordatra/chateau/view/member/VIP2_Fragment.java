/*
 * Member level 2 tab: passes level code 2 and the 9折 label to VipFragment.
 */
package com.nordatra.chateau.view.member;

/**
 * 金卡会员：9折
 */
public class VIP2_Fragment extends VipFragment {
    public VIP2_Fragment() {
        super(2, "9折");
    }
}
