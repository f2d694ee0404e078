/*
 * Value object carrying a device's id, name and int type, plus two maps keyed by permission name:
 * one gives an action code, the other a one-time flag. The constructor's null checks reject a null
 * id, name or map, so later hashing and string building never meet a null field. Equality, hash
 * code and string form all cover the same five fields. The maps compare by content, so two
 * instances built from equal maps are equal. No setters exist, but the getters hand out the maps
 * themselves.
 */
package app.permission.terminal;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.HashMap;

public final class DevicePermissionInfo implements Serializable
{
    private String deviceId;
    private String deviceName;
    private int deviceType;
    private HashMap permissionToAction;
    private HashMap permissionToFlag;
    
    public DevicePermissionInfo(final String deviceId, final String deviceName, final int deviceType, final HashMap permissionToAction, final HashMap permissionToFlag) {
        Intrinsics.checkNotNullParameter((Object)deviceId, "deviceId");
        Intrinsics.checkNotNullParameter((Object)deviceName, "deviceName");
        Intrinsics.checkNotNullParameter((Object)permissionToAction, "permissionToAction");
        Intrinsics.checkNotNullParameter((Object)permissionToFlag, "permissionToFlag");
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.permissionToAction = permissionToAction;
        this.permissionToFlag = permissionToFlag;
    }
    
    public final String getDeviceId() {
        return this.deviceId;
    }
    
    public final String getDeviceName() {
        return this.deviceName;
    }
    
    public final int getDeviceType() {
        return this.deviceType;
    }
    
    /**
     * Returns the stored map itself, not a copy, so changing its entries changes this object's
     * equality and hash code.
     */
    public final HashMap getPermissionToAction() {
        return this.permissionToAction;
    }
    
    public final HashMap getPermissionToFlag() {
        return this.permissionToFlag;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DevicePermissionInfo)) {
            return false;
        }
        // Intrinsics.areEqual is a null-tolerant equals; each map is compared entry by entry
        // through HashMap.equals.
        return Intrinsics.areEqual((Object)this.deviceId, (Object)((DevicePermissionInfo)o).deviceId) && Intrinsics.areEqual((Object)this.deviceName, (Object)((DevicePermissionInfo)o).deviceName) && this.deviceType == ((DevicePermissionInfo)o).deviceType && Intrinsics.areEqual((Object)this.permissionToAction, (Object)((DevicePermissionInfo)o).permissionToAction) && Intrinsics.areEqual((Object)this.permissionToFlag, (Object)((DevicePermissionInfo)o).permissionToFlag);
    }
    
    @Override
    public int hashCode() {
        // Combines the fields in the same order equals checks them, multiplying by 31 at each
        // step; int overflow simply wraps.
        return (((this.deviceId.hashCode() * 31 + this.deviceName.hashCode()) * 31 + this.deviceType) * 31 + this.permissionToAction.hashCode()) * 31 + this.permissionToFlag.hashCode();
    }
    
    @Override
    public String toString() {
        // Produces text such as DevicePermissionInfo(deviceId=..., deviceName=..., deviceType=...,
        // permissionToAction={...}, permissionToFlag={...}), with each map in HashMap's own
        // format.
        final String deviceId = this.deviceId;
        final String deviceName = this.deviceName;
        final int deviceType = this.deviceType;
        final HashMap permissionToAction = this.permissionToAction;
        final HashMap permissionToFlag = this.permissionToFlag;
        final StringBuilder sb = new StringBuilder();
        sb.append("DevicePermissionInfo(deviceId=");
        sb.append(deviceId);
        sb.append(", deviceName=");
        sb.append(deviceName);
        sb.append(", deviceType=");
        sb.append(deviceType);
        sb.append(", permissionToAction=");
        sb.append(permissionToAction);
        sb.append(", permissionToFlag=");
        sb.append(permissionToFlag);
        sb.append(")");
        return sb.toString();
    }
}
