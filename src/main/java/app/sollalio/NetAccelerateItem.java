/*
 * Defines the common base for the game-toolbox setting panels, each a ConstraintLayout that
 * carries the item name and type it was built with. The static factory maps an ActiveType to one
 * of four concrete panels, and each subclass supplies its title string resource.
 */
package app.sollalio;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.miui.soltezo.windowmanager.newbox.GameAudioEffectView;
import com.miui.soltezo.windowmanager.newbox.GameDisplayEnhanceView;

import types.ActiveType;

public abstract class NetAccelerateItem extends ConstraintLayout {
    protected String itemName;
    protected int itemType;
    /**
     * Holds the parent group handed in through setContainerView; nothing in this class reads it.
     */
    protected ViewGroup containerView;

    public NetAccelerateItem(Context context, String itemName, int itemType) {
        super(context);
        this.itemName = itemName;
        this.itemType = itemType;
    }

    @StringRes
    public abstract int getTitle();

    public void setContainerView(ViewGroup containerView) {
        this.containerView = containerView;
    }

    /**
     * Returns a new panel for SOLLALIO, AI_NET_ACCELERATE, GAME_DISPLAY_ENHANCE or
     * GAME_AUDIO_EFFECT, passing key and mode through as item name and item type.
     */
    public static NetAccelerateItem create(Context context, String key, int mode, ActiveType activeType) {
        NetAccelerateItem item = null;
        switch (activeType) {
            case SOLLALIO:
                item = new SollaLioView(context, key, mode);
                break;
            case AI_NET_ACCELERATE:
                item = new NetAccelerateView(context, key, mode);
                break;
            case GAME_DISPLAY_ENHANCE:
                item = new GameDisplayEnhanceView(context, key, mode);
                break;
            case GAME_AUDIO_EFFECT:
                item = new GameAudioEffectView(context, key, mode);
                break;
        }
        // Stays null when activeType matches none of the four cases, so callers must handle a null
        // result.
        return item;
    }
}
