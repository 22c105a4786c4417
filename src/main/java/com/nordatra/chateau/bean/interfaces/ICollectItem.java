package com.nordatra.chateau.bean.interfaces;

/**
 * 收藏束缚
 */

public interface ICollectItem {

}
