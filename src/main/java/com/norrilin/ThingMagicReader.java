/*
 * Adapts the project's abstract Reader to a com.thingmagic reader held in tmReader. Each operation
 * converts its arguments from the project's own Gen2, region, protocol, filter, lock and GPIO
 * types into library types, calls tmReader, and converts any result back. Paired enum maps, filled
 * once by the constructor, drive these conversions in both directions. Each library
 * ReaderException caught here goes through Convert_Type, which rethrows it as a project exception
 * chosen by its class name. InitMrdr must run first because it creates and connects tmReader.
 * InitParams registers get/set handlers that forward named parameters to the module, and some of
 * them adjust for GPIO-switched antennas.
 */
package com.norrilin;

import com.communication.inf.Communication;
import com.communication.inf.CommunicationException;
import com.thingmagic.Iso180006b;
import com.thingmagic.ReaderCodeException;
import com.thingmagic.SLBthReader;
import com.thingmagic.SerialReader;

import java.util.HashMap;
import java.util.Map;

public class ThingMagicReader extends Reader {
	/**
	 * Stays null until InitMrdr assigns it. Every operation and parameter handler dereferences it
	 * without a check, so calling one before InitMrdr throws NullPointerException. Only DisConnect
	 * tests it for null.
	 */
	com.thingmagic.Reader tmReader = null;
	
	/**
	 * InitMap must run before InitParams. The handlers that InitParams registers read these maps
	 * when they are invoked. Registering them does not contact the module, since tmReader is still
	 * null at this point.
	 */
	public ThingMagicReader(){
		super();
		InitMap();
		InitParams();
	}
	
	/**
	 * Forward maps from project enums to library enums. A key that InitMap never put returns null,
	 * and that null is passed on to the library as the argument.
	 */
	Map<Gen2.DivideRatioE, com.thingmagic.Gen2.DivideRatio> DivideRatioToThingmagicMap;
	Map<Gen2.MemBankE, com.thingmagic.Gen2.Bank> BankToThingmagicMap;
	Map<Gen2.SessionE, com.thingmagic.Gen2.Session> SessionToThingmagicMap;
	Map<Gen2.TagEncodingE, com.thingmagic.Gen2.TagEncoding> TagEncodingToThingmagicMap;
	Map<Gen2.TargetE, com.thingmagic.Gen2.Target> TargetToThingmagicMap;
	Map<Gen2.WriteModeE, com.thingmagic.Gen2.WriteMode> WriteModeToThingmagicMap;
	Map<Region.RegionE, com.thingmagic.Reader.Region> RegionToThingmagicMap;
	Map<TagProtocol.TagProtocolE, com.thingmagic.TagProtocol> TagProtocolToThingmagicMap;
	Map<Gen2.TariE, com.thingmagic.Gen2.Tari> TariToThingmagicMap;
	/**
	 * Reverse maps that turn values read from the module back into project enums. Each must stay
	 * the exact inverse of its forward map, or a value that is set and then read back comes out
	 * different. A module value with no entry maps to null.
	 */
	Map<com.thingmagic.Gen2.DivideRatio, Gen2.DivideRatioE> DivideRatioToModuleMap;
	Map<com.thingmagic.Gen2.Bank, Gen2.MemBankE> BankToModuleMap;
	Map<com.thingmagic.Gen2.Session, Gen2.SessionE> SessionToModuleMap;
	Map<com.thingmagic.Gen2.TagEncoding, Gen2.TagEncodingE> TagEncodingToModuleMap;
	Map<com.thingmagic.Gen2.Target, Gen2.TargetE> TargetToModuleMap;
	Map<com.thingmagic.Gen2.WriteMode, Gen2.WriteModeE> WriteModeToModuleMap;
	Map<com.thingmagic.Reader.Region, Region.RegionE> RegionToModuleMap;
	Map<com.thingmagic.TagProtocol, TagProtocol.TagProtocolE> TagProtocolToModuleMap;
	Map<com.thingmagic.Gen2.Tari, Gen2.TariE> TariToModuleMap;
	
	/**
	 * Fills every forward map first and then every reverse map. A new constant needs one entry in
	 * each direction.
	 */
	private void InitMap(){
		DivideRatioToThingmagicMap=new HashMap<Gen2.DivideRatioE, com.thingmagic.Gen2.DivideRatio>();
		DivideRatioToThingmagicMap.put(Gen2.DivideRatioE.DR64_3,com.thingmagic.Gen2.DivideRatio.DR64_3);
		DivideRatioToThingmagicMap.put(Gen2.DivideRatioE.DR8, com.thingmagic.Gen2.DivideRatio.DR8);
		
		BankToThingmagicMap=new HashMap<Gen2.MemBankE, com.thingmagic.Gen2.Bank>();
		BankToThingmagicMap.put(Gen2.MemBankE.EPC, com.thingmagic.Gen2.Bank.EPC);
		BankToThingmagicMap.put(Gen2.MemBankE.RESERVED, com.thingmagic.Gen2.Bank.RESERVED);
		BankToThingmagicMap.put(Gen2.MemBankE.TID, com.thingmagic.Gen2.Bank.TID);
		BankToThingmagicMap.put(Gen2.MemBankE.USER, com.thingmagic.Gen2.Bank.USER);
		
		SessionToThingmagicMap=new HashMap<Gen2.SessionE, com.thingmagic.Gen2.Session>();
		SessionToThingmagicMap.put(Gen2.SessionE.Session0, com.thingmagic.Gen2.Session.S0);
		SessionToThingmagicMap.put(Gen2.SessionE.Session1, com.thingmagic.Gen2.Session.S1);
		SessionToThingmagicMap.put(Gen2.SessionE.Session2, com.thingmagic.Gen2.Session.S2);
		SessionToThingmagicMap.put(Gen2.SessionE.Session3, com.thingmagic.Gen2.Session.S3);
		
		TagEncodingToThingmagicMap=new HashMap<Gen2.TagEncodingE, com.thingmagic.Gen2.TagEncoding>();
		TagEncodingToThingmagicMap.put(Gen2.TagEncodingE.FM0, com.thingmagic.Gen2.TagEncoding.FM0);
		TagEncodingToThingmagicMap.put(Gen2.TagEncodingE.M2, com.thingmagic.Gen2.TagEncoding.M2);
		TagEncodingToThingmagicMap.put(Gen2.TagEncodingE.M4, com.thingmagic.Gen2.TagEncoding.M4);
		TagEncodingToThingmagicMap.put(Gen2.TagEncodingE.M8, com.thingmagic.Gen2.TagEncoding.M8);
		
		TargetToThingmagicMap=new HashMap<Gen2.TargetE, com.thingmagic.Gen2.Target>();
		TargetToThingmagicMap.put(Gen2.TargetE.A, com.thingmagic.Gen2.Target.A);
		TargetToThingmagicMap.put(Gen2.TargetE.AB, com.thingmagic.Gen2.Target.AB);
		TargetToThingmagicMap.put(Gen2.TargetE.B, com.thingmagic.Gen2.Target.B);
		TargetToThingmagicMap.put(Gen2.TargetE.BA, com.thingmagic.Gen2.Target.BA);
		
		WriteModeToThingmagicMap=new HashMap<Gen2.WriteModeE, com.thingmagic.Gen2.WriteMode>();
		WriteModeToThingmagicMap.put(Gen2.WriteModeE.BLOCK_ONLY, com.thingmagic.Gen2.WriteMode.BLOCK_ONLY);
		WriteModeToThingmagicMap.put(Gen2.WriteModeE.WORD_ONLY, com.thingmagic.Gen2.WriteMode.WORD_ONLY);
		
		// Only four regions are mapped, and some names differ between the two sides: China pairs
		// with PRC, Europe with EU and Korea with KR. Any other RegionE value maps to null.
		RegionToThingmagicMap=new HashMap<Region.RegionE, com.thingmagic.Reader.Region>();
		RegionToThingmagicMap.put(Region.RegionE.China, com.thingmagic.Reader.Region.PRC);
		RegionToThingmagicMap.put(Region.RegionE.Europe, com.thingmagic.Reader.Region.EU);
		RegionToThingmagicMap.put(Region.RegionE.Korea, com.thingmagic.Reader.Region.KR);
		RegionToThingmagicMap.put(Region.RegionE.NA, com.thingmagic.Reader.Region.NA);
		
		TagProtocolToThingmagicMap=new HashMap<TagProtocol.TagProtocolE, com.thingmagic.TagProtocol>();
		TagProtocolToThingmagicMap.put(TagProtocol.TagProtocolE.Gen2, com.thingmagic.TagProtocol.GEN2);
		TagProtocolToThingmagicMap.put(TagProtocol.TagProtocolE.ISO18000_6B, com.thingmagic.TagProtocol.ISO180006B);
		
		TariToThingmagicMap=new HashMap<Gen2.TariE, com.thingmagic.Gen2.Tari>();
		TariToThingmagicMap.put(Gen2.TariE.TARI_12_5US, com.thingmagic.Gen2.Tari.TARI_12_5US);
		TariToThingmagicMap.put(Gen2.TariE.TARI_25US, com.thingmagic.Gen2.Tari.TARI_25US);
		TariToThingmagicMap.put(Gen2.TariE.TARI_6_25US, com.thingmagic.Gen2.Tari.TARI_6_25US);
		
		DivideRatioToModuleMap=new HashMap<com.thingmagic.Gen2.DivideRatio, Gen2.DivideRatioE>();
		BankToModuleMap=new HashMap<com.thingmagic.Gen2.Bank, Gen2.MemBankE>();
		SessionToModuleMap=new HashMap<com.thingmagic.Gen2.Session, Gen2.SessionE>();
		TagEncodingToModuleMap=new HashMap<com.thingmagic.Gen2.TagEncoding, Gen2.TagEncodingE>();
		TargetToModuleMap=new HashMap<com.thingmagic.Gen2.Target, Gen2.TargetE>();
		WriteModeToModuleMap=new HashMap<com.thingmagic.Gen2.WriteMode, Gen2.WriteModeE>();
		RegionToModuleMap=new HashMap<com.thingmagic.Reader.Region, Region.RegionE>();
		TagProtocolToModuleMap=new HashMap<com.thingmagic.TagProtocol,TagProtocol.TagProtocolE>();
		TariToModuleMap=new HashMap<com.thingmagic.Gen2.Tari, Gen2.TariE>();
		
		// These entries repeat the forward ones with key and value swapped. For example, Session0
		// goes to S0, and S0 comes back to Session0.
		DivideRatioToModuleMap.put(com.thingmagic.Gen2.DivideRatio.DR64_3, Gen2.DivideRatioE.DR64_3);
		DivideRatioToModuleMap.put(com.thingmagic.Gen2.DivideRatio.DR8, Gen2.DivideRatioE.DR8);
		
		BankToModuleMap.put(com.thingmagic.Gen2.Bank.EPC, Gen2.MemBankE.EPC);
		BankToModuleMap.put(com.thingmagic.Gen2.Bank.RESERVED, Gen2.MemBankE.RESERVED);
		BankToModuleMap.put(com.thingmagic.Gen2.Bank.TID, Gen2.MemBankE.TID);
		BankToModuleMap.put(com.thingmagic.Gen2.Bank.USER, Gen2.MemBankE.USER);
		
		SessionToModuleMap.put(com.thingmagic.Gen2.Session.S0, Gen2.SessionE.Session0);
		SessionToModuleMap.put(com.thingmagic.Gen2.Session.S1, Gen2.SessionE.Session1);
		SessionToModuleMap.put(com.thingmagic.Gen2.Session.S2, Gen2.SessionE.Session2);
		SessionToModuleMap.put(com.thingmagic.Gen2.Session.S3, Gen2.SessionE.Session3);
		
		TagEncodingToModuleMap.put(com.thingmagic.Gen2.TagEncoding.FM0, Gen2.TagEncodingE.FM0);
		TagEncodingToModuleMap.put(com.thingmagic.Gen2.TagEncoding.M2, Gen2.TagEncodingE.M2);
		TagEncodingToModuleMap.put(com.thingmagic.Gen2.TagEncoding.M4, Gen2.TagEncodingE.M4);
		TagEncodingToModuleMap.put(com.thingmagic.Gen2.TagEncoding.M8, Gen2.TagEncodingE.M8);
		
		TargetToModuleMap.put(com.thingmagic.Gen2.Target.A, Gen2.TargetE.A);
		TargetToModuleMap.put(com.thingmagic.Gen2.Target.AB, Gen2.TargetE.AB);
		TargetToModuleMap.put(com.thingmagic.Gen2.Target.B, Gen2.TargetE.B);
		TargetToModuleMap.put(com.thingmagic.Gen2.Target.BA, Gen2.TargetE.BA);
		
		WriteModeToModuleMap.put(com.thingmagic.Gen2.WriteMode.BLOCK_ONLY,Gen2.WriteModeE.BLOCK_ONLY);
		WriteModeToModuleMap.put(com.thingmagic.Gen2.WriteMode.WORD_ONLY, Gen2.WriteModeE.WORD_ONLY);
		
		RegionToModuleMap.put(com.thingmagic.Reader.Region.EU, Region.RegionE.Europe);
		RegionToModuleMap.put(com.thingmagic.Reader.Region.KR, Region.RegionE.Korea);
		RegionToModuleMap.put(com.thingmagic.Reader.Region.NA, Region.RegionE.NA);
		RegionToModuleMap.put(com.thingmagic.Reader.Region.PRC, Region.RegionE.China);
		
		TagProtocolToModuleMap.put(com.thingmagic.TagProtocol.GEN2, TagProtocol.TagProtocolE.Gen2);
		TagProtocolToModuleMap.put(com.thingmagic.TagProtocol.ISO180006B, TagProtocol.TagProtocolE.ISO18000_6B);
		
		TariToModuleMap.put(com.thingmagic.Gen2.Tari.TARI_12_5US, Gen2.TariE.TARI_12_5US);
		TariToModuleMap.put(com.thingmagic.Gen2.Tari.TARI_25US, Gen2.TariE.TARI_25US);
		TariToModuleMap.put(com.thingmagic.Gen2.Tari.TARI_6_25US, Gen2.TariE.TARI_6_25US);
	}
	
	/**
	 * Chooses the project exception by substring tests on the fully qualified class name of the
	 * library exception. The last test matches the base class name. A subclass whose name contains
	 * none of the five strings makes this method return normally. Callers therefore follow each
	 * call with a fallback return value, and that value is reached only in this case.
	 */
	private void Convert_Type(com.thingmagic.ReaderException tmrex) throws ReaderException{
		if(tmrex.getClass().getName().contains("ReaderCodeException")){
			// The raw module status code is kept in the new exception alongside the category
			// picked by Get_ERROR. For example, code 1024 becomes OPFAILED_EORROR and code 770
			// becomes HARDWAREALERT_EORROR.
			int code=((ReaderCodeException)tmrex).getCode();
			throw new  OpFailedException(Get_ERROR(code),code, tmrex.getMessage());
		}else if(tmrex.getClass().getName().contains("ReaderCommException")){
			throw new  CommunicationException(ReaderException.ERROR.PORT_OP_EORROR, tmrex.getMessage());
		}else if(tmrex.getClass().getName().contains("ReaderParseException")){
			// Parse failures drop the library's message and carry the fixed text "need_reset"
			// instead, while communication failures keep the library's message.
			throw new  CommunicationException(ReaderException.ERROR.COMMUNICATION_DATA_EORROR,"need_reset");
		}else if(tmrex.getClass().getName().contains("ReaderFatalException")){
			throw new  SeriousException(ReaderException.ERROR.SERIOUS_EORROR, tmrex.getMessage());
		}else if(tmrex.getClass().getName().contains("ReaderException")){
			throw new  ReaderException(ReaderException.ERROR.UNDEFINE_EORROR, tmrex.getMessage());
		}
	}
	
	// Maps a module status code to its error category.
	private ReaderException.ERROR Get_ERROR(int code){
		ReaderException.ERROR error=null;
		switch (code){
        case 256:
        case 257:
        case 258:
        case 259:
        case 260:
        case 261:
        case 262:
        case 265:
        case 266:
        case 512:
        case 513:
        case 768:
        case 769:
        	error=ReaderException.ERROR.COMMUNICATION_DATA_EORROR;
        	break;
        	
        case 770:
        case 771:
        case 772:
        case 773:
        case 774:
        	error=ReaderException.ERROR.HARDWAREALERT_EORROR;
        	break;
        	
        case 1024:
        case 1025:
        case 1026:
        case 1027:
        case 1028:
        case 1029:
        case 1030:
        case 1031:
        case 1032:
        case 1033:
        case 1034:
        case 1035:
        case 1036:
        case 1038:
        case 1039:
        case 1056:
        case 1059:
        case 1060:
        case 1067:
        case 1071:
        case 1072:
        	error=ReaderException.ERROR.OPFAILED_EORROR;
        	break;
        	
        case 1280:
        case 1281:
        case 1282:
        case 1283:
        case 1284:
        case 1285:
        	error=ReaderException.ERROR.HARDWAREALERT_EORROR;
        	break;
        	
        case 1536:
        case 1537:
        case 1538:
        case 1539:
	    	error=ReaderException.ERROR.TAG_EORROR;
        	break;
        	
        case 32512:
        case 32513:
        	error=ReaderException.ERROR.SERIOUS_EORROR;
        	break;
        
        default:
        	error=ReaderException.ERROR.UNDEFINE_EORROR;
        	break;
	      	
	      }
		
		return error;
	}
		
	/**
	 * Dispatches on the exact runtime class name, so a subclass of either filter type matches
	 * neither branch and gives null. tf must not be null, because getClass would throw. Most
	 * callers check for null before calling.
	 */
	private com.thingmagic.TagFilter Convert_Type(com.norrilin.TagFilter tf){
		com.thingmagic.TagFilter tmtf=null;
		if(tf.getClass().getName().equals("com.norrilin.Gen2$Gen2TagFilter")){
			com.norrilin.Gen2.Gen2TagFilter g2tf=(Gen2.Gen2TagFilter)tf;
			// A bank with no map entry yields a null bank in the Select.
			com.thingmagic.Gen2.Bank tmbank=BankToThingmagicMap.get((Gen2.MemBankE)g2tf.GetAttribe());
			// The Select copies the filter's invert flag, address, length and match data
			// unchanged.
			tmtf=new com.thingmagic.Gen2.Select(g2tf.Invert(), tmbank, g2tf.Filteraddress(), g2tf.Filterlength(), g2tf.FilterData());
		}else if(tf.getClass().getName().equals("com.norrilin.ISO180006B$ISO6BTagFilter")){
			com.norrilin.ISO180006B.ISO6BTagFilter isotf=(ISO180006B.ISO6BTagFilter) tf;
			// An ISO 18000-6B filter becomes a library TagData built from the filter's raw data
			// bytes.
			tmtf=new com.thingmagic.Iso180006b.TagData(isotf.data);
		}
		return tmtf;
	}
	
	/**
	 * Only the EPC is carried across. td must not be null.
	 */
	private com.thingmagic.TagData Convert_Type(com.norrilin.TagData td){
		return new com.thingmagic.TagData(td.Epc());
	}
	
	/**
	 * Any action that is not exactly a Gen2LockAction is cast to the ISO 18000-6B lock action. A
	 * third action type therefore throws ClassCastException here.
	 */
	private com.thingmagic.TagLockAction Convert_Type(com.norrilin.TagLockAction tla){
		com.thingmagic.TagLockAction tmtla=null;
		if(tla.getClass().getName().equals("com.norrilin.Gen2$Gen2LockAction")){
			com.norrilin.Gen2.Gen2LockAction g2la=(Gen2.Gen2LockAction)tla;
			tmtla=new com.thingmagic.Gen2.LockAction(g2la.mask, g2la.action);
		}else{
			com.norrilin.ISO180006B.LockAction isola=(ISO180006B.LockAction)tla;
			tmtla=new com.thingmagic.Iso180006b.LockAction(isola.address);
		}
		return tmtla;
	}
	
	/**
	 * Copies, in this order: EPC bytes, antenna, read count, RSSI, frequency, time and extra data.
	 * The project constructor can throw ReaderException, so that exception passes straight to the
	 * caller.
	 */
	private TagReadData Convert_Type(com.thingmagic.TagReadData tmtrd) throws ReaderException{
		return new TagReadData(tmtrd.getTag().epcBytes(), tmtrd.getAntenna(), tmtrd.getReadCount(), tmtrd.getRssi(), tmtrd.getFrequency(), tmtrd.getTime(), tmtrd.getData());
	}
	
	/**
	 * Copies the pin id and the high/low level.
	 */
	private GPioPin Convert_Type(com.thingmagic.Reader.GpioPin tmgp){
		return new GPioPin(tmgp.id, tmgp.high);
	}
	
	/**
	 * Builds the inverse of the conversion above, from a project pin to a library pin.
	 */
	private com.thingmagic.Reader.GpioPin Convert_Type(GPioPin gpin){
		return new com.thingmagic.Reader.GpioPin(gpin.ID(), gpin.High());
	}
	
	/**
	 * Each Gen2 operation type becomes its library operation. Any other operation type yields null,
	 * and the read plan then passes that null on as the operation.
	 */
	private com.thingmagic.TagOp Convert_Type(com.norrilin.TagOp top){
		if(top instanceof Gen2.BlockPermaLock){
			Gen2.BlockPermaLock bpl=(Gen2.BlockPermaLock)top;
			// Each memory bank goes through BankToThingmagicMap, and the other fields pass through
			// unchanged.
			return new com.thingmagic.Gen2.BlockPermaLock(BankToThingmagicMap.get(bpl.Bank), bpl.ReadLock, bpl.BlockPtr, bpl.BlockRange, bpl.Mask);
		}else if(top instanceof Gen2.BlockWrite){
			Gen2.BlockWrite bw=(Gen2.BlockWrite)top;
			return new com.thingmagic.Gen2.BlockWrite(BankToThingmagicMap.get(bw.Bank), bw.WordPtr, bw.WordCount, bw.Data);
		}else if(top instanceof Gen2.Kill){
			Gen2.Kill ki=(Gen2.Kill)top;
			return new com.thingmagic.Gen2.Kill(ki.KillPassword);
		}else if(top instanceof Gen2.Lock){
			Gen2.Lock lo=(Gen2.Lock)top;
			// The nested lock action is converted and then cast to the Gen2 form. An ISO 18000-6B
			// action inside a Gen2 Lock throws ClassCastException here.
			return new com.thingmagic.Gen2.Lock(lo.AccessPassword, (com.thingmagic.Gen2.LockAction)Convert_Type(lo.Action));
		}else if(top instanceof Gen2.ReadData){
			Gen2.ReadData rd=(Gen2.ReadData)top;
			// The length is narrowed to a byte. Values above 127 wrap around, so 200 becomes -56.
			return new com.thingmagic.Gen2.ReadData(BankToThingmagicMap.get(rd.Bank), rd.WordAddress, (byte)rd.Len);
		}else if(top instanceof Gen2.WriteData){
			Gen2.WriteData wd=(Gen2.WriteData)top;
			return new com.thingmagic.Gen2.WriteData(BankToThingmagicMap.get(wd.Bank),wd.WordAddress,wd.Data);
		}else if(top instanceof Gen2.WriteTag){
			Gen2.WriteTag wt=(Gen2.WriteTag)top;
			// Only the EPC inside the project's tag data is used for the new tag data.
			return new com.thingmagic.Gen2.WriteTag(new com.thingmagic.Gen2.TagData(wt.Epc.Epc()));
		}
		return null;
	}
	
	/**
	 * Picks the connection URI from the address. Serial-looking addresses use the eapi scheme and
	 * get a baud rate. Otherwise an M45_FOURANTS reader uses the tmr scheme, and every other type
	 * uses the eapi scheme. The reader is created, a data listener is attached, and then it
	 * connects. Some types get antenna port maps only after connecting.
	 */
	@Override
	protected void InitMrdr( ReaderType.ReaderTypeE type, Communication comm)
			throws ReaderException {
		try{
			String path=comm.Comm_GetAddr();   
			// An address that ends in "com" and a port number, in any letter case, is treated as a
			// serial port. For example, "/dev/ttyCOM1" and "com3" take this branch, and a host
			// name such as "reader.example.com" does not.
			if(path.toLowerCase().matches(".*com\\d+")){
				// The URI is stored on the communication object before Reader.create receives it.
				comm.Comm_SetParam("URI", "eapi:///"+path);
				tmReader = com.thingmagic.Reader.create(comm,type);
				// M5E_NA7_ONEANTS runs at 9600 baud and every other type on a serial address at
				// 115200. The rate is set before connect is called.
				int bd=0;
				if(type==ReaderType.ReaderTypeE.M5E_NA7_ONEANTS)bd=9600;
				else
					bd=115200;
					
				tmReader.paramSet("/reader/baudRate", bd);
			}
			else if(type==ReaderType.ReaderTypeE.M45_FOURANTS){
				comm.Comm_SetParam("URI", "tmr://"+path+"/");
				tmReader = com.thingmagic.Reader.create(comm,type);
			}
			else {
				comm.Comm_SetParam("URI", "eapi:///"+path);
				tmReader = com.thingmagic.Reader.create(comm,type);
			}
			
			// Translates events from the library's event object into this adapter's eso. SLB
			// inventory batches become TagReadData arrays, String sources are forwarded as status
			// events, and any other source type is ignored.
			tmReader.Eobject().addDataEventListener(new DataEventListener(){

				@Override
				public void fireCusEvent(DataEvent e) {
					// Compares exact classes, so a subclass of the inventory info type is not
					// handled.
					if( e.getSource().getClass()== SLBthReader.SLBTagsInvenInfo.class ){
						SLBthReader.SLBTagsInvenInfo rtif = (SLBthReader.SLBTagsInvenInfo)e.getSource();
						// An empty batch sends no notification at all.
						if( rtif.Count() > 0 ){
							TagReadData[] trds=new TagReadData[rtif.Count()];
							for( int i=0 ; i < rtif.Count() ; i++){
								SLBthReader.SLBTaginfo tag= rtif.getTag(i);
								try {
									// When ReadOption is 0, each tag supplies its own EPC, RSSI,
									// frequency and extra data, with antenna and read count fixed
									// at 1 and time at 0. Otherwise every element gets the
									// batch-level ReadEpc and ReadData, so all entries in the
									// array are identical.
									if( rtif.ReadOption() == 0){
										trds[i] =new TagReadData(tag.EPC(),1,1, 
											tag.Rssi(), tag.Frequency(),0,tag.EMD());
									}
									else
										trds[i]=new TagReadData(rtif.ReadEpc(),1,1,0,0,0,rtif.ReadData());
								} catch (ReaderException e1) {
									// A failed conversion is only printed. Its slot stays null and
									// the array is still delivered, so listeners can receive null
									// elements.
									e1.printStackTrace();
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}	
							
							// The whole batch is sent to eso's listeners as one event.
							DataEvent de=new DataEvent(trds);
							eso.notifies(de);
						}
					}
					else if(e.getSource().getClass() == String.class) {
						eso.notifies_status(e);
					}
				}
			
			});
			
			// Connect runs only after the reader object and listener exist. The antenna setup
			// below needs a connected module.
			tmReader.connect();
			if(type == ReaderType.ReaderTypeE.M5E_A7_FOURANTS || type==ReaderType.ReaderTypeE.M5E_NA7_FOURANTS){
				// Each row gives a logical antenna number, then its transmit and receive ports.
				// Antennas 3 and 4 reuse ports 1 and 2, with GPO 2 listed as the port switch that
				// separates them.
				int[][] ants_map = {{1,1,1},{2,2,2},{3,1,1},{4,2,2}};
		    	try{
		    		tmReader.paramSet("/reader/antenna/txRxMap", ants_map);
		    		tmReader.paramSet("/reader/antenna/portSwitchGpos",new int[]{2});
	    		}
	    		catch(com.thingmagic.ReaderException ex){
	    			// On failure the new reader is destroyed before rethrowing, so a
	    			// half-configured connection is not left open. The rethrown exception reaches
	    			// the outer catch and is converted there. tmReader still refers to the
	    			// destroyed object afterwards.
	    			tmReader.destroy();
	    			throw ex;
	    		}
			}
			else if(type == ReaderType.ReaderTypeE.M5E_NA7_THREEANTS){
				// Antenna 1 uses port 2, and antennas 2 and 3 share port 1, with GPO 1 listed as
				// the switch.
				int[][] ants_map = {{1,2,2},{2,1,1},{3,1,1}};
		    	try{
		    		tmReader.paramSet("/reader/antenna/txRxMap", ants_map);
		    		tmReader.paramSet("/reader/antenna/portSwitchGpos",new int[]{1});
	    		}
	    		catch(com.thingmagic.ReaderException ex){
	    			tmReader.destroy();
	    			throw ex;
	    		}
			}
			else if(type == ReaderType.ReaderTypeE.M5E_NA7_TWOANTS){
				// Both logical antennas map to port 1. Unlike the other multi-antenna types, no
				// switch GPO is set here.
				int[][] ants_map = {{1,1,1},{2,1,1}};
		    	try{
		    		tmReader.paramSet("/reader/antenna/txRxMap", ants_map);
	    		}
	    		catch(com.thingmagic.ReaderException ex){
	    			tmReader.destroy();
	    			throw ex;
	    		}
			}
		}catch(com.thingmagic.ReaderException tmrex){
			Convert_Type(tmrex);
		}
	}
	
	@Override
	protected void InitTag__(TagFilter tf, TagData td) throws ReaderException {
		com.thingmagic.TagFilter tmtf=null;
		if(tf!=null)tmtf=Convert_Type(tf);
		com.thingmagic.TagData tmtd=Convert_Type(td);
		try{
			tmReader.writeTag(tmtf, tmtd);
		}catch(com.thingmagic.ReaderException e){
			Convert_Type(e);
		}		
	}
	
	@Override
	public void DisConnect(){
		// Destroys the reader but leaves tmReader set, so a second call destroys the same object
		// again.
		if (tmReader != null)
			tmReader.destroy();
	}

	@Override
	protected void KillTag__(TagFilter target, int password)
			throws ReaderException {
		// Unlike the other tag operations, this one has no null check, so target must not be null
		// here. The integer password is wrapped in a Gen2 Password object.
		com.thingmagic.TagFilter tmtf=Convert_Type(target);
		try{
			tmReader.killTag(tmtf, new com.thingmagic.Gen2.Password(password));
		}catch(com.thingmagic.ReaderException e){
			Convert_Type(e);
		}
	}

	@Override
	protected void LockTag__(TagFilter target, TagLockAction action)
			throws ReaderException {
		com.thingmagic.TagFilter tmtf=null;
		if(target!=null)tmtf=Convert_Type(target);
		// The lock action is converted before the try, so a ClassCastException from an unexpected
		// action type is not converted.
		com.thingmagic.TagLockAction tmtla=Convert_Type(action);
		try{
			tmReader.lockTag(tmtf, tmtla);
		}catch(com.thingmagic.ReaderException e){
			Convert_Type(e);
		}
	}

	
	@SuppressWarnings("unchecked")
	@Override
	protected  <E extends Enum<E> >byte[] ReadTagMemBytes__(TagFilter target, E bank,
			int byteAddress, int byteCount) throws ReaderException{
		com.thingmagic.TagFilter tmtf=null;
		if(target!=null)tmtf=Convert_Type(target);
		com.thingmagic.Gen2.Bank tmbank=com.thingmagic.Gen2.Bank.EPC;
		if(bank instanceof Gen2.MemBankE)tmbank=BankToThingmagicMap.get((Gen2.MemBankE)bank);
		try{
			return tmReader.readTagMemBytes(tmtf,tmbank.ordinal(),byteAddress,byteCount);
		}catch(com.thingmagic.ReaderException e){
			Convert_Type(e);
			// The empty array is returned only when Convert_Type returns without throwing.
			return new byte[0];
		}
	}

	@Override
	protected short[] ReadTagMemWords__(TagFilter target, Gen2.MemBankE bank,
			int wordAddress, int wordCount) throws ReaderException {
		com.thingmagic.TagFilter tmtf=null;
		if(target!=null)tmtf=Convert_Type(target);
		// Unlike the byte variant, there is no fallback here. A null or unmapped bank makes
		// ordinal() throw NullPointerException.
		com.thingmagic.Gen2.Bank tmbank=BankToThingmagicMap.get(bank);
		try{
			return tmReader.readTagMemWords(tmtf, tmbank.ordinal(), wordAddress, wordCount);
		}catch(com.thingmagic.ReaderException e){
			Convert_Type(e);
			return new short[0];
		}
	}
	
	/**
	 * These arm7b methods cast tmReader to SerialReader. A reader created as any other class
	 * throws ClassCastException rather than a converted exception.
	 */
	@Override
	public String[] GetIP_arm7b() throws ReaderException {
		try{
			return ((SerialReader)tmReader).GetIP();
		}catch(com.thingmagic.ReaderException e){
			Convert_Type(e);
			return new String[0];
		}	
	}
	@Override
	public GPioPin[] GpioGet_arm7b() throws ReaderException {
		try{
			// The pins come back already in the project's GPioPin type, so no conversion loop is
			// needed.
			return ((SerialReader)tmReader).IOGET_Arm();
		}catch(com.thingmagic.ReaderException e){
			Convert_Type(e);
			return new GPioPin[0];
		}	
	}
	@Override
	public boolean GpioSet_arm7b(GPioPin[] gp) throws ReaderException {
		try{
			// Passes the project's GPioPin array straight to the serial reader without conversion.
			return ((SerialReader)tmReader).IOSET_Arm(gp);
		}catch(com.thingmagic.ReaderException e){
			Convert_Type(e);
			return false;
		}
	}
	@Override
	public void SetIP_arm7b(String ip, String subnet, String gateway)
			throws ReaderException {
		try{
			((SerialReader)tmReader).SetIP(ip,subnet,gateway);
		}catch(com.thingmagic.ReaderException e){
			Convert_Type(e);
		}
	}

	@Override
	protected TagReadData[] read__(long duration) throws ReaderException {
		TagReadData[] trds=null;
		try{
			com.thingmagic.TagReadData[] tmtrds=tmReader.read(duration);
			trds=new TagReadData[tmtrds.length];
			for(int i=0;i<tmtrds.length;i++){
				trds[i]=Convert_Type(tmtrds[i]);
			}
			return trds;
		}catch(com.thingmagic.ReaderException e){
			Convert_Type(e);
		}
		return trds;
	}
	
	@Override
	protected GPioPin[] GPIGet__() throws ReaderException {
		try{
			// Reads input pin states and converts each one. null is returned when Convert_Type
			// does not throw.
			com.thingmagic.Reader.GpioPin[] tmgps=this.tmReader.gpiGet();
			GPioPin[] gpins=new GPioPin[tmgps.length];
			for(int i=0;i<gpins.length;i++){
				gpins[i]=Convert_Type(tmgps[i]);
			}
			return gpins;
		}catch(com.thingmagic.ReaderException e){
			Convert_Type(e);
			return null;
		}
	}
	
	@Override
	protected void GPOSet__(GPioPin[] state) throws ReaderException {
		// Conversion happens before the try, so state must not be null and must have no null
		// elements. Otherwise NullPointerException escapes unconverted.
		com.thingmagic.Reader.GpioPin[] tmgp=new com.thingmagic.Reader.GpioPin[state.length];
		for(int i=0;i<tmgp.length;i++){
			tmgp[i]=Convert_Type(state[i]);
		}
		try{
			this.tmReader.gpoSet(tmgp);
		}catch(com.thingmagic.ReaderException e){
			Convert_Type(e);
		}
	}
	
	/**
	 * Registers one handler per parameter name. The arguments are the value type, a default value,
	 * whether the parameter can be set (true for SettingAction handlers and false for
	 * ReadOnlyAction ones), and the handler. Most handlers return the val they receive when
	 * Convert_Type does not throw. paramClear runs first, so only these entries remain.
	 */
	private void InitParams(){
		paramClear();
		// Each handler casts the value to the type registered here. A Set with a value of another
		// type throws ClassCastException before the module is contacted.
		this.addParam(ParamNames.Reader_Antenna_CheckPort, Boolean.class, false, true, new SettingAction(){
			
			@Override
			public Object Get(Object val) throws ReaderException {
				try{
					return (Boolean)tmReader.paramGet(ParamNames.Reader_Antenna_CheckPort);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return val;
			}

			@Override
			public Object Set(Object val) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.Reader_Antenna_CheckPort,(Boolean)val);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return val;
			}
			
		});
		// Read-only. Returns null rather than the incoming val when the conversion does not throw.
		this.addParam(ParamNames.Reader_Antenna_ConnectedPortList, int[].class, null, false, new ReadOnlyAction(){

			@Override
			public Object Get(Object val) throws ReaderException {
				int[] connectedants=null;
				try{
					connectedants=(int[])tmReader.paramGet(ParamNames.Reader_Antenna_ConnectedPortList);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return connectedants;
			}
		});
		this.addParam(ParamNames.Reader_Antenna_PortList, int[].class, null, false, new ReadOnlyAction(){

			@Override
			public Object Get(Object val) throws ReaderException {
				int[] portlist=null;
				try{
					portlist=(int[])tmReader.paramGet(ParamNames.Reader_Antenna_PortList);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return portlist;
			}
		});
		this.addParam(ParamNames.Reader_Gen2_AccessPassword, Password.class, null, true, new SettingAction(){

			@Override
			public Object Get(Object val) throws ReaderException {
				// The module's Gen2 password object is unwrapped to its int and rewrapped as the
				// project's Gen2Password. null is returned when nothing was read.
				Gen2.Gen2Password pwd=null;
				com.thingmagic.Gen2.Password tmpwd=null;
				try{
					tmpwd=(com.thingmagic.Gen2.Password)tmReader.paramGet(ParamNames.Reader_Gen2_AccessPassword);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				if(tmpwd!= null){
					pwd=new Gen2.Gen2Password(tmpwd.password);
				}
				return pwd;
			}

			@Override
			public Object Set(Object val) throws ReaderException {
				try{
					// val must be a Gen2Password. Any other Password subtype throws
					// ClassCastException.
					Gen2.Gen2Password pwd=(Gen2.Gen2Password)val;
					com.thingmagic.Gen2.Password tmpassword=new com.thingmagic.Gen2.Password(pwd.password);
					tmReader.paramSet(ParamNames.Reader_Gen2_AccessPassword,tmpassword);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return val;
			}
			
		});
		this.addParam(ParamNames.Reader_Gen2_BLF, Integer.class, null, true, new SettingAction(){

			@Override
			public Object Get(Object val) throws ReaderException {
				// Returns 0 rather than val when the read fails without throwing.
				int gen2blf=0;
				try{
					gen2blf=(Integer)tmReader.paramGet(ParamNames.Reader_Gen2_BLF);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return gen2blf;
			}

			@Override
			public Object Set(Object val) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.Reader_Gen2_BLF,(Integer)val);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return val;
			}
			
		});
		this.addParam(ParamNames.Reader_Gen2_Q, Gen2.Q.class, null, true, new SettingAction(){

			@Override
			public Object Get(Object val) throws ReaderException {
				com.thingmagic.Gen2.Q tmgen2q=null;
				try{
					tmgen2q=(com.thingmagic.Gen2.Q)tmReader.paramGet(ParamNames.Reader_Gen2_Q);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				// A dynamic Q maps to a new project DynamicQ. Anything else is treated as a static
				// Q and its initialQ is copied.
				if(tmgen2q instanceof com.thingmagic.Gen2.DynamicQ){
					return new Gen2.DynamicQ();
				}else{
					return new Gen2.StaticQ(((com.thingmagic.Gen2.StaticQ)tmgen2q).initialQ);
				}
			}

			@Override
			public Object Set(Object val) throws ReaderException {
				try{
					Gen2.Q mtq=(Gen2.Q)val;
					// Mirrors Get: a project DynamicQ sends a library DynamicQ, and any other Q is
					// cast to StaticQ.
					if(mtq instanceof Gen2.DynamicQ){
						tmReader.paramSet(ParamNames.Reader_Gen2_Q, new com.thingmagic.Gen2.DynamicQ());
					}else{
						tmReader.paramSet(ParamNames.Reader_Gen2_Q, new com.thingmagic.Gen2.StaticQ(((Gen2.StaticQ)val).initialQ));
					}
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return val;
			}
			
		});
		this.addParam(ParamNames.Reader_Gen2_Tari, Gen2.TariE.class, null, true, new SettingAction(){

			@Override
			public Object Get(Object val) throws ReaderException {
				com.thingmagic.Gen2.Tari tmtari=null;
				try{
					tmtari=(com.thingmagic.Gen2.Tari)tmReader.paramGet(ParamNames.Reader_Gen2_Tari);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				// Goes through the reverse Tari map, so a Tari with no entry, or a failed read,
				// gives null.
				return TariToModuleMap.get(tmtari);
			}

			@Override
			public Object Set(Object val) throws ReaderException {
				try{
					// An unmapped TariE sends null to the module.
					tmReader.paramSet(ParamNames.Reader_Gen2_Tari,TariToThingmagicMap.get((Gen2.TariE)val));
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return val;
			}
			
		});
		this.addParam(ParamNames.Reader_Gen2_Session, Gen2.SessionE.class, null, true, new SettingAction(){

			@Override
			public Object Get(Object val) throws ReaderException {
				com.thingmagic.Gen2.Session tmgen2ses=null;
				try{
					tmgen2ses=(com.thingmagic.Gen2.Session)tmReader.paramGet(ParamNames.Reader_Gen2_Session);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				// A failed read leaves tmgen2ses null, and the map lookup then returns null.
				return SessionToModuleMap.get(tmgen2ses);
			}

			@Override
			public Object Set(Object val) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.Reader_Gen2_Session,SessionToThingmagicMap.get((Gen2.SessionE)val));
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return val;
			}
			
		});
		this.addParam(ParamNames.Reader_Gen2_TagEncoding, Gen2.TagEncodingE.class, null, true, new SettingAction(){

			@Override
			public Object Get(Object val) throws ReaderException {
				com.thingmagic.Gen2.TagEncoding gen2tage=null;
				try{
					gen2tage=(com.thingmagic.Gen2.TagEncoding)tmReader.paramGet(ParamNames.Reader_Gen2_TagEncoding);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				// Converts the module's encoding back through TagEncodingToModuleMap, with the
				// same null result for a missing entry.
				return TagEncodingToModuleMap.get(gen2tage);
			}

			@Override
			public Object Set(Object val) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.Reader_Gen2_TagEncoding,TagEncodingToThingmagicMap.get((Gen2.TagEncodingE)val));
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return val;
			}
			
		});
		this.addParam(ParamNames.Reader_Gen2_Target, Gen2.TargetE.class, null, true, new SettingAction(){

			@Override
			public Object Get(Object val) throws ReaderException {
				com.thingmagic.Gen2.Target gen2tar=null;
				try{
					gen2tar=(com.thingmagic.Gen2.Target)tmReader.paramGet(ParamNames.Reader_Gen2_Target);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return TargetToModuleMap.get(gen2tar);
			}

			@Override
			public Object Set(Object val) throws ReaderException {
				try{
					// An unmapped target sends null to the module.
					tmReader.paramSet(ParamNames.Reader_Gen2_Target,TargetToThingmagicMap.get((Gen2.TargetE)val));
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return val;
			}
			
		});
		// Registered with default WORD_ONLY and no handler, so nothing here forwards it to the
		// module.
		this.addParam(ParamNames.Reader_Gen2_WriteMode, Gen2.WriteModeE.class, Gen2.WriteModeE.WORD_ONLY, true, null);
		this.addParam(ParamNames.Reader_Radio_EnablePowerSave, Boolean.class, null, true, new SettingAction(){

			@Override
			public Object Get(Object val) throws ReaderException {
				try{
					return (Boolean)tmReader.paramGet(ParamNames.Reader_Radio_EnablePowerSave);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return val;
			}

			@Override
			public Object Set(Object val) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.Reader_Radio_EnablePowerSave, (Boolean)val);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return val;
			}
			
		});
		// The two-dimensional power list passes through uncast in both directions. Its layout is
		// whatever the module uses.
		this.addParam(ParamNames.Reader_Radio_PortReadPowerList, int[][].class, null, true, new SettingAction(){

			@Override
			public Object Get(Object val) throws ReaderException {
				try{
					return (int[][])tmReader.paramGet(ParamNames.Reader_Radio_PortReadPowerList);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return val;
			}

			@Override
			public Object Set(Object val) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.Reader_Radio_PortReadPowerList, (int[][])val);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return val;
			}
			
		});
		this.addParam(ParamNames.Reader_Radio_PortWritePowerList, int[][].class, null, true, new SettingAction(){

			@Override
			public Object Get(Object val) throws ReaderException {
				int[][] writepowlist=null;
				try{
					writepowlist=(int[][])tmReader.paramGet(ParamNames.Reader_Radio_PortWritePowerList);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				// Like the connected-port list, Get returns null rather than val when the read
				// fails without throwing.
				return writepowlist;
			}

			@Override
			public Object Set(Object val) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.Reader_Radio_PortWritePowerList,(int[][])val);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return val;
			}
			
		});
		this.addParam(ParamNames.Reader_Radio_PortPowerList, AntPower[].class, null, true, new SettingAction(){

			@Override
			public Object Get(Object val) throws ReaderException {
				AntPower[] powlist=null;
				try{
					powlist=(AntPower[])tmReader.paramGet(ParamNames.Reader_Radio_PortPowerList);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				// With two GPIO-switched antennas, the module's one port power stands for both, and
				// antenna 2 is reported with a copy of it.
				if((hwdtls_.isGpioCants)&&(hwdtls_.GpioCants == 2)) {
					// For example, a module list of {(1, 2000, 2000)} is reported as {(1, 2000,
					// 2000), (2, 2000, 2000)}.
					powlist=new AntPower[] {powlist[0], new AntPower(2, powlist[0].readPower, powlist[0].writePower)};
				}
				return powlist;
			}

			@Override
			public Object Set(Object val) throws ReaderException {
				try{
					// With GPIO-switched antennas only the first entry is sent, matching Get's
					// single module entry. For example, {(1, 2000, 2000), (2, 2500, 2500)} sends
					// only antenna 1's values, and antenna 2's values are dropped. val is still
					// returned in full.
					if(hwdtls_.isGpioCants) {
						AntPower[] ap = (AntPower[])val;
						tmReader.paramSet(ParamNames.Reader_Radio_PortPowerList,new AntPower[] {ap[0]});
					}
					else
						tmReader.paramSet(ParamNames.Reader_Radio_PortPowerList,(AntPower[])val);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return val;
			}

		});
		// Read-only limits and temperature follow the same pattern. The module value is returned,
		// or the incoming val when the conversion does not throw.
		this.addParam(ParamNames.Reader_Radio_PowerMax, Integer.class, null, false, new ReadOnlyAction(){

			@Override
			public Object Get(Object val) throws ReaderException {
				try{
					return (Integer)tmReader.paramGet(ParamNames.Reader_Radio_PowerMax);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return val;
			}
		});
		this.addParam(ParamNames.Reader_Radio_PowerMin, Integer.class, null, false, new ReadOnlyAction(){

			@Override
			public Object Get(Object val) throws ReaderException {
				try{
					return (Integer)tmReader.paramGet(ParamNames.Reader_Radio_PowerMin);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return val;
			}
		});
		this.addParam(ParamNames.Reader_Radio_Temperature, Integer.class, null, false, new ReadOnlyAction(){

			@Override
			public Object Get(Object val) throws ReaderException {
				try{
					return (Integer)tmReader.paramGet(ParamNames.Reader_Radio_Temperature);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return val;
			}
		});
		this.addParam(ParamNames.Reader_Radio_ReadPower, Integer.class, null, true, new SettingAction(){

			@Override
			public Object Get(Object val) throws ReaderException {
				try{
					// Read and write power are single integers passed through unchanged.
					return (Integer)tmReader.paramGet(ParamNames.Reader_Radio_ReadPower);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return val;
			}

			@Override
			public Object Set(Object val) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.Reader_Radio_ReadPower, (Integer)val);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return val;
			}
			
		});
		this.addParam(ParamNames.Reader_Radio_WritePower, Integer.class, null, true, new SettingAction(){

			@Override
			public Object Get(Object val) throws ReaderException {
				try{
					return (Integer)tmReader.paramGet(ParamNames.Reader_Radio_WritePower);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return val;
			}

			@Override
			public Object Set(Object val) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.Reader_Radio_WritePower, (Integer)val);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return val;
			}
			
		});
		// Defaults to a new SimpleReadPlan. Get never asks the module and returns the stored val,
		// so it reflects the last plan set here rather than the module's state.
		this.addParam(ParamNames.Reader_Read_Plan, ReadPlan.class, new SimpleReadPlan(), true, new SettingAction(){

			@Override
			public Object Get(Object val) throws ReaderException {
				return val;
			}

			@Override
			public Object Set(Object val) throws ReaderException {
				try{
					// Any plan that is not a SimpleReadPlan is cast to MultiReadPlan. Each of its
					// sub-plans is converted into a library SimpleReadPlan, and the array is
					// wrapped in a library MultiReadPlan.
					if(!(val instanceof SimpleReadPlan)){
						MultiReadPlan rp=(MultiReadPlan)val;
						com.thingmagic.SimpleReadPlan[] tmsrp=new com.thingmagic.SimpleReadPlan[rp.Length()];
						for(int i=0;i<tmsrp.length;i++){
							if(rp.getSRPlan(i).TF()==null){
								if(rp.getSRPlan(i).TOP()==null){
									// Four constructor shapes cover the cases of filter and
									// operation being present or absent. Only the shape with
									// neither omits the weight.
									tmsrp[i]=new com.thingmagic.SimpleReadPlan(rp.getSRPlan(i).Ants(), TagProtocolToThingmagicMap.get(rp.getSRPlan(i).TagProtocol()));
								}else{
									// The filter position gets an explicit null when only an
									// operation is given.
									tmsrp[i]=new com.thingmagic.SimpleReadPlan(rp.getSRPlan(i).Ants(),TagProtocolToThingmagicMap.get(rp.getSRPlan(i).TagProtocol()),null,Convert_Type(rp.getSRPlan(i).TOP()),rp.getSRPlan(i).weight);
								}
							}else{
								if(rp.getSRPlan(i).TOP()==null){
									tmsrp[i]=new com.thingmagic.SimpleReadPlan(rp.getSRPlan(i).Ants(),TagProtocolToThingmagicMap.get(rp.getSRPlan(i).TagProtocol()),Convert_Type(rp.getSRPlan(i).TF()),rp.getSRPlan(i).weight);
								}else{
									tmsrp[i]=new com.thingmagic.SimpleReadPlan(rp.getSRPlan(i).Ants(),TagProtocolToThingmagicMap.get(rp.getSRPlan(i).TagProtocol()),Convert_Type(rp.getSRPlan(i).TF()),Convert_Type(rp.getSRPlan(i).TOP()),rp.getSRPlan(i).weight);
								}
							}
						}
						com.thingmagic.MultiReadPlan tmmrp=new com.thingmagic.MultiReadPlan(tmsrp);
						tmReader.paramSet(ParamNames.Reader_Read_Plan, tmmrp);
					}else{
						SimpleReadPlan rp=(SimpleReadPlan)val;
						com.thingmagic.SimpleReadPlan tmsrp=null;
						if(rp.TF()==null){
							if(rp.TOP()==null){
								tmsrp=new com.thingmagic.SimpleReadPlan(rp.Ants(), TagProtocolToThingmagicMap.get(rp.TagProtocol()));
							}else{
								tmsrp=new com.thingmagic.SimpleReadPlan(rp.Ants(), TagProtocolToThingmagicMap.get(rp.TagProtocol()),null,Convert_Type(rp.TOP()),rp.weight);
							}
						}else{
							if(rp.TOP()==null){
								tmsrp=new com.thingmagic.SimpleReadPlan(rp.Ants(), TagProtocolToThingmagicMap.get(rp.TagProtocol()),Convert_Type(rp.TF()),rp.weight);
							}else{
								tmsrp=new com.thingmagic.SimpleReadPlan(rp.Ants(), TagProtocolToThingmagicMap.get(rp.TagProtocol()),Convert_Type(rp.TF()),Convert_Type(rp.TOP()),rp.weight);
							}
						}
						// A single plan is sent directly, converted with the same four shapes as
						// each sub-plan above.
						tmReader.paramSet(ParamNames.Reader_Read_Plan, tmsrp);
					}
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return val;
			}
			
		});
	
		this.addParam(ParamNames.Reader_Region_HopTable, int[].class, null, true, new SettingAction(){
				
				@Override
				public Object Get(Object val) throws ReaderException {
					try{
						// The hop table is an int array sent and returned unchanged.
						return (int[])tmReader.paramGet(ParamNames.Reader_Region_HopTable);
					}catch(com.thingmagic.ReaderException e){
						Convert_Type(e);
					}
					return val;
				}

				@Override
				public Object Set(Object val) throws ReaderException {
					try{
						tmReader.paramSet(ParamNames.Reader_Region_HopTable, (int[])val);
					}catch(com.thingmagic.ReaderException e){
						Convert_Type(e);
					}
					return val;
				}
				
			});
		this.addParam(ParamNames.Reader_Region_Id, Region.RegionE.class, null, true, new SettingAction(){
				
				@Override
				public Object Get(Object val) throws ReaderException {
					try{
						com.thingmagic.Reader.Region tmrre=(com.thingmagic.Reader.Region)tmReader.paramGet(ParamNames.Reader_Region_Id);
						// A module region with no reverse entry comes back as null.
						return RegionToModuleMap.get(tmrre);
					}catch(com.thingmagic.ReaderException e){
						Convert_Type(e);
					}
					return val;
				}

				@Override
				public Object Set(Object val) throws ReaderException {
					try{
						Region.RegionE rre=(Region.RegionE)val;
						// Only China, Europe, Korea and NA map to a library region. Others send
						// null.
						tmReader.paramSet(ParamNames.Reader_Region_Id,RegionToThingmagicMap.get(rre));
					}catch(com.thingmagic.ReaderException e){
						Convert_Type(e);
					}
					
					return val;
				}
				
			});
		this.addParam(ParamNames.Reader_Tagop_Antenna, Integer.class, null, true, new SettingAction(){
				
				@Override
				public Object Get(Object val) throws ReaderException {
					try{
						return (Integer)tmReader.paramGet(ParamNames.Reader_Tagop_Antenna);
					}catch(com.thingmagic.ReaderException e){
						Convert_Type(e);
					}
					return val;
				}

				@Override
				public Object Set(Object val) throws ReaderException {
					try{
						// With GPIO-switched antennas, logical antennas 1 to 4 are encoded on GPO
						// pins 1 and 2: 1 gives low/high, 2 gives high/low, 3 gives high/high and
						// 4 gives low/low. The module itself always uses its antenna 1. val must
						// be 1 to 4, or both slots stay null and GPOSet__ fails on them.
						if(hwdtls_.isGpioCants) {
							GPioPin[] gps=new GPioPin[2];
							if( (Integer)val == 1) {
								gps[0]=new GPioPin(1,false);
								gps[1]=new GPioPin(2,true);
							}
							else if( (Integer)val == 2) {
								gps[0]=new GPioPin(1,true);
								gps[1]=new GPioPin(2,false);
							}
							else if( (Integer)val == 3) {
								gps[0]=new GPioPin(1,true);
								gps[1]=new GPioPin(2,true);
							}
							else if( (Integer)val == 4) {
								gps[0]=new GPioPin(1,false);
								gps[1]=new GPioPin(2,false);
							}
							GPOSet__(gps);
							// Because the module is always set to 1 here, a later Get returns 1
							// even after setting antenna 3.
							tmReader.paramSet(ParamNames.Reader_Tagop_Antenna, 1);
						}
						else {
							tmReader.paramSet(ParamNames.Reader_Tagop_Antenna, (Integer)val);
						}
					}catch(com.thingmagic.ReaderException e){
						Convert_Type(e);
					}
					
					return val;
				}
				
			});
		this.addParam(ParamNames.Reader_Tagop_Protocol, TagProtocol.TagProtocolE.class, null, true, new SettingAction(){
				
				@Override
				public Object Get(Object val) throws ReaderException {
					try{
						com.thingmagic.TagProtocol tmtp=(com.thingmagic.TagProtocol)tmReader.paramGet(ParamNames.Reader_Tagop_Protocol);
						// Converts the library protocol back to TagProtocolE, giving null for
						// anything other than GEN2 or ISO180006B.
						return TagProtocolToModuleMap.get(tmtp);
					}catch(com.thingmagic.ReaderException e){
						Convert_Type(e);
					}
					return val;
				}

				@Override
				public Object Set(Object val) throws ReaderException {
					try{
						tmReader.paramSet(ParamNames.Reader_Tagop_Protocol,TagProtocolToThingmagicMap.get((TagProtocol.TagProtocolE)val));
					}catch(com.thingmagic.ReaderException e){
						Convert_Type(e);
					}
					
					return val;
				}
				
			});
	
		this.addParam(ParamNames.Reader_Version_Software, String.class, null, false, new ReadOnlyAction(){
				
				@Override
				public Object Get(Object val) throws ReaderException {
					try{
						// Version strings are read-only and come straight from the module.
						return (String)tmReader.paramGet(ParamNames.Reader_Version_Software);
					}catch(com.thingmagic.ReaderException e){
						Convert_Type(e);
					}
					return val;
				}
			});	
		this.addParam(ParamNames.Reader_Version_Hardware, String.class, null, false, new ReadOnlyAction(){
				
				@Override
				public Object Get(Object val) throws ReaderException {
					try{
						return (String)tmReader.paramGet(ParamNames.Reader_Version_Hardware);
					}catch(com.thingmagic.ReaderException e){
						Convert_Type(e);
					}
					return val;
				}
			});
		// Unlike the tag-op protocol, this returns library TagProtocol values without converting
		// them to TagProtocolE.
		this.addParam(ParamNames.Reader_Version_SupportedProtocols, com.thingmagic.TagProtocol[].class, null, false, new ReadOnlyAction(){
				
				@Override
				public Object Get(Object val) throws ReaderException {
					try{
						return (com.thingmagic.TagProtocol[])tmReader.paramGet(ParamNames.Reader_Version_SupportedProtocols);
					}catch(com.thingmagic.ReaderException e){
						Convert_Type(e);
					}
					return val;
				}
			});
		// The command and transport timeouts default to 1000 and 100. Their values are sent and
		// returned without a cast.
		this.addParam(ParamNames.Reader_CommandTimeout, Integer.class, 1000, true, new SettingAction(){
				
				@Override
				public Object Get(Object val) throws ReaderException {
					try{
						return tmReader.paramGet(ParamNames.Reader_CommandTimeout);
					}catch(com.thingmagic.ReaderException e){
						Convert_Type(e);
					}
					return val;
				}

				@Override
				public Object Set(Object val) throws ReaderException {
					try{
						tmReader.paramSet(ParamNames.Reader_CommandTimeout,val);
					}catch(com.thingmagic.ReaderException e){
						Convert_Type(e);
					}		
					return val;
				}
			});
		this.addParam(ParamNames.Reader_TransportTimeout, Integer.class, 100, true, new SettingAction(){
				
				@Override
				public Object Get(Object val) throws ReaderException {
					try{
						return tmReader.paramGet(ParamNames.Reader_TransportTimeout);
					}catch(com.thingmagic.ReaderException e){
						Convert_Type(e);
					}
					return val;
				}

				@Override
				public Object Set(Object val) throws ReaderException {
					try{
						tmReader.paramSet(ParamNames.Reader_TransportTimeout,val);
					}catch(com.thingmagic.ReaderException e){
						Convert_Type(e);
					}		
					return val;
				}
			});
		// Every InitMode parameter is a String forwarded verbatim under its own name. Set comes
		// before Get in these handlers, but the behaviour matches the others: val is returned when
		// the conversion does not throw.
		this.addParam(ParamNames.InitMode_APP_SIGN, String.class, null, true, new SettingAction(){

			@Override
			public Object Set(Object value) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.InitMode_APP_SIGN, (String)value);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}

			@Override
			public Object Get(Object value) throws ReaderException {
				try{
					return tmReader.paramGet(ParamNames.InitMode_APP_SIGN);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}
		});
		this.addParam(ParamNames.InitMode_WORK_MODE, String.class, null, true, new SettingAction(){

			@Override
			public Object Set(Object value) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.InitMode_WORK_MODE, (String)value);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}

			@Override
			public Object Get(Object value) throws ReaderException {
				try{
					return tmReader.paramGet(ParamNames.InitMode_WORK_MODE);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}
		});
		this.addParam(ParamNames.InitMode_TIMEOUT, String.class, null, true, new SettingAction(){

			@Override
			public Object Set(Object value) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.InitMode_TIMEOUT, (String)value);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}

			@Override
			public Object Get(Object value) throws ReaderException {
				try{
					return tmReader.paramGet(ParamNames.InitMode_TIMEOUT);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}
		});
		this.addParam(ParamNames.InitMode_SELECT_OPTION, String.class, null, true, new SettingAction(){

			@Override
			public Object Set(Object value) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.InitMode_SELECT_OPTION, (String)value);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}

			@Override
			public Object Get(Object value) throws ReaderException {
				try{
					return tmReader.paramGet(ParamNames.InitMode_SELECT_OPTION);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}
		});
		this.addParam(ParamNames.InitMode_SELECT_ADDRESS, String.class, null, true, new SettingAction(){

			@Override
			public Object Set(Object value) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.InitMode_SELECT_ADDRESS, (String)value);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}

			@Override
			public Object Get(Object value) throws ReaderException {
				try{
					return tmReader.paramGet(ParamNames.InitMode_SELECT_ADDRESS);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}
		});
		// Length, address and filter values are also plain strings, so any parsing happens on the
		// module's side.
		this.addParam(ParamNames.InitMode_SELECT_LENGTH, String.class, null, true, new SettingAction(){

			@Override
			public Object Set(Object value) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.InitMode_SELECT_LENGTH, (String)value);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}

			@Override
			public Object Get(Object value) throws ReaderException {
				try{
					return tmReader.paramGet(ParamNames.InitMode_SELECT_LENGTH);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}
		});
		this.addParam(ParamNames.InitMode_SELECT_FILTER_DATA, String.class, null, true, new SettingAction(){

			@Override
			public Object Set(Object value) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.InitMode_SELECT_FILTER_DATA, (String)value);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}

			@Override
			public Object Get(Object value) throws ReaderException {
				try{
					return tmReader.paramGet(ParamNames.InitMode_SELECT_FILTER_DATA);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}
		});
		this.addParam(ParamNames.InitMode_RFU, String.class, null, true, new SettingAction(){

			@Override
			public Object Set(Object value) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.InitMode_RFU, (String)value);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}

			@Override
			public Object Get(Object value) throws ReaderException {
				try{
					return tmReader.paramGet(ParamNames.InitMode_RFU);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}
		});
		this.addParam(ParamNames.InitMode_POWER, String.class, null, true, new SettingAction(){

			@Override
			public Object Set(Object value) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.InitMode_POWER, (String)value);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}

			@Override
			public Object Get(Object value) throws ReaderException {
				try{
					return tmReader.paramGet(ParamNames.InitMode_POWER);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}
		});
		this.addParam(ParamNames.InitMode_REGION, String.class, null, true, new SettingAction(){

			@Override
			public Object Set(Object value) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.InitMode_REGION, (String)value);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}

			@Override
			public Object Get(Object value) throws ReaderException {
				try{
					return tmReader.paramGet(ParamNames.InitMode_REGION);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}
		});
		this.addParam(ParamNames.InitMode_RFU2, String.class, null, true, new SettingAction(){

			@Override
			public Object Set(Object value) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.InitMode_RFU2, (String)value);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}

			@Override
			public Object Get(Object value) throws ReaderException {
				try{
					return tmReader.paramGet(ParamNames.InitMode_RFU2);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}
		});
		this.addParam(ParamNames.InitMode_FREQUENCY, String.class, null, true, new SettingAction(){

			@Override
			public Object Set(Object value) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.InitMode_FREQUENCY, (String)value);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}

			@Override
			public Object Get(Object value) throws ReaderException {
				try{
					return tmReader.paramGet(ParamNames.InitMode_FREQUENCY);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}
		});
		this.addParam(ParamNames.InitMode_HIGH_RSSI, String.class, null, true, new SettingAction(){

			@Override
			public Object Set(Object value) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.InitMode_HIGH_RSSI, (String)value);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}

			@Override
			public Object Get(Object value) throws ReaderException {
				try{
					return tmReader.paramGet(ParamNames.InitMode_HIGH_RSSI);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}
		});
		this.addParam(ParamNames.InitMode_SESSION, String.class, null, true, new SettingAction(){

			@Override
			public Object Set(Object value) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.InitMode_SESSION, (String)value);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}

			@Override
			public Object Get(Object value) throws ReaderException {
				try{
					return tmReader.paramGet(ParamNames.InitMode_SESSION);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}
		});
		this.addParam(ParamNames.InitMode_TARGET, String.class, null, true, new SettingAction(){

			@Override
			public Object Set(Object value) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.InitMode_TARGET, (String)value);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}

			@Override
			public Object Get(Object value) throws ReaderException {
				try{
					return tmReader.paramGet(ParamNames.InitMode_TARGET);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}
		});
		this.addParam(ParamNames.InitMode_SENDTIME, String.class, null, true, new SettingAction(){

			@Override
			public Object Set(Object value) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.InitMode_SENDTIME, (String)value);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}

			@Override
			public Object Get(Object value) throws ReaderException {
				try{
					return tmReader.paramGet(ParamNames.InitMode_SENDTIME);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}
		});
		this.addParam(ParamNames.InitMode_Q_VALUE, String.class, null, true, new SettingAction(){

			@Override
			public Object Set(Object value) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.InitMode_Q_VALUE, (String)value);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}

			@Override
			public Object Get(Object value) throws ReaderException {
				try{
					return tmReader.paramGet(ParamNames.InitMode_Q_VALUE);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}
		});
		this.addParam(ParamNames.InitMode_READ_BANK, String.class, null, true, new SettingAction(){

			@Override
			public Object Set(Object value) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.InitMode_READ_BANK, (String)value);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}

			@Override
			public Object Get(Object value) throws ReaderException {
				try{
					return tmReader.paramGet(ParamNames.InitMode_READ_BANK);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}
		});
		this.addParam(ParamNames.InitMode_READ_ADDRESS, String.class, null, true, new SettingAction(){

			@Override
			public Object Set(Object value) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.InitMode_READ_ADDRESS, (String)value);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}

			@Override
			public Object Get(Object value) throws ReaderException {
				try{
					return tmReader.paramGet(ParamNames.InitMode_READ_ADDRESS);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}
		});
		this.addParam(ParamNames.InitMode_READ_LENGTH, String.class, null, true, new SettingAction(){

			@Override
			public Object Set(Object value) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.InitMode_READ_LENGTH, (String)value);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}

			@Override
			public Object Get(Object value) throws ReaderException {
				try{
					return tmReader.paramGet(ParamNames.InitMode_READ_LENGTH);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}
		});
		// The read password is stored and returned as a string, not as a Gen2Password like the
		// access password.
		this.addParam(ParamNames.InitMode_READ_PASSWORD, String.class, null, true, new SettingAction(){

			@Override
			public Object Set(Object value) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.InitMode_READ_PASSWORD, (String)value);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}

			@Override
			public Object Get(Object value) throws ReaderException {
				try{
					return tmReader.paramGet(ParamNames.InitMode_READ_PASSWORD);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}
		});
		this.addParam(ParamNames.InitMode_READ_MODE, String.class, null, true, new SettingAction(){

			@Override
			public Object Set(Object value) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.InitMode_READ_MODE, (String)value);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}

			@Override
			public Object Get(Object value) throws ReaderException {
				try{
					return tmReader.paramGet(ParamNames.InitMode_READ_MODE);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}
		});
		// The final InitMode entry follows the same verbatim string pattern as the ones before it.
		this.addParam(ParamNames.InitMode_BLUE_NAME, String.class, null, true, new SettingAction(){

			@Override
			public Object Set(Object value) throws ReaderException {
				try{
					tmReader.paramSet(ParamNames.InitMode_BLUE_NAME, (String)value);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}

			@Override
			public Object Get(Object value) throws ReaderException {
				try{
					return tmReader.paramGet(ParamNames.InitMode_BLUE_NAME);
				}catch(com.thingmagic.ReaderException e){
					Convert_Type(e);
				}
				return value;
			}
		});
	}

	@Override
	protected void WriteTagMemWords__(TagFilter target, Gen2.MemBankE bank,
			int address, short[] data) throws ReaderException {
		com.thingmagic.TagFilter tmtf=null;
		if(target!=null)tmtf=Convert_Type(target);
		// A null or unmapped bank makes ordinal() throw NullPointerException, which is not
		// converted.
		com.thingmagic.Gen2.Bank tmbank=BankToThingmagicMap.get(bank);
		try{
			tmReader.writeTagMemWords(tmtf, tmbank.ordinal(), address, data);
		}catch(com.thingmagic.ReaderException e){
			Convert_Type(e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected  <E extends Enum<E>> void WriteTagMemBytes__(TagFilter target, E bank,
			int byteaddress, byte[] data) throws ReaderException {
		com.thingmagic.TagFilter tmtf=null;
		if(target!=null)tmtf=Convert_Type(target);
		// As with the byte read, a bank that is not a Gen2.MemBankE is written to the EPC bank,
		// and the bank is passed by its library ordinal.
		com.thingmagic.Gen2.Bank tmbank=com.thingmagic.Gen2.Bank.EPC;
		if(bank instanceof Gen2.MemBankE)tmbank=BankToThingmagicMap.get((Gen2.MemBankE)bank);
		try{
			tmReader.writeTagMemBytes(tmtf, tmbank.ordinal(), byteaddress, data);
		}catch(com.thingmagic.ReaderException e){
			Convert_Type(e);
		}		
	}
	
	@Override
	public void ResetModule_arm7b() throws ReaderException{
		try{
			((SerialReader)tmReader).ResetModule_arm7b();
		}catch(com.thingmagic.ReaderException e){
			Convert_Type(e);
		}	
	}

	@Override
	protected boolean StartTagEvent__() throws ReaderException {
		try{
			// Starts the library's tag event stream, whose batches reach eso through the listener
			// attached in InitMrdr.
			tmReader.StartTagEvent__();
		}catch(com.thingmagic.ReaderException e){
			Convert_Type(e);
		}
		// Returns true whenever Convert_Type does not throw, including after a failure.
		return true;
	}
	
	@Override
	protected boolean EndTagEvent__() throws ReaderException {
		try{
			tmReader.EndTagEvent__();
		}catch(com.thingmagic.ReaderException e){
			Convert_Type(e);
		}
		// Like StartTagEvent__, returns true unless a converted exception is thrown.
		return true;
	}

	@Override
	public void addDataListener(DataListener listener) {
		// Uses the DataListeners collection. This list is separate from eso, which receives the
		// events translated in InitMrdr.
		DataListeners.add(listener);
	}

	@Override
	public void removeDataListener(DataListener listener) {
		DataListeners.remove(listener);
	}
	
	/**
	 * Initialised with the field, before the constructor body runs, so it exists before InitMrdr
	 * attaches the listener that forwards to it.
	 */
	EventSourceObject eso=new EventSourceObject();
	
	@Override
	public EventSourceObject Eobject() {
		return eso;
	}

	@Override
	protected Custom.CustomResult CustomCmd__(com.norrilin.TagFilter target,
			Custom.CustomCmdType type, Custom.CustomPara para) throws ReaderException {
		// The command type and parameters go to the library unchanged. Only the filter is
		// converted. null is returned when the conversion does not throw.
		Custom.CustomResult cr=null;
		try{
			com.thingmagic.TagFilter tmtf=null;
			if(target!=null)tmtf=Convert_Type(target);
			cr=tmReader.CustomCmd__(tmtf,type,para);
		}catch(com.thingmagic.ReaderException e){
			Convert_Type(e);
		}
		return cr;
	}
}
