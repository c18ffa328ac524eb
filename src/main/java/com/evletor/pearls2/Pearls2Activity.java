/*
 * Runs a native game inside an Android activity: it first makes sure a packed data file of an
 * exact byte size sits in the app's external files directory, copying it from the assets on a
 * background task under a progress dialog if not, then initialises the native engine with that
 * path, the language and a landscape screen size and shows an OpenGL surface view. Store and
 * service wiring depends on m_IAP_type, fixed in onCreate: GOOGLEPLAY adds Chartboost, in-app
 * billing, Tapjoy points and Play Games achievements, leaderboards and cloud state; WILDTANGENT
 * adds BrandBoost offers and a purchase service client; AMAZON adds GameCircle. With PREMIUM, the
 * value set here, none of those store branches run. Lifecycle and focus callbacks pause and resume
 * the GL view and native menu only once StartApp has set m_bInitialized. Purchases and redeemed
 * points reach the native side through PurchasedSuccess and nativeRedeemBalance.
 */
package com.evletor.pearls2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.evletor.pearls2.util.IabHelper;
import com.evletor.pearls2.util.IabResult;
import com.evletor.pearls2.util.Inventory;
import com.evletor.pearls2.util.Purchase;
import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.achievements.UpdateProgressResponse;
import com.amazon.ags.api.leaderboards.GetLeaderboardsResponse;
import com.amazon.ags.api.leaderboards.Leaderboard;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.leaderboards.SubmitScoreResponse;
import com.apsalar.sdk.Apsalar;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.appstate.OnStateLoadedListener;
import com.draleto.mermaidspremium.R;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.wildtangent.brandboost.BrandBoost;
import com.wildtangent.brandboost.BrandBoostCallbacks;
import com.wildtangent.brandboost.GameSpecification;
import com.wildtangent.igp.PurchaseServiceClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The activity is itself the listener for BrandBoost, cloud-state and Tapjoy callbacks, which is
 * why it passes this to those clients.
 */
public class Pearls2Activity extends BaseGameActivity 
	implements BrandBoostCallbacks, OnStateLoadedListener, TapjoyNotifier, TapjoyEarnedPointsNotifier, TapjoySpendPointsNotifier {

	/**
	 * Dialog id shown by PurchaseItem when binding the purchase service fails, and built by
	 * onCreateDialog.
	 */
	private static final int NO_GAMES_APP_DIALOG_ID = 1;
	private Chartboost cb;
	
	/**
	 * Store selector; each store-specific branch compares m_IAP_type against one of these values,
	 * and PREMIUM matches none of them.
	 */
	public enum IAPTYPE { GOOGLEPLAY, AMAZON, WILDTANGENT, PREMIUM };
	IAPTYPE m_IAP_type;
	/**
	 * GameCircle calls need both this flag and m_IAP_type == AMAZON.
	 */
	boolean m_bUseGameCircle;
	
	/**
	 * Stays null until onServiceReady assigns it; onPause releases GameCircle only when it is
	 * non-null, while UnlockAchievement, SubmitScore and the show methods dereference it directly.
	 */
	AmazonGamesClient agsClient;
	ProgressDialog mProgressDialog;
	/**
	 * Result of CheckFile in LoadApp; when true, DownloadFile skips the copy.
	 */
	boolean m_bDataFileValid;
	String m_sDataIDFile;
	String m_sDataID;
	/**
	 * Always ends with "/" so file names can be appended directly, as in m_sDataFileName.
	 */
	String m_sDataPath;
	String m_sDataFileName;
	/**
	 * Message shown by StartApp when the copy failed; "Unknown" when the exception has no message.
	 */
	String m_sError;
	/**
	 * Bytes written before the chunk currently being copied.
	 */
	long m_iDownloaded;
	/**
	 * Set by the Abort button on the UI thread and read by the copy loop on each chunk; StartApp
	 * finishes the activity when it is set.
	 */
	boolean m_bTerminated;
	boolean m_bError;
	/**
	 * True only after StartApp has created mGLView and called nativeInit; onPause, onResume,
	 * onWindowFocusChanged and the store teardown in onDestroy depend on it.
	 */
	boolean m_bInitialized;
	
	/**
	 * Set while the window lacks focus, so onResume defers the GL resume.
	 */
	boolean m_bFocusLost;
	/**
	 * Records a deferred resume that onWindowFocusChanged(true) carries out.
	 */
	boolean m_bResumeRequest;
	
	/**
	 * Passed to launchPurchaseFlow; onActivityResult lets the billing helper claim results
	 * carrying it.
	 */
	static final int RC_REQUEST = 10001; // Purchase Request Activity response
	
	// Google Play helper object
	IabHelper mIABHelper;
	/**
	 * Set once by ActivateIAP; until then owned purchases are not consumed and Tapjoy points are
	 * not polled on resume.
	 */
	boolean m_bIAPActive;

	// Wildtangent
	private PurchaseServiceClient _client;
	BrandBoost m_brandBoost;
	/**
	 * Persistent id from GetUUID, passed to BrandBoost and to each ItemGranter.
	 */
	String m_sUserID;
	boolean m_bIsOfferAvailable;
	
	//application base dir
	String m_sUserDir;
	
	//SPLASH
    int m_iSplashMovie;
    
    //Surface view
	private GLSurfaceView mGLView;
	
	// Video events
	boolean m_bResumeVideo;
	
	/**
	 * Requests both the games and app-state clients from the base class; the cloud methods use
	 * getAppStateClient() and the achievement and leaderboard methods use mHelper.mGamesClient.
	 */
	public Pearls2Activity() {
		super(CLIENT_GAMES | CLIENT_APPSTATE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Log.i("pearls2","Activity: OnCreate");
    	
		super.onCreate(savedInstanceState);

		// Every store branch below and in the other methods reads this value, so it must be set
		// before LoadApp runs.
		m_IAP_type = IAPTYPE.PREMIUM;
		m_bUseGameCircle = true;
		
		m_bFocusLost = false;
		m_bResumeRequest = false;
		
		// Only onSignInSucceeded sets this; Play Games calls are skipped while it is false.
		m_bSignedIn = false;
		m_bIAPActive = false;
		
		m_iSplashMovie = 0;
		
		mGLView = null;
		m_bResumeVideo = false;
		m_bIsOfferAvailable = false;
		
		// get dir
		m_sUserDir = "/data/data/" + getPackageName() + "/";
        Log.i("pearls2_loader", "User data dir: " + m_sUserDir);
			
      //init google services
        if(m_IAP_type == IAPTYPE.GOOGLEPLAY){
        	
        	CreateGameServices();
        	
        	//Initialize Chartboost
    		Log.i("pearls2_loader", "Chartboost: Init for googleplay...");
    		
    		// cb is created only for GOOGLEPLAY, and each later use of cb (StartApp, onStop,
    		// onBackPressed) sits behind the same test.
    		cb = Chartboost.sharedChartboost();
    		
        	String appId = "YOUR_CHARTBOOST_APP_ID";
        	String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
        	
        	cb.onCreate(this, appId, appSignature, null);
        }
		
		//Init Apsalar
		try {
			// Runs for every store type; failures are only logged so startup goes on.
			Apsalar.startSession(this, "YOUR_APSALAR_API_KEY", "YOUR_APSALAR_SECRET");
			Log.i("pearls2_loader", "Apsalar: started");
		} catch (Exception e) {
			Log.e("pearls2_loader","Apsalar StartSession error");
			if( e.getMessage() != null ){
				Log.e("pearls2_loader",e.getMessage());
			}
		}  
		
		// Called last because it may call StartApp synchronously, which reads the fields set
		// above.
		LoadApp();  
	}
	
	@Override
	protected void onDestroy() {
    	// Store teardown waits for m_bInitialized because Tapjoy is connected only at the end of
    	// StartApp; nativeDestroy runs whether or not nativeInit ran, for example after an aborted
    	// copy.
    	Log.i("pearls2","Activity: OnDestroy");
    	
    	if( m_bInitialized ){
    		
    		if(m_IAP_type == IAPTYPE.GOOGLEPLAY){
    			TapjoyConnect.getTapjoyConnectInstance().sendShutDownEvent();
    	    }
    		
    		if(m_IAP_type == IAPTYPE.WILDTANGENT){
    			if(_client != null){
    				Log.i("pearls2","WILDTANGENT: Unbind.");
    				_client.unbind();
    			}
    		}
    	}
    	
		nativeDestroy();
    	super.onDestroy();
	}
	
	/**
	 * Item ids are lowercased before lookup, so "50SC" becomes "50sc". For GOOGLEPLAY the price
	 * comes from mIABHelper, which exists only after StartApp and is filled by LoadItemPrices once
	 * billing setup succeeds; WILDTANGENT returns the empty string and every other type returns
	 * "??".
	 */
	public String GetItemPrice(String item_id){
		String sPrice = "";
		
		if(m_IAP_type == IAPTYPE.GOOGLEPLAY){
			Log.i("pearls2","IAP: GetItemPrice: " + item_id.toLowerCase());
			sPrice = mIABHelper.GetItemPrice(item_id.toLowerCase());
		}
		else if(m_IAP_type == IAPTYPE.WILDTANGENT){
			Log.i("pearls2","WILDTANGENT: GetItemPrice: " + item_id.toLowerCase());
		}else{
			sPrice = "??";
		}
		
		return sPrice;
	}
	
	/**
	 * GOOGLEPLAY starts the billing flow, whose result comes back through onActivityResult to
	 * mPurchaseFinishedListener; any exception there shows a modal error and returns. For
	 * WILDTANGENT any earlier client is unbound and replaced, so each purchase binds a fresh
	 * ItemGranter for this item and user id.
	 */
	public void PurchaseItem(String item_id){
		
		if(m_IAP_type == IAPTYPE.GOOGLEPLAY){
			Log.d("pearls2","IAP: Launching purchase for item: " + item_id.toLowerCase());
			
			try
	        {
	            mIABHelper.launchPurchaseFlow(this, item_id.toLowerCase(), RC_REQUEST, mPurchaseFinishedListener);
	        }
	        catch (Exception e)
	        {
	        	Log.i("pearls2_loader","Exception during launchPurchaseFlow -> Skipped.");
				
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle("Error");
				alertDialog.setMessage("Can not connect to Google Play Store");
				
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	
				alertDialog.setCancelable(false);
				alertDialog.show();
	
				return;
	        }
	        
		}
		
		if(m_IAP_type == IAPTYPE.WILDTANGENT){
			Log.i("pearls2","WILDTANGENT: PurchaseItem: " + item_id.toLowerCase());

			Log.i("pearls2","WILDTANGENT: Bind to service...");
			if(_client != null){
				Log.i("pearls2","WILDTANGENT: Unbind.");
				_client.unbind();
				_client = null;
			}
			if(_client == null){
				_client = new ItemGranter(this, item_id.toLowerCase(), m_sUserID);
			}
			
			// A false result means the service could not be bound, so the user is offered the
			// download dialog instead.
			boolean bindSuccess = _client.bind();
			if (bindSuccess){
				Log.i("pearls2","WILDTANGENT: Bind success");
			}else{
				Log.i("pearls2","WILDTANGENT: Bind failed. No WildTangent App installed?");
				// showDialog builds the dialog through onCreateDialog with this id.
				showDialog(NO_GAMES_APP_DIALOG_ID); // Alert the user they need the WildTangent App
			}
			
		}
		
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
	
		switch(id) {
		case NO_GAMES_APP_DIALOG_ID:
			// This triggers when the WildTangent app is not installed
			DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
		                // ActivityNotFoundException is caught below, so a device with nothing able
		                // to view the URL leaves the dialog closed without crashing.
		                Intent i = new Intent(Intent.ACTION_VIEW);
		                Uri u = Uri.parse(getString(R.string.no_games_app_download_url));
		                i.setData(u);
		                startActivity(i);
					} catch(ActivityNotFoundException e) {
						// User didn't have a web browser (or couldn't use it for some other reason).
					}
				}
			};
				
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.no_games_app_dialog_message);			
			builder.setPositiveButton(R.string.no_games_app_button_text_yes, dialogListener);
			builder.setNegativeButton(R.string.no_games_app_button_text_no, null);
				
			dialog = builder.create();
			break;
		}
			
		return dialog;
	}
	
	/**
	 * Chooses the data directory, checks the packed data file and then either starts the game at
	 * once or copies the data first; either path ends in StartApp.
	 */
	public void LoadApp(){
		
		m_sDataID = "20130626";
		
		// find where to store data
		String package_name = getPackageName();
		File sdCardDirectory = Environment.getExternalStorageDirectory();

       	try{
       		// getExternalFilesDir can return null when storage is unavailable, and the resulting
       		// exception falls through to the hand-built path.
       		m_sDataPath = getExternalFilesDir( null).getAbsolutePath() + "/";
       	}
       	catch(Exception e){
       		Log.i("pearls2_loader", "Exception during getExternalFilesDir -> use old method");
       		// build the app's external files dir by hand
        	m_sDataPath =  sdCardDirectory.getAbsolutePath() + "/Android/data/" + package_name + "/files/"; 
       	}
        
        // create dirs if not exist
        try{
        	File extStorageDir = new File(m_sDataPath);
        	// The result and any exception are ignored; if the directory cannot be made, the
        	// FileOutputStream in DownloadFile fails and the error reaches StartApp through
        	// m_bError.
        	extStorageDir.mkdirs();
        }catch(Exception e){
        	//ignore
        }
        
        // check is data ok
        Log.i("pearls2_loader","Data path: " + m_sDataPath);
       	Log.i("pearls2_loader", "Use universal data");
		
		// Reset here so lifecycle methods running before StartApp completes skip the GL view.
		m_bInitialized = false;
		
		// check universal data
		m_sDataFileName = m_sDataPath + "mermaids_android.vpx";
    	m_bDataFileValid = false;    
    	
    	// Only the length is checked: a file of exactly 48095099 bytes passes, and any other
    	// length, such as a partial file left by an aborted copy, triggers a fresh copy.
    	m_bDataFileValid = CheckFile( m_sDataFileName, 48095099 );
    			    	
        // run download ?
        if(m_bDataFileValid){
        	Log.i("pearls2_loader", "Data valid.");
        	StartApp();
        }else{
        	StartDownload();  
        }
	
	}
		
	/**
	 * Returns true only when the file exists and its length equals size; a missing file, a length
	 * mismatch or an exception all give false and log the file as invalid.
	 */
	private boolean CheckFile(String FileName, int size){
		boolean bResult = false;
		
		try{
	        File FileToCheck = new File(FileName);
	        
	        if( FileToCheck.exists() ){
				long actual_size = FileToCheck.length();
								
				if( actual_size == size ){
					bResult = true;
				}else{
					Log.w("pearls2_loader", "File " + FileName + " size missmatch");
				}	
	        }
	        
		}catch(Exception e){
			Log.e("pearls2_loader","check file error");
			if( e.getMessage() != null ){
				Log.e("pearls2_loader",e.getMessage());
			}
		}
		
		if(!bResult){
			Log.e("pearls2_loader", "File " + FileName + " invalid");
		}
		return bResult;
		
	}

	/**
	 * The flags are cleared first because StartApp reads them after the copy. execute is called
	 * before show, but that order is harmless: the task's progress and completion callbacks are
	 * posted to the UI thread, which is busy until this method returns.
	 */
	private void StartDownload(){
		
		Log.i("pearls2_loader","Starting download data");
		
		m_bError = false;
		m_bTerminated = false;
		
		// create progress dialog
    	mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("League of Mermaids");
        mProgressDialog.setMessage("Preparing game content...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setProgress(0);
        // Abort only sets the flag; the copy loop stops at its next chunk and StartApp then
        // finishes the activity.
        mProgressDialog.setButton("Abort", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	m_bTerminated = true;
            }
        });
        		
		DownloadFile downloadFile = new DownloadFile();
		downloadFile.execute(m_sDataFileName);
		
        // Not cancelable, so the back key cannot dismiss it; only Abort or completion ends it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();			
	}
	
	// copies the packed game data from the assets to the data path
	public class DownloadFile extends AsyncTask<String, Integer, String> {
		/**
		 * onPostExecute always calls StartApp, so the null return value is unused and the outcome
		 * travels through m_bTerminated, m_bError and m_sError.
		 */
		@Override
	    protected String doInBackground(String... filenames) {
			int count;
	         
	       // disable sleep
		   PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		   // A screen-dim wake lock keeps the device awake during the copy; it is released after
		   // the finally block.
		   PowerManager.WakeLock wl = pm.newWakeLock( PowerManager.SCREEN_DIM_WAKE_LOCK, "Pearls2");
		   wl.acquire();
		   BufferedInputStream input = null;
		   FileOutputStream output = null;
	         
		 	try {
		 		
		 		// Skips the copy when Abort was pressed before the task ran or the file is already
		 		// valid.
		 		if(!m_bTerminated && !m_bDataFileValid){
		 			         
					// Same expected size as in LoadApp, used here only as the progress
					// denominator.
					int lenghtOfFile = 48095099;
					m_iDownloaded = 0;
					
					input = new BufferedInputStream(getResources().getAssets().open("mermaids_android.vpx"));
					
					output = new FileOutputStream(filenames[0]);
					
					BufferedOutputStream boutput = new BufferedOutputStream(output, 1024);
					
		            long total = 0;
					byte data[] = new byte[1024];
					
					// read returns -1 at end of stream, so a zero-byte read keeps looping; the
					// abort check comes before each write.
					while( (count = input.read(data,0,1024)) >= 0 ){
		                
						//check termination
						if( m_bTerminated ){
							break;
						}
							            
			          	m_iDownloaded = total;
			         	// Percent uses long math, so total * 100 cannot overflow int; after
			         	// 24047549 bytes it gives 2404754900 / 48095099 = 49.
			         	publishProgress((int) ((total * 100) / lenghtOfFile));
		                
			         	boutput.write(data, 0, count);
			         	
			         	total += count;
					}
			   
		            output.flush();
		            // boutput.flush pushes the last buffered bytes into output before output is
		            // closed.
		            boutput.flush();
					
		            output.close();
					boutput.close();
					input.close();
		 		}
					
			} 
			catch(Exception e) {
				// Any failure in opening, reading or writing ends up here and is reported by
				// StartApp as a modal error.
				m_bError = true;
				if( e.getMessage() != null ){
					m_sError = e.getMessage();
				}else{
					m_sError = "Unknown";
				}
			}
			finally {
				// a failed read or write must not leave the asset or the file open
				try { if( input != null ) input.close(); } catch(Exception e) {}
				// Closing again after a successful close is harmless, since exceptions from close
				// are ignored.
				try { if( output != null ) output.close(); } catch(Exception e) {}
			}
		 	
		 	wl.release();
	        return null;
	    }

	    @Override
	    protected void onProgressUpdate(Integer... args) {
	    	// Runs on the UI thread, so it can update the dialog directly.
	    	mProgressDialog.setProgress(args[0]);
	    }

	    @Override
	    protected void onPostExecute(String unused) {
	        // The dialog is dismissed whatever the outcome; StartApp decides what happens next.
	        mProgressDialog.dismiss();
	        StartApp();
	    }
	}
	
	/**
	 * Called from LoadApp when the data is valid, or from onPostExecute after a copy. Abort
	 * finishes the activity; a copy error shows a modal message whose OK finishes it; otherwise
	 * the data file must exist before the services, native engine and GL view are set up.
	 */
	public void StartApp(){
		
		if( m_bTerminated ) {
			// game terminated
			Log.i("pearls2_loader", "Start App terminated");
			finish();
		}
		else if( m_bError ) {
			
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Error");
			alertDialog.setMessage(m_sError);
			
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
				
			alertDialog.setCancelable(false);
			alertDialog.show();
				
		}else{
			
			// check data
			boolean check = new File(m_sDataFileName).exists();
			// Only existence is checked here; the size was checked by LoadApp or written by the
			// copy just before.
			if( !check ){
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle("Error");
				alertDialog.setMessage("Pearls2 data not found on SDCard");
			
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
			
				alertDialog.setCancelable(false);
				alertDialog.show();
				
			}else{
				
				if(m_IAP_type == IAPTYPE.GOOGLEPLAY){
					// Chartboost's session starts only for GOOGLEPLAY, matching where cb was
					// created.
					cb.onStart(this);
					cb.startSession();
				}
				
				if(m_IAP_type == IAPTYPE.WILDTANGENT){
					
					//get user id
					m_sUserID = GetUUID();
					
					Log.i("pearls2", "WildTangent: Brandboost Connect");
					
					// Partner, site and game names come from GameSettings.
					GameSpecification game = new GameSpecification(GameSettings.PARTNER_NAME, GameSettings.SITE_NAME, GameSettings.GAME_NAME);
					boolean autoHover = false;
					
					// The activity gets the BrandBoost callbacks; auto hover stays off until
					// ShowHover turns it on.
					m_brandBoost = new BrandBoost(this, game, m_sUserID, autoHover, this);
					m_brandBoost.setAutoHover(false);
					
				}
				
				if(m_IAP_type == IAPTYPE.GOOGLEPLAY){
										
					final String base64EncodedPublicKey="YOUR_BASE64_ENCODED_PUBLIC_KEY";
				
					Log.i("pearls2_loader","IAP: Creating IAB helper.");
					mIABHelper = new IabHelper(this, base64EncodedPublicKey);
					
					// enable debug logging 
					mIABHelper.enableDebugLogging(false);	
					
					// Start setup. This is asynchronous and the specified listener
			        // will be called once setup completes.
					Log.i("pearls2_loader","Starting setup.");
					// Setup is asynchronous. On success the listener queries the inventory, whose
					// listener consumes owned items only when m_bIAPActive is set, and loads
					// prices for GetItemPrice; exceptions are logged and skipped.
					mIABHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
						public void onIabSetupFinished(IabResult result) {
							Log.i("pearls2_loader","IAP: Setup finished.");
	
							if (!result.isSuccess()) {
								// Oh noes, there was a problem.
								Log.i("pearls2_loader","IAP: Problem setting up in-app billing: " + result);
								return;
							}
							
							// IAB is fully set up. Now, let's get an inventory of stuff we own.
							Log.i("pearls2_loader","IAP: Setup successful. Querying inventory.");
							
							try
				            {
								// If ActivateIAP has not run yet, this query consumes nothing;
								// ActivateIAP queries again later.
								mIABHelper.queryInventoryAsync(true, mGotInventoryListener);
								mIABHelper.LoadItemPrices();
				            }
				            catch (Exception e)
				            {
				            	Log.i("pearls2_loader","Exception during query inventory -> Skipped.");
				            }        
									
						}
					});  
					
				}
				
				Log.i("pearls2_loader", "Activity: Starting application.");
				Log.i("pearls2_loader", "Activity: Detected language locale: " + Locale.getDefault().getLanguage() + "( " + Locale.getDefault().getDisplayLanguage() + ")");
				
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				
				// when we init in portrait mode, metrics has wrong values, we need to check
				// manually to swap values when screen in portrait mode
				int swap = 0;
				
				// Forces landscape numbers: a 720x1280 report becomes 1280x720.
				if( metrics.widthPixels < metrics.heightPixels ){
					swap = metrics.heightPixels;
					metrics.heightPixels = metrics.widthPixels;
					metrics.widthPixels = swap;
				}
				
				Log.i("pearls2_loader", "Activity: screen size: " + metrics.widthPixels + "x" + metrics.heightPixels);
			    			    
				// Receives the data path with its trailing slash and the two-letter language code,
				// such as "en".
				nativeInit( m_sDataPath, Locale.getDefault().getLanguage(), metrics.widthPixels, metrics.heightPixels );
				
		        // boot to mainmenu
				mGLView = new OpenGLSurfaceView(this, this);

		        // start game
				setContentView(mGLView);

				// Set only after setContentView, so code gated on it can use mGLView.
				m_bInitialized = true;
				Log.i("pearls2_loader", "Check: m_bInitialized = true");
				
				//TAPJOY START
				if(m_IAP_type == IAPTYPE.GOOGLEPLAY){
					Log.i("pearls2", "TapJoy: Connect");
					// Tapjoy is connected only here, after initialisation, which is why onDestroy
					// gates its shutdown event on m_bInitialized.
					TapjoyConnect.requestTapjoyConnect(this, "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
					// Earned points are reported to earnedTapPoints.
					TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(this);			
				}
			}
		}
		
	}
	
	/**
	 * Returns the id stored under MY_USER_ID, making a random UUID the first time; the value is
	 * written back on each call, so later launches see the same id.
	 */
	public String GetUUID()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String my_user_id = prefs.getString("MY_USER_ID", 
		                           UUID.randomUUID().toString());
		//Persist back the data
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("MY_USER_ID", my_user_id);
		editor.commit();
		
		return my_user_id;
	}
	
	/**
	 * One-shot: later calls return at once. For GOOGLEPLAY it queries the inventory so that
	 * leftover purchases are consumed and granted, and asks Tapjoy for the point balance, which
	 * arrives in getUpdatePoints.
	 */
	public void ActivateIAP(){
		
		// ignore second activation
		if( m_bIAPActive ){
			return;
		}
		
		m_bIAPActive = true;
		
		if(m_IAP_type == IAPTYPE.GOOGLEPLAY){
			
			try
            {
				mIABHelper.queryInventoryAsync(true, mGotInventoryListener);
            }
            catch (Exception e)
            {
            	Log.i("pearls2_loader","Exception during query inventory -> Skipped.");
            }   		
			
			//Tapjoy get tap points
			Log.i("pearls2", "TapJoy: Activate");
			Log.i("pearls2_loader", "Check: tapjoy get tap points on ActivateIAP");
			TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
		}
		
	}
	
	@Override
	protected void onPause() {
    	Log.i("pearls2","Activity: OnPause");    	
    	
    	super.onPause();
    	
    	if(m_IAP_type == IAPTYPE.AMAZON && m_bUseGameCircle){	 		
			// unbind from GAMECIRCLE
			if( agsClient != null ){
				AmazonGamesClient.release();
			}
    	}
    	
    	if( m_bInitialized ){
	    	mGLView.onPause();
	    	nativeMenuPause();
	    }
	}	
	
	
	@Override
	protected void onResume() {
    	Log.i("pearls2","Activity: OnResume");
    	super.onResume();
    		
    	if(m_IAP_type == IAPTYPE.AMAZON && m_bUseGameCircle){	   	
	    	//re-init GameCircle
			try{
				Log.i("pearls2", "AMAZON: Init GameCircle");
				// Uses the shared callback and feature set; onServiceReady then assigns agsClient.
				AmazonGamesClient.initialize(this, callback, myGameFeatures);
			}catch(Exception e){
				Log.i("pearls2", "AMAZON: Init GameCircle exception");
			}
    	}
    	
    	if( m_bInitialized ){
	    	if (!m_bFocusLost) {
	    		Log.i("pearls2","Activity: OnResume GLView");
	    		
	    		mGLView.onResume();
	        	nativeMenuResume();
	    		
	    		m_bResumeRequest = false;
	    	} else {
	    		m_bResumeRequest = true;
	    	}
	    	
	    	if(m_IAP_type == IAPTYPE.GOOGLEPLAY){
	    		
	    		if(m_bIAPActive){
					//Tapjoy get tap points
					Log.i("pearls2_loader", "Check: tapjoy get tap points on onResume");
					TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
	    		}else{
	    			Log.i("pearls2_loader", "Check: skipping tapjoy on onResume IAP is not active yet");
	    		}	    		
	    	}
    	}
	}
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
    	
		if (hasFocus) {
			Log.i("pearls2","Activity: onWindowFocusChanged(true)");
			if (m_bResumeRequest && m_bInitialized ) {
	    		Log.i("pearls2","Activity: OnResume GLView");
	    		
	        	mGLView.onResume();
	        	nativeMenuResume();	        	
			}
			
			m_bResumeRequest = false;
			m_bFocusLost = false;
		} else {
			Log.i("pearls2","Activity: onWindowFocusChanged(false)");
			m_bFocusLost = true;
		}
    }	
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.i("pearls2", "OnStart");
		// Sent on each start, including restarts after onStop.
		Apsalar.event("started");
	}
	
	/**
	 * Only logs the pair; nothing is stored.
	 */
	public void AddItemPrice(String item_id, String price){
		Log.i("pearls2", "AMAZON: item price: " + item_id + " - " + price);
	}

	@Override
	protected void onStop(){
		super.onStop();
		
		if(m_IAP_type == IAPTYPE.GOOGLEPLAY){
			// Stop handling applies to Chartboost only for GOOGLEPLAY, where cb exists.
			cb.onStop(this);
			cb.onBackPressed();
		}
	}
	
	@Override
	public void onBackPressed() {	
		Log.i("pearls2", "on back pressed");
		
		if(m_IAP_type == IAPTYPE.GOOGLEPLAY){
			if( !cb.onBackPressed() ){
				nativeBackPressed();
			}
		}else{
			nativeBackPressed();
		}
	}

	/**
	 * True only for GOOGLEPLAY, the one type that creates cb.
	 */
	public boolean IsNeedChartboost(){
		boolean bNeedChartboost = false;
		
		if( m_IAP_type == IAPTYPE.GOOGLEPLAY ){
			bNeedChartboost = true;
		}
		
		return bNeedChartboost;
	}
	
	/**
	 * Static so it can be called without an instance; any exception is logged and swallowed, so
	 * callers never see a failure.
	 */
	public static void apsalar_StateEventSimple(String event){
		try {
			Apsalar.event(event);
			Log.i("pearls2_loade", "Apsalar: StatEventSubmitted successfully " + event);

	    } catch (Exception e) {	        
	    	Log.e("pearls2_loader","Apsalar: StateEvent error");
			if( e.getMessage() != null ){
				Log.e("pearls2_loader",e.getMessage());
			}
	    }
	}
	
	/**
	 * Same as the simple event, with one integer parameter.
	 */
	public static void apsalar_StateEventMultiple(String event, String arg_name, int arg_value){
				try {
					 	Apsalar.event(event, arg_name, arg_value);		    
						Log.i("pearls2_loader","Apsalar: StatEventSubmitted successfully " + event + ":" + arg_name + "=" + arg_value);
					
			    } catch (Exception e) {	        
			    	Log.e("pearls2_loader","Apsalar: StateEvent error");
					if( e.getMessage() != null ){
						Log.e("pearls2_loader",e.getMessage());
					}
			    }
	}
	
	/**
	 * Same as the simple event, with one string parameter.
	 */
	public static void apsalar_StateEventMultipleString(String event, String arg_name, String arg_value){
				try {
					 	Apsalar.event(event, arg_name, arg_value);		    
						Log.i("pearls2_loader","Apsalar: StatEventSubmitted successfully " + event + ":" + arg_name + "=" + arg_value);
					
			    } catch (Exception e) {	        
			    	Log.e("pearls2_loader","Apsalar: StateEvent error");
					if( e.getMessage() != null ){
						Log.e("pearls2_loader",e.getMessage());
					}
			    }
	}

	@Override
	public boolean onBrandBoostCampaignReady(String itemKey) {
		if( itemKey != null ){
			if( !itemKey.isEmpty() ){
				Log.i("pearls2", "WildTangent: Brandboost onBrandBoostCampaignReady: " + itemKey );
			}else{
				Log.i("pearls2", "WildTangent: Brandboost onBrandBoostCampaignReady: empty" );
			}
		}else{
			Log.i("pearls2", "WildTangent: Brandboost onBrandBoostCampaignReady: null" );
		}
				
		return true;
	}

	@Override
	public void onBrandBoostHoverTapped() {
		Log.i("pearls2", "WildTangent: Brandboost onBrandBoostHoverTapped");
	}

	@Override
	public void onBrandBoostItemReady(String itemKey) {
		Log.i("pearls2", "WildTangent: Brandboost onBrandBoostItemReady " + itemKey);
		// grant item
		if(itemKey.equals("50sc") ||  itemKey.equals("200sc") || itemKey.equals("1000sc") ){
			PurchasedSuccess(itemKey.toUpperCase());
		}else if( itemKey.endsWith("sc") ){
			int iValue = Integer.parseInt( itemKey.substring(0, itemKey.length() - 2) );
			if( iValue > 0 && iValue < 1000 ){
				this.nativeRedeemBalance(iValue);
			}
		}
		// notify wildtangent 
		m_brandBoost.itemGranted(itemKey);
		
	}

	@Override
	public void onBrandBoostClosed(BrandBoostCallbacks.ClosedReason reason) {
		Log.i("pearls2", "WildTangent: Brandboost onBrandBoostClosed");
	}
	
	
	/**
	 * Hover changes apply only for WILDTANGENT, where m_brandBoost exists.
	 */
	public void ShowHover(){
		if(m_IAP_type == IAPTYPE.WILDTANGENT){
			m_brandBoost.setAutoHover(true);
		}
	}
	
	public void HideHover(){
		if(m_IAP_type == IAPTYPE.WILDTANGENT){
			m_brandBoost.setAutoHover(false); 
		}
	}
	
	/**
	 * GOOGLEPLAY opens the Tapjoy offer wall. WILDTANGENT launches BrandBoost only when
	 * retrieveItemKey gives a non-null, non-empty key; otherwise it shows a cancelable "no offers"
	 * dialog.
	 */
	public void ShowOfferWall(){
		if(m_IAP_type == IAPTYPE.GOOGLEPLAY){
			Log.i("pearls2", "TapJoy: ShowOfferWall");
			TapjoyConnect.getTapjoyConnectInstance().showOffers();
		}
		
		if(m_IAP_type == IAPTYPE.WILDTANGENT){
			Log.i("pearls2", "WildTangent: Brandboost show offerwall" );
			
			boolean bOfferValid = true;
			String itemKey = m_brandBoost.retrieveItemKey();
			
			if( itemKey == null ){
				bOfferValid = false;
			}
			else if( itemKey.isEmpty() ){
				bOfferValid = false;
			}
			
			if( bOfferValid ) {
				Log.i("pearls2", "WildTangent: Brandboost offer found for item: " + itemKey );				
				m_brandBoost.launch();
			}else{
				Log.i("pearls2", "WildTangent: Brandboost no offer found now");
				
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle("WildTangent");
				alertDialog.setMessage("No offers available. Check back later!");
				
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				alertDialog.setCancelable(true);
				alertDialog.show();
			}
		}
	}
	
	@Override
	public void earnedTapPoints(int amount) {
		Log.i("pearls2", "TapJoy: earnedTapPoints = " + amount);
		
		if(m_IAP_type == IAPTYPE.GOOGLEPLAY){
			TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(amount, this);
		}
	}
	
	/**
	 * Only logs.
	 */
	public void spendTapPoints(int amount) {
		Log.i("pearls2", "TapJoy: spendTapPoints = " + amount);
	}
	
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		Log.i("pearls2", "TapJoy: UpdatePointsSuccess");
		Log.i("pearls2", "TapJoy:   currencyName: " + currencyName);
		Log.i("pearls2", "TapJoy:   pointTotal: " + pointTotal);	
		
		//redeem automatically
		if(m_IAP_type == IAPTYPE.GOOGLEPLAY){
			if( m_bIAPActive && pointTotal > 0 ){
				TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(pointTotal, this);
				this.nativeRedeemBalance(pointTotal);
			}
		}
	}
	
	@Override
	public void getUpdatePointsFailed(String error) {
		Log.i("pearls2", "TapJoy: UpdatePointsFailed");
		Log.i("pearls2", "TapJoy:   Error: " + error);
	}
	
	@Override
	public void getSpendPointsResponse(String currencyName, int pointTotal) {
		Log.i("pearls2", "TapJoy: SpendPointsSuccess");
		Log.i("pearls2", "TapJoy:   currencyName: " + currencyName);
		Log.i("pearls2", "TapJoy:   pointTotal: " + pointTotal);
				
	}
	
	@Override
	public void getSpendPointsResponseFailed(String error) {
		Log.i("pearls2", "TapJoy: SpendPointsFailed");
		Log.i("pearls2", "TapJoy:   Error: " + error);
	}
	
	////////////////////////////////// google services

	boolean m_bSignedIn;
	/**
	 * Version from the latest onStateConflict, needed by GameServices_CloudResolve; null until a
	 * conflict has happened.
	 */
	public String ConflictVer;
	
	@Override
	public void onSignInFailed() {
		Log.i("pearls2", "GAMESERVICES: Sign-in failed.");
	}
	
	@Override
	public void onSignInSucceeded() {
		Log.i("pearls2", "GAMESERVICES: Sign-in succeeded.");
		// Play Games achievement, score and UI calls check this flag; GameServices_SignOut clears
		// it.
		m_bSignedIn=true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		Log.i("pearls2","onActivityResult");
		
		boolean bHandled = false;
		
		//check iab helper
		if (!bHandled && mIABHelper != null) {
			if (mIABHelper.handleActivityResult(requestCode, responseCode, intent)) {
				Log.i("pearls2", "IAP: onActivityResult(" + requestCode + "," + responseCode + "," + intent);			
				bHandled = true;
			}
		}
		
		if(!bHandled){
			// pass on the activity result to the helper for handling
			Log.i("pearls2","onActivityResult - pass to super");
			super.onActivityResult(requestCode, responseCode, intent);
		}
	}
	
	public void GameServices_CloudSave(byte[] aData){
		Log.i("pearls2", "Cloud: save data - " + aData.length);
		// State key 0 is the single slot used by save, load and resolve.
		getAppStateClient().updateState(0, aData);
	}
	
	public void GameServices_CloudLoad(){
		Log.i("pearls2", "Cloud: load data");
		// The result arrives in onStateLoaded, or in onStateConflict when local and server copies
		// differ.
		getAppStateClient().loadState(this, 0);
	}
	
	@Override
	public void onStateLoaded(int statusCode, int stateKey, byte[] data) {
		Log.i("pearls2", "Cloud: state loaded SC: " + statusCode + " SK: " + stateKey );
		if (data != null) Log.i("pearls2", "Cloud: loaded data size - " + data.length);
		    
	    switch (statusCode) {
	    case AppStateClient.STATUS_OK:
	        nativeOnCloudLoaded(data);
	        break;
	    case AppStateClient.STATUS_CLIENT_RECONNECT_REQUIRED:
	        Log.i("pearls2", "Cloud: STATUS_CLIENT_RECONNECT_REQUIRED ");
	        break;
	    case AppStateClient.STATUS_NETWORK_ERROR_STALE_DATA:
	        Log.i("pearls2", "Cloud: STATUS_NETWORK_ERROR_STALE_DATA ");
	        break;
	    case AppStateClient.STATUS_NETWORK_ERROR_NO_DATA:
	    	Log.i("pearls2", "Cloud: STATUS_NETWORK_ERROR_NO_DATA ");
	        break;
	    case AppStateClient.STATUS_STATE_KEY_NOT_FOUND:
	    	Log.i("pearls2", "Cloud: STATUS_STATE_KEY_NOT_FOUND ");
	        break;
	    }

	}
	
	@Override
	public void onStateConflict(int stateKey, String ver, byte[] localData,
			byte[] serverData) {
		Log.i("pearls2", "Cloud: state conflict SK: " + stateKey + " V:" + ver );
		Log.i("pearls2", "Cloud: local data - " + localData.length);
		Log.i("pearls2", "Cloud: server data - " + serverData.length);
		
		ConflictVer = ver;
		nativeOnCloudConflict(localData, serverData);
		
	}
	
	public void GameServices_CloudResolve(byte[] aData){
		// Resolves slot 0 against the version saved by the latest conflict.
		getAppStateClient().resolveState(this, 0, ConflictVer, aData);
	}
	
	/**
	 * For GOOGLEPLAY, when signed in, ids "ach01" to "ach16" unlock their Play achievement
	 * outright; fPercent is only logged and unknown ids do nothing. For AMAZON with GameCircle the
	 * id and percent go straight to updateProgress, which needs agsClient to have been set by
	 * onServiceReady, and the result is only logged.
	 */
	public void UnlockAchievement(String sAchiID, float fPercent){
		if(m_IAP_type == IAPTYPE.GOOGLEPLAY){
			Log.i("pearls2", "GAMESERVICES: Submit achi: " + sAchiID + " percent:" + fPercent);
		
			if (m_bSignedIn) {
		        if( sAchiID.equals("ach01") ){
		            mHelper.mGamesClient.unlockAchievement("CgkI7pCPtIEDEAIQAw");
		        };
		        if( sAchiID.equals("ach02") ){
		            mHelper.mGamesClient.unlockAchievement("CgkI7pCPtIEDEAIQBg");
		        };
		        if( sAchiID.equals("ach03") ){
		            mHelper.mGamesClient.unlockAchievement("CgkI7pCPtIEDEAIQBQ");
		        };
		        if( sAchiID.equals("ach04") ){
		            mHelper.mGamesClient.unlockAchievement("CgkI7pCPtIEDEAIQCA");
		        };
		        if( sAchiID.equals("ach05") ){
		            mHelper.mGamesClient.unlockAchievement("CgkI7pCPtIEDEAIQDg");
		        };
		        if( sAchiID.equals("ach06") ){
		            mHelper.mGamesClient.unlockAchievement("CgkI7pCPtIEDEAIQDw");
		        };
		        if( sAchiID.equals("ach07") ){
		            mHelper.mGamesClient.unlockAchievement("CgkI7pCPtIEDEAIQEA");
		        };
		        if( sAchiID.equals("ach08") ){
		            mHelper.mGamesClient.unlockAchievement("CgkI7pCPtIEDEAIQBA");
		        };
		        if( sAchiID.equals("ach09") ){
		            mHelper.mGamesClient.unlockAchievement("CgkI7pCPtIEDEAIQAg");
		        };
		        if( sAchiID.equals("ach10") ){
		            mHelper.mGamesClient.unlockAchievement("CgkI7pCPtIEDEAIQCQ");
		        };
		        if( sAchiID.equals("ach11") ){
		            mHelper.mGamesClient.unlockAchievement("CgkI7pCPtIEDEAIQCg");
		        };
		        if( sAchiID.equals("ach12") ){
		            mHelper.mGamesClient.unlockAchievement("CgkI7pCPtIEDEAIQDQ");
		        };
		        if( sAchiID.equals("ach13") ){
		            mHelper.mGamesClient.unlockAchievement("CgkI7pCPtIEDEAIQCw");
		        };
		        if( sAchiID.equals("ach14") ){
		            mHelper.mGamesClient.unlockAchievement("CgkI7pCPtIEDEAIQDA");
		        };
		        if( sAchiID.equals("ach15") ){
		            mHelper.mGamesClient.unlockAchievement("CgkI7pCPtIEDEAIQBw");
		        };
		        if( sAchiID.equals("ach16") ){
		            mHelper.mGamesClient.unlockAchievement("CgkI7pCPtIEDEAIQAQ");
		        };
		    }
		}
		
		if(m_IAP_type == IAPTYPE.AMAZON && m_bUseGameCircle){
			Log.i("pearls2", "AMAZON: Submit achi: " + sAchiID + " percent:" + fPercent);
			
			AchievementsClient acClient = agsClient.getAchievementsClient();
			AGResponseHandle<UpdateProgressResponse> handle = acClient.updateProgress(sAchiID, fPercent);
			
			handle.setCallback(new AGResponseCallback<UpdateProgressResponse>() {
			 	@Override
			 	public void onComplete(UpdateProgressResponse result) {
			 		if (result.isError()) {
			 			// A problem occurred communicating with the service. Handle appropriately
			 			Log.i("pearls2", "AMAZON: GameCircle error with achievements");
			 		} else {
			 			// Continue processing result as normal.
			 			Log.i("pearls2", "AMAZON: GameCircle achievements success");
			 	    }
			 	}
			});
			
		}
	}	
	
	/**
	 * GOOGLEPLAY submits to one fixed leaderboard when signed in; AMAZON submits to "minigame01"
	 * only when GameCircle is enabled, and its callback ignores the result.
	 */
	public void SubmitScore(long score){
		if(m_IAP_type == IAPTYPE.GOOGLEPLAY){
			Log.i("pearls2", "GAMESERVICES: Submit score: " + score);
		
			if (m_bSignedIn) {
				mHelper.mGamesClient.submitScore("CgkI7pCPtIEDEAIQEQ", score);
		    }
		}

		if(m_IAP_type == IAPTYPE.AMAZON){
			Log.i("pearls2", "AMAZON: GameCircle submit score : " + score);
			
			if(m_bUseGameCircle){
				LeaderboardsClient lbClient = agsClient.getLeaderboardsClient();
			
				AGResponseHandle<SubmitScoreResponse> handle = lbClient.submitScore("minigame01", score);
			
				handle.setCallback(new AGResponseCallback<SubmitScoreResponse>() {
				 	@Override
				 	public void onComplete(SubmitScoreResponse result) {
				 		if (result.isError()) {
				 			// A problem occurred communicating with the service. Handle appropriately
				 		} else {
				 			// Continue processing result as normal.
				 	    }
				 	}
				});
			}
		}
	}
	
	public void GameServices_ShowAchievement(){
		Log.i("pearls2", "GAMESERVICES: Show achievements");
		
		if(m_IAP_type == IAPTYPE.GOOGLEPLAY){
			if (m_bSignedIn) {
				// Both the achievement and leaderboard screens use request code 5001, which the
				// billing helper does not claim, so onActivityResult passes it to the base class.
				startActivityForResult(mHelper.mGamesClient.getAchievementsIntent(), 5001);
		    }
		}
		
		if(m_IAP_type == IAPTYPE.AMAZON && m_bUseGameCircle){
			AchievementsClient acClient = agsClient.getAchievementsClient();
			Log.i("pearls2", "AMAZON: GameCircle show achievements overlay");
		
			// Needs agsClient set by onServiceReady.
			acClient.showAchievementsOverlay();
		}
	}	

	public void GameServices_ShowLeaderboard(){
		if(m_IAP_type == IAPTYPE.GOOGLEPLAY){
			Log.i("pearls2", "GAMESERVICES: Show leader board");
			
			if (m_bSignedIn) {
				startActivityForResult(mHelper.mGamesClient.getLeaderboardIntent("CgkI7pCPtIEDEAIQEQ"), 5001);
		    } 	
		}
		
		if(m_IAP_type == IAPTYPE.AMAZON && m_bUseGameCircle){
			LeaderboardsClient lbClient = agsClient.getLeaderboardsClient();
			Log.i("pearls2", "AMAZON: GameCircle show leaderboard overlay");
		
			// Needs agsClient set by onServiceReady.
			lbClient.showLeaderboardsOverlay();
		}
	}
	
	public void GameServices_SignIn(){
		Log.i("pearls2", "GAMESERVICES: SignIn");
		// Success or failure comes back through onSignInSucceeded or onSignInFailed.
		beginUserInitiatedSignIn();
	}	
	
	public void GameServices_SignOut(){
		Log.i("pearls2", "GAMESERVICES: SignOut");
        signOut();
        // Cleared here at once, so Play Games calls are skipped from now on.
        m_bSignedIn=false;
	}
	
	/////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////
	//static load library
    static {
        Log.i("pearls2_loader", "loadlib");
        
        // Loaded when the class initialises, before any native method below can be called.
        System.loadLibrary("pearls2");
        
        Log.i("pearls2_loader", "loadlib done");
    }

    private native void nativeInit( String dataPath, String language, int width, int height );
    private native void nativeDestroy();
    private native void nativeMenuPause();
    private native void nativeMenuResume();
    private native void nativeBackPressed();
    
    /**
     * Credits the native balance by the given amount; called for Tapjoy points and numeric
     * BrandBoost items.
     */
    private native void nativeRedeemBalance( int balance );
    
    //Cloud
    private native void nativeOnCloudLoaded(  byte[] arrData  );
	private native void nativeOnCloudConflict( byte[] arrLocal, byte[] arrServer );
	
	/**
	 * Static so the BrandBoost and billing callbacks can grant items; callers pass the SKU in
	 * upper case.
	 */
	public native static void PurchasedSuccess(String sku);
	
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // A failed query only logs. When billing is active, each owned item among the three coin
        // SKUs and the test SKU is consumed, and the grant happens in mConsumeFinishedListener
        // only after consumption succeeds.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        	Log.i("pearls2", "IAP: Query inventory finished.");

            if (result.isFailure()) {
            	Log.i("pearls2","IAP: Failed to query inventory: " + result);
                return;
            }

            Log.i("pearls2", "IAP: Query inventory was successful.");

            //consume any owned items
            if( m_bIAPActive ){
            
            	if(inventory.hasPurchase("50sc")){
            		mIABHelper.consumeAsync(inventory.getPurchase("50sc"), 
            									mConsumeFinishedListener);
            	}
            	if(inventory.hasPurchase("200sc")){
            		mIABHelper.consumeAsync(inventory.getPurchase("200sc"), 
            									mConsumeFinishedListener);
            	}
            	if(inventory.hasPurchase("1000sc")){
            		mIABHelper.consumeAsync(inventory.getPurchase("1000sc"), 
            									mConsumeFinishedListener);
            	}
            	if(inventory.hasPurchase("android.test.purchased")){
            		mIABHelper.consumeAsync(inventory.getPurchase("android.test.purchased"), 
            									mConsumeFinishedListener);
            	}
            }
            	
        }
    };    
	// Called when a purchase finishes
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // On success the purchase is consumed only when billing is active; otherwise it stays
        // owned, and the inventory query made by ActivateIAP consumes and grants it later.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        	Log.i("pearls2", "IAP: Purchase finish listener");
        	Log.i("pearls2", "IAP: Purchase finished: " + result + ", purchase: " + purchase);
            
        	if (result.isFailure()) {
                Log.i("pearls2", "IAP: Error purchasing: " + result);
                return;
            }
            else {
            	Log.i("pearls2", "IAP: Purchase successful (" + purchase.getSku() + ")");
            	
            	//consume the purchased item
            	if( m_bIAPActive ){
            		mIABHelper.consumeAsync(purchase, mConsumeFinishedListener);
            	}
            }
        }
    };
    
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // The item is granted only after consumption, as the upper-case SKU, so "200sc" becomes
        // "200SC". A failed consumption leaves the purchase owned, and a later inventory query
        // with billing active retries it.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.i("pearls2", "IAP: Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                // successfully consumed, so grant the item in the game
                Log.i("pearls2", "IAP: Consumption successful. Provisioning.");
                
                PurchasedSuccess(purchase.getSku().toUpperCase());
            }
            else {
                Log.i("pearls2", "IAP: Error while consuming: " + result);
            }
            Log.i("pearls2", "End consumption flow.");
        }
    };
	
    //AMAZON CALLBACK
    //Callback for AmazonGamesClient
    AmazonGamesCallback callback = new AmazonGamesCallback() {
        @Override
        public void onServiceNotReady(AmazonGamesStatus status) {
        	//AmazonGames failed to initialize
        }
 
        @Override
        public void onServiceReady(AmazonGamesClient amazonGamesClient) {
        	// From now on, interaction with Amazon Games Features via amazonGamesClient
        	Log.i("pearls2", "AMAZON: GameCircle ready");
        	
        	agsClient = amazonGamesClient;
        	
        	// init leaderboards
        	Log.i("pearls2", "LeaderBoard find");
        	
        	LeaderboardsClient lbClient = agsClient.getLeaderboardsClient();
 
        	lbClient.getLeaderboards().setCallback(new AGResponseCallback<GetLeaderboardsResponse>() {
         	@Override
         	public void onComplete(GetLeaderboardsResponse result) {
         		if (result.isError()) {
         			// error
         			Log.i("pearls2", "LeaderBoard find error");
         		} else {
         			List<Leaderboard> boards = result.getLeaderboards();
         	 		
         	 		if( boards.size() > 0 ){
            			Log.i("pearls2", "LeaderBoard found: " + boards.get(0).getId() + " : " + 
            				 	boards.get(0).getName() + " : " + boards.get(0).getDisplayText());
         	 		}
         	 		else{
         	 			Log.i("pearls2", "LeaderBoard not found");
         	 		}
         	 		
         	    }
         	}
        	});        	
        	
        }
    };
     
    /**
     * Features requested each time onResume initialises GameCircle.
     */
    EnumSet<AmazonGamesFeature> myGameFeatures = EnumSet.of(
    		AmazonGamesFeature.Achievements, AmazonGamesFeature.Leaderboards);
    
}
