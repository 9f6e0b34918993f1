/*
 * Holds six nullable String contact fields and writes or reads them as one tagged section, in a
 * fixed field order. deserialize must see the fields in the same order that serialize writes them.
 * A section that carries no instance leaves the fields as they were and makes deserialize return
 * false. _Null hands out one shared instance with every field null.
 */
package com.dalnetec.servers.zeppelin.messages;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;

import java.io.IOException;

public class PilotInfoSync extends Message {

	// Data.
	public String name = null;
	public String phone = null;
	public String address = null;
	public String city = null;
	public String state = null;
	public String zipcode = null;

	// Construction.
	public PilotInfoSync()
	{
		super("PilotInfoSync");
	}
	protected PilotInfoSync(String tag)
	{
		super(tag);
	}
	protected PilotInfoSync(String tag,
							String type)
	{
		super(tag, type);
	}

	// Data Access.
	public String getName()
	{
		return name;
	}
	public void setName(String newValue)
	{
		this.name = newValue;
	}
	public String getPhone()
	{
		return phone;
	}
	public void setPhone(String newValue)
	{
		this.phone = newValue;
	}
	public String getAddress()
	{
		return address;
	}
	public void setAddress(String newValue)
	{
		this.address = newValue;
	}
	public String getCity()
	{
		return city;
	}
	public void setCity(String newValue)
	{
		this.city = newValue;
	}
	public String getState()
	{
		return state;
	}
	public void setState(String newValue)
	{
		this.state = newValue;
	}
	public String getZipcode()
	{
		return zipcode;
	}
	public void setZipcode(String newValue)
	{
		this.zipcode = newValue;
	}
	// Null Object.
	public static PilotInfoSync _Null()
	{
		return PilotInfoSyncNullObject._nullObject;
	}

	// Entity Persistence.
	public void serialize(Serializer s,
						  String tag)
		throws IOException, SerializerException
	{
		// Fields go out under short keys, not their Java names. Renaming a field keeps the format,
		// but changing a key string breaks readers of data written with the old key.
		s.sectionStart(tag);
		s.element("nm", this.name);
		s.element("ph", this.phone);
		s.element("ad", this.address);
		s.element("cty", this.city);
		s.element("st", this.state);
		s.element("zc", this.zipcode);
		s.sectionEnd(tag);
	}
	public boolean deserialize(Tokenizer t,
							   String tag)
		throws IOException, TokenizerException
	{
		boolean residue = true;

		// A null size from expectSectionStart marks a section with no instance, and the else
		// branch then returns false. Only the last element, zc, passes true to expectElement, so
		// keep that pattern if fields are added after it.
		if (t.expectSectionStart(tag).getSize() != null) {
			// Element - nm.
			this.name = t.expectElement("nm", false, this.name);
			// Element - ph.
			this.phone = t.expectElement("ph", false, this.phone);
			// Element - ad.
			this.address = t.expectElement("ad", false, this.address);
			// Element - cty.
			this.city = t.expectElement("cty", false, this.city);
			// Element - st.
			this.state = t.expectElement("st", false, this.state);
			// Element - zc.
			this.zipcode = t.expectElement("zc", true, this.zipcode);
		} else {
			// No instance.
			residue = false;
		}
		t.expectSectionEnd(tag);

		return residue;
	}

	private static class PilotInfoSyncNullObject {
		/**
		 * The JVM initialises this holder class only on the first call to _Null, so the instance
		 * is built lazily. The field is public and non-final, so anything written through it is
		 * seen by every caller.
		 */
		public static PilotInfoSync _nullObject = new PilotInfoSync();
		static {
			_nullObject.name = null;
			_nullObject.phone = null;
			_nullObject.address = null;
			_nullObject.city = null;
			_nullObject.state = null;
			_nullObject.zipcode = null;
		}
	}
}
