/*
 * Holds one purchase order as twenty public String fields, each with a getter.
 * PurchaseOrderAdapter2 displays poNo, poDate, vendorName, location and action, passes wfoId to
 * the order screen, and compares action with "Approved" to choose the view mode. That text must
 * therefore match exactly, apart from surrounding spaces.
 */
package app.data.model;

public class PurchaseOrder {
    public String poNo, poDate, vendorName, location, action;
    public String vendorCode, contact, department, status, remarks;
    /**
     * totalAmount is text alongside a separate currency field; nothing pairs them or parses the
     * amount.
     */
    public String approver, wfoId, currency, totalAmount, deliveryDate;
    public String paymentTerms, notes, priority, createdBy, approvedBy;

    public String getContact() {
        return contact;
    }
    public String getVendorCode() {
        return vendorCode;
    }
    public String getPoDate() {
        return poDate;
    }
    public String getWfoId() {
        return wfoId;
    }
    public String getCurrency() {
        return currency;
    }
    public String getApprover() {
        return approver;
    }
    public String getTotalAmount() {
        return totalAmount;
    }
    public String getDeliveryDate() {
        return deliveryDate;
    }
    public String getDepartment() {
        return department;
    }
    public String getStatus() {
        return status;
    }
    public String getLocation() {
        return location;
    }
    public String getPoNo() {
        return poNo;
    }
    public String getAction() {
        return action;
    }
    public String getRemarks() {
        return remarks;
    }
    public String getVendorName() {
        return vendorName;
    }
    public String getPaymentTerms() {
        return paymentTerms;
    }
    public String getNotes() {
        return notes;
    }
    public String getPriority() {
        return priority;
    }
    public String getCreatedBy() {
        return createdBy;
    }
    public String getApprovedBy() {
        return approvedBy;
    }
}
