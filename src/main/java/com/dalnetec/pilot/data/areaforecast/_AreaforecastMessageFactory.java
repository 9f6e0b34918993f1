/*
 * Eagerly built singleton that maps area forecast message names to their classes. Shared types
 * such as lat/lon points come from the common factory linked in the constructor.
 */
package com.dalnetec.pilot.data.areaforecast;

import com.dalnetec.pilot.data.common._CommonTypesMessageFactory;
import com.dalnetec.scope.model.MessageFactory;

public class _AreaforecastMessageFactory extends MessageFactory {

	static final _AreaforecastMessageFactory sInstance = new _AreaforecastMessageFactory();

	public static _AreaforecastMessageFactory Instance() {
		return sInstance;
	}

	private _AreaforecastMessageFactory() {
		//External message types
		registerExternalMessageFactory(_CommonTypesMessageFactory.Instance());

		//Normal message types
		registerMessage( "AreaForecastSet", AreaForecastSet.class );
		registerMessage( "RegionShapeSpec", RegionShapeSpec.class );
		registerMessage( "AreaForecast", AreaForecast.class );
	}
}
