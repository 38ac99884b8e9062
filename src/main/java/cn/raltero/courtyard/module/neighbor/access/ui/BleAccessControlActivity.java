/*
 * Same screen and server-task handling as the plain access activity, plus a Bluetooth LE path for
 * items whose count is not 1. Sliding such an item saves its remark as the target address. On
 * first use it binds BLEService, and BleServiceConnection then registers the broadcast receiver
 * and starts scanning; on later slides it restarts scanning through scanHandler. ScanHandler
 * rescans every 3 s while active, and DeviceScanCallback stops on the matching address and starts
 * discovery. Device replies reach onDataReceived through handleDataChange.
 */
package cn.raltero.courtyard.module.neighbor.access.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.NoScrollGridView;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.view.slide.OnFinishListener;
import cn.raltero.courtyard.common.view.slide.SlideButton;
import cn.raltero.courtyard.module.advert.processor.AdvertProcessor;
import cn.raltero.courtyard.module.advert.view.AdvertLayout;
import cn.raltero.courtyard.module.model.IdSyncResult;
import cn.raltero.courtyard.module.model.ItemInfo;
import cn.raltero.courtyard.module.neighbor.access.adapter.AccessAdapter;
import cn.raltero.courtyard.module.neighbor.access.processor.AccessProcessor;
import cn.raltero.courtyard.util.BadgeUpdater;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class BleAccessControlActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnFinishListener {

	private Button backButton;
	private TextView titleView;
	private NoScrollGridView gridView;
	private LinearLayout accessContainer;

	private ArrayList listItems;
	private ArrayList gridItems;
	private ArrayList displayItems;

	private AccessProcessor accessModel;
	private AccessAdapter gridAdapter;
	private int selectedIndex = 0;

	private AdvertLayout advertLayout;
	private AdvertProcessor advertManager;
	/**
	 * Set by DeviceScanCallback when a scanned address matches targetAddress.
	 */
	BluetoothDevice targetDevice;
	/**
	 * Address taken from the slid item's remark; each scan result is compared to it.
	 */
	String targetAddress;
	boolean destroyed = false;
	/**
	 * While true, ScanHandler keeps rescanning. It is cleared in onPause and when the target is
	 * found, and set again in onResume and OnFinish.
	 */
	boolean active = true;
	/**
	 * Static so the helper classes can reach the bound service; null means not bound, and OnFinish
	 * binds when it sees that.
	 */
	public static BLEService bleService = null;
	BluetoothGattCharacteristic commandCharacteristic = null;
	BleEventReceiver gattReceiver = null;
	/**
	 * Cleared when the device answers with OK.
	 */
	boolean doorOpening = false;

	private ServiceConnection serviceConnection = new BleServiceConnection(this);

	// 蓝牙设备扫描句柄
	Handler scanHandler = new ScanHandler(this);
	BluetoothAdapter.LeScanCallback leScanCallback = new DeviceScanCallback(this);
	/**
	 * Handles connection events by message code (see BleMessageHandler).
	 */
	Handler connectHandler = new BleMessageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.access_control);

		accessModel = AccessProcessor.getInstance();
		listItems = new ArrayList();
		gridItems = new ArrayList();
		displayItems = new ArrayList();
		backButton = (Button) findViewById(R.id.LButton);
		titleView = (TextView) findViewById(R.id.title);

		advertLayout = (AdvertLayout) findViewById(R.id.advert);

		gridView = (NoScrollGridView) findViewById(R.id.orientationGv);
		accessContainer = (LinearLayout) findViewById(R.id.accessLinear);

		gridAdapter = new AccessAdapter(this, gridItems);
		gridView.setAdapter(gridAdapter);

		backButton.setVisibility(View.VISIBLE);
		titleView.setText(R.string.access_title);

		backButton.setOnClickListener(this);
		gridView.setOnItemClickListener(this);

		submitTask(accessModel, 93001, null);
		submitTask(accessModel, 93002, null);

		advertManager = AdvertProcessor.getInstance(this);
		submitTask(advertManager, 1003, AdvertProcessor.codes[1]);
		submitTask(advertManager, 1001, AdvertProcessor.codes[1]);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The scan is stopped only while active; a cleared flag means the scan already ended when
		// the target was found.
		if(bleService != null){
			if (active) {
				bleService.stopScan(leScanCallback);
			}
		}
		active = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		active = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		// Teardown only runs if the service was bound. The receiver was registered in the same
		// connect callback that set bleService, so both are released together.
		if (BleAccessControlActivity.bleService != null) {
			unbindService(serviceConnection);
			bleService.disconnect();
			unregisterReceiver(gattReceiver);
			bleService = null;
		}
	}

	/**
	 * Static entry point that hands device bytes to the given activity.
	 */
	static void handleDataChange(BleAccessControlActivity owner, byte[] data) {
		owner.onDataReceived(data);
	}

	// 处理门禁设备返回的数据
	void onDataReceived(byte[] data) {
		// Empty payloads are ignored. The bytes are decoded as GB2312.
		if (data.length != 0) {
			String text;
			try {
				text = new String(data, "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				text = "";
			}
			// Any reply containing OK ends the open attempt, drops the connection and swaps the
			// toast text for a success message; other replies are shown as received.
			if (text.contains("OK")) {
				doorOpening = false;
				bleService.disconnect();
				text = "已成功开门";
			}
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (selectedIndex != position) {
			gridAdapter.setSelectedPosition(position);
			gridAdapter.notifyDataSetChanged();
			if (gridItems != null && position < gridItems.size()) {
				selectedIndex = position;
				displayItems.clear();
				ItemInfo info = (ItemInfo) gridItems.get(position);
				displayItems.add(info);
				displayItems.addAll(listItems);
				populateButtons(displayItems);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.LButton:
			finish();
			break;
		}
	}

	@Override
	protected final void onTaskFinished(Task t, Response rsp) {
		super.onTaskFinished(t, rsp);
		// Same task routing as AccessControlActivity; none of these results touch Bluetooth.
		switch (t.getPriority()) {
		case 93001:
		case 93002:
			if (rsp.getCode() == 0) {
				ArrayList datas = (ArrayList) rsp.getData();
				if (datas != null && datas.size() > 0) {
					gridItems.clear();
					listItems.clear();
					displayItems.clear();
					for (Object item : datas) {
						ItemInfo info = (ItemInfo) item;
						if (info.status == 0) {
							gridItems.add(info);
						} else {
							listItems.add(info);
						}
					}
					if (gridItems != null && gridItems.size() > 0) {
						displayItems.add((ItemInfo) gridItems.get(0));
					}

					if (gridItems.size() < 5) {
						gridView.setNumColumns(gridItems.size());
					} else {
						gridView.setNumColumns(5);
					}
					gridAdapter.notifyDataSetChanged();
					displayItems.addAll(listItems);
					populateButtons(displayItems);
				}
			} else {
				showMessage(rsp.getMessage());
			}
			break;

		case 93003:
			if (rsp.getCode() != 0) {
				showMessage(rsp.getMessage());
			}
			break;

		case 1001:
			if (rsp.getCode() == 0) {
				IdSyncResult result = (IdSyncResult) rsp.getData();
				if (result != null) {
					if (result.ids != null) {
						submitTask(advertManager, 1002, result.ids);
					} else if (result.ids == null && result.hasDeleted) {
						submitTask(advertManager, 1003,
								AdvertProcessor.codes[1]);
					}
				}
			}
			break;

		case 1002:
			if (rsp.getCode() == 0) {
				int count = (Integer) rsp.getData();
				if (count == 0) {
					submitTask(advertManager, 1003, AdvertProcessor.codes[1]);
				}
			}
			break;

		case 1003:
			if (rsp.getCode() == 0) {
				List adverts = (List) rsp.getData();
				if (adverts != null && adverts.size() > 0) {
					advertLayout.setAdverts(adverts);
				}
			}
			break;
		}
	}

	private void populateButtons(List datas) {
		accessContainer.removeAllViews();
		for (Object obj : datas) {
			ItemInfo info = (ItemInfo) obj;
			SlideButton button = new SlideButton(this);
			button.setText(info.title);
			button.setTag(info);
			button.setOnFinishListener(this);
			accessContainer.addView(button);
		}
	}

	@Override
	public void OnFinish(View button) {
		ItemInfo info = (ItemInfo) button.getTag();
		// Count 1 goes to the server as in the plain activity; any other count reaches the door
		// over BLE at the address in remark.
		if (info.count == 1) {
			BadgeUpdater.update();
			submitTask(accessModel, 93003, info);
		} else {
			targetAddress = info.remark;
			if (bleService == null) {
				// The flag value 1 is BIND_AUTO_CREATE; scanning then starts from
				// BleServiceConnection once the bind completes.
				bindService(new Intent(this, BLEService.class), serviceConnection, 1);
			} else {
				// A running scan is stopped and an old connection dropped before a new scan is
				// queued, so a repeated slide starts over. Setting active lets ScanHandler keep
				// rescanning.
				if (active) {
					bleService.stopScan(leScanCallback);
				}
				if (bleService.isConnected()) {
					bleService.disconnect();
				}
				active = true;
				// The first scan starts after 500 ms.
				scanHandler.sendEmptyMessageDelayed(0, 500);
			}
			BadgeUpdater.update();
		}
	}
}
