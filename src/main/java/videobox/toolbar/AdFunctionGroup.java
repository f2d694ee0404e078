/*
 * Shows an ad card in the video toolbox, built from an ActiveModel whose template id picks one of
 * two layouts. bindView fills the card's texts, image, divider and button style, then attaches one
 * AdItemClickListener to the button, the container and the divider. Each click comes back through
 * dispatchAdClick to handleClick, which opens the ad feedback dialog for the close button and
 * otherwise counts the click and forwards it to the item listener. The first bind of each instance
 * also records one exposure.
 */
package videobox.toolbar;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;

import app.account.AdFeedbackManager;
import app.common.ViewUtils;
import app.feature2.ToolMode;
import app.soltezo.active.ActiveInfoType;
import app.soltezo.active.AdDislikeManager;
import com.miui.common.utils.ImageLoader;
import com.miui.gamebooster.model.ActiveModel;
import com.miui.soltezo.utils.ActiveTrackUploader;
import com.miui.soltezo.utils.TouchPrefUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;
import com.xiaomi.ad.feedback.IAdFeedbackListener;
import drawable.RoundRectDrawableFactory;
import o4.VideoBoxContainerAdapter.ContainerViewHolder;

public class AdFunctionGroup extends ToolContainerItem {
    /**
     * Maps template id to layout id: 2 and 102 use the first layout, 1 and 101 the second. It is
     * filled once in the static block and only read afterward.
     */
    private static final SparseIntArray templateLayouts = new SparseIntArray();
    /**
     * Set on the first bind that has a model and never cleared, so rebinding the same instance
     * does not count the card as shown again.
     */
    private boolean adExposed;
    private ActiveModel model;

    public AdFunctionGroup(ToolMode mode, ActiveModel model) {
        super(null, mode);
        this.model = model;
        adExposed = false;
    }

    /**
     * The showing flag is set before the dialog opens and cleared on a finished result other than
     * -1, or at once when feedback is not supported.
     */
    private void showAdDialog() {
        TouchPrefUtils.HexConverter.setAdDialogShowing(true);

        AdFeedbackManager singleton = AdFeedbackManager.getInstance();
        final Application app = Application.getInstance();
        IAdFeedbackListener.Stub listener = new IAdFeedbackListener.Stub() {

            @Override
            public void onFinished(int i) {
                // A result of -1 returns at once, leaving the showing flag set, adding no dislike
                // and not dismissing the feedback.
                if (i == -1) {
                    return;
                }

                TouchPrefUtils.HexConverter.setAdDialogShowing(false);
                // Any other result marks this card's model as disliked and closes the feedback
                // through the application context.
                AdDislikeManager.getInstance().addDislike(model);
                AdFeedbackManager.getInstance().dismissFeedback((Context) app);
            }
        };

        if (singleton.isFeedbackSupported(app)) {
            singleton.showFeedbackDialog(app, listener);
        } else {
            TouchPrefUtils.HexConverter.setAdDialogShowing(false);
            Log.e("VBFunctionGroupAd", "show ad x dialog failed, not support");
        }
    }

    static {
        templateLayouts.put(2, R.layout.ad_function_group_template_layouts);
        templateLayouts.put(1, R.layout.ad_function_group_template_layouts_2);
        templateLayouts.put(101, R.layout.ad_function_group_template_layouts_2);
        templateLayouts.put(102, R.layout.ad_function_group_template_layouts);
    }

    public static boolean isAdTemplate(ActiveModel model) {
        if (model == null) {
            return false;
        }
        // -1 is the not-found default, so template 101 gives true and an unmapped id such as 5
        // gives false.
        return templateLayouts.get(model.getTemplateId(), -1) != -1;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public static void dispatchAdClick(AdFunctionGroup group, ToolboxItem.ItemClickListener listener, int position, View v) {
        group.handleClick(listener, position, v);
    }

    private void handleClick(ToolboxItem.ItemClickListener listener, int position, View v) {
        // The close button only opens the feedback dialog; it neither counts a click nor reaches
        // the listener. Other clicks with a null listener do nothing, not even the count.
        if (v != null && v.getId() == R.id.action_close) {
            showAdDialog();
        } else {
            if (listener != null) {
                model.increaseClickTimes();
                listener.onItemClick(this, v, position);
            }
        }
    }

    @Override
    public void onClick(View p1) {
        if (model != null) {
            model.onClick(p1);
        }
    }

    @Override
    public void bindView(int position, View container, ToolboxItem.ItemClickListener listener) {
        Object tag = container.getTag();
        // Binding needs a ContainerViewHolder tag and a model; without either, the views keep
        // their earlier content.
        if (!(tag instanceof ContainerViewHolder)) {
            return;
        }
        ContainerViewHolder holder = (ContainerViewHolder) tag;
        if (model == null) {
            return;
        }

        ViewUtils.setTextValue(holder.statusView, model.getTitle());
        ViewUtils.setTextValue(holder.valueView, model.getSummary());
        ViewUtils.setTextValue(holder.actionButton, model.getButton());

        if (holder.iconView != null) {
            ImageLoader.displayImageWithResource(model.getImgUrl(),
                    holder.iconView, ImageLoader.defaultOptions, R.drawable.options_holder_image_options_builder_image_on_loading);
        }

        Application app = Application.getInstance();
        Resources res = app.getResources();
        // Only template 2 gets the two-color gradient on the summary text.
        if (model.getTemplateId() == 2) {
            ViewUtils.setGradientText(holder.valueView, res.getColor(R.color.ad_function_group_view_utils_gradient_text_2), res.getColor(R.color.ad_function_group_view_utils_gradient_text));
        }
        // The divider shows only for ad-type models, and it also receives the click listener
        // below.
        ViewUtils.setVisibilityValue(holder.dividerView, model.isAdType() ? View.VISIBLE : View.GONE);
        ViewUtils.setTextValue(holder.actionButton, model.getButton());
        res.getDrawable(R.drawable.ad_function_group_drawable);
        // With custom colors, the button gets a rounded background built from a dimension and the
        // model's two background values, plus the model's text color; otherwise the layout's own
        // style stays.
        if (model.isCustomBtnColor()) {
            ViewUtils.setBackgroundSafe(holder.actionButton, RoundRectDrawableFactory.create(res.getDimension(R.dimen.behavior_widget_utils_remote_views_text_view_text_size_3), model.getBtnBgN(), model.getBtnBgP()));
            ViewUtils.setTextColorRes(holder.actionButton, model.getBtnTxtColor());
        }

        // One listener per bind carries the position, so the button, container and divider all
        // report the same position.
        AdItemClickListener clickListener = new AdItemClickListener(this, listener, position);
        ViewUtils.setClickListenerEnabled(holder.actionButton, clickListener);
        ViewUtils.setClickListenerEnabled(holder.itemContainer, clickListener);
        ViewUtils.setClickListenerEnabled(holder.dividerView, clickListener);

        // The view track, the show record and the show count run together, once per instance.
        if (!adExposed) {
            ActiveTrackUploader.getInstance().addTrack(ActiveTrackUploader.buildTrackModel(ActiveInfoType.VTB, model, "view"));
            TouchPrefUtils.recordActiveShow(ActiveInfoType.VTB.getTableName(), model.isHandleByFloatingWindow());
            model.increaseShowTimes();
            adExposed = true;
        }
    }

    @Override
    public int getLayoutId() {
        // For an id outside the table SparseIntArray.get returns 0, so isAdTemplate is how callers
        // can tell a real layout exists.
        return templateLayouts.get(model.getTemplateId());
    }
}
