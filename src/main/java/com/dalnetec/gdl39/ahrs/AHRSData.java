/*
 * Decodes a little-endian AHRS report into a value object whose getters hide any field the report
 * does not mark as valid. parse reads stage, score and a 16-bit status word, then three angle
 * shorts converted to degrees and three raw shorts. The status word is expanded once into a flag
 * set, and every measurement getter checks it before returning a value. The constructors fill the
 * same state from already-decoded values instead.
 */
package com.dalnetec.gdl39.ahrs;

import com.dalnetec.gdl39.LittleEndianDataInputStream;
import com.dalnetec.gdl39.traffic.ValidityFlags;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.EnumSet;
import java.util.Set;

/**
 *
 * Definition of the GDL39 AHRS data report, read little-endian:
 *
 * stage (ubyte), index into DeviceStage
 * score (ubyte)
 * status_flags (2 byte ushort)
 * mag_heading; (2 bytes, 2*PI/2^16 radians per LSB),
 * pitch_angle; (2 bytes, 2*PI/2^16 radians per LSB),
 * roll_angle; (2 bytes, 2*PI/2^16 radians per LSB),
 * lateral body acceleration (2 bytes, raw)
 * normal body acceleration (2 bytes, raw)
 * turn rate   (2 bytes, raw)
 *
 * */
public class AHRSData {

    public static final long AHRS_STALE_TIMEOUT = 3000;
    public static final long AHRS_AVAILABLE_TIMEOUT_INTERVAL = 20000;

    public static final String AHRS_PITCH = "ahrs.pitch";
    public static final String AHRS_ROLL = "ahrs.roll";
    public static final String AHRS_STAGE = "ahrs.stage";
    public static final String AHRS_SCORE = "ahrs.score";
    public static final String AHRS_STATE = "ahrs.state";
    public static final String AHRS_RAW_STATUS = "ahrs.rawStatus";

    public static final String AHRS_LATERAL_BODY_ACCEL = "ahrs.lateralBodyAccel";
    public static final String AHRS_NORMAL_BODY_ACCEL = "ahrs.normalBodyAccel";
    public static final String AHRS_TURN_RATE = "ahrs.turnRate";

    public static final String AHRS_CONNEXT_SOURCE = "ahrs.connext.source";
    public static final String AHRS_CONNEXT_EXTERNAL = "ahrs.connext.external";


    public enum ReceivingStatus {
        RECEIVING, TIME_OUT, DISCONNECTED;

        /**
         * Gives the same text as name() for each of the three constants; the default branch is
         * never reached.
         */
        @Override
        public String toString() {
            String c;
            switch (this) {
                case RECEIVING:
                    c = "RECEIVING";
                    break;
                case TIME_OUT:
                    c = "TIME_OUT";
                    break;
                case DISCONNECTED:
                    c = "DISCONNECTED";
                    break;
                default:
                    c = "";
            }
            return c;
        }
    }

    public float heading;

    public float pitch;
    public float roll;


    public float lateralBodyAccel;
    public float normalBodyAccel;
    public float turnRateRadPerSec;
    public long rawStatus;
    private String[] connextSource;
    private boolean connextFlagExternal;


    /**
     * Order is significant: parse and the constructors pick a stage by index into values(), so 0
     * is FAIL, 1 ALIGN, 2 DEGRADE and 3 VALID, and reordering changes how reports decode.
     */
    public enum DeviceStage {
        FAIL,
        ALIGN,
        DEGRADE,
        VALID;
    }
    private DeviceStage stage;
    private int score;
    private Set<ValidityFlags.AHRSFlags> statusFlags;

    private boolean headingValid;
    private boolean pitchValid;
    private boolean rollValid;

    /**
     * Starts at stage FAIL with a flag set holding only STATUS_NONE, and keeps it until parse or a
     * constructor replaces that set.
     */
    public AHRSData() {
        connextSource = new String[]{"", ""};
        connextFlagExternal = false;

        pitch = 0;
        roll = 0;
        stage = DeviceStage.FAIL;
        score = 0;
        lateralBodyAccel = 0;
        normalBodyAccel = 0;
        turnRateRadPerSec = 0;
        rawStatus = 0;
        statusFlags = EnumSet.of(ValidityFlags.AHRSFlags.STATUS_NONE);
    }

    /**
     * pitch and roll are unboxed, so a null argument throws NullPointerException. A stage outside
     * 0..3 throws ArrayIndexOutOfBoundsException. heading is left at 0.
     */
    public AHRSData(final Float pitch,
                    final Float roll, final int stage, final int score,
                    final long rawStatus,
                    final float lateralBodyAccel,
                    final float normalBodyAccel,
                    final float turnRateRadPerSec) {
        this.pitch = pitch;
        this.roll = roll;

        this.stage = DeviceStage.values()[stage];
        this.score = score;
        this.lateralBodyAccel = lateralBodyAccel;
        this.normalBodyAccel = normalBodyAccel;
        this.turnRateRadPerSec = turnRateRadPerSec;

        this.rawStatus = rawStatus;
        this.statusFlags = ValidityFlags.AHRSFlags.getEnabledFlagsForBitmask(rawStatus);

        connextSource = new String[]{"", ""};
        connextFlagExternal = false;
    }

    /**
     * Stores the caller's connextSource array itself rather than a copy, so later changes to that
     * array show through getConnextSource.
     */
    public AHRSData(final Float pitch,
                    final Float roll, final int stage, final int score,
                    final long rawStatus,
                    final String[] connextSource,
                    final boolean connextFlagExternal,
                    final float lateralBodyAccel,
                    final float normalBodyAccel,
                    final float turnRateRadPerSec) {
        this.pitch = pitch;
        this.roll = roll;

        this.stage = DeviceStage.values()[stage];
        this.score = score;
        this.lateralBodyAccel = lateralBodyAccel;
        this.normalBodyAccel = normalBodyAccel;
        this.turnRateRadPerSec = turnRateRadPerSec;

        this.rawStatus = rawStatus;

        this.statusFlags = ValidityFlags.AHRSFlags.getEnabledFlagsForBitmask(rawStatus);

        this.connextSource = connextSource;
        this.connextFlagExternal = connextFlagExternal;
    }


    /**
     *
     * @param data the byte array to parse AHRS from
     * @return  an AHRSData object, or null if parsing fails
     */
    public static AHRSData parse(byte[] data) {
        LittleEndianDataInputStream dis = new LittleEndianDataInputStream(new ByteArrayInputStream(data));

        // Filled field by field while reading; the object is returned only if every read succeeds.
        AHRSData ahrsData = new AHRSData();

        try {

            // A stage byte above 3 throws ArrayIndexOutOfBoundsException, which the catch below
            // turns into a null result.
            ahrsData.stage = DeviceStage.values()[dis.readUnsignedByte()];
            ahrsData.score = dis.readUnsignedByte();


            // Read unsigned (0..65535) and widened to long, so the high bit is kept as a plain
            // flag bit and is never treated as a sign.
            ahrsData.rawStatus = dis.readUnsignedShort();

            ahrsData.statusFlags = ValidityFlags.AHRSFlags.getEnabledFlagsForBitmask(ahrsData.rawStatus);


            // Each angle is a signed short scaled by 2*PI/65536 radians, about 0.0055 degrees per
            // LSB. For example, 16384 gives 90 degrees and -32768 gives -180, so the range is -180
            // to just under +180.
            ahrsData.heading = (float) Math.toDegrees((double) dis.readShort() * (2.0d * Math.PI / 65536.0d));
            ahrsData.pitch = (float) Math.toDegrees((double) dis.readShort() * (2.0d * Math.PI / 65536.0d));
            ahrsData.roll = (float) Math.toDegrees((double) dis.readShort() * (2.0d * Math.PI / 65536.0d));


            // These three are stored as raw signed counts with no scaling, even the one named in
            // radians per second.
            ahrsData.lateralBodyAccel = dis.readShort();
            ahrsData.normalBodyAccel = dis.readShort();
            ahrsData.turnRateRadPerSec = dis.readShort();


            return ahrsData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }finally {
            try {
                dis.close();
            }catch (IOException e){
                // closing an in-memory stream; nothing to do
            }
        }


    }

	/*********/
    /* getters
	/*********/

    public Float getHeading() {
        // Boxes the stored value only when VALID_HEADING is in the flag set, so callers must
        // handle null. The getters below follow the same pattern, each with its own flag.
        return (statusFlags.contains(ValidityFlags.AHRSFlags.VALID_HEADING) ? heading :  null);
    }

    public Float getPitch() {
        return (statusFlags.contains(ValidityFlags.AHRSFlags.VALID_PITCH) ? pitch :  null);
    }

    public Float getRoll() {
        return (statusFlags.contains(ValidityFlags.AHRSFlags.VALID_ROLL) ? roll :  null);
    }

    public Float getLateralBodyAccel() {
        return (statusFlags.contains(ValidityFlags.AHRSFlags.VALID_LATERAL_BODY_ACCEL) ? lateralBodyAccel:  null);
    }

    public Float getNormalBodyAccel() {
        return (statusFlags.contains(ValidityFlags.AHRSFlags.VALID_NORMAL_BODY_ACCEL) ? normalBodyAccel :  null);
    }

    public Float getTurnRate() {
        return (statusFlags.contains(ValidityFlags.AHRSFlags.VALID_TURN_RATE) ?  turnRateRadPerSec : null);
    }

    /**
     * Reads the decoded flag set, not the stage, so it can report a failure even while the stage
     * is not FAIL.
     */
    public boolean getHardwareFailStatus() {
        return statusFlags.contains(ValidityFlags.AHRSFlags.HARDWARE_FAILURE_FLAG);
    }

    public DeviceStage getStage() {
        return stage;
    }

    public int getScore() {
        return score;
    }

    public long getRawStatus() {
        return rawStatus;
    }

    /**
     * Returns the internal array, so changes made by the caller alter this object.
     */
    public String[] getConnextSource() {
        return connextSource;
    }

    public boolean isExternal() {
        return connextFlagExternal;
    }
}
