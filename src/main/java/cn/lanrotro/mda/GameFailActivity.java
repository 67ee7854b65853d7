/*
 * Runs the screen shown after a failed round: it loads the scoreboard, avatar and buttons from
 * assets, and on continue rebuilds the round before going back to the game. The continue path runs
 * reorderTarget, then setMap, which calls insertTarget or reorderWord depending on User.set, then
 * starts InGameActivity. All of this writes shared static state in GameData and InGameView that
 * the next game screen reads. Targets are shuffled before insertTarget copies them into the 3x3
 * grid and locks the matching map objects.
 */
package cn.lanrotro.mda;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanrotro.mda.entity.Clue;
import cn.lanrotro.mda.entity.Luckin;
import cn.lanrotro.mda.entity.MapClue;
import cn.lanrotro.mda.entity.Target;
import cn.lanrotro.mda.utils.FunctionManager;
import cn.lanrotro.mda.utils.GameClient;
import cn.lanrotro.mda.utils.ImageUtils;

public class GameFailActivity extends BaseActivity implements View.OnClickListener
{
	ImageView imgScoreBoard, img_back, img_continue, img_mall, img_head;

	TextView  txt_head;
	/**
	 * Counts how many items of the current target have been placed in insertTarget's lock loop; it
	 * is reset to 0 for each target before counting.
	 */
	private int index = 0;
	
	/**
	 * Taken from GameData.mapClues in onCreate; every map loop in insertTarget is bounded by it,
	 * so the map list must keep that size until continue is pressed.
	 */
	private int mapSize;
	AssetManager am;
	/**
	 * Static, so one 32-slot buffer is shared by every instance and reused on each set 4 rebuild.
	 */
	private static int[] tempIds;

	/**
	 * Indexed by User.level, so that level must lie in 0..5 for the avatar lookup in onCreate.
	 */
	public String[] headSrc =
		{ "dialog/" + 0 + ".png", "dialog/" + 1 + ".png", "dialog/" + 2 + ".png", "dialog/" + 3 + ".png", "dialog/" + 4 + ".png", "dialog/" + 5 + ".png" };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		GameClient.LOG = "GameFailActivity";
		am = this.getResources().getAssets();
		setContentView(R.layout.gamefail);
		imgScoreBoard = (ImageView) findViewById(R.id.scoreboard);
		imgScoreBoard.setImageBitmap(ImageUtils.getImageFromAssetsFile("UI/scoreboard.png", am));
		
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setImageBitmap(ImageUtils.getImageFromAssetsFile("UI/" + "back.png", am));
		img_back.setOnClickListener(this);
		
		img_continue = (ImageView) findViewById(R.id.img_continue);
		img_continue.setImageBitmap(ImageUtils.getImageFromAssetsFile("UI/" + "continue.png", am));
		img_continue.setOnClickListener(this);
		
		img_mall = (ImageView) findViewById(R.id.img_mall);
		img_mall.setImageBitmap(ImageUtils.getImageFromAssetsFile("menu/" + "store.png", am));
		img_mall.setOnClickListener(this);
		
		img_head = (ImageView) findViewById(R.id.img_head);
		// The avatar image follows the player's current level.
		img_head.setImageBitmap(ImageUtils.getImageFromAssetsFile(headSrc[User.level], am));
		
		txt_head = (TextView) findViewById(R.id.txt_head);
		txt_head.setText(GameData.dialogLable);
		
		mapSize = GameData.mapClues.size();
		
		// Allocated only on first creation because the array is static and survives between
		// activities.
		if(tempIds == null)
			tempIds = new int[32];
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.img_mall:
			FunctionManager.startActivity(GameFailActivity.this, MallActivity.class);
			break;
		case R.id.img_back:
			FunctionManager.startActivity(GameFailActivity.this, MainMenuActivity.class);
			break;
		// Targets are shuffled first so insertTarget copies the new order, and the map is rebuilt
		// before InGameActivity starts and reads the shared statics.
		case R.id.img_continue:
			reorderTarget();
			setMap();
			FunctionManager.startActivity(GameFailActivity.this, InGameActivity.class);
			break;
		}
	}
	
	/*
	 * 重新設定地圖, 目標與幸運物件
	 */
	private void setMap()
	{
		// 重置目標與幸運物件
		for(int i = 0; i < 3; i++)
		{
			for(int j = 0; j < 3; j++)
			{
				// Missing grid slots are created on demand, and every target starts hidden until a
				// later branch marks some as shown.
				if(InGameView.targets[i][j] == null)
					InGameView.targets[i][j] = new Target();
				InGameView.targets[i][j].isExist = false;
			}
			if(GameData.luckins[i] == null)
				GameData.luckins[i] = new Luckin();
			GameData.luckins[i].mapId = 0;
			GameData.luckins[i].tick = 0;
			GameData.luckins[i].step = 0;
			// Parked at -200,-200 and marked not living, so no luckin shows until insertTarget
			// revives some from type 5 map clues.
			GameData.luckins[i].posX = -200;
			GameData.luckins[i].posY = -200;
			GameData.luckins[i].living = false;
		}
		
		// 第4關: 左右兩邊各16格
		if(User.set == 4)
		{
			// Picks one row of GameData.lv4_ids as the 32 clue ids for this set 4 round.
			int group = FunctionManager.setNumber(4);
			
			// 格線的範圍
			int arrW = GameClient.screenWidth / 8;
			// The width is split into 8 columns, four per side, and the height less 120 into 4
			// rows; on an 800x480 screen arrW is 100 and arrH is 90.
			int arrH = (GameClient.screenHeight - 120) / 4;
			
			for (int i = 0; i < 32; i++)
			{
				tempIds[i] = GameData.lv4_ids[group][i];
				// Grows mcChallengeLeft to 32 entries on first use; later rebuilds reuse and
				// overwrite the existing entries.
				if(GameData.mcChallengeLeft.size() <= i)
				{
					GameData.mcChallengeLeft.add(new MapClue());
				}
			}
			
			// 打亂順序
			for (int i = 0; i <32; i++)
			{
				// Swaps each slot with a random one; when the draw equals i the swap is skipped.
				int swapIndex = FunctionManager.setNumber(32);
				int tempNum = tempIds[i];
				if (i != swapIndex)
				{
					tempIds[i] = tempIds[swapIndex];
					tempIds[swapIndex] = tempNum;
				}
			}
			
			// The first 16 shuffled ids fill the left grid and the next 16 the right one; each id
			// indexes GameData.clues for its image rectangle and size.
			for (int i = 0; i < 16; i++)
			{
				// 左邊
				GameData.mcChallengeLeft.get(i).setId(tempIds[i]);
				GameData.mcChallengeLeft.get(i).setLock(false);
				GameData.mcChallengeLeft.get(i).setImgX(GameData.clues.get(tempIds[i]).getImgX());
				GameData.mcChallengeLeft.get(i).setImgY(GameData.clues.get(tempIds[i]).getImgY());
				GameData.mcChallengeLeft.get(i).setWidth(GameData.clues.get(tempIds[i]).getWidth());
				GameData.mcChallengeLeft.get(i).setHeight(GameData.clues.get(tempIds[i]).getHeight());
				
				// 右邊
				GameData.mcChallengeLeft.get(i + 16).setId(tempIds[i + 16]);
				GameData.mcChallengeLeft.get(i + 16).setLock(false);
				GameData.mcChallengeLeft.get(i + 16).setImgX(GameData.clues.get(tempIds[i + 16]).getImgX());
				GameData.mcChallengeLeft.get(i + 16).setImgY(GameData.clues.get(tempIds[i + 16]).getImgY());
				GameData.mcChallengeLeft.get(i + 16).setWidth(GameData.clues.get(tempIds[i + 16]).getWidth());
				GameData.mcChallengeLeft.get(i + 16).setHeight(GameData.clues.get(tempIds[i + 16]).getHeight());

				// 左邊的位置
				GameData.mcChallengeLeft.get(i).setPosX(arrW * (i % 4) + (arrW - GameData.mcChallengeLeft.get(i).getWidth()) / 2);
				GameData.mcChallengeLeft.get(i).setPosY(i / 4 * arrH + 60);
				
				// 右邊的位置
				GameData.mcChallengeLeft.get(i + 16).setPosX(GameClient.screenWidth - arrW * 4 + arrW * (i % 4) + (arrW - GameData.mcChallengeLeft.get(i + 16).getWidth()) / 2);
				GameData.mcChallengeLeft.get(i + 16).setPosY(i / 4 * arrH + 60);

			}

		}
		// 第9關: 字詞
		else if(User.set == 9)
		{
			// 重排target
			insertTarget();
			// 重排字詞類別的顯示
			reorderWord();
			// 填入字詞類別的單字
			int index = 0;
			// The nine targets take the first nine word clues left by reorderWord, each needing
			// one find; only row 0 is shown.
			for (int i = 0; i < 3; i++)
			{
				for (int j = 0; j < 3; j++)
				{
					InGameView.targets[i][j].setWordId(GameData.wordClues.get(index).id);
					InGameView.targets[i][j].setName(GameData.wordClues.get(index).wordName);
					InGameView.targets[i][j].setNum(1);
					index++;
					if(i == 0)
						InGameView.targets[i][j].isExist = true;
					else
						InGameView.targets[i][j].isExist = false;
				}
			}
		}
		else if(User.set == 14)
		{
			// 重排target
			insertTarget();
		}
		else if(User.set < 4)
		{
			// Sets 0-3, 5-8 and 10-13 all rebuild through insertTarget; a set above 14 matches no
			// branch here and only gets the reset above.
			insertTarget();
		}
		else if(User.set < 9)
		{
			insertTarget();
		}
		else if(User.set < 14)
		{
			insertTarget();
		}
	}
	
	/*
	 * 重新放置地圖上的物件並設定目標
	 */
	private void insertTarget()
	{
		int i, j, k;
		// Regular sets: map objects are shuffled in place, then targets are filled and locked
		// further down.
		if(User.set != 9 && User.set != 14)
		{
			int luckIndex = 0;
			// Walks the map from the end; luckIndex counts the type 5 clues turned into luckins
			// during this pass.
			for(k = mapSize -1; k >= 0; k--)
			{
				MapClue mc = GameData.mapClues.get(k);
				mc.setLock(false);
				Clue c;
				switch(mc.type)
				{
	            case 5:
	            	// When the draw is 0 the clue becomes a luckin at its map position; otherwise
	            	// it turns into an ordinary type 0 object drawn from its own clue id.
	            	int seed = FunctionManager.setNumber(3);
					if(seed == 0)
					{
						// 幸運物件
						GameData.luckins[luckIndex].mapId = mc.getMapId();
						GameData.luckins[luckIndex].posX = mc.getPosX();
						GameData.luckins[luckIndex].posY = mc.getPosY();
						GameData.luckins[luckIndex].living = true;
						GameData.luckins[luckIndex].onClick = false;
						luckIndex++;
					}
					else
					{
						// 改為一般物件
						int id = GameData.mapClues.get(k).getId();
						mc.setId(id);
						mc.setImgX(GameData.clues.get(id).getImgX());
						mc.setImgY(GameData.clues.get(id).getImgY());
						mc.setWidth(GameData.clues.get(id).getWidth());
						mc.setHeight(GameData.clues.get(id).getHeight());
						mc.setType(0);
					}
					break;
				case 0:
					// 物品亂數置換
					c = GameData.clues.get(FunctionManager.setNumber(GameData.clues.size()));
					// A random clue replaces this object only if the draw is above 0, its width is
					// within 50, its height within 30 and the object sits no lower than y=300; an
					// 80x60 object at y=200 accepts a 110x80 clue (diffs 30 and 20).
					if (FunctionManager.setNumber(3) > 0 && Math.abs(c.getWidth() - mc.getWidth()) <= 50 && Math.abs(c.getHeight() - mc.getHeight()) <= 30 && mc.getPosY() <= 300)
					{
						mc.setId(c.id);
						mc.setImgX(c.imgX);
						mc.setImgY(c.imgY);
						mc.setWidth(c.width);
						mc.setHeight(c.height);
					}
					else
					{
						// Otherwise the image rectangle and size are re-read from clues for the
						// object's current id.
						int id = GameData.mapClues.get(k).getId();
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
		// 字詞關卡
		else if(User.set == 9)
		{
			// Word clues are laid out on a grid with 140 between cells, three per column.
			int dh = 140;
			for(k = mapSize -1; k >= 0; k--)
			{
				MapClue mc = GameData.mapClues.get(k);
				int id = GameData.wordClues.get(k).getId();
				mc.setId(id);
				mc.setImgX(GameData.clues.get(id).getImgX());
				mc.setImgY(GameData.clues.get(id).getImgY());
				mc.setWidth(GameData.clues.get(id).getWidth());
				mc.setHeight(GameData.clues.get(id).getHeight());
				// Clue k goes to column k/3 and row k%3, centred on the cell; k=4 with width 100
				// gives x=140+70-50=160. The y scale uses integer division: a 720 high screen
				// gives 600/420=1, a 1080 high one gives 960/420=2.
				mc.setPosX(k / 3 * dh + 70 - mc.width / 2);
				mc.setPosY((k % 3 * dh + 130 - mc.height / 2) * (GameClient.screenHeight > 480 ? (GameClient.screenHeight - 120)/420 : 1));
				mc.setType(0);
			}
		}
		else if(User.set == 14)
		{
			// 選目標
			int seed = FunctionManager.setNumber(GameData.lv14_ids.length);
			InGameView.lv14TargetId = seed;
			switch(seed)
			{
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
			}
			int index = 0;
			// Type 0 objects get their image data re-read for their own id, while each type 9 slot
			// takes the next id from the chosen row, so that row must hold at least as many ids as
			// there are type 9 slots.
			for(k = mapSize -1; k >= 0; k--)
			{
				MapClue mc = GameData.mapClues.get(k);
				Clue c;
				switch(mc.type)
				{
				case 0:
					// 還原原本的物件
					int id = GameData.mapClues.get(k).getId();
					mc.setId(id);
					mc.setImgX(GameData.clues.get(id).getImgX());
					mc.setImgY(GameData.clues.get(id).getImgY());
					mc.setWidth(GameData.clues.get(id).getWidth());
					mc.setHeight(GameData.clues.get(id).getHeight());
					break;
				case 9:
					// 套入該目標的物件
					c = GameData.clues.get(GameData.lv14_ids[seed][index]);
					mc.setId(c.getId());
					mc.setImgX(c.getImgX());
					mc.setImgY(c.getImgY());
					mc.setWidth(c.getWidth());
					mc.setHeight(c.getHeight());
					index++;
					break;
				}
			}
		}
		// 建立地圖後要設定目標
		if(User.set != 9 && User.set != 14)
		{
			// 填入目標
	        if(User.set < 4)
	        {
	        	// Row 0 of the grid reads targets 0-2, row 1 reads 30-32 and row 2 reads 75-77,
	        	// the starts of the three blocks shuffled in reorderTarget; a target needs 3 finds
	        	// when its list has more than two ids, else 2.
	        	for (j = 0; j < 3; j++)
				{
					InGameView.targets[0][j].setIndex(GameData.targets.get(j).index);
					InGameView.targets[0][j].setName(GameData.targets.get(j).name);
					InGameView.targets[0][j].setTargetIdList(GameData.targets.get(j).targetList);
					InGameView.targets[0][j].setNum(InGameView.targets[0][j].targetList.size() > 2 ? 3 : 2);
				}

				for (j = 0; j < 3; j++)
				{
					InGameView.targets[1][j].setIndex(GameData.targets.get(j + 30).index);
					InGameView.targets[1][j].setName(GameData.targets.get(j + 30).name);
					InGameView.targets[1][j].setTargetIdList(GameData.targets.get(j + 30).targetList);
					InGameView.targets[1][j].setNum(InGameView.targets[1][j].targetList.size() > 2 ? 3 : 2);
				}

				for (j = 0; j < 3; j++)
				{
					InGameView.targets[2][j].setIndex(GameData.targets.get(j + 75).index);
					InGameView.targets[2][j].setName(GameData.targets.get(j + 75).name);
					InGameView.targets[2][j].setTargetIdList(GameData.targets.get(j + 75).targetList);
					InGameView.targets[2][j].setNum(InGameView.targets[2][j].targetList.size() > 2 ? 3 : 2);
				}
				// Only the first target is shown at the start of sets 0-8.
				InGameView.targets[0][0].isExist = true;
	        }
	        else if(User.set < 9)
	        {
	        	for (j = 0; j < 3; j++)
				{
					InGameView.targets[0][j].setIndex(GameData.targets.get(j).index);
					InGameView.targets[0][j].setName(GameData.targets.get(j).name);
					InGameView.targets[0][j].setTargetIdList(GameData.targets.get(j).targetList);
					InGameView.targets[0][j].setNum(InGameView.targets[0][j].targetList.size() > 2 ? 3 : 2);
				}

				for (j = 0; j < 3; j++)
				{
					InGameView.targets[1][j].setIndex(GameData.targets.get(j + 30).index);
					InGameView.targets[1][j].setName(GameData.targets.get(j + 30).name);
					InGameView.targets[1][j].setTargetIdList(GameData.targets.get(j + 30).targetList);
					InGameView.targets[1][j].setNum(InGameView.targets[1][j].targetList.size() > 2 ? 3 : 2);
				}

				for (j = 0; j < 3; j++)
				{
					InGameView.targets[2][j].setIndex(GameData.targets.get(j + 75).index);
					InGameView.targets[2][j].setName(GameData.targets.get(j + 75).name);
					InGameView.targets[2][j].setTargetIdList(GameData.targets.get(j + 75).targetList);
					InGameView.targets[2][j].setNum(InGameView.targets[2][j].targetList.size() > 2 ? 3 : 2);
				}
				InGameView.targets[0][0].isExist = true;
	        }
	        else if(User.set < 14)
	        {
				for (j = 0; j < 3; j++)
				{
					InGameView.targets[0][j].setIndex(GameData.targets.get(j).index);
					InGameView.targets[0][j].setName(GameData.targets.get(j).name);
					InGameView.targets[0][j].setTargetIdList(GameData.targets.get(j).targetList);
					InGameView.targets[0][j].setNum(InGameView.targets[0][j].targetList.size() > 2 ? 3 : 2);
					// In sets 10-13 the whole first row of targets is shown at once.
					InGameView.targets[0][j].isExist = true;
				}

				for (j = 0; j < 3; j++)
				{
					InGameView.targets[1][j].setIndex(GameData.targets.get(j + 30).index);
					InGameView.targets[1][j].setName(GameData.targets.get(j + 30).name);
					InGameView.targets[1][j].setTargetIdList(GameData.targets.get(j + 30).targetList);
					InGameView.targets[1][j].setNum(InGameView.targets[1][j].targetList.size() > 2 ? 3 : 2);
				}

				for (j = 0; j < 3; j++)
				{
					InGameView.targets[2][j].setIndex(GameData.targets.get(j + 75).index);
					InGameView.targets[2][j].setName(GameData.targets.get(j + 75).name);
					InGameView.targets[2][j].setTargetIdList(GameData.targets.get(j + 75).targetList);
					InGameView.targets[2][j].setNum(InGameView.targets[2][j].targetList.size() > 2 ? 3 : 2);
				}
	        }
	        
	        // Size tolerance used when a random map object is overwritten with a target's clue.
	        int diff = 50;
	        for (i = 0; i < 3; i++)
			{
				for (j = 0; j < 3; j++)
				{
					// 按照已設定道具編號 查詢地圖上的狀態鎖住
					index = 0;
					// 每個需要的項目繞一圈
					while (index < InGameView.targets[i][j].num)
					{ 
						boolean isTargetSet = false;
						int size = InGameView.targets[i][j].targetList.size();

						Clue c = GameData.clues.get(InGameView.targets[i][j].targetList.get(size > 3 ? FunctionManager.setNumber(size) : index).tid);
						
						// 先從地圖上找相同且未鎖住的物件
						for (int k2 = 0; k2 < mapSize; k2++)
						{
							MapClue m = GameData.mapClues.get(k2);
							// An unlocked map object already showing the clue is locked and
							// counted, so no object serves two targets.
							if (c.getId() == m.getId() && !m.getLock())
							{
								m.setLock(true);
								index++;
								isTargetSet = true;
								break;
							}
						}
						// 找不到則隨機挑地圖上的一個來替換
						if (!isTargetSet)
						{
							int slot = FunctionManager.setNumber(mapSize);
							MapClue m = GameData.mapClues.get(slot);
							c = GameData.clues.get(InGameView.targets[i][j].targetList.get(size > 3 ? FunctionManager.setNumber(size) : index).tid);
				    		// Failing that, a random slot is taken over only if it is unlocked,
				    		// type 0 and within 50 in width or height; a miss leaves index
				    		// unchanged and the while loop tries again with new draws.
				    		if (!m.getLock() && m.type == 0 && (Math.abs(m.getWidth() - c.getWidth()) <= diff || Math.abs(m.getHeight() - c.getHeight()) <= diff))
							{
				    			m.setLock(true);
								m.setId(c.getId());
								m.setWidth(c.getWidth());
								m.setHeight(c.getHeight());
								m.setImgX(c.getImgX());
								m.setImgY(c.getImgY());
								m.setType(0);
								index++;
							}
						}
					}
				}
			}
		}
	}
	

	/*
	 * 打亂目標順序
	 */
	private void reorderTarget()
	{
		// The first nine targets swap with partners drawn with bound 30 from 0; the later loops
		// draw with bound 45 from 30 and bound 10 from 75, so swaps stay inside three separate
		// blocks.
		for (int i = 0; i < 9; i++)
		{
			Target t = GameData.targets.get(i);
			int replaceIndex = FunctionManager.setNumber(30);
			GameData.targets.set(i, GameData.targets.get(replaceIndex));
			GameData.targets.set(replaceIndex, t);
		}

		for (int i = 30; i < 42; i++)
		{
			Target t = GameData.targets.get(i);
			int replaceIndex = FunctionManager.setNumber(45) + 30;
			GameData.targets.set(i, GameData.targets.get(replaceIndex));
			GameData.targets.set(replaceIndex, t);
		}

		for (int i = 75; i < 83; i++)
		{
			Target t = GameData.targets.get(i);
			int replaceIndex = FunctionManager.setNumber(10) + 75;
			GameData.targets.set(i, GameData.targets.get(replaceIndex));
			GameData.targets.set(replaceIndex, t);
		}
	}

	/*
	 * 打亂順序
	 */
	private void reorderWord()
	{
		// Swaps each of the first nine word clues with any position in the list; setMap reads only
		// indices 0..8 afterwards.
		int size = GameData.wordClues.size();
		for (int i = 0; i < 9; i++)
		{
			Clue clue = GameData.wordClues.get(i);
			int replaceIndex = FunctionManager.setNumber(size);
			GameData.wordClues.set(i, GameData.wordClues.get(replaceIndex));
			GameData.wordClues.set(replaceIndex, clue);
		}
	}

}
