package com.dalnetec.dataprovider.incremental.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.RectF;

import com.dalnetec.dataprovider.codec.DataDecoder;
import com.dalnetec.dataprovider.incremental.CloseableIterator;
import com.dalnetec.dataprovider.incremental.DataSource;
import com.dalnetec.dataprovider.incremental.DataStoreStatus;
import com.dalnetec.dataprovider.incremental.KeyTransformer;
import com.dalnetec.dataprovider.spatial.data.SpatialDataWithDistance;
import com.dalnetec.dataprovider.spatial.sqlite.EncodedElementWithMetadata;
import com.dalnetec.dataprovider.spatial.sqlite.SQLiteSpatialDataStore;
import com.dalnetec.dataprovider.spatial.store.DistanceComparableSpatialData;
import com.dalnetec.dataprovider.spatial.store.ShapeSet;
import com.dalnetec.dataprovider.spatial.store.SimpleLatLonKey;
import com.dalnetec.dataprovider.spatial.store.SpatialDataStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataStoreIngestTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** An entry: key, position, issue time, ttl and text. */
    static class Item implements DataSource.Entry {
        final String key;
        final double lat;
        final double lon;
        final long issued;
        final Integer ttl;
        final String text;

        Item(String key, double lat, double lon, long issued, Integer ttl, String text) {
            this.key = key;
            this.lat = lat;
            this.lon = lon;
            this.issued = issued;
            this.ttl = ttl;
            this.text = text;
        }
    }

    static class Source implements DataSource<String> {
        final List<Item> items;
        final boolean replaceAll;

        Source(boolean replaceAll, Item... items) {
            this.items = Arrays.asList(items);
            this.replaceAll = replaceAll;
        }

        @Override
        public CloseableIterator<Entry> iterator() {
            final Iterator<Item> it = items.iterator();
            return new CloseableIterator<Entry>() {
                public boolean hasNext() { return it.hasNext(); }
                public Entry next() { return it.next(); }
                public void remove() { throw new UnsupportedOperationException(); }
                public void close() { }
            };
        }

        public Date expirationDateFor(Cookie c) { return null; }
        public String getDataFor(Cookie c) { return ((Item) c).text; }
        public byte[] getEncodedDataFor(Cookie c) { return ((Item) c).text.getBytes(StandardCharsets.UTF_8); }
        public String getVendorKey() { return "TEST"; }
        public Object getKey() { return "test"; }
        public Integer getType() { return 0; }
        public boolean isValid() { return true; }
        public boolean shouldReplaceAll() { return replaceAll; }
    }

    static class Ingester extends AbstractSQLiteDataSourceIngester<String, String, Source> {
        Ingester(SQLiteDataStoreAccessManager m) {
            super(m, "test");
        }

        protected IngestStrategy doGetIngestStrategy(Source s) {
            return s.shouldReplaceAll() ? IngestStrategy.REPLACE_ALL : IngestStrategy.MERGE;
        }

        protected InsertStrategy doGetInsertStrategy(DataSource.Entry e, SQLiteDatabase db) {
            return InsertStrategy.REPLACE;
        }

        protected void doPrepareForIngest(DatabaseUtils.InsertHelper inserter) {
        }

        protected void doBindEntry(DataSource.Entry entry, Source source, DatabaseUtils.InsertHelper ins) {
            Item i = (Item) entry;
            ins.bind(ins.getColumnIndex("key"), i.key);
            ins.bind(ins.getColumnIndex("lat"), i.lat);
            ins.bind(ins.getColumnIndex("lon"), i.lon);
            ins.bind(ins.getColumnIndex("radius"), 0.0);
            ins.bind(ins.getColumnIndex("issue_time"), i.issued);
            if (i.ttl == null) {
                ins.bindNull(ins.getColumnIndex("ttl"));
            } else {
                ins.bind(ins.getColumnIndex("ttl"), i.ttl);
            }
            ins.bind(ins.getColumnIndex("data"), source.getEncodedDataFor(i));
        }
    }

    private static final DataDecoder<String> TEXT = new DataDecoder<String>() {
        @Override
        public String decode(InputStream in) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] b = new byte[256];
                int n;
                while ((n = in.read(b)) != -1) {
                    out.write(b, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } catch (java.io.IOException e) {
                return null;
            }
        }
    };

    private Ingester ingester;
    private SQLiteDataStore<String, String> store;
    private final long now = System.currentTimeMillis() / 1000L;

    @Before
    public void setUp() throws Exception {
        ExternalSQLiteOpenHelper helper = new ExternalSQLiteOpenHelper(folder.newFile("wx.sqlite"));
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("CREATE TABLE table_search_path (table_name TEXT, enabled INTEGER)");
        db.execSQL("INSERT INTO table_search_path VALUES ('data_a', 1), ('data_b', 0)");
        db.execSQL("CREATE TABLE inc_data_files (seq_num INTEGER, receive_time INTEGER)");
        db.execSQL(SQLiteDataStore.createTableSql("data_a"));
        db.execSQL(SQLiteDataStore.createTableSql("data_b"));
        SQLiteDataStoreAccessManager manager = new SQLiteDataStoreAccessManager(helper, RuntimeEnvironment.getApplication()) {
            protected int getDatabaseTemplateResourceId() { return 0; }
            protected void resetCorruptedDatabaseDidComplete() { }
        };
        ingester = new Ingester(manager);
        store = new SQLiteDataStore<String, String>(manager, helper, TEXT, new KeyTransformer<String, String>() {
            public String transform(String s) { return s; }
        });
    }

    @Test
    public void mergeIngestIsFoundByKeyAndBoxAndSkipsExpired() {
        DataStoreStatus.Builder status = new DataStoreStatus.Builder();
        ingester.ingest(new Source(false,
                new Item("KDEN", 39.86, -104.67, now, null, "METAR KDEN"),
                new Item("KBOS", 42.36, -71.01, now, 3600, "METAR KBOS"),
                new Item("KOLD", 40.0, -100.0, now - 7200, 3600, "METAR KOLD")), status);
        assertEquals(3, status.build().getNumItemsUpdated());
        assertEquals("METAR KDEN", store.getData("KDEN"));
        assertNull("expired entries count as absent", store.getData("KOLD"));
        assertFalse(store.containsData("KOLD"));
        assertEquals(2, store.getUnexpiredDataCount());

        // west, north, east, south around Denver only
        java.util.Set<EncodedElementWithMetadata<String>> found = store.getElementsWithinBoundingBox(new RectF(-106f, 41f, -103f, 38f));
        assertEquals(1, found.size());
        assertEquals("KDEN", found.iterator().next().getKey());
    }

    @Test
    public void replaceAllSwapsInTheNewSet() {
        ingester.ingest(new Source(false, new Item("KDEN", 39.86, -104.67, now, null, "old")), new DataStoreStatus.Builder());
        ingester.ingest(new Source(true, new Item("KBOS", 42.36, -71.01, now, null, "new")), new DataStoreStatus.Builder());
        assertNull(store.getData("KDEN"));
        assertEquals("new", store.getData("KBOS"));
        assertEquals(1, store.getUnexpiredDataCount());
    }

    @Test
    public void spatialStoreOrdersNearbyDataByDistance() {
        ingester.ingest(new Source(false,
                new Item("KDEN", 39.86, -104.67, now, null, "den"),
                new Item("KAPA", 39.57, -104.85, now, null, "apa"),
                new Item("KBOS", 42.36, -71.01, now, null, "bos")), new DataStoreStatus.Builder());
        SQLiteSpatialDataStore<String, String> spatial = new SQLiteSpatialDataStore<String, String>(store, TEXT, null, null,
                new KeyTransformer<EncodedElementWithMetadata<String>, ShapeSet>() {
                    public ShapeSet transform(EncodedElementWithMetadata<String> e) { return null; }
                }, SpatialDataStore.ResultSetLoadStrategy.LAZY, 0, 30.0);
        SimpleLatLonKey apaField = SimpleLatLonKey.Create(39.55, -104.85);
        List<DistanceComparableSpatialData<String, String>> near = spatial.getPointDataNear(apaField, -1, 100000);
        assertEquals(2, near.size());
        assertEquals("KAPA", near.get(0).getIdentifier());
        Iterator<SpatialDataWithDistance<String>> it = spatial.getDataNear(apaField, 1, 100000);
        assertEquals("apa", it.next().getData());
        assertFalse(it.hasNext());
        assertTrue(spatial.containsData("KBOS"));
    }
}
