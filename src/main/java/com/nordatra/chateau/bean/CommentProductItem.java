/*
 * Collects what the user enters when reviewing one product: a star rating that starts at 5, the
 * review text, and two photo path lists, local preview paths and the server paths returned after
 * upload.
 */
package com.nordatra.chateau.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 发表评论 - 单个商品的评分、评论内容和照片
 */
public class CommentProductItem {
    private String productId;
    private String productName;
    private String productPhoto;
    private int stars = 5;//默认5星
    private String content;
    private final List<String> photoList = new ArrayList<>();//本地预览路径
    private final List<String> srcList = new ArrayList<>();//上传后服务器返回的路径

    public CommentProductItem(String productId, String productName, String productPhoto) {
        this.productId = productId;
        this.productName = productName;
        this.productPhoto = productPhoto;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPhoto() {
        return productPhoto;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the field itself rather than a copy, so changes made by the caller show up in this
     * item.
     */
    public List<String> getPhotoList() {
        return photoList;
    }

    public List<String> getSrcList() {
        return srcList;
    }

    /**
     * The two add methods append independently, so keeping photoList and srcList in matching order
     * is up to the caller.
     */
    public void addPhotoListItem(String photo) {
        photoList.add(photo);
    }

    public void addSrcListItem(String src) {
        srcList.add(src);
    }
}
