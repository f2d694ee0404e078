/*
 * A serializable model of one account's terminals. Each TerminalInfo is keyed by terminalId and
 * holds a PermissionState for each permission name. The getters return the live maps rather than
 * copies, so callers such as the content provider change the stored state directly through them.
 * PermissionState records an action code and a one-time flag for a single permission.
 */
package com.miui.permcenter.permissions.acrossterminal;

import java.io.Serializable;
import java.util.HashMap;

public class TerminalAccount implements Serializable {
    private String account;
    /**
     * Never null: it starts empty, and no setter replaces it.
     */
    private HashMap<String, TerminalInfo> terminals = new HashMap<>();

    public String getAccount() {
        return this.account;
    }

    public HashMap<String, TerminalInfo> getTerminals() {
        return this.terminals;
    }

    public void setAccount(String account2) {
        this.account = account2;
    }

    public static class TerminalInfo implements Serializable {
        /**
         * Starts empty and is never replaced, so code that reads it can skip null checks on the
         * map itself.
         */
        private HashMap<String, PermissionState> permissions = new HashMap<>();
        private String terminalId;
        private String terminalName;
        private int terminalType;

        public TerminalInfo() {
        }

        public HashMap<String, PermissionState> getPermissions() {
            return this.permissions;
        }

        public String getTerminalId() {
            return this.terminalId;
        }

        public String getTerminalName() {
            return this.terminalName;
        }

        public int getTerminalType() {
            return this.terminalType;
        }

        /**
         * Merges entries into the existing map. A permission name that is already present is
         * overwritten by the incoming state.
         */
        public void putPermissions(HashMap<String, PermissionState> permissions2) {
            this.permissions.putAll(permissions2);
        }

        public void setTerminalId(String terminalId2) {
            this.terminalId = terminalId2;
        }

        public void setTerminalName(String terminalName2) {
            this.terminalName = terminalName2;
        }

        public void setTerminalType(int terminalType2) {
            this.terminalType = terminalType2;
        }
    }

    public static class PermissionState implements Serializable {
        private int action;
        /**
         * Stays 0 unless setOnetimeFlag is called after construction.
         */
        private int onetimeFlag;
        private String permissionName;

        /**
         * Only the name and action are set here; the one-time flag is set separately.
         */
        public PermissionState(String permissionName2, int action2) {
            this.permissionName = permissionName2;
            this.action = action2;
        }

        public int getAction() {
            return this.action;
        }

        public int getOnetimeFlag() {
            return this.onetimeFlag;
        }

        public String getPermissionName() {
            return this.permissionName;
        }

        public void setOnetimeFlag(int onetimeFlag2) {
            this.onetimeFlag = onetimeFlag2;
        }
    }
}
