package com.miui.common.card.models;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;

import com.miui.securitycenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cells of the home page's colorful function grid. */
@RunWith(RobolectricTestRunner.class)
public class FuncGrid9ColorfulCardModelTest {

    /** A cell with no entry, such as one padding a grid that is not full, stays hidden. */
    @Test
    public void aCellWithNoEntryStaysHidden() {
        View view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.common_security_func_grid9_colorful, null);
        FuncGrid9ColorfulCardModel padding = new FuncGrid9ColorfulCardModel();
        padding.createViewHolder(view).fillData(view, padding, 0);
        assertEquals(View.INVISIBLE, view.getVisibility());
    }
}
