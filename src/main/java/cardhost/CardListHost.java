/*
 * Lets the hosting screen apply its horizontal padding to each bound card view.
 */
package cardhost;

import android.view.View;

/** The screen that hosts a card list; the card adapter hands it each card it binds, to pad as the screen pads its views. */
public interface CardListHost {
    void setHorizontalPadding(View view);
}
