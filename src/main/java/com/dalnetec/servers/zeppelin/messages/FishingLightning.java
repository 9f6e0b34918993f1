/*
 * Defines the request and response for the fishing.lightning call on top of RequiresPin, plus the
 * nested message types that carry its payload. The request sends zoom, tile coordinates and
 * maxBins as flat elements; the response wraps a single Resp under the section Format. Resp nests
 * a LightningDataHeader with latestTime and a LightningData holding timing fields and a
 * TimeBinList of LightningTimeBin, each with an offset and a Strike list of LightningStrike x/y
 * pairs. Each type writes and reads its fields in one fixed order, and a null child is written
 * through nullSection with that type's shared _Null() instance.
 */
package com.dalnetec.servers.zeppelin.messages;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;

import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Declares no fields of its own; it only groups the call's Request and Response and the payload
 * types below.
 */
public class FishingLightning extends RequiresPin {
	// requests
	public static class Request extends RequiresPin.Request {
		// constructor
		public Request() {
			// Request and Response both pass fishing.lightning to their superclass, so the two
			// sides of the call share one name.
			super("fishing.lightning");
		}
		// additional constructors
		protected Request(String name) {
			super(name);
		}
		protected Request(String name, String type) {
			super(name, type);
		}
		// properties - gets and sets
		public Integer zoom = null;
		public Integer getZoom() { return this.zoom; }
		public void setZoom(Integer zoom) { this.zoom = zoom; } 
		public Integer tileX = null;
		public Integer getTileX() { return this.tileX; }
		public void setTileX(Integer tileX) { this.tileX = tileX; } 
		public Integer tileY = null;
		public Integer getTileY() { return this.tileY; }
		public void setTileY(Integer tileY) { this.tileY = tileY; } 
		public Integer maxBins = null;
		public Integer getMaxBins() { return this.maxBins; }
		public void setMaxBins(Integer maxBins) { this.maxBins = maxBins; } 
		// functions
		@Override
		public void serializeFmt(Serializer ser) throws IOException, SerializerException {
			ser.element("zoom", this.zoom);
			ser.element("tileX", this.tileX);
			ser.element("tileY", this.tileY);
			ser.element("maxBins", this.maxBins);

		}
		
		@Override
		public boolean deserializeFmt(Tokenizer tok) throws IOException, TokenizerException {
			this.zoom = tok.expectElement("zoom", false, this.zoom);
			this.tileX = tok.expectElement("tileX", false, this.tileX);
			this.tileY = tok.expectElement("tileY", false, this.tileY);
			// maxBins is the last element and the only one read with true, following the same
			// last-element pattern as the other sections here.
			this.maxBins = tok.expectElement("maxBins", true, this.maxBins);
			return true;
		}
		@Override
		public void clearFmt() {
			this.zoom = null;
			this.tileX = null;
			this.tileY = null;
			this.maxBins = null;
		}		
	}
	
	// responses
	public static class Response extends RequiresPin.Response {
		// constructor
		public Response() {
			super("fishing.lightning");
		}
		// additional constructors
		protected Response(String name) {
			super(name);
		}
		protected Response(String name, String type) {
			super(name, type);
		}
		// properties - gets and sets
		public Resp format = new Resp();
		public Resp getFormat() { return this.format; }
		public void setFormat(Resp format) { this.format = format; } 
		// functions
		@Override
		public void serializeFmt(Serializer ser) throws IOException, SerializerException {
			// A null format still produces a Format section through nullSection with the shared
			// Resp instance, so a reader always meets a Format section at this point.
			if (this.format != null) {
				this.format.serialize(ser, "Format");
			} else {
				ser.nullSection("Format", Resp._Null());
			}

		}
		
		@Override
		public boolean deserializeFmt(Tokenizer tok) throws IOException, TokenizerException {
			// Decodes into the existing format object, creating one first if clearFmt left it
			// null. Returns true even when Format was empty, with format then set to
			// null.
			if (this.format == null) {
				this.format = new Resp();
			}
			if (!this.format.deserialize(tok, "Format"))
			{
			this.format = null;
			}
			return true;
		}
		@Override
		public void clearFmt() {
			this.format = null;
		}		
	}	
	
	public static class Resp extends Message {
		// constructor
		public Resp() {
			super("Resp");
		}
		// additional constructors
		protected Resp(String name) {
			super(name);
		}
		protected Resp(String name, String type) {
			super(name, type);
		}
		// properties - gets and sets
		public LightningDataHeader header = new LightningDataHeader();
		public LightningDataHeader getHeader() { return this.header; }
		public void setHeader(LightningDataHeader header) { this.header = header; } 
		public LightningData lightningData = new LightningData();
		public LightningData getLightningData() { return this.lightningData; }
		public void setLightningData(LightningData lightningData) { this.lightningData = lightningData; } 
		/**
		 * Has no static block because Resp's fields are objects; the shared instance keeps the
		 * header and lightningData created by its own constructor.
		 */
		private static class RespNullObject {
			public static Resp _nullObject = new Resp();
		}
		public static Resp _Null() {
			return RespNullObject._nullObject;
		}
		// functions
		
		@Override
		public void serialize(Serializer ser, String name) throws IOException, SerializerException {
		    ser.sectionStart(name);
		    // Each child is checked separately, so a Resp with only a null header still writes
		    // real LightningData after a null Header section.
		    if (this.header != null) {
					this.header.serialize(ser, "Header");
			} else {
				ser.nullSection("Header", LightningDataHeader._Null());
			}
		    if (this.lightningData != null) {
					this.lightningData.serialize(ser, "LightningData");
			} else {
				ser.nullSection("LightningData", LightningData._Null());
			}
		    ser.sectionEnd(name);

		}
			
		@Override
		public boolean deserialize(Tokenizer tok, String name) throws IOException, TokenizerException {
			Integer size = tok.expectSectionStart(name).getSize();
			boolean result = false; // return false if section isn't present / empty
		    // Decodes into the existing header and lightningData objects, so both must be non-null
		    // on entry. A child whose section is absent or empty is set to null rather than left
		    // holding its earlier values.
		    if (size != null) {
				result = true;
		        if (!this.header.deserialize(tok, "Header"))
				{
				this.header = null;
				}
		        if (!this.lightningData.deserialize(tok, "LightningData"))
				{
				this.lightningData = null;
				}
			}
		    tok.expectSectionEnd(name);
			return (result);
		}
		
		
	}
	
	public static class LightningDataHeader extends Message {
		// constructor
		public LightningDataHeader() {
			super("LightningDataHeader");
		}
		// additional constructors
		protected LightningDataHeader(String name) {
			super(name);
		}
		protected LightningDataHeader(String name, String type) {
			super(name, type);
		}
		// properties - gets and sets
		public Date latestTime = null;
		public Date getLatestTime() { return this.latestTime; }
		public void setLatestTime(Date latestTime) { this.latestTime = latestTime; } 
		private static class LightningDataHeaderNullObject {
			public static LightningDataHeader _nullObject = new LightningDataHeader();
			static {
				_nullObject.latestTime = null;
			}
		}
		public static LightningDataHeader _Null() {
			return LightningDataHeaderNullObject._nullObject;
		}
		// functions
		
		@Override
		public void serialize(Serializer ser, String name) throws IOException, SerializerException {
		    ser.sectionStart(name);
		    ser.element("latestTime", latestTime);
		    ser.sectionEnd(name);

		}
			
		@Override
		public boolean deserialize(Tokenizer tok, String name) throws IOException, TokenizerException {
			Integer size = tok.expectSectionStart(name).getSize();
			boolean result = false; // return false if section isn't present / empty
		    if (size != null) {
				result = true;
		        // latestTime is the section's only element and so is read with true.
		        latestTime = tok.expectElement("latestTime", true, latestTime);
			}
		    tok.expectSectionEnd(name);
			return (result);
		}
		
		
	}
	
	public static class LightningData extends Message {
		// constructor
		public LightningData() {
			super("LightningData");
		}
		// additional constructors
		protected LightningData(String name) {
			super(name);
		}
		protected LightningData(String name, String type) {
			super(name, type);
		}
		// properties - gets and sets
		public Integer startHour = null;
		public Integer getStartHour() { return this.startHour; }
		public void setStartHour(Integer startHour) { this.startHour = startHour; } 
		public Integer startMinute = null;
		public Integer getStartMinute() { return this.startMinute; }
		public void setStartMinute(Integer startMinute) { this.startMinute = startMinute; } 
		public Integer timeBinInc = null;
		public Integer getTimeBinInc() { return this.timeBinInc; }
		public void setTimeBinInc(Integer timeBinInc) { this.timeBinInc = timeBinInc; } 
		public Integer binCount = null;
		public Integer getBinCount() { return this.binCount; }
		public void setBinCount(Integer binCount) { this.binCount = binCount; } 
		/**
		 * Starts empty; the shared null instance's static block resets only the four Integer
		 * fields and leaves this list untouched.
		 */
		public List<LightningTimeBin> timeBinList = new LinkedList<LightningTimeBin>();
		public List<LightningTimeBin> getTimeBinList() { return this.timeBinList; }
		public void setTimeBinList(List<LightningTimeBin> timeBinList) { this.timeBinList = timeBinList; } 
		private static class LightningDataNullObject {
			public static LightningData _nullObject = new LightningData();
			static {
				_nullObject.startHour = null;
				_nullObject.startMinute = null;
				_nullObject.timeBinInc = null;
				_nullObject.binCount = null;
			}
		}
		public static LightningData _Null() {
			return LightningDataNullObject._nullObject;
		}
		// functions
		public void serializeListTimeBinList(Serializer ser, String name) throws IOException, SerializerException {
			// Bins are written one by one only when listStart returns false; the -1 here matches
			// the value passed to expectListStart when reading.
			if (!ser.listStart(name, "LightningTimeBin", this.timeBinList, this.timeBinList.size(),
					-1)) {
				for (LightningTimeBin i : this.timeBinList) {
					i.serialize(ser, "LightningTimeBin");
				}
			}
			ser.listEnd(name);
		}
		public boolean deserializeListTimeBinList(Tokenizer tok, String name) throws IOException,
				TokenizerException {
			// Decoded bins are appended to whatever timeBinList already holds, and each bin's own
			// return value is ignored, so an empty bin section still adds a LightningTimeBin.
			if (tok.expectListStart(name, "LightningTimeBin", -1) != null) {
				while (!tok.isListComplete()) {
					LightningTimeBin i = new LightningTimeBin();
					i.deserialize(tok, "LightningTimeBin");
					this.timeBinList.add(i);
				}
			}
			tok.expectListEnd(name);
			return (true);
		}
		@Override
		public void serialize(Serializer ser, String name) throws IOException, SerializerException {
		    ser.sectionStart(name);
		    // binCount is written from its own field and is never computed from
		    // timeBinList.size(). For example, binCount 3 with two bins in the list writes 3 and
		    // then two LightningTimeBin sections, and nothing here reconciles them.
		    ser.element("startHour", startHour);
		    ser.element("startMinute", startMinute);
		    ser.element("timeBinInc", timeBinInc);
		    ser.element("binCount", binCount);
			serializeListTimeBinList(ser, "TimeBinList");
		    ser.sectionEnd(name);

		}
			
		@Override
		public boolean deserialize(Tokenizer tok, String name) throws IOException, TokenizerException {
			Integer size = tok.expectSectionStart(name).getSize();
			boolean result = false; // return false if section isn't present / empty
		    if (size != null) {
				result = true;
		        startHour = tok.expectElement("startHour", false, startHour);
		        startMinute = tok.expectElement("startMinute", false, startMinute);
		        timeBinInc = tok.expectElement("timeBinInc", false, timeBinInc);
		        // binCount is read with false even though it is the last plain element, because
		        // the TimeBinList still follows inside this section.
		        binCount = tok.expectElement("binCount", false, binCount);
				// The list result is ignored, so a present LightningData section returns true even
				// when TimeBinList is empty.
				deserializeListTimeBinList(tok, "TimeBinList");
			}
		    tok.expectSectionEnd(name);
			return (result);
		}
		
		
	}
	
	public static class LightningTimeBin extends Message {
		// constructor
		public LightningTimeBin() {
			super("LightningTimeBin");
		}
		// additional constructors
		protected LightningTimeBin(String name) {
			super(name);
		}
		protected LightningTimeBin(String name, String type) {
			super(name, type);
		}
		// properties - gets and sets
		public Integer binOffset = null;
		public Integer getBinOffset() { return this.binOffset; }
		public void setBinOffset(Integer binOffset) { this.binOffset = binOffset; } 
		public List<LightningStrike> strikes = new LinkedList<LightningStrike>();
		public List<LightningStrike> getStrikes() { return this.strikes; }
		public void setStrikes(List<LightningStrike> strikes) { this.strikes = strikes; } 
		private static class LightningTimeBinNullObject {
			public static LightningTimeBin _nullObject = new LightningTimeBin();
			static {
				_nullObject.binOffset = null;
			}
		}
		public static LightningTimeBin _Null() {
			return LightningTimeBinNullObject._nullObject;
		}
		// functions
		public void serializeListStrikes(Serializer ser, String name) throws IOException, SerializerException {
			// Strikes pass 4 where the other lists here pass -1; deserializeListStrikes passes the
			// same 4, and the two values must stay equal.
			if (!ser.listStart(name, "LightningStrike", this.strikes, this.strikes.size(),
					4)) {
				for (LightningStrike i : this.strikes) {
					i.serialize(ser, "LightningStrike");
				}
			}
			ser.listEnd(name);
		}
		public boolean deserializeListStrikes(Tokenizer tok, String name) throws IOException,
				TokenizerException {
			// Appends to strikes rather than replacing them. As an example, a bin with binOffset 5
			// and two strikes reads binOffset, opens the Strike list, decodes two LightningStrike
			// sections until isListComplete is true, then closes the list and the section.
			if (tok.expectListStart(name, "LightningStrike", 4) != null) {
				while (!tok.isListComplete()) {
					LightningStrike i = new LightningStrike();
					i.deserialize(tok, "LightningStrike");
					this.strikes.add(i);
				}
			}
			tok.expectListEnd(name);
			return (true);
		}
		@Override
		public void serialize(Serializer ser, String name) throws IOException, SerializerException {
		    ser.sectionStart(name);
		    ser.element("binOffset", binOffset);
			// The list is named Strike while each item inside it is named LightningStrike; both
			// names must match on the read side.
			serializeListStrikes(ser, "Strike");
		    ser.sectionEnd(name);

		}
			
		@Override
		public boolean deserialize(Tokenizer tok, String name) throws IOException, TokenizerException {
			Integer size = tok.expectSectionStart(name).getSize();
			boolean result = false; // return false if section isn't present / empty
		    if (size != null) {
				result = true;
		        binOffset = tok.expectElement("binOffset", false, binOffset);
				deserializeListStrikes(tok, "Strike");
			}
		    tok.expectSectionEnd(name);
			return (result);
		}
		
		
	}
	
	public static class LightningStrike extends Message {
		// constructor
		public LightningStrike() {
			super("LightningStrike");
		}
		// additional constructors
		protected LightningStrike(String name) {
			super(name);
		}
		protected LightningStrike(String name, String type) {
			super(name, type);
		}
		// properties - gets and sets
		public Short x = null;
		public Short getX() { return this.x; }
		public void setX(Short x) { this.x = x; } 
		public Short y = null;
		public Short getY() { return this.y; }
		public void setY(Short y) { this.y = y; } 
		private static class LightningStrikeNullObject {
			public static LightningStrike _nullObject = new LightningStrike();
			static {
				_nullObject.x = null;
				_nullObject.y = null;
			}
		}
		public static LightningStrike _Null() {
			return LightningStrikeNullObject._nullObject;
		}
		// functions
		
		@Override
		public void serialize(Serializer ser, String name) throws IOException, SerializerException {
		    ser.sectionStart(name);
		    ser.element("x", x);
		    ser.element("y", y);
		    ser.sectionEnd(name);

		}
			
		@Override
		public boolean deserialize(Tokenizer tok, String name) throws IOException, TokenizerException {
			Integer size = tok.expectSectionStart(name).getSize();
			boolean result = false; // return false if section isn't present / empty
		    if (size != null) {
				result = true;
		        x = tok.expectElement("x", false, x);
		        // y is the last element and the only one read with true.
		        y = tok.expectElement("y", true, y);
			}
		    tok.expectSectionEnd(name);
			return (result);
		}
		
		
	}
	
	/**
	 * Encodes four float coordinates as a section in the order leftLon, upperLat, rightLon,
	 * lowerLat, and decodes them in that same order.
	 */
	public static class Bounds extends Message {
		// constructor
		public Bounds() {
			super("Bounds");
		}
		// additional constructors
		protected Bounds(String name) {
			super(name);
		}
		protected Bounds(String name, String type) {
			super(name, type);
		}
		// properties - gets and sets
		public Float leftLon = null;
		public Float getLeftLon() { return this.leftLon; }
		public void setLeftLon(Float leftLon) { this.leftLon = leftLon; } 
		public Float upperLat = null;
		public Float getUpperLat() { return this.upperLat; }
		public void setUpperLat(Float upperLat) { this.upperLat = upperLat; } 
		public Float rightLon = null;
		public Float getRightLon() { return this.rightLon; }
		public void setRightLon(Float rightLon) { this.rightLon = rightLon; } 
		public Float lowerLat = null;
		public Float getLowerLat() { return this.lowerLat; }
		public void setLowerLat(Float lowerLat) { this.lowerLat = lowerLat; } 
		private static class BoundsNullObject {
			public static Bounds _nullObject = new Bounds();
			static {
				_nullObject.leftLon = null;
				_nullObject.upperLat = null;
				_nullObject.rightLon = null;
				_nullObject.lowerLat = null;
			}
		}
		public static Bounds _Null() {
			return BoundsNullObject._nullObject;
		}
		// functions
		
		@Override
		public void serialize(Serializer ser, String name) throws IOException, SerializerException {
		    ser.sectionStart(name);
		    ser.element("leftLon", leftLon);
		    ser.element("upperLat", upperLat);
		    ser.element("rightLon", rightLon);
		    ser.element("lowerLat", lowerLat);
		    ser.sectionEnd(name);

		}
			
		@Override
		public boolean deserialize(Tokenizer tok, String name) throws IOException, TokenizerException {
			Integer size = tok.expectSectionStart(name).getSize();
			boolean result = false; // return false if section isn't present / empty
		    if (size != null) {
				result = true;
		        leftLon = tok.expectElement("leftLon", false, leftLon);
		        upperLat = tok.expectElement("upperLat", false, upperLat);
		        rightLon = tok.expectElement("rightLon", false, rightLon);
		        // lowerLat is the last element and so the one read with true; a new field after it
		        // would take over that flag.
		        lowerLat = tok.expectElement("lowerLat", true, lowerLat);
			}
		    tok.expectSectionEnd(name);
			return (result);
		}
		
		
	}
	
}
