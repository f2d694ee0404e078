/*
 * Runnable that clears the token of the AuthManager given at construction, through
 * AuthManager.runClearToken.
 */
package app.account2;

public final class ClearTokenTask implements Runnable {
    public final AuthManager manager;
    
    public final void run() {
        AuthManager.runClearToken(this.manager);
    }
    
    public ClearTokenTask(final AuthManager authManager) {
        this.manager = authManager;
    }
}
