/*
 * Holds one scheme-list reply in two levels: each Data scheme has an id, a name and a Slab[]
 * array, and each Slab has its own id, name and description.
 */
package com.ixdadex.triad.asmomron.model;

/**
 * Scheme list reply: status, message and data[] of schemes, each with its slab[] list.
 */
public class SchemeModel {

    private String status;

    private String message;

    private Data[] data;

    public String getStatus() { return status; }

    public String getMessage() { return message; }

    public Data[] getData() { return data; }

    public class Data
    {
        private String id;
        private String name;
        private Slab[] slab;

        public String getId() { return id; }
        public String getName() { return name; }
        public Slab[] getSlab() { return slab; }
    }

    /**
     * Declared beside Data, not inside it, so a Slab is tied to its SchemeModel instance rather
     * than to the scheme that lists it.
     */
    public class Slab
    {
        private String id;
        private String name;
        private String description;

        public String getId() { return id; }
        public String getName() { return name; }
        public String getDescription() { return description; }
    }
}
