/*
 * Exposes app settings as typed boolean getters and setters over AppConfig string keys. It also
 * holds one newPm flag that lives only in memory, is not stored through AppConfig and starts as
 * false whenever the class is loaded.
 */
package com.baidu.tewanyouxi.common;

import com.baidu.tewanyouxi.AppConfig;

public class ConfigHelper
{
    private static boolean newPm = false;

    public static boolean isNewPm()
    {
        return newPm;
    }

    public static void setNewPm(boolean newpm)
    {
        newPm = newpm;
    }

    /**
     * 节省网络流量
     */
    public static boolean getSwitchFlow()
    {
        // The cast assumes the stored value is a Boolean; defaults are false for the flow and
        // no-disturbing switches and true for the voice, shake and message notices.
        return (Boolean) AppConfig.get("switch_flow", false);
    }

    public static void setSwitchFlow(boolean status)
    {
        AppConfig.set("switch_flow", status);
    }

    /**
     * 节省流量—是否已提示
     */
    public static boolean getSwitchFlowNotifyed()
    {
        // The key contains non-ASCII dash characters, and the setter below must use exactly the
        // same string or the flag never reads back.
        return (Boolean) AppConfig.get("switch_flow——notifyed", false);
    }

    public static void setSwitchFlowNotifyed(boolean status)
    {
        AppConfig.set("switch_flow——notifyed", status);
    }

    public static boolean getSwitchNodisturbing()
    {
        return (Boolean) AppConfig.get("switch_nodisturbing", false);
    }

    public static void setSwitchNodisturbing(boolean status)
    {
        AppConfig.set("switch_nodisturbing", status);
    }


    public static boolean getSwitchVoicenotify()
    {
        return (Boolean) AppConfig.get("switch_voicenotify", true);
    }

    public static void setSwitchVoicenotify(boolean status)
    {
        AppConfig.set("switch_voicenotify", status);
    }

    public static boolean getSwitchShakenotify()
    {
        return (Boolean) AppConfig.get("switch_shakenotify", true);
    }

    public static void setSwitchShakenotify(boolean status)
    {
        AppConfig.set("switch_shakenotify", status);
    }

    public static boolean getSwitchMessagenotify()
    {
        return (Boolean) AppConfig.get("switch_messagenotify", true);
    }

    public static void setSwitchMessagenotify(boolean status)
    {
        AppConfig.set("switch_messagenotify", status);
    }
}
