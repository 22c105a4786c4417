/*
 * View callback through which a presenter hands a fetched list of products to the screen.
 */
package com.nordatra.chateau.presenter.main.interfaces;

import com.nordatra.chateau.bean.ProductItem;
import com.nordatra.chateau.interfaces.BaseInterface;

import java.util.List;

public interface IRecommend extends BaseInterface {

    void setProduct(List<ProductItem> items);
}
