/*
 * Turns a JSON object into a Target: index and name are read directly, the tids array goes through
 * TargetId.parseTargetId into a list of place ids, and num is derived from the size of that list.
 * Parse errors are printed rather than thrown, so the caller gets back a partly filled object.
 */
package cn.lanrotro.mda.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Target {

	public int index;//编号
	public String name;//找的目标 人名
	public int num;//该人的id数目
	public List<TargetId> targetList;//该人包含的地点id
	public int wordId;
	public boolean isExist = false;

	public static final class TargetId{
		public int tid;
		
		/**
		 * Returns null for a null array. If an element lacks an int tid, the list built up to that
		 * point is returned.
		 */
		public static final List<TargetId> parseTargetId(JSONArray jsonArray){
			if(jsonArray==null){
				return null;
			}
			List<TargetId> targetList = new ArrayList<Target.TargetId>();
			try{
				for(int i=0;i<jsonArray.length();i++){
		        	TargetId ret = new TargetId();
		        	JSONObject jsonId = jsonArray.getJSONObject(i);
					ret.tid = jsonId.getInt("tid");
		        	targetList.add(ret);
		        }
		        return targetList;
			}catch (JSONException e) {
				e.printStackTrace();
			}
			return targetList;
		}
	}
	
	public static final Target parseTarget(JSONObject data){
		if(data==null){
			return null;
		}
		Target ret = new Target();
		try{
			ret.setIndex(data.getInt("index"));
			ret.setName(data.getString("name"));
			JSONArray jsonArray = data.getJSONArray("tids");
			ret.setTargetIdList(TargetId.parseTargetId(jsonArray));
			// Fewer than three ids gives 2, otherwise 3: two tids give 2, five give 3. When an
			// earlier key is missing, the exception skips this line and num stays 0.
			ret.setNum(ret.targetList.size()<3?2:3);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return ret;
	}
	
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getWordId() {
		return wordId;
	}
	public void setWordId(int wordId) {
		this.wordId = wordId;
	}
	public List<TargetId> getTargetIdList() {
		return targetList;
	}
	public void setTargetIdList(List<TargetId> targetList) {
		this.targetList = targetList;
	}
	
}
