/*
 * Wraps an untyped volume object and reads its descriptions and its SD and USB flags by calling
 * methods by name through ReflectUtils.
 */
package app.turbo.util;

public class StorageVolumeInfo {
    private Object target;

    public StorageVolumeInfo(Object obj) {
        this.target = obj;
    }

    public String description() {
        Object invokeNoArgMethod = ReflectUtils.invokeNoArgMethod(this.target, "getDescription");
        // A null result, from a failed call or a null target, becomes the empty string. A result
        // that is not a String would throw ClassCastException.
        return invokeNoArgMethod == null ? "" : (String) invokeNoArgMethod;
    }

    public String shortDescription() {
        Object invokeNoArgMethod = ReflectUtils.invokeNoArgMethod(this.target, "getShortDescription");
        return invokeNoArgMethod == null ? "" : (String) invokeNoArgMethod;
    }

    public boolean isSdCard() {
        Object invokeNoArgMethod = ReflectUtils.invokeNoArgMethod(this.target, "isSd");
        // A missing method or a failed call reads as false.
        return invokeNoArgMethod != null && ((Boolean) invokeNoArgMethod).booleanValue();
    }

    public boolean isUsbDevice() {
        Object invokeNoArgMethod = ReflectUtils.invokeNoArgMethod(this.target, "isUsb");
        return invokeNoArgMethod != null && ((Boolean) invokeNoArgMethod).booleanValue();
    }
}
