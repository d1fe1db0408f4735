/*
 * Checks how WeatherModel reads the weather app's provider and requests forecasts. Robolectric
 * starts each test with a fresh package manager, so the first test sees no weather app. The other
 * tests install it through WeatherAppHost, either with a file holding no cities or with the
 * default data. The forecast test waits for each request to end before counting its values.
 */
package com.core.app.lucky.calendar.weather;

import static com.core.app.lucky.calendar.feed.FeedTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.weather.model.WeatherModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import weatherapp.WeatherAppHost;

@RunWith(RobolectricTestRunner.class)
public class WeatherModelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void withoutTheWeatherAppStatusIs1() {
        assertEquals(DataTinyWeather.APP_NOT_INSTALLED, WeatherModel.getMiWeatherTinyData().getWeatherAppStatus());
    }

    @Test
    public void providerWithoutRowGivesStatus2() throws Exception {
        // An empty cities list leaves the app installed but gives its provider no row to return.
        File empty = tmp.newFile("cities.json");
        Files.write(empty.toPath(), "{\"cities\":[]}".getBytes(StandardCharsets.UTF_8));
        WeatherAppHost.install(empty);
        assertEquals(DataTinyWeather.APP_NO_DATA, WeatherModel.getMiWeatherTinyData().getWeatherAppStatus());
    }

    @Test
    public void providerRowGivesStatus3WithCityWeatherAndLocationKey() {
        WeatherAppHost.install();
        DataTinyWeather data = WeatherModel.getMiWeatherTinyData();
        assertEquals(DataTinyWeather.APP_HAS_DATA, data.getWeatherAppStatus());
        assertEquals("北京", data.getCityName());
        assertEquals("23°", data.getTemperature());
        assertEquals("多云", data.getDescription());
        assertEquals(WeatherHelper.CLOUDY, data.getWeatherType());
        assertEquals(R.drawable.ic_weather_cloudy, data.getWeatherIconResId());
        assertEquals("weathercn:101010100", data.getLocationKey());
    }

    @Test
    public void forecastsAreRequestedForTheLocationOfEachCall() {
        WeatherModel model = new WeatherModel();
        // The service has no forecast for weathercn:0, so these requests end with no value. The
        // later calls then show that the new key, not the first one, is the one requested.
        reply(model.getHourlyForecastData("weathercn:0")).assertNoValues();
        reply(model.getDailyForecastData("weathercn:0")).assertNoValues();
        // the user switches to a city the service knows
        reply(model.getHourlyForecastData("weathercn:101010100")).assertValueCount(1);
        reply(model.getDailyForecastData("weathercn:101010100")).assertValueCount(1);
    }

    /** Waits for the service stand-in's answer, which is delivered on the main thread. */
    private static <T> TestObserver<T> reply(Observable<T> request) {
        TestObserver<T> reply = request.test();
        // completions() counts completion events, so the sum reaches 1 once the request has ended,
        // whether by completing or by failing.
        waitUntil("the reply", () -> reply.completions() + reply.errorCount() == 1);
        return reply;
    }
}
