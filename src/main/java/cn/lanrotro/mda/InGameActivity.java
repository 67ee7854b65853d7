/*
 * Hosts the game screen. onCreate records the screen size and fills the shared GameData lists from
 * the factories when they are empty. When a save exists, it restores it through getGame into
 * static InGameView and GameData fields before building the view. saveGame and getGame are a pair:
 * each record is slash-separated fields, and records are joined by commas under DataProvider keys.
 * Levels 4, 9 and 14 (User.set) each use their own keys and format, and all other levels share
 * one. Pausing, or pressing back in INGAME, saves the board and puts the view in PAUSE.
 */
package cn.lanrotro.mda;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import cn.lanrotro.mda.entity.Luckin;
import cn.lanrotro.mda.entity.MapClue;
import cn.lanrotro.mda.entity.Target;
import cn.lanrotro.mda.utils.ClueFactory;
import cn.lanrotro.mda.utils.DataProvider;
import cn.lanrotro.mda.utils.DialogFactory;
import cn.lanrotro.mda.utils.FunctionManager;
import cn.lanrotro.mda.utils.GameClient;
import cn.lanrotro.mda.utils.MainService;
import cn.lanrotro.mda.utils.TargetFactory;
import cn.lanrotro.mda.utils.Task;
import cn.lanrotro.mda.utils.WordFactory;

/**
 * 游戏场景界面
 * 
 */
public class InGameActivity extends BaseActivity {
	InGameView igv;
	/**
	 * Drawn from FunctionManager.setNumber(3) for a new game; saveGame stores it and getGame puts
	 * the saved value back.
	 */
	public static int mscId;
	/**
	 * Static so that the static saveGame has a Context; it is set in onCreate, so saveGame needs
	 * onCreate to have run first.
	 */
	public static InGameActivity igActivity; // 游戏界面
	int time = 0;
	private boolean isAppForeground = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stored before InGameView is constructed at the end of onCreate.
		GameClient.screenWidth = dm.widthPixels;
		GameClient.screenHeight = dm.heightPixels;
		igActivity = this;
		// Replaced by the stored value when getGame runs below.
		mscId = FunctionManager.setNumber(3);
		
		// 数据尚未加载时，解析线索数据，目标数据，目标单词数据，封装进容器
		// They are parsed here and now, with this level's dialogs, because judging and reading a
		// saved game below need all of them.
		if (GameData.clues.size() == 0) {
			GameData.clues = ClueFactory.getInstance().parse(this);
		}
		if (GameData.targets.size() == 0) {
			GameData.targets = TargetFactory.getInstance().parse(this);
		}
		if (GameData.wordClues.size() == 0) {
			GameData.wordClues = WordFactory.getInstance().parse(this);
		}
		
		// Loads the stored game data; the dialog parse that follows picks its file from
		// GameData.dialogPath at index User.level.
		DataProvider.getGamaData(this);
		if (GameData.dialogs.size() == 0) {
			GameData.dialogs = DialogFactory.getInstance().parse(this, GameData.dialogPath[User.level]);
		}
		GameData.hasGameData = FunctionManager.judgeHasGameData(this);
		//判断是否有游戏进度
		if (GameData.hasGameData) {
			getGame(); // 读取游戏数据
			// For levels other than 4, 9 and 14, a save is discarded when every target of the
			// current round is gone or when any of the nine target names is null.
			if(User.set != 4 && User.set != 9 && User.set != 14
						&& ( InGameView.round == 0 && !InGameView.targets[0][0].isExist
						&& !InGameView.targets[0][1].isExist && !InGameView.targets[0][2].isExist
						|| InGameView.round == 1 && !InGameView.targets[1][0].isExist
						&& !InGameView.targets[1][1].isExist && !InGameView.targets[1][2].isExist
						|| InGameView.round == 2 && !InGameView.targets[2][0].isExist
						&& !InGameView.targets[2][1].isExist && !InGameView.targets[2][2].isExist
						|| InGameView.targets[0][0].name == null || InGameView.targets[0][1].name == null 
						|| InGameView.targets[0][2].name == null || InGameView.targets[1][0].name == null 
						|| InGameView.targets[1][1].name == null || InGameView.targets[1][2].name == null  
						|| InGameView.targets[2][0].name == null || InGameView.targets[2][1].name == null 
						|| InGameView.targets[2][2].name == null)){
					// 当读出游戏进度有问题时，清除所有游戏数据，重新开始
					DataProvider.saveInt(igActivity,"level", User.level);
					DataProvider.saveInt(igActivity,"set", User.set); 
					DataProvider.saveString(igActivity,"allMcInfo", "");
					DataProvider.saveString(igActivity,"allTargetInfo", "");
					DataProvider.saveString(igActivity,"allMcLeft","");
					DataProvider.saveString(igActivity,"allTargetWordInfo","");
					DataProvider.saveString(igActivity,"allMcLv14Info","");
					DataProvider.saveInt(igActivity,"round", 0);
					// Returning before setContentView means no InGameView is built for this
					// instance; the dialog screen opens instead.
					GameData.hasGameData = false;
					FunctionManager.startActivity(this, DialogActivity.class);
					return ;
				}
		}
		// The view reads the static state that getGame has just restored.
		igv = new InGameView(this);
		setContentView(igv);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stays true after the pause unless this is a new game, which clears it below.
		InGameView.isCallPause = true;
		// General data is stored on every pause, whatever the mode.
		DataProvider.saveGamaData(igActivity);
		if (User.bgMusicOn) {
			MainService.newTask(Task.TASK_PAUSE_BGM);
		}

		// INGAME and PAUSE both save the board and leave the game in PAUSE. The stored callPauseMode
		// records which mode it was paused in.
		if ((InGameView.cmode == InGameView.INGAME) || (InGameView.cmode == InGameView.PAUSE)) {
			saveGame();		
			InGameView.cmode = InGameView.PAUSE;
			DataProvider.saveInt(this, "callPauseMode", InGameView.cmode);
		} else {
			DataProvider.saveInt(this, "callPauseMode", InGameView.cmode);
		}
		if (InGameView.newGame) {
			InGameView.isCallPause = false;
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Same flag handling as onPause; newGame is then cleared, so it holds for one pause or
		// destroy only.
		InGameView.isCallPause = true;
		if (InGameView.newGame) {
			InGameView.isCallPause = false;
		}
		InGameView.newGame = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 点击返回键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed;

		// Back is intercepted only in INGAME, where it saves the game and switches to PAUSE. Any
		// other back press gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& InGameView.cmode == InGameView.INGAME) {

			saveGame();
			// 设置模式返回主界面
			InGameView.cmode = InGameView.PAUSE;
			// Unlike onPause, the music is paused here without checking User.bgMusicOn.
			MainService.newTask(Task.TASK_PAUSE_BGM);
			consumed = true;
		} else {

			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	/**
	 * 保存游戏
	 */
		public static void saveGame() {
			// Time left and round are stored for every level; the board is then stored under the
			// keys of the current level's branch.
			DataProvider.saveInt(igActivity, "gameTimeLeft", User.gameTimeLeft); //保存当前游戏时间
			DataProvider.saveInt(igActivity, "round",InGameView.round); // 保存第几轮
			int id;
			int posX;
			int posY;
			String allMcInfo = "";
			String allTargetInfo = "";
			String allMcLeft = "";
			String allMcWordInfo = "";
			String allTargetWordInfo = "";
			String allMcLv14Info = "";
			if (User.set != 4 && User.set != 9 && User.set != 14) {
				for (MapClue mc : GameData.mapClues) {
					id = mc.getId();
					posX = mc.getPosX();
					posY = mc.getPosY();
					int type = mc.getType();
					// For example, clue id 7 at (120, 340) of type 2 becomes "7/120/340/2", and
					// records are joined with commas.
					String mcInfo = id + "/" + posX + "/" + posY + "/" + type;
					if (allMcInfo.equals("")) {
						allMcInfo = mcInfo;
					} else {
						allMcInfo = allMcInfo + "," + mcInfo;
					}
				}
				DataProvider.saveString(igActivity, "allMcInfo", allMcInfo); //保存所有线索信息
				
				for (int i = 0; i < 9; i++) {
					// Index i maps to row i / 3 and column i % 3, so i = 5 is targets[1][2]. A
					// null target writes no record.
					Target target = InGameView.targets[i / 3][i % 3];
					if (target != null) {
						int index = target.getIndex();
						int num = target.num;
						boolean isExist = target.isExist;
						String name = target.name;
						String targetInfo = index + "/" + num + "/" + isExist
								+ "/" + name;
						if (allTargetInfo.equals("")) {
							allTargetInfo = targetInfo;
						} else {
							allTargetInfo = allTargetInfo + "," + targetInfo;
						}
					}
				}
				
				DataProvider.saveString(igActivity, "allTargetInfo", allTargetInfo); //保存所有目标信息
				
			}  else if(User.set == 4){
				for (MapClue mc : GameData.mcChallengeLeft) {
					id = mc.getId();
					posX = mc.getPosX();
					posY = mc.getPosY();
					boolean lock = mc.getLock();
					// The lock flag is written as "true" or "false"; getGame counts the locked
					// records from it.
					String mcInfo = id + "/" + posX + "/" + posY + "/" + lock;
					if (allMcLeft.equals("")) {
						allMcLeft = mcInfo;
					} else {
						allMcLeft = allMcLeft + "," + mcInfo;
					}
				}
				DataProvider.saveString(igActivity, "allMcLeft", allMcLeft); //保存剩余线索
			} else if(User.set == 9){
				for (MapClue mc : GameData.mapClues) {
					id = mc.getId();
					posX = mc.getPosX();
					posY = mc.getPosY();
					String mcInfo = id + "/" + posX + "/" + posY;
					if (allMcWordInfo.equals("")) {
						allMcWordInfo = mcInfo;
					} else {
						allMcWordInfo = allMcWordInfo + "," + mcInfo;
					}
				}
				for (int i = 0; i < 9; i++) {
					Target target = InGameView.targets[i / 3][i % 3];
					int index = target.getWordId();
					String name = target.getName();
					boolean isExist = target.isExist;
					// Field order here is word id, name, existence, which differs from the general
					// branch's index/num/isExist/name.
					String targetInfo = index + "/" + name + "/" + isExist;
					if (allTargetWordInfo.equals("")) {
						allTargetWordInfo = targetInfo;
					} else {
						allTargetWordInfo = allTargetWordInfo + ","
								+ targetInfo;
					}
				}
				DataProvider.saveString(igActivity, "allMcWordInfo", allMcWordInfo);
				DataProvider.saveString(igActivity, "allTargetWordInfo", allTargetWordInfo); //保存剩余目标单词
			} else if(User.set == 14){
				for (MapClue mc : GameData.mapClues) {
					id = mc.getId();
					posX = mc.getPosX();
					posY = mc.getPosY();
					int type = mc.getType();
					String mcInfo = id + "/" + posX + "/" + posY + "/" + type;
					if (allMcLv14Info.equals("")) {
						allMcLv14Info = mcInfo;
					} else {
						allMcLv14Info = allMcLv14Info + "," + mcInfo;
					}
				}
				// Level 14 also stores its current target's name and id under their own keys.
				DataProvider.saveString(igActivity, "lv14TargetName", InGameView.lv14TargetName);
				DataProvider.saveInt(igActivity, "lv14TargetId", InGameView.lv14TargetId);
				DataProvider.saveString(igActivity, "allMcLv14Info", allMcLv14Info);
			}
			

			// mscId and the general data are stored for every level.
			DataProvider.saveInt(igActivity, "mscId", mscId);
			DataProvider.saveGamaData(igActivity);
	}

	/**
	 * 读取游戏
	 */
		public void getGame() {
			// Reads back what saveGame wrote; the branch taken depends on User.set, which must
			// already hold the saved level.
			InGameView.round = DataProvider.getInt(this, "round"); // 第几轮
			User.gameTimeLeft = DataProvider.getInt(igActivity, "gameTimeLeft");
			User.find = DataProvider.getInt(igActivity, "find");
			User.miss = DataProvider.getInt(igActivity, "miss");
			String allMcInfo = DataProvider.getString(this, "allMcInfo");
			String allTargetInfo = DataProvider.getString(this, "allTargetInfo");
			String allMcLeft = DataProvider.getString(this, "allMcLeft");
			int targetListSize = GameData.targets.size();
			String allMcWordInfo = DataProvider.getString(this,"allMcWordInfo");
			String allTargetWordInfo = DataProvider.getString(this,"allTargetWordInfo");
			String allMcLv14Info = DataProvider.getString(this,"allMcLv14Info");
			// The general branch runs only when both the clue string and the target string are
			// non-empty.
			if (User.set != 4 && User.set != 9 && User.set != 14 && !allMcInfo.equals("") && !allTargetInfo.equals("")) {
				GameData.mapClues.clear();
				// Resets the board first: all nine targets are hidden and three luckins are placed
				// at (-200, -200) with living false. Only records in the save bring them back.
				for(int i=0; i<3; ++i){
					for(int j=0; j<3; ++j){
						if(InGameView.targets[i][j] == null){
							InGameView.targets[i][j] = new Target();
						}
						InGameView.targets[i][j].isExist = false;
					}
					if(GameData.luckins[i] == null){
						GameData.luckins[i] = new Luckin();
					}
					GameData.luckins[i].mapId = 0;
					GameData.luckins[i].tick = 0;
					GameData.luckins[i].step = 0;
					GameData.luckins[i].posX = -200;
					GameData.luckins[i].posY = -200;
					GameData.luckins[i].living = false;
				}
				String[] mapClues = allMcInfo.split(",");
				int luckIndex = 0;
				for (String str : mapClues) {
					MapClue mc = new MapClue();
					String[] mcStr = str.split("/");
					int id = Integer.parseInt(mcStr[0]);
					int type = Integer.parseInt(mcStr[3]);
					mc.setId(id);
					mc.setPosX(Integer.parseInt(mcStr[1]));
					mc.setPosY(Integer.parseInt(mcStr[2]));
					mc.setType(type);
					// A type 5 record becomes the next luckin. Its mapId is the index this clue
					// gets in mapClues, the list size before the add; if the third record read is
					// type 5, mapId is 2. Other types copy their image rectangle and size from
					// GameData.clues by id.
					if(type == 5){
						GameData.luckins[luckIndex].type = type;
						GameData.luckins[luckIndex].mapId = GameData.mapClues.size();
						GameData.luckins[luckIndex].posX = mc.getPosX();
						GameData.luckins[luckIndex].posY = mc.getPosY();
						GameData.luckins[luckIndex].living = true;
						GameData.luckins[luckIndex].onClick = false;
						luckIndex++;
					}else {
						mc.setImgX(GameData.clues.get(id).getImgX());
						mc.setImgY(GameData.clues.get(id).getImgY());
						mc.setWidth(GameData.clues.get(id).getWidth());
						mc.setHeight(GameData.clues.get(id).getHeight());
					}
					GameData.mapClues.add(mc);
				}
				String[] targets = allTargetInfo.split(",");
				for (int i = 0; i < 9; i++) {
					// Fields are index, num, isExist and name, in the order saveGame wrote them.
					String[] targetStr = targets[i].split("/");
					int index = Integer.parseInt(targetStr[0]);
					InGameView.targets[i / 3][i % 3].setIndex(index);
					InGameView.targets[i / 3][i % 3].setNum(Integer
							.parseInt(targetStr[1]));
					InGameView.targets[i / 3][i % 3].isExist = targetStr[2]
							.equals("true");
					// saveGame writes a null name as the text "null"; it comes back as null for the check in onCreate.
					InGameView.targets[i / 3][i % 3].setName(targetStr[3].equals("null") ? null : targetStr[3]);
					// Linear search in the parsed targets by index; the first match supplies the
					// id list, and no match leaves the list unchanged.
					for (int j = 0; j < targetListSize; j++) {
						if (index == GameData.targets.get(j).index) {
							InGameView.targets[i / 3][i % 3]
									.setTargetIdList(GameData.targets.get(j)
											.getTargetIdList());
							break;
						}
					}
				}
				
				
			}
			else if(User.set == 4 && !allMcLeft.equals("")){
				GameData.mcChallengeLeft.clear();
				if (InGameView.targets[0][0] == null) InGameView.targets[0][0] = new Target();
				String[] mapClues = allMcLeft.split(",");
				// Starts at 32 and drops by one for each locked record; lv4LockNum is half,
				// rounded down. For example, 6 locked gives 26 and then 13, and 7 locked gives 25
				// and then 12.
				int lockNum = 32;
				for (String str : mapClues) {
					MapClue mc = new MapClue();
					String[] mcStr = str.split("/");
					int id = Integer.parseInt(mcStr[0]);
					mc.setId(id);
					mc.setPosX(Integer.parseInt(mcStr[1]));
					mc.setPosY(Integer.parseInt(mcStr[2]));
					boolean lock = mcStr[3].equals("true");
					mc.setLock(lock);
					mc.setImgX(GameData.clues.get(id).getImgX());
					mc.setImgY(GameData.clues.get(id).getImgY());
					mc.setWidth(GameData.clues.get(id).getWidth());
					mc.setHeight(GameData.clues.get(id).getHeight());
					if(lock) lockNum--;
					GameData.mcChallengeLeft.add(mc);
				}
				InGameView.lv4LockNum = lockNum /2;
			}
			else if(User.set == 9){
				GameData.mapClues.clear();
				String[] mapClues = allMcWordInfo.split(",");
				for (String str : mapClues) {
					MapClue mc = new MapClue();
					String[] mcStr = str.split("/");
					int id = Integer.parseInt(mcStr[0]);
					mc.setId(id);
					mc.setPosX(Integer.parseInt(mcStr[1]));
					mc.setPosY(Integer.parseInt(mcStr[2]));
					mc.setImgX(GameData.clues.get(id).getImgX());
					mc.setImgY(GameData.clues.get(id).getImgY());
					mc.setWidth(GameData.clues.get(id).getWidth());
					mc.setHeight(GameData.clues.get(id).getHeight());
					GameData.mapClues.add(mc);
				}
				String[] targets = allTargetWordInfo.split(",");
				for (int i = 0; i < 9; i++) {
					String[] targetStr = targets[i].split("/");
					if (InGameView.targets[i / 3][i % 3] == null) {
						InGameView.targets[i / 3][i % 3] = new Target();
					}
					int index = Integer.parseInt(targetStr[0]);
					InGameView.targets[i / 3][i % 3].setWordId(index);
					InGameView.targets[i / 3][i % 3].setName(targetStr[1]);
					InGameView.targets[i / 3][i % 3].isExist = targetStr[2].equals("true");
					// Word targets always get a count of 1.
					InGameView.targets[i / 3][i % 3].setNum(1);
				}
				// When the first two targets read back with word id 0, the nine targets are rebuilt
				// from the first nine word clues, with only round 0 visible. This needs at least
				// nine parsed word clues.
				if(InGameView.targets[0][0].wordId == 0 && InGameView.targets[0][1].wordId == 0){//应对读存档是所有目标准备显示在界面上，读存档读不到有效值
					int index = 0;
					for(int i=0; i<3; ++i){
						for(int j=0; j<3; ++j){
							InGameView.targets[i][j].setWordId(GameData.wordClues.get(index).id);
							InGameView.targets[i][j].setName(GameData.wordClues.get(index).wordName);
							InGameView.targets[i][j].setNum(1);
							index++;
							if(i == 0){
								InGameView.targets[i][j].isExist = true;
							}else {
								InGameView.targets[i][j].isExist = false;
							}
						}
					}
				}
				
			} else if(User.set == 14){
				GameData.mapClues.clear();
				if (InGameView.targets[0][0] == null) InGameView.targets[0][0] = new Target();
				// The id is read once; the name is read again for each clue record, getting the
				// same stored value every time.
				InGameView.lv14TargetId = DataProvider.getInt(this, "lv14TargetId");
				String[] mapClues = allMcLv14Info.split(",");
				for (String str : mapClues) {
					MapClue mc = new MapClue();
					String[] mcStr = str.split("/");
					int id = Integer.parseInt(mcStr[0]);
					mc.setId(id);
					mc.setPosX(Integer.parseInt(mcStr[1]));
					mc.setPosY(Integer.parseInt(mcStr[2]));
					mc.setType(Integer.parseInt(mcStr[3]));
					mc.setImgX(GameData.clues.get(id).getImgX());
					mc.setImgY(GameData.clues.get(id).getImgY());
					mc.setWidth(GameData.clues.get(id).getWidth());
					mc.setHeight(GameData.clues.get(id).getHeight());
					GameData.mapClues.add(mc);
					InGameView.lv14TargetName = DataProvider.getString(this,"lv14TargetName");
				}
			}
			
			// Restored for every level, replacing the value drawn in onCreate.
			mscId = DataProvider.getInt(this, "mscId");
		}   
		/**
		 * 异步加载
		 *
		 */
	class ParseClueTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			// Runs on a worker thread; if parsing throws, the trace is printed and GameData.clues
			// keeps its previous list.
			ClueFactory clueFactory = ClueFactory.getInstance();
			try {
				GameData.clues = clueFactory.parse(InGameActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread, so clueSize is updated only after the parse
			// has finished.
			GameData.clueSize = GameData.clues.size();
			System.out.println("ParseClueTask" + GameData.clueSize);

		}
	}

	/**
	 * Same pattern as ParseClueTask, filling GameData.wordClues in the background and printing the
	 * size afterwards.
	 */
	class ParseWordClueTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			WordFactory wordFactory = WordFactory.getInstance();
			try {
				GameData.wordClues = wordFactory.parse(InGameActivity.this);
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

	/**
	 * Same pattern, filling GameData.targets from TargetFactory.
	 */
	class TargetTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			TargetFactory targetFactory = TargetFactory.getInstance();
			try {
				GameData.targets = targetFactory.parse(InGameActivity.this);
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

}
