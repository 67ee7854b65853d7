package cn.lanrotro.mda.entity;

/**
 * A lucky box on the map slot mapId, drawn as a 140x100 frame of a three-frame strip.
 */
public class Luckin {

	public int mapId;
	public int posX;
	public int posY;
	public int tick;
	public int step;
	public int type;
	public boolean living;
	public boolean onClick;

	public int getMapId() {
		return mapId;
	}

	/** True when the point lies inside the box; the box is then marked clicked and opens. */
	public boolean onClick(int x, int y) {
		if (x > posX && x < posX + 140 && y > posY && y < posY + 100) {
			onClick = true;
		}
		return onClick;
	}
}
