/*
 * Turns a list row click into a download request, handing the clicked position to the fragment
 * given at construction; it mirrors the install handler and differs only in the fragment method it
 * calls.
 */
package app.predownload2;

import com.miui.soltezo.predownload.PreDownloadFragment;
import com.miui.soltezo.predownload.PreDownloadItemType.ItemClickListener;

/**
 * Forwards item clicks to
 * {@link PreDownloadFragment#startDownloadAt(PreDownloadFragment, int)}.
 *
 * @see app.predownload2.PreDownloadItemClickHandler
 */
public final class PreDownloadItemSelectHandler implements ItemClickListener {

    public final PreDownloadFragment fragment;

    public PreDownloadItemSelectHandler(PreDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(int position) {
        this.fragment.startDownloadAt(position);
    }
}
