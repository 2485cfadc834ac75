/*
 * Wraps the Android Bluetooth adapter as a Communication channel over either a classic link (type
 * 2, through Btc) or a BLE link (type 4, through Btc4). The type passed to Connect is kept in
 * cetbluetype, and every later send, read, disconnect and UUID call branches on it. Scans report
 * devices through SearchCallback, from both the discovery broadcast in onReceive and the LE scan
 * callback. Bytes arriving over BLE are appended by a listener to the shared list LB and drained
 * by RevdData, ToMatch and Comm_Clear, while BLE and ACL status events update connectstate. For
 * BLE, SetServiceUUIDs or SetUUID must run after connecting so that the write characteristic
 * CurBGC, or PwdBGC for password pairing, is chosen.
 */
package com.miderix.api.cls;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.communication.inf.Communication;
import com.communication.inf.CommunicationException;
import com.norrilin.DataEvent;
import com.norrilin.EventSourceObject;
import com.norrilin.Functional;
import com.tool.log.LogD;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Comm_Bluetooth extends BroadcastReceiver implements Communication{

	/**
	 * Search kinds as bit flags, so that they can be combined: Blue is 1 and BLE is 2.
	 */
	public enum SearchOption {
		Blue(1), BLE(2);

		int value;

		private SearchOption(int value) {
			this.value = value;
		}

		/**
		 * 返回枚举值的int值
		 * 
		 * @return 枚举值的int值
		 */
		public int value() {
			return this.value;
		}

		/**
		 * 根据枚举值的int，返回枚举
		 * 
		 * @param value
		 *            枚举值的int值
		 * @return 枚举值
		 */
		public static SearchOption valueOf(int value) {

			switch (value) {
			case 1:
				return Blue;
			case 2:
				return BLE;
			default:
				return null;
			}
		}
	}
	public final int ONLYBLUE = SearchOption.Blue.value();
	public final int ONLYBLE = SearchOption.BLE.value();
	/**
	 * 1 | 2 gives 3, so StartSearch and StopSearch run both the classic discovery and the LE scan
	 * branches.
	 */
	public final int ALL = ONLYBLUE | ONLYBLE;

	public final String UUID_SERVICE = "UUID_SERVICE";
	public final String UUID_READ = "UUID_READ";
	public final String UUID_WRITE = "UUID_WRITE";
	public final String UUID_PASS = "UUID_PASS";
	
	/**
	 * Cleared before each BLE frame in the framed SendData and set by the BLE listener when a
	 * status string ends with BlueTooth4_C.STATE_WRITESUS; the framed send waits on it between
	 * frames.
	 */
	public boolean wrtieready;
	
	public static interface SearchCallback {
		public void OnSearch(CommBlueDev blueDevice);
	}
	
	public static interface Blue2StateCallback {
		public void OnState(String action);
	}

	/**
	 * Each LE advertisement becomes a CommBlueDev holding the device and its rssi, and the scan
	 * record is not used; the same device can be reported many times during one scan.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			CommBlueDev cbd = new CommBlueDev(device, rssi);
			if (SCallback != null)
				SCallback.OnSearch(cbd);

		}
	};

	public static int DISCONNECTED = 0;
	public static int CONNECTING = 1;
	public static int CONNECTED = 2;
	public static String STATE_CONNECTED = "STATE_CONNECT";
	public static String STATE_DISCONNECTED = "STATE_DISCONNECT";

	private BluetoothAdapter mBluetoothAdapter;
	int cursearchoption;
	BlueTooth_C Btc;
	BlueTooth4_C Btc4;
	/**
	 * Receive buffer shared between the BLE listener thread and the reading methods; every append
	 * and drain happens under the Comm_Bluetooth.class lock.
	 */
	List<Byte> LB = new ArrayList<Byte>();
	/**
	 * Holds DISCONNECTED, CONNECTING or CONNECTED, and is written by Connect, onReceive and the
	 * BLE listener, so it reflects whichever event came last.
	 */
	private int connectstate;
	public int ConnectState()
	{
		return connectstate;
	}
	private String cetaddress;

	public String GetConnectAddr() {
		return cetaddress;
	}
	
	/**
	 * Milliseconds that RevdData and the password branch of ToMatch wait for BLE bytes before
	 * giving up.
	 */
	private int readtimeout=10000;
	private int writetimeout=3000;
	

	/**
	 * 2 for classic and 4 for BLE; it is set only when Connect succeeds, so before that every
	 * type-dependent method takes its fallback path.
	 */
	private int cetbluetype;

	public int getRemoveType() {
		return cetbluetype;
	}
	private boolean blue2revent;

	

	BluetoothGattCharacteristic CurBGC;
	BluetoothGattCharacteristic PwdBGC;
	EventSourceObject ESO=new EventSourceObject();

	public Comm_Bluetooth(Activity act) {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// The adapter is switched on here, where there is one, and this object is registered on act
		// for the bond, ACL, scan and adapter broadcasts listed below.
		if (mBluetoothAdapter != null)
			mBluetoothAdapter.enable();
		Btc = new BlueTooth_C(mBluetoothAdapter);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction(BluetoothDevice.ACTION_FOUND);
		intentFilter
				.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		intentFilter
				.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		intentFilter
				.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		intentFilter
				.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		intentFilter
				.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter
				.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		act.registerReceiver(this, intentFilter);
		Btc4 = new BlueTooth4_C(mBluetoothAdapter);
		Btc4.eobject = Btc4.new BLEEventSourceObject();
		// BLE events carry either a byte[] payload, which is queued in LB, or a status String,
		// which is matched by its ending. Status strings other than write success are forwarded to
		// ESO as DataEvents, so users of Comm_EventObject see connect and disconnect notices but
		// not write confirmations.
		Bdel = Btc4.new BleDataEventListener() {
			@Override
			public void fireCusEvent(BlueTooth4_C.BLEDataEvent e) {
				// 处理事件
				if (e.getSource().getClass() == byte[].class) {
					synchronized (Comm_Bluetooth.class) {
						LogD.LOGD("BLE data event");
						byte[] data = (byte[]) e.getSource();
						for (int i = 0; i < data.length; i++) {
							LB.add(data[i]);
						}
					}
				}
				else if(e.getSource().getClass() == String.class){
					LogD.LOGD("BLE status event");
					if (((String)e.getSource()).endsWith(BlueTooth4_C.STATE_CONNECTED)) {
						connectstate = CONNECTED;
					} else if (((String)e.getSource()).endsWith(BlueTooth4_C.STATE_DISCONNECTED)) {
						connectstate = DISCONNECTED;
					}
					if (((String)e.getSource()).endsWith(BlueTooth4_C.STATE_WRITESUS)) {
						wrtieready=true;
					}
					else
					{
						DataEvent tes=new DataEvent(e.getSource());
						ESO.notifies(tes);
					}
				}
			}
		};
		Btc4.eobject.addBleDataEventListener(Bdel);

	}

	SearchCallback SCallback;
	Blue2StateCallback BSCallback;
	BlueTooth4_C.BleDataEventListener Bdel;

	/**
	 * Renders the whole array as two uppercase hex digits per byte with zero padding, for example
	 * {0x0F, (byte)0xA0} becomes "0FA0".
	 */
	public final String bytes_Hexstr(byte[] bArray) {
		StringBuffer sb = new StringBuffer(bArray.length);
		String sTemp;
		for (int i = 0; i < bArray.length; i++) {
			sTemp = Integer.toHexString(0xFF & bArray[i]);
			if (sTemp.length() < 2)
				sb.append(0);
			sb.append(sTemp.toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * 16进制表示的字符串转换为字节数组
	 * 
	 * @param buf
	 *            16进制表示的字符串
	 * @param len
	 *            要转换的字符数
	 * @param hexbuf
	 *            存放结果的字节数组
	 * @return 0:成功 1:含非法字符 -1:参数错误
	 */
	public static int Str2Hex(String buf, int len, byte[] hexbuf) {
		final String chex = "0123456789ABCDEF";
		byte hnx, lnx;
		if ((len % 2) != 0)
			return -1;
		if (hexbuf == null)
			return -1;
		for (int i = 0; i < len; i += 2) {
			hnx = (byte) chex.indexOf(buf.toUpperCase(Locale.US).substring(i,
					i + 1));
			lnx = (byte) chex.indexOf(buf.toUpperCase(Locale.US).substring(
					i + 1, i + 2));

			if ((hnx == -1) || (lnx == -1))
				return 1;

			hexbuf[i / 2] = (byte) ((hnx << 4 & 0xff) | (lnx & 0xff));
		}
		return 0;
	}

	/**
	 * 字节数组转换为16进制表示的字符串
	 * 
	 * @param bArray
	 *            字节数组
	 * @param length
	 *            要转换的字节数
	 * @return String 16进制表示的字符串
	 */
	public static String bytes_Hexstr(byte[] bArray, int length) {
		StringBuffer sb = new StringBuffer(bArray.length);
		String sTemp;
		for (int i = 0; i < length; i++) {
			sTemp = Integer.toHexString(0xFF & bArray[i]);
			if (sTemp.length() < 2)
				sb.append(0);
			sb.append(sTemp.toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * 根据配置搜索设备
	 * 
	 * @param searchoption 搜索类型<br>
	 * {@link Comm_Bluetooth#ONLYBLE}:仅搜寻BLE<br>
	 * {@link Comm_Bluetooth#ONLYBLUE}:仅搜寻蓝牙<br>
	 * {@link Comm_Bluetooth#ALL}:搜寻所有类型的蓝牙<br>
	 * @param Scallback
	 *            回调接口，用于返回搜寻到的设备信息
	 * @return 启动成功与否
	 */
	public int StartSearch(int searchoption, SearchCallback Scallback) {
		LogD.LOGD("StartSearch");
		int re=0;
		cursearchoption = searchoption;
		SCallback = Scallback;
		if ((cursearchoption & ONLYBLUE) != 0)
			if(mBluetoothAdapter.startDiscovery())
			{
				
			}else
			{
				re=1;
			}
		if ((cursearchoption & ONLYBLE) != 0)
		{
			if(mBluetoothAdapter.startLeScan(mLeScanCallback))
			{
				re&=~(1<<1);
			}else
			{
				re|=1<<1;
			}
		}
		return re;
	}
	/**
	 * 停止搜索
	 * @return 成功与否
	 */
	public int StopSearch()
	{
		LogD.LOGD("StopSearch");
		int re=0;
		if ((cursearchoption & ONLYBLUE) != 0)
			if(mBluetoothAdapter.cancelDiscovery())
			{
				
			}else
			{
				re=1;
			}	
		if ((cursearchoption & ONLYBLE) != 0)
		{
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
		return re;
	}
	
	public void SetBlueC2State(Blue2StateCallback bs)
	{
		BSCallback=bs;
	}
	
	/**
	 *重新连接
	 * @return 连接结果 -1:未知类型
	 */
	public int ReConnect() {

		int re = -1;
		if (cetbluetype == 2) {
			return Btc.ConnectBth(cetaddress);
		} else if (cetbluetype == 4) {
			return Btc4.ReConnect();
		}
		return re;
	}
	/**
	 * 连接蓝牙
	 * @param address 连接地址
	 * @param bluetype 中心设备类型[4,2]
	 * @return
	 */
	public int Connect(String address, int bluetype) {
		int re = -1;
		connectstate=CONNECTING;
		if (bluetype == 2) {
			re = Btc.ConnectBth(address);
		} else if (bluetype == 4) {
			re = Btc4.ConnectBth(address);
		}
		if (re == 0) {
			cetaddress = address;
			cetbluetype = bluetype;
		}
		return re;
	}
	
	/**
	 * 断开蓝牙连接
	 * @return
	 */
	public int DisConnect() {
		LogD.LOGD("Blue disConnect");
		int re = -1;
		if (cetbluetype == 2) {
			re = Btc.DisconnectBth();
		} else if (cetbluetype == 4) {
			re = Btc4.DisconnectBth();
		}
		return re;
	}
	/**
	 * 配对蓝牙BLE支持两种配对方式：1、地址配对，使用蓝牙标准配对方式 2、指令配对，发送pwd到配对特征值上，等待返回结果030001 ：配对成功
	 * 
	 * @param adrorpwd
	 * @return 地址配对:绑定状态 指令配对:0:配对成功 -1:配对失败
	 */
	public int ToMatch(String adrorpwd) {
		if(adrorpwd.contains(":"))
		{
			BluetoothDevice device=mBluetoothAdapter.getRemoteDevice(adrorpwd);
			int bondState = device.getBondState();  
			 // For an unbonded device, createBond is invoked by reflection and control then falls
			 // through to the break; a reflection failure returns -1 at once.
			 switch(bondState){  
			    case BluetoothDevice.BOND_NONE:  
			             Method createBondMethod;
						try {
							createBondMethod = BluetoothDevice.class.getMethod("createBond");
							createBondMethod.invoke(device);
						} catch (Exception e) {
							return -1;
						}
			    case BluetoothDevice.BOND_BONDING:  
			    case BluetoothDevice.BOND_BONDED:  
			    	 break;  
			    }
		        // Both polling loops share one 20000 ms deadline measured from this point: first
		        // while the state is still BOND_NONE, then while it is BOND_BONDING. The returned
		        // value is the BluetoothDevice bond state constant, not 0 or -1.
		        long enterTime=System.currentTimeMillis();
		        int timeout=20000;
				do
				{
					bondState = device.getBondState();
				}while(bondState==BluetoothDevice.BOND_NONE&&System.currentTimeMillis()-enterTime<=timeout);
				do
				{
					bondState = device.getBondState();
				}while(bondState==BluetoothDevice.BOND_BONDING&&System.currentTimeMillis()-enterTime<=timeout);
				return bondState;
		}else
		{
			// PwdBGC is set only by the two-argument SetServiceUUIDs, so without it this reports
			// success without sending anything.
			if(PwdBGC==null)
				return 0;
			byte[] sendata;
			try {
				sendata = Functional.hexstr_Bytes(adrorpwd);
			} catch (Exception e) {
				return -1;
			}
			
			// Old bytes are discarded first so that only the device's reply to this password is
			// compared.
			Comm_Clear();
			LogD.LOGD("Comm_Write");
			// 配对密码不写入日志
			LogD.LOGD("Send:"+sendata.length+" bytes");
			if(Btc4.SendData(PwdBGC, sendata,0, sendata.length)){
					long enterTime=System.currentTimeMillis();
					// Polls every 5 ms until any byte arrives or readtimeout passes; it does not
					// wait for a full reply, so a reply split across notifications can be compared
					// while still incomplete.
					while(true)
					{
						if(System.currentTimeMillis()-enterTime<readtimeout)
						{
							try {
								Thread.sleep(5);
							} catch (InterruptedException e) {
							}
						}
						else
						{
							break;
						}
						if(LB.size()>0)
							break;
					}			
					if (LB.size() ==0)
					{
						return -1;
					}
					else
					{
						byte[] ctemp;
						// Drained under the lock that the BLE listener appends under.
						synchronized (Comm_Bluetooth.class) {
							Byte[] temp2 = LB.toArray(new Byte[LB.size()]);
							ctemp = new byte[temp2.length];
							for (int i = 0; i < temp2.length; i++) {
								try {
									ctemp[i] = temp2[i];
								} catch (Exception ex) {
									LogD.LOGD("read error");
								}
								LB.remove(0);
							}
						}
						// Every drained byte is compared at once, so a pairing success must arrive
						// as exactly 03 00 01 with nothing else buffered.
						if(Functional.bytes_Hexstr(ctemp).equals("030001"))
							return 0;
						else
							return -1;
					}
			}
			else
				return -1;
				
		}
		
	}
	/**
	 * 取消配对
	 * @param address
	 * @return true:取消成功 false：取消失败
	 */
	public boolean CancleMatch(String address) {
		if (cetbluetype == 2) {
			BluetoothDevice device = mBluetoothAdapter
					.getRemoteDevice(address);
			Boolean returnValue = false;
			Method removeBondMethod;
			try {
				removeBondMethod = BluetoothDevice.class
						.getMethod("removeBond");
				returnValue = (Boolean) removeBondMethod.invoke(device);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			return returnValue;
		}
		return true;
	}
	
	public boolean Enable() {
		LogD.LOGD("Enable");
		if (mBluetoothAdapter == null)
			return false;
		return mBluetoothAdapter.enable();
	}

	public boolean Disable() {

		LogD.LOGD("Disable"); 
		if (mBluetoothAdapter == null)
			return false;
		return mBluetoothAdapter.disable();
	}

	/**
	 * Classic sends return Btc's own result; BLE sends go to CurBGC and are mapped to 0 or -1. An
	 * unrecognised type returns -1.
	 */
	protected int SendData(byte[] sendata, int offset, int length) {
		int re = -1;
		if (cetbluetype == 2) {
			re = Btc.SendData(sendata, offset, length);
		} else if (cetbluetype == 4) {
			if(Btc4.SendData(CurBGC, sendata, offset, length))
				re=0;
			else 
				re=-1;
		}
		return re;
	}
	
	/**
	 * Splits the data into length/framec full frames. After each frame it waits up to framet ms,
	 * leaving early once wrtieready is set, then sends any remainder as a last frame. For example,
	 * length 10 with framec 4 sends bytes 0-3 and 4-7 as frames, then bytes 8-9.
	 */
	protected int SendData(byte[] sendata, int offset, int length,int framec,int framet) {
		int cc=length/framec;
		int re = -2;
		for(int i=0;i<cc;i++)
		{
			byte[] chunk=new byte[framec];
			System.arraycopy(sendata, offset+i*framec, chunk, 0, framec);
			if (cetbluetype == 2) {
				re = Btc.SendData(chunk, 0, chunk.length);
			} else if (cetbluetype == 4) {
				wrtieready=false;
				if(Btc4.SendData(CurBGC, chunk, 0, chunk.length))
					re=0;
				else 
					re=-1;
			}	
			long enterTime=System.currentTimeMillis();
			while(System.currentTimeMillis()-enterTime<framet)
			{
				if(wrtieready)
					break;
			}
			// Only a BLE failure gives -1, which stops the loop and skips the remainder.
			if(re==-1)
				break;
		}
		if(re==-1)
			return re;
		// The remainder frame has no wait after it. If length is 0, or the type is neither 2 nor
		// 4, the initial -2 is returned unchanged.
		if(length%framec!=0)
		{
			int rest=length%framec;
			byte[] chunk=new byte[rest];
			System.arraycopy(sendata, offset+length-rest, chunk, 0, rest);
			if (cetbluetype == 2) {
				re = Btc.SendData(chunk, 0, chunk.length);
			} else if (cetbluetype == 4) {
				if(Btc4.SendData(CurBGC, chunk, 0, chunk.length))
					re=0;
				else 
					re=-1;
			}
		}
		return re;
	}

	/**
	 * For BLE this polls every 5 ms until at least length bytes are buffered or readtimeout
	 * passes, then moves up to length bytes from the front of LB into revdata at offset. With
	 * length 4 and 6 bytes buffered it copies 4 and leaves 2. With only 3 buffered at timeout it
	 * returns 3, and with none it returns 0. A length of 0 ends the wait on the first check and
	 * returns everything buffered.
	 */
	protected int RevdData(byte[] revdata, int offset, int length) {
		int re = -1;
		if (cetbluetype == 2) {
			re = Btc.RevdBth(revdata, offset, length);
		} else if (cetbluetype == 4) {
				long enterTime=System.currentTimeMillis();
				while(true)
				{
					if(System.currentTimeMillis()-enterTime<readtimeout)
					{
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
						}
					}
					else
					{
						break;
					}
					if(LB.size()>=length)
						break;
				}			
				re=0;
				if (LB.size() ==0)
				{
					
				}
				else
				{
					re=length;
					if(length==0||LB.size()<length)
						re=LB.size();
					synchronized (Comm_Bluetooth.class) {
						// The lock is taken only after the count is fixed, so bytes the listener
						// appends meanwhile stay queued for the next read.
						Byte[] temp = LB.toArray(new Byte[re]);
						for (int i = 0; i < re; i++) {
							try {
								revdata[offset+i] = temp[i];
							} catch (Exception ex) {
								LogD.LOGD("read error");
							}
							LB.remove(0);
						}
					}
				}
		}
		return re;
	}
	

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Classic discovery results are reported like LE ones; a missing RSSI extra is read as 0.
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI,
					(short) 0);
			CommBlueDev cbd = new CommBlueDev(device, rssi);
			if (SCallback != null) 
			{
				Log.d("MYINFO","Found:"+cbd.getName()+" "+cbd.getAddress());
				SCallback.OnSearch(cbd);
			}
			
		} else {
			
			// Actions other than a device found are logged and handed to the state callback by name,
			// apart from the ACL cases below, which hand on STATE_CONNECTED / STATE_DISCONNECTED.
			String state = action.toString();
			if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
				connectstate = CONNECTED;
				state = STATE_CONNECTED;
			}
			if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				connectstate = DISCONNECTED;
				state = STATE_DISCONNECTED;
			}
			// Any bond change marks the link CONNECTING, whatever the new bond state is.
			if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action))
			{
				connectstate = CONNECTING;
				BluetoothDevice device=intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				int bond=device.getBondState();
				System.out.println("bond:"+String.valueOf(bond));
			}
			Log.d("MYINFO","Blue2:"+state);
			if (BSCallback != null)
				BSCallback.OnState(state);
		}
	}

	/**
	 * Only BLE connections are queried: each service is wrapped with its characteristics, each
	 * labelled "Unknown characteristic". It returns null for classic links, an unset type, or when
	 * BlueTooth4_C finds no services within millsecond.
	 */
	public List<BlueTooth4_C.BLEServices> FindServices(int millsecond) {
		LogD.LOGD("Blue FindServices");
		if (cetbluetype == 2) {

		} else if (cetbluetype == 4) {
			List<BluetoothGattService> lbgs = Btc4.FindService(millsecond);
			if (lbgs != null && lbgs.size() != 0) {
				List<BlueTooth4_C.BLEServices> lbes = new ArrayList<BlueTooth4_C.BLEServices>();

				for (Iterator<BluetoothGattService> ibg = lbgs.iterator(); ibg
						.hasNext();) {
					BluetoothGattService bgs = ibg.next();
					List<BluetoothGattCharacteristic> lbc = bgs
							.getCharacteristics();
					List<BlueTooth4_C.BLECharater> lbct = new ArrayList<BlueTooth4_C.BLECharater>();
					for (Iterator<BluetoothGattCharacteristic> ibgc = lbc
							.iterator(); ibgc.hasNext();) {
						BluetoothGattCharacteristic bgc = ibgc.next();
						BlueTooth4_C.BLECharater ble = Btc4.new BLECharater(bgc.getUuid()
								.toString(), "Unknown characteristic");
						lbct.add(ble);
					}
					BlueTooth4_C.BLEServices bles = Btc4.new BLEServices(bgs
							.getUuid().toString(), lbct);
					lbes.add(bles);
				}
				return lbes;
			}
		}
		return null;
	}
	/**
	 * True once a SetServiceUUIDs call has passed its empty-string checks, even if no matching
	 * service was found; only ResetUUID clears it.
	 */
	private boolean setuuid=false;
	public boolean IssetUUID()
	{
		return setuuid;
	}
	/**
	 * Clears the service, read, write and pass UUIDs held in Btc4 and the list filled by SetUUID;
	 * CurBGC and PwdBGC keep their last values.
	 */
	public void ResetUUID()
	{
		Btc4.UUID_BLH_COMMUNICATIONDATASEVICE=null;
		Btc4.UUID_BLH_COMMUNICATIONDATANOTITY_READ=null;
		Btc4.UUID_BLH_COMMUNICATIONDATANOTITY_WRITE=null;
		Btc4.UUID_BLH_COMMUNICATIONDATANOTITY_PASS=null;
		Btc4.UUID_BLH_COMMUNICATIONDATANOTITY_READ_List.clear();
		setuuid=false;
	}
	/**
	 * Takes one of the key constants UUID_SERVICE, UUID_READ, UUID_WRITE or UUID_PASS and returns
	 * the matching UUID stored in Btc4, or null for any other key or when that UUID is unset.
	 */
	public UUID GetUUID(String uuid)
	{
		if(uuid.equals(UUID_SERVICE))
			return Btc4.UUID_BLH_COMMUNICATIONDATASEVICE;
		else if(uuid.equals(UUID_READ))
			return Btc4.UUID_BLH_COMMUNICATIONDATANOTITY_READ;
		else if(uuid.equals(UUID_WRITE))
			return Btc4.UUID_BLH_COMMUNICATIONDATANOTITY_WRITE;
		else if(uuid.equals(UUID_PASS))
			return Btc4.UUID_BLH_COMMUNICATIONDATANOTITY_PASS;
		else
			return null;
	}
	/**
	 * For BLE, the UUID strings are parsed, so a malformed one throws IllegalArgumentException
	 * from UUID.fromString. Services and characteristics are matched by the ending of their UUID
	 * text, and only the first matching service is searched. The write characteristic is made
	 * CurBGC with notification enabled. The read characteristic gets notification only when it
	 * supports notify or indicate. The result is true whether or not anything matched, and false
	 * only for a classic link or an empty string.
	 */
	public boolean SetServiceUUIDs(String serviceuuid, String readuuid,
			String writeuuid) {
		if (cetbluetype == 2) {
			return false;
		} else if (cetbluetype == 4) {
			if("".equals(serviceuuid)||"".equals(readuuid)||"".equals(writeuuid))
				return false;
			setuuid=true;
			Btc4.UUID_BLH_COMMUNICATIONDATASEVICE = UUID
					.fromString(serviceuuid);
			if(!"".equals(readuuid))
				Btc4.UUID_BLH_COMMUNICATIONDATANOTITY_READ = UUID
						.fromString(readuuid);
			if(!"".equals(writeuuid))
				Btc4.UUID_BLH_COMMUNICATIONDATANOTITY_WRITE = UUID
						.fromString(writeuuid);
			List<BluetoothGattService> lbs = Btc4.getSupportedGattServices();
			for (int i = 0; i < lbs.size(); i++) {
				String temp = lbs.get(i).getUuid().toString();
				if (temp.endsWith(Btc4.UUID_BLH_COMMUNICATIONDATASEVICE
						.toString())) {
					List<BluetoothGattCharacteristic> lbgc = lbs.get(i)
							.getCharacteristics();
					for (int j = 0; j < lbgc.size(); j++) {

						String temp2 = lbgc.get(j).getUuid().toString().trim();
						if ((Btc4.UUID_BLH_COMMUNICATIONDATANOTITY_WRITE != null)
								&& (temp2.endsWith(Btc4.UUID_BLH_COMMUNICATIONDATANOTITY_WRITE
										.toString().trim()))) {
							int charaProp = lbgc.get(j).getProperties();
							if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
								Btc4.setCharacteristicNotification(lbgc.get(j),
										true);
								CurBGC = lbgc.get(j);
							}
						}
						if ((Btc4.UUID_BLH_COMMUNICATIONDATANOTITY_READ != null)
								&& (temp2.endsWith(Btc4.UUID_BLH_COMMUNICATIONDATANOTITY_READ
										.toString().trim()))) {
							int charaProp = lbgc.get(j).getProperties();
							if ((charaProp & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) > 0) {
								Btc4.setCharacteristicNotification(lbgc.get(j),
										true);
							}
						}
					}
					return true;
				}
			}
			return true;
		}
		return true;
	}
	
	/**
	 * The pairing counterpart of the three-argument version: it stores the pass UUID and makes the
	 * matching characteristic in the first matching service PwdBGC, which ToMatch sends passwords
	 * to.
	 */
	public boolean SetServiceUUIDs(String serviceuuid, String passuuid) {
		if (cetbluetype == 2) {
			return false;
		} else if (cetbluetype == 4) {
			if("".equals(serviceuuid)||"".equals(passuuid))
				return false;
			setuuid=true;
			Btc4.UUID_BLH_COMMUNICATIONDATASEVICE = UUID
					.fromString(serviceuuid);
			if(!"".equals(passuuid))
				Btc4.UUID_BLH_COMMUNICATIONDATANOTITY_PASS = UUID
						.fromString(passuuid);
			List<BluetoothGattService> lbs = Btc4.getSupportedGattServices();
			for (int i = 0; i < lbs.size(); i++) {
				String temp = lbs.get(i).getUuid().toString();
				if (temp.endsWith(Btc4.UUID_BLH_COMMUNICATIONDATASEVICE
						.toString())) {
					List<BluetoothGattCharacteristic> lbgc = lbs.get(i)
							.getCharacteristics();
					for (int j = 0; j < lbgc.size(); j++) {

						String temp2 = lbgc.get(j).getUuid().toString().trim();
						if ((Btc4.UUID_BLH_COMMUNICATIONDATANOTITY_PASS != null)
								&& (temp2.endsWith(Btc4.UUID_BLH_COMMUNICATIONDATANOTITY_PASS
										.toString().trim()))) {
							int charaProp = lbgc.get(j).getProperties();
							if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
								Btc4.setCharacteristicNotification(lbgc.get(j),
										true);
								PwdBGC = lbgc.get(j);
							}
						}
					}
					return true;
				}
			}
			return true;
		}
		return true;
	}

	/**
	 * Matches by UUID suffix, so a short form such as "fff1" can match a full UUID. A notifiable
	 * characteristic is subscribed and added to the read list, and with writeable set a writable
	 * one becomes CurBGC. The method stops at the first matching characteristic, and it returns
	 * true even when nothing matched.
	 */
	public boolean SetUUID(String serviceuuid, String uuid, boolean writeable) {
		if (cetbluetype == 2) {
			return false;
		} else if (cetbluetype == 4) {
			if("".equals(uuid))
				return false;
			List<BluetoothGattService> lbs = Btc4.getSupportedGattServices();
			for (int i = 0; i < lbs.size(); i++) {
				String temp = lbs.get(i).getUuid().toString();

				if (temp.endsWith(serviceuuid)) {

					List<BluetoothGattCharacteristic> lbgc = lbs.get(i)
							.getCharacteristics();
					for (int j = 0; j < lbgc.size(); j++) {
						String temp2 = lbgc.get(j).getUuid().toString().trim();

						if (temp2.endsWith(uuid)) {
							int charaProp = lbgc.get(j).getProperties();
							if ((charaProp & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) > 0) {
								Btc4.setCharacteristicNotification(lbgc.get(j),
										true);
								Btc4.UUID_BLH_COMMUNICATIONDATANOTITY_READ_List
										.add(lbgc.get(j).getUuid());
							}
							// With writeable set, this characteristic, if it can be written, replaces
							// CurBGC as the send target.
							if (writeable)
								if ((charaProp & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) > 0) 
									CurBGC = lbgc.get(j);
							return true;
						}
					}
					return true;
				}
			}
			return true;
		}
		return true;
	}
	@Override
	public boolean Comm_Open() throws CommunicationException {
		LogD.LOGD("Comm_Open"); 
		// When not CONNECTED, this reconnects with the last successfully connected address and
		// type.
		if (ConnectState() == CONNECTED)
			return true;
		else
		{
			if(Connect(cetaddress, cetbluetype)==0)
				return true;
			return false;
		}
	}
	@Override
	public void Comm_Close() {

		LogD.LOGD("Comm_Close");
		DisConnect();
	}
	
	/**
	 * Reads through RevdData and logs the bytes received as hex when the count is positive.
	 */
	@Override
	public int Comm_Read(byte[] messageSpace, int offset, int length)
			throws CommunicationException {
		int re=RevdData(messageSpace, offset, length);
		if(re>0)
		{
			String temp="Read:";
			for(int i=offset;i<re+offset;i++)
			{
				temp+=Functional.byte_HexString(messageSpace[i])+" ";
			}
			LogD.LOGD(temp);
		}
		return re;
	}
	/**
	 * Logs the outgoing bytes as hex. A framec of 0, the default, selects the unframed send and
	 * avoids dividing by zero in the framed one.
	 */
	@Override
	public int Comm_Write(byte[] message, int offset, int length)
			throws CommunicationException {
		String temp="Send:";
		for(int i=0;i<length;i++)
		{
			temp+=Functional.byte_HexString(message[offset+i])+" ";
		}
		LogD.LOGD(temp);
		if(framec==0)
			return SendData(message, offset, length);
		else
			return SendData(message, offset, length,framec,framet);
	}
	@Override
	public void Comm_Clear() {

		LogD.LOGD("Comm_Clear");
		synchronized (Comm_Bluetooth.class) {
			LB.clear();
		}
	}
	@Override
	public boolean Comm_SetAddr(Object obj) throws CommunicationException {
		return false;
	}
	@Override
	public String Comm_GetAddr() {
		return GetConnectAddr();
	}
	/**
	 * Values are only stored for Comm_GetParam to return, and nothing else in this class reads
	 * them.
	 */
	@Override
	public boolean Comm_SetParam(String key, Object obj)
			throws CommunicationException {
		
		paramo.put(key, obj);
		return true;
	}
	@Override
	public Object Comm_GetParam(String key) {
		if(paramo.containsKey(key))
			return paramo.get(key);
		return null;
	}
	@Override
	public void Comm_SetReadTimeout(int millseconds)
			throws CommunicationException {
		
	}
	@Override
	public void Comm_SetWriteTimeout(int millseconds)
			throws CommunicationException {
		
	}
	@Override
	public void Comm_SetBaudRate(int baud) throws CommunicationException {
		
	}
	@Override
	public int Comm_GetBaudRate() {
		return 0;
	}

	private Map<String, Object> paramo = new HashMap<String, Object>();
	int framec=0;
	int framet=0;
	/**
	 * fcount is the frame size in bytes and ftime the longest wait in milliseconds after each full
	 * frame; setting fcount to 0 returns Comm_Write to single sends.
	 */
	public void SetFrameParams(int fcount,int ftime)
	{
		framec=fcount;
		framet=ftime;
	}


	/**
	 * Returns the event source that the BLE listener notifies with status strings other than write
	 * success.
	 */
	@Override
	public Object Comm_EventObject() {
		return ESO;
	}

}
