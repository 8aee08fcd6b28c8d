/*
 * Several row kinds share this class: each kind fills its own subset of the public String fields
 * and reads them back through getters that return them unchanged. Work order values exist twice,
 * once as workOrderId, workOrderNo and workType and once as woNo, description and woType. Each
 * getter picks one of these sets, so callers must fill the set their getters read.
 */
package app.data.model;

/**
 * Holder of return invoice data as public strings: return invoice rows, RI accounting rows,
 * invoice rows and their item rows. Every field is null until assigned.
 */
public class InvoiceItem2 {
    public String workOrderId, workOrderNo, workOrderDate, workType, action1;
    public String returnInvId, returnInvNo, returnInvDate;
    public String woNo, description, woType, reInvNo, rvNo, retInvId, action;
    public String itemId, itemCode, itemName, uom, quantity, receivedQty, returnableType;
    public String itemInvoiceNo, itemInvoiceId, indentItemId, revisedPriceEdit, revisedTotalEdit;
    public String invoiceId, invoiceNo, invoiceDate, invoiceStatus, returnStatus;
    public String indentDesc, indentComp;

    public String getRiId() {
        return returnInvId;
    }
    public String getWoId() {
        return workOrderId;
    }
    public String getWoType() {
        return workType;
    }
    public String getWoNumber() {
        return workOrderNo;
    }
    public String getWoDate() {
        return workOrderDate;
    }
    public String getRiNumber() {
        return returnInvNo;
    }
    public String getRiDate() {
        return returnInvDate;
    }
    /**
     * getAction reads action1, while getRowAction reads action; the two fields are independent.
     */
    public String getAction() {
        return action1;
    }
    /**
     * The filter text is the return invoice number, so filtering and getRiNumber see the same
     * value.
     */
    public String getFilterText() {
        return returnInvNo;
    }
    public String getWoNo() {
        return woNo;
    }
    public String getWoDescription() {
        return description;
    }
    public String getRvNo() {
        return rvNo;
    }
    /**
     * getRiNoValue and getRiNo both read reInvNo, which is distinct from returnInvNo, and
     * getRiIdValue reads retInvId, which is distinct from returnInvId.
     */
    public String getRiNoValue() {
        return reInvNo;
    }
    public String getRiNo() {
        return reInvNo;
    }
    public String getRiIdValue() {
        return retInvId;
    }
    public String getRowAction() {
        return action;
    }
    public String getWoTypeName() {
        return woType;
    }
    public String getItemId() {
        return itemId;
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
     * getQty and getQuantity both read quantity.
     */
    public String getQty() {
        return quantity;
    }
    public String getQuantity() {
        return quantity;
    }
    public String getReceivedQuantity() {
        return receivedQty;
    }
    public String getReturnType() {
        return returnableType;
    }
    /**
     * Rate and total come from the revised edit fields. returnStatus, indentDesc and indentComp
     * have no getter.
     */
    public String getRate() {
        return revisedPriceEdit;
    }
    public String getTotalPrice() {
        return revisedTotalEdit;
    }
    public String getItemInvoiceNo() {
        return itemInvoiceNo;
    }
    public String getInvoiceItemId() {
        return itemInvoiceId;
    }
    public String getIndentItemId() {
        return indentItemId;
    }
    public String getInvoiceNo() {
        return invoiceNo;
    }
    public String getInvoiceDate() {
        return invoiceDate;
    }
    public String getInvoiceId() {
        return invoiceId;
    }
    public String getInvoiceStatus() {
        return invoiceStatus;
    }
}
