package api.card;

import android.view.View;

/**
 * Provides a label and a view for each index.
 */
public interface CardViewProvider extends CardLabelProvider {

    View getView(int index);

}
