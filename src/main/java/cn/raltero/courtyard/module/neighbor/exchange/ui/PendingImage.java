/*
 * One image slot on the create screen: its bytes, whether it has been sent, a path and its slot
 * index. New slots start unsent, with no path and no bytes.
 */
package cn.raltero.courtyard.module.neighbor.exchange.ui;

final class PendingImage {

	byte[] imageData;
	boolean uploaded;
	String path;
	int index;
	
	final CreateExchangeActivity activity;
	
	public PendingImage(CreateExchangeActivity activity, int index) {
		this.activity = activity;
		uploaded = false;
		this.index = index;
		path = null;
	}
}
