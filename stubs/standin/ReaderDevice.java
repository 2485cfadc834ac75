/*
 * Stand-in for a UHF RFID reader device: there is no reader here. A caller builds it, places tags
 * and attaches it; DeviceLink makes it reachable over Robolectric's Bluetooth (SPP and BLE), and
 * this class carries out each request frame of the module library replacement (com.thingmagic)
 * on its own state. Refusals use module status codes from ThingMagicReader.Get_ERROR's table.
 */
package standin;

import com.norrilin.Custom;
import com.norrilin.GPioPin;
import com.norrilin.ParamNames;
import com.thingmagic.Frame;
import com.thingmagic.Gen2;
import com.thingmagic.Iso180006b;
import com.thingmagic.MultiReadPlan;
import com.thingmagic.Reader;
import com.thingmagic.ReaderParseException;
import com.thingmagic.SimpleReadPlan;
import com.thingmagic.TagData;
import com.thingmagic.TagFilter;
import com.thingmagic.TagProtocol;
import com.thingmagic.TagReadData;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the reader module at the far end of the link. Received appends incoming bytes to
 * pending, cuts out the complete frames that Frame.Length finds, skips single bytes that start no
 * frame, and keeps an unfinished tail in pending for the next call. Each frame that parses goes to
 * Execute, which dispatches on the command to the parameter, inventory, memory, lock, kill, custom
 * and GPIO handlers. Those handlers work on the shared tags list, the params map that Reset
 * rebuilds, and the gpo pins, which pick the tag-op antenna when gpioSwitched is set. A Refused
 * becomes a reply carrying its status code, while garble and powered change or suppress the bytes
 * that go back. Attach hands address, name and password to a new DeviceLink, so those values must
 * be set before it is called.
 */
public class ReaderDevice implements DeviceLink.Peer {
	public static final int INVALID_OPCODE = 0x101;
	public static final int POWER_TOO_HIGH = 0x103;
	public static final int INVALID_VALUE = 0x105;
	public static final int POWER_TOO_LOW = 0x106;
	public static final int NO_TAGS_FOUND = 0x400;
	public static final int WRONG_PROTOCOL = 0x402;
	public static final int WRONG_ACCESS_PASSWORD = 0x40A;
	public static final int WRONG_KILL_PASSWORD = 0x40C;
	public static final int MEMORY_OVERRUN = 0x423;
	public static final int MEMORY_LOCKED = 0x424;

	/** One tag in the field. Gen2 banks: reserved (kill and access password), EPC (CRC, PC, EPC), TID, user. */
	public static class Tag {
		public TagProtocol protocol = TagProtocol.GEN2;
		public int antenna;
		public int rssi = -60;
		public byte[][] memory = new byte[4][];
		/** Gen2.LockAction bits in force. */
		public int lockBits;
		/** ISO 18000-6B: locked byte addresses of the user memory. */
		public Set<Integer> lockedBytes = new HashSet<Integer>();
		public boolean killed;
		public boolean eas;

		public Tag(int antenna, byte[] epc, byte[] tid, int userBytes) {
			this.antenna = antenna;
			memory[0] = new byte[8];
			memory[2] = tid.clone();
			memory[3] = new byte[userBytes];
			SetEpc(epc);
		}

		/** An ISO 18000-6B tag: its UID stands in the EPC's place. */
		public static Tag Iso6B(int antenna, byte[] uid, int userBytes) {
			Tag t = new Tag(antenna, uid, uid, userBytes);
			t.protocol = TagProtocol.ISO180006B;
			return t;
		}

		public void SetEpc(byte[] epc) {
			byte[] bank = new byte[4 + epc.length];
			int pc = (epc.length / 2) << 11;
			bank[2] = (byte) (pc >> 8);
			bank[3] = (byte) pc;
			System.arraycopy(epc, 0, bank, 4, epc.length);
			int crc = ~Frame.Crc(bank, 2, bank.length - 2);
			bank[0] = (byte) (crc >> 8);
			bank[1] = (byte) crc;
			memory[1] = bank;
		}

		public byte[] Epc() {
			int words = (memory[1][2] & 0xFF) >> 3;
			return Arrays.copyOfRange(memory[1], 4, 4 + words * 2);
		}

		public int Password(int offset) {
			byte[] r = memory[0];
			return ((r[offset] & 0xFF) << 24) | ((r[offset + 1] & 0xFF) << 16) | ((r[offset + 2] & 0xFF) << 8) | (r[offset + 3] & 0xFF);
		}

		public void SetPasswords(int kill, int access) {
			for (int i = 0; i < 4; i++) {
				memory[0][i] = (byte) (kill >> (24 - 8 * i));
				memory[0][4 + i] = (byte) (access >> (24 - 8 * i));
			}
		}
	}

	static class Refused extends Exception {
		private static final long serialVersionUID = 1L;
		final int code;

		Refused(int code) {
			this.code = code;
		}
	}

	public final String address, name;
	public String board, module;
	public String softwareVersion = "1.0.0", hardwareVersion;
	public int ports, powerMin = 500, powerMax = 3000, temperature = 35;
	public int[] connectedPorts;
	public boolean[] gpi = new boolean[2], gpo = new boolean[2];
	/** Antennas switched by GPO 1 and 2 in front of a one-port module. */
	public boolean gpioSwitched;
	public String ip = "127.0.0.1", subnet = "255.0.0.0", gateway = "127.0.0.1";
	public String password = "12345678";
	public byte[] easAlarmCode = { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08 };
	public final List<Tag> tags = new ArrayList<Tag>();
	/** Switched off, the device still takes requests but answers none. */
	public volatile boolean powered = true;
	/** Line noise: each reply arrives with its last byte changed. */
	public volatile boolean garble;
	Map<String, Object> params;
	final ByteArrayOutputStream pending = new ByteArrayOutputStream();
	DeviceLink link;

	public ReaderDevice(String address, String name, String board, String module, int ports) {
		this.address = address;
		this.name = name;
		this.board = board;
		this.module = module;
		this.ports = ports;
		hardwareVersion = module;
		connectedPorts = new int[ports];
		for (int i = 0; i < ports; i++)
			connectedPorts[i] = i + 1;
		Reset();
	}

	public Tag Place(Tag tag) {
		synchronized (this) {
			tags.add(tag);
		}
		return tag;
	}

	public void Attach() {
		link = new DeviceLink(address, name, password, this);
		link.Attach();
	}

	public void Detach() {
		if (link != null)
			link.Detach();
	}

	/** Module reset: parameters back to their defaults, outputs low. */
	void Reset() {
		params = new HashMap<String, Object>();
		params.put(ParamNames.Reader_Radio_ReadPower, powerMax);
		params.put(ParamNames.Reader_Radio_WritePower, powerMax);
		params.put(ParamNames.Reader_Region_Id, Reader.Region.NA);
		params.put(ParamNames.Reader_Region_HopTable, HopTable(Reader.Region.NA));
		params.put(ParamNames.Reader_Tagop_Antenna, 1);
		params.put(ParamNames.Reader_Tagop_Protocol, TagProtocol.GEN2);
		params.put(ParamNames.Reader_Read_Plan, new SimpleReadPlan(new int[] { 1 }, TagProtocol.GEN2));
		params.put(ParamNames.Reader_Gen2_AccessPassword, new Gen2.Password(0));
		params.put(ParamNames.Reader_Gen2_Q, new Gen2.DynamicQ());
		params.put(ParamNames.Reader_Gen2_Session, Gen2.Session.S0);
		params.put(ParamNames.Reader_Gen2_Target, Gen2.Target.A);
		params.put(ParamNames.Reader_Gen2_TagEncoding, Gen2.TagEncoding.M4);
		params.put(ParamNames.Reader_Gen2_Tari, Gen2.Tari.TARI_25US);
		params.put(ParamNames.Reader_Gen2_BLF, 250);
		params.put(ParamNames.Reader_Antenna_CheckPort, false);
		params.put(ParamNames.Reader_Radio_EnablePowerSave, false);
		params.put(ParamNames.Reader_CommandTimeout, 1000);
		params.put(ParamNames.Reader_TransportTimeout, 100);
		Arrays.fill(gpo, false);
	}

	static int[] HopTable(Reader.Region region) {
		int first = region == Reader.Region.EU ? 865700 : region == Reader.Region.KR ? 917300 : region == Reader.Region.PRC ? 920625 : 902750;
		int step = region == Reader.Region.EU ? 600 : region == Reader.Region.PRC ? 250 : 500;
		int count = region == Reader.Region.EU ? 4 : region == Reader.Region.KR ? 6 : region == Reader.Region.PRC ? 16 : 50;
		int[] t = new int[count];
		for (int i = 0; i < count; i++)
			t[i] = first + i * step;
		return t;
	}

	@Override
	public synchronized byte[] Received(byte[] data) {
		pending.write(data, 0, data.length);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = pending.toByteArray();
		int at = 0;
		while (b.length - at >= 3) {
			int len;
			try {
				len = Frame.Length(b, at, b.length - at);
			} catch (ReaderParseException e) {
				// A byte that starts no frame is passed over.
				at++;
				continue;
			}
			if (b.length - at < len)
				break;
			byte[] f = Arrays.copyOfRange(b, at, at + len);
			at += len;
			try {
				Frame req = Frame.Parse(f, len);
				byte[] reply;
				try {
					reply = Frame.Build(req.command, 0, Execute(req.command, req.body));
				} catch (Refused r) {
					reply = Frame.Build(req.command, r.code, null);
				}
				if (garble)
					reply[reply.length - 1] ^= 0x5A;
				if (powered)
					out.write(reply, 0, reply.length);
			} catch (ReaderParseException e) {
				// A broken request gets no answer.
			}
		}
		pending.reset();
		pending.write(b, at, b.length - at);
		return out.toByteArray();
	}

	Object Execute(int command, Object body) throws Refused {
		Object[] a = body instanceof Object[] ? (Object[]) body : null;
		switch (command) {
		case Frame.CMD_VERSION:
			return softwareVersion;
		case Frame.CMD_HWVER:
			return new String[] { board, module };
		case Frame.CMD_PARAM_SET:
			SetParam((String) a[0], a[1]);
			return null;
		case Frame.CMD_PARAM_GET:
			return GetParam((String) body);
		case Frame.CMD_READ:
			return Inventory((Long) body);
		case Frame.CMD_WRITE_TAG:
			WriteEpc(Target((TagFilter) a[0]), ((TagData) a[1]).epcBytes());
			return null;
		case Frame.CMD_READ_MEM: {
			byte[] m = Target((TagFilter) a[0]).memory[(Integer) a[1]];
			int from = (Integer) a[2], count = (Integer) a[3];
			if (from < 0 || count < 0 || from + count > m.length)
				throw new Refused(MEMORY_OVERRUN);
			return Arrays.copyOfRange(m, from, from + count);
		}
		case Frame.CMD_WRITE_MEM:
			WriteMemory(Target((TagFilter) a[0]), (Integer) a[1], (Integer) a[2], (byte[]) a[3]);
			return null;
		case Frame.CMD_LOCK:
			Lock(Target((TagFilter) a[0]), a[1], Access());
			return null;
		case Frame.CMD_KILL:
			if (!Kill(Target((TagFilter) a[0]), ((Gen2.Password) a[1]).password))
				throw new Refused(WRONG_KILL_PASSWORD);
			return null;
		case Frame.CMD_CUSTOM:
			return Custom((TagFilter) a[0], (Custom.CustomCmdType) a[1], (Custom.CustomPara) a[2]);
		case Frame.CMD_GPI_GET: {
			Reader.GpioPin[] pins = new Reader.GpioPin[gpi.length];
			for (int i = 0; i < gpi.length; i++)
				pins[i] = new Reader.GpioPin(i + 1, gpi[i]);
			return pins;
		}
		case Frame.CMD_GPO_SET:
			for (Reader.GpioPin p : (Reader.GpioPin[]) body)
				SetOutput(p.id, p.high);
			return null;
		case Frame.CMD_IO_GET_ARM: {
			GPioPin[] pins = new GPioPin[gpi.length];
			for (int i = 0; i < gpi.length; i++)
				pins[i] = new GPioPin(i + 1, gpi[i]);
			return pins;
		}
		case Frame.CMD_IO_SET_ARM:
			for (GPioPin p : (GPioPin[]) body)
				SetOutput(p.ID(), p.High());
			return null;
		case Frame.CMD_IP_GET:
			return new String[] { ip, subnet, gateway };
		case Frame.CMD_IP_SET: {
			String[] s = (String[]) body;
			for (String v : s)
				if (v == null || !v.matches("(\\d{1,3}\\.){3}\\d{1,3}"))
					throw new Refused(INVALID_VALUE);
			ip = s[0];
			subnet = s[1];
			gateway = s[2];
			return null;
		}
		case Frame.CMD_RESET:
			Reset();
			return null;
		default:
			throw new Refused(INVALID_OPCODE);
		}
	}

	void SetOutput(int id, boolean high) throws Refused {
		if (id < 1 || id > gpo.length)
			throw new Refused(INVALID_VALUE);
		gpo[id - 1] = high;
	}

	Object GetParam(String name) {
		Object fact = Fact(name);
		return fact != null ? fact : params.get(name);
	}

	/** The read-only facts: they come from the device itself, null for any other name. */
	Object Fact(String name) {
		if (name.equals(ParamNames.Reader_Radio_PowerMax))
			return powerMax;
		if (name.equals(ParamNames.Reader_Radio_PowerMin))
			return powerMin;
		if (name.equals(ParamNames.Reader_Radio_Temperature))
			return temperature;
		if (name.equals(ParamNames.Reader_Antenna_PortList)) {
			int[] all = new int[ports];
			for (int i = 0; i < ports; i++)
				all[i] = i + 1;
			return all;
		}
		if (name.equals(ParamNames.Reader_Antenna_ConnectedPortList))
			return connectedPorts.clone();
		if (name.equals(ParamNames.Reader_Version_Software))
			return softwareVersion;
		if (name.equals(ParamNames.Reader_Version_Hardware))
			return hardwareVersion;
		if (name.equals(ParamNames.Reader_Version_SupportedProtocols))
			return TagProtocol.values();
		return null;
	}

	void SetParam(String name, Object value) throws Refused {
		if (Fact(name) != null || (params.get(name) != null && value != null && params.get(name).getClass() != value.getClass()
				&& !(params.get(name) instanceof com.thingmagic.ReadPlan && value instanceof com.thingmagic.ReadPlan)
				&& !(params.get(name) instanceof Gen2.Q && value instanceof Gen2.Q)))
			throw new Refused(INVALID_VALUE);
		if (name.equals(ParamNames.Reader_Radio_ReadPower) || name.equals(ParamNames.Reader_Radio_WritePower))
			CheckPower((Integer) value);
		else if (name.equals(ParamNames.Reader_Tagop_Antenna))
			CheckPort((Integer) value);
		else if (name.equals(ParamNames.Reader_Radio_PortReadPowerList) || name.equals(ParamNames.Reader_Radio_PortWritePowerList)) {
			for (int[] row : (int[][]) value) {
				CheckPort(row[0]);
				CheckPower(row[1]);
			}
		} else if (name.equals(ParamNames.Reader_Radio_PortPowerList)) {
			for (com.norrilin.AntPower p : (com.norrilin.AntPower[]) value) {
				CheckPort(p.antid);
				CheckPower(p.readPower);
				CheckPower(p.writePower);
			}
		} else if (name.equals(ParamNames.Reader_Read_Plan)) {
			for (SimpleReadPlan p : Plans(value))
				for (int ant : p.antennas)
					CheckPort(ant);
		} else if (name.equals(ParamNames.Reader_Region_Id))
			params.put(ParamNames.Reader_Region_HopTable, HopTable((Reader.Region) value));
		params.put(name, value);
	}

	void CheckPower(int power) throws Refused {
		if (power > powerMax)
			throw new Refused(POWER_TOO_HIGH);
		if (power < powerMin)
			throw new Refused(POWER_TOO_LOW);
	}

	void CheckPort(int port) throws Refused {
		if (port < 1 || port > ports)
			throw new Refused(INVALID_VALUE);
	}

	static List<SimpleReadPlan> Plans(Object plan) {
		if (plan instanceof MultiReadPlan)
			return Arrays.asList(((MultiReadPlan) plan).plans);
		return Arrays.asList((SimpleReadPlan) plan);
	}

	/** The live tags on the plan's antennas, of its protocol, that its filter takes, each once. */
	TagReadData[] Inventory(long duration) {
		List<TagReadData> seen = new ArrayList<TagReadData>();
		Set<String> epcs = new HashSet<String>();
		int[] hops = (int[]) params.get(ParamNames.Reader_Region_HopTable);
		for (SimpleReadPlan p : Plans(params.get(ParamNames.Reader_Read_Plan)))
			for (Tag t : tags) {
				boolean onAntenna = false;
				for (int ant : p.antennas)
					onAntenna |= ant == t.antenna;
				if (t.killed || !onAntenna || t.protocol != p.protocol || (p.filter != null && !p.filter.matches(t.Epc(), t.memory))
						|| !epcs.add(Arrays.toString(t.Epc())))
					continue;
				byte[] data = new byte[0];
				if (p.op instanceof Gen2.ReadData) {
					Gen2.ReadData rd = (Gen2.ReadData) p.op;
					byte[] m = t.memory[rd.bank.ordinal()];
					int from = rd.wordAddress * 2, to = Math.min(m.length, from + (rd.len & 0xFF) * 2);
					if (from < to)
						data = Arrays.copyOfRange(m, from, to);
				}
				seen.add(new TagReadData(new TagData(t.Epc()), t.antenna, (int) Math.max(1, duration / 50), t.rssi,
						hops[seen.size() % hops.length], System.currentTimeMillis(), data));
				// An embedded Kill or Lock acts on each tag read, with the operation's own password.
				if (p.op instanceof Gen2.Kill)
					Kill(t, ((Gen2.Kill) p.op).killPassword);
				else if (p.op instanceof Gen2.Lock)
					try {
						Lock(t, ((Gen2.Lock) p.op).action, ((Gen2.Lock) p.op).accessPassword);
					} catch (Refused r) {
						// the tag is still reported, unlocked
					}
			}
		return seen.toArray(new TagReadData[0]);
	}

	int TagopAntenna() {
		if (gpioSwitched)
			return gpo[0] ? (gpo[1] ? 3 : 2) : (gpo[1] ? 1 : 4);
		return (Integer) params.get(ParamNames.Reader_Tagop_Antenna);
	}

	/** The first live tag on the tag-op antenna, of the tag-op protocol, that the filter takes. */
	Tag Target(TagFilter filter) throws Refused {
		int antenna = TagopAntenna();
		for (Tag t : tags)
			if (!t.killed && t.antenna == antenna && t.protocol == params.get(ParamNames.Reader_Tagop_Protocol)
					&& (filter == null || filter.matches(t.Epc(), t.memory)))
				return t;
		throw new Refused(NO_TAGS_FOUND);
	}

	/** The access password that the reader's parameter gives. */
	int Access() {
		return ((Gen2.Password) params.get(ParamNames.Reader_Gen2_AccessPassword)).password;
	}

	static boolean Secured(Tag t, int access) {
		return t.Password(4) == 0 || t.Password(4) == access;
	}

	/** Lock bits of the field that holds byte address of bank: kill and access password, EPC, TID, user. */
	static int Field(int bank, int address) {
		return bank == 0 ? (address < 4 ? 8 : 6) : bank == 1 ? 4 : bank == 2 ? 2 : 0;
	}

	/** Kills t when password is its kill password, which must not be 0. */
	static boolean Kill(Tag t, int password) {
		if (t.Password(0) == 0 || t.Password(0) != password)
			return false;
		t.killed = true;
		return true;
	}

	void WriteMemory(Tag t, int bank, int address, byte[] data) throws Refused {
		byte[] m = t.memory[bank];
		if (address < 0 || address + data.length > m.length)
			throw new Refused(MEMORY_OVERRUN);
		for (int i = address; i < address + data.length; i++) {
			CheckWritable(t, Field(bank, i));
			if (t.protocol == TagProtocol.ISO180006B && t.lockedBytes.contains(i))
				throw new Refused(MEMORY_LOCKED);
		}
		System.arraycopy(data, 0, m, address, data.length);
	}

	/** Write-locked (3, 2 of a field's bits) needs the access password, write- and perma-locked (3) refuses. */
	void CheckWritable(Tag t, int field) throws Refused {
		int locked = (t.lockBits >> field) & 3;
		if (locked == 3 || (locked == 2 && !Secured(t, Access())))
			throw new Refused(MEMORY_LOCKED);
	}

	void WriteEpc(Tag t, byte[] epc) throws Refused {
		CheckWritable(t, 4);
		t.SetEpc(epc);
	}

	void Lock(Tag t, Object action, int access) throws Refused {
		if (action instanceof Iso180006b.LockAction) {
			int address = ((Iso180006b.LockAction) action).address;
			if (t.protocol != TagProtocol.ISO180006B)
				throw new Refused(WRONG_PROTOCOL);
			if (address < 0 || address >= t.memory[3].length)
				throw new Refused(MEMORY_OVERRUN);
			t.lockedBytes.add(address);
			return;
		}
		Gen2.LockAction la = (Gen2.LockAction) action;
		if (t.protocol != TagProtocol.GEN2)
			throw new Refused(WRONG_PROTOCOL);
		if (!Secured(t, access))
			throw new Refused(WRONG_ACCESS_PASSWORD);
		int perma = 0;
		for (int f = 0; f < 10; f += 2)
			if (((t.lockBits >> f) & 1) != 0)
				perma |= 3 << f;
		if ((la.mask & perma & (la.action ^ t.lockBits)) != 0)
			throw new Refused(MEMORY_LOCKED);
		t.lockBits = (t.lockBits & ~la.mask) | (la.action & la.mask);
	}

	Custom.CustomResult Custom(TagFilter filter, Custom.CustomCmdType type, Custom.CustomPara para) throws Refused {
		if (type == Custom.CustomCmdType.NXP_ChangeEAS) {
			Tag t = Target(filter);
			if (t.Password(4) != 0 && t.Password(4) != para.AccessPassword)
				throw new Refused(WRONG_ACCESS_PASSWORD);
			t.eas = para.IsSet;
			return null;
		}
		int antenna = TagopAntenna();
		for (Tag t : tags)
			if (!t.killed && t.eas && t.antenna == antenna && (filter == null || filter.matches(t.Epc(), t.memory)))
				return new Custom.CustomResult(easAlarmCode.clone());
		throw new Refused(NO_TAGS_FOUND);
	}
}
