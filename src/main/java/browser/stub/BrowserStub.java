/*
 * Empty class with no members or behaviour.
 */
package browser.stub;

public class BrowserStub {
}
