/*
 * Shows the user's weight and balance aircraft profiles in a grid and sends each tap either to
 * opening a downloaded profile or to downloading it. onCreateView sets up an advert image and then
 * builds the profile list. It reads the serialized "profiles" file in the user's wandb folder, or,
 * when that file is missing and the device is online, starts DownloadUserAircrafts behind a
 * progress dialog. A profile is marked downloaded when its aircraft folder holds a "main" file
 * longer than one byte. loadGridview and refreshGridview rebuild the grid adapter from the stored
 * list. The long-click menu deletes an aircraft's folder and downloads it again.
 */
package com.talnebex.go.tools.wandb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.adverts.Ad;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.dialog.CommonProgressDialog;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.tools.wandb.adapters.GridAdapter;
import com.talnebex.go.tools.wandb.profile.Main;
import com.talnebex.go.tools.wandb.profile.Profile;
import com.talnebex.go.tools.wandb.profile.WBData;
import com.talnebex.go.tools.wandb.service.DownloadAircraftProfile;
import com.talnebex.go.tools.wandb.service.DownloadUserAircrafts;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.DeviceUtils;
import com.talnebex.go.util.InetUtil;
import com.talnebex.go.util.Libs;

import java.io.File;
import java.util.ArrayList;

public class WBLayout extends Fragment
{
	private RelativeLayout adView;
	public GridView gridview;
	private TextView notice;

	/**
	 * Replaced with a new adapter on every reload, refresh or clear, so callers should not hold on
	 * to an old reference.
	 */
	public GridAdapter gridadapter;
	
	/**
	 * Created by initProgressDialog, which must run before showProgressDialog or the latter
	 * dereferences null.
	 */
	public ProgressDialog loading;

	private Root root;
	private UserDefined userdef;
	private WBData wbData;
	/**
	 * The list that both grid listeners index by position; loadGridview replaces it when the
	 * profiles file exists.
	 */
	private ArrayList<Profile> profiles;	
	private File file_profiles;
	private static final String SEP = File.separator;
	
	
	///
	/// Constructor
	///
	public WBLayout( final Root rt )
	{
		super();
		root = rt;
	}
	
	
	///
	/// onCreate
	///
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setRetainInstance( true );
	}
	
	
	///
	/// onCreateView
	///
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{	
		View v = inflater.inflate( R.layout.fragment__wandb, container, false );
		
		userdef = new UserDefined( root );
		wbData = new WBData();
		
		gridview = (GridView)v.findViewById( R.id.gridviewWandB );
		notice = (TextView)v.findViewById( R.id.textWandBNotice );
		
		adView = (RelativeLayout)v.findViewById( R.id.adView );
		
		// The advert container is visible only on tablets.
		if( !DeviceUtils.isTablet(root) )
		{
			adView.setVisibility( View.GONE );
		}
		else
		{
			adView.setVisibility( View.VISIBLE );
		}
		
		//
		// Set-up adverts
		//
		final ImageView advert = (ImageView)v.findViewById( R.id.adImageView );
				
		final Ad ad = new Ad().getRandomAd();
		
		Bitmap b;
		
		// The "$default" advert uses the bundled image; any other advert is decoded from its file
		// under Source.Dirs.ad_res.
		if( ad.getTitle().equalsIgnoreCase("$default") )
		{
			b = BitmapFactory.decodeResource( root.getResources(), R.drawable.tacair_ad );
		}
		else
		{
			b = BitmapFactory.decodeFile( Source.Dirs.ad_res + ad.getImageReg() );
		}
		
		// A missing or undecodable advert file stores 0 under the adverts timestamp preference and
		// falls back to the bundled image.
		if( b == null )
		{
			root.setter.putLong( Source.Pref.ADVERTS_TIMESTAMP, 0 );
			root.setter.commit();
			b = BitmapFactory.decodeResource( root.getResources(), R.drawable.tacair_ad );
		}
				
		// set to image view
		advert.setImageBitmap( b );

		// onTouch listener
		advert.setOnTouchListener( new View.OnTouchListener() {

			@Override
			public boolean onTouch( View v, MotionEvent event )
			{
		        switch( event.getAction() )
		        {
		        case MotionEvent.ACTION_DOWN:
		        	// Tints the image darker while pressed; the tint is removed on release or
		        	// cancel.
		        	advert.setColorFilter( 0x33000000 );
		            break;
		            
		        case MotionEvent.ACTION_UP:
		        case MotionEvent.ACTION_CANCEL:
		        	advert.setColorFilter( null );
		            break;
		        }
				
				// Returning false leaves the touch unconsumed, so the click listener below still
				// receives the tap.
				return false;
			}
	    });
		
		// onClick Listener
		advert.setOnClickListener( new View.OnClickListener()	{
	        public void onClick( View v )    {

				Intent browserIntent;
				
				browserIntent = new Intent();
				browserIntent.setAction(Intent.ACTION_VIEW);
				browserIntent.setData(Uri.parse( ad.getHRefReg() ));
				root.startActivity(browserIntent);		
	        }
	    } );  	
		
			
		// Create a file reference to the stored profiles if it exists
		final String username = Static.active_username();
		final String password = Static.active_password();
		// Profile data lives under the wandb folder in a subfolder named by the lowercased
		// username; the list itself is the "profiles" file there.
		file_profiles = new File( userdef.wandb + username.toLowerCase() + SEP + "profiles" );
		
		// if file does not exists
		if( !file_profiles.exists() )
		{
			profiles = new ArrayList<Profile>();
			
			// With no stored list and no connection the grid stays empty and only the notice is
			// shown.
			if( !InetUtil.isConnected(root) )
			{
				notice.setText( "No saved aircraft profiles" );
				notice.setVisibility( View.VISIBLE );
			}
			else		
			{
				initProgressDialog();
				showProgressDialog();
				
				// go get the data 
				DownloadUserAircrafts dua = new DownloadUserAircrafts( username, password, file_profiles.getAbsolutePath() );
		    	dua.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
			}
		}
		else
		{
			// file exists
			profiles = (ArrayList<Profile>)Libs.readObjFile( file_profiles );
			
			if( profiles == null || profiles.size() == 0 )
			{
				profiles = new ArrayList<Profile>();
			}
			
			// Check if any downloaded profiles exist
			for( Profile p : profiles )
			{
				File f = new File( userdef.wandb + username.toLowerCase() + SEP + p.getAircraftReg() );
				if( f.exists() )
				{
					File mainFile = new File( f.getAbsoluteFile() + SEP + "main" );
					if( mainFile.exists() )
					{
						// A "main" file of zero or one byte does not count as downloaded.
						if( mainFile.length() > 1 )
						{
							p.setDownloaded( true );
						}
					}
				}
			}
		}

		
		// Set adapter to gridview
		gridadapter = new GridAdapter( root, profiles );
		// The adapter is built on the same list instance the click listeners index, so positions
		// match.
		gridview.setAdapter( gridadapter );
		gridadapter.notifyDataSetChanged();
	

		
		//
		// GRIDVIEW Click Listener - used for either "download" or "run". 
		//
		gridview.setOnItemClickListener( new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick( AdapterView<?> parent, View v, final int position, long id )
			{	
				final String username = Static.active_username().toLowerCase();
				
				// Whether this aircraft's "main" file exists decides between opening the profile
				// and downloading it.
				File f = new File( userdef.wandb + username + SEP + profiles.get(position).getAircraftReg() + SEP + "main" );
				
				if( f.exists() )
				{
					// read static data info from file
					File parsedFile = new File( userdef.wandb + username + SEP + profiles.get(position).getAircraftReg() + SEP + "parsed" );
					
					// update the aircraft registration for the profile
					wbData.setAcreg( profiles.get(position).getAircraftReg() );
					
					// The "parsed" file holds an Object[] whose first element is the profile's
					// Main, null when its main file did not parse.
					Object[] parsed = (Object[])Libs.readObjFile( parsedFile );
					
					// Any unreadable or empty parsed data ends with a status toast instead of
					// opening the profile.
					if( profiles.size() == 0 || parsed == null || parsed.length == 0 || parsed[0] == null )
					{
						CTToast.showStatusMessage( root, "No profiles for this Aircraft." );
					}
					else
					{
						// The Main is attached here to read its weight unit; on the LBS path it is
						// set back to null before the profile is handed to
						// root.switchWandBFragment.
						profiles.get(position).setMain( (Main)parsed[0] );
						
						// only lbs for now
						if( !profiles.get(position).getMain().getWeightUnit().equalsIgnoreCase( "LBS" ) )
						{
					        final CommonDialogBuilder builder = new CommonDialogBuilder( root );
		            	    builder.setTitle( "Notice" );
		            	    builder.setMessage( "Metric weight units not yet supported.\n\nThis will be available in the next update of the App." );
		            	    builder.setCancelable( true );
		            	    builder.setOnCancelListener( new DialogInterface.OnCancelListener(){
								@Override
								public void onCancel( DialogInterface dialog ) {
									dialog.dismiss();
								}	
		            	    });	            	    	
		            	    builder.setNegativeButton( "Close", new DialogInterface.OnClickListener(){
								@Override
								public void onClick( DialogInterface dialog, int id ) {
									dialog.cancel();
								}
		            	    });
		            	    	            	                	    
		            	    final AlertDialog alert = builder.create();
		            	    alert.setCanceledOnTouchOutside( true );
		            	    alert.show();
			        	    // The alert is 350 dp wide and moved sideways by Static.getXOffset();
			        	    // the same sizing is used for the long-click menu.
			        	    alert.getWindow().setLayout( Static.dp( 350 ), WindowManager.LayoutParams.WRAP_CONTENT);
			        	    final WindowManager.LayoutParams wlp = alert.getWindow().getAttributes();
			        		wlp.x += Static.getXOffset();
			        		alert.getWindow().setAttributes( wlp );
						}
						else
						{
							profiles.get(position).setMain( null );
							root.switchWandBFragment( profiles.get(position) );
						}
					} // end else
				}
				else
				{
					// profile does NOT exist in local storage
					if( InetUtil.isConnected(root) )
					{
						// Set the profile state to loading
						profiles.get(position).setDownloading( true );
						gridadapter.notifyDataSetChanged();
						
						DownloadAircraftProfile dap = new DownloadAircraftProfile( root, gridadapter, profiles.get(position) );
						dap.getAircraftProfiles();	
					}
					else
					{
						// Offline, a profile that is not stored locally cannot be opened, so only
						// a message is shown.
						String aircraft = profiles.get(position).getAircraftReg();
						String res = "Aircraft profile \"" + aircraft + "\" not downloaded";
						CTToast.showStatusMessage( root, res );
					}
				}
			}				
		} );
		
		
		///
		/// GRIDVIEW Item Long Click Listener - used for individual "download/refresh" action
		///
	    gridview.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener()
	    {
            @Override
            public boolean onItemLongClick( AdapterView<?> parent, View v, final int position, long id)
            {	
            	final boolean online = InetUtil.isConnected( root );
            	String[] items = null;
            	final boolean downloaded = profiles.get(position).isDownloaded();
            	
            	// The menu always has exactly one item, "Download" or "Refresh", so case 0 below
            	// handles both.
            	if( !downloaded )
            	{
            		items = new String[]{ "Download" };
            	}
            	else
            	{
            		items = new String[]{ "Refresh" };
            	}
            	            	            	            		
            	    final CommonDialogBuilder builder = new CommonDialogBuilder(root);
            	    
            	    builder.setTitle( profiles.get(position).getAircraftReg()  + " Profile" );
            	    
            	    builder.setItems( items, new DialogInterface.OnClickListener(){
						@Override
						public void onClick( DialogInterface dialog, int which ) {
							
							final String username = Static.active_username().toLowerCase();
							final File dir = new File( userdef.wandb + username + File.separator + profiles.get(position).getAircraftReg() );
							
							switch( which )
							{
								case 0: {
									// The connection state checked here was captured when the menu
									// opened, not when the item is tapped.
									if( !online )
									{
										CTToast.showStatusMessage( root, "Internet required" );
									}
									else
									{	
										// update UI
										deleteDirectory( dir );
										// The old files are removed and the tile marked not
										// downloaded before the new download starts.
										profiles.get(position).setDownloaded( false );
										gridadapter.notifyDataSetChanged();
										
										// Set the profile state to loading
										profiles.get(position).setDownloading( true );
										gridadapter.notifyDataSetChanged();
										
										DownloadAircraftProfile dap = new DownloadAircraftProfile( root, gridadapter, profiles.get(position) );
										dap.getAircraftProfiles();
									}
									
									break;
								}
							}
						}
            	    	
            	    });

            	    builder.setCancelable( true );	            	    
            	    builder.setOnCancelListener( new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel( DialogInterface dialog ) {
							dialog.dismiss();
						}	
            	    });	            	    	
            	    
            	    builder.setNegativeButton( "Cancel", new DialogInterface.OnClickListener(){
						@Override
						public void onClick( DialogInterface dialog, int id ) {
							dialog.cancel();
						}
            	    });
            	    	            	                	    
            	    final AlertDialog alert = builder.create();
            	    alert.setCanceledOnTouchOutside( true );
            	    alert.show();
        	    	            	    		        	
	        	    alert.getWindow().setLayout( Static.dp( 350 ), WindowManager.LayoutParams.WRAP_CONTENT);
	        	    final WindowManager.LayoutParams wlp = alert.getWindow().getAttributes();
	        		wlp.x += Static.getXOffset();
	        		alert.getWindow().setAttributes( wlp );
	        		
	        	return true;	
            } // end onItemLongClick()
	    } ); // end listener
		
		Root.currentfragment[1] = this;
		
		
		return v;
	}
	

	
	/**
	 * Reloads the stored profiles list and refreshes the gridview
	 */
	public void loadGridview()
	{	
		// if file exists
		final String username = Static.active_username().toLowerCase();
		// The same "profiles" path onCreateView uses for file_profiles.
		File f = new File( userdef.wandb + username + SEP + "profiles" );
				
		if( f.exists() )
		{	
			profiles = (ArrayList<Profile>)Libs.readObjFile( f );
			
			if( profiles == null || profiles.size() == 0 )
			{
				profiles = new ArrayList<Profile>();
			}
			
			// Check if any downloaded profiles exist
			for( Profile p : profiles )
			{
				File aircraftDir = new File( userdef.wandb + username + SEP + p.getAircraftReg() );
				
				if( aircraftDir.exists() )
				{
					File mainFile = new File( aircraftDir.getAbsoluteFile() + SEP + "main" );
					if( mainFile.exists() )
					{
						if( mainFile.length() > 1 )
						{
							p.setDownloaded( true );
						}
					}
				}
			}
		}
				
		// Runs even when the file is missing, in which case the current profiles list is shown
		// again unchanged.
		refreshGridview( profiles );
	}
	
	
	
	/**
	 *	 Refresh gridadapter and gridview  
	 */	
	public void refreshGridview( ArrayList<Profile> profiles )
	{	
		// The notice is shown when there are no profiles and hidden otherwise.
		if( profiles == null || profiles.size() == 0 )
		{
			// The notice appears only when there is nothing to list; otherwise it is hidden.
			notice.setText( "No saved aircraft profiles" );
			notice.setVisibility( View.VISIBLE );
		}
		else
		{
			notice.setVisibility( View.GONE );
		}
		
		gridadapter = new GridAdapter( root, profiles );
		gridview.setAdapter( gridadapter );
		gridadapter.notifyDataSetChanged();
	}
	
	
	/**
	 * 	Clear summary list
	 */
	public void clearGridview()
	{	
		// Empties the grid with a fresh list; the profiles field is left as it was.
		gridadapter = new GridAdapter( root, new ArrayList<Profile>() );
		gridview.setAdapter( gridadapter );
		gridadapter.notifyDataSetChanged();
	}
	
	
	
	/**
	 * Shows the progress dialog, sized and offset
	 */
	public void showProgressDialog()
	{
		// no dimming behind the progress dialog
		loading.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
		
		loading.show();
		// Sized to 300 dp wide and shifted by the same X offset as the alerts.
		loading.getWindow().setLayout( Static.dp( 300 ), WindowManager.LayoutParams.WRAP_CONTENT );
		final WindowManager.LayoutParams wlp = loading.getWindow().getAttributes();
		wlp.x += Static.getXOffset();
		loading.getWindow().setAttributes( wlp );
	}
	
	
	
	/**
	 * Creates the progress dialog shown while the aircraft list downloads
	 */
	public void initProgressDialog()
	{	
		loading = new CommonProgressDialog( root );
		// Not cancelable by the user, so the cancel listener below runs only if cancel is called
		// in code.
		loading.setCancelable( false );
		loading.setIndeterminate( true );
		loading.setMessage( "Please wait ...\n\nDownloading aircraft list" );
		loading.setOnCancelListener( new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel( DialogInterface dialog ) {
				loading.dismiss();
			}
		} );
	}

	
	
	/**
	 * Recursively deletes a directory and its contents, or a single file.
	 */
	private static void deleteDirectory( File dir )
    {
        File[] contents;
        
        if( dir.isDirectory() )
        {
            contents = dir.listFiles(); 
            // listFiles returns null on an I/O error, and the directory is then left as it is.
            if( contents == null )
            {
            	return;
            }
            
            if( contents.length == 0 )
            {
                dir.delete();
            }
            else
            {
            	       	
                // Files are deleted directly and subdirectories recursively, so each directory is
                // empty before its own delete, which File.delete requires.
                for( File f: contents )
                {
                    if( f.isFile() )
                    {
                        f.delete();
                    }
                    else    
                    {
                        deleteDirectory( f );
                    }
                }
                // Deleted after its contents; if any child could not be removed, this delete fails
                // and the directory remains.
                dir.delete();
            }
        }
        else if( dir.isFile() )
        {
        	// A plain file path is deleted directly; a path that does not exist is ignored.
        	dir.delete();
        }
    } // end deleteDirectory()

	
	
	
}// end WBLayout
