/*
 * Holds one work order as twenty-five public String fields, each with a getter, covering its ids,
 * the people involved, schedule, cost, classification and place. indentId holds an indent's id as
 * text, and nothing here loads or checks that indent. status and state are separate fields that
 * nothing here relates.
 */
package app.data.model;

public class WorkOrder {
    public String workOrderId, indentId, workOrderNumber, descr;
    /**
     * startDate, endDate and dueDate are unparsed strings, so ordering them or checking that a due
     * date follows the start needs parsing first.
     */
    public String requester, assignee, priority, startDate, endDate;
    /**
     * cost is text beside a separate currency field; nothing pairs them, so a cost of "100" has to
     * be read together with currency.
     */
    public String remarks, cost, status, type, category, department;
    public String site, equipment, approver, reviewer, currency, state;
    public String customer, dueDate, project, region;

    public String getStartDate() {
        return startDate;
    }
    public String getApprover() {
        return approver;
    }
    public String getWorkOrderNumber() {
        return workOrderNumber;
    }
    public String getDueDate() {
        return dueDate;
    }
    public String getRemarks() {
        return remarks;
    }
    public String getCost() {
        return cost;
    }
    public String getWorkOrderId() {
        return workOrderId;
    }
    public String getIndentId() {
        return indentId;
    }
    public String getRequester() {
        return requester;
    }
    public String getSite() {
        return site;
    }
    public String getCustomer() {
        return customer;
    }
    public String getAssignee() {
        return assignee;
    }
    public String getDepartment() {
        return department;
    }
    public String getPriority() {
        return priority;
    }
    public String getDescr() {
        return descr;
    }
    public String getEquipment() {
        return equipment;
    }
    public String getStatus() {
        return status;
    }
    public String getState() {
        return state;
    }
    public String getReviewer() {
        return reviewer;
    }
    public String getCurrency() {
        return currency;
    }
    public String getEndDate() {
        return endDate;
    }
    public String getCategory() {
        return category;
    }
    public String getType() {
        return type;
    }
    public String getProject() {
        return project;
    }
    public String getRegion() {
        return region;
    }
}
