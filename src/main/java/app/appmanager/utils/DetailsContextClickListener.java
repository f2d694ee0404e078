/*
 * View click listener that hands the clicked view to the details fragment's static context-click
 * handler, along with the fragment and the context captured when the listener was created.
 */
package app.appmanager.utils;

public final class DetailsContextClickListener implements android.view.View.OnClickListener {
    public final com.miui.appmanager.fragment.ApplicationsDetailsFragment fragment;
    public final android.content.Context context;
    public DetailsContextClickListener(com.miui.appmanager.fragment.ApplicationsDetailsFragment fragment, android.content.Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(android.view.View view) {
        com.miui.appmanager.fragment.ApplicationsDetailsFragment.handleContextClick(this.fragment, this.context, view);
    }
}
