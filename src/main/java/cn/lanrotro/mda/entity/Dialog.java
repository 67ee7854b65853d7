package cn.lanrotro.mda.entity;

/**
 * One line of a level's dialog: the set it belongs to, the side that speaks ("left" the player,
 * "right" the level's character) and the words.
 */
public class Dialog {

	public int section;
	public String pos;
	public String word;

	public String getPos() {
		return pos;
	}
	public String getWord() {
		return word;
	}
}
