/* Stand-in for the publisher's channel helper: answers the channel this build was made for. */
package com.fenvabex.utils;

import com.fenvabex.winterparty.BuildConfig;

public class LBChannel {
    public static String getAppChannel() {
        return BuildConfig.FLAVOR_base_version;
    }
}
