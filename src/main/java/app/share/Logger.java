/*
 * Static log methods take a message with a throwable, or a tag.
 */
package app.share;

/**
 * 不输出任何日志
 */
public class Logger {
    public static void log(String msg, Throwable t) {
    }

    public static void log(String tag, String msg) {
    }
}
