/*
 * The getters return the public String fields unchanged. Several getter names differ from the
 * field they read, and none of them converts a value or checks for null.
 */
package app.data.model;

/**
 * Holder of invoice data as public strings, for invoice rows and their item rows. Every field is
 * null until assigned.
 */
public class InvoiceItem {
    public String invoiceId, workOrderNo, workOrderDesc, invoiceNo, indentAction, indentNo;
    public String itemId, itemsCode, itemsName, itemsRequestedQuantity, itemsIssuedQuantity;
    public String itemsUserUnit, itemsLedgerNo;

    public String getWorkorderNumber() {
        return workOrderNo;
    }
    public String getIndentNumber() {
        return indentNo;
    }
    public String getWorkorderDescr() {
        return workOrderDesc;
    }
    /**
     * getInvoiceNumber and getInvoiceNo both read invoiceNo.
     */
    public String getInvoiceNumber() {
        return invoiceNo;
    }
    public String getInvoiceNo() {
        return invoiceNo;
    }
    /**
     * The button label is whatever indentAction holds, so the shown text follows that field.
     */
    public String getButtonText() {
        return indentAction;
    }
    public String getInvoiceId() {
        return invoiceId;
    }
    public String getItemCode() {
        return itemsCode;
    }
    public String getItemName() {
        return itemsName;
    }
    public String getUom() {
        return itemsUserUnit;
    }
    public String getLedgerFolioNo() {
        return itemsLedgerNo;
    }
    public String getRequestedQty() {
        return itemsRequestedQuantity;
    }
    /**
     * getReceivedQty reads itemsIssuedQuantity, and itemId has no getter.
     */
    public String getReceivedQty() {
        return itemsIssuedQuantity;
    }
}
