/*
 * Describes a stock item with its classification, identifiers, unit of measure, pricing and stock
 * thresholds, all as public Strings. Quantities and thresholds such as minStock, maxStock and
 * reorderLevel are text, so they need parsing before comparison; as strings, "15" sorts before
 * "9". taxRate, warranty, location and barcode have no getter and are read through the public
 * fields.
 */
package app.data.model;

public class Item {
    public String category, subCategory, itemCode, itemName;
    public String itemId, itemType, description, uom, brand, model;
    public String quantity, unitPrice, amount, reorderLevel, minStock, maxStock;
    public String weight, serialNo, taxRate, warranty, location, barcode;

    public String getUnitPrice() {
        return unitPrice;
    }
    public String getBrand() {
        return brand;
    }
    public String getModel() {
        return model;
    }
    public String getItemType() {
        return itemType;
    }
    public String getItemName() {
        return itemName;
    }
    public String getUom() {
        return uom;
    }
    public String getItemId() {
        return itemId;
    }
    public String getDescription() {
        return description;
    }
    public String getQuantity() {
        return quantity;
    }
    public String getAmount() {
        return amount;
    }
    public String getSubCategory() {
        return subCategory;
    }
    public String getWeight() {
        return weight;
    }
    public String getMaxStock() {
        return maxStock;
    }
    public String getMinStock() {
        return minStock;
    }
    public String getReorderLevel() {
        return reorderLevel;
    }
    public String getSerialNo() {
        return serialNo;
    }
    public String getItemCode() {
        return itemCode;
    }
    public String getCategory() {
        return category;
    }
}
