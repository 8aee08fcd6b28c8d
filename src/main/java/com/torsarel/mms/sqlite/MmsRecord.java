/*
 * Holds one of two row kinds: an item code from TBLITEM_CODE_NAME or a contact from TBLEVELONE.
 * Each constructor fills only the fields of its kind and leaves the rest null. The no-argument
 * constructor leaves every field null for field-by-field filling. Fields are package-private, so
 * MmsDatabaseHelper.getItemCodes sets them directly.
 */
package com.torsarel.mms.sqlite;

public class MmsRecord {
    String id, itemCode, itemName, uom, rate, ledgerNo, status, storeQty, level;
    String name, phone, circle, division, email;

    public MmsRecord(String circle, String division, String name,
                           String phone, String email, String level) {
        this.name = name;
        this.phone = phone;
        this.circle = circle;
        this.division = division;
        this.email = email;
        this.level = level;
    }

    /**
     * Parameter order (ledgerNo before uom, storeQty before rate) matches neither the table nor
     * the insert column order, so pass arguments by this signature.
     */
    public MmsRecord(String id, String itemCode, String itemName, String ledgerNo, String uom, String status, String storeQty, String rate) {
        this.id = id;
        this.itemCode = itemCode;
        this.itemName = itemName;
        this.ledgerNo = ledgerNo;
        this.uom = uom;
        this.status = status;
        this.storeQty = storeQty;
        this.rate = rate;

    }

    public MmsRecord() {

    }

    public String getItemCode() {
        return itemCode;
    }

    public String getId() {
        return id;
    }

    public String getItemName() {
        return itemName;
    }

    public String getLedgerNo() {
        return ledgerNo;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getStoreQty() {
        return storeQty;
    }
    public String getRate(){
        return rate;
    }
    public String getStatus() {
        return status;
    }
    public String getUom() {
        return uom;
    }
    public String getCircle() {
        return circle;
    }
    public String getDivision() {
        return division;
    }
    public String getEmail() {
        return email;
    }

    public String getLevel() {
        return level;
    }
}
