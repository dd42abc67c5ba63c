/*
 * Static helpers shared by the app's screens: an ad banner, export paths under the external
 * storage folder "BT INFO", reading and copying assets and files, splitting comma-separated lines
 * into field lists, picking a count-dependent template, escaping HTML, logging, and one reusable
 * custom toast. Callers must set appContext before the asset, resource and toast helpers run, and
 * currentActivity before updateProgress or showToastMessage. Those two post ProgressUpdateTask or
 * TextUpdater to that activity's UI thread, where prepareToast reuses the shared toast.
 * parseRecordsWithPrefix and findRecords both cut text into lines and hand each match to
 * parseCsvLine.
 */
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

public final class BtInfoUtils {
  public static final boolean isEmulator = Build.MODEL.equals("sdk") && Build.PRODUCT.equals("sdk");
  public static final int sdkVersion = Integer.valueOf(Build.VERSION.SDK).intValue();
  static Toast toast = null;
  /**
   * Must be set before readAssetText, copyAssetToFile, getEightDp or prepareToast, since each
   * dereferences it.
   */
  public static Context appContext;
  /**
   * While true, ResultListLongClickListener ignores long presses on list rows.
   */
  public static boolean selectionLocked = false;
  /**
   * Activity whose UI thread receives the tasks posted by updateProgress and showToastMessage;
   * must be set first.
   */
  public static Activity currentActivity;

  /**
   * Returns the new banner, or null when the layout with id adv is missing or the marker file
   * opens.
   */
  public static AdView createAdView(Activity activity) {
    AdView adView = null;
    LinearLayout container = (LinearLayout)activity.findViewById(R.id.adv);
    if (container != null) {
      // an existing marker file on the SD card turns the ads off
      try
      {
        new FileInputStream("/sdcard/android/data/sk.nornelor.btinfo/adv").close();
      } catch (Exception e) {
      adView = new AdView(activity, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
      container.addView(adView);
      adView.loadAd(new AdRequest());
      }
    }
    return adView;
    }

  /**
   * Builds external storage/BT INFO/sub/category, creating missing folders, and returns name
   * inside it; e.g. sub X and category SMS give .../BT INFO/X/SMS/name.
   */
  public static File buildExportFile(String name, String sub, String category) {
    String subPath = "";
    if (sub != "") { 
    	subPath = "/" + sub; 
    }
    File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/BT INFO" + subPath + "/" + category);
    folder.mkdirs();
    return new File(folder, name);
  }

  public static String readAssetText(String path)
    throws IOException
  {
    StringBuilder text = new StringBuilder();
    char[] buffer = new char[4096];
    InputStreamReader reader = new InputStreamReader(appContext.getAssets().open(path), "utf8");
    while (true)
    {
      int count = reader.read(buffer, 0, buffer.length);
      if (count <= 0) {
        break;
      }
      text.append(buffer, 0, count);
    }
    reader.close();
    return text.toString();
  }

  public static String formatTemplate(String[] templates, int count) {
    return formatTemplateAt(templates, count, 0);
  }

  /**
   * Picks one of three templates from offset by count and replaces every [?] with the count: 1 (or
   * a negative count) uses offset, 2 to 4 use offset+1, and 0 or 5 and more use offset+2. E.g.
   * count 3 with offset 3 picks templates[4].
   */
  public static String formatTemplateAt(String[] templates, int count, int offset) {
    int index = offset;
    if ((count == 0) || (count >= 5)) {
      index += 2;
    } else if (count > 1) {
      ++index;
    }
    String template = templates[index];
    return template.replace("[?]", String.valueOf(count));
  }

  /**
   * Removes the folder BT INFO/~ with all its contents; any exception is swallowed.
   */
  public static void deleteTempFiles() {
    try {
      File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/BT INFO/~");
      deleteRecursively(folder);
      return;
    }
    catch (Exception e) {
    	}
    }

  /**
   * Callable from a worker thread, because the toast is only touched on currentActivity's UI
   * thread; the bar's maximum is fixed at 15.
   */
  public static void updateProgress(int progress, String iconName) {
    currentActivity.runOnUiThread(new ProgressUpdateTask(iconName, progress));
  }

  /**
   * Children go first because File.delete cannot remove a directory that still has entries.
   */
  private static void deleteRecursively(File file) {
    	if (file.isDirectory()) {
	      File[] children = file.listFiles();
	      for (int i = 0; i < children.length; ++i) {
		        deleteRecursively(children[i]);
		      	}
    		}
    file.delete();
  }

  /**
   * Closes both streams, after a failed copy too, so callers must not reuse them.
   */
  private static void copyStream(InputStream input, OutputStream output) throws IOException
  {
    try {
      byte[] buffer = new byte[4096];
      while (true)
      {
        int count = input.read(buffer);
        if (count < 0) {
          break;
        }
        output.write(buffer, 0, count);
      }
    } finally {
      output.close();
      input.close();
    }
  }

  public static void logDebug(Object message) {
    String text;
    if (message == null) {
      text = "(null)";
    }
    else
    {
      text = message.toString();
    }
    Log.d("*", text);
  }

  public static void showToastMessage(String text, String iconName) {
    currentActivity.runOnUiThread(new TextUpdater(iconName, text));
  }

  /**
   * 8dp in pixels. For example, density 1.5 gives 12.0.
   */
  public static float getEightDp() {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F, appContext.getResources().getDisplayMetrics());
  }

  /**
   * Splits one trimmed line at commas outside quotes. A field opened by a quote ends at a quote
   * followed by a comma or the line end, so "a,b",c gives [a,b] and [c]. Any exception logs the
   * line and returns null.
   */
  public static List parseCsvLine(String line) {
    List fields = null;
    try
    {
      fields = new ArrayList(10);
      line = line.trim();
      StringBuilder field = new StringBuilder();
      int fieldStart = 1;
      int quoted = 0;
      int pos = 0;
      while (pos < line.length()) {
        char c = line.charAt(pos);
        if ((fieldStart != 0) && (c == '"')) {
          fieldStart = 0;
          quoted = 1;
        } else if ((quoted == 0) && (c == ',')) {
          fields.add(field.toString());
          field = new StringBuilder();
          fieldStart = 1;
        } else {
	          // Closing quote: the field is stored and pos also steps over the comma that follows,
	          // if any.
	          if ((quoted != 0) && (fieldStart == 0) && (c == '"') && (((line.length() > pos + 1) && (line.charAt(pos + 1) == ',')) || (line.length() == pos + 1)))
	          {
	            fields.add(field.toString());
	            field = new StringBuilder();
		          ++pos;
		          quoted = 0;
		          fieldStart = 1;
	          }
	          else { field.append(c); }
          }
        ++pos;
      }
      // Flushes the last field; an empty one is dropped, so a, yields only [a].
      if (field.length() > 0)
        fields.add(field.toString());
    }
    catch (Exception e)
    {
      logDebug(line);
      logDebug(Log.getStackTraceString(e));
      return null;
    }
    return fields;
  }

  /**
   * If the target cannot be opened the source is closed before rethrowing; after that copyStream
   * closes both streams.
   */
  public static void copyFile(String source, String target) throws IOException { FileInputStream input = new FileInputStream(source);
    FileOutputStream output;
    try {
      output = new FileOutputStream(target);
    } catch (IOException e) {
      input.close();
      throw e;
    }
    copyStream(input, output);
    }

  public static String escapeHtml(String text) {
    // & must be replaced first. Otherwise the "&lt;" produced for < would become "&amp;lt;".
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

  public static void copyAssetToFile(String asset, String target) throws IOException {
    InputStream input = appContext.getAssets().open(asset);
    FileOutputStream output;
    try {
      output = new FileOutputStream(target);
    } catch (IOException e) {
      input.close();
      throw e;
    }
    copyStream(input, output);
    	}

  // Reuses the shared toast view, sets its icon from the named drawable and shows it.
  static LinearLayout prepareToast(String iconName) {
    LinearLayout layout;
    if (toast == null) {
      LayoutInflater inflater = (LayoutInflater)appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      layout = (LinearLayout)inflater.inflate(R.layout.toast, null);
    } else {
      layout = (LinearLayout)toast.getView();
    }

    ImageView icon = (ImageView)layout.findViewById(R.id.imageView1);
    // A null name keeps the icon the view already shows; the drawable is looked up by name at run
    // time.
    if ((icon != null) && (iconName != null)) {
      icon.setImageResource(appContext.getResources().getIdentifier(iconName, "drawable", appContext.getPackageName()));
    }
    if (toast == null) {
      toast = new Toast(appContext.getApplicationContext());
    } else {
      toast.cancel();
    }
    toast.setView(layout);
    toast.setDuration(Toast.LENGTH_LONG);
    toast.show();
    return layout;
  }

  /**
   * Cuts text at each \r or \n and parses every line starting with prefix, minus the prefix. Text
   * after the last line break is never parsed, and entries are null where parsing fails. E.g.
   * P:a,b\nQ:c\n with prefix P: gives one record [a, b].
   */
  public static List parseRecordsWithPrefix(String text, String prefix) {
    	ArrayList records = new ArrayList();
    	StringBuilder lineBuffer = new StringBuilder();
    for (int i = 0; i < text.length(); ++i)
    {
      char c = text.charAt(i);
      if ((c != '\r') && (c != '\n'))
        lineBuffer.append(c);
      else
      {
        String line = lineBuffer.toString();
	        if (line.startsWith(prefix)) { 
	        	records.add(parseCsvLine(line.substring(prefix.length()))); 
	        	} 
	        	lineBuffer = new StringBuilder();
      }
    }
    return records;
    }

  /**
   * Finds every occurrence of prefix anywhere in text, not only at line starts, and parses the
   * trimmed rest of its line. The next search starts one char after the previous match, so
   * X:1,2\nX:3 gives [[1, 2], [3]].
   */
  public static List findRecords(String prefix, String text) {
    	ArrayList records = new ArrayList();
    	int start = -1;
    do {
      	start = text.indexOf(prefix, start + 1);
	      if (start < 0) {
	    	  break;
	      	}
      	int end = text.indexOf("\n", start);
	      if (end == -1) { 
	    	  end = text.length(); }
	      	String rest = text.substring(start + prefix.length(), end).trim();
	      	List fields = parseCsvLine(rest);
	      	records.add(fields);
    	} while (true);
    	return records;
    }

  /**
   * Names the file after the current time in milliseconds plus an extension chosen by category,
   * with none for any other category; e.g. SMS at 1000 ms gives .../BT INFO/name/SMS/1000.htm.
   */
  public static File createExportFile(String name, String category) {
    String extension = "";
    if (category.equals("Screenshots"))
      extension = ".png";
    else if (category.equals("Calendar"))
      extension = ".vcs";
    else if (category.equals("SMS"))
      extension = ".htm";
    else if (category.equals("Calls"))
      extension = ".htm";
    else if (category.equals("Contacts")) {
      extension = ".htm";
    }
    String fileName = new Date().getTime() + extension;
    return buildExportFile(fileName, name, category);
    }
}
