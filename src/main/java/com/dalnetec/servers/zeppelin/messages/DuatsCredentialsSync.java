/*
 * Holds one service name, user name and password as strings and maps them to a named section whose
 * elements use the short keys ds, du and dp. serialize writes the three elements in a fixed order
 * between sectionStart and sectionEnd, and deserialize must read them in that same order, so the
 * two methods change together.
 */
package com.dalnetec.servers.zeppelin.messages;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;

import java.io.IOException;

public class DuatsCredentialsSync extends Message {
	// constructor
	public DuatsCredentialsSync() {
		super("DuatsCredentialsSync");
	}
	// additional constructors
	protected DuatsCredentialsSync(String name) {
		super(name);
	}
	protected DuatsCredentialsSync(String name, String type) {
		super(name, type);
	}
	// properties - gets and sets
	public String duatsService = null;
	public String getDuatsService() { return this.duatsService; }
	public void setDuatsService(String duatsService) { this.duatsService = duatsService; } 
	public String duatsUser = null;
	public String getDuatsUser() { return this.duatsUser; }
	public void setDuatsUser(String duatsUser) { this.duatsUser = duatsUser; } 
	public String duatsPass = null;
	public String getDuatsPass() { return this.duatsPass; }
	public void setDuatsPass(String duatsPass) { this.duatsPass = duatsPass; } 
	/**
	 * Holder class: the shared null instance is built only when _Null() first touches it, and
	 * every call returns that same object with all three fields null.
	 */
	private static class DuatsCredentialsSyncNullObject {
		public static DuatsCredentialsSync _nullObject = new DuatsCredentialsSync();
		static {
			_nullObject.duatsService = null;
			_nullObject.duatsUser = null;
			_nullObject.duatsPass = null;
		}
	}
	public static DuatsCredentialsSync _Null() {
		return DuatsCredentialsSyncNullObject._nullObject;
	}
	// functions
	
	@Override
	public void serialize(Serializer ser, String name) throws IOException, SerializerException {
	    ser.sectionStart(name);
	    ser.element("ds", duatsService);
	    ser.element("du", duatsUser);
	    ser.element("dp", duatsPass);
	    ser.sectionEnd(name);

	}
		
	@Override
	public boolean deserialize(Tokenizer tok, String name) throws IOException, TokenizerException {
		Integer size = tok.expectSectionStart(name).getSize();
		boolean result = false; // return false if section isn't present / empty
	    if (size != null) {
			result = true;
	        duatsService = tok.expectElement("ds", false, duatsService);
	        duatsUser = tok.expectElement("du", false, duatsUser);
	        // Only the last element is read with true and the earlier ones with false, as in each
	        // section here that ends with a plain element; a field added after dp would take over
	        // the true.
	        duatsPass = tok.expectElement("dp", true, duatsPass);
		}
	    // Runs even when the section was empty, so every section start the tokenizer consumes is
	    // matched by an end.
	    tok.expectSectionEnd(name);
		return (result);
	}
	
	
}
