// Stand-in for Alibaba's app monitor SDK (not served by any registry): its environment set-up, which
// SdkInfo runs before handing out the SDK's metadata. Nothing to read here; it only notes that it ran.
package app.monitor.core;

public final class SdkEnvironment {
    public static volatile boolean prepared;

    private SdkEnvironment() {
    }

    public static void prepare() {
        prepared = true;
    }
}
