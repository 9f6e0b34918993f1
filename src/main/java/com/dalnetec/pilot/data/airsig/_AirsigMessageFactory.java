/*
 * Eagerly built singleton that maps AirSig message type names to their classes so the message
 * layer can look them up by name. The common types come in through the shared common factory
 * rather than being registered again here.
 */
package com.dalnetec.pilot.data.airsig;

import com.dalnetec.pilot.data.common._CommonTypesMessageFactory;
import com.dalnetec.scope.model.MessageFactory;

public class _AirsigMessageFactory extends MessageFactory {

	static final _AirsigMessageFactory sInstance = new _AirsigMessageFactory();

	public static _AirsigMessageFactory Instance() {
		return sInstance;
	}

	private _AirsigMessageFactory() {
		//External message types
		registerExternalMessageFactory(_CommonTypesMessageFactory.Instance());

		//Normal message types
		registerMessage( "TiledAirSig", TiledAirSig.class );
		registerMessage( "AirSigSet", AirSigSet.class );
		registerMessage( "TiledAirSigData", TiledAirSigData.class );
		registerMessage( "RegionShapeSpec", RegionShapeSpec.class );
		registerMessage( "AirSig", AirSig.class );
		registerMessage( "TiledAirSigContent", TiledAirSigContent.class );
	}
}
