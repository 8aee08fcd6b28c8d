/*
 * Carries one indent record as eighteen public String fields, each with a getter, covering its
 * ids, dates, store, status, requester, approver and place. indentId and indentNumber are separate
 * fields, and nothing here links or checks them. Any field not assigned reads as null.
 */
package app.data.model;

public class Indent {
    public String indentId, indentNumber, indentDate, requiredDate;
    /**
     * itemCount is text, so it needs parsing before numeric comparison; as strings, "10" sorts
     * before "9".
     */
    public String storeName, itemCount, status, category, remarks;
    public String priority, requestedBy, department, location;
    public String type, approver, reference, site, project;

    public String getIndentDate() {
        return indentDate;
    }
    public String getRequestedBy() {
        return requestedBy;
    }
    public String getIndentNumber() {
        return indentNumber;
    }
    public String getSite() {
        return site;
    }
    public String getRemarks() {
        return remarks;
    }
    public String getProject() {
        return project;
    }
    public String getApprover() {
        return approver;
    }
    public String getIndentId() {
        return indentId;
    }
    public String getItemCount() {
        return itemCount;
    }
    public String getRequiredDate() {
        return requiredDate;
    }
    public String getStatus() {
        return status;
    }
    public String getDepartment() {
        return department;
    }
    public String getCategory() {
        return category;
    }
    public String getLocation() {
        return location;
    }
    public String getReference() {
        return reference;
    }
    public String getPriority() {
        return priority;
    }
    public String getStoreName() {
        return storeName;
    }
    public String getType() {
        return type;
    }
}
