/*
 * Declares what a category-menu view must handle: receiving the category and product lists, and
 * supplying its current filter parameters as strings.
 */
package com.nordatra.chateau.presenter.product.interfaces;

import com.nordatra.chateau.bean.IdNameItem;
import com.nordatra.chateau.bean.ProductItem;
import com.nordatra.chateau.interfaces.BaseInterface;

import java.util.List;

public interface IMenu extends BaseInterface {
    //设置分类
    void setMenu(List<IdNameItem> clsList);
    //设置商品列表
    void setProductList(List<ProductItem> list);
    //获取筛选器参数
    String[] getFilter();
}
