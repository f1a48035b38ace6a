/*
 * Static helpers for the service layer. Two builders turn local data into JSON strings with a
 * caller-supplied Jackson ObjectMapper: one from location data (header fields, one cell tower,
 * Wi-Fi scans), one from phone contacts. Each wraps a serialization failure in PlainException. The
 * remaining overloads forward a request to JacksonPlainHttpManager and cast its result to the
 * generic type the caller asks for, choosing plain or HTTPS and form-params or entity bodies by
 * overload.
 */
package com.selsator.android.service;

import android.text.TextUtils;

import com.selsator.error.FoxflyException;
import com.selsator.error.PlainException;
import com.selsator.http.JacksonPlainHttpManager;
import com.selsator.type.CellInfo;
import com.selsator.type.ContactInfo;
import com.selsator.type.LocationHeadInfo;
import com.selsator.type.WifiInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class ServiceUtil {

	/**
	 * Builds a single JSON object: the six header keys from locationHeadInfo are always written,
	 * "cell_towers" holds at most one entry built from cellInfo, and "wifi_towers" holds one entry
	 * per WifiInfo in list order. MCC and MNC strings are written as JSON numbers, e.g. an MNC of
	 * "01" becomes 1 under both home_mobile_network_code and mobile_network_code.
	 */
	public static final String makeCellAndWifiInfoJson(LocationHeadInfo locationHeadInfo, CellInfo cellInfo,
			List<WifiInfo> list, ObjectMapper objectMapper) throws PlainException {
		Map<String, Object> buffer = new HashMap<String, Object>();
		buffer.put("version", locationHeadInfo.getVersion());
		buffer.put("host", locationHeadInfo.getHost());
		buffer.put("access_token", locationHeadInfo.getAccessToken());
		buffer.put("address_language", locationHeadInfo.getAddressLanguage());
		buffer.put("request_address", locationHeadInfo.getRequestAddress());
		buffer.put("radio_type", locationHeadInfo.getRadioType());
		// With a null cellInfo, neither cell_towers nor home_mobile_network_code appears in the
		// output.
		if (cellInfo != null) {
			// Integer.valueOf runs outside the try block, so a non-numeric MNC or MCC surfaces as
			// NumberFormatException rather than PlainException.
			if (!TextUtils.isEmpty(cellInfo.getMNC())) {
				buffer.put("home_mobile_network_code", Integer.valueOf(cellInfo.getMNC()));
			}
			Map<String, Object> celldata = new HashMap<String, Object>();
			List<Map<String, Object>> cellTowers = new ArrayList<Map<String, Object>>();
			celldata.put("cell_id", cellInfo.getCellId());
			celldata.put("location_area_code", cellInfo.getLac());
			if (!TextUtils.isEmpty(cellInfo.getMCC())) {
				celldata.put("mobile_country_code", Integer.valueOf(cellInfo.getMCC()));
			}
			if (!TextUtils.isEmpty(cellInfo.getMNC())) {
				celldata.put("mobile_network_code", Integer.valueOf(cellInfo.getMNC()));
			}
			cellTowers.add(celldata);
			buffer.put("cell_towers", cellTowers);

		}
		// list must be non-null; an empty list omits the wifi_towers key entirely instead of
		// writing an empty array.
		if (!list.isEmpty()) {
			List<Map<String, Object>> wifiTowers = new ArrayList<Map<String, Object>>();
			for (WifiInfo wifiInfo : list) {
				Map<String, Object> wifiData = new HashMap<String, Object>();
				wifiData.put("mac_address", wifiInfo.getMacAddress());
				wifiData.put("ssid", wifiInfo.getSSID());
				wifiData.put("signal_strength", wifiInfo.getSignalStrength());
				wifiData.put("channel", wifiInfo.getChannel());
				wifiTowers.add(wifiData);
			}
			buffer.put("wifi_towers", wifiTowers);
		}
		// Any Jackson failure is rethrown as PlainException so callers see one checked type.
		try {
			return objectMapper.writeValueAsString(buffer);
		} catch (Exception e) {
			throw new PlainException(e);
		}
	}

	/**
	 * Produces a JSON array with one object per usable contact, each holding "name" plus "mobiles"
	 * and "emails" lists of zero or one string. An empty or all-skipped input yields "[]". A null
	 * list is not handled.
	 */
	public static final String makeContactsJson(List<ContactInfo> list, ObjectMapper objectMapper)
			throws PlainException {
		List<Map<String, Object>> buffer = new ArrayList<Map<String, Object>>();
		for (ContactInfo contactInfo : list) {
			Map<String, Object> data = new HashMap<String, Object>();
			List<String> mobiles = new ArrayList<String>();
			List<String> emails = new ArrayList<String>();
			// A contact with neither phone nor email is dropped, so every written entry has at
			// least one non-empty list.
			if (TextUtils.isEmpty(contactInfo.getPhone()) && TextUtils.isEmpty(contactInfo.getEmail())) {
				continue;
			}
			data.put("name", contactInfo.getName());
			if (!TextUtils.isEmpty(contactInfo.getPhone())) {
				mobiles.add(contactInfo.getPhone());
			}
			if (!TextUtils.isEmpty(contactInfo.getEmail())) {
				emails.add(contactInfo.getEmail());
			}
			data.put("mobiles", mobiles);
			data.put("emails", emails);
			buffer.add(data);
		}
		try {
			return objectMapper.writeValueAsString(buffer);
		} catch (Exception e) {
			throw new PlainException(e);
		}
	}

	/**
	 * In the Class<T> overloads resultType is not passed on; it only selects the overload and
	 * fixes T, and the manager's untyped result is cast unchecked, so a wrong type fails later at
	 * the caller's use site.
	 */
	public static final <T> T httpGet(JacksonPlainHttpManager httpManager, String url, List<? extends NameValuePair> params,
			Class<T> resultType) throws FoxflyException {
		return (T) httpManager.httpGet(url, params);
	}

	public static final <T> T httpPost(JacksonPlainHttpManager httpManager, String url,
			List<? extends NameValuePair> params, Class<T> resultType) throws FoxflyException {
		return (T) httpManager.httpPost(url, params);
	}

	/**
	 * The TypeReference overloads pass resultType through, so the manager can bind the response to
	 * a generic type such as a List of some class.
	 */
	public static final <T> T httpGet(JacksonPlainHttpManager httpManager, String url, List<? extends NameValuePair> params,
			TypeReference<T> resultType) throws FoxflyException {
		return (T) httpManager.httpGet(url, params, resultType);
	}

	public static final <T> T httpPost(JacksonPlainHttpManager httpManager, String url,
			List<? extends NameValuePair> params, TypeReference<T> resultType) throws FoxflyException {
		return (T) httpManager.httpPost(url, params, resultType);
	}
	public static final <T> T httpPost(JacksonPlainHttpManager httpManager,String url,
			MultipartEntity multipartEntity, TypeReference <T> resultType)throws FoxflyException{
		return (T) httpManager.httpPostMultiPart(url, multipartEntity, resultType);
	}
	
	/**
	 * The StringEntity body is handed to the same httpPostMultiPart method name as the
	 * MultipartEntity overload above.
	 */
	public static final <T> T httpPost(JacksonPlainHttpManager httpManager,String url,
			StringEntity multipartEntity, TypeReference <T> resultType)throws FoxflyException{
		return (T) httpManager.httpPostMultiPart(url, multipartEntity, resultType);
	}
	public static final <T> T httpPost(JacksonPlainHttpManager httpManager,String url,
			MultipartEntity multipartEntity, Class<T> resultType)throws FoxflyException{
		return (T) httpManager.httpPostMultiPart(url, multipartEntity);
	}
	/**
	 * The httpsPost overloads mirror the httpPost ones but call the manager's https methods.
	 */
	public static final <T> T httpsPost(JacksonPlainHttpManager httpManager, String url,
			List<? extends NameValuePair> params, TypeReference<T> resultType) throws FoxflyException {
		return (T) httpManager.httpsPost(url, params, resultType);
	}
	public static final <T> T httpsPost(JacksonPlainHttpManager httpManager,String url,
			MultipartEntity multipartEntity, TypeReference <T> resultType)throws FoxflyException{
		return (T) httpManager.httpsPostMultiPart(url, multipartEntity, resultType);
	}
	public static final <T> T httpsPost(JacksonPlainHttpManager httpManager,String url,
			MultipartEntity multipartEntity, Class <T> resultType)throws FoxflyException{
		return (T) httpManager.httpsPostMultiPart(url, multipartEntity);
	}
	public static final <T> T httpsPost(JacksonPlainHttpManager httpManager, String url,
			List<? extends NameValuePair> params, Class<T> resultType) throws FoxflyException {
		return (T) httpManager.httpsPost(url, params);
	}
}
