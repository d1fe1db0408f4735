package weatherapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the content provider of the separate weather app (the package that
 * WeatherHelper.MI_WEATHER_PACKAGE_NAME names, authority "weather"), a host program that can't be
 * had here. It answers the queries that WeatherModel makes, from the cities in a small JSON file
 * (stubs/weatherapp/cities.json):
 * <ul>
 * <li>content://weather/actualWeatherData/1/0 (content://weather/weather for app versions below
 * 10010200): one row per city, in position order, with city_name, description, weather_type
 * (a client weather type, 99 for none) and temperature.</li>
 * <li>content://weather/selected_city: one row per city, in position order, with extra (the
 * city's locationKey, for which the service stand-in serves forecasts) and position.</li>
 * </ul>
 * The file is read on every query, so a changed file is seen at once. Runs and tests register the
 * provider, and install the app's package, through WeatherAppHost (src/test/java/weatherapp).
 */
public class WeatherAppProvider extends ContentProvider {
    public static final String AUTHORITY = "weather";
    public static final String DATA_FILE = "stubs/weatherapp/cities.json";

    private static final int CURRENT_WEATHER = 1;
    private static final int SELECTED_CITY = 2;
    private static final String[] CURRENT_WEATHER_COLUMNS = {"city_name", "description", "weather_type", "temperature"};
    private static final String[] SELECTED_CITY_COLUMNS = {"extra", "position"};

    private final UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private File mDataFile = new File(DATA_FILE);

    @Override
    public boolean onCreate() {
        mMatcher.addURI(AUTHORITY, "actualWeatherData/1/0", CURRENT_WEATHER);
        mMatcher.addURI(AUTHORITY, "weather", CURRENT_WEATHER);
        mMatcher.addURI(AUTHORITY, "selected_city", SELECTED_CITY);
        return true;
    }

    public void setDataFile(File dataFile) {
        mDataFile = dataFile;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = mMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        List<City> cities = readCities();
        MatrixCursor cursor = new MatrixCursor(match == CURRENT_WEATHER ? CURRENT_WEATHER_COLUMNS : SELECTED_CITY_COLUMNS);
        for (City city : cities) {
            if (match == CURRENT_WEATHER) {
                cursor.addRow(new Object[]{city.city_name, city.description, city.weather_type, city.temperature});
            } else {
                cursor.addRow(new Object[]{city.extra, city.position});
            }
        }
        return cursor;
    }

    private List<City> readCities() {
        try (Reader reader = new InputStreamReader(Files.newInputStream(mDataFile.toPath()), StandardCharsets.UTF_8)) {
            Data data = new Gson().fromJson(reader, Data.class);
            List<City> cities = data == null || data.cities == null ? new ArrayList<>() : new ArrayList<>(data.cities);
            Collections.sort(cities, (a, b) -> Integer.compare(a.position, b.position));
            return cities;
        } catch (IOException e) {
            throw new IllegalStateException("Can't read " + mDataFile, e);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    private static class Data {
        List<City> cities;
    }

    private static class City {
        int position;
        String city_name;
        String extra;
        int weather_type;
        String temperature;
        String description;
    }
}
