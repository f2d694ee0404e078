/*
 * Builds the screen from a fixed layout, wires its buttons to other screens through start, and
 * creates six presenters whose results arrive through the view-interface methods. onCreate reads
 * the slot once and starts the fetches. Each answer fills or hides one section of the layout.
 * onResume sums per-UID mobile usage for every modem slot on a background thread and hands the
 * totals to showSimCards on the UI thread. A purchase goes directPay, then PayOrderInfoPresenter,
 * then saveOrderInfo, which opens the pay page and the order detail screen.
 */
package com.miui.networkassistant.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.common.base.BaseActivity;
import com.miui.networkassistant.traffic.jump.JumpUtil;
import com.miui.networkassistant.ui.base.CommonProduct;
import com.miui.networkassistant.ui.bean.Card;
import com.miui.networkassistant.ui.bean.CardSData;
import com.miui.networkassistant.ui.bean.FunctionData;
import com.miui.networkassistant.ui.bean.Home;
import com.miui.networkassistant.ui.bean.ParamsUtils;
import com.miui.networkassistant.ui.bean.PayData;
import com.miui.networkassistant.ui.bean.PolicyCode;
import com.miui.networkassistant.ui.bean.Product;
import com.miui.networkassistant.ui.bean.RecommendBean;
import com.miui.networkassistant.ui.bill.BillBalanceInquiryActivity;
import com.miui.networkassistant.ui.fragment.TrafficSortedFragment;
import com.miui.networkassistant.ui.order.orderdetail.BhNormalOrderDetailActivity;
import com.miui.networkassistant.ui.order.orderlist.BhOrderListActivity;
import com.miui.networkassistant.ui.presenter.FunctionItemPresenter;
import com.miui.networkassistant.ui.presenter.GetPolicyUpdatePresenter;
import com.miui.networkassistant.ui.presenter.IFunctionItemView;
import com.miui.networkassistant.ui.presenter.IOffLineView;
import com.miui.networkassistant.ui.presenter.IPolicyUpdateView;
import com.miui.networkassistant.ui.presenter.IRecommendDataView;
import com.miui.networkassistant.ui.presenter.IpayOrderView;
import com.miui.networkassistant.ui.presenter.IproductListView;
import com.miui.networkassistant.ui.presenter.OffLinePresenter;
import com.miui.networkassistant.ui.presenter.PayOrderInfoPresenter;
import com.miui.networkassistant.ui.presenter.ProductListPresenter;
import com.miui.networkassistant.ui.presenter.RecommendDataPresenter;
import com.miui.networkassistant.ui.widget.CardsView;
import com.miui.networkassistant.utils.TelephonyUtil;
import com.miui.networkassistant.viewholder.CardOnClickListener;
import com.miui.networkassistant.utils.AnalyticsHelper;
import com.miui.networkassistant.utils.FormatBytesUtil;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.List;

import app.power.BackgroundExecutor;

/**
 * Main screen of the network assistant (NETWORKASSISTANT_ENTRANCE): this month's mobile data per
 * SIM slot, each opening the per-app list, and the entries to the data plan, firewall, tethering,
 * balance inquiry, orders and settings screens. "sim_slot_num_tag" names the slot a caller comes from.
 * From the operator flow service it shows the function items, the recommended packages, the
 * purchase policy, whether the service is offline, and the data packages to buy; a bought
 * package is ordered, paid on the order's pay page and its order shown with its payment status.
 */
public class NetworkAssistantActivity extends BaseActivity implements IFunctionItemView, IRecommendDataView,
        IPolicyUpdateView, IOffLineView, IproductListView, IpayOrderView, CardOnClickListener {
    private static final String TAG = "NetworkAssistantActivity";
    private LinearLayout mSimCards;
    private TextView mNoSim;
    /**
     * Product cards. Product and offline errors hide them, and showData shows them only while the
     * offline notice is hidden.
     */
    private CardsView mProducts;
    private FunctionItemPresenter mFunctionItemPresenter;
    private RecommendDataPresenter mRecommendDataPresenter;
    private GetPolicyUpdatePresenter mPolicyUpdatePresenter;
    private OffLinePresenter mOffLinePresenter;
    private ProductListPresenter mProductListPresenter;
    /**
     * Created last in onCreate and used only by directPay.
     */
    private PayOrderInfoPresenter mPayOrderInfoPresenter;

    @Override
    protected int onCreateContentView() {
        return R.layout.na_activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSimCards = findViewById(R.id.na_sim_cards);
        mNoSim = findViewById(R.id.na_no_sim);
        // Slot 0 is used when the caller gives none. The value is captured by every button and
        // presenter below, so it stays fixed for this activity's life.
        int slot = getIntent().getIntExtra("sim_slot_num_tag", 0);
        // The data plan and firewall screens open through the universal host actions, with the
        // fragment class and slot packed by fragmentIntent.
        findViewById(R.id.na_btn_package_setting).setOnClickListener(v -> start(fragmentIntent("miui.intent.action.NETWORKASSISTANT_UNIVERSAL_PREFERENCE_ACTIVITY", "com.miui.networkassistant.ui.fragment.TrafficReminderSettingFragment", slot)));
        findViewById(R.id.na_btn_firewall).setOnClickListener(v -> start(fragmentIntent("miui.intent.action.NETWORKASSISTANT_UNIVERSAL_FRAGMENT_ACTIVITY", "com.miui.networkassistant.ui.fragment.SystemAppFirewallFragment", slot)));
        // Tethering is opened by class name and gets no slot.
        findViewById(R.id.na_btn_tethering).setOnClickListener(v -> start(new Intent().setClassName(this, "com.miui.networkassistant.ui.activity.TetheringStatsSettingActivity")));
        findViewById(R.id.na_btn_bill).setOnClickListener(v -> start(new Intent(this, BillBalanceInquiryActivity.class).putExtra("sim_slot_num_tag", slot)));
        findViewById(R.id.na_btn_orders).setOnClickListener(v -> start(new Intent(this, BhOrderListActivity.class)));
        findViewById(R.id.na_btn_settings).setOnClickListener(v -> start(new Intent("miui.intent.action.NETWORKASSISTANT_SETTINGS").putExtra("sim_slot_num_tag", slot)));
        // The tracking call is deferred to the UI thread's idle time instead of running inside
        // onCreate.
        postOnIdleUiThread(() -> {
            AnalyticsHelper.trackActiveNetworkAssistant(getApplicationContext());
            return false;
        });
        mProducts = findViewById(R.id.na_products);
        // The phone number is the chosen slot's, and setOnCardClick(this) sends card actions back
        // to this activity.
        mProducts.setPhoneNumber(TelephonyUtil.getPhoneNumber(this, slot)).setOnCardClick(this);
        // mPolicyUpdatePresenter is assigned a few lines below. A click can arrive only after
        // onCreate returns, so the field is set by then.
        findViewById(R.id.na_policy_agree).setOnClickListener(v -> mPolicyUpdatePresenter.postPolicyAgree());
        mFunctionItemPresenter = new FunctionItemPresenter(this, this);
        mFunctionItemPresenter.fetchFunctionItem(slot);
        mRecommendDataPresenter = new RecommendDataPresenter(this, this);
        mRecommendDataPresenter.fetchRecommend();
        mPolicyUpdatePresenter = new GetPolicyUpdatePresenter(this, this);
        mPolicyUpdatePresenter.fetchPolicyUpdate();
        mOffLinePresenter = new OffLinePresenter(this, this);
        mOffLinePresenter.fetchOffLine();
        mProductListPresenter = new ProductListPresenter(this, this);
        // The slot's operator code is set before fetchProductList, so the fetch happens with that
        // carrier already in place.
        mProductListPresenter.setCarrier(TelephonyUtil.getOperatorCode(slot));
        mProductListPresenter.fetchProductList();
        mPayOrderInfoPresenter = new PayOrderInfoPresenter(this, this);
    }

    @Override
    protected void onDestroy() {
        // Every presenter created in onCreate is released here, before the superclass teardown.
        mFunctionItemPresenter.onDestroy();
        mRecommendDataPresenter.onDestroy();
        mPolicyUpdatePresenter.onDestroy();
        mOffLinePresenter.onDestroy();
        mProductListPresenter.onDestroy();
        mPayOrderInfoPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void showData(FunctionData data, int slot) {
        // The rows are cleared first, so a repeated result replaces them instead of appending.
        LinearLayout items = findViewById(R.id.na_function_items);
        items.removeAllViews();
        // The product list is a list of groups. Each product in every group becomes one row, in
        // order.
        for (List<Product> group : data.getData().getProductList()) {
            for (Product product : group) {
                addLink(items, product.getProductTitle(), product.getRedirectType(), product.getRedirectURL(), product.getRedirectTitle());
            }
        }
    }

    @Override
    public void showError() {
        // This error callback hides only the product cards and leaves the other sections as they
        // are.
        mProducts.setVisibility(View.GONE);
    }

    @Override
    public void saveRecommend(RecommendBean data) {
        LinearLayout recommend = findViewById(R.id.na_recommend);
        // Cleared first, so a repeated result replaces the earlier rows.
        recommend.removeAllViews();
        for (Home home : data.getData().getBestPosition()) {
            addLink(recommend, home.getTitle(), home.getRedirectType(), home.getRedirectUrl(), home.getRedirectTitle());
        }
    }

    @Override
    public void showErrorMessage() {
        findViewById(R.id.na_recommend).setVisibility(View.GONE);
    }

    /** A row with the title that opens its target the way the service says (native or web). */
    private void addLink(LinearLayout parent, String title, String type, String url, String targetTitle) {
        TextView row = new TextView(this);
        // 24 px of vertical padding. setPadding takes raw pixels, not dp.
        row.setPadding(0, 24, 0, 24);
        row.setText(title);
        // The same URL is passed as both of JumpUtil's URL arguments.
        row.setOnClickListener(v -> JumpUtil.launchUrlByRedirectType(this, type, url, url, targetTitle));
        parent.addView(row);
    }

    @Override
    public void getPolicyUpdateSuccess(PolicyCode data) {
        // One needAgree flag drives three things: the policy text, the agree button and the
        // product cards' policy state. False hides both views.
        boolean needAgree = data.getData().getNeedAgree();
        TextView policy = findViewById(R.id.na_policy);
        policy.setText(data.getData().getPolicyTitle());
        policy.setVisibility(needAgree ? View.VISIBLE : View.GONE);
        findViewById(R.id.na_policy_agree).setVisibility(needAgree ? View.VISIBLE : View.GONE);
        mProducts.setPolicy(needAgree, data.getData().getPolicyTitle());
    }

    @Override
    public void getPolicyUpdateFail() {
    }

    @Override
    public void postPolicySuccess(PolicyCode data) {
        // The agree call answers with the same PolicyCode shape, so the result is shown exactly
        // like a fetch.
        getPolicyUpdateSuccess(data);
    }

    @Override
    public void postPolicyFail() {
    }

    @Override
    public void notOffLine() {
        // This only hides the notice. The product cards keep whatever visibility showData gave
        // them.
        findViewById(R.id.na_offline).setVisibility(View.GONE);
    }

    @Override
    public void offLineTraffic(PolicyCode data) {
        TextView offline = findViewById(R.id.na_offline);
        offline.setText(data.getRtnMsg());
        offline.setVisibility(View.VISIBLE);
        // Products are hidden whichever result arrives first, because showData also checks this
        // notice.
        mProducts.setVisibility(View.GONE);
    }

    @Override
    public void showData(Card data) {
        // Flattens every traffic product's card list into one list, in order. For example, two
        // products with 2 and 3 cards give 5 cards.
        List<CardSData> cards = new ArrayList<>();
        for (CommonProduct product : data.getData().getTrafficProduct()) {
            cards.addAll(product.getData());
        }
        mProducts.setData(cards, null, null, null);
        // If the product list arrives after offLineTraffic, it stays hidden here. If it arrives
        // before, offLineTraffic hides it.
        mProducts.setVisibility(findViewById(R.id.na_offline).getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /** The purchase dialog's confirm: the order is asked of the service for the chosen package. */
    @Override
    public void directPay(String phoneNum, String productId, String dataSize, String validityPeriod, String fee) {
        // Every field is set on the presenter before fetchPayInfo starts the order request.
        mPayOrderInfoPresenter.setPhoneNum(phoneNum);
        mPayOrderInfoPresenter.setProductID(productId);
        mPayOrderInfoPresenter.setDataSize(dataSize);
        mPayOrderInfoPresenter.setPeriod(validityPeriod);
        mPayOrderInfoPresenter.setFee(fee);
        mPayOrderInfoPresenter.fetchPayInfo();
    }

    /** The order is kept for its status query, paid on its pay page, and its order shown. */
    @Override
    public void saveOrderInfo(PayData data) {
        // The order id and nonce are stored in ParamsUtils under the keys productOrderId and nonce
        // before either screen opens.
        ParamsUtils.setOrderID("productOrderId", data.getData().getProductOrderId());
        ParamsUtils.setNonce("nonce", data.getData().getNonce());
        // The pay page opens first, then the order detail screen with the same order id.
        JumpUtil.launchUrl(this, data.getData().getPayURL(), data.getData().getPayURL(), getString(R.string.na_order_detail_title));
        start(new Intent(this, BhNormalOrderDetailActivity.class).putExtra("productOrderId", data.getData().getProductOrderId()));
    }

    @Override
    public void showErrorDialog() {
        // The OK button has no handler, so it only dismisses the dialog.
        new miuix.appcompat.app.AlertDialog.Builder(this).setMessage(R.string.na_order_failed)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Context context = getApplicationContext();
        // The query runs off the main thread on every resume, so the cards are refreshed each time
        // the screen comes back.
        BackgroundExecutor.execute(() -> {
            // Every modem slot gets an entry, so the array length equals the slot count even when
            // some slots are empty.
            int count = context.getSystemService(TelephonyManager.class).getActiveModemCount();
            long[] used = new long[count];
            for (int slot = 0; slot < count; slot++) {
                String subscriberId = TrafficSortedFragment.getSubscriberId(context, slot);
                // -1 marks a slot with neither a subscriber id nor an active subscription.
                // showSimCards skips it.
                used[slot] = -1;
                // A slot that has an active subscription but no readable subscriber id is still
                // queried, with subscriberId null.
                if (subscriberId != null || context.getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoForSimSlotIndex(slot) != null) {
                    SparseArray<Long> usage = TrafficSortedFragment.queryUidUsage(context, subscriberId);
                    // Usage is the sum of the per-UID values. UIDs with 1,000 and 2,500 bytes give
                    // 3,500. An empty result gives 0, which is still shown as a card.
                    used[slot] = 0;
                    for (int i = 0; i < usage.size(); i++) {
                        used[slot] += usage.valueAt(i);
                    }
                }
            }
            runOnUiThread(() -> showSimCards(used));
        });
    }

    /** used[slot] is -1 for an empty slot. */
    private void showSimCards(long[] used) {
        // The activity can be destroyed while the background query runs. Returning here keeps the
        // result from touching its views.
        if (isDestroyed()) {
            return;
        }
        mSimCards.removeAllViews();
        boolean anySim = false;
        for (int slot = 0; slot < used.length; slot++) {
            if (used[slot] < 0) {
                continue;
            }
            anySim = true;
            final int simSlot = slot;
            TextView card = new TextView(this);
            card.setPadding(0, 32, 0, 32);
            // The label uses slot + 1, so slot 0 reads as SIM 1. FormatBytesUtil is given 2 as its
            // last argument.
            card.setText(getString(R.string.na_sim_usage, slot + 1, FormatBytesUtil.formatBytes(this, used[slot], 2)));
            card.setOnClickListener(v -> start(new Intent().setClassName(this, "com.miui.networkassistant.ui.activity.TrafficSortedActivity").putExtra("sim_slot_num_tag", simSlot)));
            mSimCards.addView(card);
        }
        // The no-SIM text shows only when every slot was -1, which includes a device reporting
        // zero modems.
        mNoSim.setVisibility(anySim ? View.GONE : View.VISIBLE);
    }

    /** The universal host's intent for a fragment, as its getIntent builds it. */
    private static Intent fragmentIntent(String action, String fragmentName, int slot) {
        // The slot goes inside the nested fragment_arg bundle, not at the top level as the other
        // screens receive it.
        Bundle args = new Bundle();
        args.putInt("sim_slot_num_tag", slot);
        Bundle extras = new Bundle();
        extras.putString("fragment_name", fragmentName);
        extras.putBundle("fragment_arg", args);
        return new Intent(action).putExtras(extras);
    }

    private void start(Intent intent) {
        // Pinning every intent to this package means actions resolve only to this app's screens. A
        // missing screen is logged instead of crashing the activity.
        intent.setPackage(getPackageName());
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no screen for " + intent, e);
        }
    }
}
