/*
 * Holds one purchase line as three strings (item id, quantity and price), read and written
 * directly through getters and setters with no validation.
 */
package com.ixdadex.triad.asmomron.model;

public class PurchaseItemAddModel {

    /**
     * Fields have no access modifier, so code in the same package can change them without the
     * setters.
     */
    String  itemId;
    /**
     * Quantity and price stay unparsed text, so callers must convert them and handle null or
     * non-numeric values.
     */
    String itemPurchaseQty;
    String itemPurchasePrice;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemPurchaseQty() {
        return itemPurchaseQty;
    }

    public void setItemPurchaseQty(String itemPurchaseQty) {
        this.itemPurchaseQty = itemPurchaseQty;
    }

    public String getItemPurchasePrice() {
        return itemPurchasePrice;
    }

    public void setItemPurchasePrice(String itemPurchasePrice) {
        this.itemPurchasePrice = itemPurchasePrice;
    }

}
