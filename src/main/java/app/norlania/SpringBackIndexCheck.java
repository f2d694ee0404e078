/*
 * Binds a fragment and an index to SpringBackLayout's callback interface; each call of a() returns
 * what PhoneManagerFragment.tryClosePopular gives for that fragment and index.
 */
package app.norlania;

import com.miui.norlania.PhoneManagerFragment;

import miuix.springback.view.SpringBackLayout;

public final class SpringBackIndexCheck implements SpringBackLayout.a_2 {
    public final PhoneManagerFragment fragment;
    public final int index;
    
    @Override
    public final boolean a() {
        return PhoneManagerFragment.tryClosePopular(this.fragment, this.index);
    }
    
    public SpringBackIndexCheck(final PhoneManagerFragment phoneManagerFragment, final int index) {
        this.fragment = phoneManagerFragment;
        this.index = index;
    }
}
