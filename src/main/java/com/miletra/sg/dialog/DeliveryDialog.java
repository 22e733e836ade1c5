/*
 * Collects shipping details for one order in a bottom dialog: a logistics company field plus a
 * list of tracking-number rows. It opens with three blank rows, and the add icon appends one more
 * on each tap. Confirm runs validateData, which copies the trimmed company and every non-empty row
 * value into the shared request parameter; only if both are present does delivery post it. A
 * successful post notifies the optional listener and closes the dialog. Closing, by the close icon
 * or otherwise, cancels a request still in flight.
 */
package com.miletra.sg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miletra.sg.R;
import com.miletra.sg.adapter.DeliveryAdapter;
import com.miletra.sg.api.OrderAPI;
import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.DeliveryOrderParam;
import com.miletra.sg.model.DeliveryItemInfo;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.coreannotation.InjectHandler;
import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.coreutils.ToastUtils;

public class DeliveryDialog extends Dialog implements View.OnClickListener {

    /**
     * Number of blank tracking-number rows shown when the dialog opens.
     */
    private static final int DEFAULT_EXPRESS_SIZE = 3;    //默认物流单号个数

    @ViewInject(R.id.ib_close)
    private ImageButton ibClose;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.et_express_company)
    private EditText etExpressCompany;
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.btn_confirm)
    private Button btnConfirm;
    @ViewInject(R.id.iv_add_expresscode)
    private ImageView ivAddExpressCode;

    private DeliveryAdapter mAdapter;

    private Context mContext;
    private String mTitle;
    private String mProvOrderId;

    /**
     * Optional; called only after the server accepts the delivery.
     */
    private OnDeliveryListener mListener;

    /**
     * Kept so dismiss can cancel a delivery request that is still running.
     */
    private AsyncTask mDeliveryAsyncTask;

    /**
     * Built once in initData with the order id, refilled by validateData on each confirm and sent
     * by delivery; it exists only after onCreate has run.
     */
    private DeliveryOrderParam mParam;

    public DeliveryDialog(Context context, String title, String provOrderId, OnDeliveryListener listener) {
        super(context, R.style.BottomPickerDialog);
        this.mContext = context;
        this.mTitle = title;
        this.mProvOrderId = provOrderId;
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initListener();
        initData();
    }

    @Override
    public void dismiss() {
        if (mDeliveryAsyncTask != null) {
            mDeliveryAsyncTask.cancel(true);
        }

        super.dismiss();
    }

    //初始化界面
    private void initViews() {
        setContentView(R.layout.dialog_delivery);
        InjectHandler.inject(this, this);

        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        win.setAttributes(lp);
        win.setGravity(Gravity.BOTTOM);

        // The title is applied after injection, because tvTitle is only bound once inject has run.
        tvTitle.setText(mTitle);

        mAdapter = new DeliveryAdapter(mContext);
        listView.setAdapter(mAdapter);
    }

    private void initListener() {
        ibClose.setOnClickListener(this);
        ivAddExpressCode.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    //初始化数据
    private void initData() {
        mParam = new DeliveryOrderParam();
        mParam.setProvOrderId(mProvOrderId);  //设置订单id

        List<DeliveryItemInfo> itemInfos = new ArrayList<>();
        for (int i = 0; i < DEFAULT_EXPRESS_SIZE; i++) {
            // Rows are numbered 0, 1 and 2, each with empty text.
            itemInfos.add(new DeliveryItemInfo(i, ""));
        }
        mAdapter.updateAdapter(itemInfos);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_close:
                dismiss();
                break;
            case R.id.iv_add_expresscode:
                addExpressCode();
                break;
            case R.id.btn_confirm:
                if (validateData()) {
                    delivery();
                }
                break;

        }
    }

    //添加物流单号
    private void addExpressCode() {
        // Copies the current rows into a new list and appends a blank one numbered by the old
        // size, so three rows gain a fourth numbered 3.
        List<DeliveryItemInfo> itemInfos = new ArrayList<>(mAdapter.getData());
        itemInfos.add(new DeliveryItemInfo(itemInfos.size(), ""));
        mAdapter.updateAdapter(itemInfos);
    }

    //验证发货数据
    private boolean validateData() {
        // The value is trimmed, so a company made only of spaces counts as empty.
        mParam.setExpressCompany(etExpressCompany.getText().toString().trim());
        if (TextUtils.isEmpty(mParam.getExpressCompany())) {
            ToastUtils.showShortToast(mContext, "物流公司不能为空");
            return false;
        }
        List<DeliveryItemInfo> itemInfos = mAdapter.getData();
        List<String> codes = new ArrayList<>();
        for (DeliveryItemInfo itemInfo : itemInfos) {
            // Empty rows are skipped: row values "A1", "" and "B2" give the codes A1 and B2.
            if (!TextUtils.isEmpty(itemInfo.getValue())) {
                codes.add(itemInfo.getValue());
            }
        }
        mParam.setExpressCodes(codes);

        // At least one non-empty tracking number is needed to proceed.
        if (mParam.getExpressCodes() == null || mParam.getExpressCodes().size() == 0) {
            ToastUtils.showShortToast(mContext, "物流单号不能为空");
            return false;
        }

        return true;
    }

    //发货
    private void delivery() {
        mDeliveryAsyncTask = OrderAPI.getInstance().deliveryOrder(mContext, mParam, new HttpTask.RequestListener() {
            @Override
            public void onSuccess(String result) {
                // The listener hears of success before the dialog closes.
                if (mListener != null) {
                    mListener.onSuccess();
                }
                dismiss();
            }

            @Override
            public void onFailed(int errorState, String errorInfo) {
                // On failure the dialog stays open with the server's message, so the entered data
                // can be submitted again.
                ToastUtils.showShortToast(mContext, errorInfo);
            }
        }).execute();
    }

    /**
     * Callback for whoever opened the dialog, invoked each time a delivery request succeeds.
     */
    public interface OnDeliveryListener {
        /**
         * 发货成功
         */
        void onSuccess();
    }
}
