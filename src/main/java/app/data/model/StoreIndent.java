/*
 * The getters return the public String fields unchanged, and some getter names map onto fields
 * with different names.
 */
package app.data.model;

/**
 * Holder of store indent data as public strings, for indent rows and their item rows. Every field
 * is null until assigned.
 */
public class StoreIndent {
    public String storeIndentId, storeIndentNo, storeIndentDate, toStore, status, xmlCheck;
    public String itemId, itemCode, itemName, uom, quantity, ledgerNo, source, stockQuantity;

    public String getIndentId() {
        return storeIndentId;
    }
    public String getIndentNumber() {
        return storeIndentNo;
    }
    public String getIndentDate() {
        return storeIndentDate;
    }
    public String getRequestedTo() {
        return toStore;
    }
    /**
     * status backs both getStatus and getItemStatus, so an indent row and an item row share one
     * field.
     */
    public String getStatus() {
        return status;
    }
    public String getXmlCheck() {
        return xmlCheck;
    }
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
     * getRequestedQty reads quantity. itemId, source and stockQuantity have no getter.
     */
    public String getRequestedQty() {
        return quantity;
    }
    public String getLedgerFolio() {
        return ledgerNo;
    }
    public String getItemStatus() {
        return status;
    }
    /**
     * getLabel is itemCode, the same value getItemCode returns.
     */
    public String getLabel() {
        return itemCode;
    }
}
