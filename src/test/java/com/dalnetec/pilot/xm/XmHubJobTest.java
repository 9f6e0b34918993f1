/*
 * Drives the XM data hub through one test: it loads a two-station table into NavDecoderProvider,
 * opens a hub session, polls radar frame times with XmFrameProvider, and then fetches and decodes
 * the METAR text product. The session and the frame provider share one HttpRequestManager and one
 * XmHttpRequestFactory, and the factory is handed the session only after Init has built it. The
 * station table is loaded before decoding, and the decoded KJFK latitude equals the table's value.
 * The test waits for each piece of background work by polling with sleeps, idling the main looper,
 * or a latch.
 */
package com.dalnetec.pilot.xm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dalnetec.dataprovider.incremental.CloseableIterator;
import com.dalnetec.dataprovider.incremental.DataSource;
import com.dalnetec.dataprovider.incremental.DataStore;
import com.dalnetec.location.NavDecoderProvider;
import com.dalnetec.map.animation.AnimationFrameInfo;
import com.dalnetec.net.HttpRequestManager;
import com.dalnetec.pilot.data.incremental.PilotWeatherDataType;
import com.dalnetec.pilot.data.metar.Metar;
import com.dalnetec.pilot.xm.loop.XmFrameProvider;
import com.dalnetec.pilot.xm.textdecoder.XmDataFetchingReceiverTask;
import com.dalnetec.pilot.xm.textdecoder.XmDataFileEntry;
import com.dalnetec.pilot.xm.textdecoder.XmDataFileFactory;
import com.dalnetec.scope.Message;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/** The XM data hub's session, radar frame polling and text products decoded by their rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XmHubJobTest {

    /**
     * Holds the station table, the folder passed to loadNewDatabase, and the xm folder that the
     * METAR file is fetched into.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sessionFramesAndDecodedMetars() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The station table the decoders look stations up in, loaded the way the library loads it.
        File stations = folder.newFile("stations.txt");
        // Each line is a key, then an equals sign, then comma-separated fields that start with the
        // station id, latitude and longitude; the KJFK latitude asserted at the end comes from
        // here.
        try (FileWriter w = new FileWriter(stations)) {
            w.write("KJFK=KJFK,40.6398,-73.7789,50,100,US,13,America/New_York\n"
                    + "KBOS=KBOS,42.3656,-71.0096,50,100,US,20,America/New_York\n");
        }
        // Loading finishes in the background, so the loop checks up to 200 times, 25 ms apart
        // (about 5 s), and idles the main looper each time so that work posted to it runs, until
        // KJFK can be looked up.
        NavDecoderProvider.Instance().loadNewDatabase(stations.getPath(), app, folder.getRoot().getPath());
        for (int i = 0; i < 200 && NavDecoderProvider.Instance().get("KJFK") == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Both stations come from this table, so the lookup never reaches the location stores that earlier tests left.
        assertNotNull(NavDecoderProvider.Instance().get("KBOS"));

        // One cached thread pool is shared by the session and the frame provider.
        HttpRequestManager manager = new HttpRequestManager(Executors.newCachedThreadPool());
        XmHttpRequestFactory factory = new XmHttpRequestFactory();
        XmDataHubSession.Init(app, XmDataHub.Instance(), manager, factory);
        XmDataHubSession session = XmDataHubSession.Instance();
        // The factory exists before the session does, so it can only be given the session after
        // Init.
        factory.setDataHubSession(session);
        // The session is established asynchronously; the loop waits up to about 5 s, and the
        // cookie check below fails if the session never got established.
        session.startAsynchronously();
        for (int i = 0; i < 200 && !session.isEstablished(); i++) {
            Thread.sleep(25);
        }
        assertTrue(session.getSessionCookie().startsWith("dhsession="));

        // Radar frames: the current one and its history, oldest first.
        XmFrameProvider frames = new XmFrameProvider(Executors.newSingleThreadScheduledExecutor(), manager, factory,
                XmDataHub.Instance(), "/tms/radar/time", 60000);
        // The latch lets the test block, for up to 10 s, until the first observer callback after
        // updating starts.
        final CountDownLatch updated = new CountDownLatch(1);
        frames.registerObserver(provider -> updated.countDown());
        frames.startAutomaticUpdating();
        assertTrue(updated.await(10, TimeUnit.SECONDS));
        // Polling is stopped before the frame list is read, so no later update changes it
        // meanwhile.
        frames.stopAutomaticUpdating();
        List<AnimationFrameInfo> all = frames.allFrames();
        // There are three frames, oldest first, and the oldest id carries the -2 suffix.
        assertEquals(3, all.size());
        assertEquals("/tms/radar/time-2", all.get(0).id);
        // the newest frame of the last five minutes, the others five minutes apart
        long now = System.currentTimeMillis() / 1000;
        // Timestamps are in seconds. For example, with now = 1000, a newest timestamp of 900
        // passes because 900 % 300 == 0, 900 <= 1000 and 900 > 400, and the oldest must then be
        // 300.
        assertTrue(all.get(2).timestamp % 300 == 0 && all.get(2).timestamp <= now && all.get(2).timestamp > now - 600);
        assertEquals(all.get(2).timestamp - 600, all.get(0).timestamp);

        // The METAR text product, fetched into the working folder and decoded entry by entry.
        final List<DataSource<Message>> added = new ArrayList<>();
        // A dynamic proxy implements DataStore: it records each data source passed to
        // addDataSource and returns null from every method.
        @SuppressWarnings("unchecked")
        DataStore<String, Message> store = (DataStore<String, Message>) Proxy.newProxyInstance(
                DataStore.class.getClassLoader(), new Class<?>[]{DataStore.class}, (proxy, method, args) -> {
                    if ("addDataSource".equals(method.getName())) {
                        added.add((DataSource<Message>) args[0]);
                    }
                    return null;
                });
        // doExecuteTask has finished when it returns, since the data source is read right after
        // it. The file is fetched into a new xm folder, and the last argument maps each name to
        // itself.
        new XmDataFetchingReceiverTask<String, Message>("metar", 60000, XmDataHub.Instance(), "/text/metar.xml",
                folder.newFolder("xm"), store, PilotWeatherDataType.METAR,
                new XmDataFileFactory<String, Message>(PilotWeatherDataType.METAR), name -> name).doExecuteTask();
        // The fetched file reaches the store as exactly one data source.
        assertEquals(1, added.size());
        List<Metar> metars = new ArrayList<>();
        // The try-with-resources closes the iterator; each entry is an XmDataFileEntry whose data
        // is a decoded Metar.
        try (CloseableIterator<DataSource.Entry> it = added.get(0).iterator()) {
            while (it.hasNext()) {
                metars.add((Metar) ((XmDataFileEntry) it.next()).getData());
            }
        }
        // The session is ended only after the frame polling and the METAR fetch are done.
        session.endAsynchronously();

        // The two METARs are checked in the order that the data source yields them.
        assertEquals(2, metars.size());
        Metar jfk = metars.get(0);
        assertEquals("KJFK", jfk.station);
        // the report of minute 51 of the last hour
        long observed = jfk.observationTime.getTime();
        assertTrue(observed <= System.currentTimeMillis() && observed > System.currentTimeMillis() - 3600_000L - 60_000L);
        // Milliseconds divided by 60_000 give minutes since the epoch, and modulo 60 that is the
        // minute of the hour in UTC.
        assertEquals(51, observed / 60_000 % 60);
        assertEquals(Integer.valueOf(20), jfk.windGust);
        assertEquals(-13f, jfk.dewpoint, 0f);
        // The latitude equals the station table's 40.6398 for KJFK.
        assertEquals(40.6398f, jfk.lat, 1e-4f);
        assertEquals("VFR", jfk.flightCategory);
        Metar bos = metars.get(1);
        assertEquals(1.5f, bos.visibility, 0f);
        assertEquals("SN", bos.weatherList.get(0).phenomenon);
        assertEquals(Integer.valueOf(800), bos.skyConditionList.get(0).base);
        assertEquals("IFR", bos.flightCategory);
    }
}
