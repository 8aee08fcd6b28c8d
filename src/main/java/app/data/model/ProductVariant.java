/*
 * Describes one product variant, with its identity, pricing, tax code and physical attributes such
 * as size, color, weight and material. These are held as fourteen public String fields, each with
 * a getter. Numeric values such as quantity, unitPrice and discount are text, and nothing here
 * derives one from another.
 */
package app.data.model;

public class ProductVariant {
    public String id, name, code, quantity, unitPrice;
    public String discount, taxCode, brand, model, size;
    public String color, weight, material, notes;

    public String getTaxCode() {
        return taxCode;
    }
    public String getCode() {
        return code;
    }
    public String getId() {
        return id;
    }
    public String getSize() {
        return size;
    }
    public String getColor() {
        return color;
    }
    public String getNotes() {
        return notes;
    }
    public String getMaterial() {
        return material;
    }
    public String getName() {
        return name;
    }
    public String getDiscount() {
        return discount;
    }
    public String getUnitPrice() {
        return unitPrice;
    }
    public String getBrand() {
        return brand;
    }
    public String getQuantity() {
        return quantity;
    }
    public String getWeight() {
        return weight;
    }
    public String getModel() {
        return model;
    }
}
