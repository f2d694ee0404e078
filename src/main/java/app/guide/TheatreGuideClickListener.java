/*
 * Click listener set on the theatre tip view; each click goes through TheatreGuide.handleClick,
 * which dismisses the guide it holds.
 */
package app.guide;

import android.view.View;

public final class TheatreGuideClickListener implements View.OnClickListener {
    public final TheatreGuide guide;

    public TheatreGuideClickListener(TheatreGuide theatreGuide) {
        this.guide = theatreGuide;
    }

    @Override
    public final void onClick(View view) {
        TheatreGuide.handleClick(this.guide, view);
    }
}
