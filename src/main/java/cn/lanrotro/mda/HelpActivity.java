/*
 * Shows a help menu whose three image buttons are loaded from assets, plus an overlay that pages
 * through help or about images. Tapping help or about sets showId, shows page 0 and makes the
 * overlay visible. Each tap on the shown image then advances that mode's page counter, and going
 * past its maximum resets the counter and hides the overlay. Tapping the overlay background hides
 * it and resets both counters, while the back button and the back key both open the main menu.
 */
package cn.lanrotro.mda;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lanrotro.mda.utils.FunctionManager;
import cn.lanrotro.mda.utils.GameClient;
import cn.lanrotro.mda.utils.ImageUtils;

/**
 * 帮助界面
 * 
 */
public class HelpActivity extends   BaseActivity implements View.OnClickListener{

	ImageView img_back, img_help, img_about, img_show;
	/**
	 * helpImgId and aboutImgId are page counters; imgHelpMax and imgAboutMax are the last page
	 * index, inclusive, so help runs help0 to help2 and about runs about_0 to about_1. showId is 0
	 * for help and 1 for about.
	 */
	int helpImgId = 0, aboutImgId = 0 ,imgHelpMax = 2,imgAboutMax = 1, showId;
	RelativeLayout showLayout;
	AssetManager am;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameClient.LOG = "HelpActivity";
		setContentView(R.layout.help);

		// Kept as a field because onClick loads the later pages from it.
		am = getAssets();
		showLayout = (RelativeLayout) findViewById(R.id.show_layout);
		img_back = (ImageView) findViewById(R.id.btn_back);
		img_help = (ImageView) findViewById(R.id.img_help);
		img_about = (ImageView) findViewById(R.id.img_about);
		img_show = (ImageView) findViewById(R.id.show_img);
		img_back.setImageBitmap(ImageUtils.getImageFromAssetsFile("UI/mainmenu.png", am));
		img_help.setImageBitmap(ImageUtils.getImageFromAssetsFile("help/help0.png", am));
		img_about.setImageBitmap(ImageUtils.getImageFromAssetsFile("help/about_0.png", am));
		// 绑定点击事件
		showLayout.setOnClickListener(this);
		img_back.setOnClickListener(this);
		img_help.setOnClickListener(this);
		img_about.setOnClickListener(this);
		img_show.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * 点击处理
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:  //返回主界面
			 FunctionManager.startActivity(this, MainMenuActivity.class);
			break;
		case R.id.img_help:
			showId = 0;
			img_show.setImageBitmap(ImageUtils.getImageFromAssetsFile("help/help0.png", am));
			showLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.img_about:
			showId = 1;
			img_show.setImageBitmap(ImageUtils.getImageFromAssetsFile("help/about_0.png", am));
			showLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.show_layout:
			helpImgId = 0;
			aboutImgId = 0;
			showLayout.setVisibility(View.GONE);
			break;
		case R.id.show_img:
			if(showId == 0){  //帮助
				// Trace for help: counter 0 goes to 1 and shows help1.png, then 2 shows help2.png,
				// then 3 is over 2, so the counter returns to 0 and the overlay hides.
				helpImgId +=1;
				if(helpImgId > imgHelpMax){
					helpImgId = 0;
					showLayout.setVisibility(View.GONE);
        		}else{
        			img_show.setImageBitmap(ImageUtils.getImageFromAssetsFile("help/help" + helpImgId+".png", am));
        		}
			}else if(showId == 1){ //关于
				aboutImgId +=1;
				if(aboutImgId > imgAboutMax){
					aboutImgId = 0;
					showLayout.setVisibility(View.GONE);
        		}else{
        			img_show.setImageBitmap(ImageUtils.getImageFromAssetsFile("help/about_" + aboutImgId+".png", am));
        		}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed;
		// A repeat count of 0 fires only on the first press of a held key, and returning true
		// keeps the default back handling from running.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			FunctionManager.startActivity(this, MainMenuActivity.class);
			consumed = true;
		} else
		{
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}
	
}
