/*
 * Picks the inflated layout by level, normal for level 1 and large for any other, and after area
 * mapping gives the title area a start margin of 20 on its constraint layout params.
 */
package miuix.flexible.template;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

public class MessageTemplate extends AbstractAreaMappingTemplate {

    @Override
    public int getTemplateResId() {
        switch (getLevel()) {
            case 1:
                return AppResources.LayoutIds.messageNormal;

            default:
                return AppResources.LayoutIds.messageLarge;
        }
    }

    @Override
    public void onFinishInflate(@NonNull ViewGroup viewGroup) {
        super.onFinishInflate(viewGroup);
    }

    @Override
    public void onFinishLayoutMapping(ViewGroup viewGroup) {
        super.onFinishLayoutMapping(viewGroup);

        // The title area must exist and sit in a ConstraintLayout, or the lookup returns null or
        // the cast fails.
        final View titleView = ((View) viewGroup).findViewById(AppResources.ViewIds.titleArea);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) titleView.getLayoutParams();
        lp.setMarginStart(20);
    }
}
