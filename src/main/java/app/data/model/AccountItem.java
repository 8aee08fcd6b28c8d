/*
 * Callers fill the public String fields directly, and the getters read them back with no
 * conversion, parsing or null check. Several getters share one field and many getter names differ
 * from the field they read, so the mapping below matters when renaming.
 */
package app.data.model;

/**
 * Holder of pricing and accounting data as public strings: item rows, account code rows and
 * pricing header rows. Quantities, prices and amounts are text. Every field is null until assigned.
 */
public class AccountItem {
    public String groupOrItemId, groupOrItemCode, groupOrItemName, uom, issuedQuantity;
    public String itemPrice, totalPrice, itemRate, itemInvId, currentStock, currentStockAmount;
    public String itemId, sinvdId, revisedPrice, revisedPriceTotal, diffQty, receivedQty;
    public String accountCode, accountDesc, accountStatus, activityCode, userAmount;
    public String fromStore, invoiceNo, invoiceDate, action, invoiceId;

    /**
     * Code and name come from the groupOrItem fields. Fields with no getter, such as
     * groupOrItemId, itemRate, revisedPrice or diffQty, are reachable only as public fields.
     */
    public String getItemCode() {
        return groupOrItemCode;
    }
    public String getItemName() {
        return groupOrItemName;
    }
    public String getUom() {
        return uom;
    }
    /**
     * getQuantity returns issuedQuantity; there is no separate quantity field.
     */
    public String getQuantity() {
        return issuedQuantity;
    }
    public String getPrice() {
        return itemPrice;
    }
    public String getTotalPrice() {
        return totalPrice;
    }
    public String getCurStockQty() {
        return currentStock;
    }
    public String getCurStockAmount() {
        return currentStockAmount;
    }
    public String getAccCode() {
        return accountCode;
    }
    public String getAccName() {
        return accountDesc;
    }
    public String getAccStatus() {
        return accountStatus;
    }
    public String getActivityCode() {
        return activityCode;
    }
    public String getAmount() {
        return userAmount;
    }
    /**
     * The store invoice getters read the plain invoice fields: getStoreInvDate reads invoiceDate
     * and getStoreInvId reads invoiceId.
     */
    public String getStoreInvDate() {
        return invoiceDate;
    }
    /**
     * getStoreInvNo and getInvoiceNo both return invoiceNo, so one assignment feeds both.
     */
    public String getStoreInvNo() {
        return invoiceNo;
    }
    public String getInvoiceNo() {
        return invoiceNo;
    }
    public String getFromStore() {
        return fromStore;
    }
    public String getAction() {
        return action;
    }
    public String getStoreInvId() {
        return invoiceId;
    }
}
