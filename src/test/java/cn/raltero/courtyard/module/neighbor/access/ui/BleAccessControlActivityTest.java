/*
 * Tests the door screen under Robolectric: each test opens the screen, waits with settle until the
 * shared TaskExecutor pool and the main looper are idle, then slides one door's button and checks
 * Server's tables, the toasts or the Bluetooth shadows. setUp gives every test a fresh server,
 * fresh prefs and a logged-in user, and clears the static bleService so no bound service carries
 * over between tests. The Bluetooth tests start with slideBluetoothDoor, which binds a BLEService
 * built by Robolectric, drives the LE scan until the door's address is heard and waits for a GATT
 * handle. The tests then feed connection, discovery and characteristic events through
 * ShadowBluetoothGatt.
 */
package cn.raltero.courtyard.module.neighbor.access.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowToast;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.db.provider.ProviderUris;
import cn.raltero.courtyard.module.my.ui.LoginActivityTest;
import cn.weldabex.lib.async.TaskExecutor;
import standin.Server;

/** 门禁：门禁列表、通过服务器开门、通过蓝牙开门 */
@RunWith(RobolectricTestRunner.class)
public class BleAccessControlActivityTest {

	/**
	 * The address the Bluetooth door's scan is waiting for. Hearing it stops the scan and leads to
	 * a GATT connection, while another address leaves the scan running (see slideBluetoothDoor).
	 */
	static final String ADDRESS = "00:11:22:AA:BB:CC";

	@Before
	public void setUp() throws Exception {
		// The server is started before its data is reset, and the prefs are reset before the
		// login, so the login's session is the last thing written.
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
		// the server knows the user by the session of a real login; the provider then opens that user's database
		LoginActivityTest.login("13800138000", "123456");
		TestServer.signIn();
		// the bound service is kept in a static field until the screen is destroyed
		BleAccessControlActivity.bleService = null;
	}

	/** The door screen as the home tab opens it on a device with Bluetooth LE, once its requests have settled. */
	static Activity open(Class type) throws Exception {
		// Screens.open only creates the screen, so settle is needed before the door list request
		// has answered and the rows exist.
		Activity activity = Screens.open(new Intent(RuntimeEnvironment.getApplication(), type));
		settle();
		return activity;
	}

	/** Runs the main looper until the engine's worker threads have nothing left to do. */
	static void settle() throws Exception {
		// Assumes the engine's executor is a ThreadPoolExecutor. Both checks are needed, because a
		// task can still be queued while no worker is active.
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) TaskExecutor.getExecutor();
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
			}
		});
		// Workers post their results to the main thread, so the looper runs after the pool is idle
		// to deliver them to the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static LinearLayout buttons(Activity activity) {
		return (LinearLayout) activity.findViewById(R.id.accessLinear);
	}

	static String name(Activity activity, int index) {
		// Rows are the children of accessLinear in list order, so index 0 is the first door the
		// server returned.
		return ((TextView) buttons(activity).getChildAt(index).findViewById(R.id.name)).getText().toString();
	}

	/** Drags the key of the door's slide button to the end. */
	static void slide(Activity activity, int index) {
		View key = buttons(activity).getChildAt(index).findViewById(R.id.key);
		// All three events share one down time, with event times 0, 100 and 200 ms after it, so
		// the view reads them as one gesture. The x of 2000 is meant to lie past the track's end.
		long now = SystemClock.uptimeMillis();
		key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		key.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 2000, 0, 0));
		key.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 2000, 0, 0));
	}

	static int storedDoors() {
		// Counts the rows the content provider holds for the access table. The finally block
		// closes the cursor even when getCount throws.
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(ProviderUris.accessUri, null, null, null, null);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	@Test
	public void theUsersDoorsLoadAndAreStoredAndRemovedOnesDisappear() throws Exception {
		// Community 1 has three doors on the server, and they show in this order and are also
		// stored locally.
		Activity activity = open(BleAccessControlActivity.class);
		assertEquals(3, buttons(activity).getChildCount());
		assertEquals("东门", name(activity, 0));
		assertEquals("1栋单元门", name(activity, 1));
		assertEquals("地下车库", name(activity, 2));
		assertEquals(3, storedDoors());

		Server.delete("doors", "communityId", "1");
		// The first open after the deletion only brings the store up to date (0 rows). The empty
		// button list is checked on a fresh open that reads the updated store.
		open(BleAccessControlActivity.class);
		assertEquals(0, storedDoors());
		activity = open(BleAccessControlActivity.class);
		assertEquals(0, buttons(activity).getChildCount());
	}

	@Test
	public void slidingAServerDoorOpensItThroughTheServer() throws Exception {
		Activity activity = open(BleAccessControlActivity.class);
		// The count is taken before the slide so that the later check proves the slide showed no
		// toast at all.
		int toasts = ShadowToast.shownToastCount();
		slide(activity, 0);
		settle();
		assertEquals(1, Server.table("doorOpenings").size());
		Map<String, Object> opening = Server.table("doorOpenings").get(0);
		// Door 1 is the first row, and user 1 is the one signed in by setUp.
		assertEquals(1, opening.get("doorId"));
		assertEquals(1, opening.get("userId"));
		// the phone vibrates as the door opens; no message is shown
		assertEquals(100L, shadowOf((android.os.Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void aDoorOutsideTheUsersCommunityIsRefusedWithTheServersMessage() throws Exception {
		Activity activity = open(BleAccessControlActivity.class);
		// The user's community is changed on the server after the list has loaded, so the refusal
		// comes from the server's check when the door is opened, and no opening row is written.
		Server.find("users", "userId", 1).put("jobCommunity", 3);
		slide(activity, 2);
		settle();
		assertEquals("您不是该小区的住户，无法开门", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Server.table("doorOpenings").size());
	}

	/** Slides the Bluetooth door; the service binds, the scan starts and the door's address is heard. */
	static BluetoothDevice slideBluetoothDoor(Activity activity) throws Exception {
		// The binder of a service built here is registered for BLEService's component, so the
		// screen's bindService connects to this instance.
		BLEService service = Robolectric.buildService(BLEService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(activity, BLEService.class), service.onBind(null));
		slide(activity, 1);
		// the scan starts half a second after the service is bound (again every 3 s while the adapter comes on)
		for (int waited = 0; BleAccessControlActivity.bleService == null
				|| shadowOf(BleAccessControlActivity.bleService.bluetoothAdapter).getLeScanCallbacks().isEmpty(); waited += 100) {
			assertTrue("no scan started", waited < 10000);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
		BluetoothAdapter adapter = BleAccessControlActivity.bleService.bluetoothAdapter;
		BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
		// A device at another address, heard at -70 dBm, must leave the callback registered.
		scan.onLeScan(adapter.getRemoteDevice("66:77:88:99:AA:BB"), -70, new byte[0]);
		assertTrue(shadowOf(adapter).getLeScanCallbacks().contains(scan));
		BluetoothDevice door = adapter.getRemoteDevice(ADDRESS);
		// Hearing the door's address removes the scan callback. The GATT connection comes after
		// that, so the test waits for bleService.gatt to be set.
		scan.onLeScan(door, -60, new byte[0]);
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return BleAccessControlActivity.bleService.gatt != null;
			}
		});
		return door;
	}

	/**
	 * The standard Bluetooth descriptor UUIDs: 0x2901 is Characteristic User Description and
	 * 0x2902 is Client Characteristic Configuration.
	 */
	static final UUID USER_DESCRIPTION = UUID.fromString("00002901-0000-1000-8000-00805f9b34fb");
	static final UUID CLIENT_CONFIGURATION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	@Test
	public void slidingABluetoothDoorWritesTheOpenCommandAndTheDoorsOkShowsSuccess() throws Exception {
		final BleAccessControlActivity activity = (BleAccessControlActivity) open(BleAccessControlActivity.class);
		BluetoothDevice door = slideBluetoothDoor(activity);

		// the door lock: a status characteristic, then the command characteristic named by its user description
		BluetoothGattService lock = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		lock.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_READ,
				BluetoothGattCharacteristic.PERMISSION_READ));
		final BluetoothGattCharacteristic command = new BluetoothGattCharacteristic(UUID.randomUUID(),
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		BluetoothGattDescriptor description = new BluetoothGattDescriptor(USER_DESCRIPTION, BluetoothGattDescriptor.PERMISSION_READ);
		description.setValue("door".getBytes(StandardCharsets.US_ASCII));
		command.addDescriptor(description);
		BluetoothGattDescriptor configuration = new BluetoothGattDescriptor(CLIENT_CONFIGURATION,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
		command.addDescriptor(configuration);
		lock.addCharacteristic(command);
		BluetoothGatt gatt = BleAccessControlActivity.bleService.gatt;
		ShadowBluetoothGatt device = shadowOf(gatt);
		device.addDiscoverableService(lock);
		// Reporting the connection lets the screen run service discovery against the service added
		// just above.
		shadowOf(door).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);

		// Waits until the screen's connectHandler has a message with what 99 pending. By then
		// commandCharacteristic has been chosen.
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.connectHandler.hasMessages(99);
			}
		});
		assertEquals(command, activity.commandCharacteristic);
		// Two seconds of looper time let the delayed write run. The bytes sent are the ASCII
		// command ending in CR LF.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertArrayEquals("OpenTheDoor\r\n".getBytes(StandardCharsets.US_ASCII), device.getLatestWrittenBytes());

		// the lock notifies its answer only where notifications were switched on
		assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, configuration.getValue());
		command.setValue("OK\r\n".getBytes(StandardCharsets.US_ASCII));
		// The lock's "OK\r\n" arrives as a notification through the GATT callback. The screen
		// answers with the success toast and releases its GATT handle.
		device.getGattCallback().onCharacteristicChanged(gatt, command);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已成功开门", ShadowToast.getTextOfLatestToast());
		assertNull(BleAccessControlActivity.bleService.gatt);
	}

	@Test
	public void aDoorWhoseLinkDropsIsNotNearby() throws Exception {
		Activity activity = open(BleAccessControlActivity.class);
		BluetoothDevice door = slideBluetoothDoor(activity);
		BluetoothGatt gatt = BleAccessControlActivity.bleService.gatt;
		// connected, then the link drops before the services are reported
		shadowOf(door).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		shadowOf(door).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(BleAccessControlActivity.bleService.gatt);
		// A late discovery result on the old handle must not find the door. The not-nearby toast
		// comes asynchronously, so the test waits for the toast count to grow.
		shadowOf(gatt).getGattCallback().onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
		final int toasts = ShadowToast.shownToastCount();
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
		assertEquals("附近无该设备", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutBluetoothLeABluetoothDoorSaysSo() throws Exception {
		// AccessControlActivity is the screen for devices without Bluetooth LE. Sliding the
		// Bluetooth door toasts at once without any request, while a server door still opens
		// through the server.
		Activity activity = open(AccessControlActivity.class);
		assertEquals("1栋单元门", name(activity, 1));
		slide(activity, 1);
		assertEquals("您的设备不支持蓝牙4.0，无法开启该门禁", ShadowToast.getTextOfLatestToast());
		slide(activity, 0);
		settle();
		assertEquals(1, Server.table("doorOpenings").size());
	}
}
