package com.syrivex;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.syrivex.Activity.MainActivity;
import com.syrivex.Constant.Constant;
import com.syrivex.Constant.QuickStartPreferences;
import com.syrivex.Interface.RequestInterface;
import com.syrivex.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Each test gets a fresh stand-in back end (stubs/) on the port that api.base.url names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private StubServer stub;

    @Before
    public void startStub() throws IOException {
        stub = new StubServer(Integer.getInteger("stub.port"));
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** Keeps a seed member's keys as LoginActivity does after a login. */
    static void loginAs(String trackid, String uid, String bankAccountNo) {
        QuickStartPreferences.putString(RuntimeEnvironment.getApplication(), "trackid", trackid);
        QuickStartPreferences.putString(RuntimeEnvironment.getApplication(), "uid", uid);
        QuickStartPreferences.putString(RuntimeEnvironment.getApplication(), "bank_account_no", bankAccountNo);
    }

    static void loginAsAsha() {
        loginAs("SYX100001", "1", "50100012345678");
    }

    /** Runs the main looper until the condition holds or about five seconds have passed. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RequestInterface api() {
        return new Retrofit.Builder().baseUrl(Constant.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(RequestInterface.class);
    }

    static MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Shows a page of the main pager and returns its view once created. */
    static View page(MainActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.vp_mainActivity);
        pager.setCurrentItem(position, false);
        waitFor(() -> pageFragment(activity, position) != null);
        return pageFragment(activity, position).getView();
    }

    /** The fragment that the pager's adapter has made for a page, or null. */
    static Fragment pageFragment(MainActivity activity, int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_mainActivity + ":" + position);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static CharSequence error(View root, int id) {
        return ((TextView) root.findViewById(id)).getError();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** Pulls a list down as a finger would, which calls the layout's refresh listener. */
    static void swipe(View root, int id) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(root.findViewById(id))).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** What a list shows: one line a row, its columns joined by " | ". */
    static String rows(View root, int id) {
        RecyclerView recyclerView = root.findViewById(id);
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1080, 4000);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) recyclerView.getChildAt(i);
            for (int column = 0; column < row.getChildCount(); column++) {
                rows.append(column == 0 ? "" : " | ").append(((TextView) row.getChildAt(column)).getText());
            }
            rows.append('\n');
        }
        return rows.toString();
    }

    /** "Success: message" or "Failed: message" of the latest alert, or null. */
    static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }
}
