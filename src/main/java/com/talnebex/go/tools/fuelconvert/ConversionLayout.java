/*
 * A fragment that converts a fuel quantity between pounds, gallons, litres and kilograms for a
 * chosen fuel density, prices the quantity and works out how much fuel is still needed.
 * onCreateView binds the views into the static Widgets holder through assignWidgets, restores the
 * saved price-per unit, then opens a fuel-type dialog whose choice calls setFuel to derive the
 * density ratios. Editing any one quantity field makes its watcher fill the other three through
 * convert, while the shared hold flag keeps those writes from triggering further watchers, and
 * then recomputes the total. Settings are read through root.getter and written through root.setter
 * followed by commit: the custom density (CUSTOM_PPG), a price for each fuel (FUEL_DOLLARS_*) and
 * the per unit (FUEL_MULTIPLIER_TYPE).
 */
package com.talnebex.go.tools.fuelconvert;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Static;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.util.DeviceUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ConversionLayout extends Fragment {
	private Root root;
	public AlertDialog alert;
	
	public ConversionLayout(){
	}
	
	/**
	 * onCreateView reads preferences and builds dialogs through this.root, so the fragment needs
	 * the Root passed here; the no-argument constructor leaves root null.
	 */
	public ConversionLayout(Root root) {
		this.root = root;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps fields such as fuel, multiplier and root across
		// configuration changes instead of rebuilding the fragment.
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment__tools_fuelconvert, container, false);
		// Records this fragment in slot 1 of Root's shared currentfragment array.
		Root.currentfragment[1] = this;
		assignWidgets(root);
		
		// US symbols make the decimal separator a dot, which Double.parseDouble in the watchers
		// can read back; dec1 keeps one to three decimals, for example 10 becomes "10.0" and
		// 37.8541178 becomes "37.854", and dec2 always shows two.
		dec1 = new DecimalFormat("0.0##", DecimalFormatSymbols.getInstance(Locale.US));
		dec2 = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
		
		hold = false;
		// The stored float is compared with this same literal default, so getting it back means no
		// custom density has been saved yet.
		final float ppg = this.root.getter.getFloat("CUSTOM_PPG", -3.14956f);
		final String custom = ppg != -3.14956f ? "CUSTOM (" + ppg + " lb/gal)" : "CUSTOM";
		// Picks which quantity field the price is multiplied by; an unrecognised stored value
		// leaves multiplierInput unassigned.
		String type = this.root.getter.getString("FUEL_MULTIPLIER_TYPE", "GAL").toUpperCase();
		if (type.equals("LB")) {
			Widgets.type.setText("Pound, lb");
			multiplierInput = Widgets.pounds;
		} else if (type.equals("GAL")) {
			Widgets.type.setText("Gallon, gal");
			multiplierInput = Widgets.gallons;
		} else if (type.equals("KG")) {
			Widgets.type.setText("Kilogram, kg");
			multiplierInput = Widgets.kgrams;
		} else if (type.equals("L")) {
			Widgets.type.setText("Litre, L");
			multiplierInput = Widgets.litres;
		}
		
		// Choices are told apart by comparing the tapped text with these literals, so the AVGAS
		// and JET A1 strings here must match the strings in the listener.
		final String[] items = new String[] {
				"AVGAS 6.0 lb/gal",
				"JET A1 6.7 lb/gal",
				custom
		};
		
		CommonDialogBuilder builder = new CommonDialogBuilder(this.root);
		builder.setTitle("Fuel Type");
		builder.setCancelable(true);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				dialog.dismiss();
				
				// The -1 passed to setFuel is ignored, because only the CUSTOM case reads
				// customPounds; setting the dollars text fires the dollars watcher, which writes
				// the same price back under the fuel's key.
				if (items[item].equalsIgnoreCase("AVGAS 6.0 lb/gal")) {
					fuel = Fuel.AVGAS;
					Widgets.fueltype.setText("Fuel Type:  " + items[item]);
					setFuel(fuel, -1.0D);
					float dollars = ConversionLayout.this.root.getter.getFloat("FUEL_DOLLARS_AVGAS", 0.0f);
					Widgets.dollars.setText(dec2.format(dollars));
					Widgets.pounds.requestFocus();
				} else if (items[item].equalsIgnoreCase("JET A1 6.7 lb/gal")) {
					fuel = Fuel.JET_A1;
					Widgets.fueltype.setText("Fuel Type:  " + items[item]);
					setFuel(fuel, -1.0D);
					float dollars = ConversionLayout.this.root.getter.getFloat("FUEL_DOLLARS_JETA1", 0.0f);
					Widgets.dollars.setText(dec2.format(dollars));
					Widgets.pounds.requestFocus();
				} else {
					// fuel is set to CUSTOM before the density is known, so a price typed in the
					// meantime is stored under FUEL_DOLLARS_CUSTOM.
					fuel = Fuel.CUSTOM;
					LayoutInflater factory = LayoutInflater.from(ConversionLayout.this.root);
					View dialogview = factory.inflate(R.layout.dlg_customfuel, null);
					final TextView ppgEditText = (TextView) dialogview.findViewById(R.id.textPPG);
					final TextView kgplEditText = (TextView) dialogview.findViewById(R.id.textKGPL);
					// Prefills both fields from the saved density; the kg/L value is lb/gal
					// divided by pounds per kg and by litres per gallon, so 6.0 gives about 0.719.
					if (ppg != -3.14956f) {
						ppgEditText.setText(Float.toString(ppg));
						kgplEditText.setText(dec1.format(ppg / POUNDS_PER_KG / LITRES_PER_GAL));
					}
					// Keeps the kg/L field in step with lb/gal; text that fails to parse counts as
					// 0.
					ppgEditText.addTextChangedListener(new TextWatcher() {
						private double value;
						private DecimalFormat dec = new DecimalFormat("#,##0.0##");
						@Override
						public void afterTextChanged(Editable s) {
							// hold is the same flag the main quantity watchers use, and raising it
							// stops the kg/L watcher from writing straight back into this field.
							if (!hold) {
								try {
									value = Double.parseDouble(s.toString());
								} catch (NumberFormatException e) {
									value = 0.0d;
								}
								hold = true;
								// lb/gal -> kg/L
								kgplEditText.setText(dec.format(value * 0.1198264));
								hold = false;
							}
						}
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							
						}
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							
						}
					});
					// The reverse watcher; its factor is close to the reciprocal of the one above,
					// so 0.72 kg/L becomes "6.009" lb/gal.
					kgplEditText.addTextChangedListener(new TextWatcher() {
						private double value;
						@Override
						public void afterTextChanged(Editable s) {
							if (!hold) {
								try {
									value = Double.parseDouble(s.toString());
								} catch (NumberFormatException e) {
									value = 0.0d;
								}
								hold = true;
								// kg/L -> lb/gal
								ppgEditText.setText(dec1.format(value * 8.3454063545262));
								hold = false;
							}
						}
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							
						}
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							
						}
					});
				
					CommonDialogBuilder builder = new CommonDialogBuilder(ConversionLayout.this.root);
					builder.setTitle("Custom Fuel Type");
					builder.setView(dialogview);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						   public void onClick(DialogInterface dialog, int whichButton) {
							   dialog.dismiss();
							   float customPpg;
							   try {
								   // An unparsable density stores nothing and clicks the TOOLS
								   // navigation entry's layout instead of applying a fuel.
								   customPpg = Float.parseFloat(ppgEditText.getText().toString());
							   } catch (NumberFormatException e) {
								   Root.navitems.get(Root.NavItemType.TOOLS).getItemLayout().performClick();
								   return;
							   }
							   ConversionLayout.this.root.setter.putFloat("CUSTOM_PPG", customPpg);
							   ConversionLayout.this.root.setter.commit();
							   // substring(0, 6) yields "CUSTOM" whether or not the label string
							   // carries a saved density.
							   Widgets.fueltype.setText("Fuel Type:  " + custom.substring(0, 6) + " " + ppgEditText.getText().toString() + " lb/gal");
							   // The same text is parsed as a float for storage and as a double
							   // for the ratios.
							   setFuel(Fuel.CUSTOM, Double.parseDouble(ppgEditText.getText().toString()));
							   float dollars = ConversionLayout.this.root.getter.getFloat("FUEL_DOLLARS_CUSTOM", 0.0f);
							   Widgets.dollars.setText(dec2.format(dollars));
							   Widgets.pounds.requestFocus();
						   }
					});
					// With cancel disabled here and outside touches ignored below, the dialog
					// closes only through OK or Cancel.
					builder.setCancelable(false);
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						  public void onClick(DialogInterface dialog, int whichButton) {
						    dialog.dismiss();
						    Root.navitems.get(Root.NavItemType.TOOLS).getItemLayout().performClick();
						  }
					});
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						  @Override
						  public void onCancel(DialogInterface dialog) {
						    dialog.dismiss();
						  }
					});
					AlertDialog customDialog = builder.create();
					customDialog.setCanceledOnTouchOutside(false);
					customDialog.show();
					// The custom dialog is always 350 dp wide and shifted sideways by
					// Static.getXOffset().
					customDialog.getWindow().setLayout(dp(350), WindowManager.LayoutParams.WRAP_CONTENT);
					WindowManager.LayoutParams lp2 = customDialog.getWindow().getAttributes();
					lp2.x += Static.getXOffset();
					customDialog.getWindow().setAttributes(lp2);
				}
			}
		});
		// Leaving the fuel picker without a choice, whether by Cancel, back or an outside touch
		// through the cancel listener, clicks the TOOLS navigation entry's layout.
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton) {
			    dialog.dismiss();
			    Root.navitems.get(Root.NavItemType.TOOLS).getItemLayout().performClick();
			  }
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			  @Override
			  public void onCancel(DialogInterface dialog) {
			    dialog.dismiss();
			    Root.navitems.get(Root.NavItemType.TOOLS).getItemLayout().performClick();
			  }
		});
		// Kept in the public alert field so other code can reach the open fuel picker.
		alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
		// Tablets get a 400 dp wide picker and other devices get 350 dp, turned into pixels by dp.
		int dia_w = DeviceUtils.isTablet(this.root) ? 400 : 350;
		alert.getWindow().setLayout(dp(dia_w), WindowManager.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams lp = alert.getWindow().getAttributes();
		lp.x += Static.getXOffset();
		alert.getWindow().setAttributes(lp);
		
		return root;
	}
	
	@Override
	public void onDestroyView() {
		// Widgets holds the views in static fields, so clearing them stops those fields from
		// referencing the destroyed view hierarchy.
		super.onDestroyView();
		Widgets.fueltype = null;
		Widgets.pounds = null;
		Widgets.gallons = null;
		Widgets.litres = null;
		Widgets.kgrams = null;
		Widgets.type = null;
		Widgets.dollars = null;
		Widgets.total = null;
		Widgets.clear_pounds = null;
		Widgets.clear_gallons = null;
		Widgets.clear_litres = null;
		Widgets.clear_kgrams = null;
		Widgets.fuelOnBoard = null;
		Widgets.fuelRequired = null;
		Widgets.fuelNeeded = null;
		Widgets.fuelNeededText = null;
		Widgets.calculate = null;
	}
	
	/**
	 * Returns the single factor linking two units, the same whichever way round the pair is given;
	 * convert decides whether to multiply or divide by it. An identical pair returns -1.
	 */
	private double ratio(Type source, Type dest) {
		switch (source) {
			case POUNDS:
				switch (dest) {
					case GALLONS:
						return LB_PER_GAL;
					case LITRES:
						return LB_PER_L;
					case KGRAMS:
						return POUNDS_PER_KG;
					default:
						return -1d;
				}
			case GALLONS:
				switch (dest) {
					case POUNDS:
						return LB_PER_GAL;
					case LITRES:
						return LITRES_PER_GAL;
					case KGRAMS:
						return KG_PER_GAL;
					default:
						return -1d;
				}
			case LITRES:
				switch (dest) {
					case POUNDS:
						return LB_PER_L;
					case GALLONS:
						return LITRES_PER_GAL;
					case KGRAMS:
						return KG_PER_L;
					default:
						return -1d;
				}
			case KGRAMS:
				switch (dest) {
					case POUNDS:
						return POUNDS_PER_KG;
					case GALLONS:
						return KG_PER_GAL;
					case LITRES:
						return KG_PER_L;
					default:
						return -1d;
				}
		}
		return -1d;
	}

	/**
	 * Each pair divides or multiplies by ratio depending on which side of the factor the source
	 * unit is on: 60 lb to gallons at 6.0 lb/gal is 60 / 6.0 = 10, and 10 gal to litres is 10 *
	 * 3.785 = 37.854. Converting a unit to itself returns -1.
	 */
	private double convert(double amount, Type source, Type dest) {
		double ratio = ratio(source, dest);
		switch (source) {
			case POUNDS:
				switch (dest) {
					case GALLONS:
						return amount / ratio;
					case LITRES:
						return amount / ratio;
					case KGRAMS:
						return amount / ratio;
					default:
						return -1d;
				}
			case GALLONS:
				switch (dest) {
					case POUNDS:
						return amount * ratio;
					case LITRES:
						return amount * ratio;
					case KGRAMS:
						return amount * ratio;
					default:
						return -1d;
				}
			case LITRES:
				switch (dest) {
					case POUNDS:
						return amount * ratio;
					case GALLONS:
						return amount / ratio;
					case KGRAMS:
						return amount * ratio;
					default:
						return -1d;
				}
			case KGRAMS:
				switch (dest) {
					case POUNDS:
						return amount * ratio;
					case GALLONS:
						return amount / ratio;
					case LITRES:
						return amount / ratio;
					default:
						return -1d;
				}
		}
		return -1d;
	}
	
	/**
	 * Sets the weight per gallon and derives the other density ratios from it, so it must run
	 * before any conversion gives meaningful numbers.
	 */
	private void setFuel(Fuel fuel, double customPounds) {
		this.fuel = fuel;
		double conv;
		switch (this.fuel) {
			case JET_A1:
				conv = 6.7d;
				break;
			case AVGAS:
				conv = 6.0d;
				break;
			case CUSTOM:
				conv = customPounds;
				break;
			default:
				conv = -0d;
				break;
		}
		// AVGAS example: 6.0 lb/gal gives 6.0 / 2.2046 = 2.7216 kg/gal, then / 3.7854 = 0.7190
		// kg/L, then * 2.2046 = 1.585 lb/L.
		LB_PER_GAL = conv; // POUNDS / GALLON
		KG_PER_GAL = LB_PER_GAL / POUNDS_PER_KG;
		KG_PER_L = KG_PER_GAL / LITRES_PER_GAL;
		LB_PER_L = KG_PER_L * POUNDS_PER_KG;
	}
	
	/**
	 * Looks up every view into Widgets and wires all listeners; the radio buttons are kept as
	 * locals that their own click handlers capture.
	 */
	private final void assignWidgets(View root) {
		Widgets.fueltype = (TextView) root.findViewById(R.id.textFuelType);
		Widgets.pounds = (EditText) root.findViewById(R.id.textPounds);
		Widgets.gallons = (EditText) root.findViewById(R.id.textGallons);
		Widgets.litres = (EditText) root.findViewById(R.id.textLitres);
		Widgets.kgrams = (EditText) root.findViewById(R.id.textKilograms);
		Widgets.type = (Button) root.findViewById(R.id.btnType);
		Widgets.dollars = (EditText) root.findViewById(R.id.textCurrency);
		Widgets.total = (TextView) root.findViewById(R.id.textTotal);
		Widgets.clear_pounds = (ImageView) root.findViewById(R.id.clearPounds);
		Widgets.clear_gallons = (ImageView) root.findViewById(R.id.clearGallons);
		Widgets.clear_litres = (ImageView) root.findViewById(R.id.clearLitres);
		Widgets.clear_kgrams = (ImageView) root.findViewById(R.id.clearKilograms);
		Widgets.fuelOnBoard = (EditText) root.findViewById(R.id.fuelOnBoard);
		Widgets.fuelRequired = (EditText) root.findViewById(R.id.fuelRequired);
		Widgets.fuelNeeded = (TextView) root.findViewById(R.id.fuelNeeded);
		Widgets.fuelNeededText = (TextView) root.findViewById(R.id.fuelNeededText);
		Widgets.calculate = (Button) root.findViewById(R.id.btnCalculate);
		
		final RadioButton radioGal = (RadioButton) root.findViewById(R.id.radioGallons);
		final RadioButton radioLb = (RadioButton) root.findViewById(R.id.radioPounds);
		
		// Clearing a field fires its watcher, which reads the empty text as 0 and sets the other
		// three fields to "0.0".
		Widgets.clear_pounds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Widgets.pounds.setText("");
				Widgets.pounds.requestFocus();
			}
		});
		
		Widgets.clear_gallons.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Widgets.gallons.setText("");
				Widgets.gallons.requestFocus();
			}
		});
		
		Widgets.clear_litres.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Widgets.litres.setText("");
				Widgets.litres.requestFocus();
			}
		});
		
		Widgets.clear_kgrams.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Widgets.kgrams.setText("");
				Widgets.kgrams.requestFocus();
			}
		});
		
		// Typing pounds rewrites gallons, litres and kilograms, then recomputes the total;
		// unparsable input, including an empty field, counts as 0.
		Widgets.pounds.addTextChangedListener(new TextWatcher() {
			private double value;
			private String[] values;
			@Override
			public void afterTextChanged(Editable s) {
				if (!hold) {
					try {
						value = Double.parseDouble(s.toString());
					} catch (NumberFormatException e) {
						value = 0.0d;
					}
					// Raised before the three setText calls so their own watchers return at once
					// instead of converting back and forth.
					hold = true;
					values = new String[] {
							dec1.format(convert(value, Type.POUNDS, Type.GALLONS)),
							dec1.format(convert(value, Type.POUNDS, Type.LITRES)),
							dec1.format(convert(value, Type.POUNDS, Type.KGRAMS))
					};
					Widgets.gallons.setText(values[0]);
					Widgets.litres.setText(values[1]);
					Widgets.kgrams.setText(values[2]);
					// Lowered before the total is computed, so the next edit by the user is
					// handled again.
					hold = false;
					try {
						value = Double.parseDouble(Widgets.dollars.getText().toString());
					} catch (NumberFormatException e) {
						value = 0.0d;
					}
					try {
						// Commas are stripped before parsing the per-unit quantity; a failed parse
						// makes the multiplier 0.
						multiplier = Double.parseDouble(multiplierInput.getText().toString().replace(",", ""));
					} catch (NumberFormatException e) {
						multiplier = 0.0d;
					}
					// Total is price times quantity in the chosen unit: 5.00 per gallon with 10 in
					// the gallons field gives "50.00".
					Widgets.total.setText(dec2.format(value * multiplier));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
		});
		
		// Same sequence as the pounds watcher, with gallons as the source unit.
		Widgets.gallons.addTextChangedListener(new TextWatcher() {
			private double value;
			private String[] values;
			@Override
			public void afterTextChanged(Editable s) {
				if (!hold) {
					try {
						value = Double.parseDouble(s.toString());
					} catch (NumberFormatException e) {
						value = 0.0d;
					}
					hold = true;
					values = new String[] {
							dec1.format(convert(value, Type.GALLONS, Type.POUNDS)),
							dec1.format(convert(value, Type.GALLONS, Type.LITRES)),
							dec1.format(convert(value, Type.GALLONS, Type.KGRAMS))
					};
					Widgets.pounds.setText(values[0]);
					Widgets.litres.setText(values[1]);
					Widgets.kgrams.setText(values[2]);
					hold = false;
					try {
						value = Double.parseDouble(Widgets.dollars.getText().toString());
					} catch (NumberFormatException e) {
						value = 0.0d;
					}
					try {
						multiplier = Double.parseDouble(multiplierInput.getText().toString().replace(",", ""));
					} catch (NumberFormatException e) {
						multiplier = 0.0d;
					}
					Widgets.total.setText(dec2.format(value * multiplier));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
		});
		
		// Same sequence with litres as the source; the litres-to-gallons step divides by litres
		// per gallon.
		Widgets.litres.addTextChangedListener(new TextWatcher() {
			private double value;
			private String[] values;
			@Override
			public void afterTextChanged(Editable s) {
				if (!hold) {
					try {
						value = Double.parseDouble(s.toString());
					} catch (NumberFormatException e) {
						value = 0.0d;
					}
					hold = true;
					values = new String[] {
							dec1.format(convert(value, Type.LITRES, Type.GALLONS)),
							dec1.format(convert(value, Type.LITRES, Type.POUNDS)),
							dec1.format(convert(value, Type.LITRES, Type.KGRAMS))
					};
					Widgets.gallons.setText(values[0]);
					Widgets.pounds.setText(values[1]);
					Widgets.kgrams.setText(values[2]);
					hold = false;
					try {
						value = Double.parseDouble(Widgets.dollars.getText().toString());
					} catch (NumberFormatException e) {
						value = 0.0d;
					}
					try {
						multiplier = Double.parseDouble(multiplierInput.getText().toString().replace(",", ""));
					} catch (NumberFormatException e) {
						multiplier = 0.0d;
					}
					Widgets.total.setText(dec2.format(value * multiplier));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
		});
		
		// Same sequence with kilograms as the source unit.
		Widgets.kgrams.addTextChangedListener(new TextWatcher() {
			private double value;
			private String[] values;
			@Override
			public void afterTextChanged(Editable s) {
				if (!hold) {
					try {
						value = Double.parseDouble(s.toString());
					} catch (NumberFormatException e) {
						value = 0.0d;
					}
					hold = true;
					values = new String[] {
							dec1.format(convert(value, Type.KGRAMS, Type.GALLONS)),
							dec1.format(convert(value, Type.KGRAMS, Type.POUNDS)),
							dec1.format(convert(value, Type.KGRAMS, Type.LITRES))
					};
					Widgets.gallons.setText(values[0]);
					Widgets.pounds.setText(values[1]);
					Widgets.litres.setText(values[2]);
					hold = false;
					try {
						value = Double.parseDouble(Widgets.dollars.getText().toString());
					} catch (NumberFormatException e) {
						value = 0.0d;
					}
					try {
						multiplier = Double.parseDouble(multiplierInput.getText().toString().replace(",", ""));
					} catch (NumberFormatException e) {
						multiplier = 0.0d;
					}
					Widgets.total.setText(dec2.format(value * multiplier));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
		});

		// Add listeners and event handlers
		Widgets.pounds.setOnFocusChangeListener(new OnFocusChange());
		Widgets.gallons.setOnFocusChangeListener(new OnFocusChange());
		Widgets.litres.setOnFocusChangeListener(new OnFocusChange());
		Widgets.kgrams.setOnFocusChangeListener(new OnFocusChange());
		// Each field that loses focus while empty is filled with a zero, as OnFocusChange
		// describes.
		Widgets.dollars.setOnFocusChangeListener(new OnFocusChange());
		// Saves the price for the current fuel as the user edits it and refreshes the total.
		Widgets.dollars.addTextChangedListener(new TextWatcher() {
			private double value;
			@Override
			public void afterTextChanged(Editable s) {
				// Until a fuel has been picked there is no key to store the price under, so edits
				// are ignored.
				if (fuel == null) return;
				try {
					value = Double.parseDouble(s.toString());
				} catch (NumberFormatException e) {
					value = 0.0d;
				}
				String finalFuel = null;
				switch (fuel) {
					case AVGAS:
						finalFuel = "AVGAS";
						break;
					case JET_A1:
						finalFuel = "JETA1";
						break;
					case CUSTOM:
						finalFuel = "CUSTOM";
						break;
				}
				// The suffix matches the keys read back in the fuel picker, so each fuel remembers
				// its own price.
				ConversionLayout.this.root.setter.putFloat("FUEL_DOLLARS_" + finalFuel, (float) value);
				ConversionLayout.this.root.setter.commit();
				// Uses the multiplier cached by the last quantity edit or unit choice instead of
				// parsing the quantity field again.
				Widgets.total.setText(dec2.format(value * multiplier));
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
		});
		// Opens a picker for the unit the price applies to and stores the choice under
		// FUEL_MULTIPLIER_TYPE.
		Widgets.type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String[] items = {
					"Pound (lb)",
					"Gallon (gal)",
					"Kilogram (kg)",
					"Liter (L)"
				};
				
				CommonDialogBuilder builder = new CommonDialogBuilder(ConversionLayout.this.root);
				builder.setTitle("Per Type");
				builder.setCancelable(true);
				builder.setItems(items, new DialogInterface.OnClickListener() {
					private double value;
					@Override
					public void onClick(DialogInterface dialog, int item) {
						dialog.dismiss();
						
						try {
							// Item positions follow the items array: 0 pound, 1 gallon, 2
							// kilogram, 3 litre.
							switch (item) {
								case 0:
									Widgets.type.setText("Pound, lb");
									ConversionLayout.this.root.setter.putString("FUEL_MULTIPLIER_TYPE", "LB");
									multiplierInput = Widgets.pounds;
									break;
								case 1:
									Widgets.type.setText("Gallon, gal");
									ConversionLayout.this.root.setter.putString("FUEL_MULTIPLIER_TYPE", "GAL");
									multiplierInput = Widgets.gallons;
									break;
								case 2:
									Widgets.type.setText("Kilogram, kg");
									ConversionLayout.this.root.setter.putString("FUEL_MULTIPLIER_TYPE", "KG");
									multiplierInput = Widgets.kgrams;
									break;
								case 3:
									Widgets.type.setText("Liter, L");
									ConversionLayout.this.root.setter.putString("FUEL_MULTIPLIER_TYPE", "L");
									multiplierInput = Widgets.litres;
									break;
							}
							ConversionLayout.this.root.setter.commit();
							// The multiplier is reparsed at once from the newly chosen field, so
							// the total moves to the new unit without further typing.
							multiplier = Double.parseDouble(multiplierInput.getText().toString().replace(",", ""));
						} catch (NumberFormatException e) {
							multiplier = 0.0d;
						}

						try {
							// The price is parsed with commas removed; any failure counts as 0.
							value = Double.parseDouble(Widgets.dollars.getText().toString().replace(",", ""));
						} catch (NumberFormatException e) {
							value = 0.0d;
						}
						Widgets.total.setText(dec2.format(value * multiplier));
					}
				});
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int whichButton) {
						    dialog.dismiss();
						  }
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					  @Override
					  public void onCancel(DialogInterface dialog) {
					    dialog.dismiss();
					  }
				});
				AlertDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				dialog.getWindow().setLayout(dp(350), WindowManager.LayoutParams.WRAP_CONTENT);
				WindowManager.LayoutParams lp2 = dialog.getWindow().getAttributes();
				lp2.x += Static.getXOffset();
				dialog.getWindow().setAttributes(lp2);
			}
		});
		
		// Converts the fuel-needed figure when the unit radio changes, relabelling it to match.
		radioGal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// If the label already shows the checked unit, the click is a repeat and returns,
				// so the value is never converted twice.
				if (Widgets.fuelNeededText.getText().toString().equals("Fuel Needed " + (radioGal.isChecked() ? "(gal)" : "(lb)"))) return;
				// For example, with the label reading "(lb)" and gallons now checked, 60 becomes
				// 60 / 6.0 = "10.00" at AVGAS density.
				double value = parseDouble(Widgets.fuelNeeded.getText().toString());
				double conv = radioGal.isChecked() ? convert(value, Type.POUNDS, Type.GALLONS)
						: convert(value, Type.GALLONS, Type.POUNDS);
				Widgets.fuelNeeded.setText(dec2.format(conv));
				Widgets.fuelNeededText.setText("Fuel Needed " + (radioGal.isChecked() ? "(gal)" : "(lb)"));
			}
		});
		
		radioLb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Widgets.fuelNeededText.getText().toString().equals("Fuel Needed " + (radioGal.isChecked() ? "(gal)" : "(lb)"))) return;
				double value = parseDouble(Widgets.fuelNeeded.getText().toString());
				double conv = radioGal.isChecked() ? convert(value, Type.POUNDS, Type.GALLONS)
						: convert(value, Type.GALLONS, Type.POUNDS);
				Widgets.fuelNeeded.setText(dec2.format(conv));
				Widgets.fuelNeededText.setText("Fuel Needed " + (radioGal.isChecked() ? "(gal)" : "(lb)"));
			}
		});
		
		// Fuel needed is the required amount minus fuel on board, never below zero: required 50
		// with 20 aboard gives 30.00, and with 60 aboard gives 0.00.
		Widgets.calculate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				double current = parseDouble(Widgets.fuelOnBoard.getText().toString());
				double required = parseDouble(Widgets.fuelRequired.getText().toString());
				required -= current;
				if (required < 0) required = 0;
				Widgets.fuelNeeded.setText(dec2.format(required));
			}
		});
		
		// Sets the starting label from the radio state, so the first unit change is compared with
		// the right text.
		Widgets.fuelNeededText.setText("Fuel Needed " + (radioGal.isChecked() ? "(gal)" : "(lb)"));
	}
	
	/**
	 * Converts density-independent pixels to whole pixels with the system display metrics; at
	 * density 2.0, 350 dp becomes 700.
	 */
	private int dp(float dips) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, Resources.getSystem().getDisplayMetrics()));
	}
	
	/**
	 * Returns 0 for null or unparsable text instead of throwing.
	 */
	public double parseDouble(String value) {
		double parsedValue = 0d;
		if (value != null) {
			try {
				parsedValue = Double.parseDouble(value);
			} catch (NumberFormatException e) {
				
			}
		}
		return parsedValue;
	}
	
	/**
	 * Fills a field left empty when it loses focus, using "0.00" for the price and "0.0" for the
	 * others; that setText fires the field's watcher as usual.
	 */
	private final class OnFocusChange implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				TextView text = (TextView) v;
				if (text.getText().toString().equals("")) {
					if (text == Widgets.dollars) {
						text.setText("0.00");
					} else {
						text.setText("0.0");
					}
				}
			}
		}
	}
	
	/**
	 * dec1 formats converted quantities and densities, and dec2 formats money, totals and fuel
	 * needed.
	 */
	private DecimalFormat dec1;
	private DecimalFormat dec2;
	/**
	 * Shared re-entrancy guard, set while one watcher writes into other watched fields.
	 */
	private boolean hold;
	/**
	 * Quantity in the chosen per unit, cached for the dollars watcher's total.
	 */
	private double multiplier;
	/**
	 * The quantity field whose value is multiplied by the price.
	 */
	private EditText multiplierInput;
	/**
	 * Stays null until a fuel is chosen; the dollars watcher checks for that.
	 */
	private Fuel fuel;
	
	/**
	 * Static view references shared by the watchers and dialogs, filled by assignWidgets and
	 * cleared by onDestroyView.
	 */
	public static class Widgets {
		public static TextView fueltype;
		public static EditText pounds;
		public static EditText gallons;
		public static EditText litres;
		public static EditText kgrams;
		public static Button type;
		public static EditText dollars;
		public static TextView total;
		public static ImageView clear_pounds;
		public static ImageView clear_gallons;
		public static ImageView clear_litres;
		public static ImageView clear_kgrams;
		public static EditText fuelOnBoard;
		public static EditText fuelRequired;
		public static TextView fuelNeeded;
		public static TextView fuelNeededText;
		public static Button calculate;
	}
	
	/**
	 * Units known to ratio and convert.
	 */
	private enum Type {
		POUNDS, GALLONS, LITRES, KGRAMS
	}
	
	public enum Fuel {
		AVGAS, JET_A1, CUSTOM
	}
	
	/**
	 * Fixed unit factors; the per-fuel ratios below are derived from them.
	 */
	private double LITRES_PER_GAL = 3.785411784d;
	private double POUNDS_PER_KG = 2.2046226218487757d;
	
	/**
	 * Density ratios for the current fuel, all zero until setFuel first runs.
	 */
	private double KG_PER_GAL;
	private double KG_PER_L;
	private double LB_PER_GAL;
	private double LB_PER_L;
	
}
