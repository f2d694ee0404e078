/*
 * A ResultDataRepository whose single version entry is an empty string.
 */
package app.viewmodel;

public final class BlankPlaceViewModel extends ResultDataRepository {
    @Override
    protected String[] getVersions() {
        return new String[]{""};
    }
}
