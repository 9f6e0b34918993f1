/*
 * Keeps one factory per weather data type in a static registry filled when the class loads. Each
 * factory pairs a vendor-aware message subclass with a codec that writes and reads it in the DCI
 * Hessian format under a fixed element name. Callers fetch a factory by type with Instance. Its
 * dataSource then turns a data key into a "<key>.dhsn" file under a working directory and opens it
 * as a DataFile using the codec's decoder. The vendor-aware subclasses add only a settable vendor
 * id to each message type.
 */
package com.dalnetec.pilot.data.incremental.cc;

import com.dalnetec.dataprovider.VendorAware;
import com.dalnetec.dataprovider.codec.CodecFactory;
import com.dalnetec.dataprovider.codec.DataDecoder;
import com.dalnetec.dataprovider.codec.DataEncoder;
import com.dalnetec.dataprovider.incremental.DataSource;
import com.dalnetec.dataprovider.incremental.DataSourceFactory;
import com.dalnetec.pilot.data.airsig.AirSig;
import com.dalnetec.pilot.data.areaforecast.AreaForecast;
import com.dalnetec.pilot.data.areaforecastdiscussion.AreaForecastDiscussion;
import com.dalnetec.pilot.data.aviationMos.AviationMosForecast;
import com.dalnetec.pilot.data.fuel.AviationFuelPriceSet;
import com.dalnetec.pilot.data.incremental.PilotWeatherDataType;
import com.dalnetec.pilot.data.metar.Metar;
import com.dalnetec.pilot.data.notam.Notam;
import com.dalnetec.pilot.data.pirep.Pirep;
import com.dalnetec.pilot.data.taf.TafForecast;
import com.dalnetec.pilot.data.tfr.AviationTfr;
import com.dalnetec.pilot.data.winds.WindsAloft;
import com.dalnetec.scope.Message;
import com.dalnetec.scope.serialization.serializer.DciHessianSerializer;
import com.dalnetec.scope.serialization.tokenizer.DciHessianTokenizer;
import com.dalnetec.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataFileFactory<K, V> implements DataSourceFactory<K, V> {

    private static final String TAG = DataFileFactory.class.getSimpleName();

    /**
     * Registry read by Instance, safe for lookups from any thread. It must be declared above the
     * static block that calls Init: static initializers run in textual order, and Init would
     * otherwise find the map null.
     */
    private static final Map<PilotWeatherDataType, DataFileFactory<?, ?>> sInstances = new ConcurrentHashMap<PilotWeatherDataType, DataFileFactory<?, ?>>();

    private final CodecFactory<V> mCodecs;
    /**
     * Private, so instances are created only by Init, one per registered type.
     */
    private DataFileFactory(final CodecFactory<V> codecs) {
        mCodecs = codecs;
    }

    /**
     * Registers a factory for eleven data types. Each codec's name is handed to the serializer and
     * to deserialize as the element name. LAMP and MAV share the AviationMosForecast base class
     * but get different subclasses and names. Registering a type twice would keep only the last
     * factory.
     */
    private static void Init() {
        sInstances.put(PilotWeatherDataType.PIREP,
                new DataFileFactory<String, VendorAwarePirep>(
                        new BasicCodecFactory<VendorAwarePirep>(VendorAwarePirep.class, "Pirep")));

        sInstances.put(PilotWeatherDataType.METAR,
                new DataFileFactory<String, VendorAwareMetar>(
                        new BasicCodecFactory<VendorAwareMetar>(VendorAwareMetar.class, "Metar")));

        sInstances.put(PilotWeatherDataType.TAF,
                new DataFileFactory<String, VendorAwareTafForecast>(
                        new BasicCodecFactory<VendorAwareTafForecast>(VendorAwareTafForecast.class, "TafForecast")));

        sInstances.put(PilotWeatherDataType.TFR,
                new DataFileFactory<String, VendorAwareTfr>(
                        new BasicCodecFactory<VendorAwareTfr>(VendorAwareTfr.class, "Tfr")));

        sInstances.put(PilotWeatherDataType.NOTAM,
                new DataFileFactory<String, VendorAwareNotam>(
                        new BasicCodecFactory<VendorAwareNotam>(VendorAwareNotam.class, "Notam")));

        sInstances.put(PilotWeatherDataType.AIRSIG,
                new DataFileFactory<String, VendorAwareAirSig>(
                        new BasicCodecFactory<VendorAwareAirSig>(VendorAwareAirSig.class, "AirSig")));

        // The AREA_FORECAST entry decodes into the discussion subclass under the name
        // AreaForecastDiscussion.
        sInstances.put(PilotWeatherDataType.AREA_FORECAST,
                new DataFileFactory<String, VendorAwareAreaForecastDiscussion>(
                        new BasicCodecFactory<VendorAwareAreaForecastDiscussion>(VendorAwareAreaForecastDiscussion.class, "AreaForecastDiscussion")));

        sInstances.put(PilotWeatherDataType.LAMP,
                new DataFileFactory<String, VendorAwareLampForecast>(
                        new BasicCodecFactory<VendorAwareLampForecast>(VendorAwareLampForecast.class, "Lamp")));

        sInstances.put(PilotWeatherDataType.MAV,
                new DataFileFactory<String, VendorAwareMavForecast>(
                        new BasicCodecFactory<VendorAwareMavForecast>(VendorAwareMavForecast.class, "MosMav")));

        sInstances.put(PilotWeatherDataType.FUEL_PRICE,
                new DataFileFactory<String, VendorAwareAviationFuelPriceSet>(
                        new BasicCodecFactory<VendorAwareAviationFuelPriceSet>(VendorAwareAviationFuelPriceSet.class, "AviationFuelPriceSet")));

        sInstances.put(PilotWeatherDataType.WINDS,
                new DataFileFactory<String, VendorAwareWindsAloft>(
                        new BasicCodecFactory<VendorAwareWindsAloft>(VendorAwareWindsAloft.class, "WindsAloft")));
    }

    /**
     * Returns null for a type Init did not register. The cast is unchecked, so the caller's V must
     * match the registered message class; otherwise a ClassCastException appears only where a
     * decoded value is used.
     */
    @SuppressWarnings("unchecked")
    public static <K,V> DataFileFactory<K, V> Instance(final PilotWeatherDataType type) {
        return (DataFileFactory<K, V>) sInstances.get(type);
    }


    // DataSourceFactory impl
    @Override
    public CodecFactory<V> getCodecFactory() {
        return mCodecs;
    }

    @Override
    public DataSource<V> dataSource(final Object dataKey, final File workingDirectory) {
        File path = new File(workingDirectory, path(dataKey));
        DataFile<V> dataFile = new DataFile<V>(path, getCodecFactory().getDecoder());
        Log.d(TAG, "Creating data source at: " + path);
        return dataFile;
    }

    @Override
    public String path(Object dataKey) {
        // Uses the key's string form plus a fixed extension; for example, a key of 42 gives
        // "42.dhsn", and a null key gives "null.dhsn".
        return String.format("%s.dhsn", dataKey);
    }

    /**
     * Message types extended with a vendor id
     */
    public static class VendorAwarePirep extends Pirep implements VendorAware {
        /**
         * Adds only a mutable vendor id that starts null. The message content and its serialize
         * and deserialize behavior come unchanged from the base class.
         */
        private String vendorId = null;
        @Override
        public void setVendorId(String vendorId) {
            this.vendorId = vendorId;
        }

        @Override
        public String getVendorId() {
            return vendorId;
        }
    }

    public static class VendorAwareMetar extends Metar implements VendorAware {
        private String vendorId = null;
        @Override
        public void setVendorId(String vendorId) {
            this.vendorId = vendorId;
        }

        @Override
        public String getVendorId() {
            return vendorId;
        }
    }

    public static class VendorAwareTafForecast extends TafForecast implements VendorAware {
        private String vendorId = null;
        @Override
        public void setVendorId(String vendorId) {
            this.vendorId = vendorId;
        }

        @Override
        public String getVendorId() {
            return vendorId;
        }
    }

    public static class VendorAwareAirSig extends AirSig implements VendorAware {
        private String vendorId = null;
        @Override
        public void setVendorId(String vendorId) {
            this.vendorId = vendorId;
        }

        @Override
        public String getVendorId() {
            return vendorId;
        }
    }
    public static class VendorAwareAreaForecast extends AreaForecast implements VendorAware {
        private String vendorId = null;
        @Override
        public void setVendorId(String vendorId) {
            this.vendorId = vendorId;
        }

        @Override
        public String getVendorId() {
            return vendorId;
        }
    }

    public static class VendorAwareAreaForecastDiscussion extends AreaForecastDiscussion implements VendorAware {
        private String vendorId = null;
        @Override
        public void setVendorId(String vendorId) {
            this.vendorId = vendorId;
        }

        @Override
        public String getVendorId() {
            return vendorId;
        }
    }

    public static class VendorAwareNotam extends Notam implements VendorAware {
        private String vendorId = null;
        @Override
        public void setVendorId(String vendorId) {
            this.vendorId = vendorId;
        }

        @Override
        public String getVendorId() {
            return vendorId;
        }
    }

    public static class VendorAwareTfr extends AviationTfr implements VendorAware {
        private String vendorId = null;
        @Override
        public void setVendorId(String vendorId) {
            this.vendorId = vendorId;
        }

        @Override
        public String getVendorId() {
            return vendorId;
        }
    }


    /**
     * LAMP and MAV data share the AviationMosForecast base. Separate subclasses keep the two
     * registered codecs bound to distinct classes.
     */
    public static class VendorAwareLampForecast extends AviationMosForecast implements VendorAware {
        private String vendorId = null;
        @Override
        public void setVendorId(String vendorId) {
            this.vendorId = vendorId;
        }

        @Override
        public String getVendorId() {
            return vendorId;
        }
    }
    public static class VendorAwareMavForecast extends AviationMosForecast implements VendorAware {
        private String vendorId = null;
        @Override
        public void setVendorId(String vendorId) {
            this.vendorId = vendorId;
        }

        @Override
        public String getVendorId() {
            return vendorId;
        }
    }

    /**
     * Like the other wrappers, it keeps the implicit public no-argument constructor that the
     * codec's decoder relies on.
     */
    public static class VendorAwareWindsAloft extends WindsAloft implements VendorAware {
        private String vendorId = null;
        @Override
        public void setVendorId(String vendorId) {
            this.vendorId = vendorId;
        }
        @Override
        public String getVendorId() {
            return vendorId;
        }
    }

    public static class VendorAwareAviationFuelPriceSet extends AviationFuelPriceSet implements VendorAware {
        private String vendorId = null;
        @Override
        public void setVendorId(String vendorId) {
            this.vendorId = vendorId;
        }
        @Override
        public String getVendorId() {
            return vendorId;
        }
    }

    static {
        // Runs once when the class is initialized, after sInstances above exists. Calling Instance
        // triggers that initialization first, so the registry is filled before any lookup reads
        // it.
        Init();
    }

    /**
     * Encodes and decodes Message-based data with the DCI Hessian format.
     */
    private static class BasicCodecFactory<V extends Message & VendorAware> implements CodecFactory<V> {

        /**
         * Class instantiated for each decoded message. The type bound ensures it can serialize,
         * deserialize and carry a vendor id.
         */
        private final Class<V> mDataClass;
        /**
         * Name passed both as the serializer's root name and as the element name for serialize and
         * deserialize.
         */
        private final String mName;
        public  BasicCodecFactory(Class<V> dataClass, final String name) {
            mDataClass = dataClass;
            mName = name;
        }

        @Override
        public DataEncoder<V> getEncoder() {
            return new DataEncoder<V>() {
                @Override
                public InputStream encode(V obj) {
                    // Serializes into memory on the calling thread and returns a stream over the
                    // complete bytes. On failure the error is logged at verbose level and null is
                    // returned.
                    InputStream inputStream = null;
                    try {
                        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        // Serialization completes into memory before any bytes are handed out, so
                        // callers never see a partially written stream.
                        obj.serialize(new DciHessianSerializer(outputStream, mName, null), mName);
                        inputStream = new ByteArrayInputStream(outputStream.toByteArray());
                    } catch (Exception e) {
                        Log.v(TAG, "Failed to encode a " + mName, e);
                    }
                    return inputStream;
                }
            };
        }

        @Override
        public DataDecoder<V> getDecoder() {
            return new DataDecoder<V>() {
                @Override
                public V decode(InputStream inputStream) {

                    // If newInstance() or deserialize() fails, the result is null. Errors are
                    // logged only at verbose level.
                    V obj = null;
                    try {
                        // Class.newInstance needs an accessible no-argument constructor, which
                        // each registered vendor-aware class has implicitly.
                        obj = mDataClass.newInstance();
                        obj.deserialize(new DciHessianTokenizer(inputStream, "UTF-8", null), mName);
                    } catch (Exception e) {
                        Log.v(TAG, "Failed to decode a " + mName, e);
                        obj = null;
                    }

                    return obj;
                }
            };
        }
    }

}
