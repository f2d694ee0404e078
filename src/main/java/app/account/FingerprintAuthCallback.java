package app.account;

/** Results of one fingerprint session of FingerprintHelper. */
public interface FingerprintAuthCallback {
    void onAuthenticationSucceeded(int fingerId);

    void onAuthenticationFailed(int helpCode);
}
