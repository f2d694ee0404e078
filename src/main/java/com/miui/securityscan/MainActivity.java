/*
 * Hosts two page containers and switches between them by visibility. The current page is kept in
 * the saved state, so a recreated activity returns to it. The home fragment is added on first
 * creation; the phone manager fragment is added only when its page is first needed. The scan
 * header registers itself through setContentFrame or setMainFragmentResult and is then read back
 * by the fragments and by onResume. Header callbacks about the status text are passed on to the
 * home fragment as list padding.
 */
package com.miui.securityscan;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.miui.common.base.BaseActivity;
import com.miui.norlania.PhoneManagerFragment;
import com.miui.securitycenter.R;
import com.miui.securityscan.scanner.ScoreManager;
import com.miui.securityscan.ui.settings.SettingsActivity;

import contentframe.ContentFrameView;

import java.util.ArrayList;
import java.util.List;

import security.cards.ManageEntryCardModel;

/**
 * The launcher's home. Page 0 is the home (MainFragment, with the scan header behind its card
 * list) and page 1 the phone manager (PhoneManagerFragment); each page has its own container and
 * only the current one is shown.
 */
public class MainActivity extends BaseActivity {
    /**
     * True between onResume and onPause.
     */
    public boolean isForeground;
    private MainFragment mainFragment;
    private PhoneManagerFragment phoneManagerFragment;
    private ContentFrameView contentFrame;
    private View mainPage;
    private View phoneManagerPage;
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_scan_main_activity);
        mainPage = findViewById(R.id.main_page);
        phoneManagerPage = findViewById(R.id.phone_manager_page);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragments, so they are
        // looked up first. A new home fragment is added only when none exists, which avoids a
        // second copy.
        mainFragment = (MainFragment) fragmentManager.findFragmentById(R.id.main_page);
        phoneManagerFragment = (PhoneManagerFragment) fragmentManager.findFragmentById(R.id.phone_manager_page);
        if (mainFragment == null) {
            mainFragment = new MainFragment();
            fragmentManager.beginTransaction().add(R.id.main_page, mainFragment).commit();
        }
        // A first start opens the home page; a restored one reopens the page saved under
        // current_page.
        switchToPage(savedInstanceState == null ? 0 : savedInstanceState.getInt("current_page"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same key is read back in onCreate.
        outState.putInt("current_page", currentPage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // Back from a scan, the header shows the score it left.
        contentFrame.setScoreText(ScoreManager.getInstance().getScore());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.security_scan_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.main_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    public PhoneManagerFragment getPhoneManagerFragment() {
        return phoneManagerFragment;
    }

    public void setContentFrame(ContentFrameView frame) {
        contentFrame = frame;
    }

    /**
     * The pad header registers itself here instead of through setContentFrame.
     */
    public void setMainFragmentResult(ContentFrameView frame) {
        contentFrame = frame;
    }

    public ContentFrameView getContentFrame() {
        return contentFrame;
    }

    /**
     * The header's action button and its main container both start the scan screen.
     */
    public void onContentClick(int id) {
        startActivity(new Intent(this, OptimizeAndResultActivity.class));
    }

    /**
     * A new status text drops the extra height of the old one; the header reports the new text's
     * extra height after its next layout.
     */
    public void onStatusBottomTextChanged(String text) {
        mainFragment.setHeaderExtraHeight(0);
    }

    public void onStatusBottomExtraHeight(int extraHeight) {
        mainFragment.setHeaderExtraHeight(extraHeight);
    }

    public void setStatusBottomExtraHeight(int extraHeight) {
        mainFragment.setHeaderExtraHeight(extraHeight);
    }

    public void refreshMainFragment() {
        mainFragment.refreshCards();
    }

    public void refreshSubScript() {
        // The phone manager may not exist yet or may have no view, and then there is nothing to
        // refresh.
        if (phoneManagerFragment != null && phoneManagerFragment.getView() != null) {
            phoneManagerFragment.refreshCards();
        }
    }

    /**
     * The guide runs only once, so the home data is loaded again without it.
     */
    public void handlePredictGuideAction(String action) {
        mainFragment.loadData();
    }

    /**
     * The entry card opens the phone manager with its sub-cards.
     */
    public void updatePhoneManagerCards(ManageEntryCardModel card, List subCards) {
        // Switching first creates and attaches the phone manager if needed, so the field below is
        // not null.
        switchToPage(1);
        if (phoneManagerFragment.getView() != null) {
            // The cards go in as a new list, so later changes to subCards do not reach the
            // fragment; while the fragment has no view, they are not passed at all.
            phoneManagerFragment.setCardModels(new ArrayList(subCards));
        }
    }

    /**
     * Makes sure the phone manager page holds its fragment; the shown page stays as it is.
     */
    public void showPhoneManager() {
        if (phoneManagerFragment == null) {
            phoneManagerFragment = new PhoneManagerFragment();
            // commitNow attaches the fragment before this method returns, so callers can use it
            // right away.
            getSupportFragmentManager().beginTransaction().add(R.id.phone_manager_page, phoneManagerFragment).commitNow();
        }
    }

    public void switchToPage(int page) {
        // Page is 0 for home or 1 for the phone manager; the phone manager is created before its
        // page is made visible.
        if (page == 1) {
            showPhoneManager();
        }
        currentPage = page;
        mainPage.setVisibility(page == 0 ? View.VISIBLE : View.GONE);
        phoneManagerPage.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
        if (phoneManagerFragment != null) {
            // Tells the phone manager whether it is the page on show, since it stays attached
            // while hidden.
            phoneManagerFragment.setUserVisibleHint(page == 1);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
