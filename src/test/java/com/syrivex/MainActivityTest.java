/*
 * Checks the main pager as a whole: that all twenty-three pages open and carry a title, and that
 * leaving each page while its request still runs does not crash once that request fails. The
 * second test stops the stub server first, so every request fails after its activity is destroyed,
 * and RxJava's global error handler records the page index of any failure routed to it instead of
 * throwing.
 */
package com.syrivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.syrivex.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

public class MainActivityTest extends AppTest {

    @Test
    public void everyOneOfTheTwentyThreePagesIsTitledAndShowsItsView() {
        loginAsAsha();
        MainActivity activity = openMain();
        ViewPager pager = activity.findViewById(R.id.vp_mainActivity);
        // The pager holds 23 pages; page() also waits for each page's fragment, so a missing view
        // fails with its index.
        assertEquals(23, pager.getAdapter().getCount());
        for (int i = 0; i < 23; i++) {
            assertNotNull("page " + i, page(activity, i));
            assertTrue("page " + i, pager.getAdapter().getPageTitle(i).length() > 0);
        }
    }

    /**
     * Each page is left while its request runs, with the back end gone, so the failure comes after
     * the activity: it must be dropped, not toasted through no activity, which would crash the app.
     */
    @Test
    public void aPageLeftWhileItsRequestRunsDropsTheLateReply() throws InterruptedException {
        loginAsAsha();
        stopStub();
        List<Integer> crashed = new ArrayList<>();
        // A one-element array, so the handler lambda can read the index of the page currently
        // being left.
        int[] left = new int[1];
        RxJavaPlugins.setErrorHandler(error -> crashed.add(left[0]));
        try {
            for (int i = 0; i < 23; i++) {
                left[0] = i;
                ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
                MainActivity main = controller.get();
                // Shows the page 12 positions away first, wrapping at 23, e.g. page 12 before page
                // 0 and page 0 before page 11, so page i is opened from a distant page.
                page(main, (i + 12) % 23);
                ((ViewPager) main.findViewById(R.id.vp_mainActivity)).setCurrentItem(i, false);
                View page = pageFragment(main, i).getView();
                // On pages 11 and 21 a request is started by filling and submitting the form.
                if (i == 11) {
                    type(page, R.id.edt_addAccountFragment_name, "Kiran Shah");
                    type(page, R.id.edt_addAccountFragment_mobile, "9123456780");
                    click(page, R.id.btn_addAccountFragment_submit);
                } else if (i == 21) {
                    type(page, R.id.edt_supportFragment_subject, "Card not delivered");
                    type(page, R.id.edt_supportFragment_message, "Ordered last week");
                    click(page, R.id.btn_supportFragment_submit);
                }
                // Destroys the activity while its request still waits on the stopped back end.
                controller.pause().stop().destroy();
                // Gives the request time to fail, then runs the main looper so any late reply is
                // handled now and recorded against page i.
                Thread.sleep(300);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Resetting in finally keeps the recording handler from reaching other tests.
            RxJavaPlugins.reset();
        }
        assertEquals("pages that crashed", Collections.emptyList(), crashed);
    }
}
