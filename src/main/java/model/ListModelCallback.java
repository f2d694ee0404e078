/*
 * A row receives this through BaseListModel.bindView and passes itself to onModelChanged.
 */
package model;

/** The list hosting BaseListModel rows, told when a row's content changed. */
public interface ListModelCallback {
    void onModelChanged(BaseListModel model);
}
