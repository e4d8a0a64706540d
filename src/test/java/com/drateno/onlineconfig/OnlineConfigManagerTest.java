/*
 * Tests the online config manager singleton against the stub backend. The backend's data dir holds
 * one config file per app key and records each request as a JSON line. update() resets the
 * captured code to Integer.MIN_VALUE, calls updateConfig, and runs the looper until the callback
 * stores a code and a result. The manager outlives each test, so setUp resets it, and any test
 * that needs init to run in full calls reset first. The cases cover saving, the version sent on a
 * repeat, CDN fallback, location, throttling and identifier resets.
 */
package com.drateno.onlineconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.drateno.sdk.kit.PreferenceUtils;
import com.drateno.testing.StubBackend;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigManagerTest {
    private static final String KEY = "key-one";

    private Application app;
    private StubBackend backend;
    private final OnlineConfigManager manager = OnlineConfigManager.getInstance();
    /**
     * Integer.MIN_VALUE marks "no answer yet". No test expects it as a real callback code.
     */
    private final AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
    private final AtomicReference<String> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = StubBackend.start();
        manager.reset();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void update() {
        code.set(Integer.MIN_VALUE);
        manager.updateConfig((c, r) -> {
            code.set(c);
            result.set(r);
        });
        StubBackend.await(() -> code.get() != Integer.MIN_VALUE);
    }

    private JSONObject data(String value) throws Exception {
        return new JSONObject().put("greeting", value);
    }

    @Test
    public void updateConfigSavesAndBroadcastsTheConfigThenAnswersTenWhenCurrent() throws Exception {
        backend.writeApp(KEY, "5", data("hello"));
        manager.init(app, KEY);
        update();

        assertEquals(0, code.get());
        assertEquals("hello", new JSONObject(result.get()).getString("greeting"));
        assertTrue(manager.hasOnlineConfig());
        assertEquals("hello", manager.getConfigParam("greeting", "none"));
        assertEquals("none", manager.getConfigParam("missing", "none"));
        assertEquals("hello", manager.getOnlineConfig().getString("greeting"));
        // getTestInfo returns the test_list object that writeApp puts in every served file, whose
        // devices value is d1.
        assertEquals("d1", manager.getTestInfo().getString("devices"));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the most recent broadcast is checked.
        assertEquals("cn.drateno.broadcastreceiverregister.OnlineConfig", broadcasts.get(broadcasts.size() - 1).getAction());

        // reset then init acts like a restart that keeps the saved config. The second request
        // sends the saved data_identifer 5, and the answer is 10 with the cached config as the
        // result.
        manager.reset();
        manager.init(app, KEY);
        update();
        assertEquals(10, code.get());
        assertEquals("hello", new JSONObject(result.get()).getString("greeting"));
        assertEquals("5", backend.received("requests.jsonl").get(1).getString("data_identifer"));
    }

    @Test
    public void serverDownFallsBackToTheCdnCopy() throws Exception {
        // setConfigDown makes the server's config request fail, so the result has to come from the
        // CDN copy.
        backend.server.setConfigDown(true);
        backend.writeApp(KEY, "7", data("from-cdn"));
        manager.init(app, KEY);
        update();
        assertEquals(0, code.get());
        assertEquals("from-cdn", new JSONObject(result.get()).getString("greeting"));
        // The version of the CDN copy, 7, is what gets saved as data_identifer.
        assertEquals("7", PreferenceUtils.getString(app, "data_identifer"));

        // The CDN copy is not newer than what is saved: the saved config comes back.
        backend.writeApp(KEY, "6", data("older"));
        // Unlike a repeat after a server answer, this repeat with no reset still calls back.
        update();
        assertEquals(0, code.get());
        assertEquals("from-cdn", new JSONObject(result.get()).getString("greeting"));
    }

    /**
     * Writes the file the stand-in serves for KEY as it is, missing fields and all.
     */
    private void serve(JSONObject file) throws Exception {
        Files.write(new File(backend.dataDir, KEY + ".json").toPath(), file.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void theCdnCopyKeepsSpacesInValuesNeedsNoTestListAndABadVersionGivesMinusOne() throws Exception {
        backend.server.setConfigDown(true);
        manager.init(app, KEY);
        // The file has only data_identifer and data, with no test_list. The CDN path must accept
        // it and keep the space inside "hello there".
        serve(new JSONObject().put("data_identifer", "7").put("data", data("hello there")));
        update();
        assertEquals(0, code.get());
        assertEquals("hello there", manager.getConfigParam("greeting", "none"));

        // A data_identifer that does not parse as a number makes the update answer -1.
        serve(new JSONObject().put("data_identifer", "eight").put("data", data("x")));
        update();
        assertEquals(-1, code.get());
    }

    @Test
    public void aServerAnswerWithoutDataFallsBackAndANewConfigReplacesTheCachedOne() throws Exception {
        backend.server.setConfigDown(true);
        backend.writeApp(KEY, "5", data("hello"));
        manager.init(app, KEY);
        update();
        assertEquals("hello", manager.getConfigParam("greeting", "none"));

        backend.server.setConfigDown(false);
        // The server is back up, but its file has no data field. The update answers -1, and the
        // config cached from version 5 stays in use.
        serve(new JSONObject().put("data_identifer", "6"));
        update();
        assertEquals(-1, code.get());
        assertEquals("hello", manager.getConfigParam("greeting", "none"));

        // A complete file with version 7 then replaces the cached config and answers 0.
        backend.writeApp(KEY, "7", data("again"));
        update();
        assertEquals(0, code.get());
        assertEquals("again", manager.getConfigParam("greeting", "none"));
    }

    @Test
    public void serverErrorAndNoCdnCopyGivesMinusOne() {
        // No file exists for unknown-key, so the server and the CDN copy both fail. The answer is
        // -1 with an empty result, and nothing is saved.
        manager.init(app, "unknown-key");
        update();
        assertEquals(-1, code.get());
        assertEquals("", result.get());
        assertFalse(manager.hasOnlineConfig());
    }

    @Test
    public void initLocationSendsTheLastFixRoundedToTwoDecimals() throws Exception {
        // ACCESS_FINE_LOCATION is declared in the package info and granted, so the manager may
        // read the last known fix.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // 121.4737 and 31.2304 are expected back in the request as "121.47" and "31.23", two
        // decimals each.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(121.4737);
        fix.setLatitude(31.2304);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        backend.writeApp(KEY, "1", data("x"));

        // initLocation runs before init and update, so the first request already carries the fix.
        manager.initLocation(app);
        manager.init(app, KEY);
        update();

        JSONObject request = backend.received("requests.jsonl").get(0);
        assertEquals("121.47", request.getString("location_lng"));
        assertEquals("31.23", request.getString("location_lat"));
    }

    @Test
    public void resetLetsInitRunAgainInFull() {
        // A second init without reset is ignored, and game_appkey keeps the first key.
        manager.init(app, "first");
        manager.init(app, "second");
        assertEquals("first", PreferenceUtils.getString(app, "game_appkey"));

        manager.reset();
        manager.init(app, "second");
        assertEquals("second", PreferenceUtils.getString(app, "game_appkey"));
    }

    @Test
    public void aSecondUpdateWithinTwentyMinutesSendsNothing() throws Exception {
        backend.writeApp(KEY, "5", data("hello"));
        manager.init(app, KEY);
        update();
        // A second updateConfig right after a finished one. After the sleep and a looper drain,
        // the callback is still unset and only one request was logged. So within the throttle
        // window the repeat neither sends nor answers.
        code.set(Integer.MIN_VALUE);
        manager.updateConfig((c, r) -> code.set(c));
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(Integer.MIN_VALUE, code.get());
        assertEquals(1, backend.received("requests.jsonl").size());
    }

    @Test
    public void aChangedKeyPackageOrVersionResetsTheDataIdentifier() {
        // Each row stores a saved key, package and version that differ from the current app in one
        // field, and init must then reset data_identifer from 5 to 0. The last element of each row
        // is the assertion message.
        String[][] stored = {
                {"old-key", app.getPackageName(), "", "key"},
                {KEY, "other.package", "", "package"},
                {KEY, app.getPackageName(), "0.9", "version"},
        };
        for (String[] row : stored) {
            PreferenceUtils.putString(app, "data_identifer", "5");
            PreferenceUtils.putString(app, "game_appkey", row[0]);
            PreferenceUtils.putString(app, "game_packagename", row[1]);
            PreferenceUtils.putString(app, "game_version", row[2]);
            manager.reset();
            manager.init(app, KEY);
            assertEquals(row[3], "0", PreferenceUtils.getString(app, "data_identifer"));
        }
        // The init for the last row stored the current key, package and version, so with nothing
        // changed the identifier 5 survives.
        PreferenceUtils.putString(app, "data_identifer", "5");
        manager.reset();
        manager.init(app, KEY);
        assertEquals("5", PreferenceUtils.getString(app, "data_identifer"));
    }

    @Test
    public void anExpiredLocationTtlClearsBothIdentifiers() throws Exception {
        backend.writeApp(KEY, "5", data("hello"));
        manager.init(app, KEY);
        update();
        // Sets a TTL of 1 and moves the last fetch two hours back, which the next init treats as
        // an expired location identifier.
        PreferenceUtils.putString(app, "location_identifer_ttl", "1");
        PreferenceUtils.putString(app, "timestamp_getdata", (System.currentTimeMillis() - 2 * 3600 * 1000) + "");

        manager.reset();
        manager.init(app, KEY);
        update();

        // The second request sends data_identifer 0 and an empty location_identifer, and the
        // answer stores the file's L1 again.
        JSONObject request = backend.received("requests.jsonl").get(1);
        assertEquals("0", request.getString("data_identifer"));
        assertEquals("", request.getString("location_identifer"));
        assertEquals(0, code.get());
        assertEquals("L1", PreferenceUtils.getString(app, "location_identifer"));
    }
}
