/*
 * Produces the fill outline for one animated shape. getPath copies the current frame of the path
 * animation, sets even-odd fill, and merges in any preceding merge-path contents in SIMULTANEOUSLY
 * mode. The result stays cached in path until the path animation or a registered merge content
 * reports a change. That change clears the cache and asks the drawable to redraw. setContents
 * wires in the shape modifiers and merge contents that precede this one.
 */
package app.shape;

import android.graphics.Path;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.content.Content;
import animation.transform.PathKeyframeAnimation;

import com.airbnb.lottie.LottieDrawable;

import com.airbnb.lottie.model.layer.BaseLayer;
import model.MergePathsModel;
import model.ShapeFillModel;

import java.util.ArrayList;
import java.util.List;

public class FillPathContent implements PathContent, BaseKeyframeAnimation.AnimationListener {
    /**
     * True while path holds the result for the current values. getPath sets it and invalidatePath
     * clears it.
     */
    private boolean dirty;
    private final boolean hidden;

    private final LottieDrawable drawable;
    private final String name;
    private final Path path = new Path();
    private final PathKeyframeAnimation pathAnimation;
    private final PathMerger mergePaths = new PathMerger();

    public FillPathContent(LottieDrawable drawable, BaseLayer layer, ShapeFillModel shapeFillModel) {
        this.name = shapeFillModel.getName();
        this.hidden = shapeFillModel.isHidden();
        this.drawable = drawable;

        this.pathAnimation = shapeFillModel.getPathAnimatable().createAnimation();
        layer.addAnimation(this.pathAnimation);
        this.pathAnimation.addUpdateListener(this);
    }

    private void invalidatePath() {
        this.dirty = false;
        this.drawable.invalidateSelf();
    }

    @Override
    public void onValueChanged() {
        invalidatePath();
    }

    @Override
    public void setContents(List contentsBefore, List contentsAfter) {
        // Stays null when no shape modifier precedes this content, and the path animation then
        // receives null.
        List<ShapeModifier> modifiers = null;
        for (int i = 0; i < contentsBefore.size(); i++) {
            Content content = (Content) contentsBefore.get(i);
            if ((content instanceof MergePathsContent) && ((MergePathsContent) content).getMergeMode() == MergePathsModel.MergeMode.SIMULTANEOUSLY) {
                // Listening here makes a change in the merge content rebuild this path as well.
                this.mergePaths.addMergePaths((MergePathsContent) content);
                ((MergePathsContent) content).addListener(this);
            } else if (content instanceof ShapeModifier) {
                if (modifiers == null) {
                    modifiers = new ArrayList<>();
                }
                modifiers.add((ShapeModifier) content);
            }
        }
        this.pathAnimation.setShapeModifiers(modifiers);
    }

    @Override
    public Path getPath() {
        if (this.dirty) {
            return this.path;
        }
        this.path.reset();
        if (this.hidden) {
            this.dirty = true;
            return this.path;
        }
        Path pathKeyframePath = (Path) this.pathAnimation.getValue();
        // With no frame value, the reset, empty path is returned without being marked current, so
        // the next call tries again.
        if (pathKeyframePath == null) {
            return this.path;
        }
        this.path.set(pathKeyframePath);
        this.path.setFillType(Path.FillType.EVEN_ODD);
        this.mergePaths.applyTo(this.path);
        this.dirty = true;
        return this.path;
    }
}
