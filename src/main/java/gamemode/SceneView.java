package gamemode;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.soltezo.windowmanager.GBTopbarLayout;
import com.miui.soltezo.windowmanager.newbox.BaseChildView;
import com.miui.soltezo.zenneto.widget.GbGameModeView;

import types.ActiveType;

/**
 * The game mode (scene) pane of the game toolbox: a child pane holding the game mode settings of
 * the game, bound to its package and uid; refresh binds them again from the stored state.
 */
public class SceneView extends BaseChildView {
    private final String packageName;
    private final int uid;
    private final GbGameModeView gameModeView;

    public SceneView(Context context, String packageName, int uid) {
        super(context, packageName, uid, ActiveType.GAMEMODE);
        this.packageName = packageName;
        this.uid = uid;
        gameModeView = new GbGameModeView(context, null);
        getContentView().addView(gameModeView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refresh();
    }

    public void setOnBackListener(GBTopbarLayout.OnBackListener listener) {
        setBackClick(listener);
    }

    public void refresh() {
        gameModeView.bindGameMode(packageName, uid);
    }
}
