/*
 * Gives each parameter one shared spelling as a String constant. The Java name and the string
 * differ: Reader_* and InitMode_* values are slash paths, while Communication_* values are plain
 * words. The path string, not the constant's name, is what a caller passes on, so editing a value
 * renames the parameter everywhere it is used.
 */
package com.norrilin;

/**
 * Reader_* and InitMode_* name module parameters (for Reader.paramSet/paramGet, passed on to the
 * module under the same name). Communication_* are keys of the link's own parameter map
 * (Communication.Comm_SetParam/Comm_GetParam).
 */
public class ParamNames {
	/**
	 * Reader_* paths are grouped by topic under /reader/: antenna, timeouts, gen2, radio, read,
	 * region, tagop and version.
	 */
	public static final String Reader_Antenna_CheckPort = "/reader/antenna/checkPort";
	public static final String Reader_Antenna_ConnectedPortList = "/reader/antenna/connectedPortList";
	public static final String Reader_Antenna_PortList = "/reader/antenna/portList";
	public static final String Reader_CommandTimeout = "/reader/commandTimeout";
	public static final String Reader_TransportTimeout = "/reader/transportTimeout";
	/**
	 * Q, Session, TagEncoding, Target, Tari and WriteMode share their names with Gen2's Q class
	 * and its SessionE, TagEncodingE, TargetE, TariE and WriteModeE enums.
	 */
	public static final String Reader_Gen2_AccessPassword = "/reader/gen2/accessPassword";
	public static final String Reader_Gen2_BLF = "/reader/gen2/BLF";
	public static final String Reader_Gen2_Q = "/reader/gen2/q";
	public static final String Reader_Gen2_Session = "/reader/gen2/session";
	public static final String Reader_Gen2_TagEncoding = "/reader/gen2/tagEncoding";
	public static final String Reader_Gen2_Target = "/reader/gen2/target";
	public static final String Reader_Gen2_Tari = "/reader/gen2/tari";
	public static final String Reader_Gen2_WriteMode = "/reader/gen2/writeMode";
	public static final String Reader_Radio_EnablePowerSave = "/reader/radio/enablePowerSave";
	/**
	 * The combined port power list and the separate read and write lists are three distinct names,
	 * each with its own path.
	 */
	public static final String Reader_Radio_PortPowerList = "/reader/radio/portPowerList";
	public static final String Reader_Radio_PortReadPowerList = "/reader/radio/portReadPowerList";
	public static final String Reader_Radio_PortWritePowerList = "/reader/radio/portWritePowerList";
	public static final String Reader_Radio_PowerMax = "/reader/radio/powerMax";
	public static final String Reader_Radio_PowerMin = "/reader/radio/powerMin";
	public static final String Reader_Radio_ReadPower = "/reader/radio/readPower";
	public static final String Reader_Radio_WritePower = "/reader/radio/writePower";
	public static final String Reader_Radio_Temperature = "/reader/radio/temperature";
	/**
	 * The example sets this to a SimpleReadPlan; MultiReadPlan is the other ReadPlan subclass
	 * here.
	 */
	public static final String Reader_Read_Plan = "/reader/read/plan";
	public static final String Reader_Region_HopTable = "/reader/region/hopTable";
	public static final String Reader_Region_Id = "/reader/region/id";
	public static final String Reader_Tagop_Antenna = "/reader/tagop/antenna";
	public static final String Reader_Tagop_Protocol = "/reader/tagop/protocol";
	public static final String Reader_Version_Hardware = "/reader/version/hardware";
	public static final String Reader_Version_Software = "/reader/version/software";
	public static final String Reader_Version_SupportedProtocols = "/reader/version/supportedProtocols";

	/**
	 * InitMode_* live under /initmode/ instead of /reader/, so no name in this group can collide
	 * with a Reader_* path.
	 */
	public static final String InitMode_APP_SIGN = "/initmode/appSign";
	public static final String InitMode_WORK_MODE = "/initmode/workMode";
	public static final String InitMode_TIMEOUT = "/initmode/timeout";
	public static final String InitMode_SELECT_OPTION = "/initmode/selectOption";
	public static final String InitMode_SELECT_ADDRESS = "/initmode/selectAddress";
	public static final String InitMode_SELECT_LENGTH = "/initmode/selectLength";
	public static final String InitMode_SELECT_FILTER_DATA = "/initmode/selectFilterData";
	public static final String InitMode_RFU = "/initmode/rfu";
	public static final String InitMode_POWER = "/initmode/power";
	public static final String InitMode_REGION = "/initmode/region";
	public static final String InitMode_RFU2 = "/initmode/rfu2";
	public static final String InitMode_FREQUENCY = "/initmode/frequency";
	public static final String InitMode_HIGH_RSSI = "/initmode/highRssi";
	public static final String InitMode_SESSION = "/initmode/session";
	public static final String InitMode_TARGET = "/initmode/target";
	public static final String InitMode_SENDTIME = "/initmode/sendtime";
	public static final String InitMode_Q_VALUE = "/initmode/qValue";
	public static final String InitMode_READ_BANK = "/initmode/readBank";
	public static final String InitMode_READ_ADDRESS = "/initmode/readAddress";
	public static final String InitMode_READ_LENGTH = "/initmode/readLength";
	public static final String InitMode_READ_PASSWORD = "/initmode/readPassword";
	public static final String InitMode_READ_MODE = "/initmode/readMode";
	public static final String InitMode_BLUE_NAME = "/initmode/blueName";

	// Integer: 1 for a serial link; Reader.Create then takes the module from Communication_module.
	public static final String Communication_mode = "Communication_mode";
	// HardWareDetector.Module_Type of the module on a serial link.
	public static final String Communication_module = "Communication_module";
	// Boolean: antennas are switched through GPO 1 and 2 in front of one RF port.
	public static final String Communication_isGpioCtrant = "Communication_isGpioCtrant";
	// Integer: the number of GPIO-switched antennas.
	public static final String Communication_Gpioctrants = "Communication_Gpioctrants";
	// Set by Reader.Create: the HardWareDetector.HardwareDetails found.
	public static final String Communication_Hardware = "Communication_Hardware";
}
