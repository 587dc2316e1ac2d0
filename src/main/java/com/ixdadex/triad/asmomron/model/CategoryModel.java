/*
 * Holds one parsed category-list reply; getData() gives the {id, name} entries, and each Data is a
 * non-static inner class, so every entry keeps a reference to its enclosing CategoryModel.
 */
package com.ixdadex.triad.asmomron.model;

/**
 * Category list reply: status, message and data[] of {id, name}.
 */
public class CategoryModel {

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

        public String getId() { return id; }
        public String getName() { return name; }
    }
}
