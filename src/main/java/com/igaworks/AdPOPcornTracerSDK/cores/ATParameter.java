package com.igaworks.AdPOPcornTracerSDK.cores;

/**
 * Holds the per-app tracer settings as plain fields; every setter stores its argument as given, so
 * a setter can replace an empty default with null.
 */
public class ATParameter
{
	/**
	 * String fields start empty rather than null, so a getter returns "" until its setter is
	 * called.
	 */
	private String puid = "";
	private String appKey = "";
	private String vendor = "";
	private String hashKey = "";
	private String activity = "";
	/**
	 * Stays 0 until setCompleteId is called.
	 */
	private int completeId = 0;
	private String activityId = "";
	/**
	 * Defaults to false, so the plain HTTP form is used unless this is turned on.
	 */
	private boolean security_enable = false;
	/**
	 * Using this function you can configure appKey parameter data.
	 * 
	 * @param appkey The parameter to will use in this settings
	 */
	public void setAppkey(String appkey)
	{
		// No check is made here; an empty or null key is stored as given.
		this.appKey = appkey;
	}
	
	/**
	 * Using this function you can get appKey parameter string data
	 * 
	 * @return return the appkey parameter string data
	 */
	public String getAppKey()
	{
		return this.appKey;
	}
	
	/**
	 * Using this function you can configure Vendor parameter data.
	 * 
	 * @param vendor_ The parameter to will use in this settings
	 */
	public void setVendor(String vendor_)
	{
		this.vendor = vendor_;
	}
	
	/**
	 * Using this function you can get vendor parameter string data
	 * 
	 * @return return the String value of vendor parameter
	 */
	public String getVendor()
	{
		return this.vendor;
	}
	
	/**
	 * Using this function you can configure hashkey parameter
	 * 
	 * @param hashkey The parameter to will use in this settings
	 */
	public void setHashKey(String hashkey)
	{
		this.hashKey = hashkey;
	}
	
	/**
	 * Using this fucntion you can get Hashkey String data
	 * 
	 * @return return the hashKey string 
	 */
	public String getHashKey()
	{
		return this.hashKey;
	}
	
	/**
	 * Using this function you can configure User Pseudonymous ID
	 * 
	 * @param puid		The parameter to will use in this settings
	 */
	public void setUserPUID(String puid)
	{
		this.puid = puid;
	}
	
	
	/**
	 * Using this function you can get User PUID String data
	 * 
	 * @return return the String value of puid parameter
	 * 
	 * @see com.igaworks.AdPOPcornTracerSDK.cores.ATParameter#setUserPUID(String)
	 */
	public String getUserPuid()
	{
		return this.puid;
	}
	
	/**
	 * Using this function you can configure activity parameter data.
	 * 
	 * @param act	The parameter to will use in this settings
	 */
	public void setActivity(String act)
	{
		this.activity = act;
	}
	
	/**
	 * Using this function you can get activity parameter string data
	 * 
	 * @return return thr String value of activity parameter
	 */
	public String getActivity()
	{
		return this.activity;
	}
	
	/**
	 * Using this function you can configure completeId parameter data.
	 * 
	 * @param completeId	The parameter to will use in this settings
	 */
	public void setCompleteId(int completeId)
	{
		// Any int is accepted, including zero and negative values.
		this.completeId = completeId;
	}
	
	/**
	 * Using this function you can get completeId parameter data
	 * 
	 * @return return the int value of completeId parameter
	 */
	public int getCompleteId()
	{
		return this.completeId;
	}
	/**
	 * Using this function you can configure activityId parameter data.
	 * 
	 * @param id	The parameter to will use in this settings
	 */
	public void setActivityId(String id)
	{
		this.activityId = id;
	}
	
	/**
	 * Using this function you can get activityId String data
	 * @return return the String data of activityId parameter
	 */
	public String getActivityId()
	{
		return this.activityId;
	}

	/**
	 * @return the security_enable
	 */
	public boolean isSecurity_enable() {
		return security_enable;
	}

	/**
	 * @param security_enable the security_enable to set
	 */
	public void setSecurity_enable(boolean security_enable) {
		// Only stores the flag; no connection is opened here.
		this.security_enable = security_enable;
	}
}
