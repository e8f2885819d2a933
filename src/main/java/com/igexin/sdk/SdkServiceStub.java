/*
 * Implements the SdkAidlStub methods, forwarding most calls to static GexinSdk methods. The held
 * SdkMainService is used only to supply its package name to setSilentTime. initialize stores the
 * app id, key and secret in static PushConfig fields, and getNetstat copies the traffic counters
 * into static GexinSdkNetstat fields. stopService acts on the static SdkMainService.instance
 * rather than on the held service.
 */
package com.igexin.sdk;

import com.igexin.stats.TrafficStats;
import com.igexin.sdk.aidl.GexinSdkNetstat;
import com.igexin.sdk.aidl.SdkAidlStub;
import com.igexin.sdk.aidl.Tag;
import sdk.push.core.engine.common.PushConfig;
import sdk.base.util.log.Logger;

// 代理类

class SdkServiceStub extends SdkAidlStub {
    final SdkMainService service;

    SdkServiceStub(SdkMainService service) {
        super();
        this.service = service;
    }

    @Override
    public boolean bindPhoneAddress() {
        return GexinSdk.bindPhoneAddress();
    }

    @Override
    public void getNetstat(GexinSdkNetstat netstat) {
        // Writes the static counters, so every reader of GexinSdkNetstat sees the latest values.
        GexinSdkNetstat.inboundBytes = TrafficStats.getInboundBytes();
        GexinSdkNetstat.outboundBytes = TrafficStats.getOutboundBytes();
    }

    @Override
    public String getPhoneAddress() {
        return GexinSdk.getPhoneAddress();
    }

    @Override
    public String getVersion() {
        return GexinSdk.getVersion();
    }

    @Override
    public void initialize(String appID, String appKey, String secret) {
        // These are static fields, so the last call to initialize sets the values for all
        // PushConfig readers.
        PushConfig.appSecret = secret;
        PushConfig.appKey = appKey;
        PushConfig.appId = appID;
    }

    @Override
    public boolean sendMessage(String taskid, byte[] message) {
        return GexinSdk.sendMessage(taskid, message);
    }

    @Override
    public boolean setHeartbeatInterval(int interval) {
        return GexinSdk.setHeartbeatInterval(interval);
    }

    @Override
    public void setLogEnable(boolean enable) {
        GexinSdk.setLogEnable(enable);
    }

    @Override
    public boolean setSilentTime(int beginHour, int duration) {
        // Silent time is applied for this service's package name.
        return GexinSdk.setSilentTime(beginHour, duration, this.service.getPackageName());
    }

    @Override
    public int setTag(Tag[] tags) {
        return GexinSdk.setTag(tags);
    }

    @Override
    public void stopService() {
        Logger.log("GexinMainService", "instance = " + SdkMainService.instance);
        // Does nothing when no service instance exists. Otherwise both the context and the package
        // name come from that instance's application context.
        if (SdkMainService.instance != null) {
                GexinSdk.stopService(SdkMainService.instance.getApplicationContext(), SdkMainService.instance.getApplicationContext().getPackageName());
        }
    }
}
