/*
 * Fills the views of the product tab (banner images, title, price, struck-through original price,
 * seller name and logo) from values the host activity passes in. It also passes its scroll view's
 * "scroll over" events on to ProductActivity2, which then allows or blocks swiping between tabs.
 */
package com.nordatra.chateau.view.mall.notused;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.example.library.banner.RecyclerViewBannerBase;
import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseFragment;
import com.nordatra.chateau.view.member.MemberActivity;
import com.nordatra.chateau.widget.PriorScrollView;
import com.nordatra.chateau.widget.RecyclerViewBannerNormal;

import java.util.List;

public class ProductFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private String sellerId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_product_product, container, false);
        view.findViewById(R.id.text_member).setOnClickListener(this);

        ((PriorScrollView) view.findViewById(R.id.priorscrollview)).setOnScrollOverListener(new PriorScrollView.OnScrollOverListener() {
            @Override
            public void onScrollOver(boolean canScrollDown) {
                ((ProductActivity2) activity).canViewPagerScroll(canScrollDown, ProductActivity2.VIEWPAGER_BOTTOM);
            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.text_member){
            // The only click this fragment handles opens the member screen.
            toAct(MemberActivity.class);
        }
    }

    /**
     * Each set method looks up its view through the stored root view, so it must run after
     * onCreateView.
     */
    void setBanner(List<String> bannerImageList) {
        RecyclerViewBannerNormal banner = view.findViewById(R.id.banner);
        // Banner images are cropped to fill their frame before the list is bound.
        banner.setImageType(ImageView.ScaleType.CENTER_CROP);
        banner.initBannerImageView(bannerImageList, new RecyclerViewBannerBase.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
    }

    void setName(String name) {
        ((TextView) view.findViewById(R.id.text_title)).setText(name);
    }

    void setPrice(String price) {
        ((TextView) view.findViewById(R.id.text_price)).setText(String.format(getString(R.string.price),price));
    }

    void setOriPrice(String origin_price) {
        TextView text_ori_price = view.findViewById(R.id.text_ori_price);
        // Draws a line through the original price so it reads as the previous price. It uses the
        // same format as the current price.
        text_ori_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        text_ori_price.setText(String.format(getString(R.string.price),origin_price));

    }

    void setSellerId(String seller_id) {
        sellerId = seller_id;
    }

    void setSellerCompanyName(String seller_company_name) {
        ((TextView) view.findViewById(R.id.text_company_name)).setText(seller_company_name);
    }

    void setSellerLogo(String seller_logo) {
        // Glide loads the logo from the given string into the logo view, tied to this fragment's
        // context.
        Glide.with(getContext()).load(seller_logo).into((ImageView) view.findViewById(R.id.image_company_logo));
    }
}
