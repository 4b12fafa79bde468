/*
 * Sets up process-wide state once at startup and offers static helpers. onCreate records the
 * application context, a Handler, the main thread, its thread id and the process id, then builds
 * an OSS client, initialises the xutils runtime and configures the global ImageLoader. Each
 * get...DisplayImageOptions method builds a fresh options object for ImageLoader calls. When
 * isDebug is set, startAutoPerform posts a listener to mHandler, addLogBean buffers entries in
 * logList, and writeLogBeans writes them to a file on a new thread.
 */
package com.pridero.p1;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.pridero.zcw.domain.LisLesDetailItemBean;
import com.pridero.zcw.domain.LogVocaBean;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class app extends Application {
	/**
	 * Gates startAutoPerform, addLogBean and writeLogBeans; while it is false all three do
	 * nothing.
	 */
	public static boolean isDebug = false;
	/**
	 * Filled by addLogBean, emptied by clearLogBeans and read by the thread that writeLogBeans
	 * starts.
	 */
	public static List<LogVocaBean> logList = new ArrayList<LogVocaBean>();
	public static boolean isLocked = false;
	/**
	 * Message code that mHandler turns into an onAutoPerform call.
	 */
	public static final int debug_const = 34;
	public static int appTag = 0;
	 // 上下文
	  public static Context mContext = null;
	  public static Handler mHandlers=null;
	  // 定义主线程
	  public static Thread mainThread = null;
	  // 定义主线程ID
	  public static int mainThreadId = 0;
	  /**
	   * A Handler built without a looper binds to the looper of the thread that first initialises
	   * this class.
	   */
	  private static Handler mHandler = new Handler() 
	  {
	      @Override
	      public void handleMessage(Message msg) {
	          switch (msg.what) 
	          {
	              case debug_const:
	                  // startAutoPerform sends only non-null listeners, so this cast never yields
	                  // null.
	                  OnAutoPerformListener onAutoPerformListener = (OnAutoPerformListener) msg.obj;
	                  onAutoPerformListener.onAutoPerform();
	                  break;
	              default:
	                  break;
	          }            
	      }
	  };
	/**
	 * The single current lesson bean, replaced by updateLessonList.
	 */
	public static LisLesDetailItemBean mlisLesDetailItemBean;
	
	public static List<LisLesDetailItemBean> mUserLesList = new ArrayList<LisLesDetailItemBean>();
	
	public static int myPid;
	
	public static ArrayList<String> mMusicList = new ArrayList<String>();
	public static OSS oss;
	public static OSSCredentialProvider credentialProvider;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		
	    mContext = getApplicationContext();	    
	    // Created inside onCreate, so it binds to the main thread's looper.
	    mHandlers = new Handler();
	    mainThread = Thread.currentThread();//对UI产生作用的View等组件，只能在主线程里操作。
	    // Process.myTid returns the kernel thread id, which differs from Thread.getId.
	    mainThreadId = android.os.Process.myTid();//获取当前线程的ID		
	    myPid = android.os.Process.myPid();
	    
	    
	    credentialProvider = new OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID","YOUR_ACCESS_KEY_SECRET");
	    ClientConfiguration conf = new ClientConfiguration();
	    conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
	    conf.setSocketTimeout(15 * 1000); // socket超时15秒
	    conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
	    conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
	    // Kept in a static field so one client lives for the whole process.
	    oss = new OSSClient(getApplicationContext(),"https://oss-cn-hangzhou.aliyuncs.com", credentialProvider, conf);
	    
		// xutils requires this init before any of its calls are made.
		x.Ext.init(this);
		
		// Three loader threads run below normal priority; LIFO order loads the most recently
		// requested image first, and cached files are named by the MD5 of their URI.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
		.taskExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
		.threadPoolSize(3)
		.threadPriority(Thread.NORM_PRIORITY - 1)
		.denyCacheImageMultipleSizesInMemory()
        .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
        .memoryCache(new WeakMemoryCache())
        .discCacheFileNameGenerator(new Md5FileNameGenerator())
        .discCacheSize(50 * 1024 * 1024)
		.tasksProcessingOrder(QueueProcessingType.LIFO)
        .writeDebugLogs()
		.build();
		
		// Must run before any ImageLoader display call, which depends on this configuration.
		ImageLoader.getInstance().init(configuration);
	}
	
	
	/**
	 * 取得自定义的加载图片选项对象
	 * @param defaultDrawableId 加载默认，失败，空图资源文件	 
	 * @return 自定义的加载图片选项对象
	 */
	public static DisplayImageOptions getCustomDisplayImageOptions(int defaultDrawableId){		
		 // The same drawable is shown while loading, for an empty URI and on failure.
		 DisplayImageOptions options = new DisplayImageOptions.Builder()			
     		 .showImageOnLoading(defaultDrawableId)
		     .showImageForEmptyUri(defaultDrawableId)
		     .showImageOnFail(defaultDrawableId)
		     .resetViewBeforeLoading(false)
		     .cacheInMemory(true)
		     .cacheOnDisc(true)
		     .considerExifParams(false)	  		
		     .displayer(new FadeInBitmapDisplayer(300))
		     .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		     .bitmapConfig(Bitmap.Config.ARGB_8888)
		     .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		     .displayer(new SimpleBitmapDisplayer())
		     .handler(new Handler())
		     .build();
		 
		 return options;
	}
	
	/**
	 * 取得加载url Bitmap的图片选项对象
	 * 
	 * @param cacheInMemory 是否缓存内存
	 * @param cacheOnDisc 是否缓存文件
	 * @param config 加载图片信息对象
	 * @return DisplayImageOptions 加载url Bitmap的图片选项对象
	 */
	public static DisplayImageOptions getUrlBitmapDisplayImageOptions(boolean cacheInMemory, boolean cacheOnDisc, Bitmap.Config config){		
		 // No placeholder drawables are set; the caller chooses caching and the bitmap config, and
		 // images are scaled exactly.
		 DisplayImageOptions options = new DisplayImageOptions.Builder()			
		     .resetViewBeforeLoading(false)
		     .cacheInMemory(cacheInMemory)
		     .cacheOnDisc(cacheOnDisc)
		     .considerExifParams(false)	  		
		     .displayer(new FadeInBitmapDisplayer(300))
		     .bitmapConfig(config)
		     .imageScaleType(ImageScaleType.EXACTLY)
		     .displayer(new SimpleBitmapDisplayer())
		     .handler(new Handler())
		     .build();
		 
		 return options;
	}

	/**
	 * 取得加载图片选项对象
	 * @return 自定义的加载图片选项对象
	 */
	public static DisplayImageOptions getDisplayImageOptions(){		
		 // Uses the fixed drawable c11_frag_bg for loading, empty and failed images, cached in
		 // memory and on disc.
		 DisplayImageOptions options = new DisplayImageOptions.Builder()			
     		 .showImageOnLoading(R.drawable.c11_frag_bg)
		     .showImageForEmptyUri(R.drawable.c11_frag_bg)
		     .showImageOnFail(R.drawable.c11_frag_bg)
		     .resetViewBeforeLoading(false)
		     .cacheInMemory(true)
		     .cacheOnDisc(true)
		     .considerExifParams(false)	  		
		     .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		     .bitmapConfig(Bitmap.Config.ARGB_8888)
		     .displayer(new SimpleBitmapDisplayer())
		     .handler(new Handler())
		     .build();
		 
		 return options;
	}

	/**
	 * 设置圆角加载图片选项对象
	 * 
	 * @param cornerRadiusPixels 圆角像素
	 * @return 设置圆角加载图片选项对象
	 */
	public static DisplayImageOptions getRoundDisplayImageOptions(int cornerRadiusPixels){		
		 // Nothing is cached; each display rounds the bitmap's corners with the given radius in
		 // pixels.
		 DisplayImageOptions options = new DisplayImageOptions.Builder()			
     		    .resetViewBeforeLoading(false)
     		    .cacheInMemory(false)
     		    .cacheOnDisc(false)
     		    .considerExifParams(false)	   			     
     		    .imageScaleType(ImageScaleType.EXACTLY)
     		    .bitmapConfig(Bitmap.Config.ARGB_8888)
     		    .displayer(new RoundedBitmapDisplayer(cornerRadiusPixels))
     		    .handler(new Handler())
     		    .build();
		 
		 return options;
	}	

	/**
	 * The listener does not run inline; mHandler calls onAutoPerform later from its looper's
	 * queue.
	 */
	public static void startAutoPerform(OnAutoPerformListener onAutoPerformListener) {
        if (isDebug)
        {
            Message msg = mHandler.obtainMessage(debug_const);
            if (onAutoPerformListener != null) {
                msg.obj = onAutoPerformListener;
                mHandler.sendMessage(msg);
            }
         }
    }
	
	/**
	 * Stores the reference as given, replacing any earlier bean.
	 */
	public static void updateLessonList(LisLesDetailItemBean lisLesDetailItemBean)
	{
        mlisLesDetailItemBean = lisLesDetailItemBean;
    }
	
    public interface OnAutoPerformListener 
    {
        void onAutoPerform();
    }
	public static void addLogBean(LogVocaBean vocaBean) 
	{
		// Entries added while isDebug is false are dropped.
		if(isDebug)
		{
			logList.add(vocaBean);			
		}
	}
	public static void clearLogBeans() 
	{	
		// Empties the buffer whatever isDebug is.
		logList.clear();
	}
	/**
	 * The file path is <external storage>/<package name>/vocas.log, so package com.pridero.p1
	 * gives .../com.pridero.p1/vocas.log.
	 */
	public static void writeLogBeans(final Context context) 
	{
		if(isDebug)
		{
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
					String pkgName = context.getPackageName();
					String logPath = rootPath + "/" + pkgName; 
					String fileName = logPath + "/" + "vocas.log";
					File LogFolder = new File(logPath);
					if(!LogFolder.exists())
					{
						LogFolder.mkdirs();
					}
					File logFile = new File(fileName);
					if(!logFile.exists())
					{
						try {
							logFile.createNewFile();
						} catch (IOException e) {							
							e.printStackTrace();
						}
					}					
					// The entries' toString results are joined with no separator between them.
					StringBuilder sBuilder = new StringBuilder();
					for (LogVocaBean logBean : logList) {
						sBuilder.append(logBean.toString());					
					}					
					FileWriter fWriter = null;
					try {
						// FileWriter without the append flag replaces the file, so each call keeps
						// only the current logList.
						fWriter = new FileWriter(logFile);
						fWriter.write(sBuilder.toString());
						fWriter.flush();
						fWriter.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	@Override
	public void onTerminate() {
		// Android calls onTerminate only in emulated processes, never on production devices.
		super.onTerminate();
	}
}
