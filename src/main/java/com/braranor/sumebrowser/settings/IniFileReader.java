/*
 * Parses INI-style text into a map from section name to a Properties of key/value pairs, read
 * either from a file path or from an app asset, and can write the map back to the stored path.
 * Both constructors feed lines through readLines to parseLine, which carries the current section
 * from one line to the next, so lines only make sense in file order. getValue and setValue work on
 * the in-memory map only; save rewrites the file from it.
 */
package com.braranor.sumebrowser.settings;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

public class IniFileReader {
  private static final String TAG = "IniReaderHasSection";
  private Map<String,Properties> sections;
  private String currentSection;
  private Properties currentProperties;
  private String filePath;

  /**
   * I/O errors are printed and swallowed; the map already exists by then, so a missing file leaves
   * an empty map and getValue returns null.
   */
  public IniFileReader(String filePath) {
    try {
    	this.filePath = filePath;
    	sections = new HashMap<String,Properties>();
    	BufferedReader reader = new BufferedReader(new FileReader(filePath));
    	readLines(reader);
    	reader.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Reads the named file from the app's assets; any exception is printed and swallowed, keeping
   * whatever sections were parsed before it.
   */
  public IniFileReader(Context context, String iniFileName) {
	  try {
		  filePath = context.getResources().getAssets() + iniFileName;
		  sections = new HashMap<String,Properties>();
		  InputStream in = context.getResources().getAssets().open(iniFileName);
		  BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		  readLines(reader);
		  reader.close();
		  if (in != null) {
			  in.close();
		  }
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
  }

  private void readLines(BufferedReader reader) throws IOException {
    String line;
    while ((line = reader.readLine()) != null) {
      parseLine(line);
    }
  }

  private void parseLine(String line) {
    line = line.trim();
    // A trimmed line wholly inside brackets starts a section, e.g. "[config]" gives "config". A
    // repeated name replaces the earlier Properties in the map, so only the last block's keys
    // survive.
    if (line.matches("\\[.*\\]")) {
      currentSection = line.replaceFirst("\\[(.*)\\]", "$1");
      currentProperties = new Properties();
      sections.put(currentSection, currentProperties);
    } else if (currentProperties == null) {
      // key-value pair outside of any section
    } else if (line.startsWith(";") || TextUtils.isEmpty(line)) { // comment
    } else {
      try{
        // Text after the first ';' is dropped as an inline comment: "apk_type = custom ; note"
        // stores "custom". A line with no '=' gives index -1, substring throws, and the line is
        // logged and skipped. A repeated key overwrites the earlier value.
        String[] strLine = line.split(";");
        String keyValueStr = strLine[0];
        int iEqual = keyValueStr.indexOf('=');
        String key = keyValueStr.substring(0, iEqual).trim();
        String value = keyValueStr.substring(iEqual + 1).trim();
        currentProperties.setProperty(key, value);
      } catch (Exception e){
        Log.e(TAG, "parse error");
      }
    }
  }
  
  /**
   * Returns null both when the section is absent and when the key is absent.
   */
  public String getValue(String section, String key) {
    Properties p = sections.get(section);
    if (p == null) {
      return null;
    }
    String value = p.getProperty(key);
    return value;
  }
  
  /**
   * Creates the section on first use; the change stays in memory until save is called.
   */
  public void setValue(String section, String key, String value) {
	    Properties p = sections.get(section);
	    if (p == null) {
	    	p = new Properties();
	    	sections.put(section, p);
	    }
	    p.setProperty(key, value);
	  }
  
  /**
   * Truncates and rewrites the whole file: a "[name]" header per section, then one "key = value"
   * line per entry. HashMap and Properties iteration order decides the order written, so the
   * file's earlier section and key order and its comments are not kept. An empty map writes an
   * empty file.
   */
  public void save() throws IOException {
	  FileWriter fileWriter = new FileWriter(this.filePath);
	  BufferedWriter writer = new BufferedWriter(fileWriter);
	  if (this.sections != null && !this.sections.isEmpty()) {
		  Set<Entry<String, Properties>> values = this.sections.entrySet();
		  for (Iterator<Entry<String, Properties>> iter = values.iterator();iter.hasNext();) {
			  Entry<String, Properties> entry = iter.next();
			  String key = entry.getKey();
			  Properties p = this.sections.get(key);
			  writer.write("[" + key + "]");
			  writer.newLine();
			  if (p != null && !p.isEmpty()) {
				  Set<Object> sub = p.keySet();
				  for (Iterator<Object> iterSub = sub.iterator(); iterSub.hasNext(); ) {
					  key = (String) iterSub.next();
					  writer.write(key + " = ");
					  writer.write(p.getProperty(key));
					  writer.newLine();
				  }
			  }
		  }
		  writer.flush();
		  writer.close();
	  } else {
		  writer.flush();
		  writer.close();
	  }
  }
}
