// Stand-in for the maker's miuix provision container (a frame that holds back touches while the page animation runs), written from its callers in this tree.
package miuix.provision;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CustomDispatchFrameLayout extends FrameLayout {
    private ProvisionAnimHelper mAnimHelper;

    public CustomDispatchFrameLayout(Context context) {
        super(context);
    }

    public CustomDispatchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProvisionAnimHelper(ProvisionAnimHelper helper) {
        mAnimHelper = helper;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mAnimHelper != null && !mAnimHelper.isAnimFinished()) return true;
        return super.dispatchTouchEvent(ev);
    }
}
