/*
 * Models the row that sends the user to the app store home page. onClick builds a deep-link intent
 * limited to one store package, chosen by the international-build flag, and records a statistics
 * event only when the activity starts. The view holder reports an exposure on each bind and a
 * click after each tap.
 */
package ad.card;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.miui.securitycenter.R;

import miui.os.Build;

import analytics.AdReportManager;
import stats.StatisticsTracker;

public class AppStoreEntryModel extends RecommendItem {
    public AppStoreEntryModel() {
        super(R.layout.recommend_item_entry);
        setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        final Intent intent = new Intent();
        intent.setData(Uri.parse("mimarket://home?ref=anquanzhongxin_guanli&pageRef=anquanzhongxin_guanli"));
        // Setting the package stops any other app that handles the scheme from receiving the
        // intent.
        intent.setPackage(Build.IS_INTERNATIONAL_BUILD ? "com.xiaomi.mipicks" : "com.xiaomi.market");
        Context context = view.getContext();
        try {
            context.startActivity(intent);
            // Tracked only after startActivity returns, so a failed launch is not counted.
            StatisticsTracker.trackEvent("app_tab_bottom_appstore");
        } catch (ActivityNotFoundException e) {
            // Store package not installed or disabled; nothing to open.
        }
    }

    public static class AppStoreEntryViewHolder extends AdBaseViewHolder {
        private View appStoreButton;

        public AppStoreEntryViewHolder(View item) {
            super(item);
            appStoreButton = item.findViewById(R.id.entry_button);
        }

        @Override
        public void bindData(View item, final RecommendItem model, int position) {
            super.bindData(item, model, position);
            final AppStoreEntryModel entryModel = (AppStoreEntryModel) model;
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    entryModel.onClick(v);
                    // Reported even when the store could not be opened, because onClick swallows
                    // that failure.
                    AdReportManager.getSingleton().clickAppDetail();
                }
            };
            appStoreButton.setOnClickListener(listener);
            // Runs on every bind, so a row that is rebound while scrolling reports its exposure
            // again.
            AdReportManager.getSingleton().exposeAppDetail();
        }
    }
}
