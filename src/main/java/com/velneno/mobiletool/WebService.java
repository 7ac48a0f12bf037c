/*
 * Wraps the app's SOAP calls to the server whose base address is Setting.WebRoot. Each method
 * follows the same steps: build a SoapObject named after the remote method, add named parameters,
 * wrap it in a SOAP 1.1 envelope flagged for .NET, and send it with HttpTransportSE to the
 * matching service file. The response is then returned as a string, or as an int through
 * Setting.parseInt. String methods answer an empty string and int methods answer 0 when the
 * exchange fails or the response is null. Each call blocks until the HTTP round trip ends.
 */
package com.velneno.mobiletool;

import android.content.Context;

import com.velneno.Setting;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebService {

	/**
	 * 获取服务器时间
	 */
	public String GetServerTime(Context context) {
		// 命名空间
		String nameSpace = "http://tempuri.org/";
		// 调用的方法名称
		String methodName = "GetServerTimeWithMobileNum";
		// EndPoint
		String endPoint = Setting.WebRoot + "TimeService.asmx";
		// SOAP Action
		String soapAction = "http://tempuri.org/GetServerTimeWithMobileNum";

		// 指定WebService的命名空间
		SoapObject request = new SoapObject(nameSpace, methodName);

		// Most requests carry the phone number from Setting.GetPhoneNumber under MobileNum;
		// GetVersion and FindPassword send none. It is read outside the try, so an error there
		// reaches the caller.
		request.addProperty("MobileNum", Setting.GetPhoneNumber(context));

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		// bodyOut is what ksoap2 writes inside the SOAP Body; after call returns, the reply is
		// read back from the same envelope.
		envelope.bodyOut = request;
		// 设置是否调用的是.Net开发的WebService
		envelope.dotNet = true;

		// The endpoint is Setting.WebRoot followed directly by the service file name, so WebRoot
		// has to end with a path separator for the URL to be right.
		HttpTransportSE ht = new HttpTransportSE(endPoint);
		// With debug on, the transport keeps the raw request and response text on the object after
		// each call.
		ht.debug = true;
		String result = "";
		try {
			// 调用WebService
			ht.call(soapAction, envelope);

			// getResponse raises SoapFault when the server answers with a fault; the catch turns
			// that into the empty result as well.
			if (envelope.getResponse() != null) {

				result = envelope.getResponse().toString();
			}
		} catch (Exception e) {

		}
		// A successful exchange with a null response also returns the empty string, so callers see
		// one value for both outcomes.
		return result;
	}

	/**
	 * Sends no parameters and needs no Context; it returns the reply text as is, or an empty
	 * string.
	 */
	public String GetVersion() {
		// 命名空间
		String nameSpace = "http://tempuri.org/";
		// 调用的方法名称
		String methodName = "GetAndroidVersion";
		// EndPoint
		String endPoint = Setting.WebRoot + "UpdateService.asmx";
		// SOAP Action
		String soapAction = "http://tempuri.org/GetAndroidVersion";

		// 指定WebService的命名空间
		SoapObject request = new SoapObject(nameSpace, methodName);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		// 设置是否调用的是.Net开发的WebService
		envelope.dotNet = true;

		HttpTransportSE ht = new HttpTransportSE(endPoint);
		ht.debug = true;
		String result = "";
		try {
			// 调用WebService
			ht.call(soapAction, envelope);

			if (envelope.getResponse() != null) {

				result = envelope.getResponse().toString();
			}
		} catch (Exception e) {

		}
		return result;
	}

	public String UpdateSystemInfo(Context context, String systemInfo) {
		// 命名空间
		String nameSpace = "http://tempuri.org/";
		// 调用的方法名称
		String methodName = "UpdateSystemInfo";
		// EndPoint
		String endPoint = Setting.WebRoot + "UserService.asmx";
		// SOAP Action
		String soapAction = "http://tempuri.org/UpdateSystemInfo";

		// 指定WebService的命名空间
		SoapObject request = new SoapObject(nameSpace, methodName);

		request.addProperty("MobileNum", Setting.GetPhoneNumber(context));
		// systemInfo is sent exactly as given; the method returns the server's reply text.
		request.addProperty("SystemInfo", systemInfo);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.bodyOut = request;
		// 设置是否调用的是.Net开发的WebService
		envelope.dotNet = true;

		HttpTransportSE ht = new HttpTransportSE(endPoint);
		ht.debug = true;
		String result = "";
		try {

			// 调用WebService
			ht.call(soapAction, envelope);

			if (envelope.getResponse() != null) {

				result = envelope.getResponse().toString();
			}
		} catch (Exception e) {

		}
		return result;
	}

	public String GetUserInfo(Context context, String UserName, String Password) {
		// 命名空间
		String nameSpace = "http://tempuri.org/";
		// 调用的方法名称
		String methodName = "UserSingleLogin";
		// EndPoint
		String endPoint = Setting.WebRoot + "UserService.asmx";
		// SOAP Action
		String soapAction = "http://tempuri.org/UserSingleLogin";

		// 指定WebService的命名空间
		SoapObject request = new SoapObject(nameSpace, methodName);

		request.addProperty("MobileNum", Setting.GetPhoneNumber(context));
		request.addProperty("UserName", UserName);
		request.addProperty("Password", Password);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.bodyOut = request;
		// 设置是否调用的是.Net开发的WebService
		envelope.dotNet = true;

		HttpTransportSE ht = new HttpTransportSE(endPoint);
		ht.debug = true;
		String res1 = "";
		try {
			// An IOException or XmlPullParserException from the exchange returns an empty string
			// at once; runtime exceptions are not caught here and reach the caller.
			ht.call(soapAction, envelope);
		} catch (IOException e) {
			if (res1.equals("")) {
				return "";
			}
		} catch (XmlPullParserException e) {
			return res1;
		}
		try {

			// A null response, or a SoapFault raised by getResponse, leaves the empty string as
			// the result.
			if (envelope.getResponse() != null) {
				res1 = envelope.getResponse().toString();

			} else {

				if (res1.equals("")) {
					res1 = "";
				}

			}

		} catch (SoapFault f) {
			if (res1.equals("")) {
				res1 = "";
			}
		}
		return res1;
	}

	public String GetWeather(Context context, String cityName) {

		// 命名空间
		String nameSpace = "http://tempuri.org/";
		// 调用的方法名称
		String methodName = "GetWeatherWithDeviceInfo";
		// EndPoint
		String endPoint = Setting.WebRoot + "WeatherService.asmx";
		// SOAP Action
		String soapAction = "http://tempuri.org/GetWeatherWithDeviceInfo";

		// 指定WebService的命名空间
		SoapObject request = new SoapObject(nameSpace, methodName);
		// cityName is added first, then the phone number and the Setting.GetDeviceInfo text;
		// failures are handled the same way as in GetUserInfo.
		request.addProperty("cityName", cityName);
		request.addProperty("MobileNum", Setting.GetPhoneNumber(context));
		request.addProperty("DeviceInfo", Setting.GetDeviceInfo(context));

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.bodyOut = request;
		// 设置是否调用的是.Net开发的WebService
		envelope.dotNet = true;

		HttpTransportSE ht = new HttpTransportSE(endPoint);
		ht.debug = true;
		String res1 = "";
		try {
			ht.call(soapAction, envelope);
		} catch (IOException e) {
			if (res1.equals("")) {
				return "";
			}
		} catch (XmlPullParserException e) {
			return res1;
		}
		try {

			if (envelope.getResponse() != null) {
				res1 = envelope.getResponse().toString();

			} else {

				if (res1.equals("")) {
					res1 = "";
				}

			}

		} catch (SoapFault f) {
			if (res1.equals("")) {
				res1 = "";
			}
		}
		return res1;
	}

	/**
	 * Identifies the device by its phone number only and handles failures as GetUserInfo does,
	 * returning the reply text or an empty string.
	 */
	public String UpdateActiveStatus(Context context) {
		// 命名空间
		String nameSpace = "http://tempuri.org/";
		// 调用的方法名称
		String methodName = "UpdateActiveStatus";
		// EndPoint
		String endPoint = Setting.WebRoot + "UserService.asmx";
		// SOAP Action
		String soapAction = "http://tempuri.org/UpdateActiveStatus";

		// 指定WebService的命名空间
		SoapObject request = new SoapObject(nameSpace, methodName);
		request.addProperty("MobileNum", Setting.GetPhoneNumber(context));
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.bodyOut = request;
		// 设置是否调用的是.Net开发的WebService
		envelope.dotNet = true;

		HttpTransportSE ht = new HttpTransportSE(endPoint);
		ht.debug = true;
		String res1 = "";
		try {
			ht.call(soapAction, envelope);
		} catch (IOException e) {
			if (res1.equals("")) {
				return "";
			}
		} catch (XmlPullParserException e) {
			return res1;
		}
		try {

			if (envelope.getResponse() != null) {
				res1 = envelope.getResponse().toString();

			} else {

				if (res1.equals("")) {
					res1 = "";
				}

			}

		} catch (SoapFault f) {
			if (res1.equals("")) {
				res1 = "";
			}
		}
		return res1;
	}

	public int UpdatePassword(Context context, String userName,
			String oldPassWord, String passWord) {
		// 命名空间
		String nameSpace = "http://tempuri.org/";
		// 调用的方法名称
		String methodName = "UpdatePasswordByBase64";
		// EndPoint
		String endPoint = Setting.WebRoot + "UserService.asmx";
		// SOAP Action
		String soapAction = "http://tempuri.org/UpdatePasswordByBase64";

		// 指定WebService的命名空间
		SoapObject request = new SoapObject(nameSpace, methodName);

		// All three password strings are sent as given; no encoding happens in this method.
		request.addProperty("MobileNum", Setting.GetPhoneNumber(context));
		request.addProperty("userName", userName);
		request.addProperty("oldPassWord", oldPassWord);
		request.addProperty("passWord", passWord);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		// 设置是否调用的是.Net开发的WebService
		envelope.dotNet = true;
		HttpTransportSE ht = new HttpTransportSE(endPoint);
		ht.debug = true;
		int result = 0;
		try {
			ht.call(soapAction, envelope);

			if (envelope.getResponse() != null) {
				result = Setting.parseInt(envelope.getResponse().toString());
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Needs no Context and sends no phone number; result stays 0 unless a non-null response
	 * arrives and is converted.
	 */
	public int FindPassword(String email) {

		int result = 0;

		// 命名空间
		String nameSpace = "http://tempuri.org/";
		// 调用的方法名称
		String methodName = "FindPassword";
		// EndPoint
		String endPoint = Setting.WebRoot + "UserService.asmx";
		// SOAP Action
		String soapAction = "http://tempuri.org/FindPassword";

		// 指定WebService的命名空间
		SoapObject request = new SoapObject(nameSpace, methodName);

		request.addProperty("email", email);
		// Sent as the negation of Setting.IsEnglish, so the flag is true whenever IsEnglish is
		// false.
		request.addProperty("isChinese", !Setting.IsEnglish);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		// 设置是否调用的是.Net开发的WebService
		envelope.dotNet = true;

		HttpTransportSE ht = new HttpTransportSE(endPoint);
		ht.debug = true;
		try {
			ht.call(soapAction, envelope);

			if (envelope.getResponse() != null) {
				result = Setting.parseInt(envelope.getResponse().toString());
			}
		} catch (Exception e) {

		}
		return result;
	}

	public int UpdateInfomation(Context context, String UserName,
			String Password, String Sex, String NickName, String Birthday,
			String Introduce) {
		// 命名空间
		String nameSpace = "http://tempuri.org/";
		// 调用的方法名称
		String methodName = "UpdateInfomationByBase64";
		// EndPoint
		String endPoint = Setting.WebRoot + "UserService.asmx";
		// SOAP Action
		String soapAction = "http://tempuri.org/UpdateInfomationByBase64";

		// 指定WebService的命名空间
		SoapObject request = new SoapObject(nameSpace, methodName);

		// The six profile strings follow the phone number, each sent unchanged under its own
		// parameter name; no format is imposed here on Birthday or Sex.
		request.addProperty("MobileNum", Setting.GetPhoneNumber(context));
		request.addProperty("UserName", UserName);
		request.addProperty("Password", Password);
		request.addProperty("Sex", Sex);
		request.addProperty("NickName", NickName);
		request.addProperty("Birthday", Birthday);
		request.addProperty("Introduce", Introduce);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.bodyOut = request;
		// 设置是否调用的是.Net开发的WebService
		envelope.dotNet = true;

		HttpTransportSE ht = new HttpTransportSE(endPoint);
		ht.debug = true;
		int result = 0;
		try {
			ht.call(soapAction, envelope);

			if (envelope.getResponse() != null) {
				result = Setting.parseInt(envelope.getResponse().toString());
			}
		} catch (Exception e) {

		}
		return result;
	}

}
