/*
 * Turns a list row click into an install request: the clicked position is handed unchanged to the
 * fragment given at construction.
 */
package app.predownload2;

import com.miui.soltezo.predownload.PreDownloadFragment;
import com.miui.soltezo.predownload.PreDownloadItemType.ItemClickListener;

/**
 * Forwards item clicks to
 * {@link PreDownloadFragment#startInstallAt(PreDownloadFragment, int)}.
 *
 * @see app.predownload2.PreDownloadItemSelectHandler
 */
public final class PreDownloadItemClickHandler implements ItemClickListener {

    public final PreDownloadFragment fragment;

    public PreDownloadItemClickHandler(PreDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(int position) {
        // No bounds check is made here, so the raw position reaches the fragment as is.
        this.fragment.startInstallAt(position);
    }
}
