/*
 * Runs a two-way temperature converter: typing in either the Fahrenheit or the Celsius field
 * rewrites the other field with the converted value, formatted by one shared DecimalFormat. The
 * four view references live in static fields of the nested Widgets holder. assignWidgets fills
 * them during onCreateView and onDestroyView clears them. A shared hold flag stops each field's
 * watcher from reacting to text the other watcher writes. Clear icons empty a field, and leaving
 * an empty field fills it with "0.0".
 */
package com.talnebex.go.tools.tempconvert;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnebex.go.BaseFragment;
import com.talnebex.go.R;
import com.talnebex.go.Root;

import java.text.DecimalFormat;

public class TempConvertLayout extends BaseFragment
{
	/**
	 * True only while one watcher is writing into the other field, so that field's watcher skips
	 * its own conversion; without it each setText would start the opposite conversion and the two
	 * watchers would keep rewriting each other.
	 */
	private boolean hold;
	private DecimalFormat dec;
	
	
	///
	/// Constructor
	///	
	public TempConvertLayout( Root rt )
	{
		super( rt );
	}
	
	
	///
	/// onCreate
	///	
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Keeps the fragment instance across configuration changes; the view itself is still
		// inflated again each time.
		setRetainInstance( true );
	}
	
	
	///
	/// onCreateView
	///	
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInsanceState )
	{
		View view;
		view = inflater.inflate( R.layout.fragment__tools_tempconvert, container, false );  
		
		assignWidgets( view );
		
		// Keeps one to three decimals, e.g. 100 F converts to 37.777… and shows as "37.778", while
		// 212 F shows as "100.0".
		dec = new DecimalFormat( "0.0##" );
		
		hold = false;
		
		return view;
	}
	
	
	///
	/// onDestroyView
	///	
	public void onDestroyView()
	{
		super.onDestroyView();
		// The static widget fields would otherwise keep references to the destroyed views.
		Widgets.fahrenheit = null;
		Widgets.celsius = null;
		Widgets.clear_fahrenheit = null;
		Widgets.clear_celsius = null;
	}
	
	
	///
	/// Assign Widgets
	///	
	private final void assignWidgets( View view )
	{	
		Widgets.fahrenheit = (TextView)view.findViewById( R.id.textFahrenheit );	
		Widgets.celsius = (TextView)view.findViewById( R.id.textCelsius );
		
		Widgets.clear_fahrenheit = (ImageView)view.findViewById( R.id.clearFahrenheit );	
		Widgets.clear_celsius = (ImageView)view.findViewById( R.id.clearCelsius );	
		
		Widgets.clear_fahrenheit.setOnClickListener( new View.OnClickListener()	{
	        public void onClick( View v )    {
	        	// Emptying the field fires its watcher, which treats empty text as no value and
	        	// sets the other field to "0.0".
	        	Widgets.fahrenheit.setText( "" );
	        	Widgets.fahrenheit.requestFocus();
	        }
	    } );  
		
		Widgets.clear_celsius.setOnClickListener( new View.OnClickListener()	{
	        public void onClick( View v )    {
	        	Widgets.celsius.setText( "" );
	        	Widgets.celsius.requestFocus();
	        }
	    } );  
		
		Widgets.fahrenheit.addTextChangedListener( new TextWatcher() 	{
			
			// These fields belong to this watcher instance and persist between calls, which is why
			// isNull is reset after use.
			private double value;
			private boolean isNull;
			
			public void afterTextChanged( Editable s )
			{			
				if( !hold )
				{
					// Empty text and text that fails to parse, such as a lone "-" or ".", both
					// take the isNull path, so the other field shows "0.0" instead of a converted
					// value.
					if( s.toString().equals("") )
					{
						isNull = true;
					}
					else
					{
						try{
							value = Double.parseDouble( s.toString() );
						}catch( NumberFormatException e ){
							value = 0;
							isNull = true;
						}
					}
					// Raised before writing to the Celsius field so its watcher returns at once,
					// and lowered right after.
					hold = true;
					if( isNull )
					{
						Widgets.celsius.setText( "0.0" );
						isNull = false;
					}
					else
					{
						Widgets.celsius.setText( dec.format(convertFtoC(value)) );
					}
					hold = false;
				}
			}
			
			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after )
			{
				//empty
			}
			
			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count )
			{
				//empty
			}
		});
		
		Widgets.celsius.addTextChangedListener( new TextWatcher() 	{
			
			private double value;
			private boolean isNull;
			
			public void afterTextChanged( Editable s )
			{			
				if( !hold )
				{
					if( s.toString().equals("") )
					{
						isNull = true;
					}
					else
					{
						try{
							value = Double.parseDouble( s.toString() );
						}catch( NumberFormatException e ){
							value = 0;
							isNull = true;
						}
					}
					hold = true;
					
					if( isNull )
					{
						Widgets.fahrenheit.setText( "0.0" );
						isNull = false;
					}
					else
					{
						Widgets.fahrenheit.setText( dec.format(convertCtoF(value)) );
					}
					hold = false;
				}
			}

			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after )
			{
				//empty
			}
			
			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count )
			{
				//empty
			}
		});
		
		Widgets.fahrenheit.setOnFocusChangeListener( new OnFocusChange() );
		Widgets.celsius.setOnFocusChangeListener( new OnFocusChange() );
		
	}	
	
	
	

	///
	/// Convert C to F
	///	
	private double convertCtoF( double c )
	{
		// Example: 100 C gives 100 * 1.8 + 32 = 212 F.
		return ( c * 1.8 + 32.0 );
	}
	
	
	
	///
	/// Convert F to C
	///	
	private double convertFtoC( double f )
	{
		// Example: 212 F gives (212 - 32) / 1.8 = 100 C.
		return ( (f - 32.0) / 1.8 );
	}
	
	
	
	/**
	 *  Widget references
	 *
	 */
	private static class Widgets
	{	
		/**
		 * Static, so the two watchers and the focus listener can reach the views without holding
		 * the inflated view.
		 */
		public static TextView fahrenheit;
		public static TextView celsius;
		
		public static ImageView clear_fahrenheit;
		public static ImageView clear_celsius;
	}
	
	
	
	/**
	 * Focus listener
	 *
	 */
	private class OnFocusChange implements View.OnFocusChangeListener
	{
		
		@Override
		public void onFocusChange( View v, boolean hasFocus )
		{
			if( !hasFocus )
			{
				TextView tv = (TextView)v;
				// Only empty text is replaced. The "0.0" written here fires the field's watcher,
				// which converts it, so leaving an empty Fahrenheit field sets Celsius to
				// "-17.778".
				if( tv.getText().toString().equals("") )
				{
					tv.setText( "0.0" );
				}
			}
		}
	}
	

	
}
