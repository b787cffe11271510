// Stand-in for Tencent's ad SDK (GDT, not served by any registry): an ad error.
package com.qq.e.comm.util;

/**
 * Lacks the real AdError's getErrorCode and getErrorMsg.
 */
public class AdError {
    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return code + ": " + msg;
    }
}
