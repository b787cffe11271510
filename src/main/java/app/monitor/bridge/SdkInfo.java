package app.monitor.bridge;

import app.monitor.core.SdkEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds static SDK metadata returned to callers as a shared, mutable map.
 */
public class SdkInfo {
    /**
     * This single map is returned directly by getSdkInfo, so changes callers make to it are seen
     * by every later caller.
     */
    public static final Map<String, String> sdkInfo = new HashMap<>();

    static {
        sdkInfo.put("sdk-version", "2.6.4.10_for_bc");
    }

    public static Map<String, String> getSdkInfo() {
        // Runs environment preparation on every call, before the map is checked.
        SdkEnvironment.prepare();
        // Restore the version entry in case it was removed from the shared map.
        if (!sdkInfo.containsKey("sdk-version")) {
            sdkInfo.put("sdk-version", "2.6.4.10_for_bc");
        }
        return sdkInfo;
    }
}
