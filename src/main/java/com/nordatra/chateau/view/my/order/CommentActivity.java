/*
 * Collects an order review and submits it. onCreate reads the order passed in, builds one editable
 * row per ordered product, and wires two store-level star bars. Photos picked for a row arrive
 * through getLocalUri, and their uploaded addresses through getServiceSrc, both keyed by the row
 * index. The commit click flattens every row into delimited strings and hands them, with the order
 * id and the two star counts, to AddCommentPresenter. Its success callback closes the screen with
 * RESULT_OK.
 */
package com.nordatra.chateau.view.my.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.CommentProductAdapter;
import com.nordatra.chateau.base.PhotoActivity;
import com.nordatra.chateau.bean.CommentProductItem;
import com.nordatra.chateau.bean.OrderListItem;
import com.nordatra.chateau.bean.OrderProductItem;
import com.nordatra.chateau.presenter.product.AddCommentPresenter;
import com.nordatra.chateau.presenter.product.CommentPhotoPresenter;
import com.nordatra.chateau.widget.MyRatingBar;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends PhotoActivity implements View.OnClickListener {

    private CommentProductAdapter adapter;
    private String orderId;
    /**
     * Both store ratings start at 5, so a bar the user never touches submits 5.
     */
    private int descriptionStars = 5;
    private int attitudeStars = 5;

    private AddCommentPresenter presenter;

    public View layout_root;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_order_comment);

        setPhotoPresenter(new CommentPhotoPresenter(this));

        layout_root = findViewById(R.id.layout_root);
        findViewById(R.id.fl_back).setOnClickListener(this);

        // The order must be passed in, because the result is cast and dereferenced with no null
        // check.
        OrderListItem item = (OrderListItem) getParcelable();
        orderId = item.getId();
        List<OrderProductItem> productList = item.getProductList();

        ((TextView)findViewById(R.id.text_company_name)).setText(item.getSellerName());

        MyRatingBar myrating_description = findViewById(R.id.myrating_description);
        myrating_description.setOnStarChangeListener(new MyRatingBar.OnStarChangeListener() {
            @Override
            public void OnStarChanged(float rating, int numOfStar) {
                // Rounds half up to a whole star: 3.5 becomes 4 and 3.4 becomes 3.
                descriptionStars = (int) (rating + 0.5);
            }
        });

        MyRatingBar myrating_attitude = findViewById(R.id.myrating_attitude);
        myrating_attitude.setOnStarChangeListener(new MyRatingBar.OnStarChangeListener() {
            @Override
            public void OnStarChanged(float rating, int numOfStar) {
                attitudeStars = (int) (rating + 0.5);
            }
        });

        RecyclerView recycler = findViewById(R.id.recycler);

        List<CommentProductItem> list = new ArrayList<>();
        for (int i = 0; i < productList.size(); i++) {
            OrderProductItem productItem = productList.get(i);
            // Rows are built in product order, so a row's position is the productIndex used by the
            // photo callbacks.
            list.add(new CommentProductItem(productItem.getId(),productItem.getName(),productItem.getPhoto()));
        }
        adapter = new CommentProductAdapter(this,list);
        bindLinearRecycler(recycler,adapter);

        findViewById(R.id.text_commit).setOnClickListener(this);

        presenter = new AddCommentPresenter(this);
    }

    @Override
    public void onClick(View v) {

        int vId = v.getId();
        if(vId == R.id.fl_back){
            finish();
        }else if(vId == R.id.text_commit){
            // Only sources already reported through getServiceSrc are included, so uploads that
            // finish after this click are not sent.
            List<CommentProductItem> dataList = adapter.getDataList();

            StringBuilder productIds = new StringBuilder();
            StringBuilder productStars = new StringBuilder();
            StringBuilder contents = new StringBuilder();
            StringBuilder srcs = new StringBuilder();

            int srcSize = 0;

            for (int i = 0; i < dataList.size(); i++) {
                CommentProductItem item = dataList.get(i);

                productIds.append(item.getProductId());
                productStars.append(item.getStars());
                String content = item.getContent();
                // An empty comment is replaced with a fixed placeholder text, so each product
                // keeps its slot in the joined contents.
                contents.append(TextUtils.isEmpty(content)?"这位客官没有留下评论":content);

                List<String> srcList = item.getSrcList();
                for (int j = 0; j < srcList.size(); j++) {
                    srcs.append(srcList.get(j));

                    // Photo sources of one product are separated by commas.
                    if(j < srcList.size() -1){
                        srcs.append(",");
                    }
                    // srcSize only matters as zero or not zero: it is above zero when any product
                    // has at least one source.
                    srcSize += srcList.size();

                }

                // Separators go only between products: ids and stars use ",", contents use "#%"
                // and sources use "#". For example, two products where the first has photos a and
                // b and the second has none give ids "p1,p2" and sources "a,b#".
                if(i < dataList.size() - 1){
                    productIds.append(",");
                    productStars.append(",");
                    contents.append("#%");
                    srcs.append("#");
                }
            }

            // When no product has a photo, the source string is sent empty instead of as bare "#"
            // separators.
            presenter.post(orderId,descriptionStars,attitudeStars,productIds.toString(),productStars.toString(),contents.toString(),srcSize > 0?srcs.toString():"");
        }
    }

    @Override
    protected void getLocalUri(String uri, int productIndex) {
        // Indices past the row count are dropped.
        if(productIndex < adapter.getDataList().size()) {
            adapter.getDataList().get(productIndex).addPhotoListItem(uri);
            adapter.notifyItemChanged(productIndex, uri);//带 payload，原行重绑，已输入的评论不丢
        }
    }

    @Override
    public void getServiceSrc(String src, int productIndex) {
        if(productIndex < adapter.getDataList().size()) {
            // Nothing is redrawn here, because the server source only feeds the commit payload.
            adapter.getDataList().get(productIndex).addSrcListItem(src);
        }
    }

    @Override
    public void isSucResponse(boolean isSuc) {

        // On failure nothing happens, and the screen stays open with the entered text.
        if(isSuc){
            showToast("评论成功");

            setResult(RESULT_OK);
            finish();
        }
    }
}
