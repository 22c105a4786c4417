/*
 * Builds the home screen: a banner, an activity image, category shortcuts, promotion entrances, a
 * two-tab recommendation pager and an address line. onCreateView fires the banner, activity-photo
 * and coupon requests together. Results come back through setBanner and setActive, and coupons
 * through setCoupons or showCoupons, which open the coupon dialog screen. Category shortcuts open
 * no screen of their own; they ask the hosting MainActivity to select a mall page by index. The
 * address label is filled by setLocationCity, which also stores the text later passed to the
 * address screen.
 */
package com.nordatra.chateau.view;

import android.os.Bundle;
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
import com.example.library.banner.RecyclerViewBannerBase;
import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.fragment.BaseFragmentAdapter;
import com.nordatra.chateau.base.BaseFragment;
import com.nordatra.chateau.bean.CouponsItem;
import com.nordatra.chateau.bean.IdNameItem;
import com.nordatra.chateau.presenter.main.MainPresenter;
import com.nordatra.chateau.presenter.user.CouponsPresenter;
import com.nordatra.chateau.presenter.user.interfaces.ICoupons;
import com.nordatra.chateau.view.common.RecommendFragment;
import com.nordatra.chateau.view.main.ActiveActivity;
import com.nordatra.chateau.view.main.CouponsDialogActivity;
import com.nordatra.chateau.view.main.GroupPurchaseActivity;
import com.nordatra.chateau.view.main.SearchActivity;
import com.nordatra.chateau.view.member.MemberActivity;
import com.nordatra.chateau.view.my.setting.address.AddressActivity;
import com.nordatra.chateau.widget.RecyclerViewBannerNormal;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment implements View.OnClickListener, ICoupons {

    private View view;
    private RecyclerViewBannerNormal banner;
    private TextView text_address;
    private ImageView image_active;

    /**
     * City followed by street with no separator, as set by setLocationCity; it starts empty.
     */
    private String locationInfo = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main, container, false);
        view.findViewById(R.id.main_v_address).setOnClickListener(this);
        text_address = view.findViewById(R.id.main_text_address);
        text_address.setOnClickListener(this);
        view.findViewById(R.id.main_ll_seach).setOnClickListener(this);
        banner = view.findViewById(R.id.main_banner);
        view.findViewById(R.id.main_ll_wine).setOnClickListener(this);
        view.findViewById(R.id.main_ll_liquors).setOnClickListener(this);
        view.findViewById(R.id.main_ll_fruit_wine).setOnClickListener(this);
        view.findViewById(R.id.main_ll_wine_set).setOnClickListener(this);
        view.findViewById(R.id.main_ll_women_only).setOnClickListener(this);
        view.findViewById(R.id.main_ll_news).setOnClickListener(this);
        view.findViewById(R.id.main_ll_drinks).setOnClickListener(this);

        view.findViewById(R.id.main_text_vip).setOnClickListener(this);

        image_active = view.findViewById(R.id.main_image_active);
        view.findViewById(R.id.main_ll_discounts_entrance_1).setOnClickListener(this);
        view.findViewById(R.id.main_rl_discounts_entrance_2).setOnClickListener(this);
        view.findViewById(R.id.main_rl_discounts_entrance_3).setOnClickListener(this);

        initRecommend();
        MainPresenter presenter = new MainPresenter(this);
        presenter.postData("bannerList");
        presenter.postData("activePhoto");
        // When logged in, the coupon request goes to CouponsPresenter with this fragment as its
        // ICoupons view, so the answer arrives through setCoupons. Otherwise MainPresenter is
        // asked for "ticket" instead.
        if (isLogin()) {
            CouponsPresenter couponsPresenter = new CouponsPresenter(this);
            couponsPresenter.postData("ticket");
        } else {
            presenter.postData("ticket");
        }
        return view;
    }

    private void initRecommend() {
        XTabLayout xTabLayout = view.findViewById(R.id.tab);
        ViewPager2 viewPager2 = view.findViewById(R.id.viewpager2);
        List<IdNameItem> tabList = new ArrayList<>();
        // Two fixed tabs; each page is a RecommendFragment built from the id of the tab at the
        // same position, "0" or "1".
        tabList.add(new IdNameItem("0", "热门推荐"));
        tabList.add(new IdNameItem("1", "猜你喜欢"));
        BaseFragmentAdapter baseFragmentAdapter = new BaseFragmentAdapter(activity, getLifecycle(), tabList, new BaseFragmentAdapter.FragmentCreator() {
            @Override
            public BaseFragment createChildFragment(int position) {
                return RecommendFragment.newInstance(tabList.get(position).getId());
            }
        });
        bindXTab(xTabLayout, viewPager2, baseFragmentAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_ll_seach:
                toAct(SearchActivity.class);
                break;
            // Each shortcut casts the host to MainActivity, so this fragment must be hosted there.
            // The indices 0 to 6 follow the order of the shortcuts.
            case R.id.main_ll_wine:
                ((MainActivity) activity).selectMallPage(0);
                break;
            case R.id.main_ll_liquors:
                ((MainActivity) activity).selectMallPage(1);
                break;
            case R.id.main_ll_fruit_wine:
                ((MainActivity) activity).selectMallPage(2);
                break;
            case R.id.main_ll_wine_set:
                ((MainActivity) activity).selectMallPage(3);
                break;
            case R.id.main_ll_women_only:
                ((MainActivity) activity).selectMallPage(4);
                break;
            case R.id.main_ll_news:
                ((MainActivity) activity).selectMallPage(5);
                break;
            case R.id.main_ll_drinks:
                ((MainActivity) activity).selectMallPage(6);
                break;
            // Both the address icon and the text open the address screen. locationInfo is empty
            // until setLocationCity has run.
            case R.id.main_v_address:
            case R.id.main_text_address:
                toAct(AddressActivity.class, locationInfo);
                break;
            case R.id.main_ll_discounts_entrance_1:
                toAct(GroupPurchaseActivity.class);
                break;
            case R.id.main_rl_discounts_entrance_2:
                // The two promotion entrances both open ActiveActivity and differ only in the
                // single title string passed to it.
                String[] newProductTitle = {"新品首发"};
                toAct(ActiveActivity.class, newProductTitle);
                break;
            case R.id.main_rl_discounts_entrance_3:
                String[] selfProductTitle = {"自营甄选"};
                toAct(ActiveActivity.class, selfProductTitle);
                break;
            case R.id.main_text_vip:
                toAct(MemberActivity.class);
                break;
        }
    }

    public void setBanner(List<String> srcList, List<String> linkList) {
        // The scale type is set before the images are handed over. The item click listener is
        // empty, so banner taps have no effect.
        banner.setImageType(ImageView.ScaleType.CENTER_CROP);
        banner.initBannerImageView(srcList, new RecyclerViewBannerBase.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        // Playing is turned on only after the images are in place.
        banner.setPlaying(true);
    }

    public void setActive(String src) {
        // Glide loads the image address into image_active, bound to this fragment's lifecycle.
        Glide.with(this).load(src).into(image_active);
    }

    @Override
    public void isSucResponse(boolean isSuc) {

    }

    @Override
    public void setCoupons(ArrayList<CouponsItem> list) {
        // Any non-null list, even an empty one, opens the coupon dialog screen; null opens
        // nothing.
        if (list != null) {
            toActWithList(CouponsDialogActivity.class, list);
        }
    }

    public void showCoupons(ArrayList<CouponsItem> list) {
        // Public counterpart with the same null check and the same target screen as setCoupons.
        if (list != null) {
            toActWithList(CouponsDialogActivity.class, list);
        }
    }

    void setLocationCity(String city, String street) {
        // The label shows only the city, while locationInfo keeps city and street joined. For
        // example, city "Springfield" and street "Main St" store "SpringfieldMain St".
        text_address.setText(city);
        locationInfo = city + street;
    }
}
