package cn.lanrotro.mda.entity;

/**
 * A clue: its picture's rectangle on the clue sheet (imgX, imgY, width, height), where it stands
 * (posX, posY), and for word clues the word shown as the target.
 */
public class Clue {

	public int id;
	public int imgX;
	public int imgY;
	public int posX;
	public int posY;
	public int width;
	public int height;
	public String wordName;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getImgX() {
		return imgX;
	}
	public void setImgX(int imgX) {
		this.imgX = imgX;
	}
	public int getImgY() {
		return imgY;
	}
	public void setImgY(int imgY) {
		this.imgY = imgY;
	}
	public int getPosX() {
		return posX;
	}
	public void setPosX(int posX) {
		this.posX = posX;
	}
	public int getPosY() {
		return posY;
	}
	public void setPosY(int posY) {
		this.posY = posY;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public String getWordName() {
		return wordName;
	}
	public void setWordName(String wordName) {
		this.wordName = wordName;
	}
}
