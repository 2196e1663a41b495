/*
 * Holder for one role id; null until set.
 */
package com.evvanor.common.model;

public class QxRoleData {
    private String roleId;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
