/*
 * Shows a full-screen sequence of drawables, moving one image forward on each finger lift and
 * wrapping at a count read from a string resource. The options menu opens a YouTube video, the
 * camera, three web pages, or exits. onCreate sets up the window, then init reads the count and
 * binds the ImageView that onTouchEvent later changes. Each menu id is matched in
 * onOptionsItemSelected to a helper that builds and starts an Intent, and exiting runs finish, a
 * home-screen intent and then process exit.
 */
package com.zalvitro.wangleehom0001;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

public class MyActivity extends Activity {
	/**
	 * Ids passed to menu.add and matched in onOptionsItemSelected; the values only need to differ
	 * from one another.
	 */
	private static final int MENU_YOUTUBE = 1; 
	private static final int MENU_TAKE_PICTURE = 2;
	private static final int MENU_PERSONAL_PAGE = 3;
	private static final int MENU_COMP_PAGE = 4;
	private static final int MENU_ADVT = 5;
	private static final int MENU_EXIT = 9999;
	ImageView iv;
	/**
	 * Index of the image shown on the next finger lift, kept between 0 and iImgMaxNum - 1 by
	 * onTouchEvent.
	 */
	int iImgNum=0;
	int iImgMaxNum=0;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
        init();
    }
    
    void init(){
    	// parseInt throws NumberFormatException if the resource text is not an integer; a count of
    	// 0 means no image is ever set.
    	iImgMaxNum = Integer.parseInt(getString(R.string.app_demo_picturs));
    	iv = findViewById(R.id.imageView1);
    }
    void preLoad(){
        DrawableManager dm = new DrawableManager();
        String workPath = "http://www.gstatic.com/translate/intl/zh-TW/logo2.png";
        dm.fetchDrawableOnThread(workPath, iv);
    }
// ---添加用於顯示選項目-------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	menu.add(0, MENU_YOUTUBE, 0, R.string.menu_youtube);
    	menu.add(0, MENU_TAKE_PICTURE, 0, R.string.menu_take_picture);
    	menu.add(0, MENU_PERSONAL_PAGE, 0, R.string.menu_personal_page);
    	menu.add(0, MENU_COMP_PAGE, 0, R.string.menu_comp_page);
    	menu.add(0, MENU_ADVT, 0, R.string.menu_advertising);
    	menu.add(0, MENU_EXIT, 0, R.string.menu_exit);
        return true;
    }
// ---當選項目被點選時執行------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Stays false for any id not listed, so the framework reports the item as unhandled.
    	boolean result = false;
    	/* 依選項按鈕的種類執行對應動作 */
    	switch (item.getItemId()) {
    	case MENU_YOUTUBE:
	         startVideo(this.getString(R.string.youtube_id));
	         result = true;
	         break;
    	case MENU_TAKE_PICTURE:
    		 takePicture();
    		 result = true;
    		 break;
    	case MENU_PERSONAL_PAGE:
    		 openWebPage(this.getString(R.string.url_personal_page));
    		 result = true;
    		 break;
    	case MENU_COMP_PAGE:
    		 openWebPage(this.getString(R.string.url_comp_page));
    		 result = true;
    		 break;
    	case MENU_ADVT:
    		 openWebPage(this.getString(R.string.url_advt_page));
    		 result = true;
    		 break;
    	case MENU_EXIT:
    		 closeProgram();
    		 result = true;
    		 break;
           
    	}
        return result;
    }
// ---加入結束鍵結束程式
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The back key still reaches the default handler after finish is called.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		finish(); 
    	}
        return super.onKeyDown(keyCode, event);
    }
    
    @Override 
    protected void onDestroy() { 
       super.onDestroy(); 
       android.os.Process.killProcess(android.os.Process.myPid()); 
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }

    @Override
    protected void onPause() {
    	super.onPause();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Only the lift of a finger moves to the next image; down and move events go straight to
    	// the default handler.
    	if (event.getAction() != MotionEvent.ACTION_UP) return super.onTouchEvent(event);
    	String sPackagePath = getString(R.string.packagePath);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics); 
        // A separate Resources built over the app's assets, used only to look up drawable ids by
        // name.
        Resources res = new Resources(getAssets(),metrics, null); 

    	// The loop stops only at i == iImgNum, so it sets an image only when the index is below
    	// the count.
    	for(int i=0; i<iImgMaxNum; i++){
    		if (i==iImgNum){
    	    	// For example, iImgNum 3 looks up the name "s320x480x0003"; getIdentifier returns
    	    	// 0 if no drawable has that name.
    	    	int rid = res.getIdentifier("s320x480x000" + i, "drawable", sPackagePath);
    	        iv.setImageDrawable(this.getResources().getDrawable(rid));
    	        break;
    		}
    	}
    	// With a count of 5, showing index 4 makes iImgNum 5, which is reset to 0 so the sequence
    	// starts over.
    	iImgNum++;
    	if (iImgNum>=iImgMaxNum) iImgNum=0;
    	return super.onTouchEvent(event);
    }

    
    
 // ---開啟Youtube------------------------------------------
    void openYoutube(){
    	
    }
 // ---播放Youtube影片------------------------------------------
    void startVideo(String videoID) {
    	Intent i = new Intent(Intent.ACTION_VIEW, Uri 
    	        .parse("vnd.youtube:" + videoID)); 
    	// Checks whether any installed activity accepts the vnd.youtube scheme before using it.
    	List<ResolveInfo> list = getPackageManager().queryIntentActivities(i, 
    	        PackageManager.MATCH_DEFAULT_ONLY); 

    	if(list.size() == 0){ 
    	    // With no handler for the app scheme, the video opens as a web URL instead.
    	    i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoID)); 
    	    i.putExtra("VIDEO_ID",videoID); 
    	} 
    	startActivity(i);
	}
    
 // ---開啟網頁------------------------------------------
    void openWebPage(String url){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }
    
 // ---開啟系統照相程式------------------------------------------
    void takePicture(){
    	Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    	String sPictureName = getString(R.string.path_self_picture);
    	// The camera app is asked to write its picture to this file at the root of external
    	// storage, named by a string resource.
    	it.putExtra( MediaStore.EXTRA_OUTPUT,
    				Uri.fromFile(
    						new File(Environment.getExternalStorageDirectory()
    									.getAbsolutePath()+"/"+sPictureName)));
    	startActivity(it);
    }
 // ---結束程式------------------------------------------
    void closeProgram(){

    	this.finish();
    	
    	// Brings the home screen forward so the user does not see another of the app's screens
    	// while the process ends.
    	Intent startMain = new Intent(Intent.ACTION_MAIN);
    	startMain.addCategory(Intent.CATEGORY_HOME);
    	startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	startActivity(startMain);
    	
    	// Ends the process at once, right after the home intent is started.
    	System.exit(0);

    }
}
