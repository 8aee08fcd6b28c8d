/*
 * The getters return the public String fields unchanged; getStatus reads action and getAccountCode
 * reads workOrderAccount.
 */
package app.data.model;

/**
 * Holder of commissioning work order data as public strings. Every field is null until assigned.
 */
public class WorkOrder2 {
    public String workorderId, workorderNo, workOrderAccount, workorderType;
    public String workorderDesc, woDate, action;

    public String getWoNumber() {
        return workorderNo;
    }
    public String getWoDate() {
        return woDate;
    }
    public String getWoType() {
        return workorderType;
    }
    public String getAccountCode() {
        return workOrderAccount;
    }
    public String getDescription() {
        return workorderDesc;
    }
    public String getStatus() {
        return action;
    }
    public String getWoId() {
        return workorderId;
    }
    /**
     * The search key is the work order number, the same value getWoNumber returns, so searching
     * matches on that number only.
     */
    public String getSearchKey() {
        return workorderNo;
    }
}
