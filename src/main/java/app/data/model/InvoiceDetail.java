/*
 * Describes one invoice line as public String fields plus a children list of nested InvoiceDetail,
 * so details can form a tree of any depth. Price, rate, amount, tax, discount and total are all
 * text, and nothing here computes total from the others or checks that they agree. Most fields
 * have getters, but date, type and comment are reached only through the public fields.
 */
package app.data.model;

import java.util.List;

public class InvoiceDetail {
    public String code, title, description, status, quantity, unit;
    public String indent, price, amount, tax, discount, total;
    public String model, serial, brand, location, group, rate;
    public String owner, note, reference, date, extra, remark;
    public String workorder, invoiceId;
    public String number;
    public String type, comment;
    /**
     * The field starts null, so for a detail with no assigned list, getChildren returns null
     * rather than an empty list; walking the tree needs a null check at each level.
     */
    public List<InvoiceDetail> children;

    public String getWorkorder() {
        return workorder;
    }

    public String getLocation() {
        return location;
    }

    public String getNumber() {
        return number;
    }

    public List<InvoiceDetail> getChildren() {
        return children;
    }

    public String getUnit() {
        return unit;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public String getModel() {
        return model;
    }

    public String getStatus() {
        return status;
    }

    public String getTax() {
        return tax;
    }

    public String getTotal() {
        return total;
    }

    public String getSerial() {
        return serial;
    }

    public String getPrice() {
        return price;
    }

    public String getIndent() {
        return indent;
    }

    public String getDescription() {
        return description;
    }

    public String getGroup() {
        return group;
    }

    public String getRate() {
        return rate;
    }

    public String getNote() {
        return note;
    }

    public String getTitle() {
        return title;
    }

    public String getBrand() {
        return brand;
    }

    public String getAmount() {
        return amount;
    }

    public String getDiscount() {
        return discount;
    }

    public String getCode() {
        return code;
    }

    public String getOwner() {
        return owner;
    }

    public String getExtra() {
        return extra;
    }

    public String getRemark() {
        return remark;
    }

    public String getName() {
        return name;
    }

    public String getReference() {
        return reference;
    }

    public String getQuantity() {
        return quantity;
    }

    /**
     * Declared after its getter, which Java allows because member order does not affect access
     * within the class.
     */
    public String name;
}
