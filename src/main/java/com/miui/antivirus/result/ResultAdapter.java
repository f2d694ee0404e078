/*
 * Abstract ArrayAdapter of ResultModel entries that is also a View click listener, so concrete
 * subclasses must supply onClick.
 */
package com.miui.antivirus.result;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

public abstract class ResultAdapter extends ArrayAdapter<ResultModel>
        implements View.OnClickListener {
    public ResultAdapter(Context context, int resource) {
        super(context, resource);
    }
}
