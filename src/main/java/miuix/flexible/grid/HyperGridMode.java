/*
 * Source-retained annotation whose int constants name grid modes: three dynamic-column variants
 * numbered 0 to 2 and a fixed-column mode 4.
 */
package miuix.flexible.grid;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HyperGridMode {
    int DYNAMIC_COLUMN_FIXED_CELL = 2;

    int DYNAMIC_COLUMN_FIXED_SPACING_FULL = 1;

    int DYNAMIC_COLUMN_FIXED_SPACING = 0;

    /**
     * Column number is fixed
     */
    int FIXED_COLUMN = 4;
}
