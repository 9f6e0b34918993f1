/*
 * Singleton that links the app to a panel over the network. A UDP client feeds broadcast messages
 * into didReceivePB_Message, and the first heartbeat after connect resolves the panel's IP address
 * and pushes a stream configuration over TCP. GPS and ADAHRS broadcasts are then forwarded to the
 * delegate, gated by the two stream flags. Flight plans are converted between Route and the
 * protobuf flight plan in both directions, then pushed or pulled through a TCP client. Only one
 * TCP client is kept in worker: each new transaction closes the previous one, and that client's
 * type decides how didFinishTransactionWithReply reads the reply.
 */
package com.talnebex.go.dynon;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talnebex.go.Static;
import com.talnebex.go.routes.model.Route;
import com.talnebex.go.util.CTToast;

import java.util.ArrayList;
import java.util.List;

public class DynonManager implements DynonClientDelegate
{
    /**
     * What-code of the main-thread message that carries a finished flight plan from the builder
     * thread to sendBuiltPBFlightPlan.
     */
    private final int kBUILDPBFLIGHTPLAN = 0;
    /**
     * First octet of every address derived from a heartbeat; the next two constants are the second
     * octet, chosen by the product model in createIPFromHeartbeat.
     */
    private final String kDynonFirstIP = "10";
    private final String kDynonSecondIPD700 = "176";
    private final String kDynonSecondIDP1000 = "177";

    /**
     * Substrings searched for in the heartbeat's model string; the first is tested before the
     * second.
     */
    private final String kDynonProductNameD1000 = "D1000";
    private final String kDynonProductNameD700 = "D700";

    /**
     * Set only by createIPFromHeartbeat, to true when the model string matched one of the two
     * product names; it stays untouched when the address comes from the stored setting.
     */
    public boolean isDynonDevice;

    public DynonManagerDelegate delegate;

    /**
     * Becomes true on the first heartbeat that yields an address. connect and disconnect clear it,
     * so the next heartbeat repeats the setup.
     */
    public boolean isUDPConnected = false;

    /**
     * Null until a heartbeat resolves it. sendFlightPlan refuses to run while it is null, and
     * every TCP transaction started here connects to this host.
     */
    private String dynon_ip_address;

    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static DynonManager ourInstance = new DynonManager();
    private DynonUPDClient socketUDP;

    public boolean shouldStreamGPSData = true;
    public boolean shouldStreamADAHRSData = true;

    /**
     * The single outstanding TCP client. Each new transaction closes it and replaces it, and
     * closeWorker clears it once a reply has been handled.
     */
    private DynonTCPClient worker;

    private DynonManager(){}

    public static DynonManager getInstance(){ return ourInstance; }

    /**
     * Only starts listening for broadcasts; the panel counts as connected later, when a heartbeat
     * arrives and the stream configuration reply succeeds.
     */
    public boolean connect()
    {
        // Reset so that the next heartbeat runs the address lookup and the stream request again.
        isUDPConnected = false;

        socketUDP = new DynonUPDClient(true, this);

        return socketUDP != null;
    }

    public void disconnect()
    {
        if ( socketUDP != null)
        {
            socketUDP.close();
            socketUDP = null;
        }

        isUDPConnected = false;
        // Clearing the address forces the next heartbeat to resolve it again, either from the
        // stored setting or from the heartbeat itself.
        dynon_ip_address = null;
    }

    /**
     * Returns false and does nothing when there is no route or no panel address yet. True only
     * means building has started on a background thread; the real result arrives later through the
     * delegate.
     */
    public boolean sendFlightPlan(Route flight_plan)
    {
        if ( flight_plan == null)
            return false;

        if ( dynon_ip_address == null)
            return false;

        buildPBFlightPlan(flight_plan);
        return true;
    }

    /**
     * Pulls the panel's flight plan. The plan itself comes back through didReceiveFlightPlan,
     * while didFinishTransactionWithReply ignores the reply to this request type.
     */
    public void requestFlightPlan()
    {
        //Create TCP data request
        Oanp.PB_Data_TransactionRequest.Builder dynon_transaction_request_builder =
                Oanp.PB_Data_TransactionRequest.newBuilder();
        dynon_transaction_request_builder.setTransactionRequestType(
                Oanp.PB_TransactionRequestType.TransactionRequestType_FlightPlan_Pull);

        // No payload length is set, so the TCP client sends only the header and never reads the
        // null payload argument.
        Oanp.PB_Data_TransactionRequest dynon_transaction_request =
                dynon_transaction_request_builder.build();
        // Only one transaction is tracked, so any earlier one is closed before the field is
        // overwritten.
        if ( worker != null)
            worker.close();
        worker = new DynonTCPClient(this, DynonTCPClient.TransactionType.Dynon_Transaction_Request_Flight_Plan);
        worker.transaction(dynon_ip_address, dynon_transaction_request, null);

    }

    /**
     * Builds the protobuf plan off the main thread, then posts it to a handler on the main looper,
     * so sendBuiltPBFlightPlan and its delegate calls run there.
     */
    private void buildPBFlightPlan(final Route flight_plan )
    {
        Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message message)
            {
                switch (message.what)
                {
                    case kBUILDPBFLIGHTPLAN :
                        sendBuiltPBFlightPlan((Oanp.PB_Data_FlightPlan)message.obj);
                        break;
                }
            }
        };

        Thread t = new Thread()
        {
            @Override
            public void run()
            {
                //This is the flight plan data
                Oanp.PB_Data_FlightPlan.Builder dynon_fpl_builder = Oanp.PB_Data_FlightPlan.newBuilder();
                // The plan name is departure and arrival joined by a space, e.g. "KSEA KPDX".
                dynon_fpl_builder.setName(flight_plan.getDepartureApt() + " " +
                        flight_plan.getArrivalApt());
                dynon_fpl_builder.setActiveIndex(1);

                // fixes[p] is read for each path index, so the route must supply at least as many
                // fix names as path points, in the same order.
                String[] fixes = flight_plan.getFixNamesAsArray();
                double[][] paths = flight_plan.getPaths();
                for ( int p = 0; p < paths.length; p++)
                {
                    Oanp.PB_Data_FplWpt.Builder fix_builder =
                            Oanp.PB_Data_FplWpt.newBuilder();

                    //Create geo data for fix
                    Oanp.PB_Data_GeoPoint.Builder geo_builder =
                            Oanp.PB_Data_GeoPoint.newBuilder();
                    // Each path point is stored as latitude then longitude in doubles; the message
                    // holds floats, so precision is reduced here.
                    geo_builder.setLat((float) paths[p][0]);
                    geo_builder.setLon((float) paths[p][1]);

                    //Add data to fix
                    fix_builder.setGeo(geo_builder.build());
                    // The ident gets the shortened form, e.g. "K1A5" becomes "1A5", while the name
                    // keeps the route's full text.
                    fix_builder.setIdent(getDynonFixNameFromFix(fixes[p]));
                    fix_builder.setName(fixes[p]);
                    fix_builder.setWaypointType(getWaypointTypeForFixName(fixes[p]));

                    //Add fix to Dynon flight plan
                    dynon_fpl_builder.addWaypoint(fix_builder.build());
                }

                Oanp.PB_Data_FlightPlan dynon_fpl = dynon_fpl_builder.build();
                //Send built flight plan to main thread for sending
                handler.obtainMessage(kBUILDPBFLIGHTPLAN,dynon_fpl).sendToTarget();

            }
        };
        t.start();
    }

    /**
     * Takes a 4 character fix name containing a digit and strips its first character
     * @param fix Fix to convert to Dynon Fix Name
     */
    private String getDynonFixNameFromFix(String fix)
    {
        //This is only for USA 3 character is names
        if ( fix.length() == 4)
        {
            // Matches when any character is a digit. "K1A5" loses its first character and becomes
            // "1A5"; "KSEA" has no digit and is returned unchanged.
            if ( fix.toLowerCase().matches("(.)*(\\d)(.)*"))
                fix = fix.substring(1);
        }

        return fix;
    }

    /**
     * Reverses getDynonFixNameFromFix for three-character names that contain a digit, e.g. "1A5"
     * becomes "K1A5". "SEA", or a name of any other length, comes back unchanged.
     */
    private String getTalneBexFixNameFromFix(String fix)
    {
        //This is only for USA 3 character is names
        if ( fix.length() == 3)
        {
            if ( fix.toLowerCase().matches("(.)*(\\d)(.)*"))
                fix = "K" + fix;
        }

        return fix;
    }

    /**
     * Takes a fix name and returns the waypoint type
     * @param fix Fix we want the waypoint type of
     * @return Waypoint type
     */
    private Oanp.PB_WptType getWaypointTypeForFixName(String fix)
    {
        // Inside the outer brackets both ranges form one class, so any four letters or digits
        // count as an airport, e.g. "ksea" or "k1a5". This test runs first, so a four-character
        // name never reaches the later ones.
        if ( fix.toLowerCase().matches("[[a-z][0-9]]{4}") )
            return Oanp.PB_WptType.WptType_Airport;

        // Exactly five letters, e.g. "abcde", is a fix; five characters that include a digit fall
        // through to unknown.
        if ( fix.toLowerCase().matches("[a-z]{5}") )
            return Oanp.PB_WptType.WptType_Fix;

        // Exactly three letters is a VOR; three characters with a digit, such as the shortened
        // "1a5", end up unknown.
        if ( fix.toLowerCase().matches("[a-z]{3}") )
            return Oanp.PB_WptType.WptType_VOR;

        // Two or three letters followed by "-ndb", e.g. "ab-ndb".
        if ( fix.toLowerCase().matches("[a-z]{2,3}-ndb") )
            return Oanp.PB_WptType.WptType_NDB;

        return Oanp.PB_WptType.WptType_Unknown;

    }

    /**
     * Runs on the main thread through the builder's handler. The header announces a push and
     * carries the plan's serialized size.
     */
    private void sendBuiltPBFlightPlan(Oanp.PB_Data_FlightPlan dynon_fpl)
    {
        if ( dynon_fpl == null)
        {
            delegate.failedToBuildPB_FlightPlan();
            return;
        }
        //Create transaction request
        Oanp.PB_Data_TransactionRequest.Builder dynon_transaction_builder =
                Oanp.PB_Data_TransactionRequest.newBuilder();
        dynon_transaction_builder.setTransactionRequestType(
                Oanp.PB_TransactionRequestType.TransactionRequestType_FlightPlan_Push);

        // This length must equal the byte array passed to transaction below; the TCP client sends
        // payload chunks only when it is above zero.
        int payloadLength = dynon_fpl.getSerializedSize();
        dynon_transaction_builder.setPayloadLength(payloadLength);
        Oanp.PB_Data_TransactionRequest dynon_transaction = dynon_transaction_builder.build();


        if ( worker != null)
            worker.close();

        worker = new DynonTCPClient(this, DynonTCPClient.TransactionType.Dynon_Transaction_Send_Flight_Plan);
        worker.transaction(dynon_ip_address, dynon_transaction, dynon_fpl.toByteArray());


    }

    /**
     * Returns true at once when an address is already known. Otherwise a non-empty stored
     * "kDynonIP" setting wins over deriving one from the heartbeat, and the result is false only
     * when that derivation returns null.
     */
    private boolean parsePBHeartbeat(Oanp.PB_Heartbeat heartBeat)
    {
        if ( dynon_ip_address != null)
            return true;

        //Get address from setting store
        //We use the Heartbeat as a way checking if we are connected
        //to the Dynon
        dynon_ip_address = Static.root.getter.getString(
                "kDynonIP","");
        if ( dynon_ip_address == null || dynon_ip_address.isEmpty())
            dynon_ip_address = createIPFromHeartbeat(heartBeat);

        return dynon_ip_address != null;
    }

    /**
     * Only the first successful heartbeat after connect does work: it marks the link up and pushes
     * the stream configuration. Later heartbeats are ignored until connect or disconnect clears
     * isUDPConnected.
     */
    private void updateHearbeat(Oanp.PB_Heartbeat heartBeat)
    {
        //We use the Heartbeat as a way checking if we are connected
        //to the Dynon
        if ( !isUDPConnected && parsePBHeartbeat(heartBeat) )
        {
            // Set before the stream request so that heartbeats arriving while the TCP exchange
            // runs do not start a second one.
            isUDPConnected = true;
            requestGPSStream();
        }

    }

    /**
     * Only messages that carry a geo position are forwarded. The flag only silences delegate
     * calls; the panel keeps streaming at the configured rate.
     */
    private void updateGPS(Oanp.PB_Data_GPS gpsData)
    {
        if ( !shouldStreamGPSData)
            return;

        if (gpsData.hasGeo())
            delegate.didReceiveGPSInfoFromPanel(gpsData);
    }

    /**
     * The flag gates only the delegate call; the ADAHRS stream rate requested from the panel is
     * unaffected.
     */
    private void updateADAHRS(Oanp.PB_Data_ADAHRS adahData)
    {
        if ( !shouldStreamADAHRSData)
            return;
        delegate.didReceiveADAHRSFromPanel(adahData);
    }

    /**
     * Creates an IP address from the Heartbeat provided. We check if in the case of a D700 or
     * D1000 and then create an ip from the prodSerial #, we return null if the serial is
     * missing. Other devices get 192.168.10.1
     * @param heartbeat Dynon Heartbeat object
     * @return IP address
     */
    private String createIPFromHeartbeat(Oanp.PB_Heartbeat heartbeat)
    {
        String second_addr = null;
        // Reset on every derivation, so a heartbeat whose model matches neither name leaves it
        // false.
        isDynonDevice = false;

        // kDynonProductNameD1000 is checked first, so a model string containing both substrings is
        // treated as that model.
        if (heartbeat.getProdModel() != null && heartbeat.getProdModel().contains(kDynonProductNameD1000))
        {
            second_addr = kDynonSecondIDP1000;
            isDynonDevice = true;
        }

        else if ( heartbeat.getProdModel() != null && heartbeat.getProdModel().contains(kDynonProductNameD700))
        {
            second_addr = kDynonSecondIPD700;
            isDynonDevice = true;
        }

        if ( isDynonDevice)
        {
            String serial = heartbeat.getProdSerial();
            // With no serial there is no address. parsePBHeartbeat then reports failure, and the
            // next heartbeat tries again.
            if ( serial == null)
                return null;

            int nChunk2 = Integer.parseInt(serial);
            String chunk2Str = String.valueOf(nChunk2 >> 8);
            String chunk3Str = String.valueOf(nChunk2 & 0x00FF);

            return kDynonFirstIP + "." + second_addr + "." + chunk2Str + "." + chunk3Str;
        }

        // Models matching neither name use the system property talnebex.dynon.ip, or the fixed
        // default when that property is unset.
        return System.getProperty("talnebex.dynon.ip", "192.168.10.1");
    }

    /**
     * Asks for the Dynon Streamer to set it's GPS streaming settings and starts the streamer
     * @return True if successful else false
     */
    private boolean requestGPSStream()
    {
        //Create stream request
        Oanp.PB_StreamConfig.Builder dynon_stream_builder = Oanp.PB_StreamConfig.newBuilder();
        // GPS is requested at 1 Hz and ADAHRS at 5 Hz. The panel's reply is checked in
        // didFinishTransactionWithReply, which reports didConnectToPanel or
        // failedToConnectToDynonPanel.
        dynon_stream_builder.setGpsFreqHz(1.0f);
        dynon_stream_builder.setAdahrsFreqHz(5.0f);
        Oanp.PB_StreamConfig dynon_stream = dynon_stream_builder.build();

        //Create transaction request
        Oanp.PB_Data_TransactionRequest.Builder dynon_transaction_builder =
                Oanp.PB_Data_TransactionRequest.newBuilder();
        dynon_transaction_builder.setTransactionRequestType(
                Oanp.PB_TransactionRequestType.TransactionRequestType_StreamConfig_Push);

        // The payload length is set to the config's serialized size, so the TCP client sends the
        // config bytes after the header.
        int payloadLength = dynon_stream.getSerializedSize();
        dynon_transaction_builder.setPayloadLength(payloadLength);
        Oanp.PB_Data_TransactionRequest dynon_transaction = dynon_transaction_builder.build();

        if ( worker != null)
            worker.close();
        worker = new DynonTCPClient(this, DynonTCPClient.TransactionType.Dynon_Transaction_GPS_Stream);
        worker.transaction(dynon_ip_address, dynon_transaction, dynon_stream.toByteArray());

        return worker != null;
    }

    /**
     * Takes flight plan from Dynon suite and converts it to Route object for GO to use
     * @param dynon_fpl Dynon PB_Data_FlightPlan
     * @return converted flight plan
     */
    private Route parsePB_Flight_Plan(Oanp.PB_Data_FlightPlan dynon_fpl)
    {
        // Departure and arrival come from the first and last waypoint idents, so a one-waypoint
        // plan uses that ident for both. An empty plan leaves them unset and produces empty path
        // and fix lists.
        Route flt_plan = new Route();

        flt_plan.setRouteName(dynon_fpl.getName());

        List<Oanp.PB_Data_FplWpt> waypoints_list = dynon_fpl.getWaypointList();
        double[][] paths = new double[waypoints_list.size()][2];
        ArrayList<String> wypIds = new ArrayList<>();
        for (int w = 0; w < waypoints_list.size(); w++)
        {
            Oanp.PB_Data_FplWpt wpt = waypoints_list.get(w);

            if ( w == 0)
                flt_plan.setDepartureApt(wpt.getIdent());

            if ( w == waypoints_list.size() - 1)
                flt_plan.setArrivalApt(wpt.getIdent());

            // The message's float coordinates are widened to double and stored as latitude then
            // longitude, the same layout buildPBFlightPlan reads.
            double latitude = wpt.getGeo().getLat();
            double longitude = wpt.getGeo().getLon();

            paths[w][0] = latitude;
            paths[w][1] = longitude;

            //If we have a 3 character fix name we add the K incase its a US fix
            wypIds.add(getTalneBexFixNameFromFix(wpt.getIdent()));
        }

        flt_plan.setPaths(paths);
        flt_plan.setFixNames(wypIds);

        return flt_plan;
    }

    /**
     * Closes worker and sets to null
     */
    private void closeWorker()
    {
        if ( worker != null)
        {
            worker.close();
            worker = null;
        }
    }

    //----------------------------------------------------------------------------------------------
    //region Dynon Client Delegate
    //----------------------------------------------------------------------------------------------
    @Override
    public void didReceivePB_Message(Oanp.PB_BcastMsg pb_msg)
    {
        if ( pb_msg == null)
            return;

        // Message types other than heartbeat, GPS and ADAHRS are ignored.
        switch (pb_msg.getMsgType())
        {
            case BcastMsgType_Heartbeat :
                updateHearbeat(pb_msg.getHeartbeat());
                break;

            case BcastMsgType_Data_GPS :
                updateGPS(pb_msg.getDataGps());
                break;

            case BcastMsgType_Data_ADAHRS :
                updateADAHRS(pb_msg.getDataAdahrs());
                break;
        }
    }

    @Override
    public void failedToConnectToUDPStream()
    {
        // Drops the UDP client so a later connect starts fresh; the delegate is told only when one
        // is set.
        if ( socketUDP != null)
            socketUDP.close();

        socketUDP = null;

        if ( delegate != null)
            delegate.failedToConnectToDynonPanel();
    }

    @Override
    public void didReceiveFlightPlan(Oanp.PB_Data_FlightPlan dynon_fpl)
    {
        // Called on the main thread by the TCP client's handler, before the finished reply of the
        // same transaction is delivered.
        Route flt_plan = parsePB_Flight_Plan(dynon_fpl);

        if ( flt_plan == null)
        {
            delegate.failedToReceiveFlightPlanFromPanel();
            return;
        }

        delegate.didReceiveFlightPlanFromPanel(flt_plan);
    }

    @Override
    public void socketFailedWithError(DynonTCPClient.TCPSocketError error)
    {
        // Each error kind leaves state untouched and calls no delegate method.
        switch (error)
        {
            case TCP_Error_Unknown:
                break;
            case TCP_Error_Timeout:
                break;
            case TCP_Error_Failed_To_Get_Flight_Plan:
                break;
        }
    }

    @Override
    public void didFinishTransactionWithReply(Oanp.PB_Data_TransactionReply transactionReply)
    {
        try
        {
            // The reply is read according to the current worker's type, so this relies on worker
            // still being the client that produced the reply.
            switch (worker.type)
            {
                case Dynon_Transaction_GPS_Stream:
                    if (transactionReply == null ||
                            transactionReply.getTransactionReplyType() !=
                                    Oanp.PB_TransactionReplyType.TransactionReplyType_Success)
                    {
                        delegate.failedToConnectToDynonPanel();
                        break;
                    }

                    delegate.didConnectToPanel();
                    break;

                // Pulled plans are delivered separately through didReceiveFlightPlan, so nothing
                // is reported here.
                case Dynon_Transaction_Request_Flight_Plan:
                    break;

                case Dynon_Transaction_Send_Flight_Plan:
                    if (transactionReply == null ||
                            transactionReply.getTransactionReplyType() !=
                                    Oanp.PB_TransactionReplyType.TransactionReplyType_Success)
                    {
                        delegate.failedToSendFlightPlanToPanel();
                        break;
                    }
                    delegate.didSuccessfulylSendFlightPlanToDynonPanel();
                    break;
            }
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            //The worker may be stale or null here
            CTToast.showStatusMessage(Static.root,"An error occurred, try again");
        }

        // Runs after every reply, including the exception path, so the next transaction starts
        // with no stale client.
        closeWorker();
    }
    //----------------------------------------------------------------------------------------------
    //endregion
    //----------------------------------------------------------------------------------------------
}
