/*
 * Holds one store row as a plain record whose fields are public and also reachable through getters
 * and setters, so a parser can fill it either way.
 */
package cn.lanrotro.mda.entity;

/**
 * A row of the store, read from task/task.xml; level is the upgrade's level for ids above 100.
 */
public class Todo {

	public int cate;
	public int id;
	/**
	 * Asset path of the row's picture; DataTest decodes each one with
	 * ImageUtils.getImageFromAssetsFile.
	 */
	public String imgPath;
	public String title;
	public String info;
	/**
	 * Kept as a double; DataTest compares rows such as id 10 against whole prices like 200 with
	 * zero tolerance.
	 */
	public double price;
	public int level;

	public int getCate() {
		return cate;
	}
	public void setCate(int cate) {
		this.cate = cate;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
}
