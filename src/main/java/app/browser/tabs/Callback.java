package app.browser.tabs;

/**
 * Single-method interface, so a lambda can implement it.
 */
public interface Callback {
    void run2();
}
