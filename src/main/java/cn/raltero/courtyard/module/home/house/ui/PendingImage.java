/*
 * Holds one editor picture's upload state: its slot index, its local file path, its remote path
 * once known, and whether its upload is under way.
 */
package cn.raltero.courtyard.module.home.house.ui;

final class PendingImage {
	public PendingImage(final EditRentInfoActivity activity, final int index) {
		super();
		this.activity = activity;
		uploading = false;
		this.index = index;
		remotePath = null;
	}

	final EditRentInfoActivity activity;
	boolean uploading;
	int index;
	String remotePath;
	String localPath;
}
