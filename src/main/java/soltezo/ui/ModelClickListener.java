/*
 * Click listener that stores a PerformanceFunctionAdapter, a row position and a BaseFunctionModel
 * at creation and passes all three with the clicked view to the static handleItemClick. The stored
 * position is not read again when the click happens.
 */
package soltezo.ui;

import android.view.View;

import com.miui.soltezo.model.BaseFunctionModel;

public final class ModelClickListener implements View.OnClickListener {
    public final PerformanceFunctionAdapter host;
    public final BaseFunctionModel model;
    public final int position;

    public ModelClickListener(PerformanceFunctionAdapter performanceFunctionAdapter, int i, BaseFunctionModel baseFunctionModel) {
        this.host = performanceFunctionAdapter;
        this.position = i;
        this.model = baseFunctionModel;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PerformanceFunctionAdapter.handleItemClick(this.host, this.position, this.model, view);
    }
}
