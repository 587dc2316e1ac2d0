/*
 * Callback contract: one method takes a string map, two take nothing.
 */
package com.ixdadex.triad.asmomron.interfaces;

import java.util.HashMap;

public interface AdapterCommand {

    void callback_1(HashMap<String, String> data);
    void callback_2();
    void callback_3();
}
