/*
 * Holds a vendor's identity, contact details, address, tax and bank details, currency, payment
 * terms and rating as fourteen public String fields, each with a getter. accountNo and rating are
 * text as well, so leading zeros in an account number are kept, while a rating must be parsed
 * before numeric comparison.
 */
package app.data.model;

public class Vendor {
    public String vendorName, vendorCode, contact, phone, email, address;
    public String city, country, taxId, bankName, accountNo, currency;
    public String paymentTerms, rating;

    public String getCountry() {
        return country;
    }
    public String getTaxId() {
        return taxId;
    }
    public String getAccountNo() {
        return accountNo;
    }
    public String getCurrency() {
        return currency;
    }
    public String getPaymentTerms() {
        return paymentTerms;
    }
    public String getRating() {
        return rating;
    }
    public String getBankName() {
        return bankName;
    }
    public String getCity() {
        return city;
    }
    public String getVendorName() {
        return vendorName;
    }
    public String getVendorCode() {
        return vendorCode;
    }
    public String getEmail() {
        return email;
    }
    public String getPhone() {
        return phone;
    }
    public String getContact() {
        return contact;
    }
    public String getAddress() {
        return address;
    }
}
