/*
 * Base class for handlers that act on a row view, given an action code, a data object and a
 * listener.
 */
package app.appswitch;

import android.view.View;

/**
 * 列表项视图操作处理器的抽象基类。
 */
public abstract class ViewActionHandler {

    /**
     * The constructor ignores its view argument, so any state is left to subclasses.
     */
    public ViewActionHandler(View view) {
    }

    public abstract void dispatch(View view, int action, Object data,
                                  CheckableListAdapter.OnItemActionListener listener);
}
