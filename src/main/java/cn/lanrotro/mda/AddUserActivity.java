/*
 * Lets the player create a profile: enter and confirm a name, pick one of five roles by tapping
 * its portrait, then confirm to save the choice and start the loading screen. onCreate restores
 * the per-role bought flags into the static User fields and wires every view to the single onClick
 * handler, which switches on the tapped view id. State is carried by chooseId and by the
 * visibility of the name input: the final confirm proceeds only after the name was confirmed with
 * the ok button and a portrait was tapped. Back returns to the main menu.
 */
package cn.lanrotro.mda;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanrotro.mda.utils.DataProvider;
import cn.lanrotro.mda.utils.FunctionManager;
import cn.lanrotro.mda.utils.GameClient;
import cn.lanrotro.mda.utils.ImageUtils;

/**
 * Unselected roles show their dark portrait asset and the selected role shows its plain asset,
 * following the paths user/<id>_dk.png and user/<id>.png.
 */
public class AddUserActivity extends BaseActivity implements View.OnClickListener {
	AssetManager am;
	ImageView img_face_0, img_face_1, img_face_2, img_face_3, img_face_4,
			imgOk, img_addbtn;
	EditText username_input;
	TextView txt_username;
	TextView txt_modify, txt_detail;
	/**
	 * Index 0 to 4 of the tapped portrait, or -1 until one is tapped. The adduser_button branch
	 * refuses to continue while it is -1, and later uses it as User.roleId and in the head image
	 * path.
	 */
	int chooseId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stores this screen's name in the shared static GameClient.LOG field each time the
		// activity is created.
		GameClient.LOG = "AddUserActivity";
		am = getAssets();
		setContentView(R.layout.adduser);

		// Copies the saved bought flag of each role into the static User fields, so they match
		// storage before any role is chosen; the confirm branch later sets the chosen role's flag
		// to true and writes it back.
		User.role0_bought = DataProvider.getBoolean(AddUserActivity.this,
				"role0_bought");
		User.role1_bought = DataProvider.getBoolean(AddUserActivity.this,
				"role1_bought");
		User.role2_bought = DataProvider.getBoolean(AddUserActivity.this,
				"role2_bought");
		User.role3_bought = DataProvider.getBoolean(AddUserActivity.this,
				"role3_bought");
		User.role4_bought = DataProvider.getBoolean(AddUserActivity.this,
				"role4_bought");

		img_face_0 = (ImageView) findViewById(R.id.face_0);
		img_face_1 = (ImageView) findViewById(R.id.face_1);
		img_face_2 = (ImageView) findViewById(R.id.face_2);
		img_face_3 = (ImageView) findViewById(R.id.face_3);
		img_face_4 = (ImageView) findViewById(R.id.face_4);

		// All five portraits start dark because nothing is chosen yet while chooseId is -1.
		img_face_0.setImageBitmap(ImageUtils.getImageFromAssetsFile(
				"user/0_dk.png", am));
		img_face_1.setImageBitmap(ImageUtils.getImageFromAssetsFile(
				"user/1_dk.png", am));
		img_face_2.setImageBitmap(ImageUtils.getImageFromAssetsFile(
				"user/2_dk.png", am));
		img_face_3.setImageBitmap(ImageUtils.getImageFromAssetsFile(
				"user/3_dk.png", am));
		img_face_4.setImageBitmap(ImageUtils.getImageFromAssetsFile(
				"user/4_dk.png", am));

		img_face_0.setOnClickListener(this);
		img_face_1.setOnClickListener(this);
		img_face_2.setOnClickListener(this);
		img_face_3.setOnClickListener(this);
		img_face_4.setOnClickListener(this);

		txt_detail = (TextView) findViewById(R.id.detail);
		// On screens at most 480 pixels tall, the role description uses a fixed text size of 18 in
		// place of the layout's size.
		if (GameClient.screenHeight <= 480) {
			txt_detail.setTextSize(18.0f);
		}
		txt_username = (TextView) findViewById(R.id.txt_username);
		username_input = (EditText) findViewById(R.id.input);
		txt_modify = (TextView) findViewById(R.id.txt_modify);
		// Underlines the modify link by replacing the paint flags with UNDERLINE_TEXT_FLAG.
		txt_modify.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		txt_modify.setOnClickListener(this);

		imgOk = (ImageView) findViewById(R.id.ok);
		imgOk.setImageBitmap(ImageUtils.getImageFromAssetsFile("UI/ok.png", am));
		imgOk.setOnClickListener(this);

		img_addbtn = (ImageView) findViewById(R.id.adduser_button);
		img_addbtn.setImageBitmap(ImageUtils.getImageFromAssetsFile(
				"UI/ok.png", am));
		img_addbtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every clickable view on this screen is routed here and the case is chosen by view id, so
		// each listener set in onCreate needs a matching case.
		switch (v.getId()) {
		// Each portrait case sets chooseId, shows that role's perk text, and reloads all five
		// bitmaps so only the tapped one is bright. For example, tapping face_2 loads user/2.png
		// and the _dk variants of 0, 1, 3 and 4.
		case R.id.face_0:
			chooseId = 0;
			txt_detail.setVisibility(View.VISIBLE);
			txt_detail.setText("Mr.X~我每过一关获得的金币比其他人都多。");
			img_face_0.setImageBitmap(ImageUtils.getImageFromAssetsFile(
					"user/0.png", am));
			img_face_1.setImageBitmap(ImageUtils.getImageFromAssetsFile(
					"user/1_dk.png", am));
			img_face_2.setImageBitmap(ImageUtils.getImageFromAssetsFile(
					"user/2_dk.png", am));
			img_face_3.setImageBitmap(ImageUtils.getImageFromAssetsFile(
					"user/3_dk.png", am));
			img_face_4.setImageBitmap(ImageUtils.getImageFromAssetsFile(
					"user/4_dk.png", am));
			break;
		case R.id.face_1:
			chooseId = 1;
			txt_detail.setVisibility(View.VISIBLE);
			txt_detail.setText("二兔杰里米抗干扰能力最强，消除干扰时间最短，另外她比别人多一条命。");
			img_face_0.setImageBitmap(ImageUtils.getImageFromAssetsFile(
					"user/0_dk.png", am));
			img_face_1.setImageBitmap(ImageUtils.getImageFromAssetsFile(
					"user/1.png", am));
			img_face_2.setImageBitmap(ImageUtils.getImageFromAssetsFile(
					"user/2_dk.png", am));
			img_face_3.setImageBitmap(ImageUtils.getImageFromAssetsFile(
					"user/3_dk.png", am));
			img_face_4.setImageBitmap(ImageUtils.getImageFromAssetsFile(
					"user/4_dk.png", am));
			break;
		case R.id.face_2:
			chooseId = 2;
			txt_detail.setVisibility(View.VISIBLE);
			txt_detail.setText("Hydra不怕犯错，每次点错扣除的时间都比较少。");
			img_face_0.setImageBitmap(ImageUtils.getImageFromAssetsFile(
					"user/0_dk.png", am));
			img_face_1.setImageBitmap(ImageUtils.getImageFromAssetsFile(
					"user/1_dk.png", am));
			img_face_2.setImageBitmap(ImageUtils.getImageFromAssetsFile(
					"user/2.png", am));
			img_face_3.setImageBitmap(ImageUtils.getImageFromAssetsFile(
					"user/3_dk.png", am));
			img_face_4.setImageBitmap(ImageUtils.getImageFromAssetsFile(
					"user/4_dk.png", am));
			break;
		case R.id.face_3:
			chooseId = 3;
			txt_detail.setVisibility(View.VISIBLE);
			txt_detail.setText("亮仔对时间的把控很好，每找到一样物品获得的时间奖励比别人都多。");
			img_face_0.setImageBitmap(ImageUtils.getImageFromAssetsFile(
					"user/0_dk.png", am));
			img_face_1.setImageBitmap(ImageUtils.getImageFromAssetsFile(
					"user/1_dk.png", am));
			img_face_2.setImageBitmap(ImageUtils.getImageFromAssetsFile(
					"user/2_dk.png", am));
			img_face_3.setImageBitmap(ImageUtils.getImageFromAssetsFile(
					"user/3.png", am));
			img_face_4.setImageBitmap(ImageUtils.getImageFromAssetsFile(
					"user/4_dk.png", am));
			break;
		case R.id.face_4:
			chooseId = 4;
			txt_detail.setVisibility(View.VISIBLE);
			txt_detail.setText("Tail总觉得时间不够用，所以他拥有的过关时间比别人要多。");
			img_face_0.setImageBitmap(ImageUtils.getImageFromAssetsFile(
					"user/0_dk.png", am));
			img_face_1.setImageBitmap(ImageUtils.getImageFromAssetsFile(
					"user/1_dk.png", am));
			img_face_2.setImageBitmap(ImageUtils.getImageFromAssetsFile(
					"user/2_dk.png", am));
			img_face_3.setImageBitmap(ImageUtils.getImageFromAssetsFile(
					"user/3_dk.png", am));
			img_face_4.setImageBitmap(ImageUtils.getImageFromAssetsFile(
					"user/4.png", am));
			break;

		case R.id.ok:
			// Validation runs only while the input is shown. Empty text or a name over 15
			// characters gets a toast and nothing changes. A name of 1 to 15 characters is stored
			// in User.name, saved under the key name, and the view flips to the read-only label
			// plus the modify link. If the input is hidden, no branch matches and the tap does
			// nothing.
			if (username_input.getVisibility() == View.VISIBLE
					&& username_input.getText().toString().length() == 0) {
				Toast.makeText(AddUserActivity.this, "先输入玩家名", Toast.LENGTH_SHORT)
						.show();
			} else if (username_input.getVisibility() == View.VISIBLE
					&& username_input.getText().toString().length() > 15) {
				Toast.makeText(AddUserActivity.this, "玩家名太长", Toast.LENGTH_SHORT)
						.show();
			} else if (username_input.getVisibility() == View.VISIBLE
					&& username_input.getText().toString().length() != 0) {

				User.name = username_input.getText().toString();
				DataProvider.saveString(AddUserActivity.this, "name", User.name);

				txt_username.setText(User.name);
				// Hiding the input is what marks the name as confirmed, because the adduser_button
				// branch checks this visibility rather than the text.
				username_input.setVisibility(View.GONE);
				imgOk.setVisibility(View.GONE);
				txt_username.setVisibility(View.VISIBLE);
				txt_modify.setVisibility(View.VISIBLE);

				// 关闭虚拟键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				imm.hideSoftInputFromWindow(username_input.getWindowToken(), 0);
			}
			break;
		// Reopens editing by reversing the visibilities set on ok. The previous text stays in the
		// input, and the name must be confirmed again before adduser_button will proceed.
		case R.id.txt_modify:
			username_input.setVisibility(View.VISIBLE);
			imgOk.setVisibility(View.VISIBLE);
			txt_username.setVisibility(View.GONE);
			txt_modify.setVisibility(View.GONE);
			break;
		case R.id.adduser_button:
			// Checks run in order: the name is not yet confirmed (input still visible), the name
			// is longer than 15 characters, or no role was tapped. Each failure shows a toast and
			// stops, and the role is applied only when all checks pass.
			if (username_input.getVisibility() == View.VISIBLE) {
				Toast.makeText(AddUserActivity.this, "先输入玩家名", Toast.LENGTH_SHORT)
						.show();
			} else if (username_input.getText().toString().length() > 15) {
				Toast.makeText(AddUserActivity.this, "玩家名太长", Toast.LENGTH_SHORT)
						.show();
			} else if (chooseId == -1) {
				Toast.makeText(AddUserActivity.this, "选择一个角色", Toast.LENGTH_SHORT)
						.show();
			} else if (chooseId != -1
					&& username_input.getVisibility() == View.GONE) {
				// Each role case marks that role bought and, unless User.isPowerFull is set,
				// overwrites one gameplay value with the role's fixed figure before saving it.
				// When isPowerFull is true, the current value is saved unchanged.
				User.roleId = chooseId;
				switch (chooseId) {
				case 0:
					User.role0_bought = true;
					if (!User.isPowerFull) {
						User.bouns = 350;
					}
					DataProvider.saveBoolean(AddUserActivity.this,
							"role0_bought", User.role0_bought);
					DataProvider.saveInt(AddUserActivity.this, "bouns",
							User.bouns);
					break;
				case 1:
					User.role1_bought = true;
					if (!User.isPowerFull) {
						User.CDTick = 70;
					}
					// Raises tool_3_num to at least 2 without ever lowering it: 0 becomes 2, while
					// 5 stays 5.
					if (User.tool_3_num <= 2) {
						User.tool_3_num = 2;
					}
					DataProvider.saveBoolean(AddUserActivity.this,
							"role1_bought", User.role1_bought);
					DataProvider.saveInt(AddUserActivity.this, "CDTick",
							User.CDTick);
					DataProvider.saveInt(AddUserActivity.this, "tool_3_num",
							User.tool_3_num);
					break;
				case 2:
					User.role2_bought = true;
					if (!User.isPowerFull) {
						User.punishTime = 6;
					}
					DataProvider.saveBoolean(AddUserActivity.this,
							"role2_bought", User.role2_bought);
					DataProvider.saveInt(AddUserActivity.this, "punishTime",
							User.punishTime);
					break;
				case 3:
					User.role3_bought = true;
					if (!User.isPowerFull) {
						User.rewardTime = 4;
					}
					DataProvider.saveBoolean(AddUserActivity.this,
							"role3_bought", User.role3_bought);
					DataProvider.saveInt(AddUserActivity.this, "rewardTime",
							User.rewardTime);
					break;
				case 4:
					User.role4_bought = true;
					if (!User.isPowerFull) {
						User.gameTime = 70;
					}
					DataProvider.saveBoolean(AddUserActivity.this,
							"role4_bought", User.role4_bought);
					DataProvider.saveInt(AddUserActivity.this, "gameTime",
							User.gameTime);
					break;
				}
				// The role id is saved after the switch, so all five cases share this step.
				DataProvider
						.saveInt(AddUserActivity.this, "roleId", User.roleId);
				// The name comes from the label set on ok, which holds the confirmed input text.
				User.name = txt_username.getText().toString();
				DataProvider.saveString(AddUserActivity.this, "name",
						txt_username.getText().toString());
				// Loads the bright portrait of the chosen role into the static User.user_head; for
				// example, roleId 3 gives user/3.png.
				User.user_head = ImageUtils.getImageFromAssetsFile("user/"
						+ User.roleId + ".png", am);
				// Leaves for LoadingActivity only after every value above has been stored.
				FunctionManager.startActivity(AddUserActivity.this,
						LoadingActivity.class);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press (repeat count 0) opens the main menu and consumes the event. Held
		// repeats and other keys fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			FunctionManager.startActivity(AddUserActivity.this, MainMenuActivity.class);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
