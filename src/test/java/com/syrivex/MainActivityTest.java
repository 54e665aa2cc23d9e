package com.syrivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.syrivex.Activity.MainActivity;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void everyOneOfTheTwentyThreePagesIsTitledAndShowsItsView() {
        loginAsAsha();
        MainActivity activity = openMain();
        ViewPager pager = activity.findViewById(R.id.vp_mainActivity);
        assertEquals(23, pager.getAdapter().getCount());
        for (int i = 0; i < 23; i++) {
            assertNotNull("page " + i, page(activity, i));
            assertTrue("page " + i, pager.getAdapter().getPageTitle(i).length() > 0);
        }
    }
}
