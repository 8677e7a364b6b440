/*
 * Runs once when the app process starts, before any activity. It loads per-build settings from
 * string resources into the static fields of CONST, NETWORK_CONST and DataCacheManager, then
 * configures the global ImageLoader. Activities later read these fields; for example, list URLs
 * check CONST.HAS_AREA.
 */
package tsou.tengear.activity;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import tsou.constant.CONST;
import tsou.constant.NETWORK_CONST;
import tsou.datacache.DataCacheManager;

/**
 * App运行入口
 *
 */
public class TsouApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initData();
    }

    private void initData() {
        CONST.CID = getResources().getString(R.string.cid);
        // Names are derived from the client id so that each build keeps its own storage: cid "88"
        // gives database "TSOUDB88" and cache key "channeldata88". These keys are set before
        // DataCacheManager.init runs.
        CONST.DB_NAME = "TSOUDB" + CONST.CID;
        DataCacheManager.ADVERTISING_DATA = "advertisingdata"+CONST.CID;
        DataCacheManager.CHANNEL_DATA = "channeldata"+CONST.CID;
        DataCacheManager.init(this);
        NETWORK_CONST.port_serve = getResources().getString(R.string.server_url);
        // Boolean.parseBoolean yields true only for "true" in any letter case; any other resource
        // text turns the feature off.
        CONST.IS_FIXED_WEATHER_CITY = Boolean.parseBoolean(getResources().getString(R.string.is_fixed_weather_city));
        CONST.HAS_ADVERTISEMENT = Boolean.parseBoolean(getResources().getString(R.string.has_advertisement));
        CONST.HAS_AREA = Boolean.parseBoolean(getResources().getString(R.string.has_area));
        CONST.HAS_NOTIFICATION = Boolean.parseBoolean(getResources().getString(R.string.has_notification));
        CONST.HAS_MAP = Boolean.parseBoolean(getResources().getString(R.string.has_map));
        initImageLoader(getApplicationContext());
    }
    
    public static void initImageLoader(Context context) {
        // Image tasks run at NORM_PRIORITY - 2, that is 3. LIFO order loads the most recently
        // requested images first, and disc cache files are named by MD5.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    public static class Config{

        public static final boolean DEVELOPER_MODE = false;

    }

}
