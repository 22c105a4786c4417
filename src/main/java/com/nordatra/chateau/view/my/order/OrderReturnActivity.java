/*
 * Collects a refund or exchange request for one order. Pickers fill the type, receipt-state and
 * reason fields, and chosen photos stay local in the adapter until the commit button starts a
 * chain that uploads them one at a time. Each upload reply arrives in getSrc, which sends the next
 * photo or, after the last one, turns the picked texts into numbers and hands everything to
 * OrderReturnPresenter. On success, commitSuc closes the screen with RESULT_OK so the caller can
 * reload.
 */
package com.nordatra.chateau.view.my.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.SmallPhotoAdapter;
import com.nordatra.chateau.base.PhotoActivity;
import com.nordatra.chateau.presenter.user.OrderReturnPhotoPresenter;
import com.nordatra.chateau.presenter.user.OrderReturnPresenter;
import com.nordatra.chateau.utils.BtnEnableUtil;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.utils.PickerUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderReturnActivity extends PhotoActivity implements View.OnClickListener {

    private View layout_root;

    private TextView text_type, text_state, text_reason;
    private EditText edit_money, edit_reason_detail, edit_tel;

    private OrderReturnPhotoPresenter photoPresenter;
    private OrderReturnPresenter presenter;

    private PickerUtil pickerUtil;
    private List<String> typeList, stateList, reasonList;

    private SmallPhotoAdapter adapter;

    /**
     * The work lists for one commit: the local paths still waiting to upload, and the remote
     * addresses returned so far.
     */
    private List<String> tmpLocalList, tmpRemoteList;
    private String orderId, sellerId;

    /**
     * The picker lists are built from these strings, so text read back from a picked field equals
     * one of them exactly, which getTypeInt, getStateInt and getReasonInt rely on.
     */
    private final String TYPE_0 = "退款";
    private final String TYPE_1 = "换货";

    private final String STATE_0 = "已收到货";
    private final String STATE_1 = "未收到货";

    private final String REASON_0 = "不喜欢";
    private final String REASON_1 = "描述不符";
    private final String REASON_2 = "生产日期/保质期不符";
    private final String REASON_3 = "卖家发错货";
    private final String REASON_4 = "下错单";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_return);

        // Expects the two-element array from OrderListFragment.applyReturn, with the order id
        // first and the seller id second.
        String[] params = getParamArray();
        orderId = params[0];
        sellerId = params[1];

        layout_root = findViewById(R.id.layout_root);
        findViewById(R.id.fl_back).setOnClickListener(this);
        findViewById(R.id.ll_type).setOnClickListener(this);
        text_type = findViewById(R.id.text_type);
        findViewById(R.id.ll_state).setOnClickListener(this);
        text_state = findViewById(R.id.text_state);
        findViewById(R.id.ll_reason).setOnClickListener(this);
        text_reason = findViewById(R.id.text_reason);
        edit_money = findViewById(R.id.edit_money);
        edit_reason_detail = findViewById(R.id.edit_reason_detail);
        edit_tel = findViewById(R.id.edit_tel);
        TextView text_commit = findViewById(R.id.text_commit);
        text_commit.setOnClickListener(this);
        // 设置按钮可点击，图片点击不能作为条件
        new BtnEnableUtil(text_commit).setTextWatcher(text_type, text_state, text_reason, edit_money,
                edit_reason_detail, edit_tel);

        pickerUtil = new PickerUtil(this);
        typeList = new ArrayList<>();
        typeList.add(TYPE_0);
        typeList.add(TYPE_1);
        stateList = new ArrayList<>();
        stateList.add(STATE_0);
        stateList.add(STATE_1);
        reasonList = new ArrayList<>();
        reasonList.add(REASON_0);
        reasonList.add(REASON_1);
        reasonList.add(REASON_2);
        reasonList.add(REASON_3);
        reasonList.add(REASON_4);


        RecyclerView recycler = findViewById(R.id.recycler);
        View v_add = findViewById(R.id.v_add);
        v_add.setOnClickListener(this);
        adapter = new SmallPhotoAdapter(this, v_add);
        bindHorizontalLinearRecycler(recycler, adapter);

        photoPresenter = new OrderReturnPhotoPresenter(this);
        presenter = new OrderReturnPresenter(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.text_commit:
                List<String> dataList = adapter.getDataList();
                if (dataList == null || dataList.size() == 0) {
                    showToast("请上传图片");
                    return;
                }
                // The adapter's paths are copied so the chain can remove them as they upload
                // without touching the shown list; tmpRemoteList starts empty on each commit.
                tmpLocalList = new ArrayList<>();
                tmpLocalList.addAll(dataList);
                tmpRemoteList = new ArrayList<>();
                // 开始上传
                photoPresenter.postPhoto(tmpLocalList.get(0));
                break;
            case R.id.v_add:
                showPhotoPopup(layout_root);
                break;
            case R.id.ll_reason:
                pickerUtil.showPicker("申请原因", reasonList, text_reason);
                break;
            case R.id.ll_state:
                pickerUtil.showPicker("收货状态", stateList, text_state);
                break;
            case R.id.ll_type:
                pickerUtil.showPicker("申请类型", typeList, text_type);
                break;
        }
    }

    @Override
    protected void getLocalUri(String localPath, int position) {
        // 仅存储在本地
        adapter.addItem(localPath);
    }

    @Override
    protected void getServiceSrc(String serviceSrc, int position) {

    }

    // 回调形式，上传完本地图片就会只剩远程图片
    public void getSrc(String src) {
        // An empty address is not kept, so a photo whose upload returns nothing is left out of the
        // request while the chain still moves on.
        if (!TextUtils.isEmpty(src)) {
            tmpRemoteList.add(src);
        }
        // Removing the head drives the loop. With three photos, the first getSrc leaves two and
        // posts the next, the second leaves one, and the third empties the list and commits with
        // up to three addresses.
        tmpLocalList.remove(0);
        if (tmpLocalList.size() > 0) {
            photoPresenter.postPhoto(tmpLocalList.get(0));
        } else {
            // 全部图片都上传完成了
            presenter.commit(orderId, sellerId, getTypeInt(text_type.getText().toString()),
                    getStateInt(text_state.getText().toString()), getReasonInt(text_reason.getText().toString()),
                    Formats.toFloat(edit_money.getText().toString()), edit_reason_detail.getText().toString(),
                    edit_tel.getText().toString(), tmpRemoteList);
        }
    }

    /**
     * Only the exchange text gives 1; the refund text and any other text give 0.
     */
    private int getTypeInt(String type) {
        return TYPE_1.equals(type) ? 1 : 0;
    }

    /**
     * Only the "未收到货" text gives 1; everything else gives 0.
     */
    private int getStateInt(String state) {
        return STATE_1.equals(state) ? 1 : 0;
    }

    /**
     * Returns the reason's position in reasonList; text that matches none of the five falls
     * through and stays 0, the same as REASON_0.
     */
    private int getReasonInt(String reason) {
        int pos = 0;
        switch (reason) {
            case REASON_0:
                pos = 0;
                break;
            case REASON_1:
                pos = 1;
                break;
            case REASON_2:
                pos = 2;
                break;
            case REASON_3:
                pos = 3;
                break;
            case REASON_4:
                pos = 4;
                break;
        }
        return pos;
    }

    public void commitSuc(boolean isSuc) {
        // RESULT_OK lets the list fragment's onResultOK reload the order tabs after this screen
        // closes. A failure keeps the screen open so the user can commit again.
        if (isSuc) {
            showToast("提交成功");
            setResult(RESULT_OK);
            finish();
        } else {
            showToast("出现了一点小问题，请稍后再试");
        }
    }
}
