/*
 * Sends SOAP 1.1 requests through ksoap2 in dotNet mode and reports failures as sentinel strings
 * instead of exceptions. getWSDataWithXml returns the method response as an XML document string,
 * and getWSDataWithObject returns the parsed response body. Callers must compare results against
 * the EXP_ constants. Only the Object variant lets a type check tell data from an error, as
 * FtpServerUtil does.
 */
package com.zenreren.talk.util;

import android.content.Context;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebServiceUtil {
	
	public static final String EXP_NETWORK = "EXP_NETWORK";

	public static final String EXP_PARSER = "EXP_PARSER";
		
	public final static String EXP_NO_NETWORK = "EXP_NO_NETWORK";
		
	public final static String EXP_NOT_FIND_SERVER = "EXP_NOT_FIND_SERVER";

	/**
	 * 与服务器连接并读取数据
	 * @param nameSpace
	 * 	命名空间
	 * @param method
	 * 	方法
	 * @param param
	 * 	xml参数数组
	 * @param paramValue
	 * 	xml值数组
	 * @param url
	 * 	请求服务器网址
	 * @param time_out
	 * 	超时时间
	 * @return
	 * 	需要解析的xml字符串
	 */
	public static String getWSDataWithXml(Context context,String nameSpace,String method,String[] param,String[] paramValue,String url,int time_out)
    {
		
		NetworkStateUtil networkStateUtil = new NetworkStateUtil();
        int type = networkStateUtil.getNetworkState(context);
        // A network state of 0 ends the call before any request is built.
        if(type==0){
        	return EXP_NO_NETWORK;
        }
        
        SoapObject soapObj = new SoapObject(nameSpace, method);
        
       //为创建的SoapObject添加上数据
		if(paramValue != null){
			// param and paramValue are parallel arrays; param needs at least as many entries as
			// paramValue.
			for(int i=0; i<paramValue.length; i++ ){
				soapObj.addProperty(param[i], paramValue[i]);
			}
		}
       
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.bodyOut = soapObj;
        soapEnvelope.dotNet = true;
        
        HttpTransportSE httpTransport = new HttpTransportSE(url,time_out);
        // With debug set, ksoap2 keeps the raw response in responseDump, which the XML extraction
        // below reads.
        httpTransport.debug = true;
        
        try {
            SoapObject   result = null;
            // The SOAP action is the namespace plus the method, so "ns/" and "Foo" give "ns/Foo".
            httpTransport.call(nameSpace + method, soapEnvelope);
            // A body that is not a SoapObject, such as a fault, falls through to return null.
            result = soapEnvelope.bodyIn instanceof SoapObject ? (SoapObject)soapEnvelope.bodyIn : null;
            if(result!=null){
				
				String xmlData = httpTransport.responseDump;
				String startXmlVer = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
				String startXml = "<"+method+"Response";
				String endXml = "</"+method+"Response>";
				// For method "Foo" this keeps the text from "<FooResponse" through
				// "</FooResponse>", dropping the envelope, then prefixes an XML declaration.
				int startIndex = xmlData.indexOf(startXml);
				int endIndex = xmlData.indexOf(endXml) + endXml.length();
				xmlData = xmlData.substring(startIndex,endIndex);
				xmlData = startXmlVer + xmlData;
				
				return xmlData;
				
			}
		} catch (IOException e) {
			return EXP_NETWORK;
		}  catch (XmlPullParserException e) {
			return EXP_PARSER;
		} catch (NullPointerException e) {
			// A NullPointerException during the call is reported as the server not being found.
			return EXP_NOT_FIND_SERVER;
		}
               
        return null;
    }
	
	public static Object getWSDataWithObject(Context context,String nameSpace,String method,String[] param,String[] paramValue,String url,int time_out)
    {
		
		NetworkStateUtil networkStateUtil = new NetworkStateUtil();
        int type = networkStateUtil.getNetworkState(context);
        if(type==0){
        	return EXP_NO_NETWORK;
        }
        
        SoapObject soapObj = new SoapObject(nameSpace, method);
        
       //为创建的SoapObject添加上数据
		if(paramValue != null){
			for(int i=0; i<paramValue.length; i++ ){
				soapObj.addProperty(param[i], paramValue[i]);
			}
		}
       
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.bodyOut = soapObj;
        soapEnvelope.dotNet = true;
        
        HttpTransportSE httpTransport = new HttpTransportSE(url,time_out);
        httpTransport.debug = true;
        
        try {
            httpTransport.call(nameSpace + method, soapEnvelope);
            // Returns the body as parsed, which may be a SoapObject or another body type such as a
            // fault, so callers type-check it.
            return soapEnvelope.bodyIn;
		} catch (IOException e) {
			return EXP_NETWORK;
		}  catch (XmlPullParserException e) {
			return EXP_PARSER;
		} catch (NullPointerException e) {
			return EXP_NOT_FIND_SERVER;
		}  
    }
	
}
