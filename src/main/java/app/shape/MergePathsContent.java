/*
 * Carries a merge-paths item: its merge mode, hidden flag, name, and three animations created from
 * the model for position, opacity and rotation. Each animation is registered with the layer and
 * reports its updates here. onValueChanged forwards every update to each listener added through
 * addListener, such as a FillPathContent that merges this content into its outline.
 */
package app.shape;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.content.Content;

import com.airbnb.lottie.model.layer.BaseLayer;
import model.MergePathsModel;

import java.util.ArrayList;
import java.util.List;

public class MergePathsContent implements Content, BaseKeyframeAnimation.AnimationListener {
    private final BaseKeyframeAnimation opacityAnimation;
    private final BaseKeyframeAnimation rotationAnimation;
    private final BaseKeyframeAnimation positionAnimation;
    private final String name;
    private final boolean hidden;

    private final MergePathsModel.MergeMode mergeMode;
    /**
     * Never cleared, so a listener added twice is notified twice per change.
     */
    private final List<BaseKeyframeAnimation.AnimationListener> listeners = new ArrayList<>();

    public MergePathsContent(BaseLayer layer, MergePathsModel mergePaths) {
        this.name = mergePaths.getName();
        this.mergeMode = mergePaths.getMode();
        this.hidden = mergePaths.isHidden();
        this.positionAnimation = mergePaths.getPosition().createAnimation();
        this.opacityAnimation = mergePaths.getOpacity().createAnimation();
        this.rotationAnimation = mergePaths.getRotation().createAnimation();
        layer.addAnimation(this.positionAnimation);
        layer.addAnimation(this.opacityAnimation);
        layer.addAnimation(this.rotationAnimation);
        this.positionAnimation.addUpdateListener(this);
        this.opacityAnimation.addUpdateListener(this);
        this.rotationAnimation.addUpdateListener(this);
    }

    @Override
    public void onValueChanged() {
        // size is re-read on each pass, so a listener added during notification is also called in
        // the same pass.
        for (int i = 0; i < this.listeners.size(); i++) {
            ((BaseKeyframeAnimation.AnimationListener) this.listeners.get(i)).onValueChanged();
        }
    }

    /**
     * Surrounding contents are not needed, so the call is ignored.
     */
    @Override
    public void setContents(List list, List list2) {
    }

    /**
     * Package-private. FillPathContent reads it to keep only SIMULTANEOUSLY merges.
     */
    MergePathsModel.MergeMode getMergeMode() {
        return this.mergeMode;
    }

    void addListener(BaseKeyframeAnimation.AnimationListener listener) {
        this.listeners.add(listener);
    }

    public BaseKeyframeAnimation getOpacityAnimation() {
        return this.opacityAnimation;
    }

    public BaseKeyframeAnimation getRotationAnimation() {
        return this.rotationAnimation;
    }

    public BaseKeyframeAnimation getPositionAnimation() {
        return this.positionAnimation;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    @Override
    public String getName() {
        return this.name;
    }
}
