/*
 * Static helpers that read form values from a request map and convert stored policy strings. Every
 * reader goes through getRequestParameter, which treats a missing key, a null value or a
 * non-String value as absent. Each public reader then maps absence to a default, to false, or to
 * an exception. Stored values use "1", "2" and "0", as the constants define.
 */
package com.zenrivio.iptwmfa.policy;

import com.zenrivio.iptwmfa.exception.MfaInvalidValueException;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public final class PolicyValues
{
  public static final String VALUE_REQUIRED = "1";
  public static final String VALUE_OPTIONAL = "2";
  public static final String VALUE_AVAILABLE = "0";
  public static final String REQUEST_TEXT = "request";
  public static final String NAME_TEXT = "name";
  public static final String KEY_TEXT = "key";
  public static final String VALUE_TYPE = "valueType";
	
	private static final Logger LOG = Logger.getLogger(PolicyValues.class);

  private PolicyValues() {}
  
  /**
   * Defaults to off "1" and on "2". Any String present counts as checked whatever its text, so an
   * empty string "" still yields "2".
   */
  public static String getCheckboxValue(Map<String, Object> request, String name)
      throws MfaInvalidValueException
  {
	  LOG.debug("getCheckboxValue:"+name);
    return getCheckboxValue(request, name, "1", "2");
  }
  
  public static String getCheckboxValue(Map<String, Object> request, String name, String offValue, String onValue)
  	throws MfaInvalidValueException
  {
	  LOG.debug("getCheckboxValue:"+name);
    // Both result values are validated before the request is read, so a blank one throws even when
    // the parameter is present.
    if (StringUtils.isBlank(offValue)) {
      throw new MfaInvalidValueException().withParameter("offValue").wasNull();
    }
    
    if (StringUtils.isBlank(onValue)) {
      throw new MfaInvalidValueException().withParameter("onValue").wasNull();
    }
    
    String value = getRequestParameter(request, name);
    if (value == null) {
      return offValue;
    }
    
    return onValue;
  }
  
  /**
   * The name is checked before the request, so a blank name with a null request reports "name". A
   * value whose class is not exactly String, for example a String[], is reported as absent.
   */
  private static String getRequestParameter(Map<String, Object> request, String name)
      throws MfaInvalidValueException
  {
    if (StringUtils.isBlank(name)) {
      throw new MfaInvalidValueException().withParameter("name").wasNull();
    }
    
    if (request == null) {
      throw new MfaInvalidValueException().withParameter("request").wasNull();
    }
    
    if (!request.containsKey(name)) {
      return null;
    }
    
    Object value = request.get(name);
    if ((value == null) || (!value.getClass().equals(String.class))) {
      return null;
    }
    
    return (String)value;
  }
  
  public static String IsCB_exist(Map<String, Object> request, String name, String offValue,String onValue)
	      throws MfaInvalidValueException
	  {
	    LOG.debug("getCheckboxValue:"+name); 
	    
	    if (StringUtils.isBlank(offValue)) {
	      throw new MfaInvalidValueException().withParameter("offValue").wasNull();
	    }
	    
	    if (StringUtils.isBlank(onValue)) {
	      throw new MfaInvalidValueException().withParameter("onValue").wasNull();
	    }
	    String value = getRequestParameter(request, name);
	    if (value == null) {
	      return offValue;
	    }
	    
	    return onValue;
	  }
  
  /**
   * True exactly when a String value is present; a blank name or a null request still throws.
   */
  public static Boolean IsFactorSetExist(Map<String, Object> request, String name) throws MfaInvalidValueException
	  {
	    LOG.debug("IsFactorSetExist:"+name);
	    String value = getRequestParameter(request, name);
	    if (value == null) {
	      return false;
	    }
	    
	    return true;
	  }
  
  /**
   * Unlike IsFactorSetExist, this swallows MfaInvalidValueException, so a blank name or a null
   * request yields false instead of throwing.
   */
  public static Boolean doesParameterExist(Map<String, Object> request, String name) throws MfaInvalidValueException
  {
    LOG.debug("doesParameterExist:"+name);
    try 
    {
      String value = getRequestParameter(request, name);
      
      if (value == null) 
      {
        return false;
      }
    } 
    catch(MfaInvalidValueException e) 
    {
      return false;
    }
	    return true;
  }
  
  /**
   * An absent parameter is an error here rather than a default.
   */
  public static String getRadioValue(Map<String, Object> request, String name)
      throws MfaInvalidValueException
  {
	  LOG.debug("getRadioValue:"+name);
    String value = getRequestParameter(request, name);
    if (value == null) {
      throw new MfaInvalidValueException().withParameter("value").wasNull();
    }
    
    return value;
  }
  
  public static String getTextValue(Map<String, Object> request, String name)
  			throws MfaInvalidValueException
  {
    return getTextValue(request, name, null);
  }
  
  /**
   * A null maxLength means no limit. With maxLength 5, "abcde" passes and "abcdef" (length 6)
   * throws.
   */
  public static String getTextValue(Map<String, Object> request, String name, Integer maxLength)
      throws MfaInvalidValueException
  {
	  LOG.debug("getTextValue:"+name);
    String value = getRequestParameter(request, name);
    if (value == null) {
      throw new MfaInvalidValueException().withParameter("value").wasNull();
    }
    
    if ((maxLength != null) && (value.length() > maxLength.intValue())) {
      throw new MfaInvalidValueException().withParameter(name + " text input too big, this can be an injection attempt.");
    }
    
    return value;
  }
  
  /**
   * parseInt rejects values such as " 7" or "7.0" with NumberFormatException.
   */
  public static int getNumericValue(Map<String, Object> request, String name)
      throws NumberFormatException, MfaInvalidValueException
  {
	  LOG.debug("getNumericValue:"+name);
    String value = getRequestParameter(request, name);
    if (value == null) {
      throw new MfaInvalidValueException().withParameter("name").wasNull();
    }
    
    return Integer.parseInt(value);
  }
  
  /**
   * "1" in any case maps to "false", and every other value, such as "2" or "0", maps to "true".
   */
  public static String toCheckboxValue(String value)
      throws MfaInvalidValueException
  {
    if (value == null) {
      throw new MfaInvalidValueException().withParameter("value").wasNull();
    }
    
    return value.equalsIgnoreCase("1") ? "false" : "true";
  }
  
  /**
   * Same rule as toCheckboxValue: only "1" gives false.
   */
  public static boolean toBooleanValue(String value)
  {
    if (value == null) {
      throw new MfaInvalidValueException().withParameter("value").wasNull();
    }
    
    return !"1".equalsIgnoreCase(value);
  }
  
  /**
   * A non-numeric string throws NumberFormatException from Integer.valueOf.
   */
  public static Integer toIntegerValue(String value)
  {
    if (value == null) {
      throw new MfaInvalidValueException().withParameter("value").wasNull();
    }
    
    return Integer.valueOf(value);
  }
  
  /**
   * A null argument throws NullPointerException at intValue.
   */
  public static String toStringValue(Integer value)
  {
    return Integer.toString(value.intValue());
  }
}
