/*
 * Callback pair: failure gets the okhttp3 Request and IOException, success gets a String.
 */
package com.ixdadex.triad.asmomron.interfaces;

import java.io.IOException;

import okhttp3.Request;

public interface HitRequestCallBack
{
    void onFailure(Request request, IOException e);

    void onResponse(String result);
}
