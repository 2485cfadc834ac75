/*
 * Runs a Robolectric test of a full tag read. An Activity hosts the app side, and a ReaderDevice
 * is set up with three tags and then attached. The app side then connects a Comm_Bluetooth link to
 * the device's address, lets queued main-looper work run, and builds a two-antenna Reader on that
 * link. It sets a Gen2 read plan over antennas 1 and 2, prints the EPC, antenna and RSSI of each
 * tag from one timed read, then closes the reader and detaches the device.
 */
import android.app.Activity;
import android.os.Looper;

import com.miderix.api.cls.Comm_Bluetooth;
import com.norrilin.Functional;
import com.norrilin.ParamNames;
import com.norrilin.Reader;
import com.norrilin.ReaderType;
import com.norrilin.SimpleReadPlan;
import com.norrilin.TagProtocol;
import com.norrilin.TagReadData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ReaderDevice;

import static org.robolectric.Shadows.shadowOf;

/**
 * Reads the tags of a reader: Robolectric plays the host (an Activity) and stubs/standin the
 * reader device, holding three tags on two antennas.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadTagsExample {
	@Test
	public void readTags() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The board and module strings are spelled like HardWareDetector's enum constants.
		// GetHwVer matches reported names with equals, so any other spelling would leave board or
		// module null.
		ReaderDevice device = new ReaderDevice("00:11:22:33:44:55", "UHF reader", "MAINBOARD_SERIAL", "MODOULE_M5E", 2);
		device.Place(new ReaderDevice.Tag(1, Functional.hexstr_Bytes("E20000001111"), Functional.hexstr_Bytes("E2801100"), 16));
		device.Place(new ReaderDevice.Tag(1, Functional.hexstr_Bytes("E20000002222"), Functional.hexstr_Bytes("E2801101"), 16)).rssi = -48;
		device.Place(new ReaderDevice.Tag(2, Functional.hexstr_Bytes("E20000003333"), Functional.hexstr_Bytes("E2801102"), 16)).rssi = -71;
		device.Attach();

		// The app's part.
		Comm_Bluetooth comm = new Comm_Bluetooth(activity);
		comm.Connect(device.address, 2);
		// Runs the tasks Robolectric has queued on the main looper so far, so work posted there
		// during Connect is done before Reader.Create uses the link.
		shadowOf(Looper.getMainLooper()).idle();
		Reader reader = Reader.Create(ReaderType.AntTypeE.TWO_ANTS, comm);
		reader.paramSet(ParamNames.Reader_Read_Plan, new SimpleReadPlan(new int[] { 1, 2 }, TagProtocol.TagProtocolE.Gen2));
		for (TagReadData tag : reader.Read(500))
			System.out.println("EPC " + tag.EPCHexstr() + "  antenna " + tag.Antenna() + "  RSSI " + tag.Rssi());
		// The reader disconnects before the device is detached, undoing the setup in reverse
		// order.
		reader.DisConnect();
		device.Detach();
	}
}
