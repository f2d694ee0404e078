/*
 * Holds the gravity and aspect-ratio constants used by the game-mode configs. They start from
 * built-in values, which the static block replaces with the platform's static fields when those
 * can be read. Each field falls back to its built-in value on its own if it cannot be read.
 * ratioDefault instead depends only on a PriviTorManager device check.
 */
package gamemode;

import privitor.PriviTorManager;

import reflect.ReflectionUtils;

public abstract class GameModeConstants {

    public static int gravityCenter = 17;
    public static int gravityTop = 48;
    public static int gravityBottom = 80;
    public static int defaultGravity = 17;
    public static float ratioUndefined = -1.0f;
    public static float ratioFullscreen = 0.0f;
    public static float ratio16To9 = 1.7777778f;
    public static float ratio4To3 = 1.3333333f;
    public static float ratioDefault = 2.2222223f;

    // The platform's AspectRatioInfo values override the defaults when the class exists
    static {
        Class clazz = null;
        try {
            clazz = Class.forName("android.sizecompat.AspectRatioInfo");
        } catch (Exception e) {
        }
        // defaultGravity is read before gravityCenter and starts from its own initial 17, so it
        // does not follow a platform GRAVITY_CENTER value.
        defaultGravity = readIntConstant(clazz, "DEFAULT_GRAVITY", defaultGravity);
        gravityCenter = readIntConstant(clazz, "GRAVITY_CENTER", gravityCenter);
        gravityTop = readIntConstant(clazz, "GRAVITY_TOP", gravityTop);
        gravityBottom = readIntConstant(clazz, "GRAVITY_BOTTOM", gravityBottom);
        ratioFullscreen = readFloatConstant(clazz, "RATIO_FULLSCREEN", ratioFullscreen);
        ratioUndefined = readFloatConstant(clazz, "RATIO_UNDEFINED", ratioUndefined);
        ratio16To9 = readFloatConstant(clazz, "RATIO_16_TO_9", ratio16To9);
        ratio4To3 = readFloatConstant(clazz, "RATIO_4_TO_3", ratio4To3);
        // This value never comes from the platform class. It replaces the initializer with
        // 2.2222223 when isTurnerDevice is true, and 2.3333333 otherwise.
        ratioDefault = PriviTorManager.isTurnerDevice() ? 2.2222223f : 2.3333333f;
    }

    private static float readFloatConstant(Class clazz, String name, float defaultValue) {
        try {
            // A null or non-Float result throws during the cast or unboxing, so it returns
            // defaultValue just like a missing field does.
            return ((Float) ReflectionUtils.getStaticFieldValue(clazz, name)).floatValue();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static int readIntConstant(Class clazz, String name, int defaultValue) {
        try {
            return ((Integer) ReflectionUtils.getStaticFieldValue(clazz, name)).intValue();
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
