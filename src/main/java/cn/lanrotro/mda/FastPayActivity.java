/*
 * Shows a screen offered when the player needs more lives, and handles its back and pay buttons.
 * onCreate loads every image from assets, including a role portrait chosen by the static
 * User.roleId. The back button either spends one saved tool_3 item or, if none are left, wipes
 * saved progress and the shared static game flags. Either way it then returns to InGameActivity.
 * The pay button places an order through PaymentManager and hides the text panel.
 */
package cn.lanrotro.mda;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanrotro.mda.utils.DataProvider;
import cn.lanrotro.mda.utils.FunctionManager;
import cn.lanrotro.mda.utils.ImageUtils;
import cn.lanrotro.mda.utils.PaymentManager;

public class FastPayActivity extends BaseActivity  implements View.OnClickListener{
    AssetManager am;
    private ImageView imgbg,imgPay,imgX6,imgRole,imgToGame;
    private RelativeLayout txtLayout;
    private TextView txt;
    private PaymentManager paymentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the payment helper once per activity instance, bound to this activity, before
        // any click can reach onClick.
        if (paymentManager == null) {
            paymentManager = new PaymentManager(FastPayActivity.this);
        }
        am = getAssets();
        setContentView(R.layout.fastpay);

        imgbg=(ImageView)findViewById(R.id.imgbg);
        imgbg.setImageBitmap(ImageUtils.getImageFromAssetsFile("menu/menu_night_bg.jpg", am));

        imgPay=(ImageView)findViewById(R.id.pay);
        imgPay.setImageBitmap(ImageUtils.getImageFromAssetsFile("UI/ok.png", am));
        imgPay.setOnClickListener(this);

        imgX6=(ImageView)findViewById(R.id.x6);
        imgX6.setImageBitmap(ImageUtils.getImageFromAssetsFile("UI/x6.png", am));

        txtLayout=(RelativeLayout)findViewById(R.id.txtlayout);

        imgRole=(ImageView)findViewById(R.id.role);
        // Only roleId 0 to 4 loads a portrait, for example 2 loads role/2.png; any other value
        // leaves the image view as the layout defined it.
        switch (User.roleId) {
            case 0:
                imgRole.setImageBitmap(ImageUtils.getImageFromAssetsFile("role/0.png", am));
                break;
            case 1:
                imgRole.setImageBitmap(ImageUtils.getImageFromAssetsFile("role/1.png", am));
                break;
            case 2:
                imgRole.setImageBitmap(ImageUtils.getImageFromAssetsFile("role/2.png", am));
                break;
            case 3:
                imgRole.setImageBitmap(ImageUtils.getImageFromAssetsFile("role/3.png", am));
                break;
            case 4:
                imgRole.setImageBitmap(ImageUtils.getImageFromAssetsFile("role/4.png", am));
                break;
            default:
                break;
        }

        imgToGame=(ImageView)findViewById(R.id.btn_back);
        imgToGame.setImageBitmap(ImageUtils.getImageFromAssetsFile("UI/return.png", am));
        imgToGame.setOnClickListener(this);

        txt=(TextView)findViewById(R.id.txt);
        txt.setText("补充生命力后继续游戏");
    }

    @Override
    protected void onPause() {
        super.onPause();

    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    public void onClick(View v){
        if(v.getId()==R.id.btn_back){
            // With one or more tool_3 items left, one is spent and the new count is saved at once,
            // for example 2 becomes 1 under the key tool_3_num.
            if(User.tool_3_num>0){
                User.tool_3_num-=1;
                DataProvider.saveInt(FastPayActivity.this, "tool_3_num", User.tool_3_num);
            }else{
                // With no tool_3 left, progress restarts at level 0 and set 0, and the tool counts
                // are refilled to 3, 3, 3 and 1.
                User.level=0;
                User.set=0;
                User.tool_0_num=3;
                User.tool_1_num=3;
                User.tool_2_num=3;
                User.tool_3_num=1;
                // These writes go through the static InGameActivity.igActivity context rather than
                // this activity, and the saved board strings and round are emptied.
                DataProvider.saveInt(InGameActivity.igActivity, "level", User.level);
                DataProvider.saveInt(InGameActivity.igActivity, "set", User.set);
                DataProvider.saveString(InGameActivity.igActivity, "allMcInfo", "");
                DataProvider.saveString(InGameActivity.igActivity, "allTargetInfo", "");
                DataProvider.saveString(InGameActivity.igActivity, "allMcLeft", "");
                DataProvider.saveString(InGameActivity.igActivity, "allTargetWordInfo", "");
                DataProvider.saveString(InGameActivity.igActivity, "allMcLv14Info", "");
                DataProvider.saveInt(InGameActivity.igActivity, "round", 0);

                // Clearing hasGameData and setting newGame make the shared state describe a fresh
                // game before it is saved.
                GameData.hasGameData = false;
                InGameView.isCallPause = false;
                InGameView.failFromIngame = false;
                InGameView.newGame = true;
                DataProvider.saveGamaData(FastPayActivity.this);
            }
            // Set on both branches, so the game screen can tell it was reopened from this screen.
            InGameView.isCallFastpay=true;
            FunctionManager.startActivity(FastPayActivity.this, InGameActivity.class);
        }else if(v.getId()==R.id.pay){
            paymentManager.order("PAYCODE_PLACEHOLDER");
            // The panel is hidden as soon as the order is placed; the order's outcome is not
            // checked here.
            txtLayout.setVisibility(View.GONE);
        }
    }
}
