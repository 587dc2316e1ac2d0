/*
 * Carries one distributor-list reply in which two arrays come back side by side: data[] with Data
 * entries keyed by distributor_code, and data_ad[] with Data_ad entries keyed by ad_code. The two
 * entry types share the contact, address, location, image and rso_code fields; only Data has asm.
 * Every value, flags and coordinates included, is held as a String with a getter and no setter.
 */
package com.ixdadex.triad.asmomron.model;

/**
 * Distributor list reply: status, message, the dis_flag/ad_flag switches and the data[]
 * (distributors) and data_ad[] (ADs) arrays.
 */
public class DistributorModel {

    private String status;

    private String message;

    /**
     * Kept as a String rather than a boolean, so any check on it is a text comparison.
     */
    private String dis_flag;

    private String ad_flag;

    private Data[] data;

    /**
     * Separate from data: an AD entry is a Data_ad, not a Data, so the two lists cannot be merged
     * into one typed array without mapping one type onto the other.
     */
    private Data_ad[] data_ad;

    public String getStatus() { return status; }

    public String getMessage() { return message; }

    public String getDis_flag() { return dis_flag; }

    public String getAd_flag() { return ad_flag; }

    public Data[] getData() { return data; }

    public Data_ad[] getData_ad() { return data_ad; }

    public class Data
    {
        private String distributor_code;
        private String distributor_name;
        private String city;
        private String contact_person_name;
        private String email;
        private String mobile;
        private String address;
        private String locality;
        private String state;
        private String zone;
        private String asm;
        /**
         * Coordinates stay as strings, so any map or distance use has to parse them first, and a
         * null or blank value makes that parse throw.
         */
        private String latitude;
        private String longitude;
        private String image;
        private String rso_code;

        public String getDistributor_code() { return distributor_code; }
        public String getDistributor_name() { return distributor_name; }
        public String getCity() { return city; }
        public String getContact_person_name() { return contact_person_name; }
        public String getEmail() { return email; }
        public String getMobile() { return mobile; }
        public String getAddress() { return address; }
        public String getLocality() { return locality; }
        public String getState() { return state; }
        public String getZone() { return zone; }
        public String getAsm() { return asm; }
        public String getLatitude() { return latitude; }
        public String getLongitude() { return longitude; }
        public String getImage() { return image; }
        public String getRso_code() { return rso_code; }
    }

    /**
     * Mirrors Data field for field, except that the code and name are ad_code and ad_name and
     * there is no asm field.
     */
    public class Data_ad
    {
        private String ad_code;
        private String ad_name;
        private String city;
        private String contact_person_name;
        private String email;
        private String mobile;
        private String address;
        private String locality;
        private String state;
        private String zone;
        private String latitude;
        private String longitude;
        private String image;
        private String rso_code;

        public String getAd_code() { return ad_code; }
        public String getAd_name() { return ad_name; }
        public String getCity() { return city; }
        public String getContact_person_name() { return contact_person_name; }
        public String getEmail() { return email; }
        public String getMobile() { return mobile; }
        public String getAddress() { return address; }
        public String getLocality() { return locality; }
        public String getState() { return state; }
        public String getZone() { return zone; }
        public String getLatitude() { return latitude; }
        public String getLongitude() { return longitude; }
        public String getImage() { return image; }
        public String getRso_code() { return rso_code; }
    }
}
