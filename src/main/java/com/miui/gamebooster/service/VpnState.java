/*
 * Defines seven named VPN states; the order of declaration fixes each constant's ordinal().
 */
package com.miui.gamebooster.service;

public enum VpnState {
    NOTINIT,
    INIT,
    CONNECTVPN,
    REFRESHUSERSTATE,
    GETREFRESHTIME,
    GETSETTINGURL,
    GETSETTINGWIFI
}
