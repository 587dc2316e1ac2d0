package com.ixdadex.triad.asmomron.model;

/**
 * State list reply: data[] of {state}.
 */
public class StateModel {

    private Data[] data;

    public Data[] getData() { return data; }

    public class Data
    {
        private String state;

        public String getState() { return state; }
    }
}
