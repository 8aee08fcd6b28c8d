/*
 * Holds one access type, form id and role id, set in the constructor, which insertUserMapping
 * writes as one TBLMOBUSERMAPPING row.
 */
package com.torsarel.mms.sqlite;

public class UserMapping {
    String accessType, formId, roleId;

    public UserMapping(String accessType, String formId, String roleId) {
        this.accessType = accessType;
        this.formId = formId;
        this.roleId = roleId;
    }

    public String getAccessType() {
        return accessType;
    }

    public String getFormId() {
        return formId;
    }

    public String getRoleId() {
        return roleId;
    }
}
