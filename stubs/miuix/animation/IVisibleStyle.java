// Stand-in for the maker's miuix show/hide style, written from its callers in this tree.
package miuix.animation;

import miuix.animation.base.AnimConfig;

public interface IVisibleStyle {
    enum VisibleType { SHOW, HIDE }

    IVisibleStyle setAlpha(float alpha, VisibleType... types);

    IVisibleStyle setShowDelay(long delay);

    IVisibleStyle setShow();

    IVisibleStyle setHide();

    void show(AnimConfig... configs);

    void hide(AnimConfig... configs);
}
