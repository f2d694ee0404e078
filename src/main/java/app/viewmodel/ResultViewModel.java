/*
 * Result repository that reports a page view for its second version at most once per instance.
 */
package app.viewmodel;

public final class ResultViewModel extends ResultDataRepository {
    private boolean reported;

    @Override
    protected String[] getVersions() {
        return new String[]{"1.306.1.7", "1.306.1.8"};
    }

    public final void reportOnce() {
        if (!this.reported) {
            this.reported = true;
            // Uses index 1, whereas the default path would use index 0.
            reportPv(getVersions()[1]);
        }
    }
}
