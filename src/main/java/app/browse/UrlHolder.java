/*
 * Holds one process-wide pending URL in a static field, which FacebookFragment saves and restores
 * around its WebView setup.
 */
package app.browse;

public final class UrlHolder {

    public static String currentUrl;
}
