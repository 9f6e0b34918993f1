/*
 * Wraps a native protocol engine, loaded as a JNI library, that keeps one native state per
 * protocol instance, identified by the long cxp_state. Static maps keyed by that state hold the
 * per-instance file cabinet, open-message map, module name, and local and remote registrations.
 * Java callers go through static wrappers that hold one shared lock around each native call. The
 * native side calls back into the underscore-prefixed static methods to open, read, write and
 * close messages by handle. Those callbacks report progress and status through the progress
 * dispatcher and the deserializer handler. Constructing an instance creates the lock, maps and
 * file store that the static members depend on.
 */
package com.dalnetec.pilot.connext;

import android.os.Handler;
import android.os.Message;

import com.dalnetec.pilot.connext.messages.ConnextAviationMessageFactory;
import com.dalnetec.pilot.connext.messages.ConnextMessage;
import com.dalnetec.pilot.connext.pbinterface.ConnextMessageFactory;
import com.dalnetec.pilot.connext.pbinterface.ConnextMessageProgressListener;
import com.dalnetec.pilot.connext.types.CxpCloseStatusType;
import com.dalnetec.pilot.connext.types.CxpIdType;
import com.dalnetec.pilot.connext.types.CxpIoType;
import com.dalnetec.pilot.connext.types.CxpModeType;
import com.dalnetec.pilot.connext.types.CxpResultType;
import com.dalnetec.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class ConnextProtocol {
	/**
	 * Log tag shared by all instances and by the static callbacks.
	 */
	private static String TAG = ConnextProtocol.class.getSimpleName();
    /**
     * default cxp config values
     */
    private final short max_packets_out = 16;
    /**
     * Defaults used only by getCxpTCnfg; the packet, retry and ack counts are later cast to byte,
     * so they must stay within 0 to 127.
     */
    private final short max_packets_retry = 3;
    private final short max_packet_size = 1024;
    private final short timeout_retry = 1500;
    private final short max_cumulative_ack = 8;
    private final short timeout_cumulative_ack = 150;

	protected ConnextTransportConfig cxpTCnfg;

    public static final boolean DEBUG_DISABLE_AUTHENTICATION = false;

    public static final int CXP_AUTH_USER_NAME_MAX_LEN = 128;

    /**
     * Set by init once the native library has loaded; it stays false if loading failed.
     */
    private static boolean initialized = false;

    /**
     * Static maps keyed by cxp_state. They are created by the first construction, so lookups made
     * before any instance exists see a null map.
     */
    private static HashMap<Long, ConnextMessageFileCabinet> fileCabinets;
    private static HashMap<Long, String> moduleNames;
    // and now store a hashmap of each of the potential message builders
    private static HashMap<Long, HashMap<Long, ConnextMessage>> msgBldrs;
    /**
     * Per-state mode tables: the remote one is filled by _connextNewMode callbacks, and the local
     * one by requestMode.
     */
    private static HashMap<Long, ConcurrentHashMap<CxpIdType, CxpModeType>> remoteRegistration;
    private static HashMap<Long, ConcurrentHashMap<CxpIdType, CxpModeType>> localRegistration;
    /**
     * Single file store shared by all states, created on first construction.
     */
    private static ConnextMessageFileStore msgStore;
    /**
     * Serialises calls into the native library across all states; it is created lazily in
     * connextProtocolInit, so the static wrappers need an instance to have been built first.
     */
    private static ReentrantLock jnilock;

    /**
     * Native state handle returned by connextNew, also used as the key into every static map.
     */
    public long cxp_state;

    protected static ConnextMessageFactory msgFactory;

    protected static ConnextDatabaseTransferProgressListener dbXferProgListener;
    
    /**
     * Handler that receives status and progress runnables and the MSG_RECEIVED and MSG_REMOTE_MODE
     * messages; every use checks it for null except the lazy dispatcher getters, which just pass
     * it on.
     */
    public static Handler deserializerHandler;

    /**
     * global transfer progress updater interface
     */
    protected static ConnextProgressDispatcher msgProgDispatcher;

    public static Handler newMessageHandler;

    public static void setMessageFactory(ConnextMessageFactory msgFactory) {
        ConnextProtocol.msgFactory = msgFactory;
    }

    /**
     * Created on first call with the handler current at that moment; setting deserializerHandler
     * later does not change an already created listener.
     */
    public static ConnextDatabaseTransferProgressListener getDbXferProgListener() {
        if (dbXferProgListener == null) {
            dbXferProgListener = new ConnextDatabaseTransferProgressListener(deserializerHandler);
        }
        return dbXferProgListener;
    }

    /**
     * Lazily built like the listener above; the same dispatcher instance receives all write, read
     * and close progress for every state.
     */
    public static ConnextProgressDispatcher getProgressDispatcher() {
        if (msgProgDispatcher == null) {
            msgProgDispatcher = new ConnextProgressDispatcher(deserializerHandler);
        }
        return msgProgDispatcher;
    }

    /**
     * Falls back to ConnextAviationMessageFactory when no factory was set, so setMessageFactory
     * must run before the first open to take effect.
     */
    public static ConnextMessageFactory getMessageFactory() {
        if (msgFactory == null)
            msgFactory = new ConnextAviationMessageFactory();
        return msgFactory;
    }

    public static ConnextMessageFileCabinet getMsgFileCab(long cxp_state) {
        return fileCabinets.get(cxp_state);
    }

    public static ConnextMessageFileCabinet getMsgFileCab(ConnextProtocol cxp) {
        return getMsgFileCab(cxp.cxp_state);
    }

    public static ConcurrentHashMap<CxpIdType, CxpModeType> getLocalRegistration(long cxp_state) {
        return localRegistration.get(cxp_state);
    }

    public static ConnextMessageFileStore getMsgFileStore() {
        return msgStore;
    }

    public static HashMap<Long, ConnextMessage> getMsgBldr(long cxp_state) {
        return msgBldrs.get(cxp_state);
    }

    public static HashMap<Long, ConnextMessage> getMsgBldr(ConnextProtocol cxp) {
        return getMsgBldr(cxp.cxp_state);
    }

    public static String getCxpName(long cxp_state) {
    	return moduleNames.get(cxp_state);
    }

    /**
     * Returns the instance's own name field, not the moduleNames entry; both hold the same string
     * unless the map is changed elsewhere.
     */
    public static String getCxpName(ConnextProtocol cxp) {
    	return cxp.name;
    }

    /**
     * True only when the remote side registered this id with a mode other than OFF or UNKNOWN; an
     * unknown state or an unregistered id gives false.
     */
    public static boolean isRegisteredForMessage(long cxp_state, CxpIdType messageId) {
        Map<CxpIdType, CxpModeType> registration = remoteRegistration.get(cxp_state);
        if (registration == null)
            return false;
        CxpModeType rxMode = registration.get(messageId);
        return rxMode != null && rxMode != CxpModeType.CXP_MODE_OFF && rxMode != CxpModeType.CXP_MODE_UNKNOWN;
    }

    /**
     * Lazy creators for the static maps; they are called only from the constructor path.
     */
    private static HashMap<Long, ConnextMessageFileCabinet> getInstanceOfFileCabinets() {
        if (fileCabinets == null) {
            fileCabinets = new HashMap<Long, ConnextMessageFileCabinet>();
        }
        return fileCabinets;
    }

    private static HashMap<Long, HashMap<Long, ConnextMessage>> getInstanceOfMessageBuilders() {
        if (msgBldrs == null) {
            msgBldrs = new HashMap<Long, HashMap<Long, ConnextMessage>>();
        }
        return msgBldrs;
    }

    private static HashMap<Long, String> getInstanceOfModuleNames() {
        if (moduleNames == null) {
            moduleNames = new HashMap<Long, String>();
        }
        return moduleNames;
    }

    /**
     * Registers under an empty module name and passes a null config to the native side; the name
     * field is left null.
     */
    public ConnextProtocol() {
        connextProtocolInit("", null);
    }

    private String name;
    public ConnextProtocol(String moduleName, ConnextTransportConfig config) {
        name = moduleName;
        connextProtocolInit(moduleName, config);
    }

    /**
     * Creates the native state first, because its handle is the key for the three map entries
     * added at the end.
     */
    private void connextProtocolInit(String moduleName, ConnextTransportConfig config) {
    	if (jnilock==null)
    		jnilock = new ReentrantLock();

        // With no config the native side receives null; getCxpTCnfg defaults are not applied here.
        if(config == null)
            cxp_state = newState(null);
        else
            cxp_state = newState(config.toArray());
        Log.d(TAG, "STATE: "+cxp_state);
        Map<Long, String> moduleNames = getInstanceOfModuleNames();
        Map<Long, ConnextMessageFileCabinet> fileCabinets = getInstanceOfFileCabinets();
        HashMap<Long, HashMap<Long, ConnextMessage>> msgBldrs = getInstanceOfMessageBuilders();
        ConnextMessageFileCabinet fileCabinet = new ConnextMessageFileCabinet();
        HashMap<Long, ConnextMessage> msgBldr = new HashMap<Long, ConnextMessage>();
        // Both registration maps are created by the first construction and shared by all states.
        if (remoteRegistration == null)
            remoteRegistration = new HashMap<Long, ConcurrentHashMap<CxpIdType, CxpModeType>>();
        if (localRegistration == null)
            localRegistration = new HashMap<Long, ConcurrentHashMap<CxpIdType, CxpModeType>>();

        // The store is rooted at ConnextDeviceManager.rootFileDir as it is at first construction.
        // An IOException from createFileStore is only printed, and the store object is kept.
        if (msgStore == null) {
            File fileroot = ConnextDeviceManager.rootFileDir;
            msgStore = new ConnextMessageFileStore(fileroot);
            try {
				msgStore.createFileStore();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }

        fileCabinets.put(cxp_state, fileCabinet);
        msgBldrs.put(cxp_state, msgBldr);
        moduleNames.put(cxp_state, moduleName);
    }

	static {
		init();
	}

	/**
	 * Loads the native library once; a missing library is logged and reported as false rather than
	 * thrown, so later native calls would fail with UnsatisfiedLinkError.
	 */
	public static boolean init() {
		if (!initialized) {
			try {
				System.loadLibrary("DCI_CONNEXT");
				initialized = true;
			} catch (UnsatisfiedLinkError ule) {
				Log.d(TAG, "init", ule);
				initialized = false;
			}
		}
		return initialized;
	}

	/**
	 * Builds the default config lazily from the constants above and keeps it for later calls.
	 */
	@SuppressWarnings("unused")
    public ConnextTransportConfig getCxpTCnfg() {
        // set defaults if needed
        if(cxpTCnfg == null)
            cxpTCnfg = new ConnextTransportConfig(
                    (byte) max_packets_out,
                    (byte) max_packets_retry,
                    (byte) max_cumulative_ack,
                    max_packet_size,
                    timeout_retry,
                    timeout_cumulative_ack);
        Log.d(TAG, "CXPTCnFG: "+cxpTCnfg);
        return cxpTCnfg;
    }
    
    @SuppressWarnings("unused")    
    private void setCxpTCnfg(ConnextTransportConfig cxpTCnfg) {
        this.cxpTCnfg = cxpTCnfg;
    }

    /**
     * Unlike isRegisteredForMessage, any recorded remote mode counts, including OFF and UNKNOWN,
     * so an id the remote switched off still returns true.
     */
    public static boolean isSubscribingTo(long cxp_state, CxpIdType msgId) {
        Map<CxpIdType, CxpModeType> subscriptions;
    	subscriptions = remoteRegistration.get(cxp_state);
        if (subscriptions == null)
            return false;
        if (subscriptions.keySet().contains(msgId))
            return true;
        else
            return false;
    }

	/**
	 * Frees the native state under the lock. The file cabinet, message map and name entries for
	 * this state are left in their maps.
	 */
	public static void deleteState(long state) {
		jnilock.lock();
		connextDelete(state);
		jnilock.unlock();
		// A later state may get the same id, so this state's registrations go with it.
		synchronized (remoteRegistration) {
			remoteRegistration.remove(state);
		}
		synchronized (localRegistration) {
			localRegistration.remove(state);
		}
	}

	private static long newState(short[] config) {
		jnilock.lock();
		long state = connextNew(config);
		jnilock.unlock();
		return state;
	}

	/**
	 * The only wrapper that releases the lock in a finally block, so an exception from
	 * connextIncoming cannot leave the lock held.
	 */
	public static void processIncoming(long state, ByteBuffer data) {
        jnilock.lock();
        try {
            connextIncoming(state, data);
        } finally {
            jnilock.unlock();
        }
	}

	@SuppressWarnings("unused")
    public static int processOutgoing(long state, ByteBuffer data) {
        jnilock.lock();
        int bytes = connextOutgoing(state, data);
        jnilock.unlock();
        return bytes;
	}

	public static void request(long state, CxpIdType type) {
		jnilock.lock();
		connextRqst(state, type.getValue());
		jnilock.unlock();
	}

	/**
	 * Sends the mode to the native side, then records it in the local table and returns the
	 * previous mode, or the requested one when none existed. For example, a first call with mode A
	 * returns A, and a later call with B returns A. intervalMs is unboxed for the native call, so
	 * it must not be null.
	 */
	public static CxpModeType requestMode(long state, CxpIdType msgId, CxpModeType mode, Integer intervalMs) {
		jnilock.lock();
		connextRqstMode(state, msgId.getValue(), mode.getValue(), intervalMs);
		jnilock.unlock();
        CxpModeType prevMode = mode;
        ConcurrentHashMap<CxpIdType, CxpModeType> curReg;
        synchronized (localRegistration) {
            curReg = getLocalRegistration(state);
        }
        // The put returns the replaced mode, which becomes the return value; a missing state table
        // gets a fresh map seeded with this one entry.
        if (curReg != null) {
            prevMode = curReg.put(msgId, mode);
            if (prevMode != null)
                return prevMode;
        } else {
            curReg = new ConcurrentHashMap<CxpIdType, CxpModeType>();
            curReg.put(msgId, mode);
            synchronized (localRegistration) {
                ConnextProtocol.localRegistration.put(state, curReg);
            }
        }
		return mode;
	}

	public static void notify(long state, CxpIdType type) {
		jnilock.lock();
		connextNotify(state, type.getValue());
		jnilock.unlock();
	}

    /**
     * The native side reads data and fills response; the result is returned as is.
     */
    public static boolean auth(long state, long mode, ByteBuffer data, ByteBuffer response) {
        jnilock.lock();
        boolean success = connextAuthenticate(state, mode, data, response);
        jnilock.unlock();
        return success;

    }

	/**
	 * mode is passed straight through as an int, unlike requestMode, which takes the enum.
	 */
	public static boolean addType(long state, CxpIdType type, int mode) {
		jnilock.lock();
		boolean success = connextAdd(state, type.getValue(), mode);
		jnilock.unlock();
		return success;
	}

    public static boolean setRemoteLimit(long state, int bufferSize) {
        Log.d(TAG, "setRemoteLimit: ");
        jnilock.lock();
        boolean success = connextSetRemoteLimit(state, bufferSize);
        jnilock.unlock();
        return success;
    }

    /**
     * Immutable payload carried by MSG_REMOTE_MODE messages so the handler knows which state, id
     * and mode changed.
     */
    public static final class RegistrationInfo {
        public final long cxp_state;
        public final CxpIdType id;
        public final CxpModeType mode;
        public RegistrationInfo(long cxp_state, CxpIdType id, CxpModeType mode) {
            this.cxp_state = cxp_state;
            this.id = id;
            this.mode = mode;
        }
    }

    // ** callback methods **
    // ** callback methods **
    // ** callback methods **

    // read and write callbacks look up the open message in the message builder
    // map of the cxp_state, keyed by the handle handed out in _connextOpen.
    static public int _connextWrite(long state, long handle, byte[] buffer) {
        // Error is the default; it is returned when the state or handle is unknown.
        CxpResultType result = CxpResultType.CXP_RSLT_ERR;
        Map msgBldr = getMsgBldr(state);
        if (msgBldr != null) {
            // Casting to int boxes an Integer key, matching the Integer handle stored by
            // _connextOpen; a Long key would never match.
            ConnextMessage msgWriter = (ConnextMessage) msgBldr.get((int) handle);
            if (msgWriter != null) {
                result = msgWriter.connextWrite(buffer);
                // Progress is sent to the dispatcher after every chunk, whatever the write result.
                getProgressDispatcher().notifyListenersOnSetProgress(msgWriter, msgWriter.progress);
            } else {
                Log.v(TAG, "lost message write space");
            }
        }
        return result.getValue();
    }

    static public int _connextRead(long state, long handle, ByteBuffer dstbuf) {
        CxpResultType result = CxpResultType.CXP_RSLT_ERR;
        Map msgBldr = getMsgBldr(state);
        if (msgBldr != null) {
            ConnextMessage msgReader = (ConnextMessage) msgBldr.get((int) handle);
            if (msgReader != null) {
                // The buffer is switched to little-endian before the reader fills it, so
                // multi-byte fields are written in that order.
                dstbuf.order(ByteOrder.LITTLE_ENDIAN);

                result = msgReader.connextRead(dstbuf);
                // Both progress notifications depend on the handler being set, unlike the write
                // path.
                if (deserializerHandler != null) {
					deserializerHandler.post(msgReader.notifySetProgress(msgReader.progress));
                    getProgressDispatcher().notifyListenersOnSetProgress(msgReader, msgReader.progress);
                }
            }
        }
        return result.getValue();
    }
    
    // open, close and check calls operate on the messageFile store. External
    // connext calls are made here, but the local calls are made within the
    // ConnextMessage implementations.
    static public int _connextChckData(long state, int id) {
    	Log.d(TAG, "java entrypoint _connextChckData");
        return 0;
    }

    @SuppressWarnings("unused")
    static public int _connextOpen(long state, int id, int iotype) {
        int result = -1;
        CxpIdType type = CxpIdType.fromInteger(id);
        CxpIoType iotype_e = CxpIoType.fromInteger(iotype);
    	Map msgBldr = getMsgBldr(state);
        ConnextMessageFileCabinet fileCabinet = getMsgFileCab(state);

        if ((msgBldr == null) || (fileCabinet == null))
    		return result;

    	if (iotype_e == CxpIoType.CXP_IO_WRITE) {
            // Writes go into a new message built by the factory for this id.
            ConnextMessage msgWriter = getMessageFactory().newConnextMessage(type);

            if(msgWriter == null){
    			Log.e(TAG, "message factory cannot create msg type "+type.name());
            }

            if (msgWriter != null) {

                msgWriter.bindTo(state);
                // The message's hashCode serves as the handle, so the native side refers to this
                // message by that int from now on.
                result = msgWriter.hashCode();
                // the handle is stored as an Integer key
                msgBldr.put(result, msgWriter);

                msgWriter.addListener(getProgressDispatcher());
                msgWriter.connextOpen(iotype_e);
            }

    	} else if (iotype_e == CxpIoType.CXP_IO_READ) {

            // Reads come from the message already filed in this state's cabinet under the id.
            ConnextMessage msgReader = null;
            msgReader = fileCabinet.get(type);
            if (msgReader != null) {

                msgReader.bindTo(state);
                msgReader.connextOpen(iotype_e);
                result = msgReader.hashCode();
                msgBldr.put(result, msgReader);

                // Readers also get the database transfer listener, and both the handler and the
                // dispatcher are told the transfer is in progress.
                msgReader.addListener(getDbXferProgListener());
                if (deserializerHandler != null)
                    deserializerHandler.post(msgReader.notifyStatusChanged(ConnextMessage.Status.INPROGRESS));
                getProgressDispatcher().onConnextMessageStatusChanged(msgReader, ConnextMessage.Status.INPROGRESS);
            }
        }
        return result;
    }

    /**
     * Removing the handle from the map ends the message's lifetime as an open handle; later reads
     * or writes with it return an error.
     */
    static public void _connextClose(long state, long handle, int status) {
        Map msgBldr = getMsgBldr(state);
        if (msgBldr == null)
            return;
        CxpCloseStatusType closeStatus = CxpCloseStatusType.fromInteger(status);
        ConnextMessage msg = (ConnextMessage) msgBldr.remove(Integer.valueOf((int) handle));
        if (msg != null) {
        	msg.connextClose(closeStatus);
            if (deserializerHandler != null) {
                ConnextMessage.Status msgStatus;
                if (msg.getIOType() == CxpIoType.CXP_IO_WRITE) {
                    // A closed write message goes to the handler as MSG_RECEIVED. The 64-bit state
                    // is split into two ints: arg1 holds the high 32 bits and arg2 the low 32. For
                    // example, state 0x0000000100000002 gives arg1 1 and arg2 2.
                    Message msgComplete = deserializerHandler.obtainMessage(ConnextDeviceManager.MSG_RECEIVED, msg);
                    msgComplete.arg1 = (int) (state >> 32);
                    msgComplete.arg2 = (int) state;
                    msgComplete.sendToTarget();
                } else {
                    // Read status is chosen in order: an OK result means still in progress; END
                    // together with a normal close means success; a cancel close means canceled;
                    // anything else is an error.
                    msgStatus = ConnextMessage.Status.INPROGRESS;
                    CxpResultType ioResult = msg.getIOResult();
                    CxpCloseStatusType closeType = msg.getCloseStatus();
                    if (ioResult == CxpResultType.CXP_RSLT_OK) {
                        msgStatus = ConnextMessage.Status.INPROGRESS;
                    } else if ((ioResult == CxpResultType.CXP_RSLT_END) && (closeType == CxpCloseStatusType.CXP_CLOSE_OK)) {
                        msgStatus = ConnextMessage.Status.SUCCESS;
                    } else if (closeType == CxpCloseStatusType.CXP_CLOSE_CNCL) {
                        msgStatus = ConnextMessage.Status.CANCELED;
                    } else {
                        msgStatus = ConnextMessage.Status.ERROR;
                    }

                    deserializerHandler.post(msg.notifyStatusChanged(msgStatus));
                    getProgressDispatcher().onConnextMessageStatusChanged(msg, msgStatus);

                }
        	}
            // The dispatcher listener is removed whether or not a handler was set.
            msg.removeListener(getProgressDispatcher());
        } else {
        	Log.w(TAG, "java entrypoint _connextClose failed to find file handle");
        }
    }


    /**
     * Answers a new-data callback by requesting that id from the native side straight away. This
     * call does not take jnilock.
     */
    static public void _connextNewData(long state, int id) {
        Log.v(TAG, String.format("java entrypoint _connextNewData %s, %d=%s", moduleNames.get(state), id, CxpIdType.fromInteger(id).name()));
        connextRqst(state, id);
    }

    static public void _connextNewMode(long state, int id, int mode) {
        String name = moduleNames.get(state);
        CxpIdType idE = CxpIdType.fromInteger(id);
        CxpModeType modeE = CxpModeType.fromInteger(mode);
        Log.v(TAG, String.format("java entrypoint _connextNewMode %s %s %s", name, modeE.name(), idE.name()));

        // A mode change is flagged when the new mode differs from the one stored, including when
        // none was stored. Repeating the same mode therefore sends no message.
        boolean changeMode = false;
        ConcurrentHashMap<CxpIdType, CxpModeType> curReg;
        synchronized (remoteRegistration) {
            curReg = remoteRegistration.get(state);
        }
        if (curReg != null) {
            CxpModeType prevMode = curReg.put(idE, modeE);
            Log.e("blah", "remote subscribing to " + idE );
            if (prevMode != modeE) changeMode = true;
        } else {
            // The first mode for a state creates its table; the remote table is only written while
            // synchronised on the outer map.
            curReg = new ConcurrentHashMap<CxpIdType, CxpModeType>();
            curReg.put(idE, modeE);
            Log.e("blah", "remote subscribing to " + idE );
            synchronized (remoteRegistration) {
                ConnextProtocol.remoteRegistration.put(state, curReg);
            }
            changeMode = true;
        }
        if (changeMode && (deserializerHandler != null)) {
            Message msg = deserializerHandler.obtainMessage(ConnextDeviceManager.MSG_REMOTE_MODE);
            msg.obj = new ConnextProtocol.RegistrationInfo(state, idE, modeE);
            msg.sendToTarget();
        }
    }

    /**
     * Only logs the reset through the device manager; no Java-side state is cleared.
     */
    static public void _connextReset(long state) {
    	Log.v(TAG, String.format("java entrypoint _connextReset %s", moduleNames.get(state)));
        ConnextDeviceManager connextDeviceManager = ConnextDeviceManager.getConnextDeviceManager();
        connextDeviceManager.LogConnext("reset", "_connextReset");
    }

    /**
     * Listeners attach to the shared dispatcher, so they receive progress for every state.
     */
    public static void addListener(ConnextMessageProgressListener listener) {
        getProgressDispatcher().addListener(listener);
    }

    public static void removeListener(ConnextMessageProgressListener listener) {
        getProgressDispatcher().removeListener(listener);
    }

    /**
     * JNI native methods
     */

    public static native long MathCrc32BlkUpdate(ByteBuffer location, long crc, long delta);

    public static native long MathCrc32Update(byte value, long crc);

	/**
	 * Returns the new native state handle; config holds the values from
	 * ConnextTransportConfig.toArray, or is null.
	 */
	private static native long connextNew(short cxp_config_val[]);

	private static native void connextNotify(long state, int type);

	/**
	 * Public and called without the lock, unlike the wrapped natives below.
	 */
	public static native void connextReset(long state);

	private static native void connextRqst(long state, int type);

	private static native void connextRqstMode(long state, int type, int mode, int interval); // intervalMs

	private static native boolean connextAdd(long state, int type, int mode);

	private native static void connextIncoming(long state, ByteBuffer data);

	/**
	 * Returns the byte count that processOutgoing passes back.
	 */
	private static native int connextOutgoing(long state, ByteBuffer data);

	/**
	 * Called only from deleteState; the handle must not be used afterwards.
	 */
	private static native void connextDelete(long state);

    private static native boolean connextAuthenticate(long state, long mode, ByteBuffer data, ByteBuffer response);

    private static native boolean connextSetRemoteLimit(long state, int bufferSize);

}
