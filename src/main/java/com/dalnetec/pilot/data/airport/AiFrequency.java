/*
 * Holds a radio frequency's type and frequency as two strings that travel as one named section of
 * a scope message. serialize writes both values as elements between a section start and end, and
 * deserialize reads them back in the same order. _Null hands out one shared empty instance.
 */
package com.dalnetec.pilot.data.airport;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;

import java.io.IOException;

public class AiFrequency extends Message {

	private static  AiFrequency _nullObject                        	= new AiFrequency();	
	private static  boolean _initializedNullObject                 	= false;
	
	public AiFrequency() {
		super("AiFrequency");
	}

	protected AiFrequency(String tmpName) {
		super(tmpName);
	}

	protected AiFrequency(String name, String typeName) {
		super(name, typeName);
	}

	public String type   	= null;	
	public String frequency   	= null;	
	
	/**
	 * The shared instance's fields are cleared only on the first call; later calls return the same
	 * object without resetting it.
	 */
	public static AiFrequency _Null() {
		if ( !_initializedNullObject ) {
			_initializedNullObject = true;
			AiFrequency x = _nullObject;
			x.type = null;
			x.frequency = null;
		}		
		return _nullObject;
	}
	
	public void serialize( Serializer s, String name )
	throws IOException, SerializerException {
		s.sectionStart( name );
		s.element( "type", type );	
		s.element( "frequency", frequency );	
		s.sectionEnd( name );
	}

	public boolean deserialize( Tokenizer tk, String name )
	throws IOException, TokenizerException {
		boolean isNull = false;
		// A null size in the section header marks a null section: the fields keep their old
		// values, the section end is still consumed, and false is returned.
		Integer size = tk.expectSectionStart( name ).getSize();
		
		if ( null != size ) {
			type = tk.expectElement( "type", false, type );	
			frequency = tk.expectElement( "frequency", true, frequency );	
		} else {
			isNull = true;
		}
			
		tk.expectSectionEnd( name );
		return !isNull;
	}

}
