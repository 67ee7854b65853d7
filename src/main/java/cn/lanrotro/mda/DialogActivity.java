/*
 * Shows the pre-level scene: a randomly picked location name typed out character by character,
 * plus this level's dialog lines, which taps advance until InGameActivity starts. init loads the
 * layout and queues background parse tasks for any empty GameData lists. It queues LevelSetTask
 * last; that task's onPostExecute shuffles targets and words, then calls setMap, which fills the
 * static InGameView.targets grid, GameData.luckins and either the map clues or the level-4 grid.
 * setMap makes imgBg visible; tapping it reveals the dialog box and sets isFinish, which a tap
 * past the last line needs before the game starts. A Timer posts TICK_GO through mHandler after
 * 500 ms, and spark then repeats every 100 ms to reveal the name.
 */
package cn.lanrotro.mda;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanrotro.mda.entity.Clue;
import cn.lanrotro.mda.entity.Luckin;
import cn.lanrotro.mda.entity.MapClue;
import cn.lanrotro.mda.entity.Target;
import cn.lanrotro.mda.utils.ClueFactory;
import cn.lanrotro.mda.utils.DialogFactory;
import cn.lanrotro.mda.utils.FunctionManager;
import cn.lanrotro.mda.utils.GameClient;
import cn.lanrotro.mda.utils.ImageUtils;
import cn.lanrotro.mda.utils.LevelSetFactory;
import cn.lanrotro.mda.utils.MainService;
import cn.lanrotro.mda.utils.TargetFactory;
import cn.lanrotro.mda.utils.Task;
import cn.lanrotro.mda.utils.TodoFactory;
import cn.lanrotro.mda.utils.WordFactory;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 关卡开始前的对话界面：显示场景名称与本关对话，同时在后台准备本关的地图线索和目标物。
 */
public class DialogActivity extends BaseActivity implements View.OnClickListener {
	// 整个布局
	private RelativeLayout wholeLayout;
	// 点击事件
	private RelativeLayout dialogLayout, locationLayout;
	/**
	 * imgLeft shows the player's role picture (role/<roleId>.png) and imgRight the picture for
	 * User.level; a dialog line's pos value of "left" or "right" decides which one is visible.
	 */
	private ImageView imgLeft, imgRight, imgTop, imgBg;
	private TextView wordView;
	// 用于记录文本位置
	private int wordIndex = 0;
	// 场景说明
	private TextView txtLoc, txtSet;
	// 地图取出个数
	private int mapSize;
	/**
	 * Location text taken from GameData.map in init; spark reveals it one character per tick.
	 */
	String strloc;
	AssetManager am;
	AssetFileDescriptor sound;

	/**
	 * Static, so the 32-slot buffer survives across instances; setMap copies one row of
	 * GameData.lv4_ids into it and shuffles it for the level-4 grid.
	 */
	private static int[] tempIds;
	/**
	 * Count of clues placed for the target being filled in insertTarget; LevelSetTask resets it to
	 * 0 before setMap, and insertTarget resets it again for each of the nine targets.
	 */
	private int index = 0;
	/**
	 * Number of location characters shown; it stops growing at strloc.length().
	 */
	int tick = 0;
	/**
	 * Size of GameData.dialogs when init ran; 0 means the dialogs were not loaded yet, and then a
	 * tap on the dialog or location box goes straight to the game, because nothing later updates
	 * this value.
	 */
	int dialogSize;
	/**
	 * Message code MyTimerTask posts so that spark runs on the handler's thread.
	 */
	final int TICK_GO = 0x100;
	/**
	 * Daemon timer (created with true) that carries both the 500 ms start delay and spark's
	 * repeating reveal; onDestroy cancels it.
	 */
	private Timer mTimer;
	private MyTimerTask mTimerTask;
	/**
	 * Created on the main thread in onCreate, so TICK_GO messages sent from the timer thread are
	 * handled there.
	 */
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 打印log调试
		GameClient.LOG = "DialogActivity";

		MainService.newTask(Task.TASK_STOP_ALL);
		// isFinish stays false until the background is tapped while the dialog box is hidden;
		// onClick starts the game from past the last line only once it is true.
		isFinish = false;

		GameData.hasGameData = FunctionManager.judgeHasGameData(this);

		// init runs before mHandler and mTimer exist; nothing it calls touches them, and the parse
		// tasks' callbacks arrive later on the main thread.
		init();

		mHandler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case TICK_GO:
					spark();
					break;

				}
				super.handleMessage(msg);
			}
		};

		// Created after the handler, since MyTimerTask posts to mHandler as soon as it fires.
		mTimer = new Timer(true);
		StartTimer();
	}

	private void init() {
		am = getAssets();

		setContentView(R.layout.dialog);

		wholeLayout = (RelativeLayout) findViewById(R.id.out_layout);
		dialogLayout = (RelativeLayout) findViewById(R.id.dialogLayout);

		locationLayout = (RelativeLayout) findViewById(R.id.locationLayout);
		dialogLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);

		txtLoc = ((TextView) findViewById(R.id.txt_loc));

		wordView = (TextView) findViewById(R.id.wordView);

		// 随机取场景
		int index = FunctionManager.setNumber(GameData.map.length) / 3;
		// GameData.map holds entries in groups of three (location text, left margin, top margin),
		// so the drawn number is rounded down to a group start: 7 / 3 = 2, times 3 = 6, which
		// reads map[6], map[7] and map[8].
		if (index != 0) {
			index *= 3;
		}
		strloc = GameData.map[index];

		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgRight = (ImageView) findViewById(R.id.imgRight);
		imgBg = (ImageView) findViewById(R.id.bg);
		imgTop = (ImageView) findViewById(R.id.imgDialogTop);

		imgLeft.setVisibility(ImageView.GONE);
		imgRight.setVisibility(ImageView.GONE);

		// All images are loaded from assets through am, which init sets from getAssets() before
		// any of these loads.
		imgTop.setImageBitmap(ImageUtils.getImageFromAssetsFile("dialog/top.png", am));
		imgLeft.setImageBitmap(ImageUtils.getImageFromAssetsFile("role/" + User.roleId + ".png", am));
		imgRight.setImageBitmap(ImageUtils.getImageFromAssetsFile("dialog/" + User.level + ".png", am));
		imgBg.setImageBitmap(ImageUtils.getImageFromAssetsFile("son/map.jpg", am));
		imgBg.setOnClickListener (this);
		
		// Both boxes are taken out and added back so that locationLayout gets its margins from the
		// chosen map group, and dialogLayout, added last, is drawn over it.
		wholeLayout.removeView(locationLayout);
		wholeLayout.removeView(dialogLayout);
		RelativeLayout.LayoutParams margin = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		margin.setMargins(Integer.parseInt(GameData.map[index + 1]), Integer.parseInt(GameData.map[index + 2]), 0, 0);
		wholeLayout.addView(locationLayout, margin);
		wholeLayout.addView(dialogLayout);

		txtSet = (TextView) findViewById(R.id.txt_set);
		// User.set is zero-based, so set 0 is shown as level 1.
		txtSet.setText("第" + (User.set + 1) + "关");

		if (tempIds == null) {
			tempIds = new int[32];
		}

		// 取本关对话
		dialogSize = GameData.dialogs.size();
		// Picks the first dialog whose section equals User.set; if none matches, wordIndex stays 0
		// and the list's first dialog is shown.
		if (dialogSize != 0) {
			for (int i = 0; i < dialogSize; i++) {
				if (GameData.dialogs.get(i).section == User.set) {
					wordIndex = i;
					break;
				}
			}

			// pos "left" shows the role picture, "right" the level picture, and any other value
			// hides both.
			if (GameData.dialogs.get(wordIndex).getPos().equals("left")) {
				imgLeft.setVisibility(ImageView.VISIBLE);
				imgRight.setVisibility(ImageView.GONE);
			} else if (GameData.dialogs.get(wordIndex).getPos().equals("right")) {
				imgLeft.setVisibility(ImageView.GONE);
				imgRight.setVisibility(ImageView.VISIBLE);
			} else {
				imgLeft.setVisibility(ImageView.GONE);
				imgRight.setVisibility(ImageView.GONE);
			}

			wordView.setText(GameData.dialogs.get(wordIndex).getWord().toString());

		} else {
			// Only the dialog list is loaded here; this instance keeps dialogSize at 0, so taps
			// skip straight to the game.
			new ParseDialogTask().execute();
		}

		// Each parse task is queued only while its list is empty, so lists loaded on an earlier
		// visit are reused; LevelSetTask below is queued on every visit.
		if (GameData.clues.size() == 0) {
			new ParseClueTask().execute();
		}
		if (GameData.targets.size() == 0) {
			new TargetTask().execute();
		}
		if (GameData.todos.size() == 0) {
			new ParseTodoTask().execute();
		}

		if (GameData.wordClues.size() == 0) {
			new ParseWordClueTask().execute();
		}

		// Queued after the parse tasks: the tasks run one after another, so its setMap finds the
		// clue, target and word lists parsed.
		new LevelSetTask().execute();

		// Thirty-two placeholder slots for the level-4 grid, created once; setMap overwrites their
		// fields each time level 4 is set up.
		if (GameData.mcChallengeLeft.size() == 0) {
			for (int i = 0; i < 32; i++) {
				GameData.mcChallengeLeft.add(new MapClue());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.locationLayout:
		case R.id.dialogLayout:
			if (dialogSize == 0) {
				MainService.newTask(Task.TASK_STOP_BGM);
				FunctionManager.startActivity(DialogActivity.this, InGameActivity.class);
			} else {
				// A tap moves wordIndex on; the next line is shown only if it exists, belongs to
				// User.set and wordView is visible. Past the section's last line the game starts
				// only when isFinish is set.
				wordIndex++;
				if (wordIndex < GameData.dialogs.size() && GameData.dialogs.get(wordIndex).section == User.set
						&& wordView.getVisibility() == View.VISIBLE) {
					wordView.setText(GameData.dialogs.get(wordIndex).getWord().toString());
					if (GameData.dialogs.get(wordIndex).getPos().equals("left")) {
						imgLeft.setVisibility(ImageView.VISIBLE);
						imgRight.setVisibility(ImageView.GONE);
					} else if (GameData.dialogs.get(wordIndex).getPos().equals("right")) {
						imgLeft.setVisibility(ImageView.GONE);
						imgRight.setVisibility(ImageView.VISIBLE);
					} else {
						imgLeft.setVisibility(ImageView.GONE);
						imgRight.setVisibility(ImageView.GONE);
					}
				} else {
					if (isFinish) {
						MainService.newTask(Task.TASK_STOP_BGM);
						FunctionManager.startActivity(DialogActivity.this, InGameActivity.class);
					}
				}
			}
			break;
		// The first background tap while dialogLayout is GONE shows the box and sets isFinish;
		// later taps change nothing because the box is then visible.
		case R.id.bg:
			if(dialogLayout.getVisibility() == View.GONE){
				dialogLayout.setVisibility(ImageView.VISIBLE);
				isFinish = true;
			}
			break;
		}
	}

	private void setMap() {
		// 初始化
		for (int i = 0; i < 3; i++) {
			// Each of the nine targets is created if absent and marked not present; insertTarget
			// or the level-9 branch later sets isExist for the ones shown first.
			for (int j = 0; j < 3; j++) {
				if (InGameView.targets[i][j] == null) {
					InGameView.targets[i][j] = new Target();
				}
				InGameView.targets[i][j].isExist = false;
			}

			// The three luckin slots are parked at (-200, -200) and marked not living;
			// insertTarget fills one slot per type-5 map clue that draws 0.
			if (GameData.luckins[i] == null) {
				GameData.luckins[i] = new Luckin();
			}
			GameData.luckins[i].mapId = 0;
			GameData.luckins[i].tick = 0;
			GameData.luckins[i].step = 0;
			GameData.luckins[i].posX = -200;
			GameData.luckins[i].posY = -200;
			GameData.luckins[i].living = false;
		}
		
		// Set 4 builds the matching grid, set 9 the word grid, set 14 the category hunt, and the
		// other sets up to 13 the usual targets; a set above 14 gets only the resets above.
		if (User.set == 4) {
			// 随机取一组线索
			int index = FunctionManager.setNumber(4);
			// For an 800x480 screen, dw = 100 and dh = 90, giving 4x4 cells whose rows start at y
			// = 60 and end at 60 + 4 * 90 = 420, leaving 60 px below.
			int dw = GameClient.screenWidth / 8;//单个位置宽度
			int dh = (GameClient.screenHeight - 120) / 4;//单个位置高度
			InGameView.lv4LockNum = 16;
			
			for (int i = 0; i < 32; i++) {
				// The chosen row of GameData.lv4_ids must hold at least 32 ids.
				tempIds[i] = GameData.lv4_ids[index][i];
				if (GameData.mcChallengeLeft.get(i) == null) {
					GameData.mcChallengeLeft.add(new MapClue());
				}
			}
			
			//tempsIds[i]中32个数字顺序打乱
			for (int i = 0; i < 32; i++) {
				// Swaps each slot with a randomly drawn one; when i equals j no swap is needed.
				int j = FunctionManager.setNumber(32);
				int temp = tempIds[i];
				if (i == j) {
					continue;
				} else {
					tempIds[i] = tempIds[j];
					tempIds[j] = temp;
				}
			}
			
			//由0-15,和16-31组成两个图片组
			//每组16张图片分开显示
			for (int i = 0; i < 16; i++) {
				// The first 16 shuffled ids go to slots 0–15 and the rest to 16–31; each slot
				// starts unlocked and copies its image rectangle and size from GameData.clues at
				// that id.
				GameData.mcChallengeLeft.get(i).setId(tempIds[i]);
				GameData.mcChallengeLeft.get(i).setLock(false);
				GameData.mcChallengeLeft.get(i).setImgX(GameData.clues.get(tempIds[i]).getImgX());
				GameData.mcChallengeLeft.get(i).setImgY(GameData.clues.get(tempIds[i]).getImgY());
				GameData.mcChallengeLeft.get(i).setWidth(GameData.clues.get(tempIds[i]).getWidth());
				GameData.mcChallengeLeft.get(i).setHeight(GameData.clues.get(tempIds[i]).getHeight());

				GameData.mcChallengeLeft.get(i + 16).setId(tempIds[i + 16]);
				GameData.mcChallengeLeft.get(i + 16).setLock(false);
				GameData.mcChallengeLeft.get(i + 16).setImgX(GameData.clues.get(tempIds[i + 16]).getImgX());
				GameData.mcChallengeLeft.get(i + 16).setImgY(GameData.clues.get(tempIds[i + 16]).getImgY());
				GameData.mcChallengeLeft.get(i + 16).setWidth(GameData.clues.get(tempIds[i + 16]).getWidth());
				GameData.mcChallengeLeft.get(i + 16).setHeight(GameData.clues.get(tempIds[i + 16]).getHeight());

				// Slot i sits in column i % 4 and row i / 4, centred in its cell; the second group
				// uses the rightmost four columns. With dw = 100 on 800 px and a 60 px wide image,
				// i = 5 gives x = 100 + 20 = 120 on the left and 400 + 100 + 20 = 520 on the
				// right, both at y = dh + 60.
				GameData.mcChallengeLeft.get(i).setPosX(dw * (i % 4) + (dw - GameData.mcChallengeLeft.get(i).getWidth())/2);
				GameData.mcChallengeLeft.get(i).setPosY((i / 4) * dh + 60);
				GameData.mcChallengeLeft.get(i + 16).setPosX((GameClient.screenWidth - dw * 4) + (i % 4) * dw +(dw - GameData.mcChallengeLeft.get(i + 16).getWidth())/2);
				GameData.mcChallengeLeft.get(i + 16).setPosY((i / 4) * dh + 60);
				
			}
		} else if (User.set == 9) {
			
			// insertTarget places the map clues using the current wordClues order; reorderWord
			// then reshuffles the first nine before they are copied into the target grid.
			insertTarget();
			
			reorderWord();
			// j walks wordClues 0 to 8 in row order; each target needs one hit, and only row 0 is
			// present at the start.
			int j = 0;
			for (int i = 0; i < 3; i++) {
				for (int k = 0; k < 3; k++) {
					InGameView.targets[i][k].setWordId(GameData.wordClues.get(j).id);
					InGameView.targets[i][k].setName(GameData.wordClues.get(j).wordName);
					InGameView.targets[i][k].setNum(1);
					j++;
					if (i == 0) {
						InGameView.targets[i][k].isExist = true;
					} else {
						InGameView.targets[i][k].isExist = false;
					}
				}
			}
		} else 
		if (User.set == 14) {
			// Set 14 and the sets below 14 all go through insertTarget, which branches on User.set
			// itself; set 4 is handled above and never reaches it.
			insertTarget();
		} else if (User.set < 4) {
			insertTarget();
		} else if (User.set < 9) {
			insertTarget();
		} else if (User.set < 14) {
			insertTarget();
		}
		
		//场景开始可点击
		imgBg.setVisibility(ImageView.VISIBLE);
		
	}

	/**
	 * Runs from setMap once mapClues, clues, targets and wordClues are loaded and mapSize is set;
	 * it rewrites the map clues for the level, then ties each of the nine targets to map clues by
	 * locking them.
	 */
	private void insertTarget() {

		// 初始化目标物
		if (User.set == 9 || User.set == 14) {
			// do none
		} else {
			// Counts the luckins filled; each type-5 clue that draws 0 takes the next slot of
			// GameData.luckins.
			int luck_index = 0;
			for (int i = mapSize - 1; i >= 0; i--) {
				MapClue mc = GameData.mapClues.get(i);
				// Every clue is unlocked first, so the target placement below starts from a clear
				// map.
				mc.setLock(false);
				switch (mc.type) {
				case 5:
					// A drawn 0 turns this spot into a luckin at the clue's position; otherwise
					// the spot shows the image of its own id and becomes an ordinary type-0 clue.
					int ram = FunctionManager.setNumber(3);
					if (ram == 0) {
						GameData.luckins[luck_index].mapId = mc.getMapId();
						GameData.luckins[luck_index].posX = mc.getPosX();
						GameData.luckins[luck_index].posY = mc.getPosY();
						GameData.luckins[luck_index].living = true;
						GameData.luckins[luck_index].onClick = false;
						luck_index++;
					} else {
						int id = GameData.mapClues.get(i).getId();
						mc.setId(id);
						mc.setImgX(GameData.clues.get(id).getImgX());
						mc.setImgY(GameData.clues.get(id).getImgY());
						mc.setWidth(GameData.clues.get(id).getWidth());
						mc.setHeight(GameData.clues.get(id).getHeight());
						mc.setType(0);
					}
					break;
				case 0:
					// Picks a random library clue; it replaces this spot's image only when the
					// second draw is above 0, the sizes are close (width within 50, height within
					// 30) and the spot's posY is at most 300. E.g. a 100x60 spot at y 200 can take
					// a 130x80 clue but not a 170x60 one.
					Clue c = GameData.clues.get(FunctionManager.setNumber(GameData.clues.size()));
					if ((FunctionManager.setNumber(3) > 0) && (Math.abs(c.getWidth() - mc.getWidth()) <= 50)
							&& (Math.abs(c.getHeight() - mc.getHeight()) <= 30) && (mc.getPosY() <= 300)) {
						mc.setId(c.id);
						mc.setImgX(c.imgX);
						mc.setImgY(c.imgY);
						mc.setWidth(c.width);
						mc.setHeight(c.height);
					} else {
						// Otherwise the spot keeps its id and its image rectangle is refreshed
						// from GameData.clues.
						int id = GameData.mapClues.get(i).getId();
						mc.setId(id);
						mc.setImgX(GameData.clues.get(id).getImgX());
						mc.setImgY(GameData.clues.get(id).getImgY());
						mc.setWidth(GameData.clues.get(id).getWidth());
						mc.setHeight(GameData.clues.get(id).getHeight());
					}
					break;
				default:
					break;
				}
			}
		}

		/** 目标物处理 */
		if (User.set == 9) {
			// Set 9: map clue i takes word clue i's id and sits on a grid with a 140 px step,
			// column i / 3 and row i % 3, centred at x = 70 + 140 * column and y = 130 + 140 *
			// row. mapSize must not exceed wordClues.size().
			int dw = 140;
			for (int i = mapSize - 1; i >= 0; i--) {
				MapClue mc = GameData.mapClues.get(i);
				int id = GameData.wordClues.get(i).getId();
				mc.setId(id);
				mc.setImgX(GameData.clues.get(id).getImgX());
				mc.setImgY(GameData.clues.get(id).getImgY());
				mc.setWidth(GameData.clues.get(id).getWidth());
				mc.setHeight(GameData.clues.get(id).getHeight());
				mc.setPosX(70 + (i / 3) * dw - mc.width / 2);
				// The y factor uses integer division: at 480 or below it is 1; at 720 it is 600 /
				// 420 = 1; at 960 it is 840 / 420 = 2.
				mc.setPosY((GameClient.screenHeight > 480 ? (GameClient.screenHeight - 120) / 420 : 1) * (130 + (i % 3) * dw - mc.height / 2));
				mc.setType(0);
			}
		} else if (User.set == 14) {
			/** lv14 随机取一类目标物 */
			int ram = FunctionManager.setNumber(GameData.lv14_ids.length);
			InGameView.lv14TargetId = ram;
			switch (ram) {
			case 0:
				InGameView.lv14TargetName = "乐器";
				break;
			case 1:
				InGameView.lv14TargetName = "手机";
				break;
			case 2:
				InGameView.lv14TargetName = "名胜古迹";
				break;
			case 3:
				InGameView.lv14TargetName = "刀具";
				break;
			case 4:
				InGameView.lv14TargetName = "帽子";
				break;
			case 5:
				InGameView.lv14TargetName = "瓶子";
				break;
			case 6:
				InGameView.lv14TargetName = "车标";
				break;
			case 7:
				InGameView.lv14TargetName = "路标";
				break;
			case 8:
				InGameView.lv14TargetName = "体育明星";
				break;

			default:
				break;
			}
			// Type-9 spots take the category's ids in order as j counts up, so the row must hold
			// at least as many ids as there are type-9 spots; type-0 spots refresh their image
			// from their own id.
			int j = 0;
			for (int i = mapSize - 1; i >= 0; i--) {
				MapClue mc = GameData.mapClues.get(i);
				switch (mc.type) {
				case 9: {
					Clue clue = GameData.clues.get(GameData.lv14_ids[ram][j]);
					mc.setId(clue.getId());
					mc.setImgX(clue.getImgX());
					mc.setImgY(clue.getImgY());
					mc.setWidth(clue.getWidth());
					mc.setHeight(clue.getHeight());
					j++;
				}
					break;
				case 0:
					int id = GameData.mapClues.get(i).getId();
					mc.setId(id);
					mc.setImgX(GameData.clues.get(id).getImgX());
					mc.setImgY(GameData.clues.get(id).getImgY());
					mc.setWidth(GameData.clues.get(id).getWidth());
					mc.setHeight(GameData.clues.get(id).getHeight());
					break;
				default:
					break;
				}
			}
		}

		/** 目标物属性 */
		if (User.set == 9 || User.set == 14) {

		} else if (User.set < 4) {
			// Each target row takes three entries from its own pool in GameData.targets (row 0
			// from index 0, row 1 from 30, row 2 from 75), which reorderTarget shuffled first. A
			// target needs 3 hits if its targetList holds more than 2 ids, otherwise 2.
			for (int i = 0; i < 3; i++) {
				InGameView.targets[0][i].setIndex(GameData.targets.get(i).index);
				InGameView.targets[0][i].setName(GameData.targets.get(i).name);
				InGameView.targets[0][i].setTargetIdList(GameData.targets.get(i).targetList);
				InGameView.targets[0][i].setNum(InGameView.targets[0][i].targetList.size() > 2 ? 3 : 2);
			}
			for (int i = 0; i < 3; i++) {
				InGameView.targets[1][i].setIndex(GameData.targets.get(i + 30).index);
				InGameView.targets[1][i].setName(GameData.targets.get(i + 30).name);
				InGameView.targets[1][i].setTargetIdList(GameData.targets.get(i + 30).targetList);
				InGameView.targets[1][i].setNum(InGameView.targets[1][i].targetList.size() > 2 ? 3 : 2);
			}
			for (int i = 0; i < 3; i++) {
				InGameView.targets[2][i].setIndex(GameData.targets.get(i + 75).index);
				InGameView.targets[2][i].setName(GameData.targets.get(i + 75).name);
				InGameView.targets[2][i].setTargetIdList(GameData.targets.get(i + 75).targetList);
				InGameView.targets[2][i].setNum(InGameView.targets[2][i].targetList.size() > 2 ? 3 : 2);
			}
			// Below set 9 only targets[0][0] starts present; sets 10 to 13 start with the whole of
			// row 0.
			InGameView.targets[0][0].isExist = true;
		} else if (User.set < 9) {
			for (int i = 0; i < 3; i++) {
				InGameView.targets[0][i].setIndex(GameData.targets.get(i).index);
				InGameView.targets[0][i].setName(GameData.targets.get(i).name);
				InGameView.targets[0][i].setTargetIdList(GameData.targets.get(i).targetList);
				InGameView.targets[0][i].setNum(InGameView.targets[0][i].targetList.size() > 2 ? 3 : 2);
			}
			for (int i = 0; i < 3; i++) {
				InGameView.targets[1][i].setIndex(GameData.targets.get(i + 30).index);
				InGameView.targets[1][i].setName(GameData.targets.get(i + 30).name);
				InGameView.targets[1][i].setTargetIdList(GameData.targets.get(i + 30).targetList);
				InGameView.targets[1][i].setNum(InGameView.targets[1][i].targetList.size() > 2 ? 3 : 2);
			}
			for (int i = 0; i < 3; i++) {
				InGameView.targets[2][i].setIndex(GameData.targets.get(i + 75).index);
				InGameView.targets[2][i].setName(GameData.targets.get(i + 75).name);
				InGameView.targets[2][i].setTargetIdList(GameData.targets.get(i + 75).targetList);
				InGameView.targets[2][i].setNum(InGameView.targets[2][i].targetList.size() > 2 ? 3 : 2);
			}
			InGameView.targets[0][0].isExist = true;
		} else if (User.set < 14) {
			for (int i = 0; i < 3; i++) {
				InGameView.targets[0][i].setIndex(GameData.targets.get(i).index);
				InGameView.targets[0][i].setName(GameData.targets.get(i).name);
				InGameView.targets[0][i].setTargetIdList(GameData.targets.get(i).targetList);
				InGameView.targets[0][i].setNum(InGameView.targets[0][i].targetList.size() > 2 ? 3 : 2);
				InGameView.targets[0][i].isExist = true;
			}
			for (int i = 0; i < 3; i++) {
				InGameView.targets[1][i].setIndex(GameData.targets.get(i + 30).index);
				InGameView.targets[1][i].setName(GameData.targets.get(i + 30).name);
				InGameView.targets[1][i].setTargetIdList(GameData.targets.get(i + 30).targetList);
				InGameView.targets[1][i].setNum(InGameView.targets[1][i].targetList.size() > 2 ? 3 : 2);
			}
			for (int i = 0; i < 3; i++) {
				InGameView.targets[2][i].setIndex(GameData.targets.get(i + 75).index);
				InGameView.targets[2][i].setName(GameData.targets.get(i + 75).name);
				InGameView.targets[2][i].setTargetIdList(GameData.targets.get(i + 75).targetList);
				InGameView.targets[2][i].setNum(InGameView.targets[2][i].targetList.size() > 2 ? 3 : 2);
			}
		}

		/** 插入目标状态 */
		if (User.set != 9 && User.set != 14) {
			// Two sizes count as close when either the width or the height differs by at most
			// diff.
			int diff = 50;
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					// index counts this target's placed hits, from 0 up to num.
					index = 0;
					if (index < InGameView.targets[i][j].num) {
						int mapCount = 0;
						do {
							boolean isTargetSet = false;
							int size = InGameView.targets[i][j].targetList.size();
							// With more than 3 ids in the list, each draw is random, so one id can
							// come up twice; with 3 or fewer, ids are taken in order by index. A
							// match needs an unlocked map clue with the same id, which is then
							// locked so that no other draw reuses it.
							Clue c = GameData.clues.get(InGameView.targets[i][j].targetList.get(
									size > 3 ? FunctionManager.setNumber(size) : index).tid);

							for (mapCount = 0; mapCount < mapSize; mapCount++) {
								MapClue mc = GameData.mapClues.get(mapCount);
								if (c.getId() == mc.getId() && !mc.getLock()) {
									mc.setLock(true);
									isTargetSet = true;
									index++;
									break;
								}
							}
							// 地图上没有现成的目标物时，随机替换一个尺寸相近的未锁定线索
							if (!isTargetSet) {
								// When no free clue has that id, a random map spot is converted if
								// it is unlocked, of type 0 and close in size to a freshly drawn
								// target clue c1; a failed try leaves index unchanged and the
								// do-while draws again.
								int ram = FunctionManager.setNumber(mapSize);
								MapClue mc = GameData.mapClues.get(ram);
								Clue c1 = GameData.clues.get(InGameView.targets[i][j].targetList.get(
										size > 3 ? FunctionManager.setNumber(size) : index).tid);
								if (!mc.getLock()
										&& mc.type == 0
										&& (Math.abs(mc.getWidth() - c1.getWidth()) <= diff || Math.abs(mc.getHeight()
												- c1.getHeight()) <= diff)) {
									mc.setLock(true);
									mc.setId(c1.getId());
									mc.setWidth(c1.getWidth());
									mc.setHeight(c1.getHeight());
									mc.setImgX(c1.getImgX());
									mc.setImgY(c1.getImgY());
									mc.setType(0);
									index++;
								}
							}
						} while (index < InGameView.targets[i][j].num);
					}
				}
			}
		}
	}
	
	/**
	 * Cancels any pending start task and schedules a new one to fire once after 500 ms; does
	 * nothing if mTimer is null.
	 */
	public void StartTimer() {
		if (mTimer != null) {
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}
			mTimerTask = new MyTimerTask();
			mTimer.schedule(mTimerTask, 500);
		}
	}
	

	/**
	 * Runs on the main thread from TICK_GO and adds a task that repeats every 100 ms: tick grows
	 * and the prefix is shown, with an underscore on odd ticks before the end. For "ABCD" the text
	 * goes "A_", "AB", "ABC_", "ABCD", and then the full text is set again on each tick.
	 */
	public void spark() {
		TimerTask revealTask = new TimerTask() {
			@Override
			public void run() {
				// The TimerTask runs on the timer thread, so the TextView is touched only through
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (tick < strloc.length()) {
							tick++;
						}
						txtLoc.setText(strloc.substring(0, tick) + ((tick % 2 != 0) && tick != strloc.length() ? "_" : ""));
					}
				});
			}
		};

		// On the screen's own timer, which onDestroy cancels.
		mTimer.schedule(revealTask, 1, 100);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the scene-name ticks; a start of them still queued is dropped with it.
		mTimer.cancel();
		mHandler.removeMessages(TICK_GO);
	}
	
	/**
	 * Shuffles the three pools insertTarget reads rows from: positions 0–8 swap with
	 * setNumber(30), 30–41 with 30 + setNumber(45), and 75–82 with 75 + setNumber(10). Only the
	 * first three of each pool are read afterwards; an empty list is left as it is.
	 */
	private void reorderTarget() {
		if (GameData.targets.size() == 0) {
		} else {
			// 为目标打乱顺序
			for (int i = 0; i < 9; i++) {
				Target t = GameData.targets.get(i);
				int ram = FunctionManager.setNumber(30);
				GameData.targets.set(i, GameData.targets.get(ram));
				GameData.targets.set(ram, t);
			}
			for (int i = 30; i < 42; i++) {
				Target t = GameData.targets.get(i);
				int ram = FunctionManager.setNumber(45) + 30;
				GameData.targets.set(i, GameData.targets.get(ram));
				GameData.targets.set(ram, t);
			}
			for (int i = 75; i < 83; i++) {
				Target t = GameData.targets.get(i);
				int ram = FunctionManager.setNumber(10) + 75;
				GameData.targets.set(i, GameData.targets.get(ram));
				GameData.targets.set(ram, t);
			}
		}
	}
	
	/**
	 * Swaps each of the first nine word clues with one drawn by setNumber(wSize) from the whole
	 * list, so the nine the level-9 grid reads can come from anywhere in it; the list needs at
	 * least nine entries.
	 */
	private void reorderWord() {
		int wSize = GameData.wordClues.size();
		for (int i = 0; i < 9; i++) {
			Clue clue = GameData.wordClues.get(i);
			int ram = FunctionManager.setNumber(wSize);
			GameData.wordClues.set(i, GameData.wordClues.get(ram));
			GameData.wordClues.set(ram, clue);
		}
	}

	/** 定时通知开始逐字显示场景名称 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the timer thread; the message lands on mHandler, which calls spark on the
			// main thread.
			mHandler.obtainMessage(TICK_GO).sendToTarget();
		}
	}

	/**
	 * 异步任务解析目标物-targets
	 */
	class TargetTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			TargetFactory targetFactory = TargetFactory.getInstance();
			try {
				// A parse failure is printed and leaves GameData.targets holding its previous
				// value.
				GameData.targets = targetFactory.parse(DialogActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			System.out.println("TargetTask");
			System.out.println("ParseClueTask" + GameData.targets.size());
		}
	}

	/**
	 * 异步任务解析关卡设置
	 */
	class LevelSetTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			LevelSetFactory levelSet = LevelSetFactory.getInstance();
			try {
				// Parsed on every visit, so each level starts from fresh map clues; onPostExecute
				// reads mapSize from this list.
				GameData.mapClues = levelSet.parse(DialogActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread after the parse; mapSize bounds every map-clue loop in
			// insertTarget.
			mapSize = GameData.mapClues.size();
			index = 0;
			reorderTarget();
			if (User.set == 9) {
				reorderWord();
			}
			// setMap reads GameData.clues, targets and wordClues, which other tasks fill; this task
			// is queued after them, so those lists are loaded by the time this runs.
			setMap();
		}
	}

	/**
	 * 异步任务解析对话-dialog
	 */
	class ParseDialogTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			DialogFactory dialogFactory = DialogFactory.getInstance();
			try {
				// The dialog file is chosen by User.level from GameData.dialogPath.
				GameData.dialogs = dialogFactory.parse(DialogActivity.this, GameData.dialogPath[User.level]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Nothing refreshes the screen here, so dialogSize stays 0 for this instance.
			super.onPostExecute(result);
		}

	}

	/**
	 * 异步任务解析线索库-clue
	 */
	class ParseClueTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			ClueFactory clueFactory = ClueFactory.getInstance();
			try {
				GameData.clues = clueFactory.parse(DialogActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Stores the library size in GameData.clueSize once parsing has finished.
			GameData.clueSize = GameData.clues.size();
			System.out.println("ParseClueTask" + GameData.clueSize);
		}

	}

	/**
	 * 异步任务解析待办-todo
	 */
	class ParseTodoTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			TodoFactory todoFactory = TodoFactory.getInstance();
			// Unlike the other parse tasks, this call has no try/catch around it.
			GameData.todos = todoFactory.parse(DialogActivity.this, -1);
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
	 * 异步任务解析单词线索库-word
	 */
	class ParseWordClueTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			WordFactory wordFactory = WordFactory.getInstance();
			try {
				// Word clues are read by set 9's map placement and target grid.
				GameData.wordClues = wordFactory.parse(DialogActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			System.out.println("ParseWordClueTask");
			System.out.println("ParseClueTask" + GameData.wordClues.size());
		}

	}

}
