package com.norrilin;

/**
 * Carries an ERROR category, an optional numeric code and info text.
 */
public class ReaderException extends Exception {
    public enum ERROR{
                    PARAMS_EORROR,
                    PORT_OP_EORROR,/*串口操作*/
                    COMMUNICATION_DATA_EORROR,/*通信错误*/
                    SYSTEM_EORROR,/*系统异常*/
                    OPFAILED_EORROR,
                    HARDWAREALERT_EORROR,/*硬件告警*/
    				SERIOUS_EORROR,
                    TAG_EORROR,
                    UNDEFINE_EORROR
    					}
	private static final long serialVersionUID = 1L;
	private String pinfo;
    private String codestr;
    /**
     * True only for the constructors that take a code. It decides whether GetInternalErrorCode and
     * GetErrorCode expose pcode.
     */
    private boolean selfcode;
    private ERROR perror;
    private int pcode;
    private String pmes = "";
    /**
     *  ReaderException(String message) 基础错误
     * @param message
     */
    public ReaderException(String message) // 基础错误
    {
    	super(message);
    	pmes = message;
        
    }
    /**
     *  ReaderException(ERROR error,int incode,String info) 错误类型、错误码、错误信息
     * @param error
     * @param incode
     * @param info
     */
    public ReaderException(ERROR error,int incode,String info) // 错误类型、错误码、错误信息
    {
    	this.perror = error;
        this.pcode =incode;
        this.selfcode = true;
        this.pinfo =info;
        SetCodeStr();
    }
    /**
     * ReaderException(ERROR error,String info) // 错误类型、错误信息
     * @param error
     * @param info
     */
    public ReaderException(ERROR error,String info) // 错误类型、错误信息
    {
        this.perror = error;
        // -1 marks "no code". GetInternalErrorCode still returns 0 because selfcode is false.
        this.pcode =-1;
        this.selfcode = false;
        this.pinfo =info;
        SetCodeStr();
    }
	/**
	 *  ReaderException(ERROR error,int incode) // 错误类型、错误码
	 * @param error
	 * @param incode
	 */
    public ReaderException(ERROR error,int incode) // 错误类型、错误码
    {
        this.perror = error;
        this.pcode =incode;
        this.selfcode = true;
        this.pinfo ="";
        SetCodeStr();
    }
    
    private void SetCodeStr() {
        switch (this.perror) {
        case PARAMS_EORROR:codestr ="PARAMS_EORROR";break;
        case  PORT_OP_EORROR: codestr ="PORT_OP_EORROR";break;
        case COMMUNICATION_DATA_EORROR:codestr ="COMMUNICATION_DATA_EORROR";break;
        case SYSTEM_EORROR:codestr ="SYSTEM_EORROR";break;
        case OPFAILED_EORROR:codestr ="OPFAILED_EORROR";break;
        case HARDWAREALERT_EORROR:codestr ="HARDWAREALERT_EORROR";break;
    	case SERIOUS_EORROR: codestr = "SERIOUS_EORROR";break;
        case TAG_EORROR:codestr ="TAG_EORROR";break;
        case UNDEFINE_EORROR:codestr = "UNDEFINE_EORROR";break;
        default:
            break;
        }
    }
    /**
     * Returns the message (if any) for this error.
	 * 返回此错误对象的消息信息
     * @return
     */
    public String GetMessage(){
    	// Prints the code in hex and decimal. For example, 1285 shows as "505(16) 1285(10)". pmes
    	// is appended; only the message constructor sets it, and it is empty otherwise.
    	return String.format("ErrorCode:%x(16) %d(10) Info:%s  Describe:%s ",pcode,pcode,codestr,pinfo)+pmes;
    }
    /**
     * 获取内部错误码
     * @return
     */
    public int GetInternalErrorCode()
    {
        if (this.selfcode)
            return this.pcode;
        else
            return 0;
    }
    /**
     * 获取错误类型
     * @return
     */
    public ERROR GetERROR()
    {
        return this.perror;
    }
    
    
    protected String GetErrorCode() {
    	if (this.selfcode)
    		return String.format("ErrorCode:%x(16) %d(10)",pcode,pcode);
    	else
    		return "";
    }
    
    protected String GetInfo()
    {
    	return this.pinfo;
    }
    
    protected String GetDescribe()
    {
    	return this.codestr;    	
    }  
    
}
