/*
 * Shows a service announcement screen built from intent extras: an optional action-bar title, a
 * styled body text, and an optional reminder block made of a notice line, a divider and a
 * clickable two-line entry. onCreate reads every extra into fields, binds the views and then calls
 * initViews. initViews decides what is visible and, when both the tip title and the tip
 * description are present, has initAddReminderViews style the entry and attach its click handler.
 * A click selects a SIM slot and opens a settings page for a result; onActivityResult then records
 * in CommonConfig that a traffic reminder exists for the passed phone number. The layout UI mode
 * is reapplied on create, resume and configuration change.
 */
package com.miui.networkassistant.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.miui.networkassistant.config.CommonConfig;
import com.miui.networkassistant.dual.Sim;
import com.miui.networkassistant.ui.base.UniversalPreferenceActivity;
import com.miui.networkassistant.ui.fragment.FrontPageFragment;
import com.miui.networkassistant.ui.fragment.PackageSettingFragment;
import com.miui.networkassistant.utils.TextUtil;

import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.LayoutUiModeHelper;
import com.miui.securitycenter.R;

public class ServiceAnnouncementActivity extends AppCompatActivity {

    /**
     * Intent extra keys that callers use to fill this screen; each one is read once in onCreate.
     */
    public static final String PAGE_TITLE = "page_title";
    public static final String PAGE_CONTENT = "page_content";
    public static final String IS_SHOW = "is_show";
    public static final String TIP_ITEM_NOTICE = "tip_item_notice";
    public static final String TIP_ITEM_TITLE = "tip_item_title";
    public static final String TIP_ITEM_DESC = "tip_item_desc";
    public static final String PHONE_NUMBER = "phone_number";
    public static final String SLOT_ID = "slot_id";
    public static final String BRAND = "brand";

    private String pageTitle;
    private String pageContent;
    private Boolean isShow;
    private String tipItemNotice;
    private String tipItemTitle;
    private String tipItemDesc;
    private String phoneNumber;
    /**
     * Index of the SIM slot to act on; 0 (also the default when the extra is missing) selects slot
     * 1, and any other value selects slot 2.
     */
    private int slotId;
    /**
     * Defaults to -1 when absent; -1 routes the reminder click to the front page, and any other
     * value routes it to the package settings page.
     */
    private int brand;
    private View divideLine;
    private TextView reminderTitle;
    private TextView tvAddReminder;
    private TextView tvPageContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutUiModeHelper.autoSetLayoutUiMode(this);
        setContentView(R.layout.activity_service_announcement);
        pageTitle = getIntent().getStringExtra(PAGE_TITLE);
        pageContent = getIntent().getStringExtra(PAGE_CONTENT);
        // Read as a primitive with default false, so a caller that omits the extra hides the whole
        // reminder block in initViews.
        isShow = getIntent().getBooleanExtra(IS_SHOW,false);
        tipItemNotice = getIntent().getStringExtra(TIP_ITEM_NOTICE);
        tipItemTitle = getIntent().getStringExtra(TIP_ITEM_TITLE);
        tipItemDesc = getIntent().getStringExtra(TIP_ITEM_DESC);
        phoneNumber = getIntent().getStringExtra(PHONE_NUMBER);
        slotId = getIntent().getIntExtra(SLOT_ID, 0);
        brand = getIntent().getIntExtra(BRAND,-1);
        ActionBar actionBar = getAppCompatActionBar();
        // Title, up button and white background are applied only for a non-empty title; otherwise
        // the action bar keeps its defaults.
        if (actionBar != null && pageTitle != null && !pageTitle.isEmpty()) {
            actionBar.setTitle(pageTitle);
            actionBar.setDisplayHomeAsUpEnabled(true);
            int bgColor = getResources().getColor(R.color.color_white);
            ColorDrawable colorDrawable = new ColorDrawable(bgColor);
            actionBar.setBackgroundDrawable(colorDrawable);
        }

        divideLine = findViewById(R.id.divide_line);
        reminderTitle = findViewById(R.id.text_prompt);
        tvAddReminder = findViewById(R.id.tv_add_reminder);
        tvPageContent = findViewById(R.id.tv_content);
        // Must run after the views are found, because initViews dereferences all four of them.
        initViews();
    }

    /**
     * 初始化界面上的UI，包括页面正文和提醒条目，提醒条目在标题和描述都不为空时才显示
     */
    public void initViews() {
        if (TextUtils.isEmpty(pageContent)) {
            tvPageContent.setVisibility(View.GONE);
        } else {
            // The body text is passed through TextUtil for styling rather than set as plain text.
            tvPageContent.setText(TextUtil.parseTextAndSetStyle(pageContent,this));
            tvPageContent.setVisibility(View.VISIBLE);
        }
        // When the block is shown, the divider is always visible, while the notice line and the
        // entry each appear only if their own text is non-empty.
        if (isShow == null || isShow ) {
            if (!TextUtils.isEmpty(tipItemNotice)) {
                reminderTitle.setText(tipItemNotice);
                reminderTitle.setVisibility(View.VISIBLE);
            } else {
                reminderTitle.setVisibility(View.GONE);
            }
            divideLine.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(tipItemTitle) && !TextUtils.isEmpty(tipItemDesc)) {
                initAddReminderViews();
                tvAddReminder.setVisibility(View.VISIBLE);
            } else {
                tvAddReminder.setVisibility(View.GONE);
            }
        } else {
            divideLine.setVisibility(View.GONE);
            reminderTitle.setVisibility(View.GONE);
            tvAddReminder.setVisibility(View.GONE);
        }
    }


    /**
     * 标题和描述分两行显示，各自使用不同的颜色和字号
     */
    public void initAddReminderViews() {
        String title = tipItemTitle;
        String content = tipItemDesc;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (title != null) {
            builder.append(title);
        }
        // The newline is appended even without a title, so the description always starts on the
        // second line.
        builder.append("\n");
        if (content != null) {
            builder.append(content);
        }

        int start = 0;
        int end = 0;
        if (title != null) {
            start = 0;
            end = title.length();
            int color = getResources().getColor(R.color.color_red_default);
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            builder.setSpan(span, start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The second argument true makes the size density-independent pixels.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(17, true);
            builder.setSpan(sizeSpan, start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (title != null) {
            // Skipping the title and the newline gives the description span. For example, title
            // "Set" and description "Now" give "Set\nNow" of length 7, so the title span is 0 to 3
            // at 17 dp in red and the description span is 4 to 7 at 14 dp.
            start = title.length() + 1;
        }
        end = builder.length();
        if (title != null) {
            int color = getResources().getColor(R.color.color_card_nick_name_default);
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            builder.setSpan(span, start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
            builder.setSpan(sizeSpan, start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The click listener is attached only here, so the entry is clickable only when initViews
        // found both texts.
        tvAddReminder.setText(builder);
        tvAddReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the slot through Sim before the settings page opens.
                if (slotId == 0) {
                    Sim.operateOnSlot1();
                } else {
                    Sim.operateOnSlot2();
                }
                Intent intent = null;
                if(brand == -1){
                    intent = UniversalPreferenceActivity.getIntent(ServiceAnnouncementActivity.this,
                            FrontPageFragment.class, null);
                }else{
                    intent = UniversalPreferenceActivity.getIntent(ServiceAnnouncementActivity.this,
                            PackageSettingFragment.class, null);
                }

                // The request code lets onActivityResult pick out this particular result.
                startActivityForResult(intent, SETTING_TRAFFIC_REMINDER);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SETTING_TRAFFIC_REMINDER && resultCode == RESULT_OK) {
            // Only the exact flag value "reminderSetDone" counts; any other or missing value
            // leaves the stored state unchanged.
            String sign = data.getStringExtra("flag_set_traffic_reminder");
            if (sign != null && sign.equals("reminderSetDone")) {
                // The flag is stored against the phone number from the launching intent, which is
                // null if that extra was absent.
                CommonConfig.getInstance(this).setHasTrafficReminder(true, phoneNumber);
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplied so the layout mode follows the new configuration.
        LayoutUiModeHelper.autoSetLayoutUiMode(this);
    }

    /**
     * Request code shared by startActivityForResult and onActivityResult.
     */
    public static final int SETTING_TRAFFIC_REMINDER = 24;

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume as well.
        LayoutUiModeHelper.autoSetLayoutUiMode(this);
    }


}
