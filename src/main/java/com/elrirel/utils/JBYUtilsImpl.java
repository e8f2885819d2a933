/*
 * Gathers the app's helper operations behind one prototype that getInstance hands out as clones:
 * date and relative-time text, bitmap sampling and disk caching, loading images into views through
 * one shared static loader, device, storage and network queries, and the calls to the remote
 * service. Most remote operations pass a URL and a parameter map to one of two private helpers.
 * Each helper builds a fresh HttpClient with the user agent, the two token headers from Constant
 * and 15-second timeouts, returns the UTF-8 body on status 200 and returns null on any other
 * status or on failure. Multipart posts for registration, profile updates, trip publishing and
 * album uploads follow the same pattern with file parts added. The analy methods turn such
 * response bodies into entity objects with org.json, and a JSONException leaves them holding
 * whatever fields were set before it.
 */
package com.elrirel.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabWidget;

import com.elrirel.entity.AlbumEntity;
import com.elrirel.entity.BindingEntity;
import com.elrirel.entity.BindingRequestEntity;
import com.elrirel.entity.ClassifyInfoEntity;
import com.elrirel.entity.ClassifyInfoEntity_P;
import com.elrirel.entity.ImpressEntity;
import com.elrirel.entity.PublishTripInfoEntity;
import com.elrirel.entity.RegisterEntity;
import com.elrirel.entity.TripInfoDetailEntity;
import com.elrirel.entity.TripInfoEntity;
import com.elrirel.entity.TripInfoEntity_P;
import com.elrirel.entity.TripUserEntity;
import com.elrirel.entity.UpdateUserEntity;
import com.elrirel.entity.UserDetailEntity;
import com.elrirel.entity.UserDetailSecondEntity;
import com.elrirel.main.ElriRelApp;
import com.elrirel.main.R;
import com.elrirel.main.Start;
import com.elrirel.main.Wizard;
import com.elrirel.utils.AsyncImageLoader.ImageCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JBYUtilsImpl extends JBYUtils implements Cloneable {
	/**
	 * Tag that the JLog calls in this class pass as their first argument.
	 */
	private static final String THISFILE = "JBYUtilsImpl";
	/**
	 * Prototype built once by the static initializer; callers receive clones of it from
	 * getInstance, not this object itself.
	 */
	private static JBYUtilsImpl jbyUtilImpl = null;
	/**
	 * Static, so every clone shares one loader; each image method creates it on first use if it is
	 * still null.
	 */
	private static AsyncImageLoader asyncImageLoader = null;
	
	static {
		if (jbyUtilImpl == null) {
			jbyUtilImpl = new JBYUtilsImpl();
		}
	}
	
	/**
	 * Each call returns a new shallow copy of the prototype, so callers hold distinct objects that
	 * still share the static fields; if cloning throws, the failure is logged and a plain new
	 * instance is returned instead.
	 */
	public static JBYUtilsImpl getInstance() {
		JBYUtilsImpl result = null;
		try {
			result = (JBYUtilsImpl) jbyUtilImpl.clone();
		} catch (CloneNotSupportedException e) {
			JLog.v(THISFILE, "JBYUtilsImpl class don't support clone, Here will build a new obj. cause:" + e.toString());
			result = new JBYUtilsImpl();
		}
		return result;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Reads text shaped like yyyyMMdd:HH:mm:ss and rewrites it as MM-dd HH:mm. Null or empty input
	 * gives "", and text that fails to parse is logged and returned unchanged. Both formatters are
	 * built per call, so no SimpleDateFormat, which is not thread-safe, is shared between callers.
	 */
	public String formatDateTime(String timeStr) {
		if ("".equals(timeStr) || timeStr == null) {
			return "";
		}
		SimpleDateFormat srcsdf = new SimpleDateFormat("yyyyMMdd:HH:mm:ss", Locale.CHINA);
		SimpleDateFormat dstsdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);				
		String result = timeStr;
		try {
			Date date = srcsdf.parse(timeStr);
			result = dstsdf.format(date);
		} catch (ParseException e) {
			JLog.e(THISFILE, "Format date exception:" + e.toString());
		}

		return result;
	}
	
	/**
	 * Builds a relative label for a past instant: seconds ago under one minute, minutes ago under
	 * one hour, "今天" with the clock time earlier on the same date, "昨天" for the previous date,
	 * then month-day or full date. Any exception inside the calculation leaves the label empty.
	 */
	public  String getDisplayTime(long actionTimeMillis) {

        String beforeTime = "";// 存放显示时间。
        
        // An instant later than now does not get a relative label; the current clock time is shown
        // instead.
        if(actionTimeMillis > System.currentTimeMillis()){
            beforeTime = DateFormat.format("kk:mm", System.currentTimeMillis()).toString();
            
        }else{
        	// Both instants are formatted to text and parsed back with the same pattern, which
        	// drops milliseconds so every difference below is in whole seconds, measured in the
        	// device's local time zone.
        	String currentTime = DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString(); 
        	String actionTime = DateFormat.format("yyyy-MM-dd kk:mm:ss", actionTimeMillis).toString();
            java.text.DateFormat format = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
            
            Date beginTime = null; // 开始时间
            Date endTime = null; // 结束时间
            try {
                beginTime = format.parse(currentTime);
                endTime   = format.parse(actionTime);
                long diff = beginTime.getTime() - endTime.getTime();
                // Calendar days between the two dates, so 23:50 versus 00:10 on the next day reads
                // as "yesterday", not as minutes ago.
                java.text.DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
                // Math.round absorbs a 23- or 25-hour day across a daylight-saving change, so two
                // adjacent dates still give 1. The dayFormat parse reads only the date at the
                // start of each string and ignores the time that follows.
                long day  = Math.round((dayFormat.parse(currentTime).getTime()
                		- dayFormat.parse(actionTime).getTime()) / (24 * 60 * 60 * 1000.0)); // 天数差
                // The hours and minutes are what is left after removing whole days; they are only
                // used within the same day.
                long hour = (diff-day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000); // 小时差
                // Example: a difference of 3 h 25 min 10 s on the same date gives hour 3, min 25,
                // sec 10. Only the branches with day equal to 0 read these remainders.
                long min  = (diff-day * (24 * 60 * 60 * 1000)- hour * (60 * 60 * 1000)) / (60 * 1000); // 分钟差
                long sec  = (diff-day * (24 * 60 * 60 * 1000)- hour * (60 * 60 * 1000)- min * ( 60 * 1000)) / 1000;
                
                // 时间换算显示。 
                if (day == 0 && hour == 0 && min == 0) {  // 几秒前
                    // Example: an action 42 seconds before now gives day 0, hour 0, min 0 and the
                    // label "42 秒前".
                    beforeTime = sec + " 秒前";
                } else if (day == 0 && hour == 0 && min != 0) { // 几分钟前
                    beforeTime = min + " 分钟前";
                } else if(day == 0 && hour != 0 ) { // 几小时前
                	// This branch depends only on the hour count, so anything from one hour ago
                	// back to the start of today shows the action's clock time.
                	beforeTime = "今天 " + DateFormat.format("kk:mm", actionTimeMillis).toString();
                } else if (day == 1) { // 昨天。
                	beforeTime = "昨天 " + DateFormat.format("kk:mm", actionTimeMillis).toString();
                } else {
                	// Only reached when the difference is two or more calendar days. The year test picks
                	// the short month-day format for the current calendar year.
                	int actionYear = Integer.parseInt(DateFormat.format("yyyy", actionTimeMillis).toString());
                	int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                	if(actionYear == currentYear){
                		beforeTime = DateFormat.format("MM-dd kk:mm", actionTimeMillis).toString();  //本年发送
                	}else{
                		beforeTime = DateFormat.format("yyyy-MM-dd kk:mm", actionTimeMillis).toString(); //跨年发送
                	}
                    
                }
                
            } catch (Exception e) {
            }


        }
        return beforeTime;
    }
	
	/**
	 * <p>Desc  判断指定文件是否存在
	 * </p>
	 */
	private boolean isFileExisted(String path, String filename) {
		// Path and name are joined with no separator, so path must end in "/", as the
		// "/imagecache/" path built by getHttpBitmap does.
		File file = new File(path + filename);
		return file.exists();
	}

	/**
	 * <p>Desc  展开文件为bitmap
	 * </p>
	 */
	private Bitmap decodeToBitmapFromFile(String path, String filename) {
		// Returns null when the file cannot be decoded, and getHttpBitmap then downloads the image
		// again.
		return BitmapFactory.decodeFile(path + filename);
	}
	
	/**
	 * <p>Desc  计算bitmap压缩采样比例
	 * </p>
	 */
	public int computeSampleSize(BitmapFactory.Options options, 
			int minSideLength, int maxNumOfPixels) {
		// Rounds the raw ratio up to a power of two when it is 8 or less, and up to a multiple of
		// 8 above that. Examples: 3 gives 4, 8 gives 8, 10 gives 16, 17 gives 24. A ratio of 0 or
		// 1 gives 1.
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	/**
	 * lowerBound is the smallest factor that keeps the decoded pixel count within maxNumOfPixels;
	 * upperBound is the largest that keeps both sides at least minSideLength. A value of -1 turns
	 * either limit off. Example: a 1000x800 image with minSideLength 100 and maxNumOfPixels 20000
	 * gives lower ceil(sqrt(40)) = 7 and upper min(10, 8) = 8, and 8 is returned.
	 */
	private int computeInitialSampleSize(BitmapFactory.Options options, 
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		// outWidth and outHeight must already be filled in by a bounds-only decode, as
		// getBitmapFromFile does first; otherwise they hold no image size.
		int lowerBound = (maxNumOfPixels == -1) ? 1 :
			(int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 :
			(int) Math.min(Math.floor(w / minSideLength), 
					Math.floor(h / minSideLength));

		// Example: 1000x800 with maxNumOfPixels 10000 and minSideLength 400 gives lower
		// ceil(sqrt(80)) = 9 and upper 2. The pixel limit wins and 9 is returned.
		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}
	
	/**
	 * Decodes dst scaled toward width x height in two passes: a bounds-only decode reads the size,
	 * then the real decode applies the sample from computeSampleSize. A request of 200x100 on a
	 * 1000x800 image samples by 8, giving 125x100. Width or height of 0 or less leaves opts null
	 * and decodes at full size. A missing file or an OutOfMemoryError returns null.
	 */
	public Bitmap getBitmapFromFile(File dst, int width, int height) {
		if (null != dst && dst.exists()) {
			BitmapFactory.Options opts = null;
			if (width > 0 && height > 0) {
				opts = new BitmapFactory.Options();
				// With this flag set, decodeFile returns no bitmap and only fills outWidth and
				// outHeight.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(dst.getPath(), opts);
				// 计算图片缩放比例
				final int minSideLength = Math.min(width, height);
				opts.inSampleSize = computeSampleSize(opts, minSideLength,
						width * height);
				// This must be cleared before the second decode, or that decode would also return
				// no bitmap.
				opts.inJustDecodeBounds = false;
				// These flags let older Android releases reclaim the pixel memory; newer releases
				// ignore them.
				opts.inInputShareable = true;
				opts.inPurgeable = true;
			}
			try {
				return BitmapFactory.decodeFile(dst.getPath(), opts);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Creates any missing directories, then writes JPEG only when the extension is exactly "JPEG"
	 * or "jpeg" and PNG otherwise, so ".jpg" names get PNG data. Quality 50 affects JPEG only,
	 * because PNG is lossless. The stream is closed in finally, an IOException reaches the caller,
	 * and true is returned whenever none is thrown.
	 */
	private boolean saveToFile(String path, String filename, Bitmap bmp)
			throws IOException {
		// 组建一个file
		File f = new File(path);
		// 文件不存在
		if (!f.exists()) {
			f.mkdirs();
		}
		FileOutputStream fos = null;
		try {
			String pstr = path + filename;
			fos = new FileOutputStream(pstr);
			// When filename has no ".", lastIndexOf gives -1 and the whole name is compared as the
			// extension.
			String mimestr = filename.substring(filename.lastIndexOf(".") + 1);
			if (mimestr.equals("JPEG") || mimestr.equals("jpeg")) {
				bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);
			} else {
				bmp.compress(Bitmap.CompressFormat.PNG, 50, fos);
			}
			fos.flush();
		} finally {
			if (fos != null) {
				fos.close();
			}
		}
		return true;
	}
	
	/**
	 * Blocking lookup: decodes the cached copy under the app cache's "imagecache" directory when
	 * one exists and decodes, otherwise downloads with URL.openStream, decodes the body and caches
	 * the result. Network I/O runs on the calling thread, and on Android's main thread that raises
	 * NetworkOnMainThreadException. A failure while saving still returns the bitmap that was
	 * already decoded.
	 */
	public Bitmap getHttpBitmap(String urlString) {
		Bitmap bitmap = null;
		if (urlString == null || urlString.equalsIgnoreCase(""))
			return null;
		try {

			String path = ElriRelApp.getApp().getApplicationContext().getCacheDir() + "/imagecache/";
			// The cache name replaces every "/" with "%" and swaps the last extension for ".res",
			// so "a/b/c.png" is stored as "a%b%c.res".
			String filename = urlString.replace("/", "%");
			String tmp = filename;
			if(filename.lastIndexOf(".") < filename.length())
				tmp = filename.substring(0, filename.lastIndexOf("."));
			filename = tmp + ".res";
			
			// A cached file that no longer decodes falls through to a fresh download, which
			// overwrites it.
			if (isFileExisted(path, filename)) {
				bitmap = decodeToBitmapFromFile(path, filename);
				if (bitmap != null)
					return bitmap;
			}

			URL myFileUrl = new URL(urlString);

			InputStream in = myFileUrl.openStream();

			bitmap = BitmapFactory.decodeStream(in);

			in.close();

			// Because the name ends in ".res" and not "jpeg", saveToFile always writes the cache
			// entry as PNG. A body that does not decode gives no bitmap and no cache entry.
			if (bitmap != null)
				saveToFile(path, filename, bitmap);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}
	
	/**
	 * Shorthand for icon_type 0, which keeps the URL as given, with the default user icon as
	 * placeholder.
	 */
	public void asyncLoadImage(String imageUrl, final ImageView imageView) {
		asyncLoadImage(imageUrl, imageView, 0);
	}

	/**
	 * Uses the default user icon as the placeholder and as the image for an empty URL.
	 */
	public void asyncLoadImage(String imageUrl, final ImageView imageView, int icon_type) {
		asyncLoadImage(imageUrl, imageView, icon_type, R.drawable.default_user_icon);
	}

	/**
	 * A null or empty URL shows default_icon_id and starts no load. For ".jpg" URLs, icon_type 1,
	 * 2 or 3 inserts "-S", "-M" or "-L" before the extension, so "a/b.jpg" with type 2 requests
	 * "a/b-M.jpg". Other types and other extensions keep the URL unchanged.
	 */
	public void asyncLoadImage(String imageUrl, final ImageView imageView, int icon_type, int default_icon_id) {
		String imageUrl_des = imageUrl;
		
		if (imageUrl == null || imageUrl.length() == 0) {
			imageView.setImageResource(default_icon_id);
			return;
		}
			
		if (imageUrl.endsWith(".jpg") || imageUrl.endsWith(".JPG")) {
			// The four characters cut are ".jpg" or ".JPG", and the suffix always ends in
			// lower-case ".jpg".
			String subStr = imageUrl.substring(0, imageUrl.length()-4);
			switch (icon_type) {
			case 1:
				imageUrl_des = subStr + "-S.jpg";
				break;
				
			case 2:
				imageUrl_des = subStr + "-M.jpg";
				break;
				
			case 3:
				imageUrl_des = subStr + "-L.jpg";
				break;

			default:
				break;
			}	
		} 
		
		JLog.d("asyncLoadImage:", "imageUrl_des = " + imageUrl_des);
		
		if (asyncImageLoader == null) {
			asyncImageLoader = new AsyncImageLoader();
		}
		Bitmap cacheImage = asyncImageLoader.loadBitmap(imageUrl_des, new ImageCallback() {
			@Override
			public void imageLoaded(Bitmap imageBitmap) {
				imageView.setImageBitmap(imageBitmap);
			}
		});
		
		// A bitmap the loader hands back at once is shown now; otherwise the placeholder stays
		// until imageLoaded sets the image.
		if (cacheImage != null) {
			imageView.setImageBitmap(cacheImage);
		} else {
			imageView.setImageResource(default_icon_id);
		}
	}
	
	
	
	
	/**
	 * Runs the same steps with the same size suffixes and placeholders as the four-argument
	 * asyncLoadImage, so a change to one should be matched in the other.
	 */
	public void asyncLoadImagepick(String imageUrl, final ImageView imageView, int icon_type, int default_icon_id) {
		String imageUrl_des = imageUrl;
		
		if (imageUrl == null || imageUrl.length() == 0) {
			imageView.setImageResource(default_icon_id);
			return;
		}
			
		if (imageUrl.endsWith(".jpg") || imageUrl.endsWith(".JPG")) {
			String subStr = imageUrl.substring(0, imageUrl.length()-4);
			switch (icon_type) {
			case 1:
				imageUrl_des = subStr + "-S.jpg";
				break;
				
			case 2:
				imageUrl_des = subStr + "-M.jpg";
				break;
				
			case 3:
				imageUrl_des = subStr + "-L.jpg";
				break;

			default:
				break;
			}	
		} 
		
		JLog.d("asyncLoadImage:", "imageUrl_des = " + imageUrl_des);
		
		if (asyncImageLoader == null) {
			asyncImageLoader = new AsyncImageLoader();
		}
		Bitmap cacheImage = asyncImageLoader.loadBitmap(imageUrl_des, new ImageCallback() {
			@Override
			public void imageLoaded(Bitmap imageBitmap) {
				imageView.setImageBitmap(imageBitmap);
			}
		});
		
		if (cacheImage != null) {
			imageView.setImageBitmap(cacheImage);
		} else {
			imageView.setImageResource(default_icon_id);
		}
	}
	
	
	
	/**
	 * Has no empty-URL check and no placeholder: when the loader returns nothing at once, the view
	 * keeps its current image until the callback sets one. The URL is passed on unchanged.
	 */
	public void asyncloadclassifyimage(String imageurl, final ImageView imageView) {
		String imageUrl_des = imageurl;
		if (asyncImageLoader == null) {
			asyncImageLoader = new AsyncImageLoader();
		}
		Bitmap cacheImage = asyncImageLoader.loadBitmap(imageUrl_des, new ImageCallback() {
			@Override
			public void imageLoaded(Bitmap imageBitmap) {
				imageView.setImageBitmap(imageBitmap);
			}
		});
		
		if (cacheImage != null) {
			imageView.setImageBitmap(cacheImage);
		} 
	}

	
	/**
	 * A null or empty URL sets the default icon as the layout's background. Otherwise ".jpg" URLs
	 * are switched to their "-L" variant and handed to the shared loader; bg changes only in the
	 * empty case.
	 */
	public void asyncloadpickbg(String imageurl, RelativeLayout bg) {
		String imageUrl_des = imageurl;
		
		if (imageurl == null || imageurl.length() == 0) {
			bg.setBackgroundResource(R.drawable.default_user_icon);
			return;
		}
			
		if (imageurl.endsWith(".jpg") || imageurl.endsWith(".JPG")) {
			String subStr = imageurl.substring(0, imageurl.length()-4);
			imageUrl_des = subStr + "-L.jpg";
		} 

		if (asyncImageLoader == null) {
			asyncImageLoader = new AsyncImageLoader();
		}
		@SuppressWarnings("unused")
		Bitmap cacheImage = asyncImageLoader.loadBitmap(imageUrl_des, new ImageCallback() {
			@Override
			public void imageLoaded(Bitmap imageBitmap) {
			}
		});
		
	}
	
	
	
	
	/**
	 * Returns whatever bitmap the loader hands back at once, or null when it has none yet. The
	 * callback does nothing and no view is updated.
	 */
	public Bitmap asyncLoadImage(String imageUrl) {

		if (asyncImageLoader == null) {
			asyncImageLoader = new AsyncImageLoader();
		}
		
		Bitmap imageBitmap = null;
		Bitmap cacheImage = asyncImageLoader.loadBitmap(imageUrl, new ImageCallback() {
			@Override
			public void imageLoaded(Bitmap imageBitmap) {
			}
		});
		
		if (cacheImage != null) {
			imageBitmap = cacheImage;
		} else {
			imageBitmap = null;
		}
		return imageBitmap;
	}
	
	/**
	 * Packs month and day as month*100+day, so month 3 day 25 becomes 325 and falls in 321..420.
	 * Each range is inclusive. Any value outside them all, such as 1225 or 105 and also
	 * out-of-range input, returns the last name.
	 */
	public String getConstellation(int month, int day) {  
	    // 判断12星座
		int date = month * 100 + day;  
	    if (date >= 121 && date <= 219)  
	        return "水瓶座"; 
	    if (date >= 220 && date <= 320)  
	        return "双鱼座"; 
	    if (date >= 321 && date <= 420)  
	        return "白羊座"; 
	    if (date >= 421 && date <= 521)  
	        return "金牛座"; 
	    if (date >= 522 && date <= 621)  
	        return "双子座"; 
	    if (date >= 622 && date <= 723)  
	        return "巨蟹座"; 
	    if (date >= 724 && date <= 823)  
	        return "狮子座"; 
	    if (date >= 824 && date <= 923)  
	        return "处女座"; 
	    if (date >= 924 && date <= 1023)  
	        return "天秤座"; 
	    if (date >= 1024 && date <= 1122)  
	        return "天蝎座"; 
	    if (date >= 1123 && date <= 1222)  
	        return "射手座"; 
	    
		return "摩羯座";  
	}

	/**
	 * Build.VERSION.SDK is the API level as text. setStripEnabled exists from API 8, so the check
	 * keeps it from running on older releases.
	 */
	@Override
	@SuppressLint("NewApi")
	public void removeTabBottomLine(TabWidget tabwidget) {
		// 去除tabwidget底部下划线 
		if (Integer.parseInt(Build.VERSION.SDK) > 7){
			tabwidget.setStripEnabled(false);
		}

	}
	
	/**
	 * Needs the ACCESS_NETWORK_STATE permission. Returns false when there is no active network at
	 * all, and otherwise reports whether that network is available.
	 */
	@Override
	public boolean isNetworkAvailable(Context context) {
		// 判断网络连接状态
		ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cManager.getActiveNetworkInfo();
		if(netInfo!=null && netInfo.isAvailable()) {
			return true;
		} else {
			return false;
		}	
	}
	
	/**
	 * Falls back to "1.0.0" when context is null or the package lookup fails.
	 */
	public String getVersion(Context context) {
		String version = "1.0.0";		
		try {
			if (context != null)
				version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * Same value as getDeviceUDID: the Android id joined with the Wi-Fi MAC, padded to at least 40
	 * characters.
	 */
	@Override
	public String getUDID(Context context) {
		return getDeviceUDID(context);
	}
	
	/**
	 * Produces text of the form "Trip/1.0.0 (Android; release; model)", with the version from
	 * getVersion and the release and model from Build.
	 */
	public String getUserAgent(Context context) {
		String result = "Trip/" + getVersion(context) 
				+ " (Android; " + android.os.Build.VERSION.RELEASE + "; " + android.os.Build.MODEL + ")";
		return result;
	}
	
	/**
	 * Joins ANDROID_ID, or "" when it is null, with the Wi-Fi MAC stripped of separators, then
	 * pads with "0" on the right up to 40 characters. Longer values are kept whole. Example: a
	 * 16-character id and a 12-character MAC make 28 characters, so 12 zeros are appended.
	 */
	private String getDeviceUDID(Context context) {
		String temp = android.provider.Settings.Secure.getString(context.getContentResolver(), 
				android.provider.Settings.Secure.ANDROID_ID);
		if (temp == null) {
			temp = "";
		}
		// 将系统生成的android id加上mac地址作为联合作为UDID
		temp += getLocalMacAddress(context);

		// 如果长度不足40，补足
		StringBuilder sb = new StringBuilder(temp);
		// The bound reads temp.length(), which the loop does not change, so exactly 40 minus that
		// length zeros are added, and none when the length is 40 or more.
		for (int i=0; i<(40 - temp.length()); i++) {
			sb.append("0");
		}
		temp = sb.toString();

		return temp;
	}
	
	/**
	 * Removes "." or ":" separators from the Wi-Fi MAC, so "aa:bb:cc" becomes "aabbcc". When both
	 * occur, the ":" replacement is applied to the original text and that result is kept. A null
	 * MAC gives "".
	 */
	private String getLocalMacAddress(Context context) {
		String macSerial = "";
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String mac = info.getMacAddress();
		if (mac != null) {
			// 去除":"和"."
			if (mac.indexOf(".") != -1) {
				macSerial = mac.replace(".", "");
			}
			if (mac.indexOf(":") != -1) {
				macSerial = mac.replaceAll(":", "");
			}
		} else {
			macSerial = "";
		}

		return macSerial;
	}
	
	/**
	 * Shows a modal prompt asking the user to log in, so context must be one that can host a
	 * dialog, such as an Activity. Confirm starts the Start activity. Cancel switches the Wizard
	 * tab host to its "Message" tab and ignores any exception, for example when Wizard.context is
	 * not a Wizard.
	 */
	public void initLoginDialogWindow(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("您尚未登录，登录后才能进行该操作，现在就登录？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				context.startActivity(new Intent(context, Start.class));
			}
		});
		builder.setNeutralButton("取消", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				try
				{
	                ((Wizard)Wizard.context).tabHost.setCurrentTabByTag("Message");
				}
				catch(Exception e) {}
			}
		});
		builder.create().show();
	}
	
	/**
	 * Appends each pair URL-encoded as key=value&, then removes the final '&'. Example: {uid=7,
	 * q="a b"} becomes url?uid=7&q=a+b, in the map's iteration order. Null or empty params return
	 * null and send nothing. A status other than 200, or any exception, also gives null. The
	 * client is shut down in finally, so each call opens and closes its own connections.
	 */
	private String sendHttpGetRequest(String url, Map<String, String> params) {
		if (params == null || params.size() == 0) {
			return null;
		}
		
		HttpClient client = null;
		String response = null;

		try {
			// 实例化HTTP参数
			HttpParams httpParams = new BasicHttpParams();
			// 设置客户端相关参数
			HttpProtocolParams.setUserAgent(httpParams, Constant.USER_AGENT);
			// 实例化HTTP客户端
			client = new DefaultHttpClient(httpParams);
			
			StringBuilder builder = new StringBuilder(url);
			builder.append('?');
			for (Map.Entry<String, String> p : params.entrySet()) {
				String key = URLEncoder.encode(p.getKey(), "UTF-8");
				// A null key or value throws here, and the catch-all turns that into a null
				// result.
				String value = URLEncoder.encode(p.getValue(), "UTF-8");
				builder.append(key).append('=').append(value).append('&');
			}
			builder.deleteCharAt(builder.length() - 1);
			String URL = builder.toString();
			// Logs only the base url, so the encoded query does not reach the log.
			Log.v("test", "URL="+url);
			HttpGet get = new HttpGet(URL);
			// The token headers are read from Constant at each call, so whatever values are
			// current then are sent.
			get.addHeader("Client-Token",Constant.CLIENT_TOKEN);
			get.addHeader("Access-Token",Constant.ACCESS_TOKEN);
			// Fifteen seconds to connect and up to fifteen seconds of silence while reading.
			get.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
			get.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
			HttpResponse hResponse = client.execute(get);
			if (hResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = hResponse.getEntity();
				response = EntityUtils.toString(entity, HTTP.UTF_8);
				JLog.v(THISFILE, "Http Get Request Result=" + response);
			} 
			else {
		        // Aborting releases the connection without reading the error body.
		        get.abort();
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			JLog.e(THISFILE, "Http Get Request Exception :" + e.toString());
		}finally {
			if (client != null) {
				// 释放HttpClient连接
				client.getConnectionManager().shutdown();
				client = null;
			}
		}

		return response;
	}
	
	/**
	 * Same flow and null results as sendHttpGetRequest, but the pairs travel as a UTF-8
	 * application/x-www-form-urlencoded body, and each key and value is written to the debug log.
	 */
	public String sendHttpPostRequest(String url, Map<String, String> params) {
		if (params == null || params.size() == 0) {
			return null;
		}
		
		HttpClient client = null;
		String response = null;

		try {
			// 实例化HTTP参数
			HttpParams httpParams = new BasicHttpParams();
			// 设置客户端相关参数
			HttpProtocolParams.setUserAgent(httpParams, Constant.USER_AGENT);
			// 实例化HTTP客户端
			client = new DefaultHttpClient(httpParams);

			//使用NameValuePair用来保存要传递的Post参数
			ArrayList<BasicNameValuePair> valueParams = new ArrayList<BasicNameValuePair>();
			
			for (Map.Entry<String, String> p : params.entrySet()) {
				String key = p.getKey();
				String value = p.getValue();
				valueParams.add(new BasicNameValuePair(key, value));
				
				JLog.d("test", key + " =" + value);
			}
			
			//实例化HttpPost参数
			 UrlEncodedFormEntity entity =new UrlEncodedFormEntity(valueParams,"UTF-8"); 
			
			HttpPost post = new HttpPost(url);
			post.addHeader("Client-Token",Constant.CLIENT_TOKEN);//网关协议
			post.addHeader("Access-Token",Constant.ACCESS_TOKEN); //网关协议
			post.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
			post.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
			post.setEntity(entity);
			Log.v("test", "URL="+url);
			HttpResponse hResponse  = client.execute(post);
			
			
			// Only 200 counts as success; any other code, including other 2xx codes, returns null.
			if(hResponse .getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				HttpEntity resEntity = hResponse.getEntity();
				response = EntityUtils.toString(resEntity,HTTP.UTF_8);
				JLog.v(THISFILE, "Http Post Request Result=" + response);
			} 
			else {
		        post.abort();
			}
		}catch(ConnectTimeoutException e){
			e.printStackTrace();
		}catch(ClientProtocolException e){
			e.printStackTrace();
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		} catch (IOException e) {  
            e.printStackTrace();  
		} 
		catch (Exception e) {
			JLog.e(THISFILE, "Http Post Request Exception :" + e.toString());
		} finally {
			if (client != null) {
				// 释放HttpClient连接
				client.getConnectionManager().shutdown();
				client = null;
			}
		}
		return response;
	}
	
	/**
	 * Registration and login both use GET and return the raw body, or null under the helper's
	 * rules.
	 */
	@Override
	public String systemRegister(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}
	
	@Override
	public String userLogin(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}
	
	/**
	 * Posts a multipart form to a fixed register endpoint and not to a passed URL. Login name,
	 * password, nick name and gender come from param; profile_image is attached as image/jpg only
	 * when a file is set. Returns the body on 200 and null otherwise.
	 */
	@Override
	public String userRegister(RegisterEntity param) {
		if (param == null) {
			return null;
		}
		
		HttpClient client = null;
		String result = null;
		
		try {
			// 实例化HTTP参数
			HttpParams httpParams = new BasicHttpParams();
			// 设置客户端相关参数
			HttpProtocolParams.setUserAgent(httpParams, Constant.USER_AGENT);
			// 实例化HTTP客户端
			client = new DefaultHttpClient(httpParams);
			HttpPost post = new HttpPost("https://api.travelbuddy.example/05/user/register.json");
			post.addHeader("Client-Token",Constant.CLIENT_TOKEN);//网关协议
			post.addHeader("Access-Token",Constant.ACCESS_TOKEN); //网关协议
			post.setHeader("Accept-Encoding", "gzip, deflate");
			post.setHeader("Connection", "keep-alive");
			// 组装数据
			/*
			 * 帐号	login_name	是	手机号码或邮箱地址
				密码	password	是	
				昵称	nick_name	是	
				性别	gander		
				照片	profile_image	否	图片文件数据流
				uuid	uuid	是	终端唯一标识
				终端描述	terminal_desc	是	终端详细信息
			 */
			MultipartEntity httpEntity = new MultipartEntity();
			httpEntity.addPart("login_name", new StringBody(param.getLoginName(), Charset.forName("UTF-8")));
			httpEntity.addPart("password", new StringBody(param.getPassword(), Charset.forName("UTF-8")));
			httpEntity.addPart("nick_name", new StringBody(param.getNickName(), Charset.forName("UTF-8")));
			httpEntity.addPart("gender", new StringBody(param.getGender(), Charset.forName("UTF-8")));
			// uuid and terminal_desc come from Constant, not from param, so they must be set
			// before registering.
			httpEntity.addPart("uuid", new StringBody(Constant.UDID, Charset.forName("UTF-8")));
			httpEntity.addPart("terminal_desc", new StringBody(Constant.TERMINALDESC, Charset.forName("UTF-8")));
			
			if (param.getProfileImage() != null) {
				httpEntity.addPart("profile_image", new FileBody(param.getProfileImage(), "image/jpg", ""));
			}
			
			post.setEntity(httpEntity);
			post.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
			post.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);

			HttpResponse hResponse = client.execute(post);
			
			int code = hResponse.getStatusLine().getStatusCode();
			String reason = hResponse.getStatusLine().getReasonPhrase();
			
			JLog.d(THISFILE, "code=" + code + ",phrase=" + reason);
			if (hResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity resEntity = hResponse.getEntity();
				result = EntityUtils.toString(resEntity, "UTF-8");
				JLog.v(THISFILE, "User Register Result=" + result);
			} else {
		        post.abort();
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			JLog.e(THISFILE, " : userRegister() method Exception. Detail: " + e.toString());
		} finally {
			if (client != null) {
				// 释放HttpClient连接
				client.getConnectionManager().shutdown();
				client = null;
			}
		}
		return result;
	}
	
	@Override
	public String getLatestTripInfo(String url, Map<String, String> params) {
		return sendHttpPostRequest(url, params);
	}
	
	@Override
	public String getMyTripInfo(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}
	
	/**
	 * Reads the header fields, then turns each element of "statuses" into a TripInfoEntity with
	 * its user and the account_type of each binding. Null or empty input gives null. A missing key
	 * throws JSONException, which is printed, and the result then keeps only the fields set before
	 * it. A failure inside the loop means setStatuses is never called, and an empty array returns
	 * the header fields alone.
	 */
	@Override
	public TripInfoEntity_P analyLatestTripInfo(String jsonStr) {
		TripInfoEntity_P result = null;	
		
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		}
			
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			if(jsonObj == null)
				return result;

			result = new TripInfoEntity_P();
			result.setErrorCode(jsonObj.getInt("error_code"));
			result.setErrorText(jsonObj.getString("error_text"));
			result.setNextCursor(jsonObj.getInt("next_cursor"));
			result.setReturnCount(jsonObj.getInt("return_count"));
			JSONArray sJsonArray = jsonObj.getJSONArray("statuses");//分组
			
			if (sJsonArray == null || sJsonArray.length() <= 0) {
				return result;
			}
			List<TripInfoEntity> statuses=new ArrayList<TripInfoEntity>();
			
			for(int i=0;i<sJsonArray.length();i++)
			{
				TripInfoEntity ijyb = new TripInfoEntity();
				JSONObject jj = sJsonArray.getJSONObject(i);
				
				ijyb.setUid(jj.getInt("uid"));
				ijyb.setBb_id(jj.getInt("bb_id"));
				ijyb.setTitle(jj.getString("title"));
				ijyb.setText(jj.getString("text"));
				ijyb.setStartDay(jj.getString("start_day"));
				ijyb.setImageUrl(jj.getString("image_url"));
				ijyb.setReleaseTime(jj.getString("release_time"));
				ijyb.setReleaseTimel(jj.getLong("release_time_l"));
				ijyb.setPlaceName(jj.getString("place_name"));
				ijyb.setxLat(jj.getString("lat"));
				ijyb.setxLong(jj.getString("long"));
				ijyb.setMemberCount(jj.getInt("member_count"));
				ijyb.setCommentCount(jj.getInt("comment_count"));
				ijyb.setreadcount(jj.getInt("read_count"));
				
				JSONObject jUser = jj.getJSONObject("user");
				TripUserEntity user = new TripUserEntity();
				user.setUid(jUser.getInt("uid"));
				user.setNick_name(jUser.getString("nick_name"));
				user.setProfile_image_url(jUser.getString("profile_image_url"));
				user.setGender(jUser.getString("gender"));
				user.setage(jUser.getInt("age"));
				// Both flags are read as integers, not JSON booleans.
				user.setisIdentified(jUser.getInt("isIdentified"));
				user.setisHost(jUser.getInt("isHost"));
				
				JSONArray bindarray = jUser.getJSONArray("bindings");//绑定
				if( bindarray.length() > 0 && bindarray != null){
					List<BindingEntity> bind = new ArrayList<BindingEntity>();
					
					for(int j = 0; j < bindarray.length(); j++){
						BindingEntity bentity = new BindingEntity();
						JSONObject jbinding = bindarray.getJSONObject(j);
						
						bentity.setaccounttype(jbinding.getInt("account_type"));
						
						bind.add(bentity);
					}
					user.setbinding(bind);
				}
				ijyb.setUser(user);
				statuses.add(ijyb);
			}
			result.setStatuses(statuses);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	public String getTripInfoReplay(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}
	
	@Override
	public String getTripInfoMembers(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}
	
	/**
	 * Parses a single "status" object with the same trip fields as the list parser except
	 * read_count. For the user it reads only uid, gender, nick name and profile image URL. The
	 * same partial-result rule applies on JSONException, and text that is not JSON gives null.
	 */
	public TripInfoDetailEntity analyTripInfoDetail(String jsonStr) {
		TripInfoDetailEntity result = null;
				
		if(TextUtils.isEmpty(jsonStr))
			return null;
		
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			if(jsonObj == null)
				return result;
			
			result = new TripInfoDetailEntity();
			result.setErrorCode(jsonObj.getInt("error_code"));
			result.setErrorText(jsonObj.getString("error_text"));

			JSONObject jsta =	jsonObj.getJSONObject("status");//分组
			
			TripInfoEntity ijyb =	new TripInfoEntity();
				
			ijyb.setUid(jsta.getInt("uid"));
			ijyb.setBb_id(jsta.getInt("bb_id"));
			ijyb.setTitle(jsta.getString("title"));
			ijyb.setText(jsta.getString("text"));
			ijyb.setStartDay(jsta.getString("start_day"));
			ijyb.setImageUrl(jsta.getString("image_url"));
			ijyb.setReleaseTime(jsta.getString("release_time"));
			ijyb.setReleaseTimel(jsta.getLong("release_time_l"));
			ijyb.setPlaceName(jsta.getString("place_name"));
			ijyb.setxLat(jsta.getString("lat"));
			ijyb.setxLong(jsta.getString("long"));
			ijyb.setMemberCount(jsta.getInt("member_count"));
			ijyb.setCommentCount(jsta.getInt("comment_count"));
			
			JSONObject juser =	jsta.getJSONObject("user");													
			TripUserEntity user =	new TripUserEntity();
				
			user.setUid(juser.getInt("uid"));
			user.setGender(juser.getString("gender"));
			user.setNick_name(juser.getString("nick_name"));
			user.setProfile_image_url(juser.getString("profile_image_url"));
			user.setGender(juser.getString("gender"));
				
			ijyb.setUser(user);
				
			result.setStatus(ijyb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Text that is not JSON gives null. A missing "bindings" key throws after the entity is made,
	 * so an entity with no bindings is returned. A non-empty array fills account type, account id
	 * and user id for each entry. An empty array also returns an entity with no bindings set.
	 */
	public UserDetailEntity analybind(String jsonstr) {
		UserDetailEntity result = null;
		
		if (TextUtils.isEmpty(jsonstr)) {
			return null;
		}
		
		try {
			JSONObject jsonObj = new JSONObject(jsonstr);
			result = new UserDetailEntity();
			if (jsonObj.getJSONArray("bindings") != null) {
				JSONArray array = jsonObj.getJSONArray("bindings");//绑定
				if (array.length() > 0 && array != null) {
					List<BindingEntity> binding = new ArrayList<BindingEntity>();
					for (int i = 0; i < array.length(); i++) {
						BindingEntity be = new BindingEntity();
						JSONObject jbinding = array.getJSONObject(i);
						be.setaccounttype(jbinding.getInt("account_type"));
						be.setaccountid(jbinding.getString("binding_account_id"));
						be.setuserid(jbinding.getString("binding_user_id"));
						binding.add(be);
					}
					result.setbinding(binding);
					return result;
				}
			} else {
				result = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Follows the same rules as analybind for the "impresses" array, reading id, text, creat_time,
	 * nick_name and profile_image_url for each entry.
	 */
	public UserDetailEntity analyimpress(String jsonstr) {
		UserDetailEntity result = null;
		
		if (TextUtils.isEmpty(jsonstr)) {
			return null;
		}
		
		try {
			JSONObject jsonObj = new JSONObject(jsonstr);
			result = new UserDetailEntity();
			if (jsonObj.getJSONArray("impresses") != null) {
				JSONArray array = jsonObj.getJSONArray("impresses");//印象
				if (array.length() > 0 && array != null) {
					List<ImpressEntity> imp = new ArrayList<ImpressEntity>();
					for (int i = 0; i < array.length(); i++) {
						ImpressEntity impress = new ImpressEntity();
						JSONObject jimpress = array.getJSONObject(i);
						impress.setid(jimpress.getInt("id"));
						impress.settext(jimpress.getString("text"));
						impress.setcreattime(jimpress.getString("creat_time"));
						impress.setnickname(jimpress.getString("nick_name"));
						impress.setprofileimageurl(jimpress.getString("profile_image_url"));
						imp.add(impress);
					}
					result.setimpresses(imp);
					return result;
				}
			} else {
				result = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Non-empty input always returns an entity. Code and text are filled only when the JSON
	 * parses, and a missing error_text key leaves the code set and the text unset.
	 */
	public BindingRequestEntity analybindingback(String jsonarr) {
		if (TextUtils.isEmpty(jsonarr)) {
			return null;
		}
		
		BindingRequestEntity result = new BindingRequestEntity();
		try {
			JSONObject jsonObj = new JSONObject(jsonarr);
			if (jsonObj != null) {
				result.setcode(jsonObj.getInt("error_code"));
				result.settext(jsonObj.getString("error_text"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Non-empty input always returns an entity. Fields are read in order, so a missing key stops
	 * there and leaves that field and all later ones unset.
	 */
	public UserDetailSecondEntity analyuserinfo(String jsonarr) {
		if (TextUtils.isEmpty(jsonarr)) {
			return null;
		}
		
		UserDetailSecondEntity result = new UserDetailSecondEntity();
		try {
			JSONObject jsonObj = new JSONObject(jsonarr);
			if (jsonObj != null) {
				result.setheight(jsonObj.getInt("height"));
				result.setweight(jsonObj.getInt("weight"));
				result.setsomkestatus(jsonObj.getInt("smoke_status"));
				result.setdrinkstatus(jsonObj.getInt("drink_status"));
				result.setsleephabits(jsonObj.getInt("sleep_habits"));
				result.setlastbbid(jsonObj.getInt("last_bb_id"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Stores the nested user id in Constant.BINDING_USER_ID_REN only when renren_token and
	 * oauth_token are both present. "user" is read as text and parsed again, so it may arrive as
	 * an embedded object or as a JSON string. On any failure the stored id is left as it was.
	 */
	public void analyRenRenUid(String result) {
		if (TextUtils.isEmpty(result)) {
			return;
		}
		try {
			JSONObject value = new JSONObject(result);
			// 校验必需字段存在，缺失时抛出JSONException
			value.getString("renren_token");
			value.getString("oauth_token");
			String userToken = value.getString("user");
			String userId = new JSONObject(userToken).getString("id");
			Constant.BINDING_USER_ID_REN = userId;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Like most wrappers below, a GET through sendHttpGetRequest that returns null on empty
	 * params, a status other than 200, or failure.
	 */
	@Override
	public String getOtherInfo(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}
	
	public    String getimpresswordeg(String url, Map<String, String> params) { 
		return sendHttpGetRequest(url, params);
	}
	public	String getimpresslist(String url, Map<String, String> params){
		return sendHttpGetRequest(url, params);
	} 
	public String deleteimpress(String url, Map<String, String> params){
		return sendHttpGetRequest(url, params);
	}
	
	@Override
	public String getAlbum(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}
	
	@Override
	public String createFriendShips(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}
	@Override
	public String destroyFriendShips(String url, Map<String, String> params)
	{
		return sendHttpGetRequest(url, params);
	}
	public String addblacklist(String url, Map<String, String> params){
		return sendHttpGetRequest(url, params);
		
	}
	public String getblacklist(String url, Map<String, String> params){
		return sendHttpGetRequest(url, params);
		
	}
	public String applyhost(String url, Map<String, String> params){
		return sendHttpGetRequest(url, params);
	}
	public String cancelhost(String url, Map<String, String> params){
		return sendHttpGetRequest(url, params);
	}
	public String identifiedapply(String url, Map<String, String> params){
		return sendHttpGetRequest(url, params);
	}
	public String removeblacklist(String url, Map<String, String> params){
		return sendHttpGetRequest(url, params);
	}
	/**
	 * Sends its parameters by POST through sendHttpPostRequest, unlike the GET wrappers around it.
	 */
	public String reporton(String url, Map<String, String> params){
		return sendHttpPostRequest(url, params);
	}
	public String BindingAction(String url, Map<String, String> params){
		return sendHttpGetRequest(url, params);
	}
	public String UnBindingAction(String url, Map<String, String> params){
		return sendHttpGetRequest(url, params);
	}
	
	/**
	 * Comments go by POST, so long text travels in the body rather than the query string.
	 */
	@Override
	public String sendComment(String url, Map<String, String> params) {
		return sendHttpPostRequest(url, params);
	}
	
	@Override
	public String createFavorites(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}
	
	@Override
	public String getFavorites(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}
	
	@Override
	public String reportTripInfo(String url, Map<String, String> params) {
		return sendHttpPostRequest(url, params);
	}
	
	/**
	 * getGroup and getGroupItemInfo both use POST.
	 */
	public String getGroup(String url, Map<String, String> params) {
		return sendHttpPostRequest(url, params);
	}
	
	public String getGroupItemInfo(String url, Map<String, String> params) {
		return sendHttpPostRequest(url, params);
	}
	
	public String getPickInfo(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}
	
	@Override
	public String getMeInfo(String url, Map<String, String> param) {
		return sendHttpGetRequest(url, param);
	}
	
	@Override
	public String deleteFavorites(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}
	
	@Override
	public String deleteComment(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}
	
	@Override
	public String searchUsers(String url, Map<String, String> params) {
		return sendHttpPostRequest(url, params);
	}
	
	@Override
	public String getFriendShipsList(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}
	
	@Override
	public String getFavoritesList(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}
	
	public String getRenRenUid(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}
	
	/**
	 * Sends the current Constant.ACCESS_UID and the comma-separated picture ids. The response is
	 * only logged, so the caller never learns whether the deletion succeeded.
	 */
	@Override
	public void delImageFromAlbum(String url, String sidstr) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_uid", String.valueOf(Constant.ACCESS_UID));
		params.put("picture_ids", sidstr);
		
		String str = sendHttpGetRequest(url, params);
		JLog.d(THISFILE, "return=" + str);
	}

	/**
	 * Walks the list by modify flag. Flag 0 is skipped, flag 2 adds the picture id to a deletion
	 * list, and any other value uploads that picture in its own multipart POST. Example: flags 2,
	 * 1, 2 with ids 5 and 9 upload one picture, then request deletion of "5,9" from a fixed delete
	 * endpoint rather than url.
	 */
	@Override
	public void addImageToAlbum(String url, List<AlbumEntity> list) {
		String delids = "";
		
		for(int i =0; i < list.size(); i++){
			if(list.get(i).getModify_falg()==0)
				continue;
			
			if(list.get(i).getModify_falg()==2) {
				// A comma is added only before the second and later ids, so the list never starts
				// with one.
				delids += (delids.equals("") ? "" : ",") + list.get(i).getPicture_id();
				continue;
			}
			HttpClient client = null;
			try {
				// 实例化HTTP参数
				HttpParams httpParams = new BasicHttpParams();
				// 设置客户端相关参数
				HttpProtocolParams.setUserAgent(httpParams, Constant.USER_AGENT);
				// 实例化HTTP客户端
				client = new DefaultHttpClient(httpParams);
				 
								
				HttpPost post = new HttpPost(url);
				post.addHeader("Client-Token",Constant.CLIENT_TOKEN);//网关协议
				post.addHeader("Access-Token",Constant.ACCESS_TOKEN); //网关协议
				post.setHeader("Accept-Encoding", "gzip, deflate");
				post.setHeader("Connection", "keep-alive");
				MultipartEntity httpEntity = new MultipartEntity();
				httpEntity.addPart("access_uid", new StringBody(String.valueOf(Constant.ACCESS_UID), Charset.forName("UTF-8")));
				httpEntity.addPart("picture_index", new StringBody(String.valueOf(list.get(i).getPicture_index()), Charset.forName("UTF-8")));
		       
				// The bitmap is first written to a file by ImageHelper so it can be sent as a file
				// part.
				httpEntity.addPart("picture",  new FileBody(ImageHelper.convertBitmapToFile(list.get(i).getBitmap()), "image/jpg", ""));

				post.setEntity(httpEntity);
				post.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
				post.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
				Log.v("test", "URL="+url);
				HttpResponse hResponse = client.execute(post);
				
				int code = hResponse.getStatusLine().getStatusCode();
				String reason = hResponse.getStatusLine().getReasonPhrase();
				
				JLog.d(THISFILE, "code=" + code + ",phrase=" + reason);
				
				if(hResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
					HttpEntity resEntity = hResponse.getEntity();
					String response = EntityUtils.toString(resEntity,HTTP.UTF_8);
					JLog.v(THISFILE, "Add Images To Album Result=" + response);
				} 
				else {
			        post.abort();
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				// A network or I/O failure returns at once: later pictures are not uploaded and
				// the deletion step is skipped, though finally still shuts down this client. Other
				// exceptions are only logged and the loop goes on.
				return;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			} catch (Exception e) {
				JLog.e(THISFILE, " : addImageToAlbum() method Exception. Detail: " + e.toString());
			} finally {
				if (client != null) {
					// 释放HttpClient连接
					client.getConnectionManager().shutdown();
					client = null;
				}
			}
		}
		
		// Deletion runs only when at least one picture was flagged 2 and no I/O failure ended the
		// method early.
		if(!delids.equalsIgnoreCase("")) {
			delImageFromAlbum("https://api.travelbuddy.example/05/user/album/delete.json", delids);
		}
	}
	
	
	
/**
 * Impressions are posted as a form body through sendHttpPostRequest.
 */
public    String addimpress(String url, Map<String, String> params) {
	return sendHttpPostRequest(url, params);
}
	/**
	 * Posts every profile field as a UTF-8 multipart part to url. Most values go through
	 * String.valueOf, so numbers become decimal text, while interest is passed directly.
	 * profile_image is attached as image/jpg only when a file is set. Returns the body on 200 and
	 * null otherwise.
	 */
	@Override
	public String updateUserInfo(String url, UpdateUserEntity param) {
		if (param == null) {
			return null;
		}
		
		HttpClient client = null;
		String result = null;
		
		try {
			// 实例化HTTP参数
			HttpParams httpParams = new BasicHttpParams();
			// 设置客户端相关参数
			HttpProtocolParams.setUserAgent(httpParams, Constant.USER_AGENT);
			// 实例化HTTP客户端
			client = new DefaultHttpClient(httpParams);

			HttpPost post = new HttpPost(url);
			post.addHeader("Client-Token",Constant.CLIENT_TOKEN);//网关协议
			post.addHeader("Access-Token",Constant.ACCESS_TOKEN); //网关协议
			post.setHeader("Accept-Encoding", "gzip, deflate");
			post.setHeader("Connection", "keep-alive");
			// 组装数据
			MultipartEntity httpEntity = new MultipartEntity();
			httpEntity.addPart("access_uid", new StringBody(String.valueOf(param.getAccess_uid()), Charset.forName("UTF-8")));
			httpEntity.addPart("nick_name", new StringBody(String.valueOf(param.getNick_name()), Charset.forName("UTF-8")));
			httpEntity.addPart("true_name", new StringBody(String.valueOf(param.getTrue_name()), Charset.forName("UTF-8")));
			httpEntity.addPart("birthday", new StringBody(String.valueOf(param.getBirthday()), Charset.forName("UTF-8")));
			httpEntity.addPart("province", new StringBody(String.valueOf(param.getProvince()), Charset.forName("UTF-8")));
			httpEntity.addPart("city", new StringBody(String.valueOf(param.getCity()), Charset.forName("UTF-8")));
			httpEntity.addPart("description", new StringBody(String.valueOf(param.getDescription()), Charset.forName("UTF-8")));
			httpEntity.addPart("gender", new StringBody(String.valueOf(param.getGender()), Charset.forName("UTF-8")));
			httpEntity.addPart("email", new StringBody(String.valueOf(param.getEmail()), Charset.forName("UTF-8")));
			httpEntity.addPart("phone", new StringBody(String.valueOf(param.getPhone()), Charset.forName("UTF-8")));
			httpEntity.addPart("astro", new StringBody(String.valueOf(param.getAstro()), Charset.forName("UTF-8")));
			httpEntity.addPart("company", new StringBody(String.valueOf(param.getcompany()), Charset.forName("UTF-8")));
			httpEntity.addPart("school", new StringBody(String.valueOf(param.getschool()), Charset.forName("UTF-8")));
			httpEntity.addPart("position", new StringBody(String.valueOf(param.getposition()), Charset.forName("UTF-8")));
			httpEntity.addPart("business", new StringBody(String.valueOf(param.getbusiness()), Charset.forName("UTF-8")));
			httpEntity.addPart("interest", new StringBody(param.getinterest(), Charset.forName("UTF-8")));
			httpEntity.addPart("height", new StringBody(String.valueOf(param.getheight()), Charset.forName("UTF-8")));
			httpEntity.addPart("weight", new StringBody(String.valueOf(param.getweight()), Charset.forName("UTF-8")));
			httpEntity.addPart("pickup_status", new StringBody(String.valueOf(param.getpickup_status()), Charset.forName("UTF-8")));
			httpEntity.addPart("member_gender", new StringBody(String.valueOf(param.getmembergender()), Charset.forName("UTF-8")));
			httpEntity.addPart("travel_mode", new StringBody(String.valueOf(param.gettravelmode()), Charset.forName("UTF-8")));
			httpEntity.addPart("sleep_place", new StringBody(String.valueOf(param.getsleepplace()), Charset.forName("UTF-8")));
			httpEntity.addPart("food_request", new StringBody(String.valueOf(param.getfoodrequest()), Charset.forName("UTF-8")));
			httpEntity.addPart("pay_mode", new StringBody(String.valueOf(param.getpaymode()), Charset.forName("UTF-8")));
			httpEntity.addPart("consume_mode", new StringBody(String.valueOf(param.getconsumemode()), Charset.forName("UTF-8")));
			httpEntity.addPart("footprint", new StringBody(String.valueOf(param.getfootprint()), Charset.forName("UTF-8")));
			httpEntity.addPart("smoke_status", new StringBody(String.valueOf(param.getsmokestatus()), Charset.forName("UTF-8")));
			httpEntity.addPart("drink_status", new StringBody(String.valueOf(param.getdrinkstatus()), Charset.forName("UTF-8")));
			httpEntity.addPart("sleep_habits", new StringBody(String.valueOf(param.getsleephabits()), Charset.forName("UTF-8")));
			httpEntity.addPart("tags", new StringBody(String.valueOf(param.gettags()), Charset.forName("UTF-8")));
			
			if (param.getProfile_image() != null) {
				httpEntity.addPart("profile_image", new FileBody(param.getProfile_image(), "image/jpg", ""));
			}
			
			post.setEntity(httpEntity);
			post.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
			post.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
			Log.v("test", "URL="+url);
			if (param.getProfile_image() != null)
				Log.v("test", "update profile_image="+param.getProfile_image().toString());
			HttpResponse hResponse = client.execute(post);
			
			int code = hResponse.getStatusLine().getStatusCode();
			String reason = hResponse.getStatusLine().getReasonPhrase();
			
			JLog.d(THISFILE, "code=" + code + ",phrase=" + reason);
			if (hResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity resEntity = hResponse.getEntity();
				result = EntityUtils.toString(resEntity, "UTF-8");
				JLog.v(THISFILE, "Update User Result=" + result);
			} else {
		        post.abort();
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			JLog.e(THISFILE, " : updateUserInfo() method Exception. Detail: " + e.toString());
		} finally {
			if (client != null) {
				// 释放HttpClient连接
				client.getConnectionManager().shutdown();
				client = null;
			}
		}
		return result;
	}
	
	@Override
	public String setHeadFromAlbum(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}
	
	@Override
	public String getAllComments(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}

	@Override
	public String getAllMessageUsers(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}
	
	@Override
	public String getAllNotices(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}
	
	@Override
	public String getUserStatusUpdate(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}
	
	@Override
	public String delOneNotice(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}
	
	@Override
	public String sendAnMessage(String url, Map<String, String> params) {
		return sendHttpPostRequest(url, params);
	}
	
	@Override
	public String getMessageList(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}

	@Override
	public String deleteMessageItem(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}
	
	@Override
	public String getRecommendAppList(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}
		/**
		 * Fetched by POST through sendHttpPostRequest.
		 */
		public    String getClassifyInfo(String url, Map<String, String> params){
			return sendHttpPostRequest(url, params);
		} 
	 
		/**
		 * Parses error_code, error_text and each "status_groups" element into a
		 * ClassifyInfoEntity. Null or empty input gives null, and an empty array returns the
		 * header fields alone. A JSONException returns whatever was set before it, without the
		 * group list when the failure is inside the loop.
		 */
		public    ClassifyInfoEntity_P analyClassifyInfo(String jsonStr){
				ClassifyInfoEntity_P result = null;

				if (TextUtils.isEmpty(jsonStr)) {
						return result;
					}
				try {
				JSONObject jsonObj = new JSONObject(jsonStr);
					if(jsonObj == null)
						return result;
					
					result = new ClassifyInfoEntity_P();
					result.seterrorcode(jsonObj.getInt("error_code"));//code
					result.seterrortext(jsonObj.getString("error_text"));//text
					
					JSONArray sJsonArray = jsonObj.getJSONArray("status_groups");//分组
					
					if (sJsonArray == null || sJsonArray.length() <= 0) {
						return result;
					}
					List<ClassifyInfoEntity> classify=new ArrayList<ClassifyInfoEntity>();//数据实体
					
					for(int i=0;i<sJsonArray.length();i++)
					{
						ClassifyInfoEntity entity = new ClassifyInfoEntity();
						JSONObject jj = sJsonArray.getJSONObject(i);
						
						entity.setbgid(jj.getInt("bg_id"));
						entity.settype(jj.getInt("type"));
						entity.setname(jj.getString("name"));
						entity.setlogourl(jj.getString("logo_url"));
						entity.setbbcount(jj.getInt("bb_count"));
						entity.setindex(jj.getInt("index"));
						
						classify.add(entity);
						}
					result.setstatus(classify);
						return result;
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return result;
			}
	
	@Override
	public String systemVersionCheck(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}
	
	/**
	 * Sends access_uid, title, text and start_day every time. The image is attached as a file only
	 * when its path is non-empty, lat and long only when non-empty, and place_name only when it is
	 * not null. Returns the body on 200 and null otherwise.
	 */
	@Override
	public String publishTripInfo(String url, PublishTripInfoEntity param) {
		if (param == null) {
			return null;
		}
		
		HttpClient client = null;
		String result = null;
		
		try {
			// 实例化HTTP参数
			HttpParams httpParams = new BasicHttpParams();
			// 设置客户端相关参数
			HttpProtocolParams.setUserAgent(httpParams, Constant.USER_AGENT);
			// 实例化HTTP客户端
			client = new DefaultHttpClient(httpParams);

			HttpPost post = new HttpPost(url);
			post.addHeader("Client-Token",Constant.CLIENT_TOKEN);//网关协议
			post.addHeader("Access-Token",Constant.ACCESS_TOKEN); //网关协议
			post.setHeader("Accept-Encoding", "gzip, deflate");
			post.setHeader("Connection", "keep-alive");
			// 组装数据
			/*
			 * 用户编号	access_uid
			 * 标题	title
			 * 旅程简介	text
			 * 出发日期	start_day
			 * 图片	image
			 * 用户纬度	lat
			 * 用户经度	long
			 * 用户id	uids			路人，多个用分号分隔
			 * 地点名称	place_name
			 */
			MultipartEntity httpEntity = new MultipartEntity();
			httpEntity.addPart("access_uid", new StringBody(String.valueOf(param.getAccess_uid()), Charset.forName("UTF-8")));
			httpEntity.addPart("title", new StringBody(param.getTitle(), Charset.forName("UTF-8")));
			httpEntity.addPart("text", new StringBody(param.getText(), Charset.forName("UTF-8")));
			httpEntity.addPart("start_day", new StringBody(param.getStart_day(), Charset.forName("UTF-8")));
			if (!TextUtils.isEmpty(param.getImage())) {
				httpEntity.addPart("image", new FileBody(new File(param.getImage()), "image/jpg", ""));
			}
			if (!TextUtils.isEmpty(param.getxLat())) {
				httpEntity.addPart("lat", new StringBody(param.getxLat(), Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(param.getxLong())) {
				httpEntity.addPart("long", new StringBody(param.getxLong(), Charset.forName("UTF-8")));
			}
			// Companion user ids are joined with ";", so ["12", "34"] is sent as "12;34"; a null
			// or empty list sends no uids part.
			List<String> uids = param.getUids();
			if(uids != null && uids.size() > 0) {
				StringBuilder builder = new StringBuilder();
				for(String uid : uids) {
					builder.append(uid + ";");
				}
				// Removes the trailing ";" left by the loop; the size check above guarantees there
				// is one to remove.
				builder.deleteCharAt(builder.length() - 1);
				httpEntity.addPart("uids", new StringBody(builder.toString(), Charset.forName("UTF-8")));
			}
			if(param.getPlace_name() != null)
				httpEntity.addPart("place_name", new StringBody(param.getPlace_name(), Charset.forName("UTF-8")));
			
			post.setEntity(httpEntity);
			post.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
			post.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
			Log.v("test", "URL="+url);
			HttpResponse hResponse = client.execute(post);
			
			int code = hResponse.getStatusLine().getStatusCode();
			String reason = hResponse.getStatusLine().getReasonPhrase();
			
			JLog.d(THISFILE, "code=" + code + ",phrase=" + reason);
			if (hResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity resEntity = hResponse.getEntity();
				result = EntityUtils.toString(resEntity, "UTF-8");
				JLog.v(THISFILE, "Publish Trip Info Result=" + result);
			} else {
		        post.abort();
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			JLog.e(THISFILE, " : publishTripInfo() method Exception. Detail: " + e.toString());
		} finally {
			if (client != null) {
				// 释放HttpClient连接
				client.getConnectionManager().shutdown();
				client = null;
			}
		}
		return result;
	}
	
	@Override
	public String getFavoriteTripInfo(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}

	@Override
	public String getUserTripInfo(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}
	
	/**
	 * Passwords go by POST so they travel in the body rather than the URL.
	 */
	@Override
	public String changePassword(String url, Map<String, String> params) {
		return sendHttpPostRequest(url, params);
	}
	
	@Override
	public String logout(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}

	@Override
	public String getTripInfoDetail(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}

	@Override
	public String deleteAllMessages(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}
	
	/**
	 * Search terms go by POST through sendHttpPostRequest.
	 */
	@Override
	public String searchTripInfo(String url, Map<String, String> params) {
		return sendHttpPostRequest(url, params);
	}
	
	@Override
	public String delMyTripInfo(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}
	
	@Override
	public String systemDeviceUpdate(String url, Map<String, String> params) {
		return sendHttpGetRequest(url, params);
	}
	
	/**
	 * Orders entries by key, using a TreeMap in natural order unless params is already a
	 * SortedMap, whose own ordering is kept. It appends the secret, then key and value for each
	 * String, Integer or Long entry, skipping any other type and null values, and returns the MD5
	 * hex of that text. Example: secret "k" with {b=2, a="x"} hashes "kaxb2". A null secret or map
	 * throws IllegalArgumentException.
	 */
	public String makeSign(String masterSecret, Map<String, Object> params) throws IllegalArgumentException {
		if(masterSecret == null || params == null)
			throw new IllegalArgumentException("masterSecret and params can not be null.");
		
		if(!(params instanceof SortedMap<?, ?>))
			params = new TreeMap<String, Object>(params);
		
		StringBuilder sb = new StringBuilder(masterSecret);
		for(Map.Entry<String, Object> param : params.entrySet()) {
			Object value = param.getValue();
			if(value instanceof String || value instanceof Integer || value instanceof Long) {
				sb.append(param.getKey());
				sb.append(param.getValue());
			}
		}
		
		return getMD5Str(sb.toString());
	}

	/**
	 * getBytes uses the platform default charset, which is UTF-8 on Android. The result is 32
	 * lower-case hex characters, two per digest byte, or null when MD5 is unavailable.
	 */
	public String getMD5Str(String sourceStr) {
		byte[] source = sourceStr.getBytes();
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		if (md != null) {
			md.update(source);
			byte[] tmp = md.digest();
			char[] str = new char[32];
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte byte0 = tmp[i];
				// The byte is promoted to int with sign extension, and & 0xf keeps only its high
				// four bits, so a byte 0xA3 yields 'a' then '3'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}

			String s = new String(str);
			return s;
		} else
			return null;
	}

	/**
	 * Only the exact MEDIA_MOUNTED state counts, so storage mounted read-only reports false.
	 */
	public static boolean externalMemoryAvailable() {
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns the bytes available to the app as available blocks times block size, both held as
	 * long so large volumes do not overflow int. Returns -1 when storage is not mounted.
	 */
	public static long getAvailableExternalMemorySize() {
		long size = 0;
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			size = availableBlocks * blockSize;
		} else {
			size = -1;
		}
		
		return size;
	}

	/**
	 * Prefers the app's external cache directory, then the external storage root when more than 5
	 * MB is free, and otherwise the internal cache directory. The path always ends in "/ElriRel/".
	 */
	public String getAppDirPath() {
		String sDir = "";
		Context context = ElriRelApp.getApp().getApplicationContext();
		// getExternalCacheDir returns null when external storage is not available, so that case
		// falls through to the next choice.
		if (Build.VERSION.SDK_INT > 8 && context.getExternalCacheDir() != null) {
			sDir = context.getExternalCacheDir().getPath() + "/ElriRel/";
		} else if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				&& getAvailableExternalMemorySize() > 5 * 1024 * 1024) {
			sDir = Environment.getExternalStorageDirectory().getPath()
					+ "/ElriRel/";
		} else {
			sDir = (context.getCacheDir().getPath() + "/ElriRel/");
		}
		return sDir;
	}
	
	/**
	 * Prefers the external storage root when it is mounted with more than 5 MB free. Otherwise it
	 * asks StorageManager for its volume paths and returns the first with more than 5 MB free.
	 * Returns null when none qualifies or the lookup fails, and unlike getAppDirPath it has no
	 * internal-storage fallback.
	 */
	public String getAppDownloadPath() {
		String sDir = null;
		Context context = ElriRelApp.getApp().getApplicationContext();
		
		StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())	&& getAvailableExternalMemorySize() > 5 * 1024 * 1024) {
			sDir = Environment.getExternalStorageDirectory().getPath()+ "/ElriRel/";
		} else {
			try {
				// getVolumePaths is not part of the public API, so it is found by reflection and
				// its reflection failures are caught below.
				Method getVolumePaths = sm.getClass().getMethod("getVolumePaths");
				String[] paths = (String[]) getVolumePaths.invoke(sm);
				if (paths != null) {
					for(String path : paths) { 
						// getFreeSpace returns 0 for a path that names no mounted volume, so such
						// volumes never pass the 5 MB test.
						long tempFreeStorage = new File(path).getFreeSpace(); 
						if(5 * 1024 * 1024 < tempFreeStorage) {
							JLog.i("jby", "DownloadPath change to " + path + "/ElriRel/");
							return path + "/ElriRel/";
						}
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} 
		}
		return sDir;
	}

}
