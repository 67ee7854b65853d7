/*
 * Describes one audio request for MainService: an id from the constants below, which doTask
 * dispatches on, and an optional parameter map.
 */
package cn.lanrotro.mda.utils;

import java.util.Map;

public class Task {
	/**
	 * The ids run without gaps from 0 to 11. A value with no case in doTask is removed from the
	 * queue with no effect.
	 */
	public static final int TASK_MAINMENU_BGMUSIC = 0;
	public static final int TASK_CLICK_VOICE = 1;
	public static final int TASK_GOT_VOICE = 2;
	public static final int TASK_GAME_BGMUSIC0 = 3;
	public static final int TASK_GAME_BGMUSIC1 = 4;
	public static final int TASK_GAME_BGMUSIC2 = 5;
	public static final int TASK_SWITCH_VOICE = 6;
	public static final int TASK_RESUME_BGM = 7;
	public static final int TASK_STOP_BGM = 8;
	public static final int TASK_STOP_VOICE = 9;
	public static final int TASK_STOP_ALL = 10;
	public static final int TASK_PAUSE_BGM = 11;

	
	private int taskID;

	private Map taskParam;

	public Task(int id, Map taskParam) {
		this.taskID = id;
		this.taskParam = taskParam;
	}

	public int getTaskID() {
		return taskID;
	}

	public void setTaskID(int taskID) {
		this.taskID = taskID;
	}

	public Map getTaskParam() {
		return taskParam;
	}

	public void setTaskParam(Map taskParam) {
		this.taskParam = taskParam;
	}

}
