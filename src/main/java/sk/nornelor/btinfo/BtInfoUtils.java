package sk.nornelor.btinfo;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Static helpers shared by the screens. appContext must be set before any asset, resource or toast
 * helper is called, and currentActivity before updateProgress or showToastMessage.
 */
public final class BtInfoUtils {
  /**
   * True only when both the model and the product report "sdk".
   */
  public static final boolean isEmulator = Build.MODEL.equals("sdk") && Build.PRODUCT.equals("sdk");
  /**
   * Build.VERSION.SDK is a string. A non-numeric value throws while the class is being
   * initialised.
   */
  public static final int sdkVersion = Integer.valueOf(Build.VERSION.SDK).intValue();
  static Toast toast = null;
  public static Context appContext;
  public static boolean selectionLocked = false;
  public static Activity currentActivity;

  /**
   * Returns null when the layout has no R.id.adv container or when the marker file opens.
   * Otherwise it adds a new ad view to that container and starts a load on it.
   */
  public static AdView createAdView(Activity paramActivity) {
    AdView localAdView = null;
    LinearLayout localLinearLayout = (LinearLayout)paramActivity.findViewById(R.id.adv);
    if (localLinearLayout != null) {
      // an existing marker file on the SD card turns the ads off
      try
      {
        new FileInputStream("/sdcard/android/data/sk.nornelor.btinfo/adv").close();
      } catch (Exception localException) {
      localAdView = new AdView(paramActivity, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
      localLinearLayout.addView(localAdView);
      localAdView.loadAd(new AdRequest());
      }
    }
    return localAdView;
    }

  /**
   * Builds <external storage>/BT INFO[/sub]/<category>/<name> and creates only the directories,
   * not the file. For example, ("1.htm", "Phone", "SMS") gives .../BT INFO/Phone/SMS/1.htm.
   */
  public static File buildExportFile(String paramString1, String paramString2, String paramString3) {
    String str = "";
    if (paramString2 != "") { 
    	str = "/" + paramString2; 
    }
    File localFile1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/BT INFO" + str + "/" + paramString3);
    localFile1.mkdirs();
    return new File(localFile1, paramString1);
  }

  /**
   * Reads the whole asset as UTF-8 text. It needs appContext to be set.
   */
  public static String readAssetText(String paramString)
    throws IOException
  {
    StringBuilder localStringBuilder = new StringBuilder();
    char[] arrayOfChar = new char[4096];
    InputStreamReader localInputStreamReader = new InputStreamReader(appContext.getAssets().open(paramString), "utf8");
    while (true)
    {
      int i = localInputStreamReader.read(arrayOfChar, 0, arrayOfChar.length);
      // read returns -1 at the end of the stream, which ends the loop.
      if (i <= 0) {
        break;
      }
      localStringBuilder.append(arrayOfChar, 0, i);
    }
    localInputStreamReader.close();
    return localStringBuilder.toString();
  }

  public static String formatTemplate(String[] paramArrayOfString, int paramInt) {
    return formatTemplateAt(paramArrayOfString, paramInt, 0);
  }

  /**
   * Picks one of three consecutive entries starting at the offset: 1 (or a negative count) uses
   * the offset, 2..4 uses offset+1, and 0 or 5 and above uses offset+2. The array needs at least
   * offset+3 entries. For example, count 3 with offset 0 reads entry 1 and puts "3" in place of
   * "[?]".
   */
  public static String formatTemplateAt(String[] paramArrayOfString, int paramInt1, int paramInt2) {
    int i = paramInt2;
    if ((paramInt1 == 0) || (paramInt1 >= 5)) {
      i += 2;
    } else if (paramInt1 > 1) {
      ++i;
    }
    String str = paramArrayOfString[i];
    return str.replace("[?]", String.valueOf(paramInt1));
  }

  /**
   * Removes the BT INFO/~ tree. Every exception is swallowed, so a missing folder or storage is
   * ignored.
   */
  public static void deleteTempFiles() {
    try {
      File localFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/BT INFO/~");
      deleteRecursively(localFile);
      return;
    }
    catch (Exception localException) {
    	}
    }

  public static void updateProgress(int paramInt, String paramString) {
    currentActivity.runOnUiThread(new ProgressUpdateTask(paramString, paramInt));
  }

  /**
   * Deletes children before their directory, because File.delete fails on a non-empty directory.
   * If listFiles returns null, the resulting exception is swallowed by deleteTempFiles.
   */
  private static void deleteRecursively(File paramFile) {
    	if (paramFile.isDirectory()) {
	      File[] arrayOfFile = paramFile.listFiles();
	      for (int i = 0; i < arrayOfFile.length; ++i) {
		        deleteRecursively(arrayOfFile[i]);
		      	}
    		}
    paramFile.delete();
  }

  /**
   * Closes both streams, after a failed copy too, so callers must not reuse them.
   */
  private static void copyStream(InputStream paramInputStream, OutputStream paramOutputStream) throws IOException
  {
    try {
      byte[] arrayOfByte = new byte[4096];
      while (true)
      {
        int i = paramInputStream.read(arrayOfByte);
        if (i < 0) {
          break;
        }
        paramOutputStream.write(arrayOfByte, 0, i);
      }
    } finally {
      paramOutputStream.close();
      paramInputStream.close();
    }
  }

  /**
   * Null-safe. A null argument logs "(null)" under the tag "*".
   */
  public static void logDebug(Object paramObject) {
    String str;
    if (paramObject == null) {
      str = "(null)";
    }
    else
    {
      str = paramObject.toString();
    }
    Log.d("*", str);
  }

  public static void showToastMessage(String paramString1, String paramString2) {
    currentActivity.runOnUiThread(new TextUpdater(paramString2, paramString1));
  }

  /**
   * 8dp in pixels. For example, density 1.5 gives 12.0.
   */
  public static float getEightDp() {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F, appContext.getResources().getDisplayMetrics());
  }

  /**
   * Splits one line on commas. Any quote outside a quoted section opens one and is dropped.
   * Inside, commas are kept, and a quote closes the field only when a comma or the line end
   * follows it. `"a,b",c` gives ["a,b", "c"], and `a,,b` gives ["a", "", "b"]. A null line makes
   * trim throw, so the line is logged and null is returned.
   */
  public static List parseCsvLine(String paramString) {
    List localList = null;
    try
    {
      localList = new ArrayList(10);
      paramString = paramString.trim();
      StringBuilder localStringBuilder = new StringBuilder();
      int i = 1;
      int j = 0;
      int k = 0;
      while (k < paramString.length()) {
        char c = paramString.charAt(k);
        if ((i != 0) && (c == '"')) {
          i = 0;
          j = 1;
        } else if ((j == 0) && (c == ',')) {
          localList.add(localStringBuilder.toString());
          localStringBuilder = new StringBuilder();
          i = 1;
        } else {
	          if ((j != 0) && (i == 0) && (c == '"') && (((paramString.length() > k + 1) && (paramString.charAt(k + 1) == ',')) || (paramString.length() == k + 1)))
	          {
	            localList.add(localStringBuilder.toString());
	            localStringBuilder = new StringBuilder();
		          // Skips the comma after the closing quote so that it does not split off an extra
		          // empty field.
		          ++k;
		          j = 0;
		          i = 1;
	          }
	          else { localStringBuilder.append(c); }
          }
        ++k;
      }
      // A trailing empty field is not added: "a," gives ["a"], and an empty line gives an empty
      // list.
      if (localStringBuilder.length() > 0)
        localList.add(localStringBuilder.toString());
    }
    catch (Exception localException)
    {
      logDebug(paramString);
      logDebug(Log.getStackTraceString(localException));
      return null;
    }
    return localList;
  }

  /**
   * Overwrites any existing destination file.
   */
  public static void copyFile(String paramString1, String paramString2) throws IOException { FileInputStream localFileInputStream = new FileInputStream(paramString1);
    FileOutputStream localFileOutputStream;
    try {
      localFileOutputStream = new FileOutputStream(paramString2);
    } catch (IOException localIOException) {
      localFileInputStream.close();
      throw localIOException;
    }
    copyStream(localFileInputStream, localFileOutputStream);
    }

  public static String escapeHtml(String paramString) {
    // & must be replaced first. Otherwise the "&lt;" produced for < would become "&amp;lt;".
    return paramString.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

  public static void copyAssetToFile(String paramString1, String paramString2) throws IOException {
    InputStream localInputStream = appContext.getAssets().open(paramString1);
    FileOutputStream localFileOutputStream;
    try {
      localFileOutputStream = new FileOutputStream(paramString2);
    } catch (IOException localIOException) {
      localInputStream.close();
      throw localIOException;
    }
    copyStream(localInputStream, localFileOutputStream);
    	}

  // Reuses the shared toast view, sets its icon from the named drawable and shows it.
  static LinearLayout prepareToast(String paramString) {
    LinearLayout localLinearLayout;
    // The first call inflates the layout. Later calls reuse the view held by the existing toast.
    if (toast == null) {
      LayoutInflater localLayoutInflater = (LayoutInflater)appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      localLinearLayout = (LinearLayout)localLayoutInflater.inflate(R.layout.toast, null);
    } else {
      localLinearLayout = (LinearLayout)toast.getView();
    }

    ImageView localImageView = (ImageView)localLinearLayout.findViewById(R.id.imageView1);
    if ((localImageView != null) && (paramString != null)) {
      localImageView.setImageResource(appContext.getResources().getIdentifier(paramString, "drawable", appContext.getPackageName()));
    }
    if (toast == null) {
      toast = new Toast(appContext.getApplicationContext());
    } else {
      // The previous toast is cancelled so that the new content replaces it at once instead of
      // queuing behind it.
      toast.cancel();
    }
    toast.setView(localLinearLayout);
    toast.setDuration(Toast.LENGTH_LONG);
    toast.show();
    return localLinearLayout;
  }

  /**
   * Splits on \r or \n and parses each line that starts with the prefix, after stripping the
   * prefix. A line is handled only when a break follows it, so a last line without a newline is
   * ignored. For example, "P: 1,\"x\"\n" with prefix "P: " gives [["1", "x"]]. Entries can be null
   * when parseCsvLine fails.
   */
  public static List parseRecordsWithPrefix(String paramString1, String paramString2) {
    	ArrayList localArrayList = new ArrayList();
    	StringBuilder localStringBuilder = new StringBuilder();
    for (int i = 0; i < paramString1.length(); ++i)
    {
      char c = paramString1.charAt(i);
      if ((c != '\r') && (c != '\n'))
        localStringBuilder.append(c);
      else
      {
        String str = localStringBuilder.toString();
	        if (str.startsWith(paramString2)) { 
	        	localArrayList.add(parseCsvLine(str.substring(paramString2.length()))); 
	        	} 
	        	localStringBuilder = new StringBuilder();
      }
    }
    return localArrayList;
    }

  /**
   * Finds the prefix anywhere in the text, not only at line starts. The rest up to the next "\n"
   * or the end is trimmed and parsed. The search resumes one character after each match.
   */
  public static List findRecords(String paramString1, String paramString2) {
    	ArrayList localArrayList = new ArrayList();
    	int i = -1;
    do {
      	i = paramString2.indexOf(paramString1, i + 1);
	      if (i < 0) {
	    	  break;
	      	}
      	int j = paramString2.indexOf("\n", i);
	      if (j == -1) { 
	    	  j = paramString2.length(); }
	      	String str = paramString2.substring(i + paramString1.length(), j).trim();
	      	List localList = parseCsvLine(str);
	      	localArrayList.add(localList);
    	} while (true);
    	return localArrayList;
    }

  /**
   * The name is the current epoch milliseconds plus an extension chosen by category, and unknown
   * categories get none. For example, ("Phone", "SMS") gives .../BT INFO/Phone/SMS/<millis>.htm.
   */
  public static File createExportFile(String paramString1, String paramString2) {
    String str1 = "";
    if (paramString2.equals("Screenshots"))
      str1 = ".png";
    else if (paramString2.equals("Calendar"))
      str1 = ".vcs";
    else if (paramString2.equals("SMS"))
      str1 = ".htm";
    else if (paramString2.equals("Calls"))
      str1 = ".htm";
    else if (paramString2.equals("Contacts")) {
      str1 = ".htm";
    }
    String str2 = new Date().getTime() + str1;
    return buildExportFile(str2, paramString1, paramString2);
    }
}
