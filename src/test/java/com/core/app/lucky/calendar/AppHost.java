package com.core.app.lucky.calendar;

import static com.core.app.lucky.calendar.feed.FeedTestSupport.waitUntil;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.app.lucky.calendar.common.CommonUtils;
import com.core.app.lucky.calendar.feed.FeedTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import weatherapp.WeatherAppHost;

/**
 * Starts the app as Android would, for the start command and the tests: the host's parts first (a
 * device of the brand that CommonUtils shows the weather for, with the weather app installed, media
 * playback), then the launcher activity of the manifest; Robolectric has already created LCApp.
 */
final class AppHost {

    private AppHost() {
    }

    static ActivityController<MainActivity> start() throws ReflectiveOperationException {
        ShadowBuild.setBrand(ReflectionHelpers.getStaticField(CommonUtils.class, "BRAND_XIAOMI"));
        WeatherAppHost.install();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        FeedTestSupport.hostToast();

        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity main = controller.get();
        waitUntil("the feed and the luck cards", () -> shown(main, R.id.feed_list)
                && text(main, R.id.home_huangli_lunar_text).length() > 0);
        return controller;
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static boolean shown(MainActivity main, int id) {
        View view = main.findViewById(id);
        return view != null && view.isShown();
    }

    /** The texts of every shown TextView, in layout order. */
    static void shownTexts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
