/*
 * Runs a scratch pad fragment with three modes: a drawing canvas, a text note and a PDF viewer.
 * switchTypes swaps between them by visibility and records the mode in the menu fragment's dtType.
 * onResume reads a preference naming the file to open and passes it to setFile; if the preference
 * is empty, loadPreviousFile opens the first .png, .txt or .pdf found in the scratchpad directory.
 * Saving writes the canvas as PNG or the note as text, under the name shown on the menu's centre
 * button, then stores that name in the preference. The menu fragment is shared state: its centre
 * button text picks the file and format, and its buttons are shown or hidden per mode.
 */
package com.talnebex.go.scratchpad;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.talnebex.go.BaseFragment;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.pdfview.PDFViewer;
import com.talnebex.go.util.CTToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class ScratchPadLayout extends BaseFragment implements View.OnClickListener{

		//Our Main drawing canvas
		public DrawingView drawView;

		//our PDF Document
		public PDFViewer pdfView;

		//Notepad
		public EditText notePad;

		//name of file to load
		private String loadFile;

		//Our paint options, current button and small, medium, large buttons
		public ImageButton currPaint;
		public LinearLayout paintLayout;
		/**
		 * Read from integer resources in onCreateView; the eraser dialog reuses them as eraser
		 * sizes.
		 */
		private float fineBrush, smallBrush, mediumBrush, largeBrush;
		public Button eraseBtn, clearBtn, saveBtn, loadlastBtn;
		/**
		 * Set in onCreateView and used by clear, save, switchTypes and the loaders for dtType and
		 * its buttons.
		 */
		private ScratchPadMenu menu;

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The instance survives configuration changes, so fields such as menu keep their
			// values while onCreateView rebuilds the views.
			setRetainInstance(true);
		}

		@Override
		public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			View rootView = inflater.inflate(R.layout.fragment__scratchpad, container, false);

			// Prefers the fragment held in Root.currentfragment[0]. If getMenu returns another
			// type, the cast fails, the exception is printed, and menu keeps whatever it held
			// before.
			if (Root.currentfragment[0] instanceof ScratchPadMenu) {
				menu = (ScratchPadMenu) Root.currentfragment[0];
			} else {
				try {
					menu = (ScratchPadMenu) getMenu();
				} catch(ClassCastException cce) {
					cce.printStackTrace();
				}
			}

			//pdf
			pdfView = rootView.findViewById(R.id.editPdfView);
			pdfView.setActivity(getActivity());
			pdfView.setEditMode(true);

			//canvas
			drawView = rootView.findViewById(R.id.drawView);

			//paint buttons
			paintLayout = rootView.findViewById(R.id.paint_colors);

			//notepad
			notePad = rootView.findViewById(R.id.notepad);

			//get 12th paint button
			currPaint = (ImageButton)paintLayout.getChildAt(11);
			currPaint.setImageDrawable(getResources().getDrawable(R.drawable.scratchpad_paint_pressed));

			//functions buttons
			eraseBtn = (Button)rootView.findViewById(R.id.erase);
			clearBtn = (Button)rootView.findViewById(R.id.clear);
			saveBtn = (Button)rootView.findViewById(R.id.save);
			loadlastBtn = (Button) rootView.findViewById(R.id.loadLast);

			//set listeners
			eraseBtn.setOnClickListener(this);
			clearBtn.setOnClickListener(this);
			saveBtn.setOnClickListener(this);
			loadlastBtn.setOnClickListener(this);

			//brush sizes
			fineBrush = getResources().getInteger(R.integer.fine_brush);
			smallBrush = getResources().getInteger(R.integer.small_size);
			mediumBrush = getResources().getInteger(R.integer.medium_size);
			largeBrush = getResources().getInteger(R.integer.large_size);

			// Drawing starts with the fine brush until paintClicked restores the last size or the
			// eraser dialog sets a new one.
			drawView.setBrushSize(fineBrush);

			//actual colors
			ImageButton paint1 = (ImageButton) rootView.findViewById(R.id.color1);
			ImageButton paint2 = (ImageButton) rootView.findViewById(R.id.color2);
			ImageButton paint3 = (ImageButton) rootView.findViewById(R.id.color3);
			ImageButton paint4 = (ImageButton) rootView.findViewById(R.id.color4);
			ImageButton paint5 = (ImageButton) rootView.findViewById(R.id.color5);
			ImageButton paint6 = (ImageButton) rootView.findViewById(R.id.color6);
			ImageButton paint7 = (ImageButton) rootView.findViewById(R.id.color7);
			ImageButton paint8 = (ImageButton) rootView.findViewById(R.id.color8);
			ImageButton paint9 = (ImageButton) rootView.findViewById(R.id.color9);
			ImageButton paint10 = (ImageButton) rootView.findViewById(R.id.color10);
			ImageButton paint11 = (ImageButton) rootView.findViewById(R.id.color11);
			ImageButton paint12 = (ImageButton) rootView.findViewById(R.id.color12);

			//color listeners
			paint1.setOnClickListener(this);
			paint2.setOnClickListener(this);
			paint3.setOnClickListener(this);
			paint4.setOnClickListener(this);
			paint5.setOnClickListener(this);
			paint6.setOnClickListener(this);
			paint7.setOnClickListener(this);
			paint8.setOnClickListener(this);
			paint9.setOnClickListener(this);
			paint10.setOnClickListener(this);
			paint11.setOnClickListener(this);
			paint12.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onStart() {
			super.onStart();
	}

	@Override
	public void onResume() {
			super.onResume();

			try {
				// An empty string means no file was named, so the first suitable file in the
				// directory is opened instead.
				final String loadFile = root.getter.getString(Source.Pref.SCRATCH_PAD_LOAD_FILE, "");
				if (loadFile.equals("")) {
					loadPreviousFile();
				} else {
					// A PNG is decoded onto the canvas, which needs a measured view. Until the
					// view has a width and height, loading waits for the first layout change. The
					// listener removes itself in finally, so it runs once even if setFile throws.
					if (loadFile.endsWith(".png") && (drawView.getWidth() == 0 || drawView.getHeight() == 0)) {
						// drawing needs the view laid out before the bitmap is set
						drawView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
							@Override
							public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
								try {
									setFile(loadFile);
								} catch (Throwable t) {
									t.printStackTrace();
								} finally {
									drawView.removeOnLayoutChangeListener(this);
								}
							}
						});
					} else {
						setFile(loadFile);
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
	}

	//user clicked paint
	public void paintClicked(View view){
			//use chosen color
			drawView.setErase(false);
			drawView.setBrushSize(drawView.getLastBrushSize());

			if (view!=currPaint){
					//update color
					ImageButton imgView = (ImageButton) view;
					String color = view.getTag().toString();
					drawView.setColor(color);

					imgView.setImageDrawable(getResources().getDrawable(R.drawable.scratchpad_paint_pressed));
					currPaint.setImageDrawable(getResources().getDrawable(R.drawable.scratchpad_paint));
					currPaint = (ImageButton)view;
			}
	}

	//on button click
	@Override
	public void onClick(View view){

			// The first eleven checks are separate ifs. Only the color12 check begins the else-if
			// chain for erase, clear and save, and view ids are distinct, so at most one action
			// runs.
			if (view.getId()==R.id.color1) {
					paintClicked(view);
			}
			if (view.getId()==R.id.color2) {
					paintClicked(view);
			}
			if (view.getId()==R.id.color3) {
					paintClicked(view);
			}
			if (view.getId()==R.id.color4) {
					paintClicked(view);
			}
			if (view.getId()==R.id.color5) {
					paintClicked(view);
			}
			if (view.getId()==R.id.color6) {
					paintClicked(view);
			}
			if (view.getId()==R.id.color7) {
					paintClicked(view);
			}
			if (view.getId()==R.id.color8) {
					paintClicked(view);
			}
			if (view.getId()==R.id.color9) {
					paintClicked(view);
			}
			if (view.getId()==R.id.color10) {
					paintClicked(view);
			}
			if (view.getId()==R.id.color11) {
					paintClicked(view);
			}
			if (view.getId()==R.id.color12) {
					paintClicked(view);
			}

			//eraser button
			else if (view.getId()==R.id.erase){

					//open dialog
					final Dialog brushDialog = new Dialog(root);
					brushDialog.setTitle("Eraser size:");
					brushDialog.setContentView(R.layout.dlg_brush_chooser);

					ImageButton fineBrush = brushDialog.findViewById(R.id.fine_brush);
					fineBrush.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
									drawView.setErase(true);
									drawView.setBrushSize(ScratchPadLayout.this.fineBrush);
									brushDialog.dismiss();
							}
					});

					ImageButton smallBrush = (ImageButton) brushDialog.findViewById(R.id.small_brush);
					smallBrush.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
									drawView.setErase(true);
									drawView.setBrushSize(ScratchPadLayout.this.smallBrush);
									brushDialog.dismiss();
							}
					});

					ImageButton mediumBrush = (ImageButton) brushDialog.findViewById(R.id.medium_brush);
					mediumBrush.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
									drawView.setErase(true);
									drawView.setBrushSize(ScratchPadLayout.this.mediumBrush);
									brushDialog.dismiss();
							}
					});

					ImageButton largeBrush = (ImageButton) brushDialog.findViewById(R.id.large_brush);
					largeBrush.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
									drawView.setErase(true);
									drawView.setBrushSize(ScratchPadLayout.this.largeBrush);
									brushDialog.dismiss();
							}
					});

					//make sure we don't present a dialog over a finishing activity
					if (!root.isFinishing()) {
						brushDialog.show();
					}
			}

			//clear button
			else if (view.getId()==R.id.clear){
				// dtType 0 is drawing and 1 is notes. In PDF mode (2) clear changes nothing, and
				// switchTypes hides the button anyway.
				if(menu.dtType == 0) {
					drawView.startNew();
				}
				if (menu.dtType ==1) {
					notePad.setText("");
				}
			}

			//save button
			else if (view.getId()==R.id.save){
					// The name shown on the centre button decides the format. It is saved as the
					// file to load unless writing the drawing fails, so the next onResume reopens it.
					if (menu.centerBtn.getText().toString().endsWith(".png")){
					try {
							String tempFileName = menu.centerBtn.getText().toString();
							// The file name is appended straight to the scratchpad path string, as
							// the other loaders in this class do.
							File file = new File(new UserDefined(root).scratchpad +tempFileName);
							Bitmap b = drawView.getBitmap();
							// Draws the view onto its own bitmap before compressing, so the bitmap
							// holds what is shown on screen.
							Canvas c = new Canvas(b);
							drawView.draw(c);
							FileOutputStream out = new FileOutputStream(file);
							try {
								// A false result from compress is turned into an exception, so the
								// catch shows the failure toast and returns before the preference
								// is updated. The finally block still closes the stream.
								if (!b.compress(Bitmap.CompressFormat.PNG, 100, out)) {
									throw new IOException("compress failed");
								}
							} finally {
								out.close();
							}
							CTToast.showStatusMessage(root, tempFileName +" Saved");

					} catch (Exception e) {
							e.printStackTrace();
							CTToast.showStatusMessage(root, menu.centerBtn.getText().toString() + " could not be saved");
							return;
					}
					} else if(menu.centerBtn.getText().toString().endsWith(".txt")){
						String note = notePad.getText().toString();
						// readFromFile joins lines without their line breaks, so newlines are
						// stored as "<br />" and turned back into line separators on load.
						note = note.replaceAll("\\n","<br />");
						if (!writeToFile(menu.centerBtn.getText().toString(), note)) {
							return;
						}
					}
					// Names ending in neither .png nor .txt write no file, yet the name is still
					// stored as the file to load.
					root.setter.putString(Source.Pref.SCRATCH_PAD_LOAD_FILE, menu.centerBtn.getText().toString());
					root.setter.commit();
			}
	}

	/**
	 * Creates the scratchpad directory on first use, then opens the first entry ending in .png,
	 * .txt or .pdf and puts its name on the centre button. File.list gives no order, so which file
	 * counts as first can vary.
	 */
	private void loadPreviousFile(){
			//check user directory
			File dir = new File(new UserDefined(root).scratchpad);

			//if we don't have a directory yet - ie this is the first time the user has used the screen
			if(!dir.exists()) {
					dir.mkdirs();
			}

			try {
				String dirList[] = dir.list();

				//if directory is null
				if (dirList == null) {
					// dir.list returns null when the directory cannot be listed, for example if
					// mkdirs failed.
					CTToast.showStatusMessage(root, "No file previously loaded.");
				} else {
					for (String item : dir.list()) {
						if (item.endsWith(".png")) {
							ScratchPadLayout.this.switchTypes(0);
							Bitmap bitmap = BitmapFactory.decodeFile(new UserDefined(root).scratchpad + item);
							drawView.setDrawView(bitmap);
							menu.centerBtn.setText(item);
							break;
						} else if (item.endsWith(".txt")) {
							String notePadText = readFromFile(item);
							ScratchPadLayout.this.switchTypes(1);
							notePad.setText(notePadText);
							menu.centerBtn.setText(item);
							break;
						} else if (item.endsWith(".pdf")) {
							switchTypes(2);
							setPDFDocument(new UserDefined(root).scratchpad + item);
							menu.centerBtn.setText(item);
							break;
						}

					}
				}
			} catch (NullPointerException npe) {
				npe.printStackTrace();
				// check for null before set
				if (menu != null) {
					menu.centerBtn.setText("My Doodles");
				}
			} catch (Exception e) {
				e.printStackTrace();
				// check for null before set
				if (menu != null) {
					menu.centerBtn.setText("My Doodles");
				}
			}
	}

	//Method to write to file, only take string
	private boolean writeToFile(String fName, String msg){
			File file = null;
			FileOutputStream fos = null;
			OutputStreamWriter ow = null;

		try {
				file = new File(new UserDefined(root).scratchpad + fName);
				fos = new FileOutputStream(file);
				ow = new OutputStreamWriter(fos);
				ow.append(msg);
				ow.close();
				fos.close();
				CTToast.showStatusMessage(root, fName + " Saved");
				return true;
		} catch (IOException e) {
				e.printStackTrace();
				CTToast.showStatusMessage(root, fName + " could not be saved");
				return false;
		}
	}

	//Method to read from file, get string text
	private String readFromFile(String fName){

		File file = null;
		FileInputStream fileIn;
		BufferedReader InputBuffer;

		try {
				// Unlike the other paths here, this one puts File.separator between the directory
				// and the name.
				file = new File(new UserDefined(root).scratchpad+File.separator+fName);
				fileIn = new FileInputStream(file);
				InputBuffer = new BufferedReader(new InputStreamReader(fileIn));
				String line = "";
				StringBuilder buffer = new StringBuilder();

				while ((line = InputBuffer.readLine()) != null) {
						buffer.append(line);
				}
				fileIn.close();
				return buffer.toString().replaceAll("<br />", System.lineSeparator());

		} catch (FileNotFoundException e) {
				e.printStackTrace();
		} catch (IOException e) {
				e.printStackTrace();
		}
		return "";
	}

	/**
	 * Sets menu.dtType, then shows only the views for the mode: 0 is drawing, 1 is notes, 2 is
	 * PDF. Any other value sets only dtType. If menu is null, the first assignment throws, the
	 * exception is caught, and no visibility changes.
	 */
	private void switchTypes(int type) {
		try {
			menu.dtType = type;

			//drawing
			if (type == 0) {
					drawView.setVisibility(View.VISIBLE);
					paintLayout.setVisibility(View.VISIBLE);
					eraseBtn.setVisibility(View.VISIBLE);
					menu.proBtn.setVisibility(View.INVISIBLE);
					menu.sizeBtn.setVisibility(View.VISIBLE);
					menu.colorBtn.setVisibility(View.INVISIBLE);
					clearBtn.setVisibility(View.VISIBLE);
					saveBtn.setVisibility(View.VISIBLE);
					notePad.setVisibility(View.INVISIBLE);
					pdfView.setVisibility(View.INVISIBLE);
			}

			//notes
			else if (type == 1) {
				drawView.setVisibility(View.INVISIBLE);
				paintLayout.setVisibility(View.INVISIBLE);
				eraseBtn.setVisibility(View.INVISIBLE);
				menu.proBtn.setVisibility(View.INVISIBLE);
				menu.sizeBtn.setVisibility(View.INVISIBLE);
				menu.colorBtn.setVisibility(View.INVISIBLE);
				clearBtn.setVisibility(View.VISIBLE);
				saveBtn.setVisibility(View.VISIBLE);
				notePad.setVisibility(View.VISIBLE);
				pdfView.setVisibility(View.INVISIBLE);
			}
			//pdf
			else if (type == 2) {
				drawView.setVisibility(View.INVISIBLE);
				paintLayout.setVisibility(View.INVISIBLE);
				eraseBtn.setVisibility(View.INVISIBLE);
				clearBtn.setVisibility(View.INVISIBLE);
				saveBtn.setVisibility(View.INVISIBLE);
				notePad.setVisibility(View.INVISIBLE);
				pdfView.setVisibility(View.VISIBLE);
				menu.proBtn.setVisibility(View.VISIBLE);
				menu.sizeBtn.setVisibility(View.VISIBLE);
				menu.colorBtn.setVisibility(View.VISIBLE);
			}
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}
	}

	public void setFilePath(File file) {
		// Keeps only the file name, not its directory.
		loadFile = file.getName();
	}

	/**
	 * Chooses the mode from the file extension. Any other extension loads nothing but still shows
	 * the name on the centre button.
	 */
	void setFile(String address) {
			if (address.endsWith(".png")) {
				switchTypes(0);
				Bitmap bitmap = BitmapFactory.decodeFile(new UserDefined(root).scratchpad + address);
				drawView.setDrawView(bitmap);
			} else if (address.endsWith(".txt")) {
				// The note is read before the mode switches, so a failed read leaves an empty note
				// visible.
				String notePadText = readFromFile(address);
				switchTypes(1);
				notePad.setText(notePadText);
			} else if (address.endsWith(".pdf")) {
				switchTypes(2);
				setPDFDocument(new UserDefined(root).scratchpad + address);
			}
			if (menu != null) {
				menu.centerBtn.setText(address);
			}
	}

	void setPDFDocument(String address) {
			// Joining the path with a name can leave a doubled slash, which is collapsed before
			// loading.
			address = address.replace("//", "/");
			pdfView.loadDocument(address);
	}
}
