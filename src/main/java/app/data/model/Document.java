/*
 * Plain record of a document with its owner, department, contact and address details, held as
 * sixteen public String fields, each with a getter. Dates, zip codes and phone numbers are all
 * unparsed text. Nothing here validates or converts them, and any field left unassigned reads as
 * null.
 */
package app.data.model;

public class Document {
    public String id, title, ref, date, status, owner;
    public String dept, email, phone, address, city, state;
    public String zip, country, notes, category;

    public String getCategory() {
        return category;
    }
    public String getTitle() {
        return title;
    }
    public String getId() {
        return id;
    }
    public String getZip() {
        return zip;
    }
    public String getState() {
        return state;
    }
    public String getEmail() {
        return email;
    }
    public String getNotes() {
        return notes;
    }
    public String getPhone() {
        return phone;
    }
    public String getCity() {
        return city;
    }
    public String getDept() {
        return dept;
    }
    public String getCountry() {
        return country;
    }
    public String getRef() {
        return ref;
    }
    public String getDate() {
        return date;
    }
    public String getAddress() {
        return address;
    }
    public String getStatus() {
        return status;
    }
    public String getOwner() {
        return owner;
    }
}
