/*
 * Shared body of the member level tabs. Each subclass fixes a level code and a discount label.
 * onCreateView shows the level name that MemberLevel looks up for that code, and a sentence built
 * around the discount.
 */
package com.nordatra.chateau.view.member;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseFragment;
import com.nordatra.chateau.enums.MemberLevel;

/**
 * 会员等级页（三个等级共用）：等级名称和下单时的会员折扣（折扣同 OrderConfirmActivity）
 */
class VipFragment extends BaseFragment {
    private final int level;
    private final String discount;

    /**
     * Package-private with no no-argument form, so the subclasses in this package supply the
     * no-argument constructors and pass level and discount here.
     */
    VipFragment(int level, String discount) {
        this.level = level;
        this.discount = discount;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With 9折 the discount line reads 购物享9折优惠.
        View view = inflater.inflate(R.layout.fragment_vip, container, false);
        ((TextView) view.findViewById(R.id.text_vip_level)).setText(MemberLevel.getLevelByCode(level));
        ((TextView) view.findViewById(R.id.text_vip_discount)).setText(String.format("购物享%s优惠", discount));
        return view;
    }
}
