/*
 * Hosts a provisioning page that shows one inflated content layout under the privacy input title.
 * It finishes with a result code that depends on which base-class callback fires: h() ends it with
 * RESULT_CANCELED (0) and v() with RESULT_OK (-1), each after the base class's own handling.
 */
package com.miui.permcenter.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import miuix.provision.ProvisionBaseActivity;
import com.miui.securitycenter.R;

public class PrivacyProvisionActivity extends ProvisionBaseActivity {
    @Override // miuix.provision.ProvisionBaseActivity
    public boolean P0() {
        return true;
    }

    @Override // miuix.provision.ProvisionBaseActivity
    public boolean R0() {
        return true;
    }

    @Override // miuix.provision.ProvisionBaseActivity
    public void h() {
        super.h();
        setResult(0);
        finish();
    }

    @Override // miuix.provision.ProvisionBaseActivity, miuix.appcompat.app.AppCompatActivity, androidx.fragment.app.FragmentActivity, androidx.activity.ComponentActivity, androidx.core.app.ComponentActivity, android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // executePendingTransactions applies the replace synchronously, so the content fragment is
        // attached before onCreate returns instead of on a later pass.
        getFragmentManager().beginTransaction().replace(R.id.content_fragment, ProvisionContentFragment.newInstance()).commit();
        getFragmentManager().executePendingTransactions();
        setTitle(getResources().getString(R.string.privacy_input_title));
    }

    @Override // android.app.Activity, android.content.ComponentCallbacks2
    public void onTrimMemory(int i) {
        super.onTrimMemory(i);
    }

    @Override // miuix.provision.ProvisionBaseActivity
    public void v() {
        super.v();
        setResult(-1);
        finish();
    }

    public static class ProvisionContentFragment extends Fragment {
        public static ProvisionContentFragment newInstance() {
            return new ProvisionContentFragment();
        }

        @Override // android.app.Fragment
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            return layoutInflater.inflate(R.layout.privacy_provision_content, viewGroup, false);
        }
    }
}
