/*
 * Runs one request and reply exchange with the panel over TCP port 64099 on a background thread,
 * and reports the outcome through a main-looper Handler to its DynonClientDelegate. The request is
 * written as a 4-byte big-endian length followed by the serialized header. When the header's
 * payload length is positive, the payload follows in chunks of at most 1024 bytes, each preceded
 * by its length and a DynonCRC32 checksum. The reply is read in the same framing, and for a flight
 * plan pull the reassembled payload is parsed and delivered before the reply itself. close may be
 * called from another thread to drop the socket.
 */
package com.talnebex.go.dynon;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;

public class DynonTCPClient
{
    //Handler Messages
    private final int kTCPTRANSCATIONFINISED = 0;
    /**
     * Message codes for the main-thread handler. Every failure code maps to TCP_Error_Unknown,
     * except a missing flight plan, which maps to TCP_Error_Failed_To_Get_Flight_Plan.
     */
    private final int kTCPWRITETRANSACTIONFAILED = 1;
    private final int kTCPREADTRANSACTIONFAILED = 2;
    private final int kTCPTRANSACTIONFAILED = 3;
    private final int kTCPREADTRANSACTIONRECEIVEDFLIGHTPLAN = 4;

    private final String DEBUG_LOG = "Dynon TCP Worker";

    public enum TransactionType
    {
        Dynon_Transaction_GPS_Stream,
        Dynon_Transaction_Request_Flight_Plan,
        Dynon_Transaction_Send_Flight_Plan
    }

    public enum TCPSocketError
    {
        TCP_Error_Unknown,
        TCP_Error_Timeout,
        TCP_Error_Failed_To_Get_Flight_Plan
    }

    /**
     * Fixed at construction. The manager switches on it to decide what a reply means, and
     * receiveReply parses a payload as a flight plan only for the pull type.
     */
    public TransactionType type;

    private final int TCP_PORT = 64099;

    /**
     * Opened by the transaction thread and closed both there and by close from another thread;
     * they stay null until the thread connects.
     */
    private DataOutputStream writer;
    private DataInputStream reader;
    private DynonClientDelegate delegate;
    private Socket socket;

    /**
     * Set true at the start of sendRequest and back to false if writing throws; in that case run
     * stops without reading a reply.
     */
    private boolean didSendData;

    public DynonTCPClient(DynonClientDelegate delegate, TransactionType type)
    {
        this.delegate = delegate;
        this.type = type;
        this.didSendData = false;
    }

    /**
     * Sets up worker and starts transaction request
     * @param hostname Hostname of the panel to stream from
     * @param info Transaction info of data being streamed
     * @param data_bytes Second part of data to be request.
     *                  Example : Sending a flight plan we'd have the header information, then this
     *                  would pass the payload of the flight plan
     */
    public void transaction(final String hostname,
                            final Oanp.PB_Data_TransactionRequest info,
                            final byte[] data_bytes)
    {
        //Handler for data returned from network
        final Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message message)
            {
                // Every callback runs on the main thread, in the order the worker thread posted
                // it.
                switch (message.what)
                {
                    case kTCPWRITETRANSACTIONFAILED:
                        delegate.socketFailedWithError(TCPSocketError.TCP_Error_Unknown);
                        break;

                    case kTCPTRANSCATIONFINISED:
                        if ( message.obj == null)
                        {
                            delegate.socketFailedWithError(TCPSocketError.TCP_Error_Unknown);
                            break;
                        }

                        Oanp.PB_Data_TransactionReply reply_info =
                                (Oanp.PB_Data_TransactionReply)message.obj;
                        delegate.didFinishTransactionWithReply(reply_info);
                        break;

                    case kTCPREADTRANSACTIONFAILED:
                        delegate.socketFailedWithError(TCPSocketError.TCP_Error_Unknown);
                        break;

                    case kTCPTRANSACTIONFAILED:
                        delegate.socketFailedWithError(TCPSocketError.TCP_Error_Unknown);
                        break;

                    case kTCPREADTRANSACTIONRECEIVEDFLIGHTPLAN:
                        if ( message.obj == null)
                            delegate.socketFailedWithError(TCPSocketError.TCP_Error_Failed_To_Get_Flight_Plan);
                        else
                        {
                            Oanp.PB_Data_FlightPlan flight_plan_info = (Oanp.PB_Data_FlightPlan)message.obj;
                            delegate.didReceiveFlightPlan(flight_plan_info);
                        }
                        break;
                }
            }
        };

        //Send and receive stream on seperate thread
        Thread t = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    // Empty start buffer onto which receiveReply appends the payload chunks.
                    byte[] incoming_buffer = new byte[0] ;
                    // The constructor blocks until connected or throws; a throw lands in the catch
                    // below and posts kTCPTRANSACTIONFAILED.
                    socket = new Socket(hostname, TCP_PORT);
                    reader = new DataInputStream(socket.getInputStream());
                    writer = new DataOutputStream(socket.getOutputStream());

                    Log.v(DEBUG_LOG, "Beginning transaction");

                    sendRequest(info, data_bytes, handler);
                    // A write failure has already posted its own failure message, so no reply is
                    // read.
                    if (!didSendData)
                        return;
                    Oanp.PB_Data_TransactionReply reply = receiveReply(incoming_buffer, handler);

                    // receiveReply returns null after posting a read failure, so only a parsed
                    // reply is reported as finished.
                    if (reply != null)
                        handler.obtainMessage(kTCPTRANSCATIONFINISED, reply).sendToTarget();

                } catch (Exception e)
                {
                    Log.v(DEBUG_LOG, "Failed to transact!" + e.getMessage());
                    handler.obtainMessage(kTCPTRANSACTIONFAILED).sendToTarget();
                }

                finally
                {
                    try
                    {
                        // If the socket never opened, reader is null; the resulting exception is
                        // swallowed and nothing is closed.
                        reader.close();
                        writer.close();
                        socket.close();
                    }
                    catch (Exception e) {}
                }
            }
        };
        t.start();
    }

    /**
     * First part of transaction, sends request for receiving data
     * @param data_info RequestTransaction
     * @param data_bytes Bytes of payload of inforation to send
     * @param handler Main handler to talk with transaction worker on
     */
    private void sendRequest(Oanp.PB_Data_TransactionRequest data_info,
                             byte[] data_bytes,
                             Handler handler)
    {
        Log.v(DEBUG_LOG, "Starting Send Request");

        // Frame: the header's byte length as a 4-byte big-endian int, then the header bytes
        // themselves.
        byte[] data_info_bytes = data_info.toByteArray();

        try
        {
            // Set before writing, so run goes on to read the reply unless the catch below resets
            // it.
            didSendData = true;
            //Send length of data we are streaming
            String request_str = new String( data_info_bytes);
            char[] sized_buff = request_str.toCharArray();
            Log.v(DEBUG_LOG, "Length of Bytes Out = " + String.valueOf(sized_buff.length));

            writer.writeInt(data_info_bytes.length);
            Log.v(DEBUG_LOG, "Wrote Size of request to Dynon Skyview (size) = " +writer.size());

            //Send data info
            writer.write(data_info_bytes, 0, data_info_bytes.length);


            Log.v(DEBUG_LOG, "Wrote Request To Dynon SkyView (size) = " +writer.size());

            //If we have info in the data_info request. The max size of a payload chunk is 1024
            //We send the payload in chunks and then wait for reply
            if ( data_info.getPayloadLength() > 0)
            {
                int chunks = 1;

                // Example: a 2500-byte payload goes out as chunks of 1024, 1024 and 452 bytes at
                // offsets 0, 1024 and 2048, each preceded by its length and checksum as big-endian
                // ints.
                int data_bytes_length_remaining = data_bytes.length;
                while ( data_bytes_length_remaining > 0)
                {
                    // Offset of the first byte not yet sent.
                    int i = data_bytes.length - data_bytes_length_remaining;
                    int chunck_len = 1024;

                    if ( data_bytes_length_remaining <= 1024)
                        chunck_len = data_bytes_length_remaining;

                    // The checksum covers only this chunk's bytes, not the whole payload.
                    DynonCRC32 crc32 = new DynonCRC32();
                    crc32.Update(data_bytes, i, chunck_len);
                    int checksum = (int) crc32.getValue();
                    Log.v(DEBUG_LOG, "Writing payload chunk : " + String.valueOf(chunks)
                            + " length = " +String.valueOf(chunck_len));
                    writer.writeInt(chunck_len);
                    Log.v(DEBUG_LOG, "Wrtoe bytes = " + writer.size());

                    //Send checksum for payload chunk
                    Log.v(DEBUG_LOG, "Writing payload chunk : " + String.valueOf(chunks)
                            + " crc = " +String.valueOf(checksum));
                    writer.writeInt(checksum);
                    Log.v(DEBUG_LOG, "Wrtoe bytes = " + writer.size());

                    //Send payload chunk
                    Log.v(DEBUG_LOG, "Writing payload chunk : " + String.valueOf(chunks)
                            + " bytes = " +String.valueOf(chunck_len));

                    writer.write(data_bytes, i, chunck_len);
                    Log.v(DEBUG_LOG, "Wrtoe bytes = " + writer.size());


                    data_bytes_length_remaining -= chunck_len;
                    chunks++;
                }

                Log.v(DEBUG_LOG, "Wrote payload size : " + String.valueOf(data_info.getPayloadLength())
                        + " in chunks = " + String.valueOf(chunks));
            }
            else
            {
                // Header-only requests, such as the flight plan pull, end here; data_bytes is
                // never touched, so it may be null.
                Log.v(DEBUG_LOG, "Nothing To Write ??");
                return;
            }

            //Flush the TCP stream
            writer.flush();

        } catch (Exception e)
        {
            Log.v(DEBUG_LOG, "Send message error");
            didSendData = false;

            // Reported on the main thread as TCP_Error_Unknown.
            handler.obtainMessage(kTCPWRITETRANSACTIONFAILED).sendToTarget();
        }
    }

    private Oanp.PB_Data_TransactionReply receiveReply(byte[] data, Handler handler)
    {
        // Reads a 4-byte length, then that many bytes, parsed as the reply header. If the header
        // announces a payload, chunks are read until their declared lengths add up to at least the
        // payload length.
        Oanp.PB_Data_TransactionReply reply_info = null;

        try
        {
            //Read config for receiving reply
            byte[] data_len_buffer = new byte[4];
            reader.readFully(data_len_buffer, 0, data_len_buffer.length);
            int bytes_read = data_len_buffer.length;
            Log.v(DEBUG_LOG, "Read bytes : " + bytes_read);

            // ByteBuffer reads big-endian by default, matching how writeInt sends lengths.
            int remaining_bytes = ByteBuffer.wrap(data_len_buffer).getInt();
            Log.v(DEBUG_LOG, "Total Length from bytes read : " + remaining_bytes);

            byte[] dataInfoBuffer = new byte[remaining_bytes];
            reader.readFully(dataInfoBuffer, 0, dataInfoBuffer.length);
            bytes_read = dataInfoBuffer.length;
            Log.v(DEBUG_LOG, "Read bytes : " + bytes_read);


            //Dynon responds with PB_Data_TransactionReply in length and payload form
            //We first get the length and then we get the payload
            //We then decide if our request was successful or not by setting the delegate to the
            //approiate state that maybe listening
            reply_info = Oanp.PB_Data_TransactionReply.parseFrom(dataInfoBuffer);

            Log.v(DEBUG_LOG, "Dynon Request Result = " + reply_info.getTransactionReplyType().name());

            // A reply without a payload returns here, with no chunk reading.
            if (reply_info.getPayloadLength() <= 0)
                return reply_info;

            //If there is a payload we read each chunk header and then that chunk's payload
            int payloadLength = reply_info.getPayloadLength();
            int totalPayloadBytesReceived = 0;
            // Starts from the buffer passed in by run and grows by one chunk on each pass of the
            // loop.
            byte[] mergedPayload = data;
            do
            {
                //First part is the size of the chunk that is being sent
                //Then sends crc for chunk we are recv's.
                //Then the payload

                //Get chunk size
                byte[] chunkLenWrapper = new byte[4];
                reader.readFully(chunkLenWrapper, 0, chunkLenWrapper.length);
                bytes_read = chunkLenWrapper.length;
                Log.v(DEBUG_LOG, "Read bytes : " + bytes_read);

                int expectedChunkLen = ByteBuffer.wrap(chunkLenWrapper).getInt();
                // The loop ends once the declared chunk lengths reach the payload length, e.g.
                // 1024 + 476 stops a 1500-byte payload after two chunks.
                totalPayloadBytesReceived += expectedChunkLen;


                //Get CRC
                byte[] crcWrapper = new byte[4];
                reader.readFully(crcWrapper, 0, crcWrapper.length);
                bytes_read = crcWrapper.length;
                Log.v(DEBUG_LOG, "Read bytes : " + bytes_read);
                int expectedCRC = crcWrapper[3];

                //Get payload
                byte[] payloadWrapper = new byte[expectedChunkLen];
                reader.readFully(payloadWrapper, 0, expectedChunkLen);
                int actualChunkLen = expectedChunkLen;
                Log.v(DEBUG_LOG, "Read bytes : " + actualChunkLen);

                DynonCRC32 crc32 = new DynonCRC32();
                crc32.Update(payloadWrapper, 0, expectedChunkLen);
                int actualCRC = (int) crc32.getValue();

                mergedPayload = mergeArrays(mergedPayload, payloadWrapper);
            } while (totalPayloadBytesReceived < payloadLength);

            // Only a pull request parses the payload. The flight plan posted here reaches the
            // handler before the finished message that run posts afterwards.
            if ( mergedPayload.length > 0 && type == TransactionType.Dynon_Transaction_Request_Flight_Plan)
            {
                Oanp.PB_Data_FlightPlan flight_plan = Oanp.PB_Data_FlightPlan.parseFrom(mergedPayload);
                handler.obtainMessage(kTCPREADTRANSACTIONRECEIVEDFLIGHTPLAN, flight_plan).sendToTarget();
            }

        } catch (Exception e)
        {
            // Any read or parse failure becomes kTCPREADTRANSACTIONFAILED, and the null return
            // keeps run from also posting a finished message.
            handler.obtainMessage(kTCPREADTRANSACTIONFAILED).sendToTarget();
            Log.v(DEBUG_LOG, "Exception = " + e.getMessage());
            reply_info = null;
        }

        return reply_info;
    }

    /**
     * May be called from the main thread while the transaction thread is still running; closing
     * the socket makes that thread's blocked reads or writes throw. Every exception is swallowed,
     * including the one from a null socket before the thread has connected.
     */
    public void close()
    {
        try
        {
            socket.close();
            writer.close();
            reader.close();
        } catch (Exception e) { }

    }

    /**
     * Returns a new array holding c followed by b. With c of length 3 and b of length 2, l = 3:
     * passes 0 and 1 copy c[0] and c[1] and put b[0] and b[1] at positions 3 and 4, and pass 2
     * copies only c[2], giving c0 c1 c2 b0 b1.
     */
    private byte[] mergeArrays(byte[] c, byte[] b)
    {
        byte[] merged = new byte[c.length + b.length];
        int bIndex = c.length;

        // Looping up to the longer length lets one pass copy both arrays, with each copy guarded
        // by its own bound.
        int l = (c.length > b.length ? c.length : b.length);
        for(int i=0;i<l;i++)
        {
            if(i<c.length)
                merged[i] = c[i];

            if(bIndex - c.length < b.length)
            {
                merged[bIndex] = b[bIndex - c.length];
                bIndex+=1;
            }
        }

        return merged;
    }
}
