/*
 * Runs once when the app process starts. onCreate first calls the startup initializer, then
 * configures the shared Universal Image Loader singleton, then creates and initializes the Baidu
 * map manager with a MapKeyListener that logs the key check. All three steps receive the
 * application context. A failed map init is only logged, and startup carries on.
 */
package com.aldarex.smartlife;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.BMapManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.aldarex.smartlife.util.Logger;

/**
 * Application的类给App启动的时候初始化基本参数
 * 
 */
public class MyApplication extends Application {

	public boolean enabled = true;

	/**
	 * Stays null until initBaiduMap creates it.
	 */
	public BMapManager mapManager = null;

	/**
	 * 初始化Universal图片加载组件
	 * 
	 * @param context
	 */
	public static void initImageLoader(Context context) {

		//创建图片加载配置规划
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		// This configures the shared singleton, so later ImageLoader.getInstance() calls use these
		// settings: LIFO task order, one cached size per image in memory, and MD5-named disc cache
		// files.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 用于初始化百度地图的相关参数
	 * 
	 * @param context
	 */
	public void initBaiduMap(Context context) {
		// A repeat call reuses the existing manager, but init below still runs each time.
		if (mapManager == null) {
			mapManager = new BMapManager(context);
		}
		if (!mapManager.init("YOUR_BAIDU_MAP_KEY", new MapKeyListener())) {
			Logger.error("tag", "初始化错误"); //添加LOG消息
		}
	}

	// 初始化工作开始了
	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化程序的基本参数
		new StartupInitializer().initialize(getApplicationContext());
		// 初始化第三方的图片框架
		initImageLoader(getApplicationContext());
		// 初始化百度地图
		initBaiduMap(getApplicationContext());
	}
}
