/*
 * Callback with a validity check and a login-success notice.
 */
package org.cocos2dx.javascript;

public interface ILoginedHandler {
    public boolean isInvalid();
    public void loginSuceess();
}
