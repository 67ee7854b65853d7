package cn.lanrotro.mda.adapter;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanrotro.mda.R;
import cn.lanrotro.mda.User;
import cn.lanrotro.mda.entity.Todo;
import cn.lanrotro.mda.utils.ImageUtils;

import java.text.DecimalFormat;
import java.util.List;

public class MallAdapter extends BaseAdapter {

	private Activity activity;
	private List<Todo> todoList;
	private LayoutInflater layoutInflater;
	/**
	 * Both colours are resolved once in the constructor instead of on every getView call.
	 */
	private int evenColor, oddColor;
	private AssetManager am;
	/**
	 * One star image per level, from 0 to 5. The User.level_N values index this array directly, so
	 * they must stay within 0 to 5.
	 */
	private String[] starsPath = {"mall/star0.png",
									"mall/star1.png",
									"mall/star2.png",
									"mall/star3.png",
									"mall/star4.png",
									"mall/star5.png"};
	
	/**
	 * Holds a row's child views, looked up once when the row is inflated, so reused rows skip
	 * findViewById.
	 */
	public final class ViewHolder {
		public ImageView img;
		public TextView txt_info;
		public TextView txt_price;
		public int cate;
		public int id;
		public ImageView stars;
		public ImageView imgGet;
	}

	public MallAdapter(Activity activity, List<Todo> todo_list) {
		this.activity = activity;
		this.todoList = todo_list;
		layoutInflater = LayoutInflater.from(activity);
		this.am =activity.getResources().getAssets();
		Resources r = activity.getResources();
		evenColor =  r.getColor(R.color.ghostwhite);
	    oddColor = r.getColor(R.color.beige);
	}

	@Override
	public int getCount() {
		return todoList.size();
	}

	@Override
	public Object getItem(int position) {
		return todoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so it stays stable only while the list order does.
		return position;
	}

	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view to reuse. A reused row fetches
		// its holder from the tag, and then all the binding below writes over the old contents.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.mall_list, null);
			
			holder.img = (ImageView) convertView.findViewById(R.id.list_img);
			holder.txt_info = (TextView) convertView.findViewById(R.id.list_info);
			holder.txt_price = (TextView) convertView.findViewById(R.id.list_price);
			holder.stars = (ImageView) convertView.findViewById(R.id.stars);
			holder.imgGet= (ImageView) convertView.findViewById(R.id.img_get);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Odd positions get evenColor and even positions get oddColor; for example, position 1
		// gets the ghostwhite colour.
		if(position%2 == 1){
			convertView.setBackgroundColor(evenColor);  //偶数背景 
		}else{
			convertView.setBackgroundColor(oddColor);  //奇数背景
		}
		
		Todo info = todoList.get(position);
		
		holder.img.setImageBitmap(ImageUtils.getImageFromAssetsFile(info.getImgPath(), am));
		holder.txt_info.setText(info.getInfo());		
		
		// The "#####0" pattern always prints at least one digit and no decimals. DecimalFormat
		// rounds half-even by default, so 12.5 becomes "12" and 13.5 becomes "14".
		DecimalFormat df = new DecimalFormat("#####0");
		
		// Ids not listed here leave the price text and star image as they were set.
		switch(info.getId()){
		 case 40: case 41: case 42: case 43: 
			// The price is joined to an empty string with no formatting, so it prints in its
			// default string form.
			holder.txt_price.setText(""+info.getPrice());
			break;
			
		 case 10: case 11: case 12: case 13: case 14: case 15:
		 case 16: case 17:
		 case 30: case 31:
			holder.txt_price.setText(""+df.format(info.getPrice()));
			break;
		 case 101:
			// Each upgrade level doubles the base price. For example, a base price of 100 with
			// level_0 at 2 gives 100 × 2² = 400 and shows "400", and level 0 keeps the base price
			// and shows star0.png.
			holder.txt_price.setText(""+df.format(info.getPrice()*Math.pow(2, User.level_0)));
			holder.stars.setImageBitmap(ImageUtils.getImageFromAssetsFile(starsPath[User.level_0], am));
			break;
		 case 102:
			holder.txt_price.setText(""+df.format(info.getPrice()*Math.pow(2, User.level_1)));
			holder.stars.setImageBitmap(ImageUtils.getImageFromAssetsFile(starsPath[User.level_1], am));
			break;
		 case 103:
			holder.txt_price.setText(""+df.format(info.getPrice()*Math.pow(2, User.level_2)));
			holder.stars.setImageBitmap(ImageUtils.getImageFromAssetsFile(starsPath[User.level_2], am));
			 break;
		 case 104:
			holder.txt_price.setText(""+df.format(info.getPrice()*Math.pow(2, User.level_3)));
			holder.stars.setImageBitmap(ImageUtils.getImageFromAssetsFile(starsPath[User.level_3], am));
			 break;
		 case 105:
			holder.txt_price.setText(""+df.format(info.getPrice()*Math.pow(2, User.level_4)));
			holder.stars.setImageBitmap(ImageUtils.getImageFromAssetsFile(starsPath[User.level_4], am));
			 break;
		 case 106:
			holder.txt_price.setText(""+df.format(info.getPrice()*Math.pow(2, User.level_5)));
			holder.stars.setImageBitmap(ImageUtils.getImageFromAssetsFile(starsPath[User.level_5], am));
			 break;
		 case 107:
			holder.txt_price.setText(""+df.format(info.getPrice()*Math.pow(2, User.level_6)));
			holder.stars.setImageBitmap(ImageUtils.getImageFromAssetsFile(starsPath[User.level_6], am));
			 break;
		 case 108:
			holder.txt_price.setText(""+df.format(info.getPrice()*Math.pow(2, User.level_7)));
			holder.stars.setImageBitmap(ImageUtils.getImageFromAssetsFile(starsPath[User.level_7], am));
			 break;
		}
			
		
		return convertView;
	}

}
