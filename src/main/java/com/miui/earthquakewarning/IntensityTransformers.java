package com.miui.earthquakewarning;

/**
 * 地震等级的各种转换方式分类
 */
public abstract class IntensityTransformers {

    static {
        // 读取接口字段，触发 IntensityTransformer 的初始化
        IntensityTransformer transformer = IntensityTransformer.MMI_TRANSFORMER;
    }

    /**
     * 等级转换 强度四舍五入后+1，最多12级
     * @param intensity 强度
     * @return 等级
     */
    public static Number toMmiLevel(Number intensity) {
        // Math.round of a float returns int, so the result is an Integer; e.g. 3.5 rounds to 4,
        // giving level 5, and 11.5 or more caps at 12. Null input throws.
        return Math.min(Math.round(intensity.floatValue()) + 1, 12);
    }

    /**
     * 原样返回
     * @param input meta
     * @return meta
     */
    public static Number identity(Number input) {
        // No copy is made; the caller gets its own instance back.
        return input;
    }
}
