/*
 * Lets the player browse five roles, buy each for 1000 coins and make one the active role, all
 * through the shared static User state. onCreate loads the portraits and buy icons from assets,
 * hides buy icons for owned roles, highlights the current role and fills the labels. onClick then
 * handles every tap through one switch on the view id. Tapping a panel only moves the highlight
 * held in selectId; OK commits it, swapping the old role's stat bonus for the new one through
 * newUser, saving with DataProvider and returning to UserActivity.
 */
package cn.lanrotro.mda;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanrotro.mda.utils.DataProvider;
import cn.lanrotro.mda.utils.FunctionManager;
import cn.lanrotro.mda.utils.GameClient;
import cn.lanrotro.mda.utils.ImageUtils;

public class RoleModifyActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Starts from the role in use when the activity object is created; panel clicks change it, and
	 * only the OK case writes it back to User.roleId.
	 */
	int selectId = User.roleId;
	ImageView imgOk, imgBack, imgRole0, imgRole1, imgRole2, imgRole3, imgRole4,
			imgBuy0, imgBuy1, imgBuy2, imgBuy3, imgBuy4;
	TextView txt0, txt1, txt2, txt3, txt4;
	RelativeLayout rLayout0, rLayout1, rLayout2, rLayout3, rLayout4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameClient.LOG = "RoleModifyActivity";
		// One AssetManager serves every image load below.
		AssetManager am = getAssets();
		setContentView(R.layout.rolemodify);
		txt0 = (TextView) findViewById(R.id.txt_0);
		txt1 = (TextView) findViewById(R.id.txt_1);
		txt2 = (TextView) findViewById(R.id.txt_2);
		txt3 = (TextView) findViewById(R.id.txt_3);
		txt4 = (TextView) findViewById(R.id.txt_4);
		// Labels show the price here; refreahTxt, called at the end of onCreate and after each
		// click, switches owned roles to the owned text.
		txt0.setText("1000金币");
		txt1.setText("1000金币");
		txt2.setText("1000金币");
		txt3.setText("1000金币");
		txt4.setText("1000金币");
		rLayout0 = (RelativeLayout) findViewById(R.id.role_layout_0);
		rLayout1 = (RelativeLayout) findViewById(R.id.role_layout_1);
		rLayout2 = (RelativeLayout) findViewById(R.id.role_layout_2);
		rLayout3 = (RelativeLayout) findViewById(R.id.role_layout_3);
		rLayout4 = (RelativeLayout) findViewById(R.id.role_layout_4);
		rLayout0.setOnClickListener(this);
		rLayout1.setOnClickListener(this);
		rLayout2.setOnClickListener(this);
		rLayout3.setOnClickListener(this);
		rLayout4.setOnClickListener(this);
		imgRole0 = (ImageView) findViewById(R.id.img_role_0);
		imgRole0.setImageBitmap(ImageUtils.getImageFromAssetsFile("user/0.png",
				am));
		imgRole1 = (ImageView) findViewById(R.id.img_role_1);
		imgRole1.setImageBitmap(ImageUtils.getImageFromAssetsFile("user/1.png",
				am));
		imgRole2 = (ImageView) findViewById(R.id.img_role_2);
		imgRole2.setImageBitmap(ImageUtils.getImageFromAssetsFile("user/2.png",
				am));
		imgRole3 = (ImageView) findViewById(R.id.img_role_3);
		imgRole3.setImageBitmap(ImageUtils.getImageFromAssetsFile("user/3.png",
				am));
		imgRole4 = (ImageView) findViewById(R.id.img_role_4);
		imgRole4.setImageBitmap(ImageUtils.getImageFromAssetsFile("user/4.png",
				am));
		imgBuy0 = (ImageView) findViewById(R.id.buy_0);
		imgBuy0.setImageBitmap(ImageUtils.getImageFromAssetsFile(
				"mall/buy.png", am));
		// Owned roles lose their buy icon here, so a buy click can come only from a role still for
		// sale; the buy cases in onClick hide the icon again right after a purchase.
		if (User.role0_bought)
			imgBuy0.setVisibility(View.GONE);
		imgBuy1 = (ImageView) findViewById(R.id.buy_1);
		imgBuy1.setImageBitmap(ImageUtils.getImageFromAssetsFile(
				"mall/buy.png", am));
		if (User.role1_bought)
			imgBuy1.setVisibility(View.GONE);
		imgBuy2 = (ImageView) findViewById(R.id.buy_2);
		imgBuy2.setImageBitmap(ImageUtils.getImageFromAssetsFile(
				"mall/buy.png", am));
		if (User.role2_bought)
			imgBuy2.setVisibility(View.GONE);
		imgBuy3 = (ImageView) findViewById(R.id.buy_3);
		imgBuy3.setImageBitmap(ImageUtils.getImageFromAssetsFile(
				"mall/buy.png", am));
		if (User.role3_bought)
			imgBuy3.setVisibility(View.GONE);
		imgBuy4 = (ImageView) findViewById(R.id.buy_4);
		imgBuy4.setImageBitmap(ImageUtils.getImageFromAssetsFile(
				"mall/buy.png", am));
		if (User.role4_bought)
			imgBuy4.setVisibility(View.GONE);
		imgBuy0.setOnClickListener(this);
		imgBuy1.setOnClickListener(this);
		imgBuy2.setOnClickListener(this);
		imgBuy3.setOnClickListener(this);
		imgBuy4.setOnClickListener(this);

		imgOk = (ImageView) findViewById(R.id.ok);
		imgOk.setImageBitmap(ImageUtils.getImageFromAssetsFile("UI/ok.png", am));
		imgOk.setOnClickListener(this);
		imgBack = (ImageView) findViewById(R.id.btn_back);
		imgBack.setImageBitmap(ImageUtils
				.getImageFromAssetsFile("UI/return.png", am));
		imgBack.setOnClickListener(this);

		// Highlights the panel of the current role; a selectId outside 0 to 4 matches no case and
		// leaves every panel with the background from the layout.
		switch (selectId) {
		case 0:
			rLayout0.setBackgroundResource(R.drawable.selected);
			rLayout1.setBackgroundResource(R.drawable.unselect);
			rLayout2.setBackgroundResource(R.drawable.unselect);
			rLayout3.setBackgroundResource(R.drawable.unselect);
			rLayout4.setBackgroundResource(R.drawable.unselect);
			break;
		case 1:
			rLayout0.setBackgroundResource(R.drawable.unselect);
			rLayout1.setBackgroundResource(R.drawable.selected);
			rLayout2.setBackgroundResource(R.drawable.unselect);
			rLayout3.setBackgroundResource(R.drawable.unselect);
			rLayout4.setBackgroundResource(R.drawable.unselect);
			break;
		case 2:
			rLayout0.setBackgroundResource(R.drawable.unselect);
			rLayout1.setBackgroundResource(R.drawable.unselect);
			rLayout2.setBackgroundResource(R.drawable.selected);
			rLayout3.setBackgroundResource(R.drawable.unselect);
			rLayout4.setBackgroundResource(R.drawable.unselect);
			break;
		case 3:
			rLayout0.setBackgroundResource(R.drawable.unselect);
			rLayout1.setBackgroundResource(R.drawable.unselect);
			rLayout2.setBackgroundResource(R.drawable.unselect);
			rLayout3.setBackgroundResource(R.drawable.selected);
			rLayout4.setBackgroundResource(R.drawable.unselect);
			break;
		case 4:
			rLayout0.setBackgroundResource(R.drawable.unselect);
			rLayout1.setBackgroundResource(R.drawable.unselect);
			rLayout2.setBackgroundResource(R.drawable.unselect);
			rLayout3.setBackgroundResource(R.drawable.unselect);
			rLayout4.setBackgroundResource(R.drawable.selected);
			break;
		}
		refreahTxt();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean dealed = false;
		// Back goes to UserActivity like the back icon and returns true, so super.onKeyDown does
		// not run for it and its default back handling is skipped; other keys keep the default
		// result.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			FunctionManager.startActivity(this, UserActivity.class);
			dealed = true;
			break;
		default:
			dealed = super.onKeyDown(keyCode, event);
			break;
		}
		return dealed;
	}

	@Override
	public void onClick(View v) {
		// One handler serves the back icon, OK, the five panels and the five buy icons.
		switch (v.getId()) {
		case R.id.btn_back:
			FunctionManager.startActivity(this, UserActivity.class);
			break;
		case R.id.ok:
			// Commits the highlighted role only if it is owned; a panel highlighted because the
			// player has 1000 coins but has not bought it is refused here with a toast, and no
			// stat or roleId changes.
			switch (selectId) {
			// -1 is treated as no choice; the panel cases only ever set 0 to 4, so this is reached
			// only if User.roleId was -1 when selectId was initialized.
			case -1:
				UI.toast(this, "咦?你到底要买下哪个？");
				break;
			case 0:
				if (User.role0_bought) {
					UI.toast(this, "你选择了Mr.X！");
					// OK first strips the current role's bonus, so choosing the same role again
					// adds nothing. For example, going from role 1 to role 0 with isPowerFull
					// false gives CDTick += 20, then bouns += 50.
					newUser();
					if (!User.isPowerFull)
						User.bouns += 50;
					// roleId is set after newUser has read the old value; swapping these steps
					// would make newUser strip the new role's bonus instead of the old one.
					User.roleId = selectId;
					// Saving before leaving keeps the new role and the adjusted stat across
					// restarts; with isPowerFull true only roleId changes and no stat is touched.
					DataProvider.saveGamaData(this);
					FunctionManager.startActivity(this, UserActivity.class);
				} else
					UI.toast(this, "还未拥有这个角色。");
				break;
			case 1:
				if (User.role1_bought) {
					UI.toast(this, "你选择了二兔杰里米！");
					newUser();
					if (!User.isPowerFull)
						User.CDTick -= 20;
					User.roleId = selectId;
					DataProvider.saveGamaData(this);
					FunctionManager.startActivity(this, UserActivity.class);
				} else
					UI.toast(this, "还未拥有这个角色。");
				break;
			case 2:
				if (User.role2_bought) {
					UI.toast(this, "你选择了Hydra！");
					newUser();
					if (!User.isPowerFull)
						User.punishTime -= 2;
					User.roleId = selectId;
					DataProvider.saveGamaData(this);
					FunctionManager.startActivity(this, UserActivity.class);
				} else
					UI.toast(this, "还未拥有这个角色。");
				break;
			case 3:
				if (User.role3_bought) {
					UI.toast(this, "你选择了亮仔！");
					newUser();
					if (!User.isPowerFull)
						User.rewardTime++;
					User.roleId = selectId;
					DataProvider.saveGamaData(this);
					FunctionManager.startActivity(this, UserActivity.class);
				} else
					UI.toast(this, "还未拥有这个角色。");
				break;
			case 4:
				if (User.role4_bought) {
					UI.toast(this, "你选择了Tail！");
					newUser();
					if (!User.isPowerFull)
						User.gameTime += 15;
					User.roleId = selectId;
					DataProvider.saveGamaData(this);
					FunctionManager.startActivity(this, UserActivity.class);
				} else
					UI.toast(this, "还未拥有这个角色。");
				break;
			}
			// 修改头像
			// The avatar is reloaded from User.roleId, not from selectId. If the chosen role is
			// not owned, roleId is unchanged and the current avatar is loaded again.
			User.user_head = ImageUtils.getImageFromAssetsFile("user/"
					+ User.roleId + ".png", this.getAssets());
			break;
		case R.id.role_layout_0:
			UI.toast(this, "Mr.X每过一关获得的金币最多，这样能让他快速致富");
			// The condition reduces to owned or coin at least 1000, so a panel can be highlighted
			// without being owned; no coins are spent here, since buying happens only through the
			// buy icon.
			if (User.role0_bought || !User.role0_bought && User.coin >= 1000) {
				selectId = 0;
				rLayout0.setBackgroundResource(R.drawable.selected);
				rLayout1.setBackgroundResource(R.drawable.unselect);
				rLayout2.setBackgroundResource(R.drawable.unselect);
				rLayout3.setBackgroundResource(R.drawable.unselect);
				rLayout4.setBackgroundResource(R.drawable.unselect);
			}
			break;
		case R.id.buy_0:
			// Requiring coin of at least 1000 keeps the subtraction from going below zero; for
			// example 1500 coins leave 500 after buying.
			if (!User.role0_bought && User.coin >= 1000) {
				UI.toast(this, "恭喜！你已经拥有这个角色了！");
				User.coin -= 1000;
				User.role0_bought = true;
				// Saved before refreahTxt runs at the end of onClick, which reads ownership
				// through DataProvider rather than from User.
				DataProvider.saveGamaData(this);
				imgBuy0.setVisibility(View.GONE);
			} else {
				UI.toast(this, "金币不够了，先去赚取金币吧！");
			}
			break;
		case R.id.role_layout_1:
			UI.toast(this, "二兔杰里米解除冷却时间最短，而且生命力比别人多一条");
			if (User.role1_bought || !User.role1_bought && User.coin >= 1000) {
				selectId = 1;
				rLayout0.setBackgroundResource(R.drawable.unselect);
				rLayout1.setBackgroundResource(R.drawable.selected);
				rLayout2.setBackgroundResource(R.drawable.unselect);
				rLayout3.setBackgroundResource(R.drawable.unselect);
				rLayout4.setBackgroundResource(R.drawable.unselect);
			}
			break;
		case R.id.buy_1:
			if (!User.role1_bought && User.coin >= 1000) {
				UI.toast(this, "恭喜！你已经拥有这个角色了！");
				User.coin -= 1000;
				// Buying this role is the only purchase that also adds one to tool_3_num.
				User.tool_3_num++;
				User.role1_bought = true;
				DataProvider.saveGamaData(this);
				imgBuy1.setVisibility(View.GONE);
			} else {
				UI.toast(this, "金币不够了，先去赚取金币吧！");
			}
			break;
		case R.id.role_layout_2:
			UI.toast(this, "Hydra每次点错物品扣除的时间最少，所以他不怕犯错");
			if (User.role2_bought || !User.role2_bought && User.coin >= 1000) {
				selectId = 2;
				rLayout0.setBackgroundResource(R.drawable.unselect);
				rLayout1.setBackgroundResource(R.drawable.unselect);
				rLayout2.setBackgroundResource(R.drawable.selected);
				rLayout3.setBackgroundResource(R.drawable.unselect);
				rLayout4.setBackgroundResource(R.drawable.unselect);
			}
			break;
		case R.id.buy_2:
			if (!User.role2_bought && User.coin >= 1000) {
				UI.toast(this, "恭喜！你已经拥有这个角色了！");
				User.coin -= 1000;
				User.role2_bought = true;
				DataProvider.saveGamaData(this);
				imgBuy2.setVisibility(View.GONE);
			} else {
				UI.toast(this, "金币不够了，先去赚取金币吧！");
			}
			break;
		case R.id.role_layout_3:
			UI.toast(this, "亮仔找到物品获得的时间奖励最多，他以找齐物品为乐趣");
			if (User.role3_bought || !User.role3_bought && User.coin >= 1000) {
				selectId = 3;
				rLayout0.setBackgroundResource(R.drawable.unselect);
				rLayout1.setBackgroundResource(R.drawable.unselect);
				rLayout2.setBackgroundResource(R.drawable.unselect);
				rLayout3.setBackgroundResource(R.drawable.selected);
				rLayout4.setBackgroundResource(R.drawable.unselect);
			}
			break;
		case R.id.buy_3:
			if (!User.role3_bought && User.coin >= 1000) {
				UI.toast(this, "恭喜！你已经拥有这个角色了！");
				User.coin -= 1000;
				User.role3_bought = true;
				DataProvider.saveGamaData(this);
				imgBuy3.setVisibility(View.GONE);
			} else {
				UI.toast(this, "金币不够了，先去赚取金币吧！");
			}
			break;
		case R.id.role_layout_4:
			UI.toast(this, "Tail拥有的过关时间最多，可他还是觉得时间不够用");
			if (User.role4_bought || !User.role4_bought && User.coin >= 1000) {
				selectId = 4;
				rLayout0.setBackgroundResource(R.drawable.unselect);
				rLayout1.setBackgroundResource(R.drawable.unselect);
				rLayout2.setBackgroundResource(R.drawable.unselect);
				rLayout3.setBackgroundResource(R.drawable.unselect);
				rLayout4.setBackgroundResource(R.drawable.selected);
			}
			break;
		case R.id.buy_4:
			if (!User.role4_bought && User.coin >= 1000) {
				UI.toast(this, "恭喜！你已经拥有这个角色了！");
				User.coin -= 1000;
				User.role4_bought = true;
				DataProvider.saveGamaData(this);
				imgBuy4.setVisibility(View.GONE);
			} else {
				UI.toast(this, "金币不够了，先去赚取金币吧！");
			}
			break;
		}
		// Runs after every click, including back and OK, so all five labels are rebuilt each time.
		refreahTxt();
	}

	// 刷新文字
	private void refreahTxt() {
		// Reads each flag through DataProvider.getBoolean with a key named after the User field,
		// not from the field itself, so a label shows the owned text only for ownership that has
		// been stored.
		txt0.setText(DataProvider.getBoolean(this, "role0_bought") ? "已购得"
				: "1000金币");
		txt1.setText(DataProvider.getBoolean(this, "role1_bought") ? "已购得"
				: "1000金币");
		txt2.setText(DataProvider.getBoolean(this, "role2_bought") ? "已购得"
				: "1000金币");
		txt3.setText(DataProvider.getBoolean(this, "role3_bought") ? "已购得"
				: "1000金币");
		txt4.setText(DataProvider.getBoolean(this, "role4_bought") ? "已购得"
				: "1000金币");
		// postInvalidate queues a redraw of each label and may be called from any thread.
		txt0.postInvalidate();
		txt1.postInvalidate();
		txt2.postInvalidate();
		txt3.postInvalidate();
		txt4.postInvalidate();
	}

	// 恢复到新用户模式
	private void newUser() {
		// With isPowerFull true nothing is removed, matching OK, which then adds nothing either; a
		// roleId outside 0 to 4 removes nothing.
		if (!User.isPowerFull) {
			// Each case undoes exactly what OK adds for that role; for example, leaving role 4
			// takes back the 15 gameTime that choosing it had added, and choosing role 2 next then
			// lowers punishTime by 2.
			switch (User.roleId) {
			case 0:
				User.bouns -= 50;
				break;
			case 1:
				User.CDTick += 20;
				break;
			case 2:
				User.punishTime += 2;
				break;
			case 3:
				User.rewardTime--;
				break;
			case 4:
				User.gameTime -= 15;
				break;
			}
		}
	}
}
