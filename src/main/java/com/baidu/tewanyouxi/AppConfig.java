/*
 * Stores app settings either in a private SharedPreferences file or in a java.util.Properties file
 * in a private app directory. The fixed SAVE_TYPE, which is preference, chooses between them.
 * State is held in static fields that only the constructor fills, so an AppConfig must be built
 * with a Context before the static calls are useful. Until then get returns the given default, set
 * returns false, and the properties helpers lack the mContext they need. The properties file is
 * read and rewritten whole on each change.
 */
package com.baidu.tewanyouxi;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 应用程序配置类：用于保存用户相关信息及设置
 */
public class AppConfig {

    private final static String APP_CONFIG = "appconfig";
    public static final String GUIDE_VERSION_PREFERENCES = "guide_version";
    public static final String GUIDE_ISGUIDE_PREFERENCES = "guide_isguide";

    public static final String FRESH_GUIDE_HOME_PREFERENCES = "fresh_guide_home";
    public static final String FRESH_GUIDE_TASK_PREFERENCES = "fresh_guide_task";
    public static final String FRESH_GUIDE_FORUMINFO_PREFERENCES = "fresh_guide_foruminfo";
    public static final String FRESH_GUIDE_FORUMDETAIL_PREFERENCES = "fresh_guide_forumdetail";
    public static final String FRESH_GUIDE_GIFT_TAO_PREFERENCES = "fresh_guide_tao";
    public static final String FRESH_GUIDE_GIFT_DRAW_PREFERENCES = "fresh_guide_draw";
    public static final String FRESH_GUIDE_GIFT_ORDER_PREFERENCES = "fresh_guide_order";

    /**
     * CHINAJOY的弹出框
     */
    public static final String CHINAJOY_POP_PREFERENCES = "chinajoy_pop";

    public static final String AUTO_UPDATE_CHECK_DATE_PREFERENCES = "auto_update_check_date";

    public static final String SEARCH_HISTORY_PREFERENCES = "search_history";

    public static final String WELFARE_TIME_PREFERENCES = "welfare_time";

    public static final String SETTING_SWITCH_FLOW_PREFERENCES = "switch_flow";

    public static final String SETTING_SWITCH_FLOW_NOTIFYED_PREFERENCES = "switch_flow——notifyed";

    public static final String SETTING_SWITCH_MESSAGENOTIFY_PREFERENCES = "switch_messagenotify";

    public static final String SETTING_SWITCH_SHAKENOTIFY_PREFERENCES = "switch_shakenotify";

    public static final String SETTING_SWITCH_VOICENOTIFY_PREFERENCES = "switch_voicenotify";

    public static final String SETTING_SWITCH_NODISTURBING_PREFERENCES = "switch_nodisturbing";

    public static final String SETTING_SWITCH_CONTENTPUSH_PREFERENCES = "switch_contentpush";

    public static final String SETTING_SWITCH_MESSAGENOTIFY_INTERVAL_PREFERENCES = "switch_messagenotify_interval";

    public static final String CHANNEL_VALUE_18183MARKET = "18183Market";

    public static final String CHANNEL_VALUE_183MARKET = "183Market";

    public static final String CHANNEL_VALUE_PEAPODMARKET = "PeaPodMarket";

    public static final String CHANNEL_VALUE_360MARKET = "360Market";

    public static final String CHANNEL_VALUE_91MARKET = "91Market";

    public static final String CHANNEL_VALUE_MIMARKET = "MiMarket";

    public static final String CHANNEL_VALUE_CHINAJOY = "ChinaJoy";
    
    public static final String CHANNEL_VALUE_TXAPPCENTERMARKET = "TxappcenterMarket";

    public static final String CHINAJOY_URL = "http://hd.example/theme/jnhcj";

    // 保存类型采用file或preference
    private static final StoreType SAVE_TYPE = StoreType.preference;
    /**
     * Shared by every instance and by the static methods; a later construction replaces the
     * earlier context, preferences and editor.
     */
    private static Context mContext;
    private static SharedPreferences mSettings;
    /**
     * One editor is reused by every write, and each write commits synchronously.
     */
    private static SharedPreferences.Editor mEditor;

    /**
     * 构造函数
     */
    public AppConfig(Context context) {
        mContext = context;
        mSettings = mContext.getSharedPreferences(APP_CONFIG,
                Context.MODE_PRIVATE);
        mEditor = mSettings.edit();
    }

    /**
     * 获取对象设置值
     */
    public static Object get(String key, Object value) {
        // The value argument is the default, and its runtime type selects the typed getter. For
        // example, get("k", 5) returns the stored int for "k", or 5 when the key is absent or no
        // preferences are loaded.
        switch (SAVE_TYPE) {
        case preference:
            if (value instanceof String) {
                value = mSettings != null ? mSettings.getString(key,
                        String.valueOf(value)) : String.valueOf(value);
                break;
            } else if (value instanceof Integer) {
                value = mSettings != null ? mSettings.getInt(key, (Integer) value)
                        : (Integer)value;
                break;
            } else if (value instanceof Long) {
                value = mSettings != null ? mSettings
                        .getLong(key, (Long) value) : (Long)value;
                break;
            } else if (value instanceof Boolean) {
                value = mSettings != null ? mSettings.getBoolean(key,
                        (Boolean) value) : (Boolean)value;
                break;
            } else if (value instanceof Float) {
                value = mSettings != null ? mSettings.getFloat(key,
                        (Float) value) : (Float)value;
                break;
            }
            // values of other types are looked up in the properties file
        case file:
            // Text read from the file is always a String, so callers get the property text or
            // String.valueOf of the default, for example "null" for a null default.
            Properties props = getProperties();
            if (null != props) {
                value = (props.getProperty(key, String.valueOf(value)));
            }
            break;
        default:
            break;
        }
        return value;
    }

    /**
     * 设置对象值
     */
    public static boolean set(String key, Object value) {
        // Returns false when the value is a type putObject cannot store or when no editor exists.
        // In file mode it returns true even if writing fails.
        boolean result = true;
        switch (SAVE_TYPE) {
        case preference:
            result = putObject(key, value, true);
            break;
        case file:
            Properties props = getProperties();
            if (null != props) {
                props.setProperty(key, String.valueOf(value));
                setProps(props);
            }
            break;
        default:
            result = false;
            break;
        }
        return result;
    }

    /**
     * 是否含有key
     */
    public boolean containsKey(String key) {
        boolean result = false;
        switch (SAVE_TYPE) {
        case preference:
            // Before construction there are no preferences, so every key reports absent.
            result = mSettings != null && mSettings.contains(key);
            break;
        case file:
            Properties props = getProperties();
            if (null != props) {
                result = props.containsKey(key);
            }
            break;
        default:
            break;
        }
        return result;
    }

    /**
     * 清除操作
     */
    public boolean clear() {
        boolean result = true;
        switch (SAVE_TYPE) {
        case preference:
            // With an editor, all preferences are wiped and true is returned, while the properties
            // file stays untouched.
            if (null != mEditor) {
                mEditor.clear();
                mEditor.commit();
                break;
            }
            // without an editor the properties file is cleared instead
        case file:
            // getProperties never returns null, so this branch always clears the file, saves it
            // and returns true.
            Properties props = getProperties();
            if (null != props) {
                props.clear();
                setProps(props);
                break;
            }
        default:
            result = false;
            break;
        }
        return result;
    }

    /**
     * Only String, Integer, Long, Boolean and Float are written, each with an immediate commit
     * whose success is returned. Other types and a missing editor yield false.
     */
    private static boolean putObject(String key, Object value, boolean commit) {
        boolean result = false;
        if (null != mEditor) {
            if (value instanceof String) {
                mEditor.putString(key, String.valueOf(value));
                result = mEditor.commit();
            } else if (value instanceof Integer) {
                mEditor.putInt(key, Integer.valueOf(String.valueOf(value)));
                result = mEditor.commit();
            } else if (value instanceof Long) {
                mEditor.putLong(key, Long.valueOf(String.valueOf(value)));
                result = mEditor.commit();
            } else if (value instanceof Boolean) {
                mEditor.putBoolean(key, Boolean.valueOf(String.valueOf(value)));
                result = mEditor.commit();
            } else if (value instanceof Float) {
                mEditor.putFloat(key, Float.valueOf(String.valueOf(value)));
                result = mEditor.commit();
            }
        }
        return result;
    }

    /**
     * 获取SharedPreferences对象
     */
    public SharedPreferences getSharedPreferences() {
        return mSettings;
    }

    public static Properties getProperties() {
        // Any failure to open or parse the file, including a file that does not exist yet, is
        // swallowed and yields an empty Properties, so the result is never null.
        Properties props = new Properties();
        FileInputStream fis = null;
        try {
            // The directory and the file inside it both take the APP_CONFIG name, and getDir
            // creates the directory when needed.
            File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
            fis = new FileInputStream(dirConf.getPath() + File.separator
                    + APP_CONFIG);
            props.load(fis);
        } catch (Exception e) {
        } finally {
            try {
                // fis is null when opening failed, and the resulting exception is swallowed here
                // too.
                fis.close();
            } catch (Exception e) {
            }
        }
        return props;
    }

    /**
     * Overwrites the whole file with props. Failures are printed and otherwise ignored, so callers
     * cannot tell whether the file was saved.
     */
    public static void setProps(Properties props) {
        FileOutputStream fos = null;
        try {
            File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
            File conf = new File(dirConf, APP_CONFIG);
            fos = new FileOutputStream(conf);
            props.store(fos, null);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Merges ps over the current file contents, so keys not in ps keep their values.
     */
    protected void set(Properties ps) {
        Properties props = getProperties();
        props.putAll(ps);
        AppConfig.setProps(props);
    }

    /**
     * Keys that are not present are ignored, and the file is rewritten even if nothing was
     * removed.
     */
    protected void remove(String... key) {
        Properties props = getProperties();
        for (String k : key) {
            props.remove(k);
        }
        AppConfig.setProps(props);
    }

    enum StoreType {
        preference, file;
    }
}
