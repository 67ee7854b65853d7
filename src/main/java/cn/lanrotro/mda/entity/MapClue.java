package cn.lanrotro.mda.entity;

/**
 * A clue placed on the map: its slot (mapId), its type (0 a plain clue, 5 a lucky box, 9 a clue of
 * the searched kind), whether it is locked as a target and whether it is pressed.
 */
public class MapClue extends Clue {

	public int mapId;
	public int type;
	public boolean lock;
	public boolean onClick;

	public int getMapId() {
		return mapId;
	}
	public void setMapId(int mapId) {
		this.mapId = mapId;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public boolean getLock() {
		return lock;
	}
	public void setLock(boolean lock) {
		this.lock = lock;
	}

	/** True when the point lies inside the clue's picture on the map. */
	public boolean isTouched(int x, int y) {
		return x > posX && x < (posX + width) && y > posY && y < (posY + height);
	}
}
