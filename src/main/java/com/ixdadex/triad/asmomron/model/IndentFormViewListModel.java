/*
 * Holds one editable list row of model, quantity, price, value and price remarks, all as strings
 * set one by one through setters before the row is shown.
 */
package com.ixdadex.triad.asmomron.model;

/**
 * One line of an order or inventory entry as shown in the viewer lists.
 */
public class IndentFormViewListModel {

    private String model;

    private String qty;

    private String price;

    /**
     * value is stored exactly as given; nothing here computes it from qty and price.
     */
    private String value;

    private String price_remarks;

    public String getModel() { return model; }

    public void setModel(String model) { this.model = model; }

    public String getQty() { return qty; }

    public void setQty(String qty) { this.qty = qty; }

    public void setPrice(String price) { this.price = price; }

    public String getValue() { return value; }

    public void setValue(String value) { this.value = value; }

    public String getPrice_remarks() { return price_remarks; }

    public void setPrice_remarks(String price_remarks) { this.price_remarks = price_remarks; }
}
