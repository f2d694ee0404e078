/*
 * Builds two lookup tables that turn the constraint library's dimension-behaviour and anchor-type
 * ordinals into small fixed integers. Both tables are filled once, when the nested class is
 * initialized.
 */
package app.constraint;

import androidx.constraintlayout.core.widgets.ConstraintAnchor;
import androidx.constraintlayout.core.widgets.ConstraintWidget.DimensionBehaviour;

public class ConstraintWidget {

  /**
   * Maps enum ordinals to the case indices used by switch statements.
   */
  abstract static class a {
    /**
     * Indexed by anchor-type ordinal, holding 1 for LEFT through 9 for NONE.
     */
    static final int[] a;
    /**
     * Indexed by dimension-behaviour ordinal, holding 1 to 4.
     */
    static final int[] b;
    static {
      (b = new int[DimensionBehaviour.values().length])[DimensionBehaviour.FIXED.ordinal()] = 1;
      b[DimensionBehaviour.WRAP_CONTENT.ordinal()] = 2;
      b[DimensionBehaviour.MATCH_PARENT.ordinal()] = 3;
      b[DimensionBehaviour.MATCH_CONSTRAINT.ordinal()] = 4;

      (a = new int[ConstraintAnchor.Type.values().length])[ConstraintAnchor.Type.LEFT.ordinal()] = 1;
      a[ConstraintAnchor.Type.TOP.ordinal()] = 2;
      a[ConstraintAnchor.Type.RIGHT.ordinal()] = 3;
      a[ConstraintAnchor.Type.BOTTOM.ordinal()] = 4;
      a[ConstraintAnchor.Type.BASELINE.ordinal()] = 5;
      a[ConstraintAnchor.Type.CENTER.ordinal()] = 6;
      a[ConstraintAnchor.Type.CENTER_X.ordinal()] = 7;
      a[ConstraintAnchor.Type.CENTER_Y.ordinal()] = 8;
      a[ConstraintAnchor.Type.NONE.ordinal()] = 9;
    }
  }
}
