/*
 * Declares the callback through which a view receives a loaded list of comment items.
 */
package com.nordatra.chateau.presenter.product.interfaces;

import com.nordatra.chateau.bean.CommentItem;
import com.nordatra.chateau.interfaces.BaseInterface;

import java.util.List;

public interface ICommentList extends BaseInterface{

    void setComment(List<CommentItem> commentList);
}
