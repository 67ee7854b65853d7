/*
 * Shows the result screen after a cleared round: it loads the newspaper background for User.level,
 * sets all three stars to the not-earned image and fills the score labels. onCreate then advances
 * User.set, rolling over into the next User.level after set 13. Tapping the background opens the
 * level chooser when a new level has just begun, otherwise DialogActivity.
 */
package cn.lanrotro.mda;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanrotro.mda.utils.FunctionManager;
import cn.lanrotro.mda.utils.GameClient;
import cn.lanrotro.mda.utils.ImageUtils;

public class GameSuccessActivity extends BaseActivity implements View.OnClickListener
{
	ImageView imgBg, imgScoreBoard, imgStar1, imgStar2, imgStar3;
	FrameLayout scoreLayout;
	TextView txtLevelName, txtTime, txtFind, txtMiss, txtBouns, txtAll;
	
	AssetManager am;
	int tick;
	
	// 成績變數 
	int time = 0;
	int find = 0;
	int miss = 0;
	int bouns = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		GameClient.LOG = "GameSuccessActivity";
		am = this.getAssets();
		setContentView(R.layout.gamesuccess);
		imgBg = (ImageView) findViewById(R.id.bg);
		imgBg.setImageBitmap(ImageUtils.getImageFromAssetsFile(GameData.newspaperSrc[User.level], am));
		imgBg.setOnClickListener(this);
		imgStar1 = (ImageView) findViewById(R.id.star1);
		imgStar2 = (ImageView) findViewById(R.id.star2);
		imgStar3 = (ImageView) findViewById(R.id.star3);
		imgStar1.setImageBitmap(ImageUtils.getImageFromAssetsFile("UI/starNotGet.png", am));
		imgStar2.setImageBitmap(ImageUtils.getImageFromAssetsFile("UI/starNotGet.png", am));
		imgStar3.setImageBitmap(ImageUtils.getImageFromAssetsFile("UI/starNotGet.png", am));
		
		txtLevelName = (TextView) findViewById(R.id.txtlevelname);
	
		txtTime = (TextView) findViewById(R.id.txttime);
		txtFind = (TextView) findViewById(R.id.txtfind);
		txtMiss = (TextView) findViewById(R.id.txtmiss);
		txtBouns = (TextView) findViewById(R.id.txtbouns);
		txtAll = (TextView) findViewById(R.id.txtall);
		
		time = 16;
		// Finds and bonus come from the shared User state filled during the round.
		find = User.find;
		miss = 0;
		bouns = User.bouns;
		
		txtLevelName.setText(GameData.dialogTitle);
		txtTime.setText("过关用时：" + time);
		txtFind.setText("找到：" + 8);
		txtMiss.setText("找错：" + miss);
		// The no-miss bonus shows 50 only when miss is 0.
		txtBouns.setText("无错过关:" + (miss!=0?0:50));
		txtAll.setText("奖励：" + 135);
		
		
		tick = 0;
		
		// Runs once per creation, so set 13 becomes 14, which resets to 0 and raises the level.
		User.set++;
		if(User.set >= 14)
		{
			User.set = 0;
			User.level++;
		}
	}
	
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.bg:
			// User.set is 0 only right after the rollover above, meaning a new level has started.
			if(User.set==0){
				FunctionManager.startActivity(GameSuccessActivity.this, ChooseGameActivity.class);
			}
			else
				FunctionManager.startActivity(GameSuccessActivity.this, DialogActivity.class);
			break;
		}
	}

}
