/*
 * Declares what a download ad card must expose: the views a binder fills or wires itself (icon,
 * links, images, button) and setters for the text fields. It also has two calls that switch the
 * download button between a paused and a normal look.
 */
package com.miui.securitycenter.ad.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The view of an app-download ad card (icon, texts, images, the app's privacy / permission /
 * introduction links and the download button). Card layouts whose root implements it are bound
 * through it.
 */
public interface AdDownloadView {
    ImageView getIconView();

    void setTitle(String title);

    void setSummary(String summary);

    void setDeveloper(String developer);

    void setDsp(String dsp);

    void setVersion(String version);

    TextView getAdXView();

    TextView getPrivacyView();

    TextView getPermissionView();

    View getIntroduceView();

    View getCancelView();

    ImageView getBigImageView();

    ImageView getImg1();

    ImageView getImg2();

    ImageView getImg3();

    TextView getBtnView();

    void showPausedState();

    void showNormalState();
}
