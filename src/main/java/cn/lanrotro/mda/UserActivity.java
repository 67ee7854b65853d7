/*
 * Builds a player profile screen from static fields on User: it loads the role portrait, button
 * images and nine achievement badges from assets, shows name, experience and level, and sends
 * every click through one onClick switch. Renaming is a two-state toggle: the modify link hides
 * the name label and shows the input and OK button, and OK checks the length, stores the name
 * through DataProvider under key "name" and switches back. The back button and the hardware back
 * key both start MainMenuActivity, and the role link starts RoleModifyActivity.
 */
package cn.lanrotro.mda;

import android.content.res.AssetManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanrotro.mda.utils.DataProvider;
import cn.lanrotro.mda.utils.FunctionManager;
import cn.lanrotro.mda.utils.GameClient;
import cn.lanrotro.mda.utils.ImageUtils;

public class UserActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView imgRole;
	private ImageView imgUser;
	private ImageView imgBack;
	
	private TextView txt_user_name;
	private TextView txt_name_modify;
	private TextView txt_role_modify;
	private TextView txt_user_exp;
	private TextView txt_user_level;

	private ImageView imgLv0, imgLv1, imgLv2, imgLv3, imgLv4, imgLv5,
			imgLv6, imgLv7, imgLv8;
	private TextView  txt_intro;
	
	private EditText et_name;
	private ImageView imgOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		GameClient.LOG = "UserActivity";
		// One AssetManager is fetched here and passed to every ImageUtils load below.
		AssetManager am = this.getResources().getAssets();
		setContentView(R.layout.user);
		
		imgRole  = (ImageView) findViewById(R.id.roleimg);
		// A negative roleId skips the load and leaves whatever image the layout gives imgRole.
		// Otherwise, for example, roleId 3 loads "user/3.png", and the bitmap is also kept in the
		// static User.user_head, where other code can read it.
		if(User.roleId>=0){
			User.user_head = ImageUtils.getImageFromAssetsFile("user/"+User.roleId+".png", am);
			imgRole.setImageBitmap(User.user_head);
		}
		
		
		
		imgUser = (ImageView)findViewById(R.id.btn_user);
		imgUser.setImageBitmap(ImageUtils.getImageFromAssetsFile("UI/account.png", am));
		
		imgBack = (ImageView)findViewById(R.id.btn_back);		
		imgBack.setImageBitmap(ImageUtils.getImageFromAssetsFile("UI/mainmenu.png", am));
		
				
		
	    txt_user_name = (TextView)findViewById(R.id.user_name);
	    // Text size depends on screen height: heights above 480 get 32 and anything up to 480 gets
	    // 20, so exactly 480 gets 20.
	    txt_user_name.setTextSize(GameClient.screenHeight>480?32:20);
	    txt_user_name.setText("玩家名： "+User.name);
	    
	    txt_user_exp = (TextView)findViewById(R.id.user_exp);
	    txt_user_exp.setTextSize(GameClient.screenHeight>480?32:20);
	    txt_user_exp.setText("经验值： "+User.exp);
	    
	    txt_user_level = (TextView)findViewById(R.id.user_level);
	    txt_user_level.setTextSize(GameClient.screenHeight>480?32:20);
	    txt_user_level.setText("经验等级： "+User.expLv);
	    
	    
	    txt_name_modify = (TextView)findViewById(R.id.user_name_modify);
	    // setFlags replaces the paint's whole flag set with underline only, rather than adding
	    // underline to the flags already there.
	    txt_name_modify.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
	    
	    
	    txt_role_modify = (TextView)findViewById(R.id.user_role_modify);
	    txt_role_modify.setOnClickListener(this);
	    txt_role_modify.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
	    
	    imgLv0 =  (ImageView)findViewById(R.id.img_lv0);
	    imgLv1 =  (ImageView)findViewById(R.id.img_lv1);
	    imgLv2 =  (ImageView)findViewById(R.id.img_lv2);
	    imgLv3 =  (ImageView)findViewById(R.id.img_lv3);
	    imgLv4 =  (ImageView)findViewById(R.id.img_lv4);
	    imgLv5 =  (ImageView)findViewById(R.id.img_lv5);
	    imgLv6 =  (ImageView)findViewById(R.id.img_lv6);
	    imgLv7 =  (ImageView)findViewById(R.id.img_lv7);
	    imgLv8 =  (ImageView)findViewById(R.id.img_lv8);
	    
	    // Badge i shows "achi/i.png" only when expLv is greater than i, and "achi/none.png"
	    // otherwise. For example, expLv 3 unlocks badges 0 to 2 and leaves 3 to 8 blank, and expLv
	    // 0 leaves every badge blank.
	    imgLv0.setImageBitmap(ImageUtils.getImageFromAssetsFile((User.expLv>0)?"achi/0.png":"achi/none.png", am));
	    imgLv1.setImageBitmap(ImageUtils.getImageFromAssetsFile((User.expLv>1)?"achi/1.png":"achi/none.png", am));
	    imgLv2.setImageBitmap(ImageUtils.getImageFromAssetsFile((User.expLv>2)?"achi/2.png":"achi/none.png", am));
	    imgLv3.setImageBitmap(ImageUtils.getImageFromAssetsFile((User.expLv>3)?"achi/3.png":"achi/none.png", am));
	    imgLv4.setImageBitmap(ImageUtils.getImageFromAssetsFile((User.expLv>4)?"achi/4.png":"achi/none.png", am));
	    imgLv5.setImageBitmap(ImageUtils.getImageFromAssetsFile((User.expLv>5)?"achi/5.png":"achi/none.png", am));
	    imgLv6.setImageBitmap(ImageUtils.getImageFromAssetsFile((User.expLv>6)?"achi/6.png":"achi/none.png", am));
	    imgLv7.setImageBitmap(ImageUtils.getImageFromAssetsFile((User.expLv>7)?"achi/7.png":"achi/none.png", am));
	    imgLv8.setImageBitmap(ImageUtils.getImageFromAssetsFile((User.expLv>8)?"achi/8.png":"achi/none.png", am));
	    
	    // Locked badges still get the listener; onClick decides whether a click shows any text.
	    imgLv0.setOnClickListener(this);
	    imgLv1.setOnClickListener(this);
	    imgLv2.setOnClickListener(this);
	    imgLv3.setOnClickListener(this);
	    imgLv4.setOnClickListener(this);
	    imgLv5.setOnClickListener(this);
	    imgLv6.setOnClickListener(this);
	    imgLv7.setOnClickListener(this);
	    imgLv8.setOnClickListener(this);
	    
	    txt_intro = (TextView)findViewById(R.id.txt_intro);
	    
	    
	    // The input and OK button are the edit-mode pair; onClick toggles them against the name
	    // label and modify link, starting from whatever visibility the layout sets.
	    et_name = (EditText)findViewById(R.id.input);
	    imgOk  = (ImageView)findViewById(R.id.ok);
	    imgOk.setImageBitmap(ImageUtils.getImageFromAssetsFile("UI/ok.png", am));
	    imgOk.setOnClickListener(this);
	    
	    txt_name_modify.setOnClickListener(this);
	    
		txt_role_modify.setOnClickListener(this);
	    
	    imgUser.setOnClickListener(this);
		imgBack.setOnClickListener(this);

	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	public void onClick(View v) {
		// All listeners in this screen are this activity, so the view id alone picks the action.
		int id = v.getId();
		switch(id){
		   case R.id.btn_back:
			   FunctionManager.startActivity(this, MainMenuActivity.class);
			   break;
		  case R.id.ok:
			 // Every branch first checks that the input is visible, so OK does nothing while the
			 // screen is in display mode. An empty name or one over 15 characters only raises a
			 // toast and stays in edit mode; a name of 1 to 15 characters, such as "abc", falls
			 // through to be saved.
			 if(et_name.getVisibility()==View.VISIBLE && et_name.getText().toString().length()==0){
				  Toast.makeText(this, "先输入玩家名", Toast.LENGTH_SHORT).show();
				  break;
			  }else if(et_name.getVisibility()==View.VISIBLE && et_name.getText().toString().length()>15) {
				  Toast.makeText(this, "玩家名太长", Toast.LENGTH_SHORT).show();
				  break;
			  }else if(et_name.getVisibility()==View.VISIBLE && et_name.getText().toString().length()!=0){
				  // The new name goes to the static User.name and is stored under "name". The
				  // label is refreshed before display mode is restored, which undoes the
				  // user_name_modify case.
				  User.name=et_name.getText().toString();
				  DataProvider.saveString(this, "name", User.name);
				  txt_user_name.setText("玩家名： "+User.name);
				  et_name.setVisibility(View.GONE);
				  imgOk.setVisibility(View.GONE);
				  txt_user_name.setVisibility(View.VISIBLE);
				  txt_name_modify.setVisibility(View.VISIBLE);
			  }
			 break;
			 
			 
		   case R.id.user_role_modify:
			   FunctionManager.startActivity(this, RoleModifyActivity.class);
			   break;
			   
		   case R.id.user_name_modify:
			   // Enters edit mode by hiding the label and its link and showing the input and OK
			   // button.
			   txt_name_modify.setVisibility(View.GONE);
			   txt_user_name.setVisibility(View.GONE);
			   et_name.setVisibility(View.VISIBLE);
			   imgOk.setVisibility(View.VISIBLE);
			   break;   
			   
		   // Each badge shows its description only when expLv is at least its index plus one, the
		   // same unlock rule as the images. Clicking a locked badge leaves txt_intro as it was.
		   case R.id.img_lv0:
			   if(User.expLv>=1){
				   txt_intro.setText("点钞手：经验值达到50可获得。");
			   }
			   break;
		   case R.id.img_lv1:
			   if(User.expLv>=2){
				   txt_intro.setText("一指禅：经验值达到100可获得。");
			   }
			   break;
		   case R.id.img_lv2:
			   if(User.expLv>=3){
				   txt_intro.setText("黄金眼：经验值达到250可获得。");
			   }
			   break;
		   case R.id.img_lv3:
			   if(User.expLv>=4){
				   txt_intro.setText("狙击专家：经验值达到500可获得。");
			   }
			   break;
		   case R.id.img_lv4:
			   if(User.expLv>=5){
				   txt_intro.setText("鹰眼：经验值达到800可获得。");
			   }
			   break;
		   case R.id.img_lv5:
			   if(User.expLv>=6){
				   txt_intro.setText("闪电侠：经验值达到1000可获得。");
			   }
			   break;
		   case R.id.img_lv6:
			   if(User.expLv>=7){
				   txt_intro.setText("深藏不露：经验值达到1250可获得。");
			   }
			   break;
		   case R.id.img_lv7:
			   if(User.expLv>=8){
				   txt_intro.setText("蜘蛛侠：经验值达到1500可获得。");
			   }
			   break;   
		   case R.id.img_lv8:
			   if(User.expLv>=9){
				   txt_intro.setText("坑爹专家：经验值达到2000可获得。");
			   }
			   break;
		  
		 }
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Only the first back event of a press, with repeat count 0, opens the main menu and is
		// consumed. Key repeats and every other key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
			FunctionManager.startActivity(this, MainMenuActivity.class);
			return true;
       }else{
    	   return super.onKeyDown(keyCode, event);
       }
	}
}
