/*
 * Robolectric test of the about page. It checks the title text, checks that the back control is
 * visible, and checks that clicking it finishes the activity.
 */
package com.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.app.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void showsItsTitleAndGoesBack() {
        // setup() runs the activity through create, start and resume, so the views exist.
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("关于我们", ((TextView) activity.findViewById(R.id.txt_top_center)).getText().toString());
        View back = activity.findViewById(R.id.view_top_left);
        assertEquals(View.VISIBLE, back.getVisibility());
        // The click should end the page, which isFinishing reports.
        back.performClick();
        assertTrue(activity.isFinishing());
    }
}
