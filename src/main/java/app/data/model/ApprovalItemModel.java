/*
 * The getters return the public fields as set; getType reads subject and getUserName reads
 * loggedUser.
 */
package app.data.model;

/**
 * Holder of one approval inbox row as public strings. subject carries the item type. Every field
 * is null until assigned.
 */
public class ApprovalItemModel {
    /**
     * The ids are kept as text like every other field, and levelStatus has no getter.
     */
    public String subject, description, status, createdBy, wfoId;
    public String createdOn, woId, woRecordId, levelStatus, loggedUser;

    public String getType() {
        return subject;
    }
    public String getDescription() {
        return description;
    }
    public String getStatus() {
        return status;
    }
    public String getCreatedBy() {
        return createdBy;
    }
    public String getCreatedOn() {
        return createdOn;
    }
    public String getUserName() {
        return loggedUser;
    }
    public String getWfoId() {
        return wfoId;
    }
    public String getWoId() {
        return woId;
    }
    public String getWoRecordId() {
        return woRecordId;
    }
}
