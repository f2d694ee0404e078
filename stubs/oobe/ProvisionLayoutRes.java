// Stand-in for the maker's setup-wizard layout id (package name kept from its caller); the value is the app's own resource.
package oobe;

import com.miui.securitycenter.R;

public class ProvisionLayoutRes {
    public static final int provisionLayout = R.layout.miuix_provision_page;
}
