/*
 * Bundles a selected service name with a list of DuatsCredentialsSync entries, mapped to a section
 * holding the element sds followed by a list named Creds. serialize writes the element and then
 * hands the list to serializeListDuatsCredentials, which calls each entry's own serialize under
 * the item name DuatsCredentialsSync. deserialize mirrors that order through
 * deserializeListDuatsCredentials, so element and list must stay in the same sequence on both
 * sides.
 */
package com.dalnetec.servers.zeppelin.messages;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class DuatsInfoSync extends Message {
	// constructor
	public DuatsInfoSync() {
		super("DuatsInfoSync");
	}
	// additional constructors
	protected DuatsInfoSync(String name) {
		super(name);
	}
	protected DuatsInfoSync(String name, String type) {
		super(name, type);
	}
	// properties - gets and sets
	public String selectedDuatsService = null;
	public String getSelectedDuatsService() { return this.selectedDuatsService; }
	public void setSelectedDuatsService(String selectedDuatsService) { this.selectedDuatsService = selectedDuatsService; } 
	/**
	 * Starts as an empty list; the shared null instance keeps this empty list, since its static
	 * block resets only selectedDuatsService.
	 */
	public List<DuatsCredentialsSync> duatsCredentials = new LinkedList<DuatsCredentialsSync>();
	public List<DuatsCredentialsSync> getDuatsCredentials() { return this.duatsCredentials; }
	public void setDuatsCredentials(List<DuatsCredentialsSync> duatsCredentials) { this.duatsCredentials = duatsCredentials; } 
	private static class DuatsInfoSyncNullObject {
		public static DuatsInfoSync _nullObject = new DuatsInfoSync();
		static {
			_nullObject.selectedDuatsService = null;
		}
	}
	public static DuatsInfoSync _Null() {
		return DuatsInfoSyncNullObject._nullObject;
	}
	// functions
	public void serializeListDuatsCredentials(Serializer ser, String name) throws IOException, SerializerException {
		// Entries are written one at a time only when listStart returns false; listEnd closes the
		// list either way. The -1 passed here must match the value given to expectListStart when
		// reading.
		if (!ser.listStart(name, "DuatsCredentialsSync", this.duatsCredentials, this.duatsCredentials.size(),
				-1)) {
			for (DuatsCredentialsSync i : this.duatsCredentials) {
				i.serialize(ser, "DuatsCredentialsSync");
			}
		}
		ser.listEnd(name);
	}
	public boolean deserializeListDuatsCredentials(Tokenizer tok, String name) throws IOException,
			TokenizerException {
		// Decoded entries are appended, so decoding into an object that already holds entries
		// grows the list instead of replacing it. Each entry's own boolean result is ignored, so
		// an empty entry section still adds a DuatsCredentialsSync with null fields.
		if (tok.expectListStart(name, "DuatsCredentialsSync", -1) != null) {
			while (!tok.isListComplete()) {
				DuatsCredentialsSync i = new DuatsCredentialsSync();
				i.deserialize(tok, "DuatsCredentialsSync");
				this.duatsCredentials.add(i);
			}
		}
		tok.expectListEnd(name);
		// Returns true whether or not the list was present, and deserialize ignores this value
		// anyway.
		return (true);
	}
	@Override
	public void serialize(Serializer ser, String name) throws IOException, SerializerException {
	    ser.sectionStart(name);
	    ser.element("sds", selectedDuatsService);
		serializeListDuatsCredentials(ser, "Creds");
	    ser.sectionEnd(name);

	}
		
	@Override
	public boolean deserialize(Tokenizer tok, String name) throws IOException, TokenizerException {
		Integer size = tok.expectSectionStart(name).getSize();
		boolean result = false; // return false if section isn't present / empty
	    if (size != null) {
			result = true;
	        selectedDuatsService = tok.expectElement("sds", false, selectedDuatsService);
			deserializeListDuatsCredentials(tok, "Creds");
		}
	    tok.expectSectionEnd(name);
		return (result);
	}
	
	
}
