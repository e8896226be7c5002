/*
 * Keeps settings in a map that is filled from a text file of "key=value" or "key:value" lines and
 * written back as "key=value" lines. load records the file and encoding so that save() can write
 * to the same place. Values are Strings or StringConvertable objects. The latter are saved as
 * "class name,encoded data", and getObject rebuilds them from that text on first access and caches
 * the object in the map.
 */
package com.selvario.res;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SKProperties extends SKProps{

	public final Map<String, Object> props;
	protected File bindedFile;
	protected String encoding="UTF-8";

	// 以下コンストラクタ系

	public SKProperties(String file) throws IOException{
		this(file, null);
	}

	public SKProperties(File file) throws IOException{
		this(file, null);
	}

	public SKProperties(String file, String enc) throws IOException{
		this(new File(file), enc);
	}

	public SKProperties(File file, String enc) throws IOException{
		this();
		load(file, enc);
	}

	public SKProperties(){this(new HashMap<String, Object>());}

	public SKProperties(final Map<String, Object> p){props=p;}

	// 以下prop系メソッド

	public String getEncoding(){return encoding;}

	public void setEncoding(final String encoding){this.encoding=encoding;}

	public File getBindedFile(){return bindedFile;}

	public void setBindedFile(final File file){bindedFile=file;}

	public void load(String file) throws IOException{load(file, null);}

	public void load(File file) throws IOException{load(file, null);}

	public void load(String file, String enc) throws IOException{
		load(new File(file), enc);
	}

	public void load(File file, String enc) throws IOException{
		bindedFile=file;
		if (enc != null){
			encoding=enc;
		}
		load(new InputStreamReader(new FileInputStream(file), encoding));
	}

	public void load(Reader r) throws IOException{
		BufferedReader in=new BufferedReader(r);
		try{
			String line;
			while ((line=in.readLine()) != null){
				// Only a '#' in the very first column marks a comment; a '#' line with leading
				// spaces reaches parse as data.
				if ((line.trim().length()==0)||(line.charAt(0) == '#')){
					continue;
				}
				parse(line);
			}
		}finally{
			in.close();
		}

	}

	private void parse(String line) throws IOException{
		// The separator is whichever of '=' and ':' comes first, and both sides are trimmed.
		// "a:b=c" gives key "a" and value "b=c"; "x=1:2" gives key "x" and value "1:2".
		int sep=line.indexOf('=');
		int sep1=line.indexOf(':');
		if (sep == -1){
			sep=sep1;
		}
		if (sep > sep1 && sep1 >= 0){
			sep=sep1;
		}
		if (sep == -1){
			throw new IOException("Illeagal line:" + line);
		}
		final String key=line.substring(0, sep).trim();
		// A repeated key, within one file or across loads into the same map, stops loading with an
		// IOException; the lines stored before it are kept.
		if (props.containsKey(key)){
			throw new IOException("duplicate key:" + key);
		}
		props.put(key, line.substring(sep + 1).trim());
	}

	// -- save --

	public void save() throws IOException{
		save(bindedFile, encoding);
	}

	public void save(String file) throws IOException{save(file, encoding);}

	public void save(File file) throws IOException{save(file, encoding);}

	public void save(String file, String enc) throws IOException{
		save(new File(file), enc);
	}

	public void save(File file, String enc) throws IOException{
		final File parent=file.getParentFile();
		if (parent != null && !parent.exists()){
			parent.mkdirs();
		}
		save(new PrintWriter(new OutputStreamWriter(new FileOutputStream(file),
						enc)));
	}

	public void save(final OutputStream out, final String enc)
					throws IOException{
		save(new PrintWriter(new OutputStreamWriter(out, enc)));
	}

	public void save(final PrintWriter out) throws IOException{
		// Lines follow the map's iteration order, which for the default HashMap is not the file's
		// order. The writer is closed even on failure, and a write error it recorded becomes an
		// IOException.
		try{
			for (final Iterator<String> i=props.keySet().iterator();i
							.hasNext();){
				final String key=i.next();
				out.print(key);
				out.print('=');
				final Object v=props.get(key);
				if (v instanceof StringConvertable){
					out.print(v.getClass().getName());
					out.print(',');
					out.println(((StringConvertable)v).encode());
				}else{
					out.println(v); // v is String
				}
			}
			if (out.checkError()){
				throw new IOException();
			}
		}finally{
			out.close();
		}
	}

	// -- implements --
	public String get(final String key){return (String)props.get(key);}

	public void set(final String key, final Object value){
		// A null value deletes the key, which is how remove and the array setters clear entries.
		if (value == null){
			props.remove(key);
			return;
		} // value are StringConvertable or String
		props.put(key, value);
	}

	/**
	 * "クラス名,データ" 形式の値をStringConvertableに復元して返す。
	 * 
	 * @param key
	 * @return StringConvertable
	 */
	public StringConvertable getObject(final String key){
		final Object v=props.get(key);
		if (v instanceof StringConvertable){
			return (StringConvertable)v;
		}
		final String line=(String)v;
		// For "p.Point,3,4", only the first comma splits, so p.Point is made through its
		// no-argument constructor and given "3,4". Any failure is wrapped in a RuntimeException.
		final int sep=line.indexOf(',');
		try{
			final StringConvertable o=(StringConvertable)Class.forName(
							line.substring(0, sep)).newInstance();
			o.decode(line.substring(sep + 1));
			props.put(key, o); // cache
			return o;
		}catch(final Exception e){
			throw new RuntimeException("", e);
		}
	}

}
