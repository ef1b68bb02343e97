/*
 * A single callback that an implementer receives when a page is opened.
 */
package app.browser.tabs;

public interface TabCallbacks {
    void onPageOpened();
}
