/*
 * Checks what happens when Robolectric creates the application. The application must be an LCApp
 * and be returned as the app context, and the stats code must have logged channel=local under the
 * MiStat tag.
 */
package com.core.app.lucky.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.core.app.lucky.calendar.common.stats.StatsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startStoresContextAndStartsStatsWithManifestChannel() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LCApp);
        assertEquals(app, LCApp.getLCAppContext());
        // These checks read ShadowLog, so they depend on the exact messages the stats code writes
        // under the MiStat tag.
        assertTrue(ShadowLog.getLogsForTag("MiStat").stream()
                .anyMatch(log -> log.msg.contains("channel=local")));
    }

    @Test
    public void statsEventsAreJoinedFromModuleAndAction() {
        // Module and action are joined with an underscore. The extra key and value follow in
        // braces.
        StatsHelper.trackEvent("feed_list", "click_dislike", "reason", "重复");
        assertTrue(ShadowLog.getLogsForTag("MiStat").stream()
                .anyMatch(log -> log.msg.equals("event feed_list_click_dislike {reason=重复}")));
        String id = StatsHelper.getDeviceId();
        assertTrue(!id.isEmpty());
        // A second call must give the same id, so the device id stays the same from one call to
        // the next.
        assertEquals(id, StatsHelper.getDeviceId());
    }
}
