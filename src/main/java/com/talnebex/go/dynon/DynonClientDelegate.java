/*
 * Callbacks a Dynon client uses to deliver flight plans, broadcast messages and transaction
 * replies, and to report connection failures.
 */
package com.talnebex.go.dynon;

public interface DynonClientDelegate {
    void didReceiveFlightPlan(Oanp.PB_Data_FlightPlan stats);
    void socketFailedWithError(DynonTCPClient.TCPSocketError error);

    void didReceivePB_Message(Oanp.PB_BcastMsg stats);
    void didFinishTransactionWithReply(Oanp.PB_Data_TransactionReply reply);

    void failedToConnectToUDPStream();
}
