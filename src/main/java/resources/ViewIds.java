/*
 * Keeps one view id, content_container, as a constant read through R.id.
 */
package resources;

import com.miui.securitycenter.R;

/** View ids of the spring-back trigger container. */
public abstract class ViewIds {
    public static final int content_container = R.id.content_container;
}
