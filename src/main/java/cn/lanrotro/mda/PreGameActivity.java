/*
 * Loading screen that shows title and ready images while level data loads in the background.
 * LevelSetTask parses the map slots and fills them with clues and lucky items, then starts
 * TargetTask, which parses targets and sets isFinish. Only after that does a tap on the layout
 * open the game activity. All results are shared through static GameData fields.
 */
package cn.lanrotro.mda;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.lanrotro.mda.entity.Clue;
import cn.lanrotro.mda.entity.Luckin;
import cn.lanrotro.mda.entity.MapClue;
import cn.lanrotro.mda.utils.FunctionManager;
import cn.lanrotro.mda.utils.GameClient;
import cn.lanrotro.mda.utils.ImageUtils;
import cn.lanrotro.mda.utils.LevelSetFactory;
import cn.lanrotro.mda.utils.TargetFactory;

public class PreGameActivity extends BaseActivity implements View.OnClickListener {

	ImageView imgLoading;
	ImageView imgTitle;
	AssetManager am;
	public FrameLayout loadingLayout;
	int index=0;
	int clueSize;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameClient.LOG = "PreGameActivity";
		isFinish = false;
		am = getAssets();
		setContentView(R.layout.loading);
		imgTitle = (ImageView) findViewById(R.id.title);
		imgLoading  = (ImageView) findViewById(R.id.img_ready);
		
		imgTitle.setImageBitmap(ImageUtils.getImageFromAssetsFile("menu/title.png", am));
		imgLoading.setImageBitmap(ImageUtils.getImageFromAssetsFile("ready.png", am));
		
		loadingLayout =(FrameLayout)findViewById(R.id.loadingLayout);
		loadingLayout.setOnClickListener(this);
	
		// Cached for setMap, which wraps its rotating clue index at this count.
		clueSize = GameData.clues.size();
		new LevelSetTask().execute();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		
		case R.id.loadingLayout :
			if(isFinish){
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				FunctionManager.startActivity(PreGameActivity.this, InGameActivity.class);
			}
			break;
		}
	}
	
	/**
	 * 构造地图
	 */
	private void setMap(){
		// Type 0 slots take the first clue that fits within the slot, scanning from index to the
		// end, and adopt that clue's id, image offset and size; if none fits, the slot keeps its
		// values. Type 5 slots each get a new Luckin in consecutive luckins entries, so that array
		// must hold one entry per such slot.
		int mapSize = GameData.mapClues.size();
		int luckIndex =0;
		for (int i = 0; i < mapSize; i++) {
			MapClue mc = GameData.mapClues.get(i);
			
			switch (mc.type) {
			case 0:
				for(int j = index;j<clueSize;j++){
					Clue c = GameData.clues.get(j);
					if(c.getWidth() <= mc.getWidth() && c.getHeight() <= mc.getHeight()){
						mc.setId( c.getId());
						mc.setImgX(c.getImgX());
						mc.setImgY(c.getImgY());
						mc.setWidth(c.getWidth());
						mc.setHeight(c.getHeight());
						// Moves past the used clue and wraps: with 3 clues, using clue 2 sets
						// index back to 0.
						if(++index >= clueSize ) index=0;
						break;
					}
				}
				break;
			case 5:
				GameData.luckins[luckIndex] = new Luckin();
				GameData.luckins[luckIndex].mapId = mc.getMapId();
				GameData.luckins[luckIndex].posX = mc.getPosX();
				GameData.luckins[luckIndex].posY = mc.getPosY();
				luckIndex++;
				break;
			default:
				break;
			}
		}
	}
	
	class TargetTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {

			TargetFactory targetFactory = TargetFactory.getInstance();
			try {
				GameData.targets = targetFactory.parse(PreGameActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Set even if target parsing failed, since the exception is only printed.
			isFinish = true;
		}
	}
	
	class LevelSetTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {

			LevelSetFactory levelSet = LevelSetFactory.getInstance();
			try {
				// setMap needs mapClues assigned first. Any exception is only printed, so
				// onPostExecute still runs and targets still load.
				GameData.mapClues = levelSet.parse(PreGameActivity.this);
				setMap();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Targets load only after the level set, on a new task started from the main thread.
			new TargetTask().execute();
		}
	}

}
