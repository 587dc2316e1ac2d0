/*
 * Holds one recent-inventory reply nested three levels deep: the reply, a single Data object
 * rather than an array, and that object's Subdata[] rows. Subdata is an inner class of the inner
 * class Data, so each row keeps a reference to its Data and, through it, to the InventoryModel.
 */
package com.ixdadex.triad.asmomron.model;

/**
 * Recent inventory reply: status, message and a data object holding system_req_date and the
 * subdata[] rows.
 */
public class InventoryModel {

    private String status;

    private String message;

    private Data data;

    public String getStatus() { return status; }

    public String getMessage() { return message; }

    public Data getData() { return data; }

    public class Data
    {
        private String system_req_date;
        private Subdata[] subdata;

        public String getSystem_req_date() { return system_req_date; }
        public Subdata[] getSubdata() { return subdata; }

        public class Subdata
        {
            private String id;
            private String model;
            private String price;
            private String product_category;
            private String quantity;
            private String status;
            /**
             * total is read as sent, as a string; nothing here checks it against quantity times
             * price.
             */
            private String total;
            private String update_inventory_tran_id;

            public String getId() { return id; }
            public String getModel() { return model; }
            public String getPrice() { return price; }
            public String getProduct_category() { return product_category; }
            public String getQuantity() { return quantity; }
            public String getStatus() { return status; }
            public String getTotal() { return total; }
            public String getUpdate_inventory_tran_id() { return update_inventory_tran_id; }
        }
    }
}
