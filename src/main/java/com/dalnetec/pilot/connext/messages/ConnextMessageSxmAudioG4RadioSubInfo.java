/*
 * Decodes a radio subscription status message into fields read by the getters: a status code, a
 * suspension date as three single bytes, then fixed-width reason and phone-number text.
 */
package com.dalnetec.pilot.connext.messages;

import com.dalnetec.pilot.connext.LittleEndianDataInputStream;
import com.dalnetec.pilot.connext.types.CxpIdType;
import com.dalnetec.pilot.connext.types.CxpResultType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/** Message definition for Gen4 SXM Audio Radio subscription info status */
public class ConnextMessageSxmAudioG4RadioSubInfo extends ConnextMessageBaseMemory {

	/**
	 * Declared in the same order as the wire codes 0 to 3 that deserializeMessageFromBuffer maps.
	 */
	public enum RadioSubSubscriptionStatus {
		NOT_SUBSCRIBED,
		SUBSCRIBED, 
		SUSPEND_ALERT,
		SUSPENDED
	}

	private static final int DEFAULT_BUF_SIZE = 100; // TODO: assign a more accurate value
	/**
	 * Stays null until a message carrying a status code from 0 to 3 has been parsed.
	 */
	private RadioSubSubscriptionStatus subStatus;
	private int suspendDay;
	private int suspendMonth;
	private int suspendYear;
	private String reasonText;
	private String phoneNumber;
	
	public ConnextMessageSxmAudioG4RadioSubInfo() {
		super(CxpIdType.CXP_ID_SXMAUDIO_G4_RADIO_SUB_INFO, DEFAULT_BUF_SIZE);
	}

	public RadioSubSubscriptionStatus getSubStatus() {
		return subStatus;
	}
	
	public int getSuspendDay() {
		return suspendDay;
	}

	public int getSuspendMonth() {
		return suspendMonth;
	}

	public int getSuspendYear() {
		return suspendYear;
	}

	public String getReasonText() {
		return reasonText;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	@Override
	protected void deserializeMessageFromBuffer(InputStream msgBuf) throws IOException {
		final LittleEndianDataInputStream dis = new LittleEndianDataInputStream(msgBuf);

		/*
		unsigned char                   ucSubscriptStatus;
		unsigned char                   ucSuspendDate;
		unsigned char                   ucSuspendMonth;
		unsigned char                   ucSuspendYear;
		unsigned char                   szReason[68];
		unsigned char                   szPhoneNumber[12]; 
		 */
        
    	try {
			// Codes are mapped case by case rather than by ordinal; for example, byte 2 gives
			// SUSPEND_ALERT.
			switch (dis.readUnsignedByte()) {
			case 0:
				subStatus = RadioSubSubscriptionStatus.NOT_SUBSCRIBED;
				break;
			case 1:
				subStatus = RadioSubSubscriptionStatus.SUBSCRIBED;
				break;
			case 2:
				subStatus = RadioSubSubscriptionStatus.SUSPEND_ALERT;
				break;
			case 3:
				subStatus = RadioSubSubscriptionStatus.SUSPENDED;
				break;

			default: // unknown status leaves subStatus unchanged
				break;
			}
			suspendDay = dis.readUnsignedByte();
			suspendMonth = dis.readUnsignedByte();
			suspendYear = dis.readUnsignedByte();
			// Widths 68 and 12 match the szReason and szPhoneNumber arrays in the struct above.
			// trim drops leading and trailing padding such as spaces or NULs.
			this.reasonText = dis.readUtf8(68).trim();
			this.phoneNumber = dis.readUtf8(12).trim();
		} catch (IOException e) {
			throw e;
		} finally {
			dis.close();
		}
	}

	/**
	 * There is no outgoing payload, so the read ends at once.
	 */
	@Override
	public CxpResultType connextRead(ByteBuffer bb) {
		return CxpResultType.CXP_RSLT_END;
	}

}
