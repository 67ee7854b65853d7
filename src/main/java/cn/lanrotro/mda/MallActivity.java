package cn.lanrotro.mda;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanrotro.mda.adapter.MallAdapter;
import cn.lanrotro.mda.entity.Todo;
import cn.lanrotro.mda.utils.DataProvider;
import cn.lanrotro.mda.utils.FunctionManager;
import cn.lanrotro.mda.utils.GameClient;
import cn.lanrotro.mda.utils.ImageUtils;
import cn.lanrotro.mda.utils.MainService;
import cn.lanrotro.mda.utils.PaymentManager;
import cn.lanrotro.mda.utils.Task;
import cn.lanrotro.mda.utils.TodoFactory;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MallActivity extends BaseListActivity implements View.OnClickListener
{
	ImageView	img_back;
	AssetManager am;
	ListView listView;
	/**
	 * Replaced by a new adapter on every list tab switch; onListItemClick and onResume notify it
	 * so rows redraw after User values change.
	 */
	MallAdapter mallAdapter;
	List<Todo> _todos;
	/**
	 * Selected tab, 0 to 5; onCreate sets it to 1, onListItemClick dispatches on it, and
	 * noticeMall highlights the matching tab image.
	 */
	public int category = 0;
	ImageView img_mall_0;
	ImageView img_mall_1;
	ImageView img_mall_2;
	ImageView img_mall_3;
	ImageView img_mall_4;
	ImageView img_mall_5;
	
	ImageView img_item0;
	ImageView img_item1;
	ImageView img_item2;
	ImageView img_item3;
	ImageView img_coin;
	ImageView img_powerfull;

	TextView item0_num;
	TextView	item1_num;
	TextView	item2_num;
	TextView	item3_num;
	TextView user_coin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		GameClient.LOG = "MallActivity";
		am = getResources().getAssets();

		setContentView(R.layout.mall);
		
		img_mall_0 = (ImageView) findViewById(R.id.img_mall_0);
		img_mall_0.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_0_off.png", am));
		img_mall_0.setOnClickListener(this);
		
		img_mall_1 = (ImageView) findViewById(R.id.img_mall_1);
		img_mall_1.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_1.png", am));
		img_mall_1.setOnClickListener(this);
		
		img_mall_2= (ImageView) findViewById(R.id.img_mall_2);
		img_mall_2.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_2_off.png", am));
		img_mall_2.setOnClickListener(this);
		
		img_mall_3 = (ImageView) findViewById(R.id.img_mall_3);
		img_mall_3.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_3_off.png", am));
		img_mall_3.setOnClickListener(this);
		
		img_mall_4 = (ImageView) findViewById(R.id.img_mall_4);
		img_mall_4.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_4_off.png", am));
		img_mall_4.setOnClickListener(this);
		
		img_mall_5 = (ImageView) findViewById(R.id.img_mall_5);
		img_mall_5.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_5_off.png", am));
		img_mall_5.setOnClickListener(this);
		
		img_item0 = (ImageView) findViewById(R.id.item0);
		img_item0.setImageBitmap(ImageUtils.getImageFromAssetsFile("item/eye.png", am));
		img_item1 = (ImageView) findViewById(R.id.item1);
		img_item1.setImageBitmap(ImageUtils.getImageFromAssetsFile("item/time.png", am));
		img_item2 = (ImageView) findViewById(R.id.item2);
		img_item2.setImageBitmap(ImageUtils.getImageFromAssetsFile("item/clean.png", am));
		img_item3 = (ImageView) findViewById(R.id.item3);
		img_item3.setImageBitmap(ImageUtils.getImageFromAssetsFile("item/reborn.png", am));

		img_coin = (ImageView) findViewById(R.id.coin);
		img_coin.setImageBitmap(ImageUtils.getImageFromAssetsFile("luckin/gold.png", am));
		img_powerfull = (ImageView) findViewById(R.id.img_powerfull);
		img_powerfull.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/discount.png", am));
		img_powerfull.setOnClickListener(this);
		

		item0_num = (TextView) findViewById(R.id.item0_num);
		item0_num.setText(String.valueOf(User.tool_0_num));
		item1_num = (TextView) findViewById(R.id.item1_num);
		item1_num.setText(String.valueOf(User.tool_1_num));
		item2_num = (TextView) findViewById(R.id.item2_num);
		item2_num.setText(String.valueOf(User.tool_2_num));
		item3_num = (TextView) findViewById(R.id.item3_num);
		item3_num.setText(String.valueOf(User.tool_3_num));
			
		img_back = (ImageView) findViewById(R.id.btn_back);
		img_back.setImageBitmap(ImageUtils.getImageFromAssetsFile("UI/mainmenu.png", am));
		img_back.setOnClickListener(this);
		
		user_coin = (TextView)findViewById(R.id.user_coin);
		user_coin.setText(String.valueOf(User.coin));
		
		// An empty list is parsed here synchronously; the slices below need at least 26 entries,
		// and a shorter list makes subList throw IndexOutOfBoundsException.
		if(GameData.todos.size() == 0){
			GameData.todos = TodoFactory.getInstance().parse(this, -1);
		}
		
		listView = getListView();
		// Opens on tab 1, which is why mall_1.png, not the off image, was loaded for img_mall_1
		// above; positions 4 to 11 give eight rows.
		category = 1;
		_todos = GameData.todos.subList(4, 12);
		mallAdapter = new MallAdapter(this, _todos);
		listView.setAdapter(mallAdapter);
		
		UI.stopProgressing(this);
		
		// Starts after 100 ms and repeats every 100 ms until onDestroy cancels it. The TimerTask
		// runs on the Timer thread, so it only posts a message, and the handler updates the views
		// on the thread that created it.
		timer.schedule(task, 100, 100);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Stops the repeating task so the handler no longer posts view updates after destruction;
		// a cancelled Timer cannot be rescheduled, and a new activity instance creates its own.
		timer.cancel();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Runs on every resume while the flag is set, forcing every upgrade level to 5 (the cap
		// checked in onListItemClick) and the stats to fixed values, then saving them.
		if(User.isPowerFull){
			User.level_0 = 5;
			User.level_1 = 5;
			User.level_2 = 5;
			User.level_3 = 5;
			User.level_4 = 5;
			User.level_5 = 5;
			User.level_6 = 5;
			User.level_7 = 5;
			User.gameTime = 120;
			User.rewardTime = 8;
			User.rewardCoin = 6;
			User.punishTime = 1;
			User.reduceTick = 150;
			User.troubleMoving = 150;
			User.CDTick = 20;
			User.bouns = 500;
			User.luckin = 5;
			DataProvider.saveGamaData(this);
		}
		// Takes the adapter from the list view itself and notifies it, so rows redraw with the
		// current User state when the screen comes back to the front.
		mallAdapter = (MallAdapter)listView.getAdapter();
		mallAdapter.notifyDataSetChanged();
		mallAdapter.notifyDataSetInvalidated();
	}
	
	@Override
	public void onClick(View v) {
		// Progress is started for every clicked id and stopped after the switch, including for the
		// back button.
		UI.startProgressing(this);
		int id = v.getId();
		switch(id){
			case R.id.btn_back :
				DataProvider.saveGamaData(this);
				FunctionManager.startActivity(this, MainMenuActivity.class);
			break;
			// Each list tab plays the click sound when enabled, stores its category and wraps its
			// slice in a new adapter; the end index is exclusive, so tab 0 shows entries 0 to 3,
			// tab 1 shows 4 to 11, tab 2 shows 12 to 19, tab 3 shows 20 and 21, and tab 4 shows 22
			// to 25.
			case R.id.img_mall_0 :
				if(User.soundEffectOn){
					MainService.newTask(Task.TASK_CLICK_VOICE);
				}
				category = 0;
				_todos = GameData.todos.subList(0, 4);
				mallAdapter = new MallAdapter(this, _todos);
				listView.setAdapter(mallAdapter);
				listView.setVisibility(android.view.View.VISIBLE);
				img_powerfull.setVisibility(android.view.View.GONE);
			break;
			case R.id.img_mall_1 :
				if(User.soundEffectOn){
					MainService.newTask(Task.TASK_CLICK_VOICE);
				}
				category = 1;
				_todos = GameData.todos.subList(4, 12);
				mallAdapter = new MallAdapter(this, _todos);
				listView.setAdapter(mallAdapter);
				listView.setVisibility(android.view.View.VISIBLE);
				img_powerfull.setVisibility(android.view.View.GONE);
			break;
			case R.id.img_mall_2 :
				if(User.soundEffectOn){
					MainService.newTask(Task.TASK_CLICK_VOICE);
				}
				category = 2;
				_todos = GameData.todos.subList(12, 20);
				mallAdapter = new MallAdapter(this, _todos);
				listView.setAdapter(mallAdapter);
				listView.setVisibility(android.view.View.VISIBLE);
				img_powerfull.setVisibility(android.view.View.GONE);
			break;
			case R.id.img_mall_3 :
				if(User.soundEffectOn){
					MainService.newTask(Task.TASK_CLICK_VOICE);
				}
				category = 3;
				_todos = GameData.todos.subList(20, 22);
				mallAdapter = new MallAdapter(this, _todos);
				listView.setAdapter(mallAdapter);
				listView.setVisibility(android.view.View.VISIBLE);
				img_powerfull.setVisibility(android.view.View.GONE);
			break;
			case R.id.img_mall_4 :
				// Created on first use; category 4 is only set in this branch, so list clicks in
				// category 4 always find paymentManager already created.
				if (paymentManager == null) {
					paymentManager = new PaymentManager(this);
				}
				if(User.soundEffectOn){
					MainService.newTask(Task.TASK_CLICK_VOICE);
				}
				category = 4;
				_todos = GameData.todos.subList(22, 26);
				mallAdapter = new MallAdapter(this, _todos);
				listView.setAdapter(mallAdapter);
				listView.setVisibility(android.view.View.VISIBLE);
				img_powerfull.setVisibility(android.view.View.GONE);
			break;
			// Tab 5 keeps the previous adapter and _todos but hides the list, so no list clicks
			// arrive while category is 5; the visible offer image takes the click instead.
			case R.id.img_mall_5 :
				if (paymentManager == null) {
					paymentManager = new PaymentManager(this);
				}
				category = 5;
				if(User.soundEffectOn){
					MainService.newTask(Task.TASK_CLICK_VOICE);
				}
				listView.setVisibility(android.view.View.GONE);
				img_powerfull.setVisibility(android.view.View.VISIBLE);
			break;
			// Leaves category unchanged, so the noticeMall call after the switch keeps the current
			// tab highlighted; the paycode is stored in mPaycode before the order is placed.
			case R.id.img_powerfull:
				if (paymentManager == null) {
					paymentManager = new PaymentManager(this);
				}
			    mPaycode = "30000284970005";
			    paymentManager.order(mPaycode);
				
			break;
			}
		// Runs for every click, so the tab images always match category after any branch.
		noticeMall(category);
		UI.stopProgressing(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key event counts, so holding the key does not save and start the menu
		// repeatedly; returning true skips the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			DataProvider.saveGamaData(this);
			FunctionManager.startActivity(this, MainMenuActivity.class);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Chooses the action by category, then by position; category 0 and unmatched positions change
	 * nothing, and every click ends by notifying the adapter. In category 1, each row subtracts a
	 * fixed price, but only when the balance covers it. The single-item rows also persist the new
	 * count with saveInt under that tool's key.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		switch(category){
		case 1:
		{
		switch(position){
		case 0:{
			// Example prices: row 0 costs 200 for one tool_0, row 4 costs 1000 for six; a balance
			// below the price leaves coins and counts unchanged and plays no sound.
			if(User.coin >= 200){
				User.coin -= 200;
				User.tool_0_num ++;
				DataProvider.saveInt(this, "tool_0_num", User.tool_0_num);
				if(User.soundEffectOn){
					MainService.newTask(Task.TASK_GOT_VOICE);
				}
			}
		}
		break;
		case 1:{
			if(User.coin >= 300){
				User.coin -= 300;
				User.tool_1_num ++;
				DataProvider.saveInt(this, "tool_1_num", User.tool_1_num);
				if(User.soundEffectOn){
					MainService.newTask(Task.TASK_GOT_VOICE);
				}
			}
		}
		break;
		// Row 2 raises tool_3_num and row 3 raises tool_2_num; the same crossing holds for rows 6
		// and 7.
		case 2:{
			if(User.coin >= 400){
				User.coin -= 400;
				User.tool_3_num ++;
				DataProvider.saveInt(this, "tool_3_num", User.tool_3_num);
				if(User.soundEffectOn){
					MainService.newTask(Task.TASK_GOT_VOICE);
				}
			}
		}
		break;
		case 3:{
			if(User.coin >= 100){
				User.coin -= 100;
				User.tool_2_num ++;
				DataProvider.saveInt(this, "tool_2_num", User.tool_2_num);
				if(User.soundEffectOn){
					MainService.newTask(Task.TASK_GOT_VOICE);
				}
			}
		}
		break;
		case 4:{
			if(User.coin >= 1000){
				User.coin -= 1000;
				User.tool_0_num += 6;
				if(User.soundEffectOn){
					MainService.newTask(Task.TASK_GOT_VOICE);
				}
			}
		}
		break;
		case 5:{
			if(User.coin >= 1500){
				User.coin -= 1500;
				User.tool_1_num += 6;
				if(User.soundEffectOn){
					MainService.newTask(Task.TASK_GOT_VOICE);
				}
			}
		}
		break;
		case 6:{
			if(User.coin >= 2000){
				User.coin -= 2000;
				User.tool_3_num += 6;
				if(User.soundEffectOn){
					MainService.newTask(Task.TASK_GOT_VOICE);
				}
			}
		}
		break;
		case 7:{
			if(User.coin >= 500){
				User.coin -= 500;
				User.tool_2_num += 6;
				if(User.soundEffectOn){
					MainService.newTask(Task.TASK_GOT_VOICE);
				}
			}
		}
		break;
		}
		}
		break;
		case 2:
		{
		switch(position){
		case 0:{
			// Category 2 upgrades cost base times 2 to the power of the level, with the level
			// capped at 5; for row 0 the steps cost 400, 800, 1600, 3200 and 6400, which is 12400
			// in total. Math.pow returns a double, so the check is done in double, and the
			// compound subtraction narrows the result back to the type of coin.
			if(User.coin >= 400 * Math.pow(2, User.level_0) && User.level_0 <5){
				User.coin -= 400 * Math.pow(2, User.level_0);
				User.level_0 ++;
				User.gameTime += 10;
				if(User.soundEffectOn){
					MainService.newTask(Task.TASK_GOT_VOICE);
				}
			}
		}
		break;
		case 1:{
			if(User.coin >= 500 * Math.pow(2, User.level_1) && User.level_1 <5){
				User.coin -= 500 * Math.pow(2, User.level_1);
				User.level_1 ++;
				User.rewardTime += 1;
				if(User.soundEffectOn){
					MainService.newTask(Task.TASK_GOT_VOICE);
				}
			}
		}
		break;
		case 2:{
			if(User.coin >= 500 * Math.pow(2, User.level_2) && User.level_2 <5){
				User.coin -= 500 * Math.pow(2, User.level_2);
				User.level_2 ++;
				User.rewardCoin += 1;
				if(User.soundEffectOn){
					MainService.newTask(Task.TASK_GOT_VOICE);
				}
			}
		}
		break;
		case 3:{
			if(User.coin >= 400 * Math.pow(2, User.level_3) && User.level_3 <5){
				User.coin -= 400 * Math.pow(2, User.level_3);
				User.level_3 ++;
				// Each level lowers punishTime by 1, or by 5 over all five levels.
				User.punishTime -= 1;
				if(User.soundEffectOn){
					MainService.newTask(Task.TASK_GOT_VOICE);
				}
			}
		}
		break;
		case 4:{
			if(User.coin >= 300 * Math.pow(2, User.level_4) && User.level_4 <5){
				User.coin -= 300 * Math.pow(2, User.level_4);
				User.level_4 ++;
				// Each level lowers both values by 30, or by 150 over five levels.
				User.reduceTick -= 30;
				User.troubleMoving -= 30;
				if(User.soundEffectOn){
					MainService.newTask(Task.TASK_GOT_VOICE);
				}
			}
		}
		break;
		case 5:{
			if(User.coin >= 200 * Math.pow(2, User.level_5) && User.level_5 <5){
				User.coin -= 200 * Math.pow(2, User.level_5);
				User.level_5 ++;
				// Each level lowers CDTick by 10, or by 50 over five levels.
				User.CDTick -= 10;
				if(User.soundEffectOn){
					MainService.newTask(Task.TASK_GOT_VOICE);
				}
			}
		}
		break;
		case 6:{
			if(User.coin >= 300 * Math.pow(2, User.level_6) && User.level_6 <5  ){
				User.coin -= 300 * Math.pow(2, User.level_6);
				User.level_6 ++;
				// Each level adds 20 to bouns, or 100 over five levels.
				User.bouns += 20;
				if(User.soundEffectOn){
					MainService.newTask(Task.TASK_GOT_VOICE);
				}
			}
		}
		break;
		case 7:{
			if(User.coin >= 200 * Math.pow(2, User.level_7) && User.level_7 <5){
				User.coin -= 200 * Math.pow(2, User.level_7);
				User.level_7 ++;
				User.luckin += 1;
				if(User.soundEffectOn){
					MainService.newTask(Task.TASK_GOT_VOICE);
				}
			}
		}
		break;	
		}
		}
		break;
		case 3:
		{
			// Category 3 rows give 200 coins only the first time, guarded by the noticeUs flags;
			// the browser opens on every click, and only the flag is saved here.
			if(position==0){
				if(!User.noticeUs0){
					User.coin+=200;
				}
				User.noticeUs0 = true;
				FunctionManager.openBrowser(this, "http://weibo.com/example_studio");
				DataProvider.saveBoolean(this, "noticeUs0", User.noticeUs0);
			}else if(position==1){
				if(!User.noticeUs1){
					User.coin+=200;
				}
				User.noticeUs1 = true;
				FunctionManager.openBrowser(this, "http://v.youku.com/v_show/id_XEXAMPLE0000.html");
				DataProvider.saveBoolean(this, "noticeUs1", User.noticeUs1);
			}
		}
		break;
		case 4:
		{
			// Each of the four rows stores its paycode in mPaycode and places the order through
			// paymentManager; any coin or item change depends on PaymentManager.
			switch(position){
				case 0:{
					mPaycode = "30000284970007";
					paymentManager.order(mPaycode);
				}
				break;
				case 1:{
					mPaycode = "30000284970002";
					paymentManager.order(mPaycode);
				}
				break;
				case 2:{
					mPaycode = "30000284970003";
					paymentManager.order(mPaycode);
				}
				break;
				case 3:{
					mPaycode = "30000284970004";
					paymentManager.order(mPaycode);
				}
				break;
			}
		}
		break;
		}
		
		
		// Notified for every category, so rows that show levels or prices redraw right after a
		// purchase.
		mallAdapter.notifyDataSetChanged();
}
	
	/**
	 * Sets all six tabs to their off image, then sets all six again with only chooseId's image on;
	 * a value outside 0 to 5 leaves every tab off.
	 */
	private void noticeMall(int chooseId){
		img_mall_0.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_0_off.png", am));
		img_mall_1.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_1_off.png", am));
		img_mall_2.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_2_off.png", am));
		img_mall_3.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_3_off.png", am));
		img_mall_4.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_4_off.png", am));
		img_mall_5.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_5_off.png", am));
		
		switch(chooseId){
			case 0 :
				img_mall_0.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_0.png", am));
				img_mall_1.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_1_off.png", am));
				img_mall_2.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_2_off.png", am));
				img_mall_3.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_3_off.png", am));
				img_mall_4.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_4_off.png", am));
				img_mall_5.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_5_off.png", am));
				break;
			case 1 :
				img_mall_0.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_0_off.png", am));
				img_mall_1.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_1.png", am));
				img_mall_2.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_2_off.png", am));
				img_mall_3.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_3_off.png", am));
				img_mall_4.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_4_off.png", am));
				img_mall_5.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_5_off.png", am));
				break;
			case 2 :
				img_mall_0.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_0_off.png", am));
				img_mall_1.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_1_off.png", am));
				img_mall_2.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_2.png", am));
				img_mall_3.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_3_off.png", am));
				img_mall_4.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_4_off.png", am));
				img_mall_5.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_5_off.png", am));
				break;
			case 3 :
				img_mall_0.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_0_off.png", am));
				img_mall_1.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_1_off.png", am));
				img_mall_2.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_2_off.png", am));
				img_mall_3.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_3.png", am));
				img_mall_4.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_4_off.png", am));
				img_mall_5.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_5_off.png", am));
				break;
			case 4 :
				img_mall_0.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_0_off.png", am));
				img_mall_1.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_1_off.png", am));
				img_mall_2.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_2_off.png", am));
				img_mall_3.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_3_off.png", am));
				img_mall_4.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_4.png", am));
				img_mall_5.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_5_off.png", am));
				break;
			case 5 :
				img_mall_0.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_0_off.png", am));
				img_mall_1.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_1_off.png", am));
				img_mall_2.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_2_off.png", am));
				img_mall_3.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_3_off.png", am));
				img_mall_4.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_4_off.png", am));
				img_mall_5.setImageBitmap(ImageUtils.getImageFromAssetsFile("mall/mall_5.png", am));
				break;
		}
	}
	
	class ParseTodoTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			TodoFactory todoFactory = TodoFactory.getInstance();
			GameData.todos = todoFactory.parse(MallActivity.this, -1);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			System.out.println("ParseTodoTask");
			System.out.println("ParseClueTask" + GameData.todos.size());
		}

	}
	
	/**
	 * Created with the activity on the main thread, so the no-argument Handler binds to the main
	 * looper and update runs where views may be touched; only what == 1 triggers a refresh.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				update();
				break;
			}
			super.handleMessage(msg);
		}
		
		// Purchases change the User fields without touching these views, so this polling is what
		// makes new counts and the coin balance visible.
		void update(){
			item0_num.setText(String.valueOf(User.tool_0_num));
			item1_num.setText(String.valueOf(User.tool_1_num));
			item2_num.setText(String.valueOf(User.tool_2_num));
			item3_num.setText(String.valueOf(User.tool_3_num));
			user_coin.setText(String.valueOf(User.coin));
		}
	};

	
	Timer timer = new Timer();
	/**
	 * Runs on the Timer's own thread, which must not touch views, so each tick only builds a
	 * message whose what value of 1 matches the handler's case.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	
	// 支付管理
 	private PaymentManager paymentManager;
 	
  // 用于存放当前要支付计费点代码。
  private String mPaycode;
}
