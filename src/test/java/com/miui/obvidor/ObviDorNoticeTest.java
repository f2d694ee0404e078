package com.miui.obvidor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.securitycenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The risky-install notice: it shows what such apps do and the steps to stay safe. */
@RunWith(RobolectricTestRunner.class)
public class ObviDorNoticeTest {

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void noticeShowsTheRiskAndTheSteps() {
        ObviDorNoticeActivity notice = Robolectric.buildActivity(ObviDorNoticeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        texts(notice.findViewById(R.id.container), shown);
        String steps = String.format(notice.getString(R.string.risk_app_step).replaceAll("</?b>", ""), 1, 2, 3, 4, 5);
        assertTrue(shown.toString(), shown.contains(Html.fromHtml(notice.getString(R.string.risk_app_desc)).toString()));
        assertTrue(shown.toString(), shown.contains(Html.fromHtml(steps).toString()));
    }
}
