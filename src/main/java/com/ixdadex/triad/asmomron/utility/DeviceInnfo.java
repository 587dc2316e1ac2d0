/*
 * Turns an index into one "Label : value" line about the device: build identifiers, OS and SDK
 * version, screen size and density, default locale and time zone. Each call reads live values, so
 * locale, time zone and screen size reflect the defaults and display at that moment.
 */
package com.ixdadex.triad.asmomron.utility;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

public class DeviceInnfo {

    /**
     * One labelled device property per index 0..20; "" for any other index.
     */
    public static String getDeviceInfo(Context ctx, int index)
    {
        // Display metrics are fetched on every call, even for indexes that need only Build fields
        // or fall to the default.
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        switch (index)
        {
            case 0: return "Board : " + Build.BOARD;
            case 1: return "Bootloader : " + Build.BOOTLOADER;
            case 2: return "Brand : " + Build.BRAND;
            case 3: return "Device : " + Build.DEVICE;
            case 4: return "Display : " + Build.DISPLAY;
            case 5: return "Fingerprint : " + Build.FINGERPRINT;
            case 6: return "Hardware : " + Build.HARDWARE;
            case 7: return "Host : " + Build.HOST;
            case 8: return "Build ID : " + Build.ID;
            case 9: return "Product : " + Build.PRODUCT;
            case 10: return "Tags : " + Build.TAGS;
            case 11: return "Build Type : " + Build.TYPE;
            case 12: return "Manufacturer : " + Build.MANUFACTURER;
            case 13: return "Model : " + Build.MODEL;
            case 14: return "OS Version : " + Build.VERSION.RELEASE;
            case 15: return "SDK : " + Build.VERSION.SDK_INT;
            // Pixel size from the current display metrics, for example "Screen : 1080x2340"; width
            // and height follow the current orientation.
            case 16: return "Screen : " + metrics.widthPixels + "x" + metrics.heightPixels;
            case 17: return "Density : " + metrics.densityDpi + " dpi";
            case 18: return "Language : " + Locale.getDefault().toString();
            case 19: return "Incremental : " + Build.VERSION.INCREMENTAL;
            case 20: return "Time Zone : " + TimeZone.getDefault().getID();
            default: return "";
        }
    }
}
