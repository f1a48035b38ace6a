/*
 * Holds one Wi-Fi network's MAC address, SSID, channel and signal strength; all four are set once
 * in the constructor and afterwards only read through getters.
 */
package com.selsator.type;

public class WifiInfo
{
    private String  macAddress;
    private String  ssid;
    private int      channel;
    private int      signalStrength;

    //构造函数
    public WifiInfo(String mac,String ssid,int channel,int signalStrength)
    {
        this.macAddress=mac;
        this.ssid=ssid;
        this.channel=channel;
        this.signalStrength=signalStrength;
    }
    public String getMacAddress() {
        return macAddress;
    }
    public String getSSID(){
        return ssid;
    }
    public int getChannel(){
        return channel;
    }
    public int getSignalStrength(){
        return signalStrength;
    }
}
