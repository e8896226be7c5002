/*
 * Converts between Date objects and text. The RFC 1123 and ISO 8601 parsers try several
 * SimpleDateFormat patterns in order and return the first that succeeds, treating a trailing
 * "+09:00" as a GMT+9 zone for the patterns without a zone field. parse matches looser numeric
 * forms such as "2004/12/01 15:30" against the patterns table and builds the result in a GMT+9
 * calendar; UtilBean.set uses it for Date and Timestamp properties. The formatting methods share
 * three static formatters, each guarded by its own lock, and the last two methods derive
 * midnight-based or truncated dates through Calendar.
 */
package com.selvario.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日付関係ユーティリティ.
 *
 */
public class UtilDate {

    public static String formatRFC1123Date(Date date) {
    	
    	if (date == null) return null;

    	// A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe;
    	// output looks like "Sun, 06 Nov 1994 08:49:37 GMT".
    	DateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        
        return format.format(date);
    }

    public static String formatISO8601Date(Date date) {
    	
    	if (date == null) return null;

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
    	
        return format.format(date);
    }

    /**
     * Returns null for null, empty or unparseable input instead of throwing; each failing
     * pattern's exception is swallowed so the next one is tried.
     */
    public static Date parseRFC1123Date(String s) {
    	
    	if (s == null || s.length() == 0) return null;
    	
    	Date result = null;
    	boolean japan = false;
    	
    	// 末尾の"+09:00"を取り除き、日本時間として扱う.
    	if (s.endsWith("+09:00")) {
    		// With the suffix removed, the zone-bearing patterns no longer apply, so the zone-less
    		// patterns below interpret the text in GMT+9 instead of GMT.
    		s = s.substring(0, s.length() - 6).trim();
    		japan = true;
    	}
    	
    	try {
        	// DateFormat.parse(String) may stop before the end of the text, so trailing characters
        	// after a matching prefix are ignored.
        	DateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
         	result = rfc822.parse(s);
        	if (result != null) return result;
    	} 
    	catch(Exception e) {
    		
    	}
    	
    	try {
        	DateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
        	rfc822.setTimeZone(TimeZone.getTimeZone(japan ? "GMT+9" : "GMT"));
       	
         	result = rfc822.parse(s);        	
        	if (result != null) return result;
    	} 
    	catch(Exception e) {
    		
    	}
    
    	try {
        	DateFormat rfc1036 = new SimpleDateFormat("EEEEEE, dd-MMM-yyyy HH:mm:ss z", Locale.US);
         	result = rfc1036.parse(s);
        	if (result != null) return result;
    	} 
    	catch(Exception e) {
    		
    	}
    	
    	try {
        	DateFormat rfc1036 = new SimpleDateFormat("EEEEEE, dd-MMM-yyyy HH:mm:ss", Locale.US);
         	rfc1036.setTimeZone(TimeZone.getTimeZone(japan ? "GMT+9" : "GMT"));
        	
         	result = rfc1036.parse(s);
        	if (result != null) return result;
    	} 
    	catch(Exception e) {
    		
    	}

    	// asctime format: Sun Nov  6 08:49:37 1994
    	try {
        	DateFormat ansiC = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.US);
        	ansiC.setTimeZone(TimeZone.getTimeZone(japan ? "GMT+9" : "GMT"));
        	
         	result = ansiC.parse(s);
        	if (result != null) return result;
    	}
    	catch (Exception e) {
    		
    	}
    	
    	return null;
    }


    /**
     * Tries the compact form "20041201T15:59:59" before the dashed form "2004-12-01T15:59:59",
     * each first with a zone field and then without one, defaulting to GMT or to GMT+9 after a
     * "+09:00" suffix.
     */
    public static Date parseISO8601Date(String s) {
    	if (s == null || s.length() == 0) return null;
    	
    	DateFormat format = null;
    	Date result = null;
    	boolean japan = false;
    	
    	// 末尾の"+09:00"を取り除き、日本時間として扱う.
    	if (s.endsWith("+09:00")) {
    		
    		s = s.substring(0, s.length() - 6).trim();
    		japan = true;
    	}
    	
    	try {
    		format = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ssz", Locale.US);
    		
    		result = format.parse(s);
    		if (result != null) return result;    		
    	}
    	catch(ParseException e) {
    		
    	}
    	
    	try {
    		format = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss", Locale.US);
    		format.setTimeZone(TimeZone.getTimeZone(japan ? "GMT+9" : "GMT"));
    		
    		result = format.parse(s);
    		if (result != null) return result;
    	}
    	catch(ParseException e) {
    		
    	}
    	
    	try {
    		format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.US);
    		
    		result = format.parse(s);
    		if (result != null) return result;    		
    	}
    	catch(ParseException e) {
    		
    	}
    	
    	try {
    		format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    		format.setTimeZone(TimeZone.getTimeZone(japan ? "GMT+9" : "GMT"));
    		
    		result = format.parse(s);
    		if (result != null) return result;
    	}
    	catch(ParseException e) {
    		
    	}
    	
		return null;
    }

    /**
     * Tried in order and the first full match wins. Group 1 is the year, 2 the month, 3 the day, 4
     * the hour, 6 minutes, 8 seconds and 9 a fractional second. The third and seventh patterns
     * have an empty year group, so "12/25" means 25 December of the current year.
     */
    static public Pattern[] patterns = {
        Pattern.compile( "\\s*(\\d?\\d?\\d\\d)[-/](\\d?\\d)[-/](\\d?\\d)\\s*" ),
        Pattern.compile( "\\s*(\\d\\d\\d\\d)(\\d\\d)(\\d\\d)\\s*" ),  // 20041201
        Pattern.compile( "\\s*()(\\d+)[-/](\\d+)\\s*" ),
        Pattern.compile( "\\s*(\\d\\d\\d?\\d?)[-/](\\d\\d?)[-/](\\d\\d?)\\s+(\\d\\d?)(:(\\d\\d?)(:(\\d\\d?)(\\.\\d+)?)?)?\\s*" ),
        Pattern.compile( "\\s*(\\d\\d\\d?\\d?)[-/](\\d\\d?)[-/](\\d\\d?)\\s+(\\d\\d?)(:(\\d\\d?)(:(\\d\\d?))?)?\\s*" ),
        Pattern.compile( "\\s*(\\d\\d\\d\\d)(\\d\\d)(\\d\\d)\\s*(\\d\\d)((\\d\\d)((\\d\\d))?)?\\s*" ), // 20041201155959
        Pattern.compile( "\\s*()(\\d+)[-/](\\d+)\\s+(\\d\\d?)(:(\\d\\d?)(:(\\d\\d?))?)?\\s*" ),
    };

    static public Date parse( String s ) throws IllegalArgumentException {
        return parse( s, 0, 0, 0 );
    }
    
    /**
     * hour, minute and second are used only when the text carries no time part. Blank input
     * returns null and unrecognized text throws IllegalArgumentException.
     */
    static public Date parse( String s, int hour, int minute, int second ) throws IllegalArgumentException {
        if( Util.isBlank( s ) )
            return null;

        Matcher m = null;
        for( Pattern p: patterns ) {
            m = p.matcher( s );
            if( m.matches() )
                break;
        }
        // The loop leaves m on the last pattern tried, so matches() is checked again to tell a
        // real match from running out of patterns.
        if( m == null || ! m.matches() ) {
            throw new IllegalArgumentException( "日付が認識できません: " + s );
        }

        int count = m.groupCount();
        Calendar c = Calendar.getInstance( TimeZone.getTimeZone("GMT+9") );
        // An empty year group makes parseInt fail, leaving the current year; the year is used as
        // written with no century added, so "04/12/01" gives year 4.
        try{ c.set( Calendar.YEAR, Integer.parseInt( m.group(1) ) ); }catch( NumberFormatException ex ){}
        // Calendar months count from zero; the calendar is lenient, so out-of-range values such as
        // month 13 roll over into the next year.
        c.set( Calendar.MONTH, Integer.parseInt( m.group(2) ) - 1 );
        c.set( Calendar.DATE, Integer.parseInt( m.group(3) ) );
        c.set( Calendar.HOUR_OF_DAY, hour );
        c.set( Calendar.MINUTE, minute );
        c.set( Calendar.SECOND, second );
        c.set( Calendar.MILLISECOND, 0 );
        // Example "2004/12/01 15:30" matches the fourth pattern: hour 15, minute 30, and second
        // and millisecond keep the defaults because group 8 is null.
        if( count > 3 &&
            ! Util.isBlank( m.group(4) ) ) {
            c.set( Calendar.HOUR_OF_DAY, Integer.parseInt( m.group(4) ) );
            if( count > 5 &&
                ! Util.isBlank( m.group(6) ) )
                c.set( Calendar.MINUTE, Integer.parseInt( m.group(6) ) );
            if( count > 7 &&
                ! Util.isBlank( m.group(8) ) )
                c.set( Calendar.SECOND, Integer.parseInt( m.group(8) ) );
            // group 9 is the fractional second including its leading '.'
            if( count > 8 &&
                ! Util.isBlank( m.group(9) ) )
                c.set( Calendar.MILLISECOND, (int) Math.round( Double.parseDouble( m.group(9) ) * 1000 ) );
        }
        return c.getTime();
    }

    /**
     * Shared across threads and not thread-safe, so each format call synchronizes on its
     * formatter; these use the JVM default time zone, unlike parse.
     */
    private static DateFormat fdate = new SimpleDateFormat( "yyyy/MM/dd" );
    private static DateFormat ftime = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss" );
    private static DateFormat fMS   = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss.SSS" );
    
    static public String formatDate( Date date ) {
        if( date == null )
            return "";
        
        synchronized( fdate ) {
            return fdate.format( date );
        }
    }

    static public String formatTime( Date date ) {
        if( date == null )
            return "";
        
        synchronized( ftime ) {
            return ftime.format( date );
        }
    }

    static public String formatMS( Date date ) {
        if( date == null )
            return "";
        
        synchronized( fMS ) {
            return fMS.format( date );
        }
    }

    /** 本日からの実年/実月/実日付けのずれをかけて日付を返す. */
    static public Date getDateWithOffset( int year, int month, int date ) {
        // Offsets are added to today's GMT+9 fields and the lenient calendar normalizes overflow:
        // on 31 January, a one-month offset gives 31 February, which becomes 3 March in a non-leap
        // year.
        Calendar c = Calendar.getInstance( TimeZone.getTimeZone("GMT+9") );

        c.set( Calendar.YEAR, c.get( Calendar.YEAR ) + year );
        c.set( Calendar.MONTH, c.get( Calendar.MONTH ) + month );
        c.set( Calendar.DATE, c.get( Calendar.DATE ) + date );
        c.set( Calendar.HOUR_OF_DAY, 0 );
        c.set( Calendar.MINUTE, 0 );
        c.set( Calendar.SECOND, 0 );
        c.set( Calendar.MILLISECOND, 0 );
        
        return c.getTime();
    }

    /**
     * 指定した部分を省略して返す.
     *
     * @param date 日付
     * @param year 省略すれば true
     * @param month 省略すれば true
     * @param dayOfMonth 省略すれば true  
     * @param hour 省略すれば true
     * @param minutes 省略すれば true
     * @param seconds 省略すれば true
     */
    static public Date omit(Date date, boolean year, boolean month, boolean dayOfMonth, boolean hour, boolean minutes, boolean seconds) {
        // Uses the JVM default time zone; milliseconds are never cleared, and a null date fails in
        // setTime.
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        // Cleared fields take their lowest value, so day of month becomes 1 while year, month and
        // time fields become 0.
        if (year) c.set(Calendar.YEAR, 0);
        if (month) c.set(Calendar.MONTH, 0);
        if (dayOfMonth) c.set(Calendar.DATE, 1);
        if (hour) c.set(Calendar.HOUR_OF_DAY, 0);
        if (minutes) c.set(Calendar.MINUTE, 0);
        if (seconds) c.set(Calendar.SECOND, 0);

        return c.getTime();
    }

}
