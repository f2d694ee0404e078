package app.account;

/** Events of one face session of FaceUnlockManager. */
public interface FaceAuthCallback {
    void onFaceStart();

    void onFaceAuthenticated();

    void onFaceAuthFailed(boolean delay);

    void onFaceHelp(String helpString, int helpMsgId);

    void onFaceLocked();

    void onFaceReset();
}
