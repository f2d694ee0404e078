/*
 * Shows one order's status and detail rows, filled from one of three sources. These are intent
 * extras from the order list, a PayStatusPresenter result for a newly placed order, or a fixed
 * failure message when that load fails. All three paths end in bindOrder. It hides the loading
 * view and colours the status by whether orderStatus contains "Failed". It then fills or hides
 * each row through setRow, and shows the action button only when a service URL is present. Views
 * are held in kotlin Lazy fields and resolved on first use.
 */
package com.miui.networkassistant.ui.order.orderdetail;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.common.base.BaseActivity;
import com.miui.networkassistant.ui.bean.OrderDataInfo;
import com.miui.networkassistant.ui.bean.OrderSuccessData;
import com.miui.networkassistant.ui.presenter.IpayStatusView;
import com.miui.networkassistant.ui.presenter.PayStatusPresenter;
import com.miui.securitycenter.R;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * One data-package order of the order list. OrderRecordAdapter hands over the order's fields as
 * extras (partnerOrderId, phoneNumber, createTime, carrier, payFee, packageTitle, serviceUrl,
 * orderStatusDesc, orderStatus); the action button opens the operator's customer service page.
 * An order just placed (extra productOrderId) is loaded from the service with its payment status.
 */
public class BhNormalOrderDetailActivity extends BaseActivity implements IpayStatusView {
    private static final String TAG = "BhNormalOrderDetail";
    /**
     * Each Lazy runs its supplier once, on the first getValue, and returns that same object
     * afterwards; every getValue here happens in or after onCreate, once super.onCreate has run.
     */
    private final Lazy<Object> mTitleBar = LazyKt.lazy(new NormalOrderDetailTitleBarSupplier(this));
    private final Lazy<Object> mLoadingView = LazyKt.lazy(new NormalOrderDetailLoadingViewSupplier(this));
    private final Lazy<Object> mScrollView = LazyKt.lazy(new NormalOrderDetailScrollViewSupplier(this));
    private final Lazy<Object> mContentLayout = LazyKt.lazy(new NormalOrderDetailContentLayoutSupplier(this));
    private final Lazy<Object> mStatusIcon = LazyKt.lazy(new NormalOrderDetailStatusIconSupplier(this));
    private final Lazy<Object> mStatusText = LazyKt.lazy(new NormalOrderDetailStatusTextSupplier(this));
    private final Lazy<Object> mStatusDescription = LazyKt.lazy(new NormalOrderDetailStatusDescriptionSupplier(this));
    private final Lazy<Object> mPackageName = LazyKt.lazy(new NormalOrderDetailPackageNameSupplier(this));
    private final Lazy<Object> mPackagePrice = LazyKt.lazy(new NormalOrderDetailPackagePriceSupplier(this));
    private final Lazy<Object> mPhoneNumber = LazyKt.lazy(new NormalOrderDetailPhoneNumberSupplier(this));
    private final Lazy<Object> mOrderNumber = LazyKt.lazy(new NormalOrderDetailOrderNumberSupplier(this));
    private final Lazy<Object> mOrderTime = LazyKt.lazy(new NormalOrderDetailOrderTimeSupplier(this));
    private final Lazy<Object> mPayMethod = LazyKt.lazy(new NormalOrderDetailPayMethodSupplier(this));
    private final Lazy<Object> mPayTime = LazyKt.lazy(new NormalOrderDetailPayTimeSupplier(this));
    private final Lazy<Object> mEffectiveTime = LazyKt.lazy(new NormalOrderDetailEffectiveTimeSupplier(this));
    private final Lazy<Object> mValidPeriod = LazyKt.lazy(new NormalOrderDetailValidPeriodSupplier(this));
    private final Lazy<Object> mActionButton = LazyKt.lazy(new NormalOrderDetailActionButtonSupplier(this));
    /**
     * Replaced on each bindOrder call; the action button is visible only while it is non-empty.
     */
    private String mServiceUrl;
    /**
     * Created only for a just-placed order and otherwise null, so onDestroy checks it before
     * releasing it.
     */
    private PayStatusPresenter mPayStatusPresenter;

    @Override
    protected int onCreateContentView() {
        return R.layout.bh_normal_order_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.bh_order_back).setOnClickListener(new NormalOrderDetailBackClickListener(this));
        ((View) mScrollView.getValue()).setOnScrollChangeListener(new NormalOrderDetailScrollListener(this));
        ((View) mActionButton.getValue()).setOnClickListener(new NormalOrderDetailActionClickListener(this));
        // With productOrderId the content stays hidden until showData or showError binds it;
        // otherwise the intent itself is the order.
        if (getIntent().hasExtra("productOrderId")) {
            ((View) mContentLayout.getValue()).setVisibility(View.GONE);
            mPayStatusPresenter = new PayStatusPresenter(this, this);
            mPayStatusPresenter.fetchPayStatus();
        } else {
            bindOrder(getIntent());
        }
    }

    @Override
    protected void onDestroy() {
        // Only the productOrderId path has a presenter, so only that path releases one.
        if (mPayStatusPresenter != null) {
            mPayStatusPresenter.onDestroy();
        }
        super.onDestroy();
    }

    /** The order as the service has it, with its payment status. */
    @Override
    public void showData(OrderSuccessData data) {
        // The service's order is turned into the same extras the order list sends, so one
        // bindOrder fills the page. Carrier, phone, create time and serviceUrl are not set, so
        // those rows and the button stay hidden.
        OrderDataInfo order = data.getData();
        bindOrder(new Intent().putExtra("orderStatusDesc", getString(R.string.na_pay_status, order.getPayStatus()))
                .putExtra("packageTitle", order.getProductTitle1()).putExtra("payFee", order.getPayFeeDesc())
                .putExtra("partnerOrderId", order.getPartnerProductOrderId()));
        // This must run after bindOrder, which hides the pay-time row; it shows the row again when
        // the service gives a pay time.
        setRow(mPayTime, 0, order.getPayTime());
    }

    @Override
    public void showError() {
        // orderStatus "Failed" selects the alert icon and red text, and with no other extras every
        // detail row and the button are hidden.
        bindOrder(new Intent().putExtra("orderStatusDesc", getString(R.string.na_order_load_failed)).putExtra("orderStatus", "Failed"));
    }

    /** The order comes whole with the intent, so nothing is loaded. */
    private void bindOrder(Intent intent) {
        ((View) mLoadingView.getValue()).setVisibility(View.GONE);
        ((View) mContentLayout.getValue()).setVisibility(View.VISIBLE);
        // Any status containing "Failed", such as "PayFailed", counts as failed; a missing status
        // counts as success.
        String status = intent.getStringExtra("orderStatus");
        boolean failed = status != null && status.contains("Failed");
        ((ImageView) mStatusIcon.getValue()).setImageResource(failed ? android.R.drawable.ic_dialog_alert : android.R.drawable.checkbox_on_background);
        ((TextView) mStatusText.getValue()).setText(intent.getStringExtra("orderStatusDesc"));
        ((TextView) mStatusText.getValue()).setTextColor(getResources().getColor(failed ? R.color.red_error : R.color.content_green, getTheme()));
        // Format 0 shows the carrier text exactly as given.
        setRow(mStatusDescription, 0, intent.getStringExtra("carrier"));
        setRow(mPackageName, R.string.na_order_package, intent.getStringExtra("packageTitle"));
        setRow(mPackagePrice, R.string.na_order_price, intent.getStringExtra("payFee"));
        setRow(mPhoneNumber, R.string.na_order_phone, intent.getStringExtra("phoneNumber"));
        setRow(mOrderNumber, R.string.na_order_number, intent.getStringExtra("partnerOrderId"));
        setRow(mOrderTime, R.string.na_order_time, intent.getStringExtra("createTime"));
        // The order list carries no pay or validity data, so these rows stay hidden.
        setRow(mPayMethod, 0, null);
        setRow(mPayTime, 0, null);
        setRow(mEffectiveTime, 0, null);
        setRow(mValidPeriod, 0, null);
        // A missing serviceUrl also clears the stored URL, so a later bind cannot keep an old one.
        mServiceUrl = intent.getStringExtra("serviceUrl");
        ((View) mActionButton.getValue()).setVisibility(TextUtils.isEmpty(mServiceUrl) ? View.GONE : View.VISIBLE);
    }

    /** Shows the value in the row (through the format when one is given), or hides an empty row. */
    private void setRow(Lazy<Object> row, int formatRes, String value) {
        // The cast needs every row view to be a TextView; the Lazy resolves it on this first use.
        TextView view = (TextView) row.getValue();
        view.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
        // Format 0 shows the raw value, and any other id wraps it, so a format "Price: %s" with
        // "9.9" shows "Price: 9.9". An empty or null value hides the row and clears its text.
        view.setText(TextUtils.isEmpty(value) ? null : formatRes == 0 ? value : getString(formatRes, value));
    }

    /**
     * Each create method here returns the view with one id from the activity's content.
     */
    View createTitleBar() {
        return findViewById(R.id.bh_order_title_bar);
    }

    View createLoadingView() {
        return findViewById(R.id.bh_order_loading);
    }

    View createScrollView() {
        return findViewById(R.id.bh_order_scroll);
    }

    View createContentLayout() {
        return findViewById(R.id.bh_order_content);
    }

    ImageView createStatusIcon() {
        return findViewById(R.id.bh_order_status_icon);
    }

    TextView createStatusText() {
        return findViewById(R.id.bh_order_status_text);
    }

    TextView createStatusDescription() {
        return findViewById(R.id.bh_order_status_desc);
    }

    TextView createPackageName() {
        return findViewById(R.id.bh_order_package_name);
    }

    TextView createPackagePrice() {
        return findViewById(R.id.bh_order_package_price);
    }

    TextView createPhoneNumber() {
        return findViewById(R.id.bh_order_phone_number);
    }

    TextView createOrderNumber() {
        return findViewById(R.id.bh_order_number);
    }

    TextView createOrderTime() {
        return findViewById(R.id.bh_order_time);
    }

    TextView createPayMethod() {
        return findViewById(R.id.bh_order_pay_method);
    }

    TextView createPayTime() {
        return findViewById(R.id.bh_order_pay_time);
    }

    TextView createEffectiveTime() {
        return findViewById(R.id.bh_order_effective_time);
    }

    TextView createValidPeriod() {
        return findViewById(R.id.bh_order_valid_period);
    }

    View createActionButton() {
        return findViewById(R.id.bh_order_action);
    }

    void onBackClick(View view) {
        finish();
    }

    void onActionButtonClick(View view) {
        // The URL opens in whatever app handles its scheme; if there is none, the failure is only
        // logged.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mServiceUrl)));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app for the service page", e);
        }
    }

    /** The title bar lifts above the content once the content scrolls under it. */
    void onContentScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        ((View) mTitleBar.getValue()).setElevation(scrollY > 0 ? getResources().getDisplayMetrics().density * 2 : 0);
    }
}
