package com.ixdadex.triad.asmomron.model;

/**
 * Title shown in the header row of the product category strip.
 */
public class Header {

    private String header;

    public String getHeader() { return header; }

    public void setHeader(String header) { this.header = header; }
}
