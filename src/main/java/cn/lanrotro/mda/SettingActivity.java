/*
 * Screen that switches background music and sound effects on and off, using the static flags
 * User.bgMusicOn and User.soundEffectOn. onCreate draws each button image and label from the
 * current flag values. onClick flips a flag, redraws its image and label from the new value, and
 * queues a MainService task to stop or start the sound. Both flags are written through
 * DataProvider in onDestroy, and both the back button and the back key return to MainMenuActivity.
 */
package cn.lanrotro.mda;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanrotro.mda.utils.DataProvider;
import cn.lanrotro.mda.utils.FunctionManager;
import cn.lanrotro.mda.utils.GameClient;
import cn.lanrotro.mda.utils.ImageUtils;
import cn.lanrotro.mda.utils.MainService;
import cn.lanrotro.mda.utils.Task;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	ImageView img_back;
	ImageView img_bgmusic;
	ImageView img_soundeffect;
	TextView txt_effect, txt_music;
	AssetManager am;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Records this screen's name so that SplashActivity.returnGame reopens SettingActivity
		// when the app passes through the splash again.
		GameClient.LOG = "SettingActivity";
		setContentView(R.layout.setting);
		am = getAssets();
		img_back = (ImageView) findViewById(R.id.btn_back);
		img_bgmusic = (ImageView) findViewById(R.id.bg_music);
		img_soundeffect = (ImageView) findViewById(R.id.sound_effect);

		img_back.setImageBitmap(ImageUtils.getImageFromAssetsFile(
				"UI/mainmenu.png", am));
		// The image here and the label set below are both picked from the flag's value at this
		// moment.
		img_bgmusic.setImageBitmap(ImageUtils
				.getImageFromAssetsFile(User.bgMusicOn ? "UI/bg_music_on.png"
						: "UI/bg_music_off.png", am));
		img_soundeffect.setImageBitmap(ImageUtils
				.getImageFromAssetsFile(User.soundEffectOn ? "UI/sound_effect_on.png"
						: "UI/sound_effect_off.png", am));

		txt_music = (TextView) findViewById(R.id.txt_music);
		txt_effect = (TextView) findViewById(R.id.txt_effect);

		txt_music.setText(User.bgMusicOn ? "背景音乐：开" : "背景音乐：关");
		txt_effect.setText(User.soundEffectOn ? "音效：开" : "音效：关");

		txt_music.setTextSize(22);
		txt_effect.setTextSize(22);

		img_back.setOnClickListener(this);
		img_bgmusic.setOnClickListener(this);
		img_soundeffect.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			FunctionManager.startActivity(SettingActivity.this,
					MainMenuActivity.class);
			break;
		case R.id.bg_music:
			// The flag is flipped first, so the image, label and queued task that follow all read
			// the new value; for example, true becomes false, which shows bg_music_off.png and
			// queues TASK_STOP_BGM.
			User.bgMusicOn = !User.bgMusicOn;
			img_bgmusic.setImageBitmap(ImageUtils
					.getImageFromAssetsFile(User.bgMusicOn ? "UI/bg_music_on.png"
							: "UI/bg_music_off.png", am));
			txt_music.setText(User.bgMusicOn ? "背景音乐：开" : "背景音乐：关");
			// Turning music off stops the music and turning it on starts the menu music.
			if (!User.bgMusicOn) {
				MainService.newTask(Task.TASK_STOP_BGM);
			} else {
				MainService.newTask(Task.TASK_MAINMENU_BGMUSIC);
			}
			break;
		case R.id.sound_effect:
			User.soundEffectOn = !User.soundEffectOn;
			img_soundeffect
					.setImageBitmap(ImageUtils
							.getImageFromAssetsFile(
									User.soundEffectOn ? "UI/sound_effect_on.png"
											: "UI/sound_effect_off.png", am));
			txt_effect.setText(User.soundEffectOn ? "音效：开" : "音效：关");
			// Sound effects follow the same pattern: off queues TASK_STOP_VOICE and on queues
			// TASK_CLICK_VOICE.
			if (!User.soundEffectOn) {
				MainService.newTask(Task.TASK_STOP_VOICE);
			} else {
				MainService.newTask(Task.TASK_CLICK_VOICE);
			}
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first key-down of a back press navigates; auto-repeat events fall through
			// to the default handling.
			if (event.getRepeatCount() == 0) {
				FunctionManager.startActivity(SettingActivity.this,
						MainMenuActivity.class);
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The toggled flags are persisted only here, under the keys bgMusicOn and soundEffectOn.
		DataProvider.saveBoolean(this, "bgMusicOn", User.bgMusicOn);
		DataProvider.saveBoolean(this, "soundEffectOn", User.soundEffectOn);
	}

}
