package com.ixdadex.triad.asmomron.model;

/**
 * City list reply: data[] of {city}.
 */
public class CityModel {

    private Data[] data;

    public Data[] getData() { return data; }

    public class Data
    {
        private String city;

        public String getCity() { return city; }
    }
}
