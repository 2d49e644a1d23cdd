package com.lenovo.lsf.gamesdk;

/** Listener of OnLineStatics. */
public interface OnLineImpl {
	/** The game went to the background after time seconds in front. */
	void onReportDuration(String time);

	/** The game came to the front: the player is active. */
	void onReportAlive();
}
