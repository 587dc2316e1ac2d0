package com.ixdadex.triad.asmomron.utility;

public class Constants {

    /**
     * Short device description that Splash and Login build and store as the "device" setting.
     * StringBuffer, since both fill it from background threads.
     */
    public static StringBuffer limitedDeviceInfo = new StringBuffer();
}
