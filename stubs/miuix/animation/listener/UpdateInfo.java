// Stand-in for the maker's miuix animation update record, written from its callers in this tree.
package miuix.animation.listener;

import java.util.Collection;
import miuix.animation.property.ViewProperty;

/** The current value of one animated property, with its start and target. */
public class UpdateInfo {
    public final Object property;
    public final AnimInfo animInfo = new AnimInfo();

    public static class AnimInfo {
        public double startValue;
        public double targetValue;
        public double value;
    }

    public UpdateInfo(Object property) {
        this.property = property;
    }

    public static UpdateInfo findByName(Collection<UpdateInfo> infos, String name) {
        for (UpdateInfo info : infos) {
            if (ViewProperty.nameOf(info.property).equals(name)) return info;
        }
        return null;
    }

    public float getFloatValue() {
        return (float) animInfo.value;
    }

    public int getIntValue() {
        return (int) Math.round(animInfo.value);
    }
}
