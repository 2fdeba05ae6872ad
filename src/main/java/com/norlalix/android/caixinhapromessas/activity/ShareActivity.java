/*
 * Shares either a text from the intent's text extra or a cached image through a row of network
 * buttons, a save-or-copy button and a generic share button. onCreate reads the intent and builds
 * the ShareHelper, then setupShareButtons wires every button, and each click handler branches on
 * imageMode. Image handlers fetch the bitmap through getScreenshot, which caches it in screenshot.
 * Saving an image goes through prepareImageSave, which holds the bitmap in pendingBitmap until
 * storage permission is confirmed, either at once or in onRequestPermissionsResult. onDestroy
 * recycles both bitmaps.
 */
package com.norlalix.android.caixinhapromessas.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ads.AdsHelper;
import app.ui.dialog.HashtagCopyDialog;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdView;
import com.dralavo.shareimageview.ShareHelper;
import com.norlalix.android.caixinhapromessas.R;
import com.norlalix.android.caixinhapromessas.provider.EventLogger;

public class ShareActivity extends ThemedActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
	
	/**
	 * Key of the string extra that holds the text to share; the mode flag is read under the
	 * literal key "isImageMode" instead.
	 */
	public static String extraTextKey = "EXTRA_TEXT";
	/**
	 * Passed to requestPermissions and matched in onRequestPermissionsResult; results that carry
	 * any other code are ignored.
	 */
	public static int permissionRequestCode = 2;
	
	private String shareText;
	/**
	 * Built in onCreate before setupShareButtons, which needs it for both the icons and the share
	 * calls.
	 */
	private ShareHelper shareHelper;
	/**
	 * Read from the intent and false when the extra is missing, so the default is text mode; every
	 * share handler checks it at click time.
	 */
	private boolean imageMode;
	/**
	 * Loaded on first use by getScreenshot and recycled in onDestroy.
	 */
	private Bitmap screenshot = null;
	/**
	 * Bitmap waiting for the storage permission; prepareImageSave sets it and saveBitmap clears
	 * it. On the save path it is the same object as screenshot.
	 */
	private Bitmap pendingBitmap = null;
    
    /**
     * Saves at once below API 23 (M), where storage permission is granted at install, or when the
     * permission is already granted. Otherwise it asks, first showing an explanation dialog when
     * the platform says a rationale is due; in both asking branches the save happens later in
     * onRequestPermissionsResult.
     */
    private void checkStoragePermissionAndSave() {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    		int permissionCheck = ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);		
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {			    		
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {					
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					AlertDialog dialog = builder.create();
					dialog.setTitle(R.string.image_save_permission_dialog_title);
					dialog.setMessage(getString(R.string.image_save_permission_dialog_description));
					// OK closes the explanation and only then shows the system permission prompt.
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									requestStoragePermission();
								}
							});					
					dialog.show();
				} else {
					requestStoragePermission();
				}
			} else {
				saveBitmap();
			}
    	} else {
    		saveBitmap();
    	}
    }
    
    private void requestStoragePermission() {
    	ActivityCompat.requestPermissions(ShareActivity.this,
    			 new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
	}
    
    /**
     * Clears pendingBitmap after handing it to saveImageToGallery, so a later permission result cannot save
     * the same bitmap twice.
     */
    private void saveBitmap() {
    	shareHelper.saveImageToGallery(ShareActivity.this, pendingBitmap);
    	pendingBitmap = null;
    	EventLogger.logEvent(ShareActivity.this, "Save");
    }
    
    /**
     * Loads the cached image on the first call and reuses it afterwards; if the load gives null,
     * the next call tries again.
     */
    private Bitmap getScreenshot() {
    	if (screenshot == null) {
    		screenshot = ShareHelper.loadCachedImage(this);
    	}
    	return screenshot;
    }

	@Override
	public ViewGroup getRootLayout() {
		return this.findViewById(R.id.shareLayout);
	}

	@Override
	public void applyThemeColors(int primaryColor, int textColor, int backgroundColor,
			float fontSize) {
	}
	
    /**
     * The bitmap is stored before the permission check so that a grant arriving later in
     * onRequestPermissionsResult still finds it.
     */
    public void prepareImageSave(Bitmap bitmap) {
    	pendingBitmap = bitmap;
    	checkStoragePermissionAndSave();
    }
    
    public void loadAdBanner() {
    	AdView adView = this.findViewById(R.id.adView);
    	adView.loadAd(AdsHelper.createAdRequest(this));
    }
    
    /**
     * Each network row is made visible and wired inside its own try block. If any step there
     * throws, for example while fetching the icon, only that row is hidden and the other rows are
     * still set up. Save and Others are wired without this guard.
     */
    public void setupShareButtons() {
    	LinearLayout layoutFacebook = this.findViewById(R.id.layoutFacebook);
    	ImageButton buttonFacebook = this.findViewById(R.id.buttonFacebook);
    	
    	try {
    		layoutFacebook.setVisibility(View.VISIBLE);
    		buttonFacebook.setImageDrawable(shareHelper.getFacebookIcon(this));
    		buttonFacebook.setOnClickListener(new View.OnClickListener() {				
    			@Override
    			public void onClick(View v) {	
    				
    				// The same hashtag resource is attached to both the photo content and the link
    				// content.
    				ShareHashtag.Builder hashtagBuilder = new ShareHashtag.Builder();
    				hashtagBuilder.setHashtag(getString(R.string.hashtag));
    				ShareHashtag hashtag = hashtagBuilder.build();
    				
    				ShareContent content = null;
    				// Image mode needs the share dialog to support photo content; when it cannot,
    				// a toast is shown and content stays null, so nothing is shown or logged.
    				if (imageMode) {
            			if (ShareDialog.canShow(SharePhotoContent.class)) {
            				SharePhoto.Builder builder = new SharePhoto.Builder();
    						builder.setBitmap(getScreenshot());
    						builder.setUserGenerated(false);
    						builder.setCaption(shareText);
    						SharePhoto photo = builder.build();
    						
    						SharePhotoContent.Builder contentBuilder = new SharePhotoContent.Builder();
    						contentBuilder.addPhoto(photo);
    						contentBuilder.setShareHashtag(hashtag);
    				        content = contentBuilder.build();
    	        		} else {
    				        Toast.makeText(ShareActivity.this, R.string.share_message_error_needs_facebook_app, Toast.LENGTH_LONG).show();
    			        }
    	        	} else {
    	        		// Text mode shares the site_url resource as a link, with the text as its
    	        		// quote.
    	        		ShareLinkContent.Builder contentBuilder = new ShareLinkContent.Builder();
    					contentBuilder.setContentUrl(Uri.parse(getString(R.string.site_url)));
    		        	contentBuilder.setQuote(shareText);
    		        	contentBuilder.setShareHashtag(hashtag);
    		        	content = contentBuilder.build();
    		        }
    				
    				if (content != null) {
    					ShareDialog dialog = new ShareDialog(ShareActivity.this);
                        dialog.show(content);  
                        // onShareFinished runs right after the dialog is shown, not when the user
                        // completes the share.
                        onShareFinished();
                        EventLogger.logEvent(ShareActivity.this, "Facebook");
    				}
    			}
    		});
    	} catch (Exception e) {
    		layoutFacebook.setVisibility(View.GONE);
    	}
    	
    	LinearLayout layoutGooglePlus = this.findViewById(R.id.layoutGooglePlus);
    	ImageButton buttonGooglePlus = this.findViewById(R.id.buttonGooglePlus);
    	try {
    		layoutGooglePlus.setVisibility(View.VISIBLE);
    		buttonGooglePlus.setImageDrawable(shareHelper.getGooglePlusIcon(this));
    		buttonGooglePlus.setOnClickListener(new View.OnClickListener() {				
    			@Override
    			public void onClick(View v) {	
    				if (imageMode) {
    					shareHelper.shareImageToGooglePlus(ShareActivity.this, getScreenshot());
    				} else {
    					shareHelper.shareTextToGooglePlus(ShareActivity.this, shareText);
    				}
    				
    				onShareFinished();  
    				EventLogger.logEvent(ShareActivity.this, "Google+");
    			}
    		});
    	} catch (Exception e) {
    		layoutGooglePlus.setVisibility(View.GONE);
    	}
    	
    	ImageButton buttonWhatsApp = this.findViewById(R.id.buttonWhatsApp);
    	LinearLayout layoutWhatsApp = this.findViewById(R.id.layoutWhatsApp);
    	try {
    		layoutWhatsApp.setVisibility(View.VISIBLE);
    		buttonWhatsApp.setImageDrawable(shareHelper.getWhatsAppIcon(this));
    		buttonWhatsApp.setOnClickListener(new View.OnClickListener() {				
    			@Override
    			public void onClick(View v) {	
    				if (imageMode) {
    					shareHelper.shareImageToWhatsApp(ShareActivity.this, getScreenshot());
    				} else {
    					shareHelper.shareTextToWhatsApp(ShareActivity.this, shareText);
    				}
    				
    				onShareFinished();  
    				EventLogger.logEvent(ShareActivity.this, "Whatsapp");
    			}
    		});
    	} catch (Exception e) {
    		layoutWhatsApp.setVisibility(View.GONE);
    	}
    	
    	ImageButton buttonInstagram = this.findViewById(R.id.buttonInstagram);
    	LinearLayout layoutInstagram = this.findViewById(R.id.layoutInstagram);
    	// Instagram is offered only in image mode; in text mode its row is hidden.
    	try {
    		//Only image mode
    		if (imageMode) {
    			buttonInstagram.setVisibility(View.VISIBLE);
        		buttonInstagram.setImageDrawable(shareHelper.getInstagramIcon(this));
        		buttonInstagram.setOnClickListener(new View.OnClickListener() {				
        			@Override
        			public void onClick(View v) {	
        				// The image is shared, and the event logged, only from the click listener
        				// handed to HashtagCopyDialog, not from this tap.
        				new HashtagCopyDialog(ShareActivity.this, "Instagram", new View.OnClickListener() {
        					
        					@Override
        					public void onClick(View v) {
        						shareHelper.shareImageToInstagram(ShareActivity.this, getScreenshot());    						
        						onShareFinished(); 
        						EventLogger.logEvent(ShareActivity.this, "Instagram");
        					}
        				}).show();
        			}
        		});
    		} else {
    			layoutInstagram.setVisibility(View.GONE);
    		}
    	} catch (Exception e) {
    		layoutInstagram.setVisibility(View.GONE);
    	}
    	
    	ImageButton buttonTwitter = this.findViewById(R.id.buttonTwitter);
    	LinearLayout layoutTwitter = this.findViewById(R.id.layoutTwitter);
		try {
			layoutTwitter.setVisibility(View.VISIBLE);
			buttonTwitter.setImageDrawable(shareHelper.getTwitterIcon(this));
			buttonTwitter.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {	
					if (imageMode) {
						shareHelper.shareImageToTwitter(ShareActivity.this, getScreenshot());
					} else {
						shareHelper.shareTextToTwitter(ShareActivity.this, shareText);
					}							
					onShareFinished();  
					EventLogger.logEvent(ShareActivity.this, "Twitter");
				}
			});
		} catch (Exception e) {
			layoutTwitter.setVisibility(View.GONE);
		}
    	
    	ImageButton buttonSave = this.findViewById(R.id.buttonSave);
    	buttonSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In image mode the image is saved only when external storage is mounted;
				// otherwise a dialog explains this, and its OK button just closes it. In text mode
				// the text is copied to the clipboard instead, and no event is logged.
				if (imageMode) {
					if (!Environment.getExternalStorageState().equals(
	                        Environment.MEDIA_MOUNTED)) {
	    				AlertDialog.Builder builder = new AlertDialog.Builder(ShareActivity.this);
	    				AlertDialog dialog = builder.create();
	    				dialog.setTitle(R.string.no_sdcard_dialog_title);
	    				dialog.setMessage(getString(R.string.no_sdcard_dialog_description));
	    				dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok),
	    						new DialogInterface.OnClickListener() {
	    							@Override
	    							public void onClick(DialogInterface dialog, int which) {										
	    							}
	    						});
	    				dialog.show();
	    			} else {
	    				// Enters the permission flow; onShareFinished is not called on this path.
	    				prepareImageSave(getScreenshot());    						
	    			}
				} else {
					ShareHelper.copyToClipboard(ShareActivity.this, shareText);
					onShareFinished();  
				}
			}
		}); 

    	// Generic share of the image or the text through the helper.
    	ImageButton buttonOthers = this.findViewById(R.id.buttonOthers);
    	buttonOthers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (imageMode) {
					shareHelper.shareImage(ShareActivity.this, getScreenshot());
				} else {
					ShareHelper.shareText(ShareActivity.this, shareText);
				} 
				onShareFinished();
				EventLogger.logEvent(ShareActivity.this, "More");
			}
		});
    }
    
    /**
     * Empty hook called after most share actions; the image-save path does not call it.
     */
    public void onShareFinished() {
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
		setContentView(R.layout.activity_share);
		
		Toolbar toolbar = this.findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		// The helper must exist before setupShareButtons runs, or the icon lookups would throw and
		// each network row would be hidden by its catch block.
		shareHelper = new ShareHelper(getString(R.string.hashtag), getString(R.string.site_url),
		getString(R.string.app_name), getString(R.string.app_name_simple));
		// Null when the extra is missing; it is passed on unchanged to the share calls.
		shareText = getIntent().getStringExtra(extraTextKey);
		imageMode = getIntent().getBooleanExtra("isImageMode", false);
		
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle((imageMode) ? R.string.share_image :
					R.string.share_text);
		}
		
		setupShareButtons();
		loadAdBanner();
		EventLogger.trackScreen(this);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// pendingBitmap is often the same object as screenshot, so the isRecycled test stops the
    	// second block from recycling it again. Each block has its own try, so a failure in one
    	// does not skip the other.
    	try {
	    	if (screenshot != null && !screenshot.isRecycled()){
	    		screenshot.recycle();        		 
	    		screenshot = null;
	    	}
    	} catch (Exception e){
    		// String.valueOf turns a null message into the text "null" for the log.
    		Log.d("onDestroy bitmap", String.valueOf(e.getMessage()));	        		
    	}
    	 
    	try {
	    	if (pendingBitmap != null && !pendingBitmap.isRecycled()){
	    		pendingBitmap.recycle();        		 
	    		pendingBitmap = null;
	    	}
    	} catch (Exception e){
    		Log.d("onDestroy bitmapTmp", String.valueOf(e.getMessage()));	        		
    	}
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        int itemId = item.getItemId();
        // The home arrow acts as Back; the event still goes to the superclass, and its result is
        // returned.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    @Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		// Saves only when the first result is a grant; a denial or an empty result array shows the
		// toast instead.
		if (requestCode == permissionRequestCode) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// A screen recreated while the prompt was open has no pending bitmap yet.
				if (pendingBitmap == null) pendingBitmap = getScreenshot();
				saveBitmap();
			} else {
				Toast.makeText(ShareActivity.this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
