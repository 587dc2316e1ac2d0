/*
 * Holds one store-list reply; each Data entry is one store with its identity, tax numbers, asm and
 * rso codes and names, classification, contact and full address with coordinates. Every field is a
 * string with a getter and no setter, and Data is a non-static inner class tied to its
 * StoreMasterModel.
 */
package com.ixdadex.triad.asmomron.model;

/**
 * Store list reply: status, message and data[] of stores.
 */
public class StoreMasterModel {

    private String status;

    private String message;

    private Data[] data;

    public String getStatus() { return status; }

    public String getMessage() { return message; }

    public Data[] getData() { return data; }

    public class Data
    {
        private String retailer_name;
        private String store_id;
        private String store_image;
        /**
         * Each store carries both code and name for asm and rso, so showing them needs no second
         * lookup, but nothing here keeps a code and its name in step.
         */
        private String asm_code;
        private String asm_name;
        private String rso_code;
        private String gst;
        private String locality;
        private String latitude;
        private String longitude;
        private String rso_name;
        /**
         * store_classification is plain text here; this class enforces no set of allowed values.
         */
        private String store_classification;
        private String pan;
        private String zone;
        private String contact_person_name;
        private String mobile;
        private String city;
        private String state;
        /**
         * pincode stays a string, so a leading zero is kept as sent.
         */
        private String pincode;
        private String address;
        private String email;

        public String getRetailer_name() { return retailer_name; }
        public String getStore_id() { return store_id; }
        public String getStore_image() { return store_image; }
        public String getAsm_code() { return asm_code; }
        public String getAsm_name() { return asm_name; }
        public String getRso_code() { return rso_code; }
        public String getGst() { return gst; }
        public String getLocality() { return locality; }
        public String getLatitude() { return latitude; }
        public String getLongitude() { return longitude; }
        public String getRso_name() { return rso_name; }
        public String getStore_classification() { return store_classification; }
        public String getPan() { return pan; }
        public String getZone() { return zone; }
        public String getContact_person_name() { return contact_person_name; }
        public String getMobile() { return mobile; }
        public String getCity() { return city; }
        public String getState() { return state; }
        public String getPincode() { return pincode; }
        public String getAddress() { return address; }
        public String getEmail() { return email; }
    }
}
