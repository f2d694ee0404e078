/*
 * Drives the main assistant screen against a FlowServer that serves the catalogue resource,
 * optionally edited first. serve starts the server and publishes its address in the
 * netassist.server system property. openMain then sets up one SIM with a known number and opens
 * the activity the way the home grid does. Because answers arrive asynchronously, each check polls
 * with waitFor until the views have filled. stopServer runs after every test and clears both the
 * property and the server.
 */
package com.miui.networkassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.networkassistant.ui.NetworkAssistantActivity;
import com.miui.networkassistant.ui.base.UniversalPreferenceActivity;
import com.miui.networkassistant.ui.order.orderdetail.BhNormalOrderDetailActivity;
import com.miui.networkassistant.ui.widget.CardsView;
import com.miui.securitycenter.R;

import flowserver.FlowServer;
import home.cards.FunctionDataProvider;
import miuix.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The assistant's screens as the operator flow service fills them (its stand-in serving the test
 * catalogue): function items, recommended packages, policy, offline state, the packages to buy,
 * the settings' tools, and a purchase, which ends unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowServiceScreensTest {
    /**
     * Shared by serve and stopServer, and replaced on every serve call.
     * purchaseIsOrderedAndEndsUnpaid also reads the orders it received.
     */
    private FlowServer server;

    /**
     * Polls up to 500 times, running the main looper and then sleeping 10 ms, so it waits about 5
     * s at most. It returns silently on timeout, and the assertions that follow report the
     * failure.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The service holding the test catalogue, changed by the given edit. */
    private void serve(java.util.function.Consumer<JSONObject> edit) throws Exception {
        // Reads the catalogue from the test classpath. If the resource is missing, the stream is
        // null and readAllBytes throws a NullPointerException.
        try (InputStream in = getClass().getResourceAsStream("/netassist/catalogue.json")) {
            JSONObject catalogue = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // The edit is applied before the server takes the text, so changes such as the offline
            // flag show up in its responses.
            edit.accept(catalogue);
            server = new FlowServer(catalogue.toString());
        }
        // The address is published only after the server exists, since address() comes from the
        // running server.
        System.setProperty("netassist.server", server.address());
    }

    @After
    public void stopServer() {
        // The property is cleared so that no later test reaches a closed server.
        System.clearProperty("netassist.server");
        // Null when a test failed before serve, or when no test has called it.
        if (server != null) {
            server.close();
        }
    }

    /** The assistant as the home grid opens it, with one SIM whose number is known. */
    private NetworkAssistantActivity openMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // One modem, with subscription 1 in slot 0.
        shadowOf(tm).setActiveModemCount(1);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(1, tm);
        shadowOf(tm).setSimOperatorName("Telkomsel");
        ShadowSubscriptionManager subscriptions = shadowOf(app.getSystemService(SubscriptionManager.class));
        subscriptions.setActiveSubscriptionInfos(ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder()
                .setId(1).setSimSlotIndex(0).buildSubscriptionInfo());
        // The purchase test expects this number to reach the server in the order.
        subscriptions.setPhoneNumber(1, "+62812345678");
        // Entry 3 of the home grid's functions, parsed as an intent URI, is the same entry that
        // opens the assistant.
        Intent intent = Intent.parseUri(FunctionDataProvider.getGridSixFunctions(false).get(3).getAction(), 0);
        return Robolectric.buildActivity(NetworkAssistantActivity.class, intent).setup().get();
    }

    /**
     * Every child is expected to be a TextView; any other child makes the cast throw.
     */
    private static List<String> texts(LinearLayout rows) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static RecyclerView laidOutProducts(NetworkAssistantActivity main) throws Exception {
        RecyclerView grid = ((CardsView) main.findViewById(R.id.na_products)).findRvGrid();
        // Waits for the products to arrive, then lays out the grid by hand so that view holders
        // exist for the clicks and text checks.
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    @Test
    public void mainScreenShowsTheFunctionItemsAndRecommendedPackages() throws Exception {
        serve(c -> { });
        NetworkAssistantActivity main = openMain();
        LinearLayout items = main.findViewById(R.id.na_function_items);
        LinearLayout recommend = main.findViewById(R.id.na_recommend);
        waitFor(() -> items.getChildCount() > 0 && recommend.getChildCount() > 0);
        // The function items appear in the catalogue's order.
        assertEquals(List.of("Roaming data", "Business hall", "Data top-up"), texts(items));
        assertEquals(List.of("Weekend pack", "Night pack"), texts(recommend));
    }

    @Test
    public void policyShowsUntilAgreedAndTheServiceKeepsTheAgreement() throws Exception {
        serve(c -> { });
        NetworkAssistantActivity main = openMain();
        TextView policy = main.findViewById(R.id.na_policy);
        waitFor(() -> policy.getVisibility() == View.VISIBLE);
        assertEquals("Data package purchase policy", policy.getText().toString());
        // Agreeing hides both the policy text and the agree button.
        main.findViewById(R.id.na_policy_agree).performClick();
        waitFor(() -> policy.getVisibility() == View.GONE);
        assertEquals(View.GONE, main.findViewById(R.id.na_policy_agree).getVisibility());

        // A second activity against the same server checks that the agreement persists. Its
        // products are awaited first, so the policy check runs after the server's answers have
        // been applied.
        NetworkAssistantActivity again = openMain();
        RecyclerView grid = laidOutProducts(again);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, again.findViewById(R.id.na_policy).getVisibility());
    }

    @Test
    public void productListShowsThePackagesAndAnOfflineServiceItsNotice() throws Exception {
        serve(c -> { });
        RecyclerView grid = laidOutProducts(openMain());
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("1 GB", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTitle1)).getText().toString());
        assertEquals("New", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_tag)).getText().toString());
        assertEquals("10 GB", ((TextView) grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvTitle1)).getText().toString());
        // Closes the first server before the offline one starts. The @After call then closes the
        // second server.
        stopServer();

        serve(c -> {
            try {
                // put throws the checked JSONException, which a Consumer cannot pass on, so it is
                // wrapped in an AssertionError.
                c.put("offline", true);
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
        });
        NetworkAssistantActivity main = openMain();
        TextView offline = main.findViewById(R.id.na_offline);
        waitFor(() -> offline.getVisibility() == View.VISIBLE);
        assertEquals("Data packages are closed for maintenance", offline.getText().toString());
        RecyclerView offlineGrid = ((CardsView) main.findViewById(R.id.na_products)).findRvGrid();
        // Products still arrive while the service is offline. Waiting for them shows that the
        // products card being GONE is a result of the offline state, not just the state before
        // loading.
        waitFor(() -> offlineGrid.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, main.findViewById(R.id.na_products).getVisibility());
    }

    @Test
    public void settingsShowTheServicesTools() throws Exception {
        serve(c -> { });
        NetworkAssistantActivity main = openMain();
        main.findViewById(R.id.na_btn_settings).performClick();
        UniversalPreferenceActivity settings = Robolectric.buildActivity(UniversalPreferenceActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The settings activity's first fragment holds the preference screen.
        PreferenceScreen screen = ((PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0)).getPreferenceScreen();
        // The service's tools are appended at the end of the screen, so the test waits until the
        // last title is the gift entry. The reminder entry comes just before it.
        waitFor(() -> "Data gift".equals(String.valueOf(screen.getPreference(screen.getPreferenceCount() - 1).getTitle())));
        int last = screen.getPreferenceCount() - 1;
        assertEquals("Balance reminder", screen.getPreference(last - 1).getTitle().toString());
        assertEquals("Share data with a friend", screen.getPreference(last).getSummary().toString());
    }

    @Test
    public void purchaseIsOrderedAndEndsUnpaid() throws Exception {
        serve(c -> { });
        NetworkAssistantActivity main = openMain();
        RecyclerView grid = laidOutProducts(main);
        // The product at position 1 is the one the server should record as P2. The click opens a
        // confirmation dialog.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the server has recorded an order and the main activity has started its next
        // screen. peek leaves the intent in place, so the later getNextStartedActivity still
        // returns it.
        waitFor(() -> !server.orders().isEmpty() && shadowOf(main).peekNextStartedActivity() != null);

        Map<String, String> order = server.orders().get(0);
        assertEquals("P2", order.get("productId"));
        assertEquals("+62812345678", order.get("phoneNumber"));
        // The server records the fields as strings, so the price is compared as text.
        assertEquals("12000", order.get("salePrice"));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(BhNormalOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        BhNormalOrderDetailActivity orderScreen = Robolectric.buildActivity(BhNormalOrderDetailActivity.class, detail).setup().get();
        TextView status = orderScreen.findViewById(R.id.bh_order_status_text);
        // The content becomes visible only once the order's status has been loaded from the
        // server.
        waitFor(() -> orderScreen.findViewById(R.id.bh_order_content).getVisibility() == View.VISIBLE);
        assertEquals(orderScreen.getString(R.string.na_pay_status, "unpaid"), status.getText().toString());
        // The order number shown is the productOrderId that the server recorded for this purchase.
        assertEquals(orderScreen.getString(R.string.na_order_number, order.get("productOrderId")),
                ((TextView) orderScreen.findViewById(R.id.bh_order_number)).getText().toString());
    }
}
