/*
 * Holds one customer row for BusinessCustomersManagment: id, name, address, logo URL, visit count
 * and trade amount. CustomerListAdapter reads it to draw the row, and the customer click listeners
 * read it to fill navigation extras.
 */
package com.aldarex.smartlife.ui;

class CustomerItem {

    final BusinessCustomersManagment managment;

    int customerId;
    int sortIndex;
    int visitCount;
    String name;
    String address;
    String logoUrl;
    /**
     * amount is appended to the row text as a raw float, so a value of 12.5 appears as "12.5" with
     * no currency formatting.
     */
    float amount;

    public CustomerItem(BusinessCustomersManagment managment, 
            int customerId, int sortIndex, int visitCount,
            String name, String address, String logoUrl, float amount) {
        this.managment = managment;
        this.customerId = customerId;
        this.sortIndex = sortIndex;
        this.visitCount = visitCount;
        this.name = name;
        this.address = address;
        this.logoUrl = logoUrl;
        this.amount = amount;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getAddress() {
        return address;
    }

    public int getCustomerId() {
        return customerId;
    }

    public float getAmount() {
        return amount;
    }

    public int getVisitCount() {
        return visitCount;
    }
    
    public String getName() {
        return name;
    }

}
