/*
 * Abstract tag-reader base class. It chooses a concrete reader from the detected hardware and a
 * requested antenna count, and keeps a case-insensitive table of named parameters with optional
 * get/set hooks. It also passes tag and status events to listener lists that all readers share.
 * Create(AntTypeE, Communication) maps board and module to a ReaderTypeE and hands off to
 * Create(String, ReaderTypeE, Communication), which builds the subclass, runs InitMrdr and
 * connects its event source to the static forwarders. Public tag, GPIO and inventory calls
 * delegate to abstract double-underscore hooks, and CheckException uses three error-count judges
 * to retry, escalate or reopen the reader.
 */
package com.norrilin;

import com.communication.inf.Communication;
import com.communication.inf.CommunicationException;
import com.norrilin.Custom.CustomCmdType;
import com.norrilin.Custom.CustomPara;
import com.norrilin.Custom.CustomResult;
import com.norrilin.Gen2.MemBankE;
import com.norrilin.HardWareDetector.HardwareDetails;
import com.norrilin.HardWareDetector.MaindBoard_Type;
import com.norrilin.HardWareDetector.Module_Type;
import com.norrilin.ReaderType.ReaderTypeE;
import com.norrilin.board.Arm7Board;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

abstract public class Reader implements Arm7Board {
    // 外设参数集合
    Map<String,Setting> params;
    /**
     * Hook run around a parameter's stored value. Set receives the incoming value and returns what
     * gets stored. Get receives the stored value and returns what is both written back and handed
     * to the caller.
     */
    interface SettingAction
        {            
            public Object Set(Object value) throws ReaderException;
            public Object Get(Object value) throws ReaderException;
        }
    class Setting
        {
            Setting(String name, Class t, Object def, boolean w, SettingAction act)
                {
                    settingname = name;
                    type=t;
                    value=def;
                    writable=w;
                    action=act;
                }
            String settingname;
            Class type;
            Object value;
            SettingAction action;
            boolean writable;
        }
    /**
     * Hook for parameters that cannot be set: Set always throws OpFailedException "Unsupported",
     * and Get passes the stored value through unchanged unless a subclass overrides it.
     */
    abstract class ReadOnlyAction implements SettingAction
        {
        public Object Set(Object value) throws ReaderException
            {
                throw new OpFailedException(ReaderException.ERROR.OPFAILED_EORROR,"Unsupported");
            }
            public Object Get(Object value) throws ReaderException
            {
                return value;
            }
        }
    void addParam(String name, Class t, Object def, boolean w, SettingAction act)
    {
        // A null default is accepted for any type; a non-null default must be an instance of t, or
        // registration fails before anything is stored.
        if (def != null && !t.isInstance(def))
            throw new IllegalArgumentException("Wrong type for parameter initial value");

        Setting s = new Setting(name, t, def, w, act);
        if (params == null)
            params = new HashMap<String, Setting>();
        // Re-registering a name replaces the earlier Setting, since the key is the lowercased
        // name.
        params.put(name.toLowerCase(), s);        
    }
    void paramClear()
    {
        params = null;
    }
    /**
     * Set value of a reader parameter.
     * 设置Reader参数值 。
     * @param key
     *            - parameter name
     * @param value
     *            - parameter value
     * @throws ReaderException
     */    
    public void paramSet(String key, Object value) throws ReaderException
    {
        // Like the other public wrappers below, this only delegates to the hook and lets any
        // ReaderException pass through unchanged.
        try {
        	paramSet__(key, value);
        } catch(ReaderException ex) { 
                        throw ex;
        }              
    }
    protected void paramSet__(String key, Object value) throws ReaderException
    {
        Setting s = params.get(key.toLowerCase());

        // Checks run in order: unknown name, then read-only, then type mismatch. A null value
        // skips the type check.
        if (s == null) {
            throw new ReaderException("No parameter named '" + key + "'.");            
        } else if (!s.writable) {
            throw new ReaderException("Parameter '" + key + "' is read-only.");
        } else if (value != null && !s.type.isInstance(value)) {
            throw new ReaderException("Wrong type "
                + value.getClass().getName() + " for parameter '" + key + "'.");
        } else {
            // The action may transform or reject the value; whatever Set returns is what gets
            // stored.
            if (s.action != null)
                value = s.action.Set(value);
            s.value = value;
        }
    }
    /**
     * Retrieve the current value of a generic reader parameter. 获得读写器参数值。
     * @param key
     *            - parameter name
     * @return current value
     * @throws ReaderException
     */
    
    public Object paramGet(String key) throws ReaderException
    {
        try {
        	return paramGet__(key);
        } catch(ReaderException ex)
        {
                      throw ex;
        }        
    }
    protected Object paramGet__(String key) throws ReaderException
    {
        Setting s = params.get(key.toLowerCase());

        if (s == null)
            throw new ReaderException("No parameter named '" + key + "'.");
        else
        {
            // Writing Get's result back means a hook that reads live state refreshes the cached
            // value on every read.
            if (s.action != null)
                s.value = s.action.Get(s.value);
            return s.value;
        }
    }    
	ErrCntJudge HRLErrJudge = new ErrCntJudge(3, 60);
    ErrCntJudge RSTErrJudge = new ErrCntJudge(2, 1*1*60*60);
    ErrCntJudge IOErrJudge = new ErrCntJudge(10, 60);
	/**
	 * Tracks timestamps of recent errors in a fixed-size array, so callers can tell whether
	 * maxerrcnt errors landed within maxdursec seconds.
	 */
	class ErrCntJudge
    {
		public ErrCntJudge(int maxerrcnt,int dursec)
        {
			dts = new Calendar[maxerrcnt];
			index = 0;
			maxdursec = dursec;
        }
		Calendar[] dts;
		int maxdursec;
		int index;
		public void AddErr()
        {
			// Callers pair this with IsTrigger, which resets index to 0 at dts.length-1, keeping
			// the write index inside the array in CheckException's flow.
			dts[index++] = Calendar.getInstance();
        }    
		public void ChangeParam(int maxerrcnt,int dursec)
        {
			// Discards every recorded timestamp and starts counting again with the new limits.
			dts = new Calendar[maxerrcnt];
			maxdursec = dursec;
			index = 0;
        }
		// true when the error count is reached within maxdursec seconds of the first error
		public boolean IsTrigger()
        {
			Calendar dt = Calendar.getInstance();
			Calendar dt0 = dts[0];
			// no error recorded yet
			if(dt0 == null)
				return false;
			// A copy, so the first error's time stays as it was recorded.
			dt0 = (Calendar)dt0.clone();
			// The window end is the first error time plus maxdursec. For example, with 60 and a
			// first error at 10:00:00, the window closes at 10:01:00.
			dt0.add(Calendar.SECOND,maxdursec);
			// Worked case for HRLErrJudge(3, 60). The first two calls return false and AddErr
			// fills slots 0 and 1, leaving index at 2. The third call sees index 2, so it returns
			// true if it comes within 60 s of slot 0. Otherwise index goes back to 0, and the
			// following AddErr overwrites slot 0.
			if(index==dts.length-1)
            {
				if(dt.before(dt0))
                {
					return true;
                }
				index=0;
			}
			return false;
        }
    }
  /**
   * Static, so every Reader instance shares the same subscribers. Copy-on-write, so a listener can
   * be added or removed while a reader thread delivers tags.
   */
  protected static List<DataListener>  DataListeners = new CopyOnWriteArrayList<DataListener> ();
  protected static List<StatusEventListener>  StatusListeners = new CopyOnWriteArrayList<StatusEventListener> ();
  public void addDataListener( DataListener listener){
    DataListeners.add(listener);
  }
  public void removeDataListener( DataListener listener){
    DataListeners.remove(listener);
  }
  public void addStatusListener(StatusEventListener listener){
    StatusListeners.add(listener);
  }
  public void removeStatusListener(StatusEventListener listener){
    StatusListeners.remove(listener);
  }
  
  /**
   * Runs on the caller's thread; a listener that throws stops delivery to the listeners after it.
   */
  static void notifyReadListeners(TagReadData[] t ){
    for (DataListener rl : DataListeners) {
      rl.ReadData(t);
    }
  }
  static void notifyStatusListeners(Object t){
    for (StatusEventListener rl : StatusListeners) {
      rl.StatusCatch(t);
    }
  }    
	
	/**
	 * Forwards reader data events to every DataListener, but only when the event source's class is
	 * exactly TagReadData[]; other sources are dropped.
	 */
	static DataEventListener DL = new DataEventListener() {
		
		public void fireCusEvent(DataEvent e) {
			if(e.getSource().getClass()==TagReadData[].class)
			notifyReadListeners((TagReadData[])e.getSource());
		}
	};
	
	
	/**
	 * Forwards every status event unchanged to all registered StatusEventListeners.
	 */
	static StatusEventListener SL = new StatusEventListener() {
		
		public void StatusCatch(Object t) {
			notifyStatusListeners(t);
		}
	};
	/**
	 * Each reader's own Create values. ReOpenReader reinitialises with them.
	 */
	String path_init;
	ReaderType.ReaderTypeE type_init;
    protected abstract void InitMrdr(
                    ReaderType.ReaderTypeE type,
                    Communication comm) throws ReaderException;
    /**
     * The Communication given to Create, kept so ReOpenReader can run InitMrdr on the same link
     * again.
     */
    private Communication pcomm;
    /**
     * Set only by the antenna-count Create; a reader built directly by Create(String, ReaderTypeE,
     * Communication) leaves it null.
     */
    HardwareDetails hwdtls_;
    /**
     * Requested antenna count (ordinal plus one), which can differ from the count in the chosen
     * type, such as 1 on an M5E giving a two-antenna type.
     */
    int SpecAntsCnt;
    public HardwareDetails HardWare(){
      return this.hwdtls_;   
    }
    static public Reader Create(ReaderType.AntTypeE antsnum ,Communication comm) throws ReaderException{
      Reader Rd = null;
      ReaderType.ReaderTypeE readertype = ReaderType.ReaderTypeE.M5E_NA7_ONEANTS;
      String uriString =  comm.Comm_GetAddr();
      HardwareDetails unitype = new HardwareDetails();
  
      // Integer.valueOf(1).equals(...) is false for a missing parameter, so without a
      // Communication_mode of 1 the hardware is probed through HardWareDetector.
      boolean isSerial = Integer.valueOf(1).equals(comm.Comm_GetParam(ParamNames.Communication_mode));
      if(isSerial){
        unitype.board = MaindBoard_Type.MAINBOARD_SERIAL;
        unitype.logictype = ReaderTypeE.M5E_NA7_ONEANTS;
        unitype.module =(Module_Type)comm.Comm_GetParam(ParamNames.Communication_module);
      }else { 
        unitype = HardWareDetector.GetHwVer(comm);
      } 
      
      // GPIO antenna control defaults to off with zero antennas and is overridden only by
      // parameters present on the communication object.
      unitype.isGpioCants=false;
      unitype.GpioCants = 0;
      if(comm.Comm_GetParam(ParamNames.Communication_isGpioCtrant)!=null)
          unitype.isGpioCants = (Boolean)comm.Comm_GetParam(ParamNames.Communication_isGpioCtrant);
      if(comm.Comm_GetParam(ParamNames.Communication_Gpioctrants)!=null)
          unitype.GpioCants =  (Integer)comm.Comm_GetParam(ParamNames.Communication_Gpioctrants);
      // Stored on the communication object before the reader type is chosen, so it stays there
      // even when the selection below throws.
      comm.Comm_SetParam(ParamNames.Communication_Hardware, unitype);
      // The antenna count is the enum ordinal plus one. On ARM7 or WiFi boards, M5E maps 1 or 2 to
      // M5E_A7_TWOANTS and 4 to M5E_A7_FOURANTS, and M6E maps 1 or 4 to M6E_A7_FOURANTS. Any other
      // count or module throws.
      if(unitype.board == MaindBoard_Type.MAINBOARD_ARM7 ||
         unitype.board == MaindBoard_Type.MAINBOARD_WIFI )
      {
    	  if(unitype.module==Module_Type.MODOULE_M5E)
	      {
		        if((antsnum.ordinal() + 1) ==2|| (antsnum.ordinal() + 1)==1)
		          readertype = ReaderType.ReaderTypeE.M5E_A7_TWOANTS;
		        else if((antsnum.ordinal() + 1)==4)
		          readertype = ReaderType.ReaderTypeE.M5E_A7_FOURANTS;
		        else
		          throw new OpFailedException(ReaderException.ERROR.PARAMS_EORROR,"Error params");
	      }else if(unitype.module == Module_Type.MODOULE_M6E)
	      {
	      		if((antsnum.ordinal() + 1)==4 || (antsnum.ordinal()+1)==1)
	            readertype = ReaderType.ReaderTypeE.M6E_A7_FOURANTS;
	          else
	            throw new OpFailedException(ReaderException.ERROR.PARAMS_EORROR,"Error params");
	      }
	      else
	          throw new OpFailedException(ReaderException.ERROR.PARAMS_EORROR,"Error params");
      }else if( unitype.board == MaindBoard_Type.MAINBOARD_SERIAL)
      {
          // On serial boards, M5E also accepts 3 antennas. M5E_C, R902_M1S and R902_M2S accept
          // only 1, and R902_M2S with 1 yields MT200_TWOANTS.
          if(unitype.module==Module_Type.MODOULE_M5E)
          {        	  
	          if ((antsnum.ordinal() + 1)==2  || (antsnum.ordinal() + 1)==1 )
	          {        	  
	              readertype = ReaderType.ReaderTypeE.M5E_NA7_TWOANTS;
	          }
	          else if ((antsnum.ordinal() + 1)==4  )
	          {
	              readertype = ReaderType.ReaderTypeE.M5E_NA7_FOURANTS;
	          } 
	          else if ((antsnum.ordinal() + 1)==3)
	              readertype = ReaderType.ReaderTypeE.M5E_NA7_THREEANTS;
	          else
	              throw new OpFailedException(ReaderException.ERROR.PARAMS_EORROR,"Error params");
          } 
          else if(unitype.module==Module_Type.MODOULE_M5E_C)
          {        	  
              if((antsnum.ordinal() + 1)==1 )
              {
                  readertype = ReaderType.ReaderTypeE.M5E_NA7_ONEANTS;
              }
              else
                  throw new OpFailedException(ReaderException.ERROR.PARAMS_EORROR,"Error params");
          } 
          else if(unitype.module == Module_Type.MODOULE_M6E)
      	  {
        	  // A serial board with an M6E gets the same type as on ARM7, M6E_A7_FOURANTS, for 1
        	  // or 4 antennas.
        	  if((antsnum.ordinal()+1)==4 || (antsnum.ordinal()+1)==1){
                  readertype = ReaderType.ReaderTypeE.M6E_A7_FOURANTS;          	  
        	  }else{
        		  throw new OpFailedException(ReaderException.ERROR.PARAMS_EORROR,"Error params");
        	  }
      	  }
          else if(unitype.module==Module_Type.MODOULE_R902_M1S)
          {        	  
              if((antsnum.ordinal() + 1)==1 )
              {
                  readertype = ReaderType.ReaderTypeE.MT100_ONEANTS;
              }
              else
                  throw new OpFailedException(ReaderException.ERROR.PARAMS_EORROR,"Error params");
          } 
          else if(unitype.module==Module_Type.MODOULE_R902_M2S)
          {        	  
              if((antsnum.ordinal() + 1)==1 )
              {
                  readertype = ReaderType.ReaderTypeE.MT200_TWOANTS;
              }
              else
                  throw new OpFailedException(ReaderException.ERROR.UNDEFINE_EORROR,"NO the module");
          } 
          else if(unitype.module==Module_Type.MODOULE_SLR1100
        		  ||unitype.module==Module_Type.MODOULE_SLR1200
        		  ||unitype.module==Module_Type.MODOULE_SLR3000
        		  ||unitype.module==Module_Type.MODOULE_SLR5100
        		  ||unitype.module==Module_Type.MODOULE_SLR5200
        		  ||unitype.module==Module_Type.MODOULE_SLR5300
        		  ||unitype.module==Module_Type.MODOULE_SLR3200
        		  ||unitype.module==Module_Type.MODOULE_SLR3100)
          {
        	  // The SLR module family reuses the serial M5E types: 1 gives ONEANTS, 2 gives
        	  // TWOANTS and 4 gives FOURANTS. The count 3 throws here, unlike plain M5E.
        	  if ((antsnum.ordinal() + 1)==1  )
              {
                  readertype = ReaderType.ReaderTypeE.M5E_NA7_ONEANTS;
              }else 
              if((antsnum.ordinal() + 1)==2  )
              {
                  readertype = ReaderType.ReaderTypeE.M5E_NA7_TWOANTS;
              } else if((antsnum.ordinal() + 1) == 4){
                readertype = ReaderType.ReaderTypeE.M5E_NA7_FOURANTS;
              } 
              else
                  throw new OpFailedException(ReaderException.ERROR.UNDEFINE_EORROR,"NO the moduel");
          }
          else
              throw new OpFailedException(ReaderException.ERROR.UNDEFINE_EORROR,"NO the module");
          
      }      
      else
        throw new OpFailedException(ReaderException.ERROR.UNDEFINE_EORROR,"NO the module");
      Rd=  Create(uriString ,  readertype, comm );
      unitype.logictype = readertype;      
      Rd.hwdtls_ =unitype;
      Rd.SpecAntsCnt = antsnum.ordinal()+1;
      return Rd;
    }
    static public Reader Create(String uriString ,
                                ReaderType.ReaderTypeE type,
                                Communication comm ) throws ReaderException
    {
		Reader Rd = null;
        // Only MT100_ONEANTS builds an R902Reader; every other type, MT200_TWOANTS included,
        // builds a ThingMagicReader.
        if(type==ReaderTypeE.MT100_ONEANTS)
		{        	
			Rd = new R902Reader();
		}else
		{
			Rd = new ThingMagicReader();
		}
        try 
		{
        	Rd.InitMrdr(type, comm);
            // These values are saved only after InitMrdr succeeds, and ReOpenReader reuses them.
            Rd.path_init = uriString;
            Rd.type_init = type;    
            Rd.pcomm = comm;
            // Connects this reader's event source to the static forwarders, so its tag and status
            // events reach the shared listener lists.
            Rd.Eobject().addDataEventListener(DL);
            Rd.Eobject().addStatusEventListener(SL);
            return Rd;
        } 
		catch (CommunicationException cex)
		{
            throw cex;
		}
		catch (ReaderException rex )
        {
    		Rd.DisConnect();
            throw rex;
        }		
    }
    abstract public void DisConnect();
    
    protected abstract GPioPin[] GPIGet__() throws ReaderException;
    public GPioPin[] GPIGet() throws ReaderException
    {
    	try
    	{
	        return GPIGet__();
    	} 
	    catch(ReaderException ex) 
		{		    
	        	throw ex;
		}    	
    }
    

    protected abstract void GPOSet__(GPioPin[] state) throws ReaderException;
    public void GPOSet(GPioPin[] state) throws ReaderException
    {
    	try
    	{
    		GPOSet__(state);
    	}
	    catch(ReaderException ex) 
		{
	        	throw ex;
		}
    }
    
  protected abstract void InitTag__(TagFilter target,TagData epc)
  		throws ReaderException;
  public void InitTag(TagFilter target,TagData epc) throws ReaderException
  {
  	try
  	{
  		InitTag__(target, epc );
  	}
	    catch(ReaderException ex) 
		{
	        	throw ex;
		}

  }
  
    protected abstract <E extends Enum<E>> void WriteTagMemBytes__(
        TagFilter target, E bank,
        int wordaddress, byte[] data) throws ReaderException;
    public <E extends Enum<E>> void WriteTagMemBytes(
        TagFilter target, E bank,
        int wordaddress, byte[] data) throws ReaderException
    {
    	try
    	{
    		WriteTagMemBytes__(target,bank,wordaddress,data);
    	}
	    catch(ReaderException ex) 
		{
	        	throw ex;
		}    	
    }
    protected abstract void WriteTagMemWords__(TagFilter target,
            MemBankE bank,
            int wordaddress, short[] data)  throws ReaderException;
    public void WriteTagMemWords(TagFilter target,
                    MemBankE bank,
                    int wordaddress, short[] data)  throws ReaderException
    {
        try
        {
            WriteTagMemWords__(target, bank, wordaddress, data);
        }
        catch(ReaderException ex) 
        {
                        throw ex;
        } 
    }


    protected abstract <T extends Enum<T>> byte[] ReadTagMemBytes__(
            TagFilter target, T bank,
            int byteAddress,int byteCount) throws ReaderException;

    public <E extends Enum<E>> byte[] ReadTagMemBytes(
            TagFilter target, E bank,
            int byteAddress,int byteCount) throws ReaderException
    {
        try
        {
                return ReadTagMemBytes__(target, bank, byteAddress, byteCount);
        }
        catch(ReaderException ex) 
        {
                        throw ex;
        }    
    }

    protected abstract short[] ReadTagMemWords__(
            TagFilter target, MemBankE bank,
            int wordAddress,int wordCount) throws ReaderException;

    public short[] ReadTagMemWords(
            TagFilter target, MemBankE bank,
            int wordAddress,int wordCount) throws ReaderException
    {
        try
        {
                return ReadTagMemWords__(target, bank, wordAddress, wordCount);
        }
        catch(ReaderException ex) 
        {
              throw ex;
        }    	
    }



    protected abstract void LockTag__(TagFilter target, TagLockAction action) throws ReaderException;
    public void LockTag(TagFilter target, TagLockAction action) throws ReaderException
    {
    	try
    	{
    		 LockTag__(target, action);
    	}
	    catch(ReaderException ex) 
		{
	        	throw ex;
		}   
    }
    
    protected abstract CustomResult CustomCmd__(TagFilter target, CustomCmdType type, CustomPara para) throws ReaderException;
    public CustomResult CustomCmd(TagFilter target, CustomCmdType type, CustomPara para) throws ReaderException
    {
    	try
    	{
    		return CustomCmd__(target,type,para);
    	}
	    catch(ReaderException ex) 
		{
	        	throw ex;
		}   
      	
    }

    protected abstract void KillTag__(TagFilter target,int password) throws ReaderException;
    public void KillTag(TagFilter target,int password) throws ReaderException
    {
    	try
    	{
            KillTag__(target,password);
    	}
	    catch(ReaderException ex) 
		{
	        	throw ex;
		}   
        
    }


    protected abstract TagReadData[] read__(long timeout) throws ReaderException;
    /**
     * The int timeout widens to long for the hook.
     */
    public TagReadData[] Read(int timeout) throws ReaderException
    {
    	try
    	{
    		return read__(timeout);
    	}
	    catch(ReaderException ex) 
		{
	        	throw ex;
		}    	
    }

    protected abstract boolean StartTagEvent__() throws ReaderException;
    public boolean StartTagEvent() throws ReaderException
    {
    	try
    	{
    		return StartTagEvent__();
    	}
	    catch(ReaderException ex) 
		{
	        	throw ex;
		}    	
    }
    protected abstract boolean EndTagEvent__() throws ReaderException;
    public boolean EndTagEvent() throws ReaderException
    {
    	try
    	{
    		return EndTagEvent__();
    	}
	    catch(ReaderException ex) 
		{
	        	throw ex;
		}    	
    }

    /**
     * Order matters here: reset, disconnect, then a 4 s pause before InitMrdr reconnects with the
     * original type and communication.
     */
    private void ReOpenReader() throws ReaderException,Exception
    {
        ResetModule_arm7b();
        this.DisConnect();
        Thread.sleep(4000);
        this.InitMrdr(type_init, pcomm);
        // Iterates over a snapshot of the parameter table. Each stored value goes back through
        // paramSet, so its Set hook runs again against the new connection and the writability and
        // type checks apply.
        Map<String,Setting> tmpdic = new HashMap<String,Setting>();
        for(Map.Entry<String, Setting> entry : params.entrySet())
        {
        	tmpdic.put(entry.getKey(), entry.getValue());
		}
        
        for(Map.Entry<String, Setting> entry : tmpdic.entrySet())
        {
        	this.paramSet(entry.getKey(), entry.getValue().value);
		}        
    }
    /**
     * Every branch ends in a throw. The exception info "need_reset" leads to a reopen, internal
     * code 1285 is counted by HRLErrJudge, and PORT_OP_EORROR is counted by IOErrJudge. Anything
     * else is rethrown as is.
     */
    private void CheckException(ReaderException exp) throws ReaderException
    {
        if("need_reset".equals(exp.GetInfo()))
        {
            // RSTErrJudge(2, 3600) triggers on the second reset request within an hour of the
            // first recorded one, so at most one reopen per hour goes through.
            if (RSTErrJudge.IsTrigger())
                throw new SeriousException(ReaderException.ERROR.SERIOUS_EORROR, "Too_Many_Restart");
            try
            {
                ReOpenReader();
            } catch (Exception ex) {
                // A failed reopen is wrapped as UNDEFINE_EORROR, and AddErr is skipped, so the
                // failed attempt does not count toward the restart limit.
                throw new ReaderException(ReaderException.ERROR.UNDEFINE_EORROR, ex.getMessage());
            }
            RSTErrJudge.AddErr();
            // Even after a successful reopen the current operation is reported as failed ("nr"),
            // and the caller must repeat it.
            throw new OpFailedException(ReaderException.ERROR.OPFAILED_EORROR, "nr");            
        }else if(exp.GetInternalErrorCode() == 1285)
        {
            if(this.HRLErrJudge.IsTrigger())
                throw exp;
            else
            {
                HRLErrJudge.AddErr();
                // Below the limit the error is downgraded to OPFAILED_EORROR, keeping code 1285.
                // Once HRLErrJudge triggers, the original exception goes out instead.
                throw new OpFailedException(ReaderException.ERROR.OPFAILED_EORROR,1285,"high loss return");
            }
        } else if (exp.GetERROR() == ReaderException.ERROR.PORT_OP_EORROR)
        {
            // IOErrJudge(10, 60) rethrows the original port error on the tenth call within 60 s of
            // the first recorded one. Earlier calls are recorded and reported as OpFailed "port
            // op".
            if (this.IOErrJudge.IsTrigger())
                throw exp;
            else
            {
                IOErrJudge.AddErr();
                throw new OpFailedException(ReaderException.ERROR.OPFAILED_EORROR, "port op");
            }
        }else
        {
            throw exp;
        }
    }
    

	/**
	 * Each subclass exposes its event source here; Create registers the static forwarders on it.
	 */
	public abstract EventSourceObject Eobject();
	
	}
