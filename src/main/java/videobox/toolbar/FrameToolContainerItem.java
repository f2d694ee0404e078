/*
 * Adds a two-tab header to a tool container: a theatre tab with views to enter or exit theatre
 * mode, and a custom tab that shows the inherited button pager. The selected tab lives in the mode
 * field (0 theatre, 1 custom), so each bind restores it and the tab listener updates it. bindView
 * also draws the gradient entrance text and attaches listener objects whose clicks come back
 * through the static dispatch methods to the private handlers. In the theatre tab,
 * updateTheatreButtons shows one of three views: the overheat footer, the exit view or the enter
 * label.
 */
package videobox.toolbar;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import app.audio2.TheatreModeHelper;
import app.feature2.ToolMode;
import pelvibex.VideoBoxSettings;
import com.miui.common.AppContextHolder;
import com.miui.soltezo.utils.TouchPrefUtils;
import com.miui.securitycenter.R;
import o4.VideoBoxContainerAdapter.ContainerViewHolder;
import o4.VideoBoxPagerAdapter;
import video.thermal.VideoBoxManager;

import java.util.HashMap;

public class FrameToolContainerItem extends ToolContainerItem {
    /**
     * Starts at 0 when video enhance is enabled and 1 otherwise; after that only onModeTabChanged
     * changes it.
     */
    private int mode;

    public FrameToolContainerItem(String title, ToolMode mode) {
        super(title, mode);
        this.mode = TheatreModeHelper.isVideoEnhanceEnabled() ? 0 : 1;
    }

    public void bindView(int position, View container, ToolboxItem.ItemClickListener listener) {
        if (container == null) {
            return;
        }
        if (container.getTag() == null) {
            return;
        }
        final ContainerViewHolder holder = (ContainerViewHolder) container.getTag();
        // Every tab view must exist before anything is bound, including the pager set up by
        // super.bindView; if one is missing the method only logs.
        if (holder.radioGroup != null && holder.radioOn != null
                && holder.radioOff != null && holder.radioDivider != null && holder.pageContainer != null) {
            super.bindView(position, container, listener);
            //init mode tab
            if (mode == 0) {
                holder.radioOn.setChecked(true);
                holder.radioDivider.setVisibility(View.VISIBLE);
                holder.pageContainer.setVisibility(View.GONE);
                // The theatre setting picks the description view or the action label;
                // updateTheatreButtons then hides both if the device is overheated.
                boolean show = VideoBoxSettings.isTheatreModeOn();
                holder.descriptionView.setVisibility(show ? View.VISIBLE : View.GONE);
                holder.actionLabel.setVisibility(show ? View.GONE : View.VISIBLE);
                updateTheatreButtons(holder);
            } else {
                holder.radioOff.setChecked(true);
                holder.radioDivider.setVisibility(View.GONE);
                holder.pageContainer.setVisibility(View.VISIBLE);
            }
            //set theatre entrance gradient text color
            String nowEnter = container.getResources().getString(R.string.frame_tool_container_item_now_enter);
            TextView textView = holder.radioDivider.findViewById(R.id.now_enter);
            int textWidth = container.getResources().getDimensionPixelSize(R.dimen.frame_tool_container_item_text_width);
            // Chinese text may wrap; any other language is kept on one line.
            textView.setSingleLine(!isChineseLocale());
            SpannableString spannableString = new SpannableString(nowEnter);
            // The gradient runs left to right over textWidth pixels with three colors at 0, 0.3
            // and 0.6 of that width; CLAMP holds the last color from 0.6 onward and past the
            // width.
            Shader gradient = new LinearGradient(0, 0, textWidth, 0, new int[]{container.getResources().getColor(R.color.barrage_color_pick_view_normal_color),
                    container.getResources().getColor(R.color.frame_tool_container_item_gradient_5_2),
                    container.getResources().getColor(R.color.frame_tool_container_item_gradient_5_3)}, new float[]{0.0f, 0.3f, 0.6f}, Shader.TileMode.CLAMP);
            // In Chinese the text is split at index 12 into two spans sharing one shader; a string
            // shorter than 12 characters would make setSpan throw.
            if (isChineseLocale()) {
                GradientTextStyle style1 = new GradientTextStyle(gradient);
                spannableString.setSpan(style1, 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                GradientTextStyle style2 = new GradientTextStyle(gradient);
                spannableString.setSpan(style2, 12, nowEnter.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                GradientTextStyle style = new GradientTextStyle(gradient);
                spannableString.setSpan(style, 0, nowEnter.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spannableString);
            //set listener
            holder.radioGroup.setOnCheckedChangeListener(new RadioCheckedListener(this, holder));
            // Along with the tab listener above, these replace listeners from any earlier bind of
            // this holder; the tab check state was set before the new tab listener was attached.
            holder.actionLabel.setOnClickListener(new TheatreEnableClickListener(holder));
            holder.descriptionView.setOnClickListener(new TheatreDisableClickListener(holder));
            holder.footerView.setOnClickListener(new ToastClickListener(container));
        } else {
            Log.d("VBFunctionGroupTheatre", "NULL POINTER");
        }
    }

    /**
     * A null language from getLanguage counts as not Chinese.
     */
    public static boolean isChineseLocale() {
        return TextUtils.equals(getLanguage(), "zh");
    }

    @Override
    public int getLayoutId() {
        return R.layout.frame_tool_container_item_layout_id;
    }

    private void updateTheatreButtons(ContainerViewHolder holder) {
        Log.d("VBFunctionGroupTheatre", "updateTheatreButtons");
        // Outside the theatre tab the footer, label and description are left as they are.
        if (mode != 0) return;
        boolean overheated = VideoBoxManager.getInstance().isOverheated();
        boolean show = VideoBoxSettings.isTheatreModeOn();
        // Overheat wins over the theatre setting: the footer shows alone, and a click on it opens
        // the high temperature toast.
        if (overheated) {
            holder.footerView.setVisibility(View.VISIBLE);
            holder.actionLabel.setVisibility(View.GONE);
            holder.descriptionView.setVisibility(View.GONE);
        } else {
            holder.footerView.setVisibility(View.GONE);
            holder.descriptionView.setVisibility(show ? View.VISIBLE : View.GONE);
            holder.actionLabel.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Paints the spanned characters with the shader instead of the plain text color.
     */
    private static class GradientTextStyle extends CharacterStyle {
        private final Shader shader;

        public GradientTextStyle(Shader shader) {
            this.shader = shader;
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setShader(shader);
        }
    }

    /**
     * These static entry points let the listener classes reach the private handlers; each only
     * forwards its arguments.
     */
    public static void dispatchModeChange(FrameToolContainerItem owner, ContainerViewHolder holder, RadioGroup group, int checkId) {
        owner.onModeTabChanged(holder, group, checkId);
    }

    private void onModeTabChanged(ContainerViewHolder holder, RadioGroup group, int checkId) {
        Log.d("VBFunctionGroupTheatre", "mode tab change " + checkId);
        // Ids other than the two tab ids leave mode and views unchanged.
        if (checkId == R.id.custom_mode) {
            mode = 1;
            holder.radioDivider.setVisibility(View.GONE);
            holder.pageContainer.setVisibility(View.VISIBLE);
            PagerAdapter adapter = holder.pager.getAdapter();
            if (adapter instanceof VideoBoxPagerAdapter) {
                Log.d("VBFunctionGroupTheatre", "update CUSTOM MODE");
                ((VideoBoxPagerAdapter) adapter).notifyAdapters();
            }
        }
        if (checkId == R.id.theatre_mode) {
            mode = 0;
            holder.radioDivider.setVisibility(View.VISIBLE);
            holder.pageContainer.setVisibility(View.GONE);
            updateTheatreButtons(holder);
        }
    }

    public static void dispatchExitTheatre(ContainerViewHolder holder, View view) {
        exitTheatreMode(holder, view);
    }

    private static void exitTheatreMode(ContainerViewHolder holder, View view) {
        // Exiting saves the setting off and tracks the switch; the clicked view, the description
        // view this listener sits on, is hidden and the enter label shown.
        TheatreModeHelper.exitTheatreMode(1002);
        VideoBoxSettings.setTheatreModeOn(false);
        view.setVisibility(View.GONE);
        holder.actionLabel.setVisibility(View.VISIBLE);
        TouchPrefUtils.HexConverter.trackTheatreSwitch(false);
    }

    public static void dispatchEnterTheatre(ContainerViewHolder holder, View view) {
        enterTheatreMode(holder, view);
    }

    private static void enterTheatreMode(ContainerViewHolder holder, View view) {
        TheatreModeHelper.enterTheatreMode();
        // Entering also clears the stopped flag; the clicked enter label is hidden and the
        // description view shown.
        VideoBoxSettings.setTheatreModeOn(true);
        VideoBoxSettings.setTheatreStopped(false);
        view.setVisibility(View.GONE);
        holder.descriptionView.setVisibility(View.VISIBLE);
        TouchPrefUtils.HexConverter.trackTheatreSwitch(true);
    }

    public static void dispatchToastClick(View view, View it) {
        showHighTempToast(view, it);
    }

    private static void showHighTempToast(View view, View it) {
        // The text comes from application resources while the toast uses the container's context;
        // an expose event with three parameters follows.
        Toast.makeText(view.getContext(), AppContextHolder.getApplication().getResources().getString(R.string.video_box_pager_adapter_toast_text), Toast.LENGTH_SHORT).show();
        HashMap<String, String> params = new HashMap<>();
        params.put("item_type", "toast");
        params.put("item_name", "high_temp_stop_toast");
        params.put("content_type", "theater_mode");
        TouchPrefUtils.HexConverter.trackEvent("expose", params);
    }
}
