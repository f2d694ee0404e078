/*
 * Binds VoiceModel entries to VoiceModeView rows in a list adapter. Each bind sets the title and
 * the icons. For group 2 models, when AiGuardSettings reports support, icons are loaded
 * asynchronously from URLs; all other models use bundled resources. A per-view token stops late
 * image loads from landing on a view that has since been rebound. Clicks go to the abstract
 * onVoiceItemClick, and accessibility reports the model's selection state.
 */
package toolitem;

import soltezo.ui.AdapterHelper;
import soltezo.ui.ItemType;
import soltezo.ui.ItemViewHolder;
import imageload.SimpleLoadListener;
import melveNo.AiGuardSettings;

import com.miui.common.utils.ImageLoader;
import com.miui.soltezo.customview.VoiceModeView;
import com.miui.soltezo.voicechanger.model.VoiceModel;

import java.util.Map;
import java.util.WeakHashMap;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import com.miui.securitycenter.R;

public abstract class VoiceModeItemDelegate implements ItemType {
    /**
     * Each bind stores a fresh token per view, and load callbacks compare against it. The weak
     * keys let views that are no longer referenced be collected.
     */
    private final Map<View, Object> mBindTokens = new WeakHashMap<>();

    /**
     * Subclasses handle a click with the position, holder, view and model captured at bind time.
     */
    public abstract void onVoiceItemClick(int i, ItemViewHolder itemViewHolder, View view, VoiceModel voiceModel);

    /**
     * Loads asynchronously. On completion, unless the view was rebound meanwhile, it sets either
     * the normal or the selected bitmap, then the background status from the selection captured
     * when it was called.
     */
    private void loadIcon(final VoiceModeView view, String url, final boolean isNormal, final boolean selected) {
        // The token is read before loading starts so the callback can tell whether a bind happened
        // in between.
        final Object token = mBindTokens.get(view);
        ImageLoader.preloadImage(url, ImageLoader.defaultOptions, new SimpleLoadListener() {
            @Override
            public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage) {
                // This is an identity check. If a later bind has put a new token, the bitmap
                // belongs to an old model and is dropped.
                if (mBindTokens.get(view) != token) {
                    return;
                }
                if (isNormal) {
                    view.setNormalIconBitmap(loadedImage);
                } else {
                    view.setSelectedIconBitmap(loadedImage);
                }
                // The status comes from the selection captured when the load started, not from the
                // model's current state.
                view.setIonBgStatus(selected ? 1 : 0);
            }
        });
    }

    @Override
    public int getViewType() {
        return R.layout.voice_mode_item_delegate_view_type;
    }

    @Override
    public View getItemView() {
        return AdapterHelper.getEmptyView(this);
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public boolean matches(Object item, int position) {
        // The cast throws ClassCastException for any item that is not a VoiceModel. isItemVisible
        // decides the match.
        return isItemVisible((VoiceModel) item, position);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, Object item, int position) {
        bindVoiceItem(holder, (VoiceModel) item, position);
    }

    public void bindVoiceItem(final ItemViewHolder holder, final VoiceModel model, final int position) {
        final VoiceModeView itemView = (VoiceModeView) holder.itemView;
        // Replacing the token invalidates any loads still pending from earlier binds of this view.
        mBindTokens.put(itemView, new Object());
        itemView.setModeTitle(model.getModeTitle());
        // Only group 2 models, and only when AiGuardSettings reports support, take icons
        // from URLs. All others use bundled resources.
        if (2 != model.getGroup() || !AiGuardSettings.isSupported()) {
            itemView.setNormalIconRes(model.getNormalIconRes());
            itemView.setIonBgStatus(model.isSelected() ? 1 : 0);
        } else {
            boolean selected = model.isSelected();
            itemView.resetIcons();
            loadIcon(itemView, model.getIcon(), true, selected);
            // TextUtils.isEmpty treats null and "" alike, so a model with no select icon also uses
            // its normal icon URL for the selected state.
            loadIcon(itemView, TextUtils.isEmpty(model.getSelectIcon()) ? model.getIcon() : model.getSelectIcon(), false, selected);
        }
        // The position captured here is the one from this bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceModeItemDelegate.this.onVoiceItemClick(position, holder, v, model);
            }
        });
        ViewCompat.setAccessibilityDelegate(itemView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // The model is read when the node info is built, so accessibility sees the current
                // selection.
                info.setSelected(model.isSelected());
            }
        });
    }

    /**
     * Always true here; subclasses can override this to hide items from matching.
     */
    public boolean isItemVisible(VoiceModel item, int position) {
        return true;
    }
}
