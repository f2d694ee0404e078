/*
 * Contract for an animation driver: set up, start, pause, resume, stop and release, and show a
 * risk level.
 */
package antivirus.ui;

import obbenex.stats.RiskLevel;

public interface AntivirusAnimator {

    void init();
    void startAnim();
    void stopAnimAndRelease();
    void pause();
    void resume();
    void updateSecurityStatus(RiskLevel status);
}
