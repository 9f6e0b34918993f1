/*
 * Declares the pilot.locations request and response as abstract classes with no fields of their
 * own. It also declares PilotLocation, a flat entity of eight nullable fields that is written and
 * read as one tagged section. Request and Response only pass their tag strings up to the parent
 * types, so any payload belongs to subclasses. PilotLocation writes its fields in a fixed order,
 * and deserialize expects them back in that order.
 */
package com.dalnetec.servers.zeppelin.messages;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;

import java.io.IOException;

public abstract class PilotLocations extends RequiresPin {

	/**
	 * Both nested classes are abstract, so a concrete subclass must supply the payload. The public
	 * no-arg constructors fix the shared tag pilot.locations.
	 */
	public abstract static class Request extends RequiresPin.Request {

		// Construction.
		public Request()
		{
			super("pilot.locations");
		}
		protected Request(String tag)
		{
			super(tag);
		}
		protected Request(String tag,
						  String type)
		{
			super(tag, type);
		}
	}
	public abstract static class Response extends RequiresPin.Response {

		// Construction.
		public Response()
		{
			super("pilot.locations");
		}
		protected Response(String tag)
		{
			super(tag);
		}
		protected Response(String tag,
						   String type)
		{
			super(tag, type);
		}
	}

	/**
	 * Every field starts null. getID and setID map to the field iD, whose wire key is also iD.
	 */
	public static class PilotLocation extends Message {

		// Data.
		public String iD = null;
		public Integer type = null;
		public String name = null;
		public String apt = null;
		public String route = null;
		public Integer dataVersion = null;
		public Float lat = null;
		public Float lon = null;

		// Construction.
		public PilotLocation()
		{
			super("PilotLocation");
		}
		protected PilotLocation(String tag)
		{
			super(tag);
		}
		protected PilotLocation(String tag,
								String type)
		{
			super(tag, type);
		}

		// Data Access.
		public String getID()
		{
			return iD;
		}
		public void setID(String newValue)
		{
			this.iD = newValue;
		}
		public Integer getType()
		{
			return type;
		}
		public void setType(Integer newValue)
		{
			this.type = newValue;
		}
		public String getName()
		{
			return name;
		}
		public void setName(String newValue)
		{
			this.name = newValue;
		}
		public String getApt()
		{
			return apt;
		}
		public void setApt(String newValue)
		{
			this.apt = newValue;
		}
		public String getRoute()
		{
			return route;
		}
		public void setRoute(String newValue)
		{
			this.route = newValue;
		}
		public Integer getDataVersion()
		{
			return dataVersion;
		}
		public void setDataVersion(Integer newValue)
		{
			this.dataVersion = newValue;
		}
		public Float getLat()
		{
			return lat;
		}
		public void setLat(Float newValue)
		{
			this.lat = newValue;
		}
		public Float getLon()
		{
			return lon;
		}
		public void setLon(Float newValue)
		{
			this.lon = newValue;
		}
		// Null Object.
		public static PilotLocation _Null()
		{
			return PilotLocationNullObject._nullObject;
		}

		// Entity Persistence.
		public void serialize(Serializer s,
							  String tag)
			throws IOException, SerializerException
		{
			// The key strings match the field names exactly. Renaming a key string here needs the
			// same change in deserialize. lon, written last, is the only element read with the
			// true flag.
			s.sectionStart(tag);
			s.element("iD", this.iD);
			s.element("type", this.type);
			s.element("name", this.name);
			s.element("apt", this.apt);
			s.element("route", this.route);
			s.element("dataVersion", this.dataVersion);
			s.element("lat", this.lat);
			s.element("lon", this.lon);
			s.sectionEnd(tag);
		}
		public boolean deserialize(Tokenizer t,
								   String tag)
			throws IOException, TokenizerException
		{
			boolean residue = true;

			// A null size means the section carries no instance: all eight fields keep their old
			// values, false is returned, and the closing tag is still consumed.
			if (t.expectSectionStart(tag).getSize() != null) {
				// Element - iD.
				this.iD = t.expectElement("iD", false, this.iD);
				// Element - type.
				this.type = t.expectElement("type", false, this.type);
				// Element - name.
				this.name = t.expectElement("name", false, this.name);
				// Element - apt.
				this.apt = t.expectElement("apt", false, this.apt);
				// Element - route.
				this.route = t.expectElement("route", false, this.route);
				// Element - dataVersion.
				this.dataVersion = t.expectElement("dataVersion", false, this.dataVersion);
				// Element - lat.
				this.lat = t.expectElement("lat", false, this.lat);
				// Element - lon.
				this.lon = t.expectElement("lon", true, this.lon);
			} else {
				// No instance.
				residue = false;
			}
			t.expectSectionEnd(tag);

			return residue;
		}

		/**
		 * The holder class is initialised on the first call to _Null. Its one instance is shared
		 * and mutable, so changes made through it reach every caller.
		 */
		private static class PilotLocationNullObject {
			public static PilotLocation _nullObject = new PilotLocation();
			static {
				_nullObject.iD = null;
				_nullObject.type = null;
				_nullObject.name = null;
				_nullObject.apt = null;
				_nullObject.route = null;
				_nullObject.dataVersion = null;
				_nullObject.lat = null;
				_nullObject.lon = null;
			}
		}
	}

}
