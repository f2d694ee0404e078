// Stand-in for the maker's setup-wizard string ids (package name kept from its caller); the values are the app's own resources.
package oobe;

import com.miui.securitycenter.R;

public class ProvisionStringRes {
    public static final int primaryButtonText = R.string.miuix_provision_next;
    public static final int secondaryButtonText = R.string.miuix_provision_skip;
    public static final int backDescription = R.string.miuix_provision_back;
}
