package app.soltezo.active;

import com.miui.soltezo.model.FunctionItem;

/**
 * Casts to FunctionItem, so any other element type throws ClassCastException; delegates to
 * ActiveRepository.getLevelName.
 */
final class ItemMapper implements Ya.l_2 {
    @Override
    public final Object invoke(Object item) {
        return ActiveRepository.getLevelName((FunctionItem) item);
    }
}
