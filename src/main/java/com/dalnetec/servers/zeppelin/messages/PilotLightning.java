/*
 * Models the pilot.lightning exchange and the nested entities its reply carries. Each entity
 * writes itself to a Serializer and reads itself back from a Tokenizer in the same fixed order.
 * Request writes four Integer parameters flat into the enclosing message, and Response writes one
 * Resp under the tag Format. Resp holds a LightningDataHeader and a LightningData; LightningData
 * lists LightningTimeBin entries, and each of those lists LightningStrike points, so writing and
 * reading descend through that chain one section at a time. When a section has no instance,
 * deserialize returns false and Resp or Response sets that reference to null. Each entity class's
 * _Null returns one shared instance.
 */
package com.dalnetec.servers.zeppelin.messages;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Record;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PilotLightning extends RequiresPin {

	/**
	 * The four parameters are written straight into the enclosing message with no section of their
	 * own. They go out in the order zoom, tileX, tileY, maxBins and are read back in that same
	 * order.
	 */
	public static class Request extends RequiresPin.Request {

		// Data.
		public Integer zoom = null;
		public Integer tileX = null;
		public Integer tileY = null;
		public Integer maxBins = null;

		// Construction.
		public Request()
		{
			// Request and Response pass the same string to their parent constructors, so both
			// sides of the exchange share it. The protected constructors let subclasses pass their
			// own tag and type.
			super("pilot.lightning");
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

		// Data Access.
		public Integer getZoom()
		{
			return zoom;
		}
		public void setZoom(Integer newValue)
		{
			this.zoom = newValue;
		}
		public Integer getTileX()
		{
			return tileX;
		}
		public void setTileX(Integer newValue)
		{
			this.tileX = newValue;
		}
		public Integer getTileY()
		{
			return tileY;
		}
		public void setTileY(Integer newValue)
		{
			this.tileY = newValue;
		}
		public Integer getMaxBins()
		{
			return maxBins;
		}
		public void setMaxBins(Integer newValue)
		{
			this.maxBins = newValue;
		}

		// Entity Persistence.
		public void serializeFmt(Serializer s)
			throws IOException, SerializerException
		{
			// Element - zoom.
			s.element("zoom", this.zoom);
			// Element - tileX.
			s.element("tileX", this.tileX);
			// Element - tileY.
			s.element("tileY", this.tileY);
			// Element - maxBins.
			s.element("maxBins", this.maxBins);
		}
		/**
		 * Each read passes the field's current value to expectElement and stores what comes back.
		 * Only maxBins, the last element, passes true. This method always returns true, unlike the
		 * entity deserialize methods, which report a missing instance.
		 */
		public boolean deserializeFmt(Tokenizer t)
			throws IOException, TokenizerException
		{
			// Element - zoom.
			this.zoom = t.expectElement("zoom", false, this.zoom);
			// Element - tileX.
			this.tileX = t.expectElement("tileX", false, this.tileX);
			// Element - tileY.
			this.tileY = t.expectElement("tileY", false, this.tileY);
			// Element - maxBins.
			this.maxBins = t.expectElement("maxBins", true, this.maxBins);

			return true;
		}
		public void clearFmt()
		{
			this.zoom = null;
			this.tileX = null;
			this.tileY = null;
			this.maxBins = null;
		}
	}
	/**
	 * Carries one Resp under the section tag Format. format starts as a fresh Resp and becomes
	 * null only through clearFmt, setFormat or a read that finds no instance.
	 */
	public static class Response extends RequiresPin.Response {

		// Data.
		public Resp format = new Resp();

		// Construction.
		public Response()
		{
			super("pilot.lightning");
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

		// Data Access.
		public Resp getFormat()
		{
			return this.format;
		}
		public void setFormat(Resp newData)
		{
			this.format = newData;
		}

		// Entity Persistence.
		public void serializeFmt(Serializer s)
			throws IOException, SerializerException
		{
			// A null format is still handed to the serializer under the tag Format, as a null
			// section built from the shared Resp null object, so both branches emit the same tag.
			if (this.format != null) {
				this.format.serialize(s, "Format");
			} else {
				Resp nullEntity = Resp._Null();
				s.nullSection("Format", nullEntity);
			}
		}
		public boolean deserializeFmt(Tokenizer t)
			throws IOException, TokenizerException
		{
			// Reads into the existing format instance, creating one first if clearFmt left it
			// null. When the section carries no instance, format is set to null.
			if (this.format == null) {
				this.format = new Resp();
			}
			if (!this.format.deserialize(t, "Format")) {
				this.format = null;
			}

			return true;
		}
		public void clearFmt()
		{
			this.format = null;
		}
	}

	// Entities - lightning.
	public static class Bounds extends Message {

		// Data.
		public Float leftLon = null;
		public Float upperLat = null;
		public Float rightLon = null;
		public Float lowerLat = null;

		// Construction.
		public Bounds()
		{
			super("Bounds");
		}
		protected Bounds(String tag)
		{
			super(tag);
		}
		protected Bounds(String tag,
						 String type)
		{
			super(tag, type);
		}

		// Data Access.
		public Float getLeftLon()
		{
			return leftLon;
		}
		public void setLeftLon(Float newValue)
		{
			this.leftLon = newValue;
		}
		public Float getUpperLat()
		{
			return upperLat;
		}
		public void setUpperLat(Float newValue)
		{
			this.upperLat = newValue;
		}
		public Float getRightLon()
		{
			return rightLon;
		}
		public void setRightLon(Float newValue)
		{
			this.rightLon = newValue;
		}
		public Float getLowerLat()
		{
			return lowerLat;
		}
		public void setLowerLat(Float newValue)
		{
			this.lowerLat = newValue;
		}
		// Null Object.
		public static Bounds _Null()
		{
			return BoundsNullObject._nullObject;
		}

		// Entity Persistence.
		public void serialize(Serializer s,
							  String tag)
			throws IOException, SerializerException
		{
			// Coordinates are written in the order leftLon, upperLat, rightLon, lowerLat.
			// deserialize reads them in that order, and only lowerLat, the last one, passes true.
			s.sectionStart(tag);
			s.element("leftLon", this.leftLon);
			s.element("upperLat", this.upperLat);
			s.element("rightLon", this.rightLon);
			s.element("lowerLat", this.lowerLat);
			s.sectionEnd(tag);
		}
		public boolean deserialize(Tokenizer t,
								   String tag)
			throws IOException, TokenizerException
		{
			boolean residue = true;

			// A null size means no instance: the four coordinates keep their old values, residue
			// turns false, and the closing tag is still consumed below.
			if (t.expectSectionStart(tag).getSize() != null) {
				// Element - leftLon.
				this.leftLon = t.expectElement("leftLon", false, this.leftLon);
				// Element - upperLat.
				this.upperLat = t.expectElement("upperLat", false, this.upperLat);
				// Element - rightLon.
				this.rightLon = t.expectElement("rightLon", false, this.rightLon);
				// Element - lowerLat.
				this.lowerLat = t.expectElement("lowerLat", true, this.lowerLat);
			} else {
				// No instance.
				residue = false;
			}
			t.expectSectionEnd(tag);

			return residue;
		}

		/**
		 * Same lazy holder as the other entities: one shared, mutable instance with all four
		 * coordinates null.
		 */
		private static class BoundsNullObject {
			public static Bounds _nullObject = new Bounds();
			static {
				_nullObject.leftLon = null;
				_nullObject.upperLat = null;
				_nullObject.rightLon = null;
				_nullObject.lowerLat = null;
			}
		}
	}
	/**
	 * Holds four Integer time fields plus an ordered list of time bins. The list starts empty and
	 * is written after the scalars as a list named TimeBinList.
	 */
	public static class LightningData extends Message {

		// Data.
		public Integer startHour = null;
		public Integer startMinute = null;
		public Integer timeBinInc = null;
		public Integer binCount = null;
		public List<LightningTimeBin> timeBinList = new LinkedList<LightningTimeBin>();

		// Construction.
		public LightningData()
		{
			super("LightningData");
		}
		protected LightningData(String tag)
		{
			super(tag);
		}
		protected LightningData(String tag,
								String type)
		{
			super(tag, type);
		}

		// Data Access.
		public Integer getStartHour()
		{
			return startHour;
		}
		public void setStartHour(Integer newValue)
		{
			this.startHour = newValue;
		}
		public Integer getStartMinute()
		{
			return startMinute;
		}
		public void setStartMinute(Integer newValue)
		{
			this.startMinute = newValue;
		}
		public Integer getTimeBinInc()
		{
			return timeBinInc;
		}
		public void setTimeBinInc(Integer newValue)
		{
			this.timeBinInc = newValue;
		}
		public Integer getBinCount()
		{
			return binCount;
		}
		public void setBinCount(Integer newValue)
		{
			this.binCount = newValue;
		}
		public List<LightningTimeBin> getTimeBinList()
		{
			return this.timeBinList;
		}
		public void setTimeBinList(List<LightningTimeBin> newList)
		{
			this.timeBinList = newList;
		}
		// Null Object.
		public static LightningData _Null()
		{
			return LightningDataNullObject._nullObject;
		}

		// Entity Persistence.
		public void serialize(Serializer s,
							  String tag)
			throws IOException, SerializerException
		{
			s.sectionStart(tag);
			s.element("startHour", this.startHour);
			s.element("startMinute", this.startMinute);
			s.element("timeBinInc", this.timeBinInc);
			s.element("binCount", this.binCount);
			// The bins go out after binCount, and deserialize reads binCount before the list too.
			// binCount is written as stored and is not derived from timeBinList.size() here.
			serializeListTimeBinList(s, "TimeBinList");
			s.sectionEnd(tag);
		}
		public boolean deserialize(Tokenizer t,
								   String tag)
			throws IOException, TokenizerException
		{
			// residue starts false here and turns true only after every element and the list have
			// been read. The result is the same as in the entities that start it true and clear it
			// on a missing instance.
			boolean residue = false;

			if (t.expectSectionStart(tag).getSize() != null) {
				// Element - startHour.
				this.startHour = t.expectElement("startHour", false, this.startHour);
				// Element - startMinute.
				this.startMinute = t.expectElement("startMinute", false, this.startMinute);
				// Element - timeBinInc.
				this.timeBinInc = t.expectElement("timeBinInc", false, this.timeBinInc);
				// Element - binCount.
				this.binCount = t.expectElement("binCount", false, this.binCount);
				// List of LightningTimeBin instances.
				deserializeListTimeBinList(t, "TimeBinList");
				residue = true;
			}
			t.expectSectionEnd(tag);

			return residue;
		}
		// List Persistence - controller methods.
		public void serializeListTimeBinList(Serializer s,
													String listName)
			throws IOException, SerializerException
		{
			// timeBinList must be non-null, since its size is read before anything is written.
			// Items are written only when listStart returns false, and listEnd runs either way.
			// Example: three bins give size 3 and three LightningTimeBin sections between
			// listStart and listEnd. The -1 here matches the -1 that expectListStart receives on
			// reading, so change both together.
			if (!s.listStart(listName, "LightningTimeBin", this.timeBinList, this.timeBinList.size(), -1)) {
				Iterator <LightningTimeBin> i = this.timeBinList.iterator();
				while (i.hasNext()) {
					LightningTimeBin bin = i.next();
					bin.serialize(s, "LightningTimeBin");
				}
			}
			s.listEnd(listName);
		}
		public boolean deserializeListTimeBinList(Tokenizer t,
													 String listName)
			throws IOException, TokenizerException
		{
			// Bins are appended to the current list, which is not cleared first, so reading into
			// an object that already holds bins keeps them. A null Record skips the items, but
			// expectListEnd still runs.
			Record listVer = t.expectListStart(listName, "LightningTimeBin", -1);
			if (listVer != null) {
				// The check before the do-while stops an empty list from reading any bin. After
				// that, the loop reads one bin per pass until the tokenizer reports the list
				// complete.
				if (!t.isListComplete()) {
					do {
						LightningTimeBin bin = new LightningTimeBin();
						bin.deserialize(t, "LightningTimeBin");
						this.timeBinList.add(bin);
					} while (!t.isListComplete());
				}
			}
			t.expectListEnd(listName);

			return true;
		}

		/**
		 * The shared null object's timeBinList is an empty LinkedList; only the four scalars are
		 * set to null here.
		 */
		private static class LightningDataNullObject {
			public static LightningData _nullObject = new LightningData();
			static {
				_nullObject.startHour = null;
				_nullObject.startMinute = null;
				_nullObject.timeBinInc = null;
				_nullObject.binCount = null;
			}
		}
	}
	/**
	 * Wraps a single Date. Because latestTime is the only element, it takes the true flag on read.
	 */
	public static class LightningDataHeader extends Message {

		// Data.
		public Date latestTime = null;

		// Construction.
		public LightningDataHeader()
		{
			super("LightningDataHeader");
		}
		protected LightningDataHeader(String tag)
		{
			super(tag);
		}
		protected LightningDataHeader(String tag,
									  String type)
		{
			super(tag, type);
		}

		// Data Access.
		public Date getLatestTime()
		{
			return latestTime;
		}
		public void setLatestTime(Date newValue)
		{
			this.latestTime = newValue;
		}
		// Null Object.
		public static LightningDataHeader _Null()
		{
			return LightningDataHeaderNullObject._nullObject;
		}

		// Entity Persistence.
		public void serialize(Serializer s,
							  String tag)
			throws IOException, SerializerException
		{
			s.sectionStart(tag);
			s.element("latestTime", this.latestTime);
			s.sectionEnd(tag);
		}
		public boolean deserialize(Tokenizer t,
								   String tag)
			throws IOException, TokenizerException
		{
			boolean residue = true;

			if (t.expectSectionStart(tag).getSize() != null) {
				// Element - latestTime.
				this.latestTime = t.expectElement("latestTime", true, this.latestTime);
			} else {
				// No instance.
				residue = false;
			}
			t.expectSectionEnd(tag);

			return residue;
		}

		private static class LightningDataHeaderNullObject {
			public static LightningDataHeader _nullObject = new LightningDataHeader();
			static {
				_nullObject.latestTime = null;
			}
		}
	}
	/**
	 * One strike as a Short x and y pair, written and read in that order.
	 */
	public static class LightningStrike extends Message {

		// Data.
		public Short x = null;
		public Short y = null;

		// Construction.
		public LightningStrike()
		{
			super("LightningStrike");
		}
		protected LightningStrike(String tag)
		{
			super(tag);
		}
		protected LightningStrike(String tag,
								  String type)
		{
			super(tag, type);
		}

		// Data Access.
		public Short getX()
		{
			return x;
		}
		public void setX(Short newValue)
		{
			this.x = newValue;
		}
		public Short getY()
		{
			return y;
		}
		public void setY(Short newValue)
		{
			this.y = newValue;
		}
		// Null Object.
		public static LightningStrike _Null()
		{
			return LightningStrikeNullObject._nullObject;
		}

		// Entity Persistence.
		public void serialize(Serializer s,
							  String tag)
			throws IOException, SerializerException
		{
			s.sectionStart(tag);
			s.element("x", this.x);
			s.element("y", this.y);
			s.sectionEnd(tag);
		}
		public boolean deserialize(Tokenizer t,
								   String tag)
			throws IOException, TokenizerException
		{
			boolean residue = true;

			if (t.expectSectionStart(tag).getSize() != null) {
				// Element - x.
				this.x = t.expectElement("x", false, this.x);
				// Element - y.
				this.y = t.expectElement("y", true, this.y);
			} else {
				// No instance.
				residue = false;
			}
			t.expectSectionEnd(tag);

			return residue;
		}

		private static class LightningStrikeNullObject {
			public static LightningStrike _nullObject = new LightningStrike();
			static {
				_nullObject.x = null;
				_nullObject.y = null;
			}
		}
	}
	/**
	 * A bin pairs binOffset with its strikes. The strikes are written as a list named Strike whose
	 * items each carry the tag LightningStrike.
	 */
	public static class LightningTimeBin extends Message {

		// Data.
		public Integer binOffset = null;
		public List<LightningStrike> strikes = new LinkedList<LightningStrike>();

		// Construction.
		public LightningTimeBin()
		{
			super("LightningTimeBin");
		}
		protected LightningTimeBin(String tag)
		{
			super(tag);
		}
		protected LightningTimeBin(String tag,
								   String type)
		{
			super(tag, type);
		}

		// Data Access.
		public Integer getBinOffset()
		{
			return binOffset;
		}
		public void setBinOffset(Integer newValue)
		{
			this.binOffset = newValue;
		}
		public List<LightningStrike> getStrikes()
		{
			return this.strikes;
		}
		public void setStrikes(List<LightningStrike> newList)
		{
			this.strikes = newList;
		}
		// Null Object.
		public static LightningTimeBin _Null()
		{
			return LightningTimeBinNullObject._nullObject;
		}

		// Entity Persistence.
		public void serialize(Serializer s,
							  String tag)
			throws IOException, SerializerException
		{
			s.sectionStart(tag);
			s.element("binOffset", this.binOffset);
			// Example: a bin holding 2 strikes emits sectionStart, binOffset, a Strike list of
			// size 2 with two LightningStrike sections, listEnd, then sectionEnd.
			serializeListStrikes(s, "Strike");
			s.sectionEnd(tag);
		}
		public boolean deserialize(Tokenizer t,
								   String tag)
			throws IOException, TokenizerException
		{
			boolean residue = false;

			if (t.expectSectionStart(tag).getSize() != null) {
				// Element - binOffset.
				this.binOffset = t.expectElement("binOffset", false, this.binOffset);
				// List of LightningStrike instances.
				deserializeListStrikes(t, "Strike");
				residue = true;
			}
			t.expectSectionEnd(tag);

			return residue;
		}
		// List Persistence - controller methods.
		public void serializeListStrikes(Serializer s,
												String listName)
			throws IOException, SerializerException
		{
			// The 4 passed here is also passed to expectListStart when strikes are read, so the
			// two must change together.
			if (!s.listStart(listName, "LightningStrike", this.strikes, this.strikes.size(), 4)) {
				Iterator <LightningStrike> i = this.strikes.iterator();
				while (i.hasNext()) {
					LightningStrike strike = i.next();
					strike.serialize(s, "LightningStrike");
				}
			}
			s.listEnd(listName);
		}
		public boolean deserializeListStrikes(Tokenizer t,
												 String listName)
			throws IOException, TokenizerException
		{
			// Strikes are appended to the existing list without clearing it, just as time bins
			// are.
			Record listVer = t.expectListStart(listName, "LightningStrike", 4);
			if (listVer != null) {
				if (!t.isListComplete()) {
					do {
						LightningStrike strike = new LightningStrike();
						strike.deserialize(t, "LightningStrike");
						this.strikes.add(strike);
					} while (!t.isListComplete());
				}
			}
			t.expectListEnd(listName);

			return true;
		}

		private static class LightningTimeBinNullObject {
			public static LightningTimeBin _nullObject = new LightningTimeBin();
			static {
				_nullObject.binOffset = null;
			}
		}
	}
	/**
	 * Bundles the header and the lightning data. Both start as fresh instances, so a new Resp can
	 * be read into directly.
	 */
	public static class Resp extends Message {

		// Data.
		public LightningDataHeader header = new LightningDataHeader();
		public LightningData lightningData = new LightningData();

		// Construction.
		public Resp()
		{
			super("Resp");
		}
		protected Resp(String tag)
		{
			super(tag);
		}
		protected Resp(String tag,
					   String type)
		{
			super(tag, type);
		}

		// Data Access.
		public LightningDataHeader getHeader()
		{
			return header;
		}
		public void setHeader(LightningDataHeader newValue)
		{
			this.header = newValue;
		}
		public LightningData getLightningData()
		{
			return lightningData;
		}
		public void setLightningData(LightningData newValue)
		{
			this.lightningData = newValue;
		}
		// Null Object.
		public static Resp _Null()
		{
			return RespNullObject._nullObject;
		}

		// Entity Persistence.
		public void serialize(Serializer s,
							  String tag)
			throws IOException, SerializerException
		{
			s.sectionStart(tag);
			// A missing part is written as a null section from its shared null object, under the
			// same tag a present part would use.
			if (this.header!= null) {
				this.header.serialize(s, "Header");
			} else {
				LightningDataHeader nullEntity = LightningDataHeader._Null();
				s.nullSection("Header", nullEntity);
			}
			if (this.lightningData!= null) {
				this.lightningData.serialize(s, "LightningData");
			} else {
				LightningData nullEntity = LightningData._Null();
				s.nullSection("LightningData", nullEntity);
			}
			s.sectionEnd(tag);
		}
		public boolean deserialize(Tokenizer t,
								   String tag)
			throws IOException, TokenizerException
		{
			boolean residue = false;

			// header and lightningData must be non-null on entry, since they are read into without
			// a check. A part whose section holds no instance is set to null, so a reused Resp
			// needs that part replaced before the next read. Example: a filled Header and an empty
			// LightningData section leave header filled and lightningData null, and the method
			// returns true.
			if (t.expectSectionStart(tag).getSize() != null) {
				if (!this.header.deserialize(t, "Header")) {
					this.header = null;
				}
				if (!this.lightningData.deserialize(t, "LightningData")) {
					this.lightningData = null;
				}
				residue = true;
			}
			t.expectSectionEnd(tag);

			return residue;
		}

		/**
		 * Unlike the other null objects, this one is a plain new Resp, so its header and
		 * lightningData are fresh non-null instances rather than null.
		 */
		private static class RespNullObject {
			public static Resp _nullObject = new Resp();
		}
	}

}
