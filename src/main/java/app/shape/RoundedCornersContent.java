/*
 * Rounds the sharp corners of a shape by an animated radius, acting as a ShapeModifier on path
 * data. modifyPath returns the input itself for shapes of two or fewer vertices or a zero radius.
 * Otherwise expandShapeData counts one output slot per ordinary vertex and two per sharp corner,
 * and returns a cached ShapeData of that size that modifyPath overwrites slot by slot. Later calls
 * return the same ShapeData object while the slot count is unchanged, so a caller must use it
 * before calling again. A radius update only asks the drawable to redraw.
 */
package app.shape;

import android.graphics.PointF;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

import com.airbnb.lottie.LottieDrawable;

import com.airbnb.lottie.model.CubicCurveData;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.model.content.ShapeData;
import com.airbnb.lottie.model.content.RoundedCorners;

import java.util.ArrayList;
import java.util.List;

public class RoundedCornersContent implements ShapeModifier, BaseKeyframeAnimation.AnimationListener {
    /**
     * Each rounded corner's control points sit at this fraction of the way from a cut point back
     * toward the corner.
     */
    private static final float ROUND_CONST = 0.5519f;
    /**
     * Output buffer reused across calls. It is replaced only when the needed slot count changes.
     */
    private ShapeData cachedShape;
    private final LottieDrawable drawable;
    private final BaseKeyframeAnimation radiusAnimation;

    private final String name;

    public RoundedCornersContent(LottieDrawable drawable, BaseLayer layer, RoundedCorners shapeModel) {
        this.drawable = drawable;
        name = shapeModel.getName();
        radiusAnimation = shapeModel.getCornerRadius().createAnimation();
        layer.addAnimation(radiusAnimation);
        radiusAnimation.addUpdateListener(this);
    }

    public BaseKeyframeAnimation getRadiusAnimation() {
        return radiusAnimation;
    }

    @Override
    public void onValueChanged() {
        drawable.invalidateSelf();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setContents(List contentsBefore, List contentsAfter) {
    }

    // Integer division rounded toward negative infinity.
    private static int floorDiv(int x, int y) {
        int r = x / y;
        if ((x ^ y) < 0 && r * y != x) {
            r--;
        }
        return r;
    }

    /**
     * floorMod(-1, 4) is -1 - (-1 * 4) = 3, whereas -1 % 4 is -1. This lets index - 1 at index 0
     * wrap to the last vertex.
     */
    private static int floorMod(int x, int y) {
        return x - (floorDiv(x, y) * y);
    }

    // Returns the output shape sized for one vertex per kept corner and two per rounded corner,
    // reusing the cached shape when the vertex count matches.
    private ShapeData expandShapeData(ShapeData shapeData) {
        int singleOpenVertex;
        List<CubicCurveData> vertexOldList = shapeData.getCurves();
        boolean isClosed = shapeData.isClosed();
        int vertexSize = 0;
        for (int i = vertexOldList.size() - 1; i >= 0; i--) {
            PointF curInVertex;
            PointF preOutVertex;
            PointF cur = vertexOldList.get(i).getVertex();
            CubicCurveData preVertex = vertexOldList.get(floorMod(i - 1, vertexOldList.size()));
            // On an open shape the first vertex has no incoming curve, so the initial point stands
            // in for both neighbouring points.
            if (i != 0 || isClosed) {
                curInVertex = preVertex.getControlPoint2();
            } else {
                curInVertex = shapeData.getInitialPoint();
            }
            if (i != 0 || isClosed) {
                preOutVertex = preVertex.getControlPoint1();
            } else {
                preOutVertex = curInVertex;
            }
            // singleOpenVertex is 1 only for an open shape with a single vertex; modifyPath never calls here with
            // fewer than three vertices.
            if (shapeData.isClosed() || i != 0 || i != vertexOldList.size() - 1) {
                singleOpenVertex = 0;
            } else {
                singleOpenVertex = 1;
            }
            // A sharp corner is one where preVertex's two control points and this vertex all
            // coincide, and it takes two slots. A closed four-vertex shape with every corner sharp
            // needs 8 slots, and one with a single sharp corner needs 5. This test must match
            // modifyPath's exactly, or the slot count and the slots written disagree.
            if (!preOutVertex.equals(curInVertex) || !cur.equals(curInVertex) || singleOpenVertex != 0) {
                vertexSize++;
            } else {
                vertexSize = vertexSize + 1 + 1;
            }
        }
        if (this.cachedShape == null || this.cachedShape.getCurves().size() != vertexSize) {
            List<CubicCurveData> vertexNewList = new ArrayList<>(vertexSize);
            for (int i2 = 0; i2 < vertexSize; i2++) {
                vertexNewList.add(new CubicCurveData());
            }
            // New slots start as blank curves, and modifyPath overwrites the initial point.
            this.cachedShape = new ShapeData(new PointF(0.0f, 0.0f), false, vertexNewList);
        }
        this.cachedShape.setClosed(isClosed);
        return this.cachedShape;
    }

    @Override
    public ShapeData modifyPath(ShapeData shapeData) {
        ShapeData newShapeData;
        List<CubicCurveData> vertexList = shapeData.getCurves();
        // Shapes of at most two vertices come back as the same object, untouched.
        if (vertexList.size() <= 2) {
            return shapeData;
        }
        Float radius = (Float) this.radiusAnimation.getValue();
        // A zero radius returns before the cache is touched. It also keeps the radius / length
        // divisions below from producing NaN on a zero-length edge.
        if (radius.floatValue() == 0.0f) {
            return shapeData;
        }
        ShapeData newShapeData2 = expandShapeData(shapeData);
        // Copied first, then replaced by the first cut point if vertex 0 is a sharp corner.
        newShapeData2.setInitialPoint(shapeData.getInitialPoint().x, shapeData.getInitialPoint().y);
        List<CubicCurveData> vertexNewList = newShapeData2.getCurves();
        boolean isClosed = shapeData.isClosed();
        // newIndex is the write position in the output. It gets one slot further ahead of index
        // for each rounded corner.
        int newIndex = 0;
        int index = 0;
        while (index < vertexList.size()) {
            CubicCurveData vertex = vertexList.get(index);
            PointF curInVertex;
            PointF preOutVertex;
            PointF cur = vertex.getVertex();
            CubicCurveData preVertex = vertexList.get(floorMod(index - 1, vertexList.size()));
            CubicCurveData prepreVertex = vertexList.get(floorMod(index - 2, vertexList.size()));
            if (index != 0 || isClosed) {
                curInVertex = preVertex.getControlPoint2();
            } else {
                curInVertex = shapeData.getInitialPoint();
            }
            if (index != 0 || isClosed) {
                preOutVertex = preVertex.getControlPoint1();
            } else {
                preOutVertex = curInVertex;
            }
            PointF curOutVertex = vertex.getVertex();
            PointF preprePreOutVertex = prepreVertex.getControlPoint2();
            PointF curPreOutVertex = vertex.getControlPoint2();
            // Mirrors singleOpenVertex in expandShapeData; never true here since the list has more than two
            // vertices.
            boolean singleOpenVertex = !shapeData.isClosed() && index == 0 && index == vertexList.size() + -1;
            if (!preOutVertex.equals(curInVertex) || !curOutVertex.equals(curInVertex) || singleOpenVertex) {
                // Not a sharp corner, so it takes one slot. The previous output slot, wrapping to
                // the last at newIndex 0, takes preVertex's second control point as both its
                // second control point and its vertex. The current slot's first control point
                // comes from this vertex's second control point.
                CubicCurveData prevVertexNew = vertexNewList.get(floorMod(newIndex - 1, vertexNewList.size()));
                CubicCurveData curVertexNew = vertexNewList.get(newIndex);
                prevVertexNew.setControlPoint2(preVertex.getControlPoint2().x, preVertex.getControlPoint2().y);
                prevVertexNew.setVertex(preVertex.getControlPoint2().x, preVertex.getControlPoint2().y);
                curVertexNew.setControlPoint1(vertex.getControlPoint2().x, vertex.getControlPoint2().y);
                newIndex++;
                newShapeData = newShapeData2;
            } else {
                int capPre;
                newShapeData = newShapeData2;
                int capNext = 0;
                // preOutLength runs from the corner to prepreVertex's second control point on the
                // incoming side. nextInLength runs from the corner to this vertex's second control
                // point on the outgoing side.
                float preOutLength = (float) Math.hypot(curInVertex.x - preprePreOutVertex.x, curInVertex.y - preprePreOutVertex.y);
                float nextInLength = (float) Math.hypot(curPreOutVertex.x - curInVertex.x, curPreOutVertex.y - curInVertex.y);
                float percentageAfterShortenPre = radius.floatValue() / preOutLength;
                // Each cut sits at radius / length along its edge, capped at half the edge so that
                // two corners sharing an edge never cut past its midpoint. Radius 10 on a 40-long
                // edge gives 0.25, and on a 15-long edge 10 / 15 ≈ 0.67 becomes 0.5. With a
                // positive radius, a zero-length edge gives Infinity, which the cap also turns
                // into 0.5.
                if (radius.floatValue() / preOutLength > 0.5f) {
                    capPre = 1;
                } else {
                    capPre = 0;
                }
                if (capPre != 0) {
                    percentageAfterShortenPre = 0.5f;
                }
                float percentageAfterShortenNext = radius.floatValue() / nextInLength;
                if (radius.floatValue() / nextInLength > 0.5f) {
                    capNext = 1;
                }
                if (capNext != 0) {
                    percentageAfterShortenNext = 0.5f;
                }
                // Cut points move from the corner toward each neighbour. With the corner at (0,
                // 0), incoming point (40, 0) and fraction 0.25 give (10, 0), and outgoing point
                // (0, 30) with fraction 1/3 gives (0, 10).
                preOutVertex = new PointF(((preprePreOutVertex.x - curInVertex.x) * percentageAfterShortenPre) + curInVertex.x, (((preprePreOutVertex.y - curInVertex.y) * percentageAfterShortenPre) + curInVertex.y));
                curOutVertex = new PointF(((curPreOutVertex.x - curInVertex.x) * percentageAfterShortenNext) + curInVertex.x, (((curPreOutVertex.y - curInVertex.y) * percentageAfterShortenNext) + curInVertex.y));
                // From here preVertex names the previous output slot, not the input vertex.
                preVertex = vertexNewList.get(floorMod(newIndex - 1, vertexNewList.size()));
                CubicCurveData curVertex = vertexNewList.get(newIndex);
                // The previous slot now ends at the first cut, so the incoming curve stops there.
                preVertex.setControlPoint2(preOutVertex.x, preOutVertex.y);
                preVertex.setVertex(preOutVertex.x, preOutVertex.y);
                if (index == 0) {
                    newShapeData.setInitialPoint(preOutVertex.x, preOutVertex.y);
                }
                // With the example cuts, the arc's first control point is (10 - 10 * 0.5519, 0) =
                // (4.481, 0), its second is (0, 4.481), and it ends at (0, 10).
                curVertex.setControlPoint1(preOutVertex.x - ((preOutVertex.x - curInVertex.x) * ROUND_CONST), preOutVertex.y - ((preOutVertex.y - curInVertex.y) * ROUND_CONST));
                // newIndex + 1 exists because expandShapeData counted two slots for this corner.
                CubicCurveData nextVertex = vertexNewList.get(newIndex + 1);
                curVertex.setControlPoint2(curOutVertex.x - ((curOutVertex.x - curInVertex.x) * ROUND_CONST), curOutVertex.y - ((curOutVertex.y - curInVertex.y) * ROUND_CONST));
                curVertex.setVertex(curOutVertex.x, curOutVertex.y);
                // The following curve starts from the second cut.
                nextVertex.setControlPoint1(curOutVertex.x, curOutVertex.y);
                newIndex = newIndex + 2;
            }
            index++;
            newShapeData2 = newShapeData;
        }
        return newShapeData2;
    }
}
