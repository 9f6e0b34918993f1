/*
 * Carries a status code and status text as a named section with the elements statusVal then
 * statusStr, read back in the same order. A new Header starts at 0 and an empty string, while the
 * shared _Null() instance has both fields set to null, so the two can be told apart.
 */
package com.dalnetec.servers.zeppelin.messages;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;

import java.io.IOException;

public class Header extends Message {
	// constructor
	public Header() {
		super("Header");
	}
	// additional constructors
	protected Header(String name) {
		super(name);
	}
	protected Header(String name, String type) {
		super(name, type);
	}
	// properties - gets and sets
	public Integer statusVal = 0;
	public Integer getStatusVal() { return this.statusVal; }
	public void setStatusVal(Integer statusVal) { this.statusVal = statusVal; } 
	public String statusStr = "";
	public String getStatusStr() { return this.statusStr; }
	public void setStatusStr(String statusStr) { this.statusStr = statusStr; } 
	private static class HeaderNullObject {
		public static Header _nullObject = new Header();
		static {
			// Overrides the constructor defaults, which makes this the only shared null instance
			// here whose fields differ from those of a new object.
			_nullObject.statusVal = null;
			_nullObject.statusStr = null;
		}
	}
	public static Header _Null() {
		return HeaderNullObject._nullObject;
	}
	// functions
	
	@Override
	public void serialize(Serializer ser, String name) throws IOException, SerializerException {
	    ser.sectionStart(name);
	    ser.element("statusVal", statusVal);
	    ser.element("statusStr", statusStr);
	    ser.sectionEnd(name);

	}
		
	@Override
	public boolean deserialize(Tokenizer tok, String name) throws IOException, TokenizerException {
		Integer size = tok.expectSectionStart(name).getSize();
		boolean result = false; // return false if section isn't present / empty
	    // When the section is absent or empty, both fields keep their prior values (0 and an empty
	    // string on a new object) and false is returned.
	    if (size != null) {
			result = true;
	        statusVal = tok.expectElement("statusVal", false, statusVal);
	        // statusStr is the last element and the only one read with true.
	        statusStr = tok.expectElement("statusStr", true, statusStr);
		}
	    tok.expectSectionEnd(name);
		return (result);
	}
	
	
}
