package com.ixdadex.triad.asmomron.model;

/**
 * Status and message of any server reply, read by UtilityMethods.istokenValid.
 */
public class Token {

    private String status;

    private String message;

    public String getStatus() { return status; }

    public String getMessage() { return message; }
}
