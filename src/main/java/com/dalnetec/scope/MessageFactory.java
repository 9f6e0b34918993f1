/*
 * Resolves a message key, plus a name for plain messages, to a registered class and instantiates
 * it; the protected register methods fill the lookup maps that the create methods later read. Each
 * create path first maps the key through the alias table and then looks for a locally registered
 * class. Requests and responses then fall back to the external factories. Messages instead follow
 * the parent-key chain, or the external factories for keys with no parent, and finally the ROOT
 * name map. The public create methods turn a null result into NoSuchMessageException, and
 * instantiation failures surface as MessageInstantiationException.
 */
package com.dalnetec.scope;

import com.dalnetec.logging.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Maps message keys and message names to the request, response and message classes
 * registered for them, and instantiates those classes on demand.
 */
public abstract class MessageFactory {
	private static final Logger sLogger = new Logger("SCOPE", MessageFactory.class);

	private static final String REQUEST = "Request";
	private static final String RESPONSE = "Response";

	private static final MessageKey ROOT = MessageKey.For("base");

	/**
	 * Asked in HashSet iteration order, which is unspecified, so when two external factories both
	 * know a key, which one answers is not fixed.
	 */
	private final Set<MessageFactory> mExternalMessageFactorySet = new HashSet<MessageFactory>();

	/**
	 * Volatile because replaceAliases publishes a whole new map by assignment, while registerAlias
	 * changes the current map in place.
	 */
	private volatile Map<MessageKey,MessageKey> mRegisteredAliases = new HashMap<MessageKey,MessageKey>();
	
	private final Map<MessageKey,Class<?>> mRequestClassMap = new HashMap<MessageKey,Class<?>>();
	private final Map<MessageKey,Class<?>> mResponseClassMap = new HashMap<MessageKey,Class<?>>();
	
	/**
	 * Filled only by registerRequest, so a key never registered as a request has no parent entry,
	 * and message lookup then goes to the external factories instead.
	 */
	private final Map<MessageKey,MessageKey> mParentMessageKeyMap = new HashMap<MessageKey,MessageKey>();
	/**
	 * Keyed by the parent key, not the child key: it chooses which factory is asked for the
	 * parent's messages; when there is no entry, this factory is used.
	 */
	private final Map<MessageKey,MessageFactory> mParentMessageFactoryMap = new HashMap<MessageKey,MessageFactory>();

	/**
	 * Outer key is the message key, inner key is the message name.
	 */
	private final Map<MessageKey,Map<String,Class<?>>> mMessageClassMap = 
		new HashMap<MessageKey,Map<String,Class<?>>>();

	public void registerExternalMessageFactory( final MessageFactory pMessageFactory ) {
		if( null == pMessageFactory) {
			throw new NullPointerException();
		}
		mExternalMessageFactorySet.add( pMessageFactory );
	}
	
	protected void registerRequest( 
			final MessageKey pMessageKey, 
			final Class<? extends Request> pRequestClass,
			final Class<? extends Response> pResponseClass,
			final MessageKey pParentMessageKey) {
		
		if( null == pMessageKey || null == pRequestClass || null == pResponseClass || null == pParentMessageKey ) {
			throw new NullPointerException();
		}
		
		// Registering the same key again overwrites all three entries for it.
		mRequestClassMap.put( pMessageKey, pRequestClass );
		mResponseClassMap.put( pMessageKey, pResponseClass );
		mParentMessageKeyMap.put( pMessageKey, pParentMessageKey );
	}
	
	protected void registerRequest( 
			final MessageKey pMessageKey, 
			final Class<? extends Request> pRequestClass,
			final Class<? extends Response> pResponseClass ) {

		// A ROOT parent stops message lookup from climbing further or asking external factories;
		// only this key's own name map and the ROOT map are searched.
		registerRequest( pMessageKey, pRequestClass, pResponseClass, ROOT );
	}
	
	protected void registerParentFactory( 
			final MessageKey pMessageKey,
			final MessageFactory pMessageFactory ) {
		
		if( null == pMessageKey || null == pMessageFactory ) {
			throw new NullPointerException();
		}
		
		mParentMessageFactoryMap.put( pMessageKey, pMessageFactory );
	}
	
	protected void registerAlias( 
			final MessageKey pMessageKey, 
			final MessageKey pAliasMessageKey ) {
		
		if( null == pMessageKey || null == pAliasMessageKey ) {
			throw new NullPointerException();
		}
		
		mRegisteredAliases.put(pMessageKey, pAliasMessageKey);
	}
	
	protected void replaceAliases(
			final Map<MessageKey,MessageKey> pAliases ) {
		
		// Copying means later changes to the caller's map do not affect lookups, and the single
		// assignment swaps the whole alias set at once.
		final Map<MessageKey,MessageKey> aliases = new HashMap<MessageKey,MessageKey>();
		aliases.putAll(pAliases);
		
		mRegisteredAliases = aliases;
	}
	
	protected void registerMessage( final String pName, final Class<? extends Message> pClass, final MessageKey pMessageKey  ) {
		if( null == pName || null == pClass || null == pMessageKey ) {
			throw new NullPointerException();
		}
		
		Map<String,Class<?>> classMap = mMessageClassMap.get( pMessageKey );
		
		// Per-key name maps are created on first use.
		if( null == classMap ) {
			classMap = new HashMap<String,Class<?>>();
			mMessageClassMap.put(pMessageKey, classMap);
		}
		
		classMap.put(pName, pClass);
	}

	protected void registerMessage( final String pName, final Class<? extends Message> pClass ) {
		registerMessage( pName, pClass, ROOT );
	}

	public Message createMessage( final MessageKey pMessageKey, final String pName ) throws MessageException {
		final Message message = createMessageInternal( pMessageKey, pName );
		
		if( null == message ) {
			throw new NoSuchMessageException( pMessageKey, pName );
		}

		return message;		
	}
	
	private Message createMessageInternal( final MessageKey pMessageKey, final String pName ) throws MessageInstantiationException {
		
		sLogger.fine( "createMessage({0}, {1})", pMessageKey, pName);
		
		Message message = null;

		// Resolve the message key, mapping aliases.
		final MessageKey aliasKey = mRegisteredAliases.get(pMessageKey);
		
		// Only one level of aliasing is applied; the alias target is not looked up in the alias
		// map again.
		final MessageKey messageKey = null != aliasKey ? aliasKey : pMessageKey;

		// See if the message class was locally defined and register for the provided message key.
		Class<?> messageClass = null;
		
		final Map<String, Class<?>> map = mMessageClassMap.get(messageKey);

		if( null != map ) {
			messageClass = map.get(pName);
		}
		
		// If the message is not found in the map, then attempt to use parent 
		// message keys and/or message factories to locate the message.
		if( null == messageClass ) {
			final MessageKey parentMessageKey = mParentMessageKeyMap.get( messageKey );

			// Trace: A registered with parent B and no parent factory for B makes this factory
			// recurse on B; if B's parent is ROOT the recursion stops there and checks B's names
			// and then the ROOT names.
			if( ROOT != parentMessageKey ) {
				if( null != parentMessageKey ) {
					MessageFactory parentMessageFactory = mParentMessageFactoryMap.get( parentMessageKey );
					
					if( null == parentMessageFactory ) {
						parentMessageFactory = this;
					}
					
					// The recursive call applies the chosen factory's own alias map to the parent
					// key.
					message = parentMessageFactory.createMessageInternal(parentMessageKey, pName);
				} else {
					// Try querying the external message sources for the message.
					for(final MessageFactory messageFactory : mExternalMessageFactorySet) {
						message = messageFactory.createMessageInternal( messageKey, pName );

						if( null != message ) {
							break;
						}
					}
				}
			}
		}
		
		// If the message class is not defined for the message key, then attempt to find
		// the root message definition.
		if( null == message && null == messageClass ) {
			final Map<String,Class<?>> rootMap = mMessageClassMap.get(ROOT);

			if( null != rootMap ) {
				messageClass = rootMap.get(pName); 
			}
		}
		
		// If a class has been discovered, then attempt to instantiate it.
		if( null == message && null != messageClass ) {
			try {
				// Needs an accessible no-argument constructor; any exception, including one thrown
				// by the constructor, is wrapped with the resolved key.
				message = (Message)messageClass.newInstance();
			} catch (final Exception pException) {
				throw new MessageInstantiationException( messageKey, pName, pException );
			}
		}
		
		return message;		
	}

	public Request createRequest( final MessageKey pMessageKey ) throws MessageException {
		sLogger.fine( "createRequest({0})", pMessageKey);
		
		final Request request = createRequestInternal( pMessageKey );
		
		if( null == request ) {
			throw new NoSuchMessageException( pMessageKey, REQUEST );
		}

		return request;		
	}
	
	private Request createRequestInternal( final MessageKey pMessageKey ) throws MessageInstantiationException {
		
		// Resolve the message key, mapping aliases; the aliased key is remembered on the request.
		final MessageKey aliasKey = mRegisteredAliases.containsKey(pMessageKey) ? pMessageKey : null;
		
		final MessageKey messageKey = null != aliasKey ? mRegisteredAliases.get(pMessageKey) : pMessageKey;

		Request request = null;
		// Requests get no parent-key walk and no ROOT fallback: only the local class, then
		// external factories.
		final Class<?> requestClass = mRequestClassMap.get( messageKey );
		
		if( null == requestClass ) {
			for(final MessageFactory messageFactory : mExternalMessageFactorySet) {
				// The external factory applies its own aliases to the already-resolved key and
				// does not receive the original alias.
				request = messageFactory.createRequestInternal( messageKey );
				
				if( null != request ) {
					break;
				}
			}
		} else {
			try {
				request = (Request)requestClass.newInstance();
				// Example: with alias X to Y, createRequest(X) builds Y's request class and
				// records X, while createRequest(Y) records null.
				request._setAliasKey( aliasKey );
			} catch (final Exception pException) {
				throw new MessageInstantiationException( messageKey, REQUEST, pException );
			}
		}
		
		return request;		
	}

	public Response createResponse( final MessageKey pMessageKey ) throws MessageException {
		sLogger.fine( "createResponse({0})", pMessageKey);

		final Response response = createResponseInternal( pMessageKey );
		
		if( null == response ) {
			throw new NoSuchMessageException( pMessageKey, RESPONSE );
		}
		
		return response;
	}
	
	/**
	 * Same resolution order as createRequestInternal, but reading the response class map.
	 */
	private Response createResponseInternal( final MessageKey pMessageKey ) throws MessageInstantiationException {
		
		// Resolve the message key, mapping aliases; the aliased key is remembered on the response.
		final MessageKey aliasKey = mRegisteredAliases.containsKey(pMessageKey) ? pMessageKey : null;
		
		final MessageKey messageKey = null != aliasKey ? mRegisteredAliases.get(pMessageKey) : pMessageKey;
		
		Response response = null;
		final Class<?> responseClass = mResponseClassMap.get( messageKey );

		if( null == responseClass ) {
			for(final MessageFactory messageFactory : mExternalMessageFactorySet) {
				response = messageFactory.createResponseInternal( messageKey );

				if( null != response ) {
					break;
				}
			}
		} else {
			try {
				response = (Response)responseClass.newInstance();
				response._setAliasKey( aliasKey );
			} catch (final Exception pException) {
				throw new MessageInstantiationException( messageKey, RESPONSE, pException );
			}
		}
		
		return response;		
	}
	
	/**
	 * Common supertype for both failures, so callers of the create methods can catch a single
	 * type.
	 */
	public static class MessageException extends Exception {

		/** Generated serial ID */
		private static final long serialVersionUID = 1L;
		
		public MessageException( final String pText ) {
			super( pText );
		}
	}

	public static class NoSuchMessageException extends MessageException {

		/** Generated serial ID */
		private static final long serialVersionUID = 1L;
		
		public NoSuchMessageException( final MessageKey pMessageKey, final String pName ) {
			super( "No message found for context '" + pMessageKey + "' and name '" + pName + "'." );
		}
	}

	public static class MessageInstantiationException extends MessageException {

		/** Generated serial ID */
		private static final long serialVersionUID = 1L;
		
		public MessageInstantiationException( final MessageKey pMessageKey, final String pName, final Exception pException ) {
			super( "Failed to instantiate message for context '" + pMessageKey + "' and name '" + pName + "'." );
			// The cause is attached through initCause because MessageException only offers a
			// message-string constructor.
			initCause( pException );
		}
	}

}
