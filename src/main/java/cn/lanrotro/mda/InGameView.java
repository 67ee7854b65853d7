/*
 * Runs one session of a hidden-object game on a SurfaceView. A background thread redraws the
 * screen about every 50 ms according to the current mode: loading, play, pause, win, lose, notice,
 * caution or end. Meanwhile onTouchEvent on the UI thread turns taps and swipes into tool use,
 * clue matching, menu choices and activity switches. setMode is the one place that changes cmode
 * and runs each mode's entry work, such as saving, clearing stored progress, loading result images
 * or building wrapped text. The two threads share play state through static fields: round,
 * targets, the countdown in totalTime, clue positions in GameData and counters in User. The
 * constructor loads sounds and the loading image, initGame restores or starts the timer and enters
 * the first mode, and initImg loads the play images either at once or on frame 20 of the loading
 * screen.
 */
package cn.lanrotro.mda;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.lanrotro.mda.entity.Clue;
import cn.lanrotro.mda.entity.Luckin;
import cn.lanrotro.mda.entity.MapClue;
import cn.lanrotro.mda.entity.Target;
import cn.lanrotro.mda.utils.DataProvider;
import cn.lanrotro.mda.utils.FunctionManager;
import cn.lanrotro.mda.utils.GameClient;
import cn.lanrotro.mda.utils.ImageUtils;
import cn.lanrotro.mda.utils.MainService;
import cn.lanrotro.mda.utils.SoundManager;
import cn.lanrotro.mda.utils.Task;

import java.io.IOException;
import java.util.List;

/**
 * Registers itself as its own SurfaceHolder callback, so the draw thread starts and stops with the
 * surface rather than with the view.
 */
public class InGameView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Values of cmode. setMode, the draw thread's frame switch and onTouchEvent each branch on
	 * these numbers, so a new mode needs a case in all three.
	 */
	public static final int PREGAME = 0;
	public static final int INGAME = 1;
	public static final int PAUSE = 2;
	public static final int WIN = 3;
	public static final int LOSE = 4;
	public static final int NOTICE = 5;
	public static final int CAUTION = 6;
	public static final int END = 7;
	public static final int CHALLENGE0 = 10;
	public static final int CHALLENGE1 = 11;
	public static final int CHALLENGE2 = 12;

	/**
	 * Current mode. It is public and static, so other classes can read it. It is normally written
	 * by setMode, but the resume paths assign it straight from the stored "callPauseMode" value,
	 * which skips that mode's entry work.
	 */
	public static int cmode;


	/**
	 * When true at the end of the loading screen, the session opens in LOSE instead of play. Each
	 * of the LOSE buttons that leaves the view clears it, and so does the CAUTION confirm.
	 */
	public static boolean failFromIngame = false;
	/**
	 * Set by the caller when a paused session is resumed. The constructor then loads the images at
	 * once and restores cmode from storage. Most exits out of this view clear it again.
	 */
	public static boolean isCallPause = false;
	/**
	 * Set when returning from the fast-pay screen. The constructor then opens straight into the
	 * LOSE result panel with showResult already true, and clears the flag so the next view starts
	 * normally.
	 */
	public static boolean isCallFastpay = false;
	/**
	 * Set to true before each switch to another activity from this view; it is only written here.
	 */
	public static boolean newGame = false;


	/**
	 * Targets indexed as [round][slot], with rounds 0–2 and slots 0–2. Each Target carries a
	 * remaining count num, an isExist flag, a name, a wordId and a list of matching clue ids. The
	 * HUD and the tap code read it through the current round.
	 */
	public static Target[][] targets = new Target[3][3];
	/**
	 * Current wave, from 0 to 2. It is shown as round+1 of 3 and advances as the targets of a
	 * round are cleared.
	 */
	public static int round;
	/**
	 * Row of GameData.lv14_ids used in set 14. When replaceMapClue draws a new clue whose id is in
	 * this row, that clue becomes a type-9 target.
	 */
	public static int lv14TargetId;
	/**
	 * Label for the set-14 target box. It is drawn followed by how many of the six required finds
	 * are still missing.
	 */
	public static String lv14TargetName = "";
	/**
	 * Pairs still to match in set 4. Each matched pair lowers it by one. judgeWin wins at zero and
	 * puts it back to 16 because the field is static and would otherwise carry over.
	 */
	public static int lv4LockNum = 16;
	/**
	 * Pixel shift applied to a pressed clue so it looks pushed in; it is 0 for unpressed clues.
	 */
	int clickOffset;
	/**
	 * Horizontal scroll for the current move or hint jump. It is added to the x of every clue (and
	 * of boxes where they apply) and then set back to 0, so it never accumulates between events.
	 */
	int slipOffsetX;

	/**
	 * Coin display position. On screens up to 480 px high goldy is -100, which places the coin
	 * icon and count above the visible area. On those screens the pause menu draws the coin count
	 * itself instead.
	 */
	int goldx, goldy;
	/**
	 * How far, in pixels, the ends of the clue strip may come in from the screen edges while
	 * swiping.
	 */
	static final int limitX = 100;
	/**
	 * Left edge of the first clue, captured on each swipe step and compared against limitX.
	 */
	private int limitLeftX;
	/**
	 * Right edge of the last clue (its x plus its width), captured on each swipe step.
	 */
	private int limitRightX;
	/**
	 * Tool button positions, set per screen height in initGame. On short screens they form a row
	 * in the top bar from x 530. On taller screens they form a row along the bottom bar.
	 */
	int toolTimeX, toolEyeX, toolCleanX, toolY;
	/**
	 * Pause button position, 88 px in from the right edge of the top bar.
	 */
	int pauseX, pauseY;
	/**
	 * Hit box of a tool button. tool_height also bounds the pause button's touch area, and
	 * info_height is the height of the bottom bar and of the set-4 and set-14 target box clip.
	 */
	int tool_width, tool_height,info_height;
	/**
	 * Pause menu button positions. setMode(PAUSE) gives first values, each pause frame recomputes
	 * them from the menu bitmap, and the pause touch code tests against whatever was stored last.
	 */
	int returnBtnX, mainmenuBtnX, pausemenuBtnY;
	/**
	 * x of the first target box. The other two boxes follow at steps of 124 + 5 px.
	 */
	int targetX = 125;
	/**
	 * fontY is the text baseline inside the top bar. fontOffset is the vertical offset used for
	 * counts drawn next to icons.
	 */
	int fontY = 40, fontX = 45, fontOffset = 30;

	int stage;

	/**
	 * Single paint shared by the draw routines. Its colour, size and typeface are set before each
	 * use, so a routine must not rely on what an earlier one left.
	 */
	Paint mPaint;
	SurfaceHolder holder;
	/**
	 * Wrapped text for PREGAME, NOTICE, CAUTION and END. setMode builds it, and the draw thread
	 * draws it after translating the canvas to where the text block starts.
	 */
	StaticLayout layout;
	/**
	 * Paint behind the StaticLayout. Its colour is switched between white and black per screen
	 * just before each layout is drawn.
	 */
	TextPaint textPaint;

	/**
	 * Images loaded from the assets through ImageUtils. Most come from initImg, while setMode and
	 * makeTrouble reload some of them for the mode or effect in force.
	 */
	Bitmap img_targetBg, imgClue, img_mask, img_ok, img_return, img_result,
			img_back, img_mainmenu, imgScoreBoard, img_puasemenu,
			img_addcoin, img_hint, img_wrong, img_addtime, img_fast0,
			img_fast1, img_fast2, img_fast3;
	Bitmap img_info_coin, img_info_time, img_btn_pause;
	Bitmap img_tool_eye, img_tool_eye_dk, img_tool_time, img_tool_time_dk,
			img_tool_clean, img_tool_clean_dk, img_tool_reborn;
	Bitmap img_star, img_star_dk, img_continue, img_box;
	Bitmap img_bg, img_loadingBg;
	Bitmap img_soundeff, img_bgmusic;
	Bitmap img_showExpup, img_achi;
	Bitmap img_fastreborn, img_mall;

	/**
	 * Minimum idle time in ms that must have passed after a play frame before the measured frame
	 * length is stored in td.
	 */
	int wait_time = 5;
	/**
	 * totalTime is the remaining play time in ms. td is the length of the last paced play frame,
	 * which drawTime subtracts from totalTime once per play frame.
	 */
	public long totalTime, t, td;
	/**
	 * Time in ms spent drawing the last play frame, used to size the following sleep.
	 */
	private int useTime;
	/**
	 * Loop flag of the draw thread. It is volatile so that the write made on the UI thread in
	 * surfaceDestroyed is seen by the running thread.
	 */
	public volatile boolean isRunning = true;
	Thread drawThread;
	/**
	 * In WIN and LOSE, false shows only the banner and true shows the detailed result panel. The
	 * first tap on those screens switches it to true.
	 */
	boolean showResult = false;
	/**
	 * Level-up overlay flag. It is set by judgeExpUp and cleared after 50 frames or by a tap on
	 * the overlay.
	 */
	boolean showExpLevelUp = false;

	/**
	 * Touch-down point. On release, a move of less than 10 px from it on both axes counts as a tap
	 * rather than a swipe.
	 */
	int downX, downY;
	/**
	 * slipX is the last x seen during a swipe. slipTick counts frames down after a swipe; while it
	 * lies between 1 and 9, clues shake by one pixel.
	 */
	int slipX, slipTick;
	
	/**
	 * Frames left to show the wrong mark and the hint ring, plus where each is drawn. The draw
	 * loop decrements both ticks once per play frame.
	 */
	int drawWrongTick = 0, drawWrongX, drawWrongY, drawHintX, drawHintY,
			drawHintTick = 0;
	/**
	 * Frames left for the box-reward pop-up. While it is positive, touches during play are
	 * ignored.
	 */
	int showLuckinTick = 0;
	/**
	 * Type of the last box opened. Types 0 and 1 start a trouble effect, and 2–7 are rewards
	 * granted when the box is tapped.
	 */
	public int luckType;
	/**
	 * Countdown for the low-time warning. drawTime sets it to 15 while the clock reads 00:10, and
	 * the frame that finds it at 15 plays the hurry sound.
	 */
	int showCautionTick = 0;
	/**
	 * Frames left for the level-up overlay. It is reset to 50 whenever the overlay ends or is
	 * dismissed on the result screens.
	 */
	int showExpTick = -200;

	/**
	 * Press flags for the buttons, set on touch down. Touch up acts only if the flag is set, so a
	 * button fires only when both press and release land on it.
	 */
	boolean isClickToolEye = false;
	boolean isClickToolTime = false;
	boolean isClickToolClean = false;
	boolean isClickPause = false;
	boolean isSlipScreen = false;

	/**
	 * tipNum is the index of the tip shown on the loading screen. loadinTick counts loading
	 * frames.
	 */
	public int tipNum = 0;
	public int loadinTick = 0;
	/**
	 * Sound ids 1–13 map to the effect files registered in the constructor, so playSound calls
	 * refer to those numbers.
	 */
	public SoundManager mSoundManager;

	/**
	 * Board and clue counts cached in initGame. Swipe and hint code loop over mapClueSize rather
	 * than the list size.
	 */
	int mapClueSize;
	int clueSize;

	int gameBgColor;
	/**
	 * Loads the per-level loading image and the thirteen sound effects, picks a background colour
	 * by set, prepares the paints and registers the surface callback. It then chooses the starting
	 * mode from the static flags and hands over to initGame.
	 */
	public InGameView(InGameActivity context) {
		super(context);

		
		// am must be set before any asset is read, because the loading image and every sound below
		// come from it.
		am = getResources().getAssets();
		img_loadingBg = ImageUtils.getImageFromAssetsFile("son/newspaper" + User.level + ".jpg", am);
		mSoundManager = new SoundManager();
		mSoundManager.initSounds(InGameActivity.igActivity.getBaseContext());
		// All thirteen files share one try block, so an IOException on one skips the addSound
		// calls that follow it.
		try {
			mSoundManager.addSound(1, am.openFd("sound/eff/right.mp3"));
			mSoundManager.addSound(2, am.openFd("sound/eff/wrong.mp3"));
			mSoundManager.addSound(3, am.openFd("sound/eff/Open.ogg"));
			mSoundManager.addSound(4, am.openFd("sound/eff/GameLose.mp3"));
			mSoundManager.addSound(5, am.openFd("sound/eff/GameWin.mp3"));
			mSoundManager.addSound(6, am.openFd("sound/eff/hint.ogg"));
			mSoundManager.addSound(7, am.openFd("sound/eff/mask0.mp3"));
			mSoundManager.addSound(8, am.openFd("sound/eff/mask1.mp3"));
			mSoundManager.addSound(9, am.openFd("sound/eff/hurry.mp3"));
			mSoundManager.addSound(10, am.openFd("sound/eff/buy.mp3"));
			mSoundManager.addSound(11, am.openFd("sound/eff/click.mp3"));
			mSoundManager.addSound(12, am.openFd("sound/eff/achi.ogg"));
			mSoundManager.addSound(13, am.openFd("sound/eff/got.mp3"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Colour bands are sets 0–4, 5–9 and 10 and above. initImg picks the clue sprite sheet by
		// the same bands.
		if(User.set <= 4){
			gameBgColor = Color.rgb(252, 255, 153);
		}else if(User.set <= 9){
			gameBgColor = Color.rgb(153, 51, 153);
		}else{
			gameBgColor = Color.rgb(153, 204, 102);
		}
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		textPaint = new TextPaint();
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(26);
		textPaint.setAntiAlias(true);
		
		// The callback lets surfaceCreated start the draw thread once the surface exists; drawing
		// cannot begin before that.
		holder = this.getHolder();
		this.holder.addCallback(this);
		
		tipNum = FunctionManager.setNumber(GameData.tip.length);
		// The resume paths load the play images here because they usually skip the loading screen,
		// whose frame 20 would otherwise call initImg.
		if (isCallPause) {
			initImg();
			cmode = DataProvider.getInt(InGameActivity.igActivity,"callPauseMode");
		} else if (isCallFastpay) {
			initImg();
			cmode = LOSE;
			isCallFastpay = false;
			// The LOSE screen opens directly on the detailed panel, where the reborn, fast-reborn
			// and shop buttons are.
			showResult = true;
		} else {
			cmode = PREGAME;
		}
		initGame();
	}
	
	/**
	 * Resets the per-session overlay counters and lays out the HUD for the screen height. It then
	 * either restores round, remaining time and find/miss counts from storage or starts a fresh
	 * timer, and finally enters cmode through setMode.
	 */
	private void initGame() {
		showExpLevelUp = false;
		showCautionTick = 0;
		showLuckinTick = 0;
		showExpTick = 50;
		pauseX = GameClient.screenWidth - 88;
		pauseY = 0;
		tool_width = 85;
		tool_height = 60;
		// Example: on 800×480, goldx is 800−185 = 615, and the tools sit at x 530, 600 and 670 on
		// the top bar. On 1280×720, the tools sit at x 5, 165 and 325 with toolY 660, and the
		// coins sit at 1045, 670.
		if(GameClient.screenHeight <= 480){
			info_height = 50;
			goldx = GameClient.screenWidth -(tool_width + 100);
			goldy = -100;			
			toolEyeX = 530;
			toolTimeX = 540 + tool_height;
			toolCleanX = 530 + (tool_height + 10) * 2;
			toolY = 0;
		}else if(GameClient.screenHeight > 480){
			info_height = 60;
			goldx = GameClient.screenWidth -(tool_width + 100) - 50;
			goldy = GameClient.screenHeight - 50;
			toolEyeX = 5;
			toolTimeX = 105 + tool_height;
			toolCleanX = 5 + (100 + tool_height) * 2;
			toolY = GameClient.screenHeight - tool_height;
		}	
		mapClueSize = GameData.mapClues.size();
		clueSize = GameData.clues.size();

		// Coming from fast pay, showResult was already set for LOSE and must survive. Every other
		// entry starts on the banner.
		if (cmode != LOSE)
			showResult = false;
		// Sets 4, 9 and 14 do not restore round from storage. Time comes back from whole seconds,
		// so up to 999 ms of a stored game are dropped.
		if (GameData.hasGameData) {
			if(!(User.set == 4|| User.set == 9 || User.set == 14)){
				round = DataProvider.getInt(InGameActivity.igActivity, "round");
			}
			User.gameTimeLeft = DataProvider.getInt(InGameActivity.igActivity,"gameTimeLeft");
			User.find = DataProvider.getInt(InGameActivity.igActivity, "find");
			User.miss = DataProvider.getInt(InGameActivity.igActivity, "miss");
			totalTime = User.gameTimeLeft * 1000;
		} else {
			round = 0;
			User.find = 0;
			User.miss = 0;
			// Sets 4 and 14 get 40 s less than User.gameTime and set 9 gets 30 s less. For
			// example, gameTime 180 in set 9 gives totalTime 150 000 ms and gameTimeLeft 150.
			int cut = 0;
			if(User.set == 4||User.set == 14 ){
				cut = 40;
			} else if(User.set == 9){
				cut = 30;
			}
			totalTime = (User.gameTime - cut) * 1000;
			User.gameTimeLeft = (int) (totalTime / 1000);
		}

		setMode(cmode);
	}
	
	
	/**
	 * Switches to mode. It first drops the text layout of the mode being left, using the old
	 * cmode, then stores the new mode and runs that mode's entry work. It is called both from the
	 * draw thread (loading end, timeout) and from the UI thread (touches).
	 */
	private void setMode(int mode) {
		// The loop makes a single pass. Clearing layout when leaving PREGAME, NOTICE or CAUTION
		// lets the entry code below build a fresh one.
		while (true) {
			switch (cmode) {
			case PREGAME:
				if (layout != null)
					layout = null;
				break;
			case INGAME:
				break;
			case PAUSE:
				break;
			case WIN:
				break;
			case NOTICE:
				if (layout != null)
					layout = null;
				break;
			case CAUTION:
				if (layout != null)
					layout = null;
				break;
			}
			break;
		}
		System.gc();
		cmode = mode;
		switch (cmode) {
		case PREGAME:
			// Text width is the screen width minus 300. The loading frame draws it from x 150,
			// inside a black box that leaves 140 px at each side.
			if (layout == null) {
				layout = new StaticLayout(GameData.tip[tipNum], textPaint, GameClient.screenWidth - 300,
						Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
			}
			break;
		case INGAME:
			// With music on, a paused track is resumed; otherwise the track chosen by
			// InGameActivity.mscId (0, 1 or 2) is started. With music off nothing is sent.
			if (User.bgMusicOn) {
				if (MainService.bgmPlayerStatus == MainService.BGPLAYER_STATUS_PAUSE) {
					MainService.newTask(Task.TASK_RESUME_BGM);
				} else {
					if (InGameActivity.mscId == 0) {
						MainService.newTask(Task.TASK_GAME_BGMUSIC0);
					} else if (InGameActivity.mscId == 1) {
						MainService.newTask(Task.TASK_GAME_BGMUSIC1);
					} else if (InGameActivity.mscId == 2) {
						MainService.newTask(Task.TASK_GAME_BGMUSIC2);
					}
				}
			}
			break;
		case PAUSE:
			// Entering pause saves the game and pauses the music. The button positions below
			// assume an 800×450 menu; for example, on an 800×480 screen returnBtnX is 156,
			// mainmenuBtnX is 478 and pausemenuBtnY is 345. The first pause frame recomputes them
			// from the real bitmap.
			InGameActivity.saveGame();
			MainService.newTask(Task.TASK_PAUSE_BGM);
			int w = 166;
			int pausemenu_gap = 468/3;
			returnBtnX = (GameClient.screenWidth - 800)/2 + pausemenu_gap;
			mainmenuBtnX = returnBtnX + w + pausemenu_gap;
			pausemenuBtnY = (GameClient.screenHeight + 450)/2 - 120;
			break;
		case WIN:
			MainService.newTask(Task.TASK_STOP_BGM);
			// Winning blanks the stored board and target strings and the saved round, so the next
			// session starts fresh instead of restoring this board.
			DataProvider.saveString(InGameActivity.igActivity,"allMcInfo", "");
			DataProvider.saveString(InGameActivity.igActivity,"allTargetInfo", "");
			DataProvider.saveString(InGameActivity.igActivity,"allMcLeft", "");
			DataProvider.saveString(InGameActivity.igActivity,"allMcWordInfo", "");
			DataProvider.saveString(InGameActivity.igActivity,"allTargetWordInfo", "");
			DataProvider.saveString(InGameActivity.igActivity,"allMcLv14Info", "");
			DataProvider.saveInt(InGameActivity.igActivity, "round", 0);
			mSoundManager.playSound(5);
			

			img_star = ImageUtils.getImageFromAssetsFile("UI/get.png", am);
			img_star_dk = ImageUtils.getImageFromAssetsFile("UI/get_dk.png", am);
			img_continue = ImageUtils.getImageFromAssetsFile("UI/continue.png", am);
			img_back = ImageUtils.getImageFromAssetsFile("UI/back.png", am);
			img_result = ImageUtils.getImageFromAssetsFile("UI/goodwork.png",am);
			imgScoreBoard = ImageUtils.getImageFromAssetsFile("UI/scoreboard.png",am);
			User.setToday++;
	
			// Coins earned are one per full 10 s left, plus User.bouns, plus two per star point.
			// Example: 25 s left and 3 misses gives starnum 1+1+0+1+1 = 4, so the player gains 2 +
			// bouns + 8.
			int starnum = 0;
			int time = (int)(totalTime/ 1000);
			if(time > 10)starnum+=1;
			if(time > 20)starnum+=1;
			if(time > 30)starnum+=1;
			if(User.miss < 10)starnum+=1;
			if(time > 20)starnum+=1;
			if(User.miss == 0)starnum+=5;
			User.coin = User.coin + time / 10 + User.bouns + starnum*2;
			break;
		case LOSE:
			// Losing stops the music and blanks the same stored data as a win, and also stores
			// "isFail". img_continue becomes the reborn image drawn as the panel's reborn button.
			MainService.newTask(Task.TASK_STOP_BGM);
			DataProvider.saveString(InGameActivity.igActivity,"allMcInfo", "");
			DataProvider.saveString(InGameActivity.igActivity,"allTargetInfo", "");
			DataProvider.saveString(InGameActivity.igActivity,"allMcLeft", "");
			DataProvider.saveString(InGameActivity.igActivity,"allMcWordInfo", "");
			DataProvider.saveString(InGameActivity.igActivity,"allTargetWordInfo", "");
			DataProvider.saveString(InGameActivity.igActivity,"allMcLv14Info", "");
			DataProvider.saveInt(InGameActivity.igActivity, "round", 0);
			DataProvider.saveBoolean(InGameActivity.igActivity, "isFail", true);
			
			img_continue = ImageUtils.getImageFromAssetsFile("UI/reborn.png",am);
			img_star = ImageUtils.getImageFromAssetsFile("UI/get.png",am);
			img_tool_reborn = ImageUtils.getImageFromAssetsFile("UI/reborn.png",am);
			img_back = ImageUtils.getImageFromAssetsFile("UI/back.png",am);
			imgScoreBoard = ImageUtils.getImageFromAssetsFile("UI/scoreboard.png",am);
			img_result = ImageUtils.getImageFromAssetsFile("UI/timeup.png",am);
				
			break;
		case NOTICE:
			// Past level 5 the season-end text is used and season1pass is stored. Otherwise the
			// ordinary level-cleared text is used. Both are wrapped to the scoreboard width minus
			// 100, so imgScoreBoard must already be loaded.
			String notice = "";
			if(User.level > 5){
				notice = "    你连续攻克6关，八神，犯愁姐，表太多二郎，洗剪吹男团，金三胖，添衣都已经被你拿下！《坑爹传》第一季的任务完成，等待下一集人物登场吧。Thank you for playing this game！See you soon！";
			}else{
				notice = "    Well Done！你已经完成本关，下一关将为你开启。作为奖励，你将获得200金币。加油！";
			}
			
			layout = new StaticLayout(notice, textPaint, imgScoreBoard.getWidth()-100,
					Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
			if(User.level > 5){
				User.season1pass = true;
				DataProvider.saveBoolean(InGameActivity.igActivity, "season1pass",User.season1pass);
			}
			break;
		case CAUTION:
			// CAUTION is the confirmation shown before quitting from the lose screen. Its text is
			// wrapped to fit inside the scoreboard drawn by that frame.
			layout = new StaticLayout("中途退出游戏将会从头开始，如果想继续游戏可以使用原地复活道具。你确定要退出吗？",
					textPaint, imgScoreBoard.getWidth() - 100, Layout.Alignment.ALIGN_NORMAL,
					1, 0, true);
			break;
		// END shows a fixed loading image with a completion line in a black box at the bottom.
		case END:
			img_loadingBg = ImageUtils.getImageFromAssetsFile("son/newspaper5.jpg",am);
			layout = new StaticLayout("恭喜通关！你可以继续游戏，游戏将从第一关开始。",textPaint, GameClient.screenWidth-350,
					Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
			break;
		case CHALLENGE0:
			break;
		}
	}
	/**
	 * Loads the images drawn by play, pause and the result screens. It is called once per session,
	 * from the constructor on resume paths or from frame 20 of the loading screen. imgClue, the
	 * sheet every clue is cut from, is loaded only while still null and is chosen by set band.
	 */
	private void initImg() {
		img_info_coin = ImageUtils.getImageFromAssetsFile("luckin/gold.png", am);
		img_info_time = ImageUtils.getImageFromAssetsFile("luckin/time.png", am);
		img_tool_eye = ImageUtils.getImageFromAssetsFile("item/eye.png", am);
		img_tool_eye_dk = ImageUtils.getImageFromAssetsFile("item/eye_dk.png",
				am);
		img_tool_time = ImageUtils.getImageFromAssetsFile("item/time.png", am);
		img_tool_time_dk = ImageUtils.getImageFromAssetsFile(
				"item/time_dk.png", am);
		img_tool_clean = ImageUtils.getImageFromAssetsFile("item/clean.png",
				am);
		img_tool_clean_dk = ImageUtils.getImageFromAssetsFile(
				"item/clean_dk.png", am);
		img_tool_reborn = ImageUtils.getImageFromAssetsFile("item/reborn.png",am);
		img_btn_pause = ImageUtils.getImageFromAssetsFile("UI/pauseBtn.png",am);
		img_mask = ImageUtils.getImageFromAssetsFile("trouble/mask.png", am);
		// Short screens use a smaller target box to fit the 50 px info height.
		img_targetBg = ImageUtils.getImageFromAssetsFile(GameClient.screenHeight <= 480?"ingame/targetbg_s.png":"ingame/targetbg.png", am);
		img_wrong = ImageUtils.getImageFromAssetsFile("ingame/wrong.png", am);
		img_hint = ImageUtils.getImageFromAssetsFile("ingame/hint.png", am);
		img_addcoin = ImageUtils.getImageFromAssetsFile("luckin/gold.png", am);
		img_addtime = ImageUtils.getImageFromAssetsFile("ingame/time.png", am);
		img_showExpup = ImageUtils.getImageFromAssetsFile("UI/showbg.png", am);
		img_box = ImageUtils.getImageFromAssetsFile("luckin/box.png", am);
		img_puasemenu = ImageUtils.getImageFromAssetsFile("UI/pausemenu.png",am);
		img_ok = ImageUtils.getImageFromAssetsFile("UI/ok.png", am);
		img_return = ImageUtils.getImageFromAssetsFile("UI/return.png", am);
		img_mainmenu = ImageUtils.getImageFromAssetsFile("UI/save.png",am);

		img_fast0 = ImageUtils.getImageFromAssetsFile("UI/fastbuy0.png", am);
		img_fast1 = ImageUtils.getImageFromAssetsFile("UI/fastbuy1.png", am);
		img_fast2 = ImageUtils.getImageFromAssetsFile("UI/fastbuy2.png", am);
		img_fast3 = ImageUtils.getImageFromAssetsFile("UI/fastbuy3.png", am);

		img_star = ImageUtils.getImageFromAssetsFile("UI/get.png", am);
		img_star_dk = ImageUtils.getImageFromAssetsFile("UI/get_dk.png", am);
		img_continue = ImageUtils.getImageFromAssetsFile("UI/continue.png", am);
		img_back = ImageUtils.getImageFromAssetsFile("UI/back.png", am);
		img_result = ImageUtils.getImageFromAssetsFile("UI/goodwork.png", am);
		imgScoreBoard = ImageUtils.getImageFromAssetsFile("UI/scoreboard.png",am);
		img_fastreborn = ImageUtils.getImageFromAssetsFile("UI/fast_reborn.png",am);
		img_mall = ImageUtils.getImageFromAssetsFile("menu/store.png",am);

		// The music and sound icons reflect the current settings. Pause-menu taps flip the
		// settings and swap these icons.
		if (User.bgMusicOn) {
			img_bgmusic = ImageUtils.getImageFromAssetsFile("UI/bg_music_on.png",am);
		} else {
			img_bgmusic = ImageUtils.getImageFromAssetsFile("UI/bg_music_off.png",am);
		}
		if (User.soundEffectOn) {
			img_soundeff = ImageUtils.getImageFromAssetsFile("UI/sound_effect_on.png",am);
		} else {
			img_soundeff = ImageUtils.getImageFromAssetsFile("UI/sound_effect_off.png",am);
		}
		if (imgClue == null) {
			if (User.set <= 4) {
				imgClue = ImageUtils.getImageFromAssetsFile("clue/clue_0.png",am);
			} else if (User.set <= 9) {
				imgClue = ImageUtils.getImageFromAssetsFile("clue/clue_1.png",am);
			} else {
				imgClue = ImageUtils.getImageFromAssetsFile("clue/clue_2.png",am);
			}

		}

	}

	/**
	 * Starts the effect of a trouble box and marks inTrouble. Type 0 covers the board with masks
	 * until enough swipe steps are made. Type 1 scales swipes to 1/8 for reduceTick frames; for
	 * example, a 40 px drag then moves the board 5 px.
	 */
	private void makeTrouble(int type) {
		inTrouble = true;
		switch (type) {
		case 0:
			// covers the screen until the player swipes it clean
			img_mask = ImageUtils.getImageFromAssetsFile("trouble/mask.png", am);
			// troubleMoving counts the ACTION_MOVE events still needed to clear the masks. While
			// it is positive, taps and swipes do nothing else.
			troubleMoving = User.troubleMoving;
			mSoundManager.playSound(7);
			break;
		case 1:
			// slows down scrolling for a while
			img_mask = ImageUtils.getImageFromAssetsFile("trouble/slow.png", am);
			reduceLevel = 1;
			reduceTick = User.reduceTick;
			mSoundManager.playSound(8);
			break;
		}
	}

	/**
	 * Recomputes inTrouble from the two counters: it is true while masks remain or the slowdown
	 * still has frames left.
	 */
	private boolean judgeTrouble() {
		if (troubleMoving <= 0 && reduceTick <= 0) {
			inTrouble = false;
		} else {
			inTrouble = true;
		}
		return inTrouble;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}
	
	/**
	 * Every new surface starts a new drawing thread. surfaceDestroyed stops it through isRunning,
	 * which is checked once per frame, and waits for it to end before the surface goes.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		isRunning = true;
		(drawThread = new Thread(new MyThread())).start();
	}
	
	/**
	 * If the wait is interrupted, the thread's interrupt flag is set again and the method returns
	 * without the draw thread having finished.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		isRunning = false;
		try {
			drawThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
	
	/**
	 * Render loop. Each pass locks the canvas, draws the current mode, then the level-up overlay,
	 * and posts the frame. Only INGAME frames are paced to about 50 ms; other modes redraw as fast
	 * as lockCanvas returns. An exception inside a frame is caught and only ends that frame.
	 */
	class MyThread implements Runnable {
		@Override
		public void run() {
			while (isRunning) {
				// lockCanvas can return null. The finally block then posts nothing, and the
				// frame's drawing fails into the catch.
				Canvas c = holder.lockCanvas(null);
				mPaint.setAntiAlias(true);
				try {
					switch (cmode) {
					// Loading screen: frames 1–19 draw the tip box, frame 20 loads the images, and
					// from frame 40 on the screen leaves for LOSE, for the stored paused mode, or
					// for INGAME, resetting the counter each time.
					case PREGAME:
						c.drawBitmap(img_loadingBg,(GameClient.screenWidth - img_loadingBg.getWidth())/ 2,(GameClient.screenHeight - img_loadingBg.getHeight()) / 2, mPaint);
						loadinTick++;
						if (loadinTick == 20) {
							initImg();
						} else if (loadinTick >= 40) {
							if (failFromIngame) {
								setMode(LOSE);
								loadinTick = 0;
							} else {
								if (isCallPause) {
									// Resuming assigns cmode directly, so the stored mode's
									// setMode entry work, such as starting music, does not run
									// here.
									cmode = DataProvider.getInt(
											InGameActivity.igActivity,
											"callPauseMode");

									loadinTick = 0;
									isCallPause = false;
								} else {
									setMode(INGAME);
									loadinTick = 0;
								}
							}
						} else if (loadinTick < 20) {
							mPaint.setColor(Color.BLACK);
							c.drawRect(140, GameClient.screenHeight * 4 / 5,GameClient.screenWidth - 140, GameClient.screenHeight - 5,mPaint);
							textPaint.setColor(Color.WHITE);
							c.translate(150, GameClient.screenHeight * 4 / 5);
							layout.draw(c);
						}
						break;
					case INGAME:
						// countDownTicks runs once per play frame, so reduceTick and slipTick
						// count frames rather than milliseconds.
						mPaint.setTextSize(26);
						countDownTicks();
						long start = System.currentTimeMillis();
						drawGameBg(c);
						// Lucky boxes appear only outside sets 4, 9 and 14.
						if (User.set != 4&& User.set != 9 && User.set != 14) {
							drawLuckin(c);
						}
						// Sets 0–3 and 5–14 draw the shared board with wrong marks, hints and,
						// except in set 9, the box-reward pop-up. Set 4 draws its own pair list
						// with the hint only.
						switch (User.set) {
						case 5:
						case 0:
						case 1:
						case 6:
						case 2:
						case 7:
						case 8:
						case 3:
						case 9:
						case 10:
						case 11:
						case 12:
						case 13:
						case 14:
							drawMapClue(c, GameData.mapClues);
								// The post-decrement passes the current count and then lowers it.
								// A wrong tap sets drawWrongTick to 2, so the mark shows on two
								// frames.
								drawWrong(c, drawWrongTick--);

							drawHint(c, drawHintTick--);
							
							if (User.set != 9 && showLuckinTick > 0) {
								drawLuckinShow(c);
							}
							break;
						case 4:
							drawMapClue(c, GameData.mcChallengeLeft);
							drawHint(c, drawHintTick--);
							break;
						}
						drawGameInfo(c);
						drawMask(c);
						// The warning counter falls by one per play frame. The hurry sound plays
						// on the frame that finds it at 15.
						if(showCautionTick != 0){
							if (showCautionTick == 15) {
								mSoundManager.playSound(9);
							}
							showCautionTick--;
						}
						long end = System.currentTimeMillis();
						useTime = (int) (end - start);
						// keep a frame at about 50 ms and remember the elapsed time for the clock
						if (useTime < 50) {
							// Example: a 20 ms frame sleeps 30 ms. Since at least wait_time ms
							// have then passed since end, td becomes about 30 and drawTime
							// subtracts that. A frame taking 50 ms or more skips the sleep and
							// leaves td at its previous value.
							while (true) {
								Thread.sleep(50 - useTime);
								if (System.currentTimeMillis() - end >= wait_time) {
									td = (int) ((System.currentTimeMillis() - end));
									break;
								}
							}
						}
						break;

					case PAUSE:
						// Pause frames recompute the button positions from the menu bitmap so the
						// touch areas match what is drawn. For an 800 px wide menu the gap is
						// (800−332)/3 = 156, the same as setMode's assumption.
						int w = 166;
						int pausemenu_gap = (img_puasemenu.getWidth() - (w * 2))/3;
						returnBtnX = (GameClient.screenWidth - img_puasemenu.getWidth())/2 + pausemenu_gap;
						mainmenuBtnX = returnBtnX + w + pausemenu_gap;
						pausemenuBtnY = (GameClient.screenHeight + img_puasemenu.getHeight())/2 - 120;
						int px = (GameClient.screenWidth - img_puasemenu.getWidth()) / 2;
						int py = (GameClient.screenHeight - img_puasemenu
								.getHeight()) / 2;
						drawGameBg(c);
						drawGameInfo(c);
						
						c.drawBitmap(img_puasemenu, px, py, mPaint);
						// The four quick-buy icons sit at x offsets 140, 290, 440 and 590 from the
						// menu. The pause touch code tests 80×120 px areas at these offsets.
						c.drawBitmap(img_fast0, px + 140, py + 60, mPaint);
						c.drawBitmap(img_fast1, px + 290, py + 60, mPaint);
						c.drawBitmap(img_fast2, px + 440, py + 60, mPaint);
						c.drawBitmap(img_fast3, px + 590, py + 60, mPaint);

						c.drawBitmap(img_bgmusic, px + 200, py + 210, mPaint);
						c.drawBitmap(img_soundeff, px + 500, py + 210, mPaint);

						mPaint.setColor(Color.BLACK);
						// On short screens the HUD's coin count is above the screen, so the pause
						// menu shows the coins near the bottom centre instead.
						if (GameClient.screenHeight <= 480) {
							c.drawBitmap(img_info_coin, GameClient.screenWidth / 2 - 50,
							GameClient.screenHeight - 80, mPaint);
							c.drawText(User.coin + "", GameClient.screenWidth
							/ 2 + 10, GameClient.screenHeight - 80
							+ fontOffset, mPaint);
						}
						c.drawBitmap(img_return, returnBtnX, pausemenuBtnY, mPaint);
						c.drawBitmap(img_mainmenu, mainmenuBtnX, pausemenuBtnY, mPaint);
						break;

					case WIN:
					case LOSE:
						drawGameBg(c);
						drawGameInfo(c);
						// On the banner, the scoreboard is drawn 150 px left of sx, which keeps it
						// centred; drawResult uses the same offset.
						if(!showResult){
						int sx = (GameClient.screenWidth - imgScoreBoard.getWidth()) / 2+ 150;
						int sy = (GameClient.screenHeight - imgScoreBoard.getHeight()) / 2;
						c.drawBitmap(imgScoreBoard, sx - 150, sy, mPaint);
						c.drawBitmap(img_result,(GameClient.screenWidth - img_result.getWidth()) / 2,(GameClient.screenHeight - img_result.getHeight()) / 2, mPaint);
			
						}else{
							drawResult(c);
						}
						break;
					case NOTICE:
						c.drawBitmap(img_loadingBg,(GameClient.screenWidth - img_loadingBg.getWidth()) / 2,
								(GameClient.screenHeight - img_loadingBg.getHeight()) / 2, mPaint);
						int nx = (GameClient.screenWidth - imgScoreBoard.getWidth())/ 2 + 150;
						int ny = (GameClient.screenHeight - imgScoreBoard.getHeight())/ 2;
						c.drawBitmap(imgScoreBoard, nx - 150, ny, mPaint);
						c.drawBitmap(img_continue, GameClient.screenWidth- img_continue.getWidth(),
								GameClient.screenHeight / 2, mPaint);
						c.drawBitmap(img_back, 0, GameClient.screenHeight / 2, mPaint);
						// NOTICE draws the player's name above the wrapped text, then moves the
						// canvas origin to where that text begins.
						c.drawText(User.name + "," , nx - 90, ny + 150,mPaint);
						textPaint.setColor(Color.BLACK);
						c.translate(nx-90, ny+180);
						layout.draw(c);
						break;
					case CAUTION:
						drawGameBg(c);
						
						for(int i=0;i<mapClueSize;i++){
							}
						drawGameInfo(c);
						// The ok and return images sit at (sx+80, sy+330) and (sx+320, sy+330).
						// The CAUTION touch code tests 170×60 areas at the same points.
						int sx = (GameClient.screenWidth - imgScoreBoard.getWidth())/ 2;
						int sy = (GameClient.screenHeight - imgScoreBoard.getHeight())/ 2;
						c.drawBitmap(imgScoreBoard, sx, sy, mPaint);
						c.drawBitmap(img_ok, sx + 80, sy + 330, mPaint);
						c.drawBitmap(img_return, sx + 320, sy + 330, mPaint);
						textPaint.setColor(Color.BLACK);
						c.translate(sx + 50, sy + 130);
						layout.draw(c);
						break;
					case END:
						c.drawBitmap(img_loadingBg,(GameClient.screenWidth - img_loadingBg.getWidth()) / 2,
								(GameClient.screenHeight - img_loadingBg.getHeight()) / 2, mPaint);
						mPaint.setColor(Color.BLACK);
						c.drawRect(170, GameClient.screenHeight * 4 / 5,GameClient.screenWidth - 170, GameClient.screenHeight - 5,mPaint);
						textPaint.setColor(Color.WHITE);
						c.translate(175, GameClient.screenHeight * 4 / 5);
						layout.draw(c);
						break;
					}
					// The level-up overlay is drawn over any mode and lasts 50 frames. When it
					// ends it resets showExpTick for the next level-up.
					if (showExpLevelUp && showExpTick > 0) {
						showExpTick--;
						c.drawBitmap(img_showExpup, GameClient.screenWidth - 300, 0, mPaint);
						if(img_achi != null) 
							c.drawBitmap(img_achi, GameClient.screenWidth - 187, 20, mPaint);
						mPaint.setColor(Color.RED);
						// Both tables are indexed by expLv−1, the level just reached, because
						// judgeExpUp raises expLv before setting the flag.
						c.drawText(GameData.expLvName[User.expLv-1], GameClient.screenWidth - 170, 130, mPaint);
						mPaint.setColor(Color.BLACK);
						c.drawText("你的经验值达到了"+GameData.expLvs[User.expLv-1], GameClient.screenWidth - 230, 160, mPaint);

						if(showExpTick <= 0){
							showExpLevelUp = false;
							showExpTick = 50;
						}
					}

				} catch (Exception e) {
				} finally {
					if (c != null)
						holder.unlockCanvasAndPost(c);
				}
			}
		}

	}
	
	/**
	 * Asset source for all images and sounds; the constructor sets it before anything is loaded.
	 */
	AssetManager am;
	/**
	 * Runs once per play frame. While reduceTick is positive it counts down; at zero reduceLevel
	 * returns to 8, the full swipe scale, on every frame. slipTick counts down to 0.
	 */
	void countDownTicks() {
		try {
			if(reduceTick !=0 )reduceTick--;else  reduceLevel = 8;
			if(slipTick != 0) slipTick--;
		} catch (Exception e) {
		}
	}
	
	/**
	 * Fills the background with the set's colour, then draws a 60 px top bar that turns red once
	 * 11 000 ms or less remain. Taller screens also get a bottom bar of info_height.
	 */
	private void drawGameBg(Canvas c) {
		mPaint.setColor(gameBgColor);
		c.drawRect(0, 0, GameClient.screenWidth, GameClient.screenHeight, mPaint);
		mPaint.setColor(totalTime > 11000 ? Color.rgb(102, 153, 153) : Color.rgb(255, 0, 0));
		c.drawRect(0, 0, GameClient.screenWidth, 60, mPaint);
		
		if (GameClient.screenHeight > 480) 
			c.drawRect(0, GameClient.screenHeight -info_height, GameClient.screenWidth,GameClient.screenHeight, mPaint);
	}

	/**
	 * Draws the HUD: target boxes, tool buttons with their cooldown fill, coins, the clock, the
	 * round and pause. Ordinary sets show three targets with counts and all three tools. Set 4
	 * shows one box and the time tool. Set 9 shows names without counts plus eye and time. Set 14
	 * shows its target with the finds left, plus eye and time.
	 */
	private void drawGameInfo(Canvas c) {
		int offset = GameClient.CLICKOFFSET;
		int w = 40;
		int targetBgW = 124;
		int targetBgH = info_height;
		mPaint.setTextSize(20);
		mPaint.setColor(Color.BLACK);
		if(User.set != 4 && User.set != 9 && User.set != 14){
			
			mPaint.setColor(Color.BLACK);
			c.drawBitmap(img_targetBg, targetX, 0, mPaint);
			if (targets[round][0].num > 0 && targets[round][0].isExist) {
				c.drawText(targets[round][0].name + "x"+ targets[round][0].num, targetX + 10, fontY, mPaint);
			}
			c.drawBitmap(img_targetBg, targetX + targetBgW + 5, 0, mPaint);
			if (targets[round][1].num > 0 && targets[round][1].isExist) {
				c.drawText(targets[round][1].name + "x"+ targets[round][1].num, targetX + targetBgW+ 15, fontY, mPaint);
			}
			c.drawBitmap(img_targetBg, targetX + targetBgW * 2 + 10, 0, mPaint);
			if (targets[round][2].num > 0 && targets[round][2].isExist) {
				c.drawText(targets[round][2].name + "x"+ targets[round][2].num, targetX + targetBgW* 2 + 20, fontY, mPaint);
			}
			
			mPaint.setColor(Color.YELLOW);
			mPaint.setTypeface(Typeface.DEFAULT_BOLD);
			// While a counter is below User.CDTick during play, it rises by one per drawn frame.
			// The dark icon is then overlaid with a growing clipped strip of the bright one, so
			// the button fills as it recharges. Taps on it are refused until the counter reaches
			// User.CDTick.
			if(CDTick_0 < User.CDTick && cmode == INGAME){
			CDTick_0++;
			c.drawBitmap(img_tool_eye_dk, toolEyeX, toolY + (isClickToolEye ? GameClient.CLICKOFFSET : 0), mPaint);
			c.save();
			c.clipRect(toolEyeX, toolY - 20, toolEyeX + tool_width - 27, (toolY - 30 + CDTick_0));
			c.drawBitmap(img_tool_eye, toolEyeX, toolY, mPaint);
			c.restore();
			}else{
			c.drawBitmap(img_tool_eye, toolEyeX, toolY + (isClickToolEye ? GameClient.CLICKOFFSET : 0), mPaint);
			}
			c.drawText(User.tool_0_num + "", toolEyeX+ w, toolY + fontOffset * 2 - 2,mPaint);
			
			if(CDTick_1 < User.CDTick && cmode == INGAME){
				CDTick_1++;
				c.drawBitmap(img_tool_time_dk, toolTimeX, toolY + (isClickToolTime ? GameClient.CLICKOFFSET : 0), mPaint);
				c.save();
				c.clipRect(toolTimeX, toolY - 20, toolTimeX +tool_width - 27 , (toolY - 30 + CDTick_1));
				c.drawBitmap(img_tool_time, toolTimeX, toolY, mPaint);
				c.restore();
				}else{
				c.drawBitmap(img_tool_time, toolTimeX, toolY + (isClickToolTime ? GameClient.CLICKOFFSET : 0), mPaint);
				}
				c.drawText(User.tool_1_num + "", toolTimeX + w,toolY + fontOffset * 2 - 2, mPaint);
				
				if(CDTick_2 < User.CDTick && cmode == INGAME){
					CDTick_2++;
					c.drawBitmap(img_tool_clean_dk, toolCleanX, toolY + (isClickToolClean ? GameClient.CLICKOFFSET : 0), mPaint);
					c.save();
					c.clipRect(toolCleanX, toolY - 20, toolCleanX + tool_width-27 ,(toolY - 30 + CDTick_2));
					c.drawBitmap(img_tool_clean, toolCleanX, toolY, mPaint);
					c.restore();
					}else{
					c.drawBitmap(img_tool_clean, toolCleanX, toolY + (isClickToolClean ? GameClient.CLICKOFFSET : 0), mPaint);
					}
					c.drawText(User.tool_2_num + "", toolCleanX + w, toolY + fontOffset * 2 - 2, mPaint);
			
		}else if (User.set == 4){
			
			c.save();
			c.clipRect(targetX, 0, targetX + targetBgW,targetBgH);
			// img_targetBg is used as two 124 px parts. The left part shows while the slot's
			// target exists; otherwise the image shifts left so the second part shows through the
			// clip.
			c.drawBitmap(img_targetBg, targetX
					- (targets[round][0].isExist ? 0 : targetBgW), 0, mPaint);
			c.restore();
			c.drawText("相同的物品", targetX + 15, fontY, mPaint);
			if(CDTick_1 < User.CDTick && cmode == INGAME){
				CDTick_1++;
				c.drawBitmap(img_tool_time_dk, toolTimeX, toolY + (isClickToolTime ? GameClient.CLICKOFFSET : 0), mPaint);
				c.save();
				c.clipRect(toolTimeX, toolY - 20, toolTimeX +tool_width - 27 , toolY -20 + CDTick_1);
				c.drawBitmap(img_tool_time, toolTimeX, toolY, mPaint);
				c.restore();
				}else{
				c.drawBitmap(img_tool_time, toolTimeX, toolY + (isClickToolTime ? GameClient.CLICKOFFSET : 0), mPaint);
				}
				c.drawText(User.tool_1_num + "", toolTimeX + w,toolY + fontOffset * 2 - 2, mPaint);
		}else if (User.set == 9) {
			
			mPaint.setColor(Color.BLACK);
			c.drawBitmap(img_targetBg, targetX, 0, mPaint);
			if (targets[round][0].isExist) {
				c.drawText(targets[round][0].name, targetX + 10, fontY, mPaint);
			}
			c.drawBitmap(img_targetBg, targetX + targetBgW + 5, 0, mPaint);
			if (targets[round][1].isExist) {
				c.drawText(targets[round][1].name, targetX + targetBgW + 15, fontY, mPaint);
			}
			c.drawBitmap(img_targetBg, targetX + targetBgW * 2 + 10, 0, mPaint);
			if (targets[round][2].isExist) {
				c.drawText(targets[round][2].name, targetX + targetBgW * 2 + 20,fontY, mPaint);
			}
			mPaint.setColor(Color.YELLOW);
			mPaint.setTypeface(Typeface.DEFAULT_BOLD);
			if(CDTick_0 < User.CDTick && cmode == INGAME){
				CDTick_0++;
				c.drawBitmap(img_tool_eye_dk, toolEyeX, toolY + (isClickToolEye ? GameClient.CLICKOFFSET : 0), mPaint);
				c.save();
				c.clipRect(toolEyeX, toolY - 20, toolEyeX + tool_width - 27, (toolY - 20 + CDTick_0));
				c.drawBitmap(img_tool_eye, toolEyeX, toolY, mPaint);
				c.restore();
			}else{
				c.drawBitmap(img_tool_eye, toolEyeX, toolY + (isClickToolEye ? GameClient.CLICKOFFSET : 0), mPaint);
				}
			c.drawText(User.tool_0_num + "", toolEyeX + w, toolY + fontOffset * 2 - 2, mPaint);
			
			if(CDTick_1 < User.CDTick && cmode == INGAME){
				CDTick_1++;
				c.drawBitmap(img_tool_time_dk, toolTimeX, toolY + (isClickToolTime ? GameClient.CLICKOFFSET : 0), mPaint);
				c.save();
				c.clipRect(toolTimeX, toolY - 20, toolTimeX +tool_width - 27 , (toolY - 20 + CDTick_1));
				c.drawBitmap(img_tool_time, toolTimeX, toolY, mPaint);
				c.restore();
				}else{
				c.drawBitmap(img_tool_time, toolTimeX, toolY + (isClickToolTime ? GameClient.CLICKOFFSET : 0), mPaint);
				}
				c.drawText(User.tool_1_num + "", toolTimeX + w,toolY + fontOffset * 2 - 2, mPaint);
				
		}else if (User.set == 14) {
			c.save();
			c.clipRect(targetX, 0, targetX + targetBgW,targetBgH);
			c.drawBitmap(img_targetBg, targetX	- (targets[round][0].isExist ? 0 : targetBgW), 0, mPaint);
			c.restore();
			// Set 14 needs six finds, and judgeWin wins when User.find reaches 6. For example,
			// after two finds this reads " x4".
			c.drawText(lv14TargetName + " x" + (6 - User.find), targetX + 15,fontY, mPaint);
			mPaint.setColor(Color.GREEN);
			mPaint.setTypeface(Typeface.DEFAULT_BOLD);
			if(CDTick_0 < User.CDTick && cmode == INGAME){
				CDTick_0++;
				c.drawBitmap(img_tool_eye_dk, toolEyeX, toolY + (isClickToolEye ? GameClient.CLICKOFFSET : 0), mPaint);
				c.save();
				c.clipRect(toolEyeX, toolY,	toolEyeX + tool_width - 27, toolY + CDTick_0);
				c.drawBitmap(img_tool_eye, toolEyeX, toolY, mPaint);
				c.restore();
			}else{
				c.drawBitmap(img_tool_eye, toolEyeX, toolY + (isClickToolEye ? GameClient.CLICKOFFSET : 0), mPaint);
				}
			c.drawText(User.tool_0_num + "", toolEyeX + w, toolY + fontOffset * 2, mPaint);
			if(CDTick_1 < User.CDTick && cmode == INGAME){
				CDTick_1++;
				c.drawBitmap(img_tool_time_dk, toolTimeX, toolY + (isClickToolTime ? GameClient.CLICKOFFSET : 0), mPaint);
				c.save();
				c.clipRect(toolTimeX, toolY, toolTimeX + tool_width-27,toolY + CDTick_1);
				c.drawBitmap(img_tool_time, toolTimeX, toolY, mPaint);
				c.restore();
			}else{
			c.drawBitmap(img_tool_time, toolTimeX, toolY + (isClickToolTime ? GameClient.CLICKOFFSET : 0), mPaint);
			}
			c.drawText(User.tool_1_num + "", toolTimeX + w, toolY + fontOffset * 2, mPaint);
			
		}
				// The coin icon is clipped to 50×50 px so only its first frame shows.
				c.save();
				c.clipRect(goldx, goldy, goldx + 50, goldy + 50);
				c.drawBitmap(img_info_coin,goldx ,goldy, mPaint);
				c.restore();
				
				mPaint.setColor(Color.BLACK);
				c.drawText(String.valueOf(User.coin), goldx + w + 10, goldy + fontOffset, mPaint);


				c.save();
				c.drawBitmap(img_info_time,0,0,mPaint);
				// drawTime also runs the countdown. It only subtracts during INGAME, so the pause
				// and result screens show the clock without draining it.
				drawTime(c, 50, fontY + 5);
				c.drawText(String.valueOf(round + 1) + "/3波", 50, 25, mPaint);
				c.drawBitmap(img_btn_pause,pauseX, (isClickPause? offset:0), mPaint);
			}

	/**
	 * Draws each living box as one 140×100 frame of img_box chosen by step. When a tapped box
	 * finishes opening, its trouble starts, it stops living, its map cell becomes a random clue,
	 * and for reward types 2–7 a 15-frame pop-up starts.
	 */
	private void drawLuckin(Canvas c) {
		for (int i = 0; i < 3; i++) {
			if (GameData.luckins[i] != null && GameData.luckins[i].living) {
				c.save();
				c.clipRect(GameData.luckins[i].posX, GameData.luckins[i].posY,GameData.luckins[i].posX + 140,GameData.luckins[i].posY + 100);
				c.drawBitmap(img_box,
						GameData.luckins[i].posX - GameData.luckins[i].step* 140, GameData.luckins[i].posY, mPaint);
				c.restore();

				// opening animation: three frames of five ticks each
				if (GameData.luckins[i].onClick) {
					// step is taken from tick before the increment: ticks 0–4 give frame 0, 5–9
					// frame 1 and 10–14 frame 2. The box finishes on the frame where tick becomes
					// 15.
					GameData.luckins[i].step = GameData.luckins[i].tick++ / 5;
					if (GameData.luckins[i].tick == 15) {
						luckType = GameData.luckins[i].type;
						// makeTrouble acts only for types 0 and 1. The rewards of the other types
						// were already granted when the box was tapped.
						makeTrouble(luckType);
						GameData.luckins[i].step = 0;
						GameData.luckins[i].living = false;
						replaceLuckin(GameData.luckins[i]);
						if (luckType > 1) {
							showLuckinTick = 15;
						}
					}
				}
			}
		}
	}
	

	/**
	 * Reward pop-up for box types 2–7, drawn on the level-up background in the screen centre. It
	 * counts showLuckinTick down once per frame.
	 */
	private void drawLuckinShow(Canvas c) {
		int lx = (GameClient.screenWidth - img_showExpup.getWidth()) / 2;
		int ly = (GameClient.screenHeight - img_showExpup.getHeight()) / 2;
		c.drawBitmap(img_showExpup, lx, ly, mPaint);
		mPaint.setColor(Color.BLACK);
		showLuckinTick--;
		switch (luckType) {
		case 2:
			c.drawBitmap(img_info_coin, lx + 130, ly + 30, mPaint);
			c.drawText("获得一些金币", lx + 90, ly + 130, mPaint);
			break;
		case 3:
			c.drawBitmap(img_info_time, lx + 130, ly + 30, mPaint);
			c.drawText("增加游戏时间", lx + 70, ly + 130, mPaint);
			break;
		case 4:
			c.drawBitmap(img_tool_eye, lx + 130, ly + 30, mPaint);
			c.drawText("获得鹰眼", lx + 90, ly + 130, mPaint);
			break;
		case 5:
			c.drawBitmap(img_tool_time, lx + 130, ly + 30, mPaint);
			c.drawText("获得时间机器", lx + 70, ly + 130, mPaint);
			break;
		case 6:
			c.drawBitmap(img_tool_clean, lx + 130, ly + 30, mPaint);
			c.drawText("获得吸尘器", lx + 70, ly + 130, mPaint);
			break;
		case 7:
			c.drawBitmap(img_tool_reborn, lx + 130, ly + 30, mPaint);
			c.drawText("获得原地复活", lx + 80, ly + 130, mPaint);
			break;
		}
	}
	
	/**
	 * Shows the wrong mark while the passed count is positive. Once it runs out the field is reset
	 * to 0, after the caller's decrement has already lowered it, so it does not keep falling.
	 */
	private void drawWrong(Canvas c, int tick) {
		if(tick>0){
			c.drawBitmap(img_wrong, drawWrongX , drawWrongY, mPaint);
		}else{
			drawWrongTick = 0;
		}
	}

	/**
	 * Switches between two 120 px frames of img_hint by the parity of drawHintTick, so the ring
	 * blinks each frame. The field is reset to 0 once the count is spent.
	 */
	private void drawHint(Canvas c, int tick) {
		if(tick>0){
			int hintFrame = (drawHintTick%2<=0? 1:0);
			c.save();
			c.clipRect(drawHintX, drawHintY, drawHintX+120,drawHintY + 120);
			c.drawBitmap(img_hint, drawHintX - hintFrame*120, drawHintY, mPaint);
			c.restore();
		}else{
			drawHintTick = 0;
		}
	}

	/**
	 * Formats totalTime as mm:ss; for example, 75 500 ms gives 01:15. During play it subtracts td
	 * and mirrors the result in whole seconds into User.gameTimeLeft. When the clock reads zero
	 * during play it clamps totalTime to 0, switches to LOSE and plays the lose sound. It is
	 * synchronized with onTouchEvent, which also changes totalTime.
	 */
	private synchronized void drawTime(Canvas c, int x, int y) {
		int min = (int) totalTime / 60000;
		int sec = (int) totalTime / 1000 % 60;
		String sm = (min < 10 ? "0" : "") + min;
		// A negative seconds value is shown as 0, so a clock that has just gone below zero reads
		// 00:00.
		String ss = (sec < 10 ? "0" : "") + (sec <= 0 ? 0 : sec);	
				
		mPaint.setColor(Color.BLACK);
		c.drawText(sm + ":" + ss, x, y, mPaint);

		// While the clock reads 00:10, showCautionTick is set to 15, which starts the warning
		// sound and lets the warning be dismissed by a tap.
		if(min == 0 && sec == 10){
			showCautionTick = 15;
		}
		
		if (totalTime > 0 && cmode == INGAME) {
			totalTime -= td;
			User.gameTimeLeft = (int) (totalTime / 1000);
		} else {
			if (min <= 0 && sec <= 0) {
				totalTime = 0;
				if (cmode == INGAME) {
					setMode(LOSE);
					mSoundManager.playSound(4);
				}
			}
		}

	}

	/**
	 * During a mask, three, two or one mask images are drawn as more than 200, more than 100 or
	 * fewer swipe steps remain, plus a centred prompt box asking for swipes. During a slowdown,
	 * three fixed copies of the slow image are drawn.
	 */
	private void drawMask(Canvas c) {
		int w = img_mask.getWidth();
		if (troubleMoving > 0) {
			if(troubleMoving>200){
			c.drawBitmap(img_mask, GameClient.screenWidth / 2 - 160,GameClient.screenHeight - w - 10, mPaint);
			}
			if(troubleMoving>100){
			c.drawBitmap(img_mask, 20, 40, mPaint);
			}
			c.drawBitmap(img_mask, GameClient.screenWidth - w, 60, mPaint);
			
			mPaint.setColor(Color.BLACK);
			c.drawRect(GameClient.screenWidth / 2 - 120,GameClient.screenHeight / 2 - 30, GameClient.screenWidth / 2 + 120,GameClient.screenHeight / 2 + 30, mPaint);
			mPaint.setColor(Color.YELLOW);
			c.drawText("快速滑动屏幕", GameClient.screenWidth / 2 - 60,GameClient.screenHeight / 2 - 5, mPaint);
			c.drawText("消除赃东西", GameClient.screenWidth / 2 - 60,GameClient.screenHeight / 2 + 20, mPaint);
		} else if (reduceTick > 0) {
			c.drawBitmap(img_mask, 25 , 20, mPaint);
			c.drawBitmap(img_mask, GameClient.screenWidth - w - 50, 50, mPaint);
			c.drawBitmap(img_mask, 200 , GameClient.screenHeight - w - 20, mPaint);
		}
	}

	/**
	 * Detailed WIN/LOSE panel. A win lists time left, misses, the no-miss bonus, the bonus and the
	 * coin total, and fills the stars. A loss shows the timeout banner, the reborn count and
	 * button, and the fast-reborn and shop buttons. Both show the back button at the left.
	 */
	private void drawResult(Canvas c) {
		int sx = (GameClient.screenWidth - imgScoreBoard.getWidth()) / 2 + 150;
		int sy = (GameClient.screenHeight - imgScoreBoard.getHeight()) / 2;
		c.drawBitmap(imgScoreBoard, sx - 150, sy, mPaint);

		// One star each for more than 10, 20 and 30 s left, fewer than 10 misses and no misses, so
		// at most five, matching the five dark stars drawn first. For example, 15 s left and 2
		// misses gives 2.
		int starnum = 0;
		int time = (int)(totalTime/ 1000);
		if(time > 10)starnum+=1;
		if(time > 20)starnum+=1;
		if(time > 30)starnum+=1;
		if(User.miss < 10)starnum+=1;
		if(User.miss == 0)starnum+=1;
		mPaint.setColor(Color.BLACK);
		mPaint.setTextSize(26);
		
		if (cmode != LOSE) {
			c.drawText("剩余时间：" + time + "〃",sx, sy + 130, mPaint);
			c.drawText("错误：" + User.miss, sx, sy + 180, mPaint);
			c.drawText("无错过关：" + (User.miss == 0?5:0), sx, sy + 230, mPaint);
			c.drawText("奖励：" + User.bouns, sx, sy + 280, mPaint);
			c.drawBitmap(img_addcoin, sx, sy + 300, mPaint);
			c.drawText(""+User.coin, sx + 50, sy + 300 + fontOffset, mPaint);

			for (int i = 0; i < 5; i++) {
				c.drawBitmap(img_star_dk, i * 60 + sx - 30, sy + 350, mPaint);
			}
			for (int j = 0; j < starnum; j++) {
				c.drawBitmap(img_star,
						j * 60 + sx - 30, sy + 350, mPaint);
			}
			c.drawBitmap(img_continue, GameClient.screenWidth
					- img_continue.getWidth(), GameClient.screenHeight / 2,
					mPaint);

		} else {
			c.drawBitmap(img_result,(GameClient.screenWidth - img_result.getWidth())/ 2,(GameClient.screenHeight - img_result.getHeight()) / 2, mPaint);
			// The reborn label and button are placed from img_tool_reborn's width. The LOSE touch
			// area for this button uses the same x bound.
			c.drawText("复活 x" + User.tool_3_num, GameClient.screenWidth - img_tool_reborn.getWidth() *2 + 60, GameClient.screenHeight / 2 - 30,mPaint);
			c.drawBitmap(img_continue, GameClient.screenWidth - img_tool_reborn.getWidth() *2 + 60,GameClient.screenHeight / 2, mPaint);

			c.drawBitmap(img_fastreborn, GameClient.screenWidth- 100, GameClient.screenHeight - 160, mPaint);
			c.drawBitmap(img_mall, 1, GameClient.screenHeight - 160, mPaint);
		}

		c.drawBitmap(img_back, 0, GameClient.screenHeight / 2, mPaint);

	}

	/**
	 * Draws each clue that overlaps the screen by clipping to its rectangle and drawing the whole
	 * sheet shifted by its imgX/imgY, so only that cell shows. A pressed clue shifts by
	 * CLICKOFFSET. In set 4, locked (already matched) clues are not drawn.
	 */
	private void drawMapClue(Canvas c, List<MapClue> mcList) {

		int size = mcList.size();
		for (int i = 0; i < size; i++) {
			MapClue mc = mcList.get(i);
			if (clueInScreen(mc)) {
				int mx = 0, my = 0;

				c.save();
				clickOffset = (mc.onClick ? GameClient.CLICKOFFSET : 0);
				// shake the clues shortly after a swipe
				if (slipTick != 0 && slipTick < 10 && User.set != 4) {
					// Cases 0–7 are the eight one-pixel neighbour shifts; any other result leaves
					// the clue still. Set 4 is excluded because it sets slipTick to 5000 to mark a
					// selection.
					int result = FunctionManager.setNumber(8);

					switch (result) {
					case 0:
						mx = -1;
						my = -1;
						break;
					case 1:
						mx = 0;
						my = -1;
						break;
					case 2:
						mx = 1;
						my = -1;
						break;
					case 3:
						mx = -1;
						my = 0;
						break;
					case 4:
						mx = 1;
						my = 0;
						break;
					case 5:
						mx = -1;
						my = 1;
						break;
					case 6:
						mx = 0;
						my = 1;
						break;
					case 7:
						mx = 1;
						my = 1;
						break;
					default:
						break;
					}
				}
				if (User.set != 4) {
					c.clipRect(mc.posX + clickOffset + mx, mc.posY + clickOffset + my,mc.posX + mc.width + clickOffset + mx,mc.posY + mc.height + clickOffset + my);

					c.drawBitmap(imgClue, mc.posX - mc.imgX + clickOffset + mx,mc.posY - mc.imgY + clickOffset + my, mPaint);
					c.restore();
				} else {
					if (User.set == 4 && !mc.lock) {
						c.clipRect(mc.posX + clickOffset + mx, mc.posY+ clickOffset + my, mc.posX + mc.width+ clickOffset + mx, mc.posY + mc.height+ clickOffset + my);

						c.drawBitmap(imgClue, mc.posX - mc.imgX + clickOffset
								+ mx, mc.posY - mc.imgY + clickOffset + my, mPaint);
						c.restore();
					}
				}
			}
		}
	}

	/**
	 * Tests only the horizontal extent, with a 2 px margin. For example, a clue at x −50 with
	 * width 40 ends at −10, below −2, so it is skipped.
	 */
	private boolean clueInScreen(MapClue clue) {
		if (clue.posX + clue.width < -2
				|| clue.posX > GameClient.screenWidth + 2) {
			return false;
		}
		return true;
	}
	



	private void findAndReplaceClue(MapClue clue, int x, int y) {

		if (x > clue.posX && x < (clue.posX + clue.width) && y > clue.posY
				&& y < (clue.posY + clue.height)) {

		}
	}

	/**
	 * Turns a found clue into a random clue from GameData.clues by copying its id and sheet
	 * rectangle and resetting its type to 0. In set 14, if the new id is in the current target's
	 * row of lv14_ids, the clue becomes type 9. It also ends any hint on screen.
	 */
	private void replaceMapClue(MapClue mc) {
		drawHintTick = 0;
		boolean isReplace = true;
		while (isReplace) {
			Clue clue = GameData.clues.get(FunctionManager
					.setNumber(GameData.clueSize));
			mc.setId(clue.getId());
			mc.setImgX(clue.getImgX());
			mc.setImgY(clue.getImgY());
			mc.setWidth(clue.getWidth());
			mc.setHeight(clue.getHeight());
			mc.setType(0);

			if (User.set == 14) {
				for (int i = 0; i < 6; i++) {
					if (mc.id == GameData.lv14_ids[lv14TargetId][i]) {
						mc.setType(9);
						break;
					}
				}
			}
			isReplace = false;
		}
	}

	/**
	 * Refills the map cell under an opened box, found through the box's map id, with a random
	 * type-0 clue.
	 */
	private void replaceLuckin(Luckin lk) {
		MapClue mc = GameData.mapClues.get(lk.getMapId());
		Clue clue = GameData.clues.get(FunctionManager.setNumber(GameData.clueSize));
		mc.setId(clue.getId());
		mc.setImgX(clue.getImgX());
		mc.setImgY(clue.getImgY());
		mc.setWidth(clue.getWidth());
		mc.setHeight(clue.getHeight());
		mc.setType(0);
	}

	/**
	 * Eye tool. It finds a board clue matching an open target, puts a 50-frame hint ring on it and
	 * scrolls the whole strip so the ring is on screen. Ordinary sets search each slot's id list,
	 * set 9 matches wordId, and set 14 takes the first type-9 clue and plays the hint sound. The
	 * search returns at the first hit.
	 */
	private void findTarget() {
		boolean isFind = false;
		int targetId = -1;

		if(User.set != 4 && User.set != 9 && User.set != 14){
			for (int k = 0; k < GameData.mapClues.size(); k++) {
				int mcid = GameData.mapClues.get(k).getId();

				int targetSize = targets.length;
				for (int i = 0; i < targetSize; i++) {
					if (targets[round][i].num == 0 || !targets[round][i].isExist)
						continue;
					for (int j = 0; j < targets[round][i].targetList.size(); j++) {
						targetId = targets[round][i].getTargetIdList().get(j).tid;
						if (mcid == targetId) {
							drawHintTick = 50;
							MapClue mc = GameData.mapClues.get(k);
							// The ring is 120 px wide and centred on the clue. Example: a clue
							// centred at x −40 gives drawHintX −100, so slipOffsetX becomes 100,
							// the ring is drawn at 0 and every clue and living box moves right by
							// 100.
							drawHintX = mc.posX - 60 + (mc.width / 2);
							drawHintY = mc.posY - 60 + (mc.height / 2);
							if (drawHintX < 0) {
								slipOffsetX = -drawHintX;
								drawHintX = 0;
							}else if (drawHintX > GameClient.screenWidth - 20) {
									// Example on an 800 px screen: drawHintX 900 gives slipOffsetX
									// −195, so the ring lands at 705 and the clue moves left by
									// the same 195.
									slipOffsetX = -(drawHintX - GameClient.screenWidth + 100 - 5); 
									drawHintX = GameClient.screenWidth - 100 + 5;
								}
							for (int idx = 0; idx < mapClueSize; idx++) {
								GameData.mapClues.get(idx).posX = GameData.mapClues.get(idx).getPosX() + slipOffsetX;
							}
							for (int idx = 0; idx < 3; idx++) {
								if (GameData.luckins[idx] != null && GameData.luckins[idx].living)
									GameData.luckins[idx].posX = GameData.luckins[idx].posX+ slipOffsetX;
							}
							slipOffsetX = 0;
							return;
						}
					}

				}
			}
			// no target on the map: turn a clue near one end into the last target seen
			if(!isFind){
				// targetId still holds the last id checked in the search. Clue 60's x chooses
				// whether clue 10 or clue mapClueSize−10 is rewritten, and its sheet rectangle is
				// read with targetId used as an index into GameData.clues.
				if (targetId >= 0) {
					int mcPox = GameData.mapClues.get(60).getPosX();
					if (mcPox < 0) {
						MapClue mc = GameData.mapClues.get(10);
						mc.setId(targetId);
						mc.setImgX(GameData.clues.get(targetId).getImgX());
						mc.setImgY(GameData.clues.get(targetId).getImgY());
						mc.setWidth(GameData.clues.get(targetId).getWidth());
						mc.setHeight(GameData.clues.get(targetId).getHeight());
						drawHintTick = 50;
						drawHintX = mc.posX - 60 + (mc.width / 2);
						drawHintY = mc.posY - 60 + (mc.height / 2);
						if (drawHintX < 0) {
							slipOffsetX = -drawHintX;
							drawHintX = 0;
						}else if (drawHintX > GameClient.screenWidth - 20) {
								slipOffsetX = -(drawHintX - GameClient.screenWidth + 100 - 5); 
								drawHintX = GameClient.screenWidth - 100 + 5;
							}
						for (int idx = 0; idx < mapClueSize; idx++) {
							GameData.mapClues.get(idx).posX = GameData.mapClues.get(idx).getPosX() + slipOffsetX;
						}
						for (int idx = 0; idx < 3; idx++) {
							if (GameData.luckins[idx] != null && GameData.luckins[idx].living)
								GameData.luckins[idx].posX = GameData.luckins[idx].posX+ slipOffsetX;
						}
						slipOffsetX = 0;		
					}else{
						MapClue mc = GameData.mapClues.get(mapClueSize - 10);
						mc.setId(targetId);
						mc.setImgX(GameData.clues.get(targetId).getImgX());
						mc.setImgY(GameData.clues.get(targetId).getImgY());
						mc.setWidth(GameData.clues.get(targetId).getWidth());
						mc.setHeight(GameData.clues.get(targetId).getHeight());
						drawHintTick = 50;
						drawHintX = mc.posX - 60 + (mc.width / 2);
						drawHintY = mc.posY - 60 + (mc.height / 2);
						if (drawHintX < 0) {
							slipOffsetX = -drawHintX;
							drawHintX = 0;
						}else if (drawHintX > GameClient.screenWidth - 20) {
								slipOffsetX = -(drawHintX - GameClient.screenWidth + 100 - 5); 
								drawHintX = GameClient.screenWidth - 100 + 5;
							}
						for (int idx = 0; idx < mapClueSize; idx++) {
							GameData.mapClues.get(idx).posX = GameData.mapClues.get(idx).getPosX() + slipOffsetX;
						}
						for (int idx = 0; idx < 3; idx++) {
							if (GameData.luckins[idx] != null && GameData.luckins[idx].living)
								GameData.luckins[idx].posX = GameData.luckins[idx].posX+ slipOffsetX;
						}
						slipOffsetX = 0;
					}
				}
			}
			}else{
				// Set 9 compares a clue's id with each open slot's wordId. Only clues are
				// scrolled, since boxes are not drawn in set 9.
				if(User.set == 9){
					for (int k = 0; k < GameData.mapClues.size(); k++) {
						int mcid = GameData.mapClues.get(k).getId();
						for (int i = 0; i < targets.length; i++) {
							if (targets[round][i].num == 0 || !targets[round][i].isExist)
								continue;
								targetId = targets[round][i].wordId;
								if (mcid == targetId) {
									drawHintTick = 50;
									MapClue mc = GameData.mapClues.get(k); 
									drawHintX = mc.posX - 60 + (mc.width / 2);
									drawHintY = mc.posY - 60 + (mc.height / 2);
									
									
									
									if(drawHintX < 0){
										slipOffsetX = -drawHintX;
										drawHintX = 0;
									}else if(drawHintX > GameClient.screenWidth - 20){
										slipOffsetX = -(drawHintX - GameClient.screenWidth + 100 -5); 
										 drawHintX = GameClient.screenWidth - 100 + 5;
									}	
									for (int idx = 0; idx < mapClueSize; idx++) {
										GameData.mapClues.get(idx).posX = GameData.mapClues.get(idx).getPosX() + slipOffsetX;
									}
									slipOffsetX = 0;
									
									return;
								}
						}
					}	
				}else{
					// In set 14 the right-side clamp starts at the screen width itself, without
					// the 20 px margin the other branches use.
					if(User.set == 14){
					int size = GameData.mapClues.size();
					for (int i = 0; i < size; i++) {
						if (GameData.mapClues.get(i).getType() == 9) {
							mSoundManager.playSound(6);
							drawHintTick = 50;
							MapClue mc = GameData.mapClues.get(i);
							drawHintX = mc.posX - 60 + (mc.width / 2);
							drawHintY = mc.posY - 60 + (mc.height / 2);
							if(drawHintX < 0){
								slipOffsetX = -drawHintX;
								drawHintX = 0;
							}else if(drawHintX > GameClient.screenWidth){
								slipOffsetX = -(drawHintX - GameClient.screenWidth + 100 -5); 
								drawHintX = GameClient.screenWidth - 100 + 5;
							}
							for (int idx = 0; idx < mapClueSize; idx++) {
								GameData.mapClues.get(idx).posX = GameData.mapClues.get(idx).getPosX() + slipOffsetX;
							}
							for (int idx = 0; idx < 3; idx++) {
								if (GameData.luckins[idx] != null)
									GameData.luckins[idx].posX = GameData.luckins[idx].posX + slipOffsetX;
							}
							slipOffsetX = 0;
							return;
						}
					}
				}
			}
		}
	}

	
	/**
	 * Called after each correct find or match. It clears the hint and the selection, then wins
	 * when the three round-2 slots are all cleared (ordinary sets and set 9), when no set-4 pairs
	 * remain, or when set 14 reaches six finds.
	 */
	private void judgeWin() { 
		drawHintTick = 0;
		chooseMcId = -100;
		
		if (round == 2 && User.set != 4 && User.set != 14) {
			for (int j = 0; j < 3; j++) {
				if (targets[2][j].isExist) {
					return;
				}
			}
			setMode(WIN);
		} else if (User.set == 4) {
			if (lv4LockNum == 0) {
				setMode(WIN);
				lv4LockNum = 16;
			}
		} else if (User.set == 14) {
			if (User.find == 6) {
				setMode(WIN);
			}
		}
	}
	
	/**
	 * Raises expLv by one when exp reaches GameData.expLvs[expLv], up to level 9. It then shows
	 * the overlay with that level's badge, plays the achievement sound and stores both values. It
	 * rises at most one level per call.
	 */
	private void judgeExpUp(){ 
		if(User.expLv < 9){
			if(User.exp >= GameData.expLvs[User.expLv]){
				showExpLevelUp = true;
				User.expLv++;
				mSoundManager.playSound(12);
				img_achi = ImageUtils.getImageFromAssetsFile("achi/"+(User.expLv-1)+".png", am);
				DataProvider.saveInt(InGameActivity.igActivity,"expLv",User.expLv);
				DataProvider.saveInt(InGameActivity.igActivity,"exp",User.exp);
			}
		}
		
	}

	/**
	 * Runs on the UI thread and is synchronized with drawTime. Touch down records the start point
	 * and marks pressed buttons, touch up completes taps (tools, pause, clue matching and menu
	 * buttons), and move scrolls the board or wipes the mask. It returns true so the rest of the
	 * gesture keeps arriving.
	 */
	@Override
	public synchronized boolean onTouchEvent(MotionEvent event) {
		int eventaction = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		// break touch leaves the whole action switch, so handling never falls into the next
		// action's case.
		touch:
		switch (eventaction) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			slipX = x;
			// Tapping the top-right overlay dismisses the level-up notice. Any touch in play while
			// the box pop-up is showing is ignored.
			if (showExpLevelUp && showExpTick >= 0 && x > GameClient.screenWidth - 200 && y < 200) {
				showExpLevelUp = !showExpLevelUp;
				break;
			}
			if (showLuckinTick > 0 && cmode == INGAME) {
				break;
			}
			switch (cmode) {
			case INGAME:
				// The eye needs a set other than 4 and a full cooldown. The tool and pause checks
				// come before the clue checks, so a press on a button is never also taken as a
				// clue press.
				if (User.set != 4 && CDTick_0 >= User.CDTick && x > toolEyeX && x < toolEyeX + tool_width
						&& y > toolY && y < toolY + tool_height) {
					isClickToolEye = true;
					break touch;
				}
				if (CDTick_1 >= User.CDTick && x > toolTimeX && x < toolTimeX + tool_width && y > toolY
						&& y < toolY + tool_height) {
					isClickToolTime = true;
					break touch;
				}
				if (User.set != 4 && User.set != 9 && User.set != 14 && CDTick_2 >= User.CDTick
						&& x > toolCleanX && x < toolCleanX + tool_width && y > toolY && y < toolY + tool_height) {
					isClickToolClean = true;
					break touch;
				}
				if (x > pauseX && x < GameClient.screenWidth && y > 0 && y < tool_height) {
					isClickPause = true;
					break touch;
				}
				// A tap in the top-right warning area dismisses the low-time warning.
				if (showCautionTick > 0 && x > GameClient.screenWidth - 300 && y < 200) {
					showCautionTick = 0;
					break touch;
				}
				// While masks are up, touch down selects nothing; only swipes count.
				if (troubleMoving > 0) {
					break touch;
				}
				if (User.set != 4) {
					// Sets 9 and 14 mark the first touched clue as pressed and store its index in
					// chooseMcId. The value ends at −100 when no clue is under the finger, and
					// their touch-up handling requires it to be at least 0.
					if (User.set == 9 || User.set == 14) {
						for (int i = 0; i < GameData.mapClues.size(); i++) {
							MapClue cc = GameData.mapClues.get(i);
							if (cc.isTouched(x, y)) {
								cc.onClick = true;
								chooseMcId = i;
								break;
							}
							chooseMcId = -100;
						}
					}
					// The loop stops at the first null box. A box already opening cannot be rolled
					// again.
					for (int i = 0; i < 3 && GameData.luckins[i] != null; i++) {
						if (GameData.luckins[i].living && !GameData.luckins[i].onClick
								&& GameData.luckins[i].onClick(x, y)) {
							// roll what the lucky box holds
							int result = FunctionManager.setNumber(100);
							// For results 0–99 with User.luckin 0 the bands are: 0–29 mask, 30–59
							// ten coins, 60–74 slowdown, 75–89 ten seconds, 90–92 eye, 93–95 time,
							// 96–98 clean, 99 reborn. luckin shrinks both trouble bands; for
							// example, luckin 5 gives a mask for 0–24 and a slowdown for 60–69.
							if (result >= 0 && result < 30 - User.luckin) {
								GameData.luckins[i].type = 0;
							} else if (result >= 30 - User.luckin && result < 60) {
								GameData.luckins[i].type = 2;
								User.coin += 10;
							} else if (result >= 60 && result < 75 - User.luckin) {
								GameData.luckins[i].type = 1;
							} else if (result >= 75 - User.luckin && result < 90) {
								GameData.luckins[i].type = 3;
								totalTime += 10000;
							} else {
								if (result < 93) {
									GameData.luckins[i].type = 4;
									User.tool_0_num++;
									DataProvider.saveInt(InGameActivity.igActivity, "tool_0_num", User.tool_0_num);
								} else if (result < 96) {
									GameData.luckins[i].type = 5;
									User.tool_1_num++;
									DataProvider.saveInt(InGameActivity.igActivity, "tool_1_num", User.tool_1_num);
								} else if (result < 99) {
									GameData.luckins[i].type = 6;
									User.tool_2_num++;
									DataProvider.saveInt(InGameActivity.igActivity, "tool_2_num", User.tool_2_num);
								} else if (result == 99) {
									GameData.luckins[i].type = 7;
									User.tool_3_num++;
									DataProvider.saveInt(InGameActivity.igActivity, "tool_3_num", User.tool_3_num);
								}
							}
							mSoundManager.playSound(3);
							break;
						}
					}
					// Outside set 4, touch down ends here; clue matching happens on touch up.
					break touch;
				}
				// set 4: pick two equal clues one after the other
				for (int i = 0; i < GameData.mcChallengeLeft.size(); i++) {
					MapClue cc = GameData.mcChallengeLeft.get(i);
					// The first tap on an unlocked clue selects it, using 5000 in drawHintTick and
					// slipTick as a lasting highlight. A second tap on the same clue deselects it.
					// An equal id locks both clues and counts a pair. A different id shows the
					// wrong mark and costs punishTime seconds.
					if (!lv4Lock && cc.isTouched(x, y) && !cc.getLock()) {
						lv4Lock = true;
						chooseMcId = i;
						drawHintTick = 5000;
						slipTick = 5000;
						drawHintX = cc.getPosX() - 60 + cc.getWidth() / 2;
						drawHintY = cc.getPosY() - 60 + cc.getHeight() / 2;
						break;
					}
					if (lv4Lock && cc.isTouched(x, y) && !cc.getLock()) {
						if (chooseMcId == i) {
							drawHintTick = 0;
							slipTick = 0;
							lv4Lock = false;
						} else if (GameData.mcChallengeLeft.get(chooseMcId).getId() == cc.getId()) {
							lv4Lock = false;
							mSoundManager.playSound(1);
							slipTick = 0;
							cc.setLock(true);
							GameData.mcChallengeLeft.get(chooseMcId).setLock(true);
							lv4LockNum--;
							judgeWin();
						} else {
							lv4Lock = false;
							mSoundManager.playSound(2);
							drawWrongTick = 2;
							drawWrongX = cc.getPosX() - 35 + cc.getWidth() / 2;
							drawWrongY = cc.getPosY() - 35 + cc.getHeight() / 2;
							totalTime -= (long) (User.punishTime * 1000);
							User.miss++;
							drawHintTick = 0;
							slipTick = 0;
						}
					}
				}
				break touch;
			case WIN:
				// Any tap on the win screen also hides the level-up overlay.
				showExpLevelUp = false;
				showExpTick = 50;
				if (!showResult) {
					showResult = true;
					break touch;
				}
				// Both buttons advance User.set and save. After set 14 the game wraps to set 0 of
				// the next level, saves that and shows NOTICE. The right button continues through
				// DialogActivity, and the left one goes to the main menu.
				if (x > GameClient.screenWidth - 130 && y > GameClient.screenHeight / 2
						&& y < GameClient.screenHeight / 2 + 75) {
					User.set++;
					if (User.set > 14) {
						User.set = 0;
						User.level++;
						DataProvider.saveGamaData(InGameActivity.igActivity);
						setMode(NOTICE);
						break touch;
					}
					DataProvider.saveGamaData(InGameActivity.igActivity);
					isCallPause = false;
					newGame = true;
					MainService.newTask(Task.TASK_STOP_BGM);
					FunctionManager.startActivity(InGameActivity.igActivity, DialogActivity.class);
					break touch;
				}
				if (x < 130 && y > GameClient.screenHeight / 2 && y < GameClient.screenHeight / 2 + 75) {
					User.set++;
					if (User.set > 14) {
						User.set = 0;
						User.level++;
						DataProvider.saveGamaData(InGameActivity.igActivity);
						setMode(NOTICE);
					} else {
						DataProvider.saveGamaData(InGameActivity.igActivity);
						isCallPause = false;
						newGame = true;
						MainService.newTask(Task.TASK_STOP_BGM);
						FunctionManager.startActivity(InGameActivity.igActivity, MainMenuActivity.class);
					}
				}
				break touch;
			case LOSE:
				showExpLevelUp = false;
				showExpTick = 50;
				// The first tap after a loss only opens the result panel.
				if (!showResult) {
					showResult = true;
					break touch;
				}
				// Fast-reborn button at the bottom right. It resets round, finds and misses,
				// blanks the stored board strings, saves and opens FastPayActivity. That screen
				// can later set isCallFastpay, which brings back this lose panel.
				if (x > GameClient.screenWidth - 100 && y > GameClient.screenHeight - 160
						&& y < GameClient.screenHeight - 50) {
					round = 0;
					User.find = 0;
					User.miss = 0;
					User.gameTimeLeft = (int) (totalTime / 1000);
					failFromIngame = false;
					isCallPause = false;
					newGame = true;
					DataProvider.saveString(InGameActivity.igActivity, "allMcInfo", "");
					DataProvider.saveString(InGameActivity.igActivity, "allTargetInfo", "");
					DataProvider.saveString(InGameActivity.igActivity, "allMcLeft", "");
					DataProvider.saveString(InGameActivity.igActivity, "allTargetWordInfo", "");
					DataProvider.saveString(InGameActivity.igActivity, "allMcLv14Info", "");
					DataProvider.saveGamaData(InGameActivity.igActivity);
					MainService.newTask(Task.TASK_STOP_BGM);
					FunctionManager.startActivity(InGameActivity.igActivity, FastPayActivity.class);
					break touch;
				}
				// Shop button at the bottom left. It does the same reset and blanking, then opens
				// MallActivity.
				if (x > 0 && x < 85 && y > GameClient.screenHeight - 160 && y < GameClient.screenHeight - 50) {
					round = 0;
					User.find = 0;
					User.miss = 0;
					User.gameTimeLeft = (int) (totalTime / 1000);
					failFromIngame = false;
					isCallPause = false;
					newGame = true;
					DataProvider.saveString(InGameActivity.igActivity, "allMcInfo", "");
					DataProvider.saveString(InGameActivity.igActivity, "allTargetInfo", "");
					DataProvider.saveString(InGameActivity.igActivity, "allMcLeft", "");
					DataProvider.saveString(InGameActivity.igActivity, "allTargetWordInfo", "");
					DataProvider.saveString(InGameActivity.igActivity, "allMcLv14Info", "");
					DataProvider.saveGamaData(InGameActivity.igActivity);
					MainService.newTask(Task.TASK_STOP_BGM);
					FunctionManager.startActivity(InGameActivity.igActivity, MallActivity.class);
					break touch;
				}
				// Reborn button. With a reborn item, one is spent and the game restarts through
				// DialogActivity. With none, the count is forced to 0 and the player is sent to
				// the shop after the same reset.
				if (x > GameClient.screenWidth - img_tool_reborn.getWidth() * 2
						&& y > GameClient.screenHeight / 2
						&& y < GameClient.screenHeight / 2 + img_continue.getHeight()) {
					if (User.tool_3_num > 0) {
						User.tool_3_num--;
						round = 0;
						User.find = 0;
						User.miss = 0;
						User.gameTimeLeft = (int) (totalTime / 1000);
						isCallPause = false;
						failFromIngame = false;
						newGame = true;
						DataProvider.saveString(InGameActivity.igActivity, "allMcInfo", "");
						DataProvider.saveString(InGameActivity.igActivity, "allTargetInfo", "");
						DataProvider.saveString(InGameActivity.igActivity, "allMcLeft", "");
						DataProvider.saveString(InGameActivity.igActivity, "allTargetWordInfo", "");
						DataProvider.saveString(InGameActivity.igActivity, "allMcLv14Info", "");
						DataProvider.saveGamaData(InGameActivity.igActivity);
						MainService.newTask(Task.TASK_STOP_BGM);
						FunctionManager.startActivity(InGameActivity.igActivity, DialogActivity.class);
						break touch;
					}
					User.tool_3_num = 0;
					round = 0;
					User.find = 0;
					User.miss = 0;
					User.gameTimeLeft = (int) (totalTime / 1000);
					isCallPause = false;
					failFromIngame = false;
					newGame = true;
					DataProvider.saveString(InGameActivity.igActivity, "allMcInfo", "");
					DataProvider.saveString(InGameActivity.igActivity, "allTargetInfo", "");
					DataProvider.saveString(InGameActivity.igActivity, "allMcLeft", "");
					DataProvider.saveString(InGameActivity.igActivity, "allTargetWordInfo", "");
					DataProvider.saveString(InGameActivity.igActivity, "allMcLv14Info", "");
					DataProvider.saveGamaData(InGameActivity.igActivity);
					DataProvider.saveGamaData(InGameActivity.igActivity);
					MainService.newTask(Task.TASK_STOP_BGM);
					FunctionManager.startActivity(InGameActivity.igActivity, MallActivity.class);
					break touch;
				}
				// Back saves and shows the CAUTION confirmation rather than leaving straight away.
				if (x < img_back.getWidth() && y > GameClient.screenHeight / 2
						&& y < GameClient.screenHeight / 2 + img_back.getHeight()) {
					DataProvider.saveGamaData(InGameActivity.igActivity);
					setMode(CAUTION);
				}
				break touch;
			case NOTICE:
				// Past level 5 any tap leads to END. Otherwise both buttons grant 200 coins:
				// continue opens level choice with renewDialog set, and back opens the main menu.
				if (User.level > 5) {
					setMode(END);
					break touch;
				}
				if (x > GameClient.screenWidth - img_continue.getWidth() && y > GameClient.screenHeight / 2
						&& y < GameClient.screenHeight / 2 + img_back.getHeight()) {
					User.coin += 200;
					ChooseGameActivity.renewDialog = true;
					isCallPause = false;
					newGame = true;
					MainService.newTask(Task.TASK_STOP_BGM);
					FunctionManager.startActivity(InGameActivity.igActivity, ChooseGameActivity.class);
					break touch;
				}
				if (x < img_back.getWidth() && y > GameClient.screenHeight / 2
						&& y < GameClient.screenHeight / 2 + img_back.getHeight()) {
					User.coin += 200;
					isCallPause = false;
					newGame = true;
					MainService.newTask(Task.TASK_STOP_BGM);
					FunctionManager.startActivity(InGameActivity.igActivity, MainMenuActivity.class);
				}
				break touch;
			case CAUTION: {
				int sx = (GameClient.screenWidth - imgScoreBoard.getWidth()) / 2;
				int sy = (GameClient.screenHeight - imgScoreBoard.getHeight()) / 2;
				// confirm: restart from the first level
				if (x > sx + 80 && x < sx + 250 && y > sy + 330 && y < sy + 390) {
					// Confirming also tops the tools up to at least three eyes, three time tools,
					// three cleaners and one reborn. It blanks all stored progress, clears
					// GameData.hasGameData and goes to the main menu.
					User.level = 0;
					User.set = 0;
					if (User.tool_0_num < 3) {
						User.tool_0_num = 3;
					}
					if (User.tool_1_num < 3) {
						User.tool_1_num = 3;
					}
					if (User.tool_2_num < 3) {
						User.tool_2_num = 3;
					}
					if (User.tool_3_num < 1) {
						User.tool_3_num = 1;
					}
					DataProvider.saveInt(InGameActivity.igActivity, "level", User.level);
					DataProvider.saveInt(InGameActivity.igActivity, "set", User.set);
					DataProvider.saveString(InGameActivity.igActivity, "allMcInfo", "");
					DataProvider.saveString(InGameActivity.igActivity, "allTargetInfo", "");
					DataProvider.saveString(InGameActivity.igActivity, "allMcLeft", "");
					DataProvider.saveString(InGameActivity.igActivity, "allTargetWordInfo", "");
					DataProvider.saveString(InGameActivity.igActivity, "allMcLv14Info", "");
					DataProvider.saveInt(InGameActivity.igActivity, "round", 0);
					GameData.hasGameData = false;
					isCallPause = false;
					failFromIngame = false;
					newGame = true;
					DataProvider.saveGamaData(InGameActivity.igActivity);
					MainService.newTask(Task.TASK_STOP_BGM);
					FunctionManager.startActivity(InGameActivity.igActivity, MainMenuActivity.class);
					break touch;
				}
				// Cancelling returns to LOSE through setMode, which reloads the lose images and
				// repeats its saves.
				if (x > sx + 320 && x < sx + 490 && y > sy + 330 && y < sy + 390) {
					setMode(LOSE);
				}
				break touch;
			}
			case END:
				// Any tap on the end screen resets level and set to 0, saves and restarts from the
				// splash screen.
				User.level = 0;
				User.set = 0;
				isCallPause = false;
				newGame = true;
				DataProvider.saveGamaData(InGameActivity.igActivity);
				MainService.newTask(Task.TASK_STOP_BGM);
				FunctionManager.startActivity(InGameActivity.igActivity, SplashActivity.class);
				break touch;
			default:
				break touch;
			}
		case MotionEvent.ACTION_UP:
			switch (cmode) {
			case INGAME:
				// Pause fires only if the press also began on the button, as recorded in
				// isClickPause.
				if (x > pauseX && x < GameClient.screenWidth && y > 0 && y < tool_height && isClickPause) {
					isClickPause = false;
					mSoundManager.playSound(11);
					setMode(PAUSE);
					break touch;
				}
				if (User.set != 4 && CDTick_0 >= User.CDTick && isClickToolEye && x > toolEyeX
						&& x < toolEyeX + tool_width && y > toolY && y < toolY + tool_height) {
					// Using a tool with none left plays sound 10 and opens the pause menu, which
					// holds the quick-buy buttons. Using it with stock left restarts its cooldown
					// from 0.
					if (User.tool_0_num > 0) {
						User.tool_0_num--;
						findTarget();
						isClickToolEye = false;
						CDTick_0 = 0;
						mSoundManager.playSound(6);
						break touch;
					}
					mSoundManager.playSound(10);
					setMode(PAUSE);
					break touch;
				}
				if (CDTick_1 >= User.CDTick && isClickToolTime && x > toolTimeX && x < toolTimeX + tool_width
						&& y > toolY && y < toolY + tool_height) {
					if (User.tool_1_num > 0) {
						// The time tool adds 30 000 ms to the clock.
						totalTime += 30000;
						User.tool_1_num--;
						isClickToolTime = false;
						CDTick_1 = 0;
						mSoundManager.playSound(6);
						break touch;
					}
					mSoundManager.playSound(10);
					setMode(PAUSE);
					break touch;
				}
				if (User.set != 4 && User.set != 9 && User.set != 14 && CDTick_2 >= User.CDTick
						&& isClickToolClean && x > toolCleanX
						&& x < toolCleanX + tool_width && y > toolY && y < toolY + tool_height) {
					if (User.tool_2_num > 0) {
						// The cleaner ends both trouble effects at once. On the next frame
						// countDownTicks finds reduceTick at 0 and restores full swipe speed.
						troubleMoving = 0;
						reduceTick = 0;
						User.tool_2_num--;
						isClickToolClean = false;
						CDTick_2 = 0;
						mSoundManager.playSound(6);
						break touch;
					}
					mSoundManager.playSound(10);
					setMode(PAUSE);
					break touch;
				}
				// While masks are up, taps on clues are ignored.
				if (troubleMoving > 0) {
					break touch;
				}
				// break clueLoop ends the search after the first touched clue is handled and still
				// runs the cleanup below. break touch also skips that cleanup.
				clueLoop:
				for (int i = 0; i < GameData.mapClues.size(); i++) {
					MapClue mc = GameData.mapClues.get(i);
					// The pressed look is cleared for any touched clue, even when the touch turns
					// out to be a swipe.
					if (mc.isTouched(x, y) && User.set != 4) {
						mc.onClick = false;
						// only a tap counts, not the end of a swipe
						if (Math.abs(x - downX) < 10 && Math.abs(y - downY) < 10) {
							slipOffsetX = 0;
							clickOffset = 0;
							boolean isFind;
							switch (User.set) {
							case 0:
							case 1:
							case 2:
							case 3:
								// Sets 0–3 have one target per round. A find replaces the clue and
								// lowers the count. At 0 in rounds 0–1 play moves to the next
								// round's first slot and adds rewardTime seconds; in round 2 the
								// slot is simply cleared. Clues of type other than 0 end the tap.
								if (mc.type != 0) {
									break touch;
								}
								isFind = false;
								if (targets[round][0].isExist) {
									int n = targets[round][0].targetList.size();
									for (int j = 0; j < n; j++) {
										if (mc.id == targets[round][0].targetList.get(j).tid
												&& targets[round][0].num > 0) {
											mSoundManager.playSound(1);
											replaceMapClue(mc);
											targets[round][0].num--;
											if (targets[round][0].num == 0 && round < 2) {
												targets[round][0].isExist = false;
												round++;
												targets[round][0].isExist = true;
												totalTime += (long) (User.rewardTime * 1000);
											} else if (round == 2 && targets[round][0].num == 0) {
												targets[round][0].isExist = false;
												totalTime += (long) (User.rewardTime * 1000);
											}
											User.coin += User.rewardCoin;
											User.find++;
											User.exp++;
											judgeExpUp();
											isFind = true;
											judgeWin();
											break;
										}
									}
								}
								// A miss costs punishTime seconds and one miss; for example,
								// punishTime 5 removes 5000 ms.
								if (!isFind) {
									mSoundManager.playSound(2);
									drawWrongTick = 2;
									drawWrongX = mc.posX - 35 + mc.width / 2;
									drawWrongY = mc.posY - 60 + mc.height / 2;
									totalTime -= (long) (User.punishTime * 1000);
									User.miss++;
									chooseMcId = -100;
								}
								break clueLoop;
							case 5:
							case 6:
							case 7:
							case 8:
								// Sets 5–8: round 0 has one target, clearing it opens two in round
								// 1, and clearing both opens three in round 2. The clue is
								// replaced once after the slot checks, only if some slot matched.
								if (mc.type != 0) {
									break touch;
								}
								isFind = false;
								if (round == 0 && targets[round][0].isExist) {
									int n = targets[round][0].targetList.size();
									for (int j = 0; j < n; j++) {
										if (mc.id == targets[round][0].targetList.get(j).tid
												&& targets[round][0].num > 0) {
											mSoundManager.playSound(1);
											targets[round][0].num--;
											if (targets[round][0].num == 0) {
												round++;
												targets[round][0].isExist = true;
												targets[round][1].isExist = true;
												totalTime += (long) (User.rewardTime * 1000);
											}
											User.coin += User.rewardCoin;
											User.find++;
											User.exp++;
											judgeExpUp();
											isFind = true;
											judgeWin();
											break;
										}
									}
									if (isFind) {
										replaceMapClue(mc);
									} else {
										mSoundManager.playSound(2);
										drawWrongTick = 2;
										drawWrongX = mc.posX;
										drawWrongY = mc.posY;
										totalTime -= (long) (User.punishTime * 1000);
										User.miss++;
									}
									break clueLoop;
								}
								if (round == 1) {
									if (targets[round][0].isExist) {
										int n = targets[round][0].targetList.size();
										for (int j = 0; j < n; j++) {
											if (mc.id == targets[round][0].targetList.get(j).tid
													&& targets[round][0].num > 0) {
												mSoundManager.playSound(1);
												targets[round][0].num--;
												if (targets[round][0].num == 0) {
													targets[round][0].isExist = false;
													totalTime += (long) (User.rewardTime * 1000);
												}
												User.coin += User.rewardCoin;
												User.find++;
												User.exp++;
												judgeExpUp();
												isFind = true;
												// When both round-1 slots are cleared, round jumps
												// to 2 and all three of its slots open.
												if (!targets[round][0].isExist && !targets[round][1].isExist) {
													round = 2;
													targets[round][0].isExist = true;
													targets[round][1].isExist = true;
													targets[round][2].isExist = true;
												}
												judgeWin();
												break;
											}
										}
									}
									if (targets[round][1].isExist) {
										int n = targets[round][1].targetList.size();
										for (int j = 0; j < n; j++) {
											if (mc.id == targets[round][1].targetList.get(j).tid
													&& targets[round][1].num > 0) {
												mSoundManager.playSound(1);
												targets[round][1].num--;
												if (targets[round][1].num == 0) {
													targets[round][1].isExist = false;
													totalTime += (long) (User.rewardTime * 1000);
												}
												User.coin += User.rewardCoin;
												User.find++;
												User.exp++;
												judgeExpUp();
												isFind = true;
												if (!targets[round][0].isExist && !targets[round][1].isExist) {
													round = 2;
													targets[round][0].isExist = true;
													targets[round][1].isExist = true;
													targets[round][2].isExist = true;
												}
												judgeWin();
												break;
											}
										}
									}
									if (isFind) {
										replaceMapClue(mc);
									} else {
										mSoundManager.playSound(2);
										drawWrongTick = 2;
										drawWrongX = mc.posX;
										drawWrongY = mc.posY;
										totalTime -= (long) (User.punishTime * 1000);
										User.miss++;
									}
									break clueLoop;
								}
								if (round == 2) {
									for (int t = 0; t < 3; t++) {
										if (targets[round][t].isExist) {
											int n = targets[round][t].targetList.size();
											for (int j = 0; j < n; j++) {
												if (mc.id == targets[round][t].targetList.get(j).tid
														&& targets[round][t].num > 0) {
													mSoundManager.playSound(1);
													targets[round][t].num--;
													if (targets[round][t].num == 0) {
														targets[round][t].isExist = false;
														totalTime += (long) (User.rewardTime * 1000);
													}
													User.coin += User.rewardCoin;
													User.find++;
													User.exp++;
													judgeExpUp();
													isFind = true;
													judgeWin();
													break;
												}
											}
										}
									}
									if (isFind) {
										replaceMapClue(mc);
									} else {
										mSoundManager.playSound(2);
										drawWrongTick = 2;
										drawWrongX = mc.posX;
										drawWrongY = mc.posY;
										totalTime -= (long) (User.punishTime * 1000);
										User.miss++;
									}
								}
								break clueLoop;
							case 9:
								// Set 9 needs the clue marked on touch down. A match lowers the
								// slot's wordId count with no time bonus and no clue replacement;
								// a non-match is charged as a miss.
								if (mc.type == 0 && chooseMcId >= 0) {
									isFind = false;
									for (int t = 0; t < 3; t++) {
										if (targets[round][t].isExist && mc.id == targets[round][t].wordId
												&& targets[round][t].num > 0) {
											mSoundManager.playSound(1);
											targets[round][t].num--;
											if (targets[round][t].num == 0) {
												targets[round][t].isExist = false;
											}
											User.coin += User.rewardCoin;
											User.find++;
											User.exp++;
											judgeExpUp();
											if (!targets[round][0].isExist && !targets[round][1].isExist
													&& !targets[round][2].isExist && round < 2) {
												round++;
												targets[round][0].isExist = true;
												targets[round][1].isExist = true;
												targets[round][2].isExist = true;
											}
											judgeWin();
											break clueLoop;
										}
									}
									if (!isFind) {
										mSoundManager.playSound(2);
										drawWrongTick = 2;
										drawWrongX = mc.posX;
										drawWrongY = mc.posY;
										totalTime -= (long) (User.punishTime * 1000);
										User.miss++;
									}
									// A fully cleared round opens the next round's three slots, up
									// to round 2; at round 2 judgeWin decides the win instead.
									if (!targets[round][0].isExist && !targets[round][1].isExist
											&& !targets[round][2].isExist && round < 2) {
										round++;
										targets[round][0].isExist = true;
										targets[round][1].isExist = true;
										targets[round][2].isExist = true;
									}
									break clueLoop;
								}
								break touch;
							case 10:
							case 11:
							case 12:
							case 13:
								// Sets 10–13 have three targets per round; clearing a slot adds
								// rewardTime seconds.
								if (mc.type != 0) {
									break touch;
								}
								isFind = false;
								for (int t = 0; t < 3; t++) {
									if (targets[round][t].isExist) {
										int n = targets[round][t].targetList.size();
										for (int j = 0; j < n; j++) {
											if (mc.id == targets[round][t].targetList.get(j).tid
													&& targets[round][t].num > 0) {
												mSoundManager.playSound(1);
												targets[round][t].num--;
												if (targets[round][t].num == 0) {
													targets[round][t].isExist = false;
													totalTime += (long) (User.rewardTime * 1000);
												}
												User.coin += User.rewardCoin;
												User.find++;
												User.exp++;
												judgeExpUp();
												isFind = true;
												judgeWin();
												break;
											}
										}
									}
								}
								if (isFind) {
									replaceMapClue(mc);
								} else {
									mSoundManager.playSound(2);
									drawWrongTick = 2;
									drawWrongX = mc.posX;
									drawWrongY = mc.posY;
									totalTime -= (long) (User.punishTime * 1000);
									User.miss++;
								}
								// After the tap, a round with all three slots cleared opens the
								// next one, up to round 2.
								if (!targets[round][0].isExist && !targets[round][1].isExist
										&& !targets[round][2].isExist && round < 2) {
									round++;
									targets[round][0].isExist = true;
									targets[round][1].isExist = true;
									targets[round][2].isExist = true;
								}
								break clueLoop;
							case 14:
								// Set 14: type-9 clues, made by replaceMapClue from lv14_ids, are
								// the finds, and a tap on a type-0 clue is a miss. Both cases need
								// the clue marked on touch down. Six finds reach judgeWin's limit.
								if (mc.type == 0 && chooseMcId >= 0) {
									mSoundManager.playSound(2);
									drawWrongTick = 2;
									drawWrongX = mc.posX - 35 + mc.width / 2;
									drawWrongY = mc.posY - 60 + mc.height / 2;
									totalTime -= (long) (User.punishTime * 1000);
									User.miss++;
									break clueLoop;
								}
								if (mc.type == 9 && chooseMcId >= 0) {
									mSoundManager.playSound(1);
									replaceMapClue(mc);
									User.coin += User.rewardCoin;
									User.find++;
									User.exp++;
									judgeExpUp();
									judgeWin();
								}
								break clueLoop;
							default:
								break clueLoop;
							}
						}
						// Cleanup after a touched clue. It also runs when a swipe ends on a clue,
						// clearing the press flags and the selection.
						slipOffsetX = 0;
						clickOffset = 0;
						isClickToolEye = false;
						isClickToolTime = false;
						isClickToolClean = false;
						chooseMcId = -100;
					}
				}
				// Runs whenever touch up was not ended by break touch, so a button press released
				// elsewhere does nothing.
				slipOffsetX = 0;
				clickOffset = 0;
				isClickToolEye = false;
				isClickToolTime = false;
				isClickToolClean = false;
				isSlipScreen = false;
				break touch;
			case PAUSE: {
				int w = 160;
				int h = 60;
				int px = (GameClient.screenWidth - img_puasemenu.getWidth()) / 2;
				int py = (GameClient.screenHeight - img_puasemenu.getHeight()) / 2;
				// quick buy of tools
				if (User.coin >= 200 && x > px + 140 && x < px + 220 && y > py + 60 && y < py + 180) {
					User.tool_0_num++;
					User.coin -= 200;
					mSoundManager.playSound(13);
					break touch;
				}
				if (User.coin >= 300 && x > px + 290 && x < px + 370 && y > py + 60 && y < py + 180) {
					User.tool_1_num++;
					User.coin -= 300;
					mSoundManager.playSound(13);
					break touch;
				}
				if (User.coin >= 100 && x > px + 440 && x < px + 520 && y > py + 60 && y < py + 180) {
					User.tool_2_num++;
					User.coin -= 100;
					mSoundManager.playSound(13);
					break touch;
				}
				if (User.coin >= 400 && x > px + 590 && x < px + 670 && y > py + 60 && y < py + 180) {
					User.tool_3_num++;
					User.coin -= 400;
					mSoundManager.playSound(13);
					break touch;
				}
				// The toggles only flip the User flags and swap the icon shown.
				if (x >= px + 200 && x <= px + 300 && y >= py + 210 && y <= py + 300) {
					User.bgMusicOn = !User.bgMusicOn;
					if (User.bgMusicOn) {
						img_bgmusic = ImageUtils.getImageFromAssetsFile("UI/bg_music_on.png", am);
					} else {
						img_bgmusic = ImageUtils.getImageFromAssetsFile("UI/bg_music_off.png", am);
					}
					break touch;
				}
				if (x >= px + 500 && x <= px + 620 && y >= py + 210 && y <= py + 300) {
					User.soundEffectOn = !User.soundEffectOn;
					if (User.soundEffectOn) {
						img_soundeff = ImageUtils.getImageFromAssetsFile("UI/sound_effect_on.png", am);
					} else {
						img_soundeff = ImageUtils.getImageFromAssetsFile("UI/sound_effect_off.png", am);
					}
					break touch;
				}
				// Return resumes play through setMode(INGAME), which resumes or restarts the
				// music.
				if (x >= returnBtnX && x <= returnBtnX + w && y >= pausemenuBtnY && y <= pausemenuBtnY + h) {
					isClickToolEye = false;
					isClickToolTime = false;
					isClickToolClean = false;
					setMode(INGAME);
					break touch;
				}
				if (x >= mainmenuBtnX && x <= mainmenuBtnX + w && y >= pausemenuBtnY
						&& y <= pausemenuBtnY + h) {
					InGameActivity.saveGame();
					DataProvider.saveGamaData(InGameActivity.igActivity);
					isCallPause = false;
					newGame = true;
					MainService.newTask(Task.TASK_STOP_BGM);
					// Reset so that the next INGAME entry starts its track over instead of sending
					// TASK_RESUME_BGM.
					MainService.bgmPlayerStatus = MainService.BGPLAYER_STATUS_STOP;
					FunctionManager.startActivity(InGameActivity.igActivity, MainMenuActivity.class);
				}
				break touch;
			}
			default:
				break touch;
			}
		case MotionEvent.ACTION_MOVE:
			if (cmode == INGAME && User.set != 4) {
				// swiping wipes away the mask
				if (troubleMoving > 0) {
					// Each move event removes one step. At zero, judgeTrouble recomputes inTrouble
					// and the counter is pinned to 0.
					troubleMoving--;
					if (troubleMoving <= 0) {
						judgeTrouble();
						troubleMoving = 0;
					}
					break;
				}
				// Swipes count only between 100 px from the top and 100 px from the bottom, clear
				// of the bars.
				if (y > 100 && y < GameClient.screenHeight - 100) {
					if (Math.abs(x - slipX) > 10) {
						isSlipScreen = true;
						// The drag is scaled by reduceLevel/8, which is 8 normally and 1 during a
						// slowdown, so a 40 px drag moves 40 or 5 px. Moves of 10 px or less leave
						// the board still, but slipX still follows the finger.
						slipOffsetX = (x - slipX) * reduceLevel / 8;
						slipTick = 20;
						limitLeftX = GameData.mapClues.get(0).posX;
						int posX = GameData.mapClues.get(mapClueSize - 1).posX;
						limitRightX = GameData.mapClues.get(mapClueSize - 1).getWidth() + posX;
						int limitLeft = limitLeftX + slipOffsetX;
						int limitRight = limitRightX + slipOffsetX;
						// keep the map within limitX of the screen edges
						if (limitLeft >= limitX) {
							// Example: the first clue at x 95 and a +20 drag would put it at 115,
							// past limitX 100, so the offset is cut to 5.
							slipOffsetX = limitX - GameData.mapClues.get(0).posX;
						} else if (limitRight <= GameClient.screenWidth - limitX) {
							slipOffsetX = GameClient.screenWidth - limitX - limitRightX;
						}
					}
					slipX = x;
					for (int i = 0; i < mapClueSize; i++) {
						GameData.mapClues.get(i).posX = GameData.mapClues.get(i).getPosX() + slipOffsetX;
					}
					for (int i = 0; i < 3; i++) {
						if (GameData.luckins[i] != null) {
							GameData.luckins[i].posX = GameData.luckins[i].posX + slipOffsetX;
						}
					}
					// The hint ring and wrong mark move with the board so they stay on their
					// clues.
					drawHintX += slipOffsetX;
					drawWrongX += slipOffsetX;
					slipOffsetX = 0;
				}
			}
			break;
		default:
			break;
		}
		return true;
	}


	/**
	 * Numerator of the swipe scale over 8. makeTrouble sets it to 1, and countDownTicks puts it
	 * back to 8 once reduceTick reaches 0.
	 */
	public int reduceLevel = 1;
	/**
	 * Frames of slowdown left, set from User.reduceTick by makeTrouble.
	 */
	public int reduceTick = 0;

	int level;

	int[][] levels = new int[12][15];



	/**
	 * True while one set-4 clue is selected and waiting for its partner.
	 */
	private boolean lv4Lock = false;

	/**
	 * Set by makeTrouble and recomputed by judgeTrouble from the two trouble counters.
	 */
	boolean inTrouble = false;
	/**
	 * Swipe events still needed to clear the masks; it is 0 when none are up.
	 */
	int troubleMoving = 0;

	/**
	 * Tool cooldown counters. A tool can be used when its counter is at least User.CDTick; use
	 * sets it to 0, and drawGameInfo adds one per play frame until it is full again.
	 */
	public int CDTick_0 = 100;
	public int CDTick_1 = 100;
	public int CDTick_2 = 100;

	/**
	 * Index of the selected clue, with −100 meaning none. Set 4 uses it for the first pick of a
	 * pair, and sets 9 and 14 use it for the clue pressed on touch down.
	 */
	int chooseMcId = -100;

}
