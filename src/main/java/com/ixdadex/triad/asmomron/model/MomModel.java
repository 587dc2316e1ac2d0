/*
 * Holds one minutes-of-meeting reply; each Data entry pairs the date string dt, a role and a name
 * with two separate text fields, mom and mom1, all returned as strings exactly as stored.
 */
package com.ixdadex.triad.asmomron.model;

/**
 * Minutes-of-meeting reply: status, message and data[] of {dt, role, name, mom, mom1}.
 */
public class MomModel {

    private String status;

    private String message;

    private Data[] data;

    public String getStatus() { return status; }

    public String getMessage() { return message; }

    public Data[] getData() { return data; }

    public class Data
    {
        private String dt;
        private String role;
        private String name;
        private String mom;
        private String mom1;

        public String getDt() { return dt; }
        public String getRole() { return role; }
        public String getName() { return name; }
        public String getMom() { return mom; }
        public String getMom1() { return mom1; }
    }
}
