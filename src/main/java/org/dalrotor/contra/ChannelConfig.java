/*
 * Answers channel questions only from SdkDefine.kChannel_ID, and no method has side effects.
 * isChannelSms is the union of the CM, CT, CU and MM checks.
 */
package org.dalrotor.contra;

public class ChannelConfig {
	/**
	 * Always false, whatever the channel id.
	 */
	public static	boolean isChannelAll(){
		return false;
	}
	
    public static boolean isChannelGoogle(){
        if(SdkDefine.kChannel_ID==1||SdkDefine.kChannel_ID==9000001){
			return true;
		}else{
			return false;
		}
    }
    
    
    public static boolean isChannelCM(){
        if(SdkDefine.kChannel_ID==266||SdkDefine.kChannel_ID==126||SdkDefine.kChannel_ID==136||SdkDefine.kChannel_ID==138||SdkDefine.kChannel_ID==142){
			return true;
		}else{
			return false;
		}
    }

    public static boolean isChannelCT(){
        if(SdkDefine.kChannel_ID==32){
			return true;
		}else{
			return false;
		}
    }
    
    
    public static boolean isChannelCU(){
        if(SdkDefine.kChannel_ID==56){
			return true;
		}else{
			return false;
		}
    }
    
    public static boolean isChannelMM(){
        if(SdkDefine.kChannel_ID==13){
			return true;
		}else{
			return false;
		}
    }    
   
    public static boolean isChannelSms(){
    	if(isChannelCM()||isChannelCT()||isChannelCU()||isChannelMM()){  		
    		return true;
    	}else{   		
    		return false;
    	}
    }
    
    /**
     * Always true, whatever kChannel_ID holds.
     */
    public static boolean isChannelTencent(){
    	return true;
    }

	/**
	 * IDs 1 and 9000001 match here as well as in isChannelGoogle. IDs 415 and 9000002 match only
	 * here.
	 */
	public static boolean isInternationalChannel(){
		boolean _isInternationalChannel = SdkDefine.kChannel_ID==1
				||SdkDefine.kChannel_ID==415
				||SdkDefine.kChannel_ID==9000001
				||SdkDefine.kChannel_ID==9000002;
		if( _isInternationalChannel ){
			return true;
		}else{
			return false;
		}
	}
}
