// Stand-in for the maker's miuix view animation properties, written from their callers in this tree.
package miuix.animation.property;

import android.view.View;
import android.view.ViewGroup;

public class ViewProperty {
    public static final ViewProperty ALPHA = new ViewProperty("alpha");
    public static final ViewProperty AUTO_ALPHA = new ViewProperty("autoAlpha");
    public static final ViewProperty SCALE_X = new ViewProperty("scaleX");
    public static final ViewProperty SCALE_Y = new ViewProperty("scaleY");
    public static final ViewProperty TRANSLATION_X = new ViewProperty("translationX");
    public static final ViewProperty TRANSLATION_Y = new ViewProperty("translationY");
    public static final ViewProperty X = new ViewProperty("x");
    public static final ViewProperty Y = new ViewProperty("y");
    public static final ViewProperty WIDTH = new ViewProperty("width");
    public static final ViewProperty HEIGHT = new ViewProperty("height");

    public final String name;

    public ViewProperty(String name) {
        this.name = name;
    }

    public static String nameOf(Object property) {
        return property instanceof ViewProperty ? ((ViewProperty) property).name : String.valueOf(property);
    }

    public float getValue(View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        switch (name) {
            case "alpha": case "autoAlpha": return v.getAlpha();
            case "scaleX": return v.getScaleX();
            case "scaleY": return v.getScaleY();
            case "translationX": return v.getTranslationX();
            case "translationY": return v.getTranslationY();
            case "x": return v.getX();
            case "y": return v.getY();
            case "width": return v.getWidth() == 0 && lp != null && lp.width > 0 ? lp.width : v.getWidth();
            default: return v.getHeight() == 0 && lp != null && lp.height > 0 ? lp.height : v.getHeight();
        }
    }

    /** AUTO_ALPHA also hides the view at 0 and shows it above 0. */
    public void setValue(View v, float value) {
        switch (name) {
            case "autoAlpha": v.setVisibility(value > 0f ? View.VISIBLE : View.INVISIBLE);
            case "alpha": v.setAlpha(value); break;
            case "scaleX": v.setScaleX(value); break;
            case "scaleY": v.setScaleY(value); break;
            case "translationX": v.setTranslationX(value); break;
            case "translationY": v.setTranslationY(value); break;
            case "x": v.setX(value); break;
            case "y": v.setY(value); break;
            default:
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                if (lp == null) return;
                if (name.equals("width")) lp.width = Math.round(value); else lp.height = Math.round(value);
                v.setLayoutParams(lp);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
