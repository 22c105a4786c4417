/*
 * Builds the account screen: a header with avatar, name, member level and invite code, balance
 * figures, order and service shortcuts, and a two-tab recommendation pager. onResume first paints
 * the header from the static UserInfo cache and then asks UserInfoPresenter for fresh data, which
 * comes back through the IUserInfo setters and overwrites the same views. Pull-to-refresh repeats
 * that request when the user is logged in. Gated clicks in onClick pass a TO_ request code to
 * isLogin, and onResultOK opens the same destination when that code comes back, so the two
 * switches must stay in step.
 */
package com.nordatra.chateau.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.fragment.BaseFragmentAdapter;
import com.nordatra.chateau.base.BaseFragment;
import com.nordatra.chateau.bean.IdNameItem;
import com.nordatra.chateau.common.UserInfo;
import com.nordatra.chateau.enums.MemberLevel;
import com.nordatra.chateau.presenter.user.UserInfoPresenter;
import com.nordatra.chateau.presenter.user.interfaces.IUserInfo;
import com.nordatra.chateau.utils.CallUtil;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.common.RecommendFragment;
import com.nordatra.chateau.view.login.LoginActivity;
import com.nordatra.chateau.view.member.MemberActivity;
import com.nordatra.chateau.view.my.DistributionActivity;
import com.nordatra.chateau.view.my.MyTeamActicity;
import com.nordatra.chateau.view.my.OpinionActivity;
import com.nordatra.chateau.view.my.SettingActivity;
import com.nordatra.chateau.view.my.charge.ChargeActivity;
import com.nordatra.chateau.view.my.collect.MyCollectActivity;
import com.nordatra.chateau.view.my.coupons.CouponsActivity;
import com.nordatra.chateau.view.my.order.OrderActivity;
import com.nordatra.chateau.view.my.scroe.ScoreMallActivity;
import com.nordatra.chateau.view.my.setting.AboutUsActivity;
import com.nordatra.chateau.view.my.wallet.WalletActivity;
import com.nordatra.chateau.view.my.wallet.WithdrawActivity;
import com.nordatra.chateau.widget.CommomDialog;
import com.nordatra.chateau.widget.PhotoDialog;
import com.nordatra.chateau.widget.SharePopup;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyFragment extends BaseFragment implements IUserInfo, View.OnClickListener {
    /**
     * Request codes handed to isLogin for screens that need an account. Each one has a matching
     * case in onResultOK that reopens its screen, so a new gated entry needs a new distinct code
     * in both places.
     */
    private static final int TO_MEMBER = 500;
    private static final int TO_COUPONS = 501;
    private static final int TO_WALLET = 502;
    private static final int TO_CHARGE = 503;
    private static final int TO_DISTRIBUTION = 504;
    private static final int TO_TEAM = 505;
    private static final int TO_ORDER = 506;
    private static final int TO_SCOREMALL = 507;
    private static final int TO_COLLECT = 508;

    /**
     * Root inflated in onCreateView; initRecommend finds the tab bar and pager through it, so it
     * must be set before that call.
     */
    private View view;
    /**
     * Anchor view that the share popup is shown against.
     */
    private View layout_root;
    private TextView text_invite;
    private TextView text_username;
    private TextView text_member;
    private ImageView image_head;
    private TextView text_my_money_check;
    private TextView text_my_money_tixian;
    private TextView text_my_money;
    private TextView text_my_money_team;
    private SharePopup sharePopup;
    /**
     * Created at the end of onCreateView. onResume and the refresh listener both call post on it,
     * and neither can run before onCreateView returns, so it is set by then.
     */
    private UserInfoPresenter userInfoPresenter;
    /**
     * Kept as a field so setTeamAmount can end the spinner once data arrives.
     */
    private RefreshLayout refreshLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my, container, false);
        layout_root = view.findViewById(R.id.layout_root);
        view.findViewById(R.id.card_headimg).setOnClickListener(this);
        image_head = view.findViewById(R.id.image_head);
        image_head.setOnClickListener(this);
        text_username = view.findViewById(R.id.text_username);
        text_username.setOnClickListener(this);
        text_member = view.findViewById(R.id.text_member);
        text_member.setOnClickListener(this);
        text_invite = view.findViewById(R.id.text_invite);
        text_my_money = view.findViewById(R.id.text_my_money);
        view.findViewById(R.id.text_my_tixian).setOnClickListener(this);
        text_my_money_check = view.findViewById(R.id.text_my_money_check);
        text_my_money_tixian = view.findViewById(R.id.text_my_money_tixian);
        text_my_money_team = view.findViewById(R.id.text_my_money_team);
        view.findViewById(R.id.ll_setting).setOnClickListener(this);
        view.findViewById(R.id.text_vip).setOnClickListener(this);
        view.findViewById(R.id.text_allorder).setOnClickListener(this);
        view.findViewById(R.id.v_allorder).setOnClickListener(this);
        view.findViewById(R.id.ll_order_daifukuan).setOnClickListener(this);
        view.findViewById(R.id.ll_order_daifahuo).setOnClickListener(this);
        view.findViewById(R.id.ll_order_daishouhuo).setOnClickListener(this);
        view.findViewById(R.id.ll_order_yiwancheng).setOnClickListener(this);

        view.findViewById(R.id.ll_coupons).setOnClickListener(this);
        view.findViewById(R.id.ll_wallet).setOnClickListener(this);
        view.findViewById(R.id.ll_recharge).setOnClickListener(this);

        view.findViewById(R.id.ll_distribution).setOnClickListener(this);
        view.findViewById(R.id.ll_team).setOnClickListener(this);
        view.findViewById(R.id.ll_scoremall).setOnClickListener(this);

        view.findViewById(R.id.ll_share).setOnClickListener(this);
        view.findViewById(R.id.ll_collect).setOnClickListener(this);
        view.findViewById(R.id.ll_service).setOnClickListener(this);
        view.findViewById(R.id.ll_opinion).setOnClickListener(this);
        view.findViewById(R.id.ll_about).setOnClickListener(this);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // When logged in, the 4000 ms finish caps how long the spinner can run, and
                // setTeamAmount calls finishRefresh(200) to close it sooner when the response
                // arrives. When logged out there is nothing to load, so the spinner closes after
                // 200 ms and a toast asks the user to log in first.
                if (isLogin()) {
                    refreshLayout.finishRefresh(4000);
                    userInfoPresenter.post();
                } else {
                    refreshLayout.finishRefresh(200);
                    showToast("请先登录账号");
                }
            }
        });
        initRecommend();
        userInfoPresenter = new UserInfoPresenter(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // An empty cached thumbnail shows the default head drawable instead of loading anything.
        if (TextUtils.isEmpty(UserInfo.thumb_photo)) {
            image_head.setImageResource(R.drawable.ic_nohead);
        } else {
            Glide.with(this).load(UserInfo.thumb_photo).into(image_head);
        }
        // An empty cached username is treated as logged out: the header invites a login and uses
        // the outline background instead of a level badge.
        if (TextUtils.isEmpty(UserInfo.username)) {
            text_username.setText("未登录");
            text_member.setText("点击登录");
            text_member.setBackground(getContext().getDrawable(R.drawable.stroke_brown_1dp_corners_10dp));
        } else {
            text_username.setText(UserInfo.username);
            // The level name of the cached type; setType replaces it when the response changes it.
            text_member.setText(MemberLevel.getLevelByCode(UserInfo.type));
            // Only codes 0 to 3 have a badge. Any other type leaves whatever background the view
            // already had.
            switch (UserInfo.type) {
                case 0:
                    text_member.setBackground(getContext().getDrawable(R.drawable.ic_member_0));
                    break;
                case 1:
                    text_member.setBackground(getContext().getDrawable(R.drawable.ic_member_1));
                    break;
                case 2:
                    text_member.setBackground(getContext().getDrawable(R.drawable.ic_member_2));
                    break;
                case 3:
                    text_member.setBackground(getContext().getDrawable(R.drawable.ic_member_3));
                    break;
            }
        }
        // A blank invite code clears the line so an earlier value does not stay on screen.
        if (TextUtils.isEmpty(UserInfo.inviteCode)) {
            text_invite.setText("");
        } else {
            text_invite.setText(String.format("邀请码：%s", UserInfo.inviteCode));
        }
        // Runs on every resume, so the cached values above show only until the response's setters
        // overwrite them.
        userInfoPresenter.post();
    }

    /**
     * Tab ids "0" and "1" reach RecommendFragment.newInstance by position, so the list order
     * decides which fragment sits under which tab. bindXTab then links the tab bar, the pager and
     * the adapter.
     */
    private void initRecommend() {
        XTabLayout xTabLayout = view.findViewById(R.id.tab);
        ViewPager2 viewPager2 = view.findViewById(R.id.viewpager2);
        List<IdNameItem> tabList = new ArrayList<>();
        tabList.add(new IdNameItem("0", "热门推荐"));
        tabList.add(new IdNameItem("1", "猜你喜欢"));

        BaseFragmentAdapter baseFragmentAdapter = new BaseFragmentAdapter(activity, getLifecycle(), tabList,
                new BaseFragmentAdapter.FragmentCreator() {
                    @Override
                    public BaseFragment createChildFragment(int position) {
                        return RecommendFragment.newInstance(tabList.get(position).getId());
                    }
                });
        bindXTab(xTabLayout, viewPager2, baseFragmentAdapter);


    }

    @Override
    public void onClick(View v) {
        // Header items lead to login only when logged out; when logged in they do nothing, except
        // the avatar, which opens PhotoDialog with UserInfo.photo rather than the thumbnail shown
        // in the header.
        switch (v.getId()) {
            case R.id.card_headimg:
            case R.id.text_username:
            case R.id.text_member:
                if (!isLogin()) toAct(LoginActivity.class);
                break;
            case R.id.image_head:
                if (isLogin()) new PhotoDialog(activity, UserInfo.photo).show();
                else toAct(LoginActivity.class);
                break;
            // Setting, share, withdraw, opinion and about open without any login check.
            case R.id.ll_setting:
                toAct(SettingActivity.class);
                break;
            case R.id.text_vip:
                if (isLogin(TO_MEMBER)) toAct(MemberActivity.class);
                break;
            case R.id.text_allorder:
            case R.id.v_allorder:
                // The string picks the OrderActivity tab, from "0" for all orders to "4" for
                // completed. After login through TO_ORDER, onResultOK opens OrderActivity on the
                // first tab.
                if (isLogin(TO_ORDER)) toAct(OrderActivity.class, "0");
                break;
            case R.id.ll_order_daifukuan:
                if (isLogin(TO_ORDER)) toAct(OrderActivity.class, "1");
                break;
            case R.id.ll_order_daifahuo:
                if (isLogin(TO_ORDER)) toAct(OrderActivity.class, "2");
                break;
            case R.id.ll_order_daishouhuo:
                if (isLogin(TO_ORDER)) toAct(OrderActivity.class, "3");
                break;
            //已完成
            case R.id.ll_order_yiwancheng:
                if (isLogin(TO_ORDER)) toAct(OrderActivity.class, "4");
                break;
            case R.id.ll_coupons:
                if (isLogin(TO_COUPONS)) toAct(CouponsActivity.class, CouponsActivity.NO_CLICK);
                break;
            case R.id.ll_wallet:
                if (isLogin(TO_WALLET)) toAct(WalletActivity.class);
                break;
            case R.id.ll_recharge:
                if (isLogin(TO_CHARGE)) toAct(ChargeActivity.class);
                break;
            case R.id.ll_distribution:
                if (isLogin(TO_DISTRIBUTION)) toAct(DistributionActivity.class);
                break;
            case R.id.ll_team:
                if (isLogin(TO_TEAM)) toAct(MyTeamActicity.class);
                break;
            case R.id.ll_scoremall:
                if (isLogin(TO_SCOREMALL)) toAct(ScoreMallActivity.class);
                break;
            case R.id.ll_collect:
                if (isLogin(TO_COLLECT)) toAct(MyCollectActivity.class);
                break;
            case R.id.ll_service:
                // The callback dismisses the dialog in both outcomes; the call is placed only when
                // confirm is true.
                CommomDialog dialog = new CommomDialog(activity, "客服电话\n150 0000 0000", (closingDialog, confirm) -> {
                    if (confirm) CallUtil.call(activity,"150 0000 0000");

                    closingDialog.dismiss();
                });
                dialog.setPositiveButton("拨号联系");
                dialog.show();
                break;
            case R.id.ll_share:
                // Built fresh on each tap from the cached invite code, which is empty when none is
                // cached.
                SharePopup sharePopup = new SharePopup(activity, UserInfo.inviteCode);
                sharePopup.showPopup(layout_root);
                break;
            case R.id.text_my_tixian:
                // Passes whatever text setMoney last put in text_my_money as the withdraw screen's
                // extra, or the layout's initial text if no response has arrived yet.
                toAct(WithdrawActivity.class, Formats.toStr(text_my_money.getText()));
                break;
            case R.id.ll_opinion:
                toAct(OpinionActivity.class);
                break;
            case R.id.ll_about:
                toAct(AboutUsActivity.class);
                break;

        }
    }

    @Override
    protected void onResultOK(int requestCode, Intent data) {
        super.onResultOK(requestCode, data);
        // Request codes without a case here are ignored.
        switch (requestCode) {
            case TO_MEMBER:
                toAct(MemberActivity.class);
                break;
            case TO_COUPONS:
                toAct(CouponsActivity.class, CouponsActivity.NO_CLICK);
                break;
            case TO_WALLET:
                toAct(WalletActivity.class);
                break;
            case TO_CHARGE:
                toAct(ChargeActivity.class);
                break;
            case TO_DISTRIBUTION:
                toAct(DistributionActivity.class);
                break;
            case TO_TEAM:
                toAct(MyTeamActicity.class);
                break;
            case TO_ORDER:
                toAct(OrderActivity.class, "0");
                break;
            case TO_SCOREMALL:
                toAct(ScoreMallActivity.class);
                break;
            case TO_COLLECT:
                toAct(MyCollectActivity.class);
                break;
        }
    }

    @Override
    public void setMoney(float balance) {
        // "%s" on a float prints Float.toString, so 12.5 shows as "12.5" and 100 as "100.0"; no
        // rounding to two decimals is applied.
        text_my_money.setText(String.format("%s", balance));
    }

    @Override
    public void setCheckMoney(String check) {
        text_my_money_check.setText(check);
    }

    @Override
    public void setWithdraw(String total) {
        text_my_money_tixian.setText(total);
    }

    @Override
    public void setHeadPhoto(String photo) {
        // Loads the response's photo directly; the next onResume reloads from UserInfo.thumb_photo
        // instead.
        Glide.with(this).load(photo).into(image_head);
    }

    @Override
    public void setUserName(String userName) {
        text_username.setText(userName);
    }

    @Override
    public void setType(int type) {
        // This overrides the cached level set in onResume with the level name for the code.
        text_member.setText(MemberLevel.getLevelByCode(type));
    }

    @Override
    public void setTeamAmount(String team_amount) {
        // This is the only setter that ends the refresh, so the spinner closes 200 ms after the
        // team amount arrives rather than at the 4000 ms cap.
        refreshLayout.finishRefresh(200);
        text_my_money_team.setText(team_amount);
    }

}
