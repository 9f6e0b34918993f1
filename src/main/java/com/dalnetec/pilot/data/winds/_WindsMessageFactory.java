/*
 * Singleton registry for winds-aloft messages: built once at class load, it attaches the
 * common-type factory as an external source and then registers the three winds message names with
 * their classes.
 */
package com.dalnetec.pilot.data.winds;

import com.dalnetec.pilot.data.common._CommonTypesMessageFactory;
import com.dalnetec.scope.model.MessageFactory;

public class _WindsMessageFactory extends MessageFactory {
    public static _WindsMessageFactory Instance() { return sInstance; }
    static final _WindsMessageFactory sInstance = new _WindsMessageFactory();
    private _WindsMessageFactory() {
        // external message types
        registerExternalMessageFactory(_CommonTypesMessageFactory.Instance());
        
        // register messages

        registerMessage("WindDataElement", WindDataElement.class);
        registerMessage("WindsAloftData", WindsAloftData.class);
        registerMessage("WindsAloft", WindsAloft.class);
    }
}
