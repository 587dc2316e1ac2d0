/*
 * Holds one product-list reply; each Data entry describes one product by model number, name,
 * color, description, dealer price and part code, with getters only.
 */
package com.ixdadex.triad.asmomron.model;

/**
 * Product list reply: status, message and data[] of products.
 */
public class ProductModel {

    private String status;

    private String message;

    private Data[] data;

    public String getStatus() { return status; }

    public String getMessage() { return message; }

    public Data[] getData() { return data; }

    public class Data
    {
        private String model_number;
        private String model_name;
        private String color;
        private String description;
        /**
         * dealer_price is a string, so sorting or summing prices needs parsing first; in string
         * order "900" sorts after "1000".
         */
        private String dealer_price;
        private String partcode;

        public String getModel_number() { return model_number; }
        public String getModel_name() { return model_name; }
        public String getColor() { return color; }
        public String getDescription() { return description; }
        public String getDealer_price() { return dealer_price; }
        public String getPartcode() { return partcode; }
    }
}
