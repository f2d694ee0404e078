/*
 * Checks the data-package order screens without any billing service behind them. The first test
 * opens the order list and sees it empty. It then puts one order into the list's adapter, clicks
 * its row, and follows the started intent into the detail screen. There it checks the shown fields
 * and that the action button opens the order's service page. The second test builds a detail
 * intent by hand for a failed order and checks how the detail screen renders it.
 */
package com.miui.networkassistant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.networkassistant.ui.bean.RecordBean;
import com.miui.networkassistant.ui.bean.RecordDataByDate;
import com.miui.networkassistant.ui.order.orderdetail.BhNormalOrderDetailActivity;
import com.miui.networkassistant.ui.order.orderlist.BhOrderListActivity;
import com.miui.networkassistant.ui.order.orderlist.OrderRecordAdapter;
import com.miui.securitycenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Data-package orders: the order list (empty without a billing service), and a row opening the order's details. */
@RunWith(RobolectricTestRunner.class)
public class DataOrderScreensTest {

    /**
     * Builds an order with a fixed operator, phone number, package title, order id and amounts.
     * Only the status code, status text and service URL vary between tests. The long positional
     * tail of zeros, nulls and one true fills fields that these tests never read.
     */
    private static RecordBean.OrderBean order(String status, String statusDesc, String serviceUrl) {
        return new RecordBean.OrderBean("中国移动", "13800138000", "10GB 月包", "P20240601", 3000L, 3000L,
                status, statusDesc, "30.00元", serviceUrl, 1_717_200_000_000L,
                0L, null, null, 0L, 0L, 0L, null, 0L, 0L, 0L, 0, 0, 0, false, null, null, null, true, null, null, 0, null);
    }

    @Test
    public void orderRowOpensDetailsShowingTheOrder() {
        BhOrderListActivity list = Robolectric.buildActivity(BhOrderListActivity.class).setup().get();
        // Runs the work posted to the main looper during setup, so the loading state has finished
        // before the empty and loading views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.findViewById(R.id.bh_order_list);
        assertEquals(View.VISIBLE, list.findViewById(R.id.bh_order_list_empty).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.bh_order_list_loading).getVisibility());
        // With nothing to list, the adapter exists but holds no rows.
        assertEquals(0, rows.getAdapter().getItemCount());

        // an order as the billing service would list it: title, the order, end line
        RecordDataByDate records = new RecordDataByDate();
        records.addDateRecord(new ArrayList<>(Arrays.asList(order("PaySuccess", "支付成功", "https://example.com/service"))));
        // Reuses the list's own adapter, so a click on its row goes through the activity's real
        // click handling.
        OrderRecordAdapter adapter = (OrderRecordAdapter) rows.getAdapter();
        adapter.setRecordDataByDate(records);
        adapter.notifyDataSetChanged();
        rows.setVisibility(View.VISIBLE);
        // The list is measured and laid out by hand at an exact 1080x1920, because RecyclerView
        // only creates view holders during layout. Without this, findViewHolderForAdapterPosition
        // returns null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // Position 1 is the order itself, since the title row sits at position 0.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Pops the intent that the row click recorded, so it is checked exactly once.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(BhNormalOrderDetailActivity.class.getName(), detail.getComponent().getClassName());

        // Building the detail screen from that same intent proves that the extras the row attached
        // are enough to show the order.
        BhNormalOrderDetailActivity activity = Robolectric.buildActivity(BhNormalOrderDetailActivity.class, detail).setup().get();
        assertEquals("支付成功", ((TextView) activity.findViewById(R.id.bh_order_status_text)).getText().toString());
        assertEquals(activity.getString(R.string.na_order_package, "10GB 月包"),
                ((TextView) activity.findViewById(R.id.bh_order_package_name)).getText().toString());
        assertEquals(activity.getString(R.string.na_order_number, "P20240601"),
                ((TextView) activity.findViewById(R.id.bh_order_number)).getText().toString());
        assertEquals(activity.getString(R.string.na_order_phone, "13800138000"),
                ((TextView) activity.findViewById(R.id.bh_order_phone_number)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.bh_order_pay_method).getVisibility());
        // The action button opens the order's service URL as an ACTION_VIEW intent.
        activity.findViewById(R.id.bh_order_action).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("https://example.com/service"), page.getData());
    }

    @Test
    public void failedOrderWithoutServicePageShowsInRedWithNoAction() {
        // A failed order with no service URL.
        RecordBean.OrderBean failed = order("PayFailed", "支付失败", null);
        // Only the status code, status text and package title are passed, so the detail screen has
        // no order number to show.
        Intent intent = new Intent().putExtra("orderStatus", failed.getOrderStatus())
                .putExtra("orderStatusDesc", failed.getOrderStatusDesc()).putExtra("packageTitle", failed.getProductTitle1());
        BhNormalOrderDetailActivity activity = Robolectric.buildActivity(BhNormalOrderDetailActivity.class, intent).setup().get();
        TextView status = activity.findViewById(R.id.bh_order_status_text);
        // A failed status is drawn in the red_error colour.
        assertEquals(activity.getColor(R.color.red_error), status.getCurrentTextColor());
        // With no service URL, the action button stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.bh_order_action).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bh_order_number).getVisibility());
    }
}
