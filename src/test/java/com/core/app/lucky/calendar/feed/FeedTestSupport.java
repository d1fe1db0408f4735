package com.core.app.lucky.calendar.feed;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.common.ToastUtils;
import com.core.app.lucky.calendar.common.network.RetrofitFactory;
import com.core.app.lucky.calendar.feed.bean.FeedCategoryItem;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ConnectException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

/** Waits, lookups, the service switch and the toast shared by the feed tests. */
public final class FeedTestSupport {

    private FeedTestSupport() {
    }

    /** Runs the main looper (and its clock) until the condition holds; the service answers meanwhile. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * ToastUtils makes its shared toast with null text, which a device takes and Robolectric's
     * Toast does not: the host hands it one made with text.
     */
    public static void hostToast() throws ReflectiveOperationException {
        Field toast = ToastUtils.class.getDeclaredField("sToast");
        toast.setAccessible(true);
        toast.set(null, Toast.makeText(RuntimeEnvironment.getApplication(), "", Toast.LENGTH_SHORT));
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static List<FeedCategoryItem> channels(boolean video) {
        return (video ? RetrofitFactory.createRequest().getFeedVideoCategories()
                : RetrofitFactory.createRequest().getFeedCategories()).blockingFirst().data.channels;
    }

    /** The page of the pager the user sees. */
    static FeedListFragment visiblePage(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof FeedListFragment && f.getUserVisibleHint() && f.getView() != null) {
                return (FeedListFragment) f;
            }
        }
        return null;
    }

    static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.feed_list);
    }

    /** A vertical drag on the view from y0 to y1 (both in the view's coordinates). */
    public static void drag(View view, float y0, float y1) {
        long t = 0;
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, t += 16, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, t + 16, MotionEvent.ACTION_UP, x, y1, 0));
    }

    /**
     * Makes the app's HTTP client fail every call with a refused connection while the returned
     * switch is on, as when the service is down; {@link #restoreService()} puts the client back.
     */
    public static AtomicBoolean serviceSwitch() throws Exception {
        AtomicBoolean down = new AtomicBoolean();
        OkHttpClient real = RetrofitFactory.getClient();
        OkHttpClient client = real.newBuilder().addInterceptor(chain -> {
            if (down.get()) {
                throw new ConnectException("service down");
            }
            return chain.proceed(chain.request());
        }).build();
        setStatic("sOkHttpClient", client);
        setStatic("sRetrofit", null);
        sReal = real;
        return down;
    }

    private static OkHttpClient sReal;

    public static void restoreService() throws Exception {
        if (sReal != null) {
            setStatic("sOkHttpClient", sReal);
            setStatic("sRetrofit", null);
            sReal = null;
        }
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = RetrofitFactory.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
