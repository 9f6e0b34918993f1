/*
 * Eagerly built singleton that registers the shared weather, station and geometry message types by
 * name. The airsig and area-forecast factories link to this one, so these types resolve from
 * either.
 */
package com.dalnetec.pilot.data.common;

import com.dalnetec.scope.model.MessageFactory;

public class _CommonTypesMessageFactory extends MessageFactory {

	static final _CommonTypesMessageFactory sInstance = new _CommonTypesMessageFactory();

	public static _CommonTypesMessageFactory Instance() {
		return sInstance;
	}

	private _CommonTypesMessageFactory() {
		//Normal message types
		registerMessage( "WeatherCondition", WeatherCondition.class );
		registerMessage( "AviationStation", AviationStation.class );
		registerMessage( "FatPoint", FatPoint.class );
		registerMessage( "AviationStationData", AviationStationData.class );
		registerMessage( "ScopeLatLon", ScopeLatLon.class );
		registerMessage( "LatLon", LatLon.class );
		registerMessage( "WxInfo", WxInfo.class );
		registerMessage( "TiledShape", TiledShape.class );
		registerMessage( "FatPointRing", FatPointRing.class );
		registerMessage( "LatLonShape", LatLonShape.class );
	}
}
