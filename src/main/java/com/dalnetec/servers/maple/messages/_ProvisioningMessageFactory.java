/*
 * Keeps one factory, built when the class loads, whose constructor registers the Header class and
 * a Format class under the names used for their sections.
 */
package com.dalnetec.servers.maple.messages;

import com.dalnetec.scope.model.MessageFactory;
import com.dalnetec.servers.zeppelin.messages.Header;

/** Message types of the provisioning service. */
public class _ProvisioningMessageFactory extends MessageFactory {
    static final _ProvisioningMessageFactory sInstance = new _ProvisioningMessageFactory();

    public static _ProvisioningMessageFactory Instance() {
        return sInstance;
    }

    private _ProvisioningMessageFactory() {
        registerMessage("Header", Header.class);
        registerMessage("Format", GetAccountStatus.Format.class);
    }
}
