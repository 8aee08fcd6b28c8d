/*
 * Callers set the public String fields and the getters return them unchanged. status backs both
 * getAction and getStatus, and quantity backs both getIssuedQty and getQuantity, so one assignment
 * changes two getters.
 */
package app.data.model;

/**
 * Holder of plants and tools data as public strings: P&T indent rows, P&T return invoice rows and
 * their item rows. An item code may hold "code~name". Every field is null until assigned.
 */
public class PlantsIndent {
    public String indentId, indentNo, indentDate, indentDescription, storeName, storeOfficeCode;
    public String status, returnPntId, pntReturnInvNo, pntReturnInvDate;
    public String itemId, itemCode, itemName, uom, quantity, requestedQuantity, issuedQuantity;
    public String itemStatus, storeItemQty, ledgerNo, itemSource, itemType;

    public String getIdentNumber() {
        return indentNo;
    }
    public String getIndentDate() {
        return indentDate;
    }
    public String getDescription() {
        return indentDescription;
    }
    public String getAction() {
        return status;
    }
    public String getStoreName() {
        return storeName;
    }
    public String getIndentId() {
        return indentId;
    }
    public String getStoreOfficeCode() {
        return storeOfficeCode;
    }
    /**
     * The search text is the indent description, while getFilterText returns the return invoice
     * number, so the two lists search different fields.
     */
    public String getSearchText() {
        return indentDescription;
    }
    public String getReturnInvoiceNo() {
        return pntReturnInvNo;
    }
    public String getDate() {
        return pntReturnInvDate;
    }
    public String getStatus() {
        return status;
    }
    /**
     * getPlantsIndentId reads returnPntId, not indentId.
     */
    public String getPlantsIndentId() {
        return returnPntId;
    }
    public String getFilterText() {
        return pntReturnInvNo;
    }
    /**
     * itemCode is returned as stored; a code~name value is not split here.
     */
    public String getItemCode() {
        return itemCode;
    }
    public String getItemName() {
        return itemName;
    }
    public String getUom() {
        return uom;
    }
    /**
     * getIssuedQty returns quantity, not issuedQuantity. Neither issuedQuantity nor
     * requestedQuantity has a getter.
     */
    public String getIssuedQty() {
        return quantity;
    }
    public String getQuantity() {
        return quantity;
    }
    public String getStockStatus() {
        return itemStatus;
    }
    public String getStoreQty() {
        return storeItemQty;
    }
    public String getLedgerFolioNo() {
        return ledgerNo;
    }
    public String getItemType() {
        return itemType;
    }
}
