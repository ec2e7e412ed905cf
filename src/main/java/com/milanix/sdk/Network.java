/*
 * Reports the device's active network as a label and finds a local IPv4 address, using Android's
 * connectivity service and Java's interface listing.
 */
package com.milanix.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class Network {
	public static final String NETEORK_2G = "2G";
	public static final String NETEORK_3G = "3G";
	public static final String NETEORK_WIFI = "wifi";
	public static final String NETEORK_4G = "4G";
	
	/**
	 * With no active network the result is "unknown". Wi-Fi gives "wifi". Mobile subtypes are
	 * sorted into "2G", "3G" or "4G". Any other connection type, or a mobile subtype with no
	 * match, falls back as set out below.
	 */
	public static String getType(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		if (info == null) {
			return "unknown";
		}
		int type = info.getType();
		
		String iNetwork = "unknown";
		
		switch (type) {
		case ConnectivityManager.TYPE_MOBILE:
			int subtype = info.getSubtype();
			
			switch (subtype) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				iNetwork = "2G";
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				iNetwork = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				iNetwork = "4G";
				break;
			// Subtypes the outer switch did not know are reclassified by name. TD-SCDMA, WCDMA or
			// CDMA2000 are treated as HSDPA and end up as "3G". Any other subtype cannot match the
			// repeated cases, so the raw subtype name is returned.
			default:
				
				String _strSubTypeName = info.getSubtypeName();  
				
				int networkType = subtype;  
				
				if (_strSubTypeName.equalsIgnoreCase("TD-SCDMA")  
					|| _strSubTypeName.equalsIgnoreCase("WCDMA")  
					|| _strSubTypeName.equalsIgnoreCase("CDMA2000")) {  
					networkType = TelephonyManager.NETWORK_TYPE_HSDPA;  
				} else {  
					networkType = subtype;  
				}  
				
				switch (networkType) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					iNetwork = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					iNetwork = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					iNetwork = "4G";
					break;
				default:
					iNetwork = _strSubTypeName;
					break;
				}
				
				break;
			}
			
			break;
		case ConnectivityManager.TYPE_WIFI:
			iNetwork = "wifi";
			break;
		// Connection types other than mobile and Wi-Fi keep the initial "unknown".
		default:
			break;
		}
		
	    return iNetwork;
	}

	/**
	 * Returns the first non-loopback IPv4 address in the order the interfaces and their addresses
	 * are listed. It returns "" when none exists or when listing throws SocketException.
	 */
	public static String getIPv4() {
		try {
			for (Enumeration<NetworkInterface> networks = NetworkInterface.getNetworkInterfaces();
				 networks.hasMoreElements();) {
				NetworkInterface networkInterface = networks.nextElement();
				
				for (Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
					 inetAddresses.hasMoreElements();) {
					InetAddress inetAddress = inetAddresses.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
		}
		
	    return "";
	}
}
