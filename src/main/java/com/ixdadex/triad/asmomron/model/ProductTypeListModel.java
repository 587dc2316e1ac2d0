/*
 * Holds the SKU catalogue in two levels: each Data category carries its name, its image and two
 * arrays, device[] and accessory[]. Device and Accessory sit at the top of ProductTypeListModel
 * rather than inside Data, and unlike the reply-only classes they have setters, so callers can
 * fill an item field by field. Accessory adds a UPC field that Device lacks.
 */
package com.ixdadex.triad.asmomron.model;

/**
 * SKU catalogue reply: status, message and data[] of product categories, each with its device[]
 * and accessory[] lists. Device and Accessory are inner classes: callers build them with
 * productTypeListModel.new Device().
 */
public class ProductTypeListModel {

    private String status;

    private String message;

    private Data[] data;

    public String getStatus() { return status; }

    public String getMessage() { return message; }

    public Data[] getData() { return data; }

    public class Data
    {
        private String product_category;
        private String product_image;
        /**
         * Devices and accessories are kept in two arrays of different types, so listing every item
         * of a category means walking both.
         */
        private Device[] device;
        private Accessory[] accessory;

        public String getProduct_category() { return product_category; }
        public String getProduct_image() { return product_image; }
        public Device[] getDevice() { return device; }
        public Accessory[] getAccessory() { return accessory; }
    }

    public class Device
    {
        private String item_description;
        private String internal_name;
        private String model_id;
        /**
         * mrp is stored as text like every other field, so this class does not check that it holds
         * a number.
         */
        private String mrp;
        private String type;

        public String getItem_description() { return item_description; }
        public void setItem_description(String item_description) { this.item_description = item_description; }
        public String getInternal_name() { return internal_name; }
        public void setInternal_name(String internal_name) { this.internal_name = internal_name; }
        public String getModel_id() { return model_id; }
        public void setModel_id(String model_id) { this.model_id = model_id; }
        public String getMrp() { return mrp; }
        public void setMrp(String mrp) { this.mrp = mrp; }
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
    }

    public class Accessory
    {
        private String item_description;
        private String internal_name;
        private String model_id;
        /**
         * UPC is the only field Accessory has that Device does not; its getter and setter keep the
         * upper-case name.
         */
        private String UPC;
        private String mrp;
        private String type;

        public String getItem_description() { return item_description; }
        public void setItem_description(String item_description) { this.item_description = item_description; }
        public String getInternal_name() { return internal_name; }
        public void setInternal_name(String internal_name) { this.internal_name = internal_name; }
        public String getModel_id() { return model_id; }
        public void setModel_id(String model_id) { this.model_id = model_id; }
        public String getUPC() { return UPC; }
        public void setUPC(String UPC) { this.UPC = UPC; }
        public String getMrp() { return mrp; }
        public void setMrp(String mrp) { this.mrp = mrp; }
        public void setType(String type) { this.type = type; }
    }
}
