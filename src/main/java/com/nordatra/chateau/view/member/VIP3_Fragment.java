/*
 * Member level 3 tab: passes level code 3 and the 85折 label to VipFragment.
 */
package com.nordatra.chateau.view.member;

/**
 * 钻石会员：85折
 */
public class VIP3_Fragment extends VipFragment {
    public VIP3_Fragment() {
        super(3, "85折");
    }
}
