/*
 * Registers a weather app in Robolectric's package manager so that WeatherModel finds it, with a
 * fixed version code, a launcher activity and a provider built from WeatherAppProvider. Each call
 * installs the package again and creates a new provider that reads the given data file.
 */
package weatherapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;

import com.core.app.lucky.calendar.weather.WeatherHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for the weather app stand-in: installs the weather app's package
 * (WeatherHelper.MI_WEATHER_PACKAGE_NAME) at the version that makes WeatherModel query
 * content://weather/actualWeatherData/1/0, with a launcher activity, and registers
 * WeatherAppProvider under the authority "weather".
 */
public final class WeatherAppHost {
    private static final String PACKAGE_NAME = WeatherHelper.MI_WEATHER_PACKAGE_NAME;
    private static final int VERSION_CODE = 10010200;

    private WeatherAppHost() {
    }

    /** Installs the app with its provider answering from stubs/weatherapp/cities.json. */
    public static WeatherAppProvider install() {
        return install(new File(WeatherAppProvider.DATA_FILE));
    }

    public static WeatherAppProvider install(File dataFile) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = PACKAGE_NAME;
        packageInfo.versionCode = VERSION_CODE;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = PACKAGE_NAME;
        packageManager.installPackage(packageInfo);

        ComponentName launcher = new ComponentName(PACKAGE_NAME, PACKAGE_NAME + ".Launcher");
        // A MAIN/LAUNCHER filter lets a launcher-intent lookup find the package.
        // addActivityIfNotPresent avoids adding the activity twice when a test installs again.
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);

        ProviderInfo providerInfo = new ProviderInfo();
        providerInfo.authority = WeatherAppProvider.AUTHORITY;
        providerInfo.packageName = PACKAGE_NAME;
        providerInfo.name = WeatherAppProvider.class.getName();
        providerInfo.exported = true;
        // create(providerInfo) calls the provider's onCreate and registers it under the authority,
        // so content resolvers in the test reach it.
        WeatherAppProvider provider = Robolectric.buildContentProvider(WeatherAppProvider.class).create(providerInfo).get();
        // The file is set after creation, before the test queries anything.
        provider.setDataFile(dataFile);
        return provider;
    }
}
