/*
 * Receives a loaded list as an untyped argument, casts it to List and hands it to the fragment,
 * returning whatever the append callback returns.
 */
package app.predownload2;

import com.miui.soltezo.predownload.PreDownloadFragment;

import java.util.List;

import functions.OneArgFunction;

/**
 * Passes a loaded list on to
 * {@link PreDownloadFragment#appendGamesCallback(PreDownloadFragment, List)}.
 */
public final class PreDownloadListHandler implements OneArgFunction {

    public final PreDownloadFragment fragment;

    public PreDownloadListHandler(PreDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object data) {
        // An argument that is not a List throws ClassCastException here.
        return this.fragment.appendGamesCallback(
                (List) data);
    }
}
