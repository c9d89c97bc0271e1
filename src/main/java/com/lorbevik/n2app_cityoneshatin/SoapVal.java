/*
 * Constants for the SOAP service used by the app's web calls. The namespace is joined with a
 * method name to build each SOAPAction. The host and path are given separately to the HTTPS
 * transport, and the method names become the SoapObject method names.
 */
package com.lorbevik.n2app_cityoneshatin;

public class SoapVal {
	public static final String serviceNameSpace = "http://soapns.example/";
	public static final String webserviceUrl = "https://soapapp.example/WebService.asmx?WSDL";
	public static final String webservice_host = "soapapp.example";
	public static final String webservice_ops = "WebService.asmx";

	/**
	 * The method names must match the service's operation names exactly, since they are sent as
	 * the element name and in the SOAPAction.
	 */
	public static final String login_method = "login";
	
	public static final String mgtOffice_method = "GetServiceCenter";
	
	public static final String push_count_method = "GetPushMessagesCount";
	
	public static final String reg_device_method = "updateDeviceID";
	
	public static final String lorbeVikContact_method = "inserteSmartContact";
}
