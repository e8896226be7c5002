/*
 * Keeps a Calendar as the value of a named object typed "Date", in its own field instead of the
 * base class's value. getValue returns the Calendar's time as a Date. setValue accepts a Calendar,
 * a Date, or a Number of epoch milliseconds. set, get, after, before and toString delegate to the
 * Calendar, which must be set first.
 */
package com.selvario.util.wrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日時を表す NamedObject。
 */
public class NamedDate extends DefaultNamedObject {
    public NamedDate() {
        super("Date");
    }

    public NamedDate(String name, Calendar value) {
        super(name, "Date");
        // The given Calendar is stored without copying, so the caller and this object share it. A
        // later setValue with a Date changes the caller's Calendar too.
        setValue(value);
    }

    public NamedDate(String name) {
        this(name, Calendar.getInstance());
    }

    public NamedDate(String name, Date value) {
        this(name);
        // this(name) has already stored a current-time Calendar; its time is now replaced by the
        // given Date.
        value_.setTime(value);
    }

    public NamedDate(String name, String value, String format) throws ParseException {
        this(name, new SimpleDateFormat(format).parse(value));
    }

    public Object getValue() {
        return value_ == null ? null : value_.getTime();
    }

    public void setValue(Object newValue) {
        if(newValue == null)
            value_ = null;
        else if(newValue instanceof Calendar)
            value_ = (Calendar)newValue;
        else {
            // A Date or Number updates the existing Calendar in place; any other type fails with
            // ClassCastException.
            if(value_ == null)
                value_ = Calendar.getInstance();

            if(newValue instanceof Date)
                value_.setTime((Date)newValue);
            else
                value_.setTime(new Date(((Number)newValue).longValue()));
        }
    }

    /** @see Calendar#set(int, int) */
    public void set(int field, int value) {
        value_.set(field, value);
    }
    /** @see Calendar#get(int) */
    public int get(int field) {
        return value_.get(field);
    }
    /** @see Calendar#after(Object) */
    public boolean after(Object newValue) {
        return value_.after(newValue);
    }
    /** @see Calendar#before(Object) */
    public boolean before(Object newValue) {
        return value_.before(newValue);
    }

    /**
     * @see DefaultNamedObject#toString()
     */
    public String toString() {
        return value_.toString();
    }

    /**
     * @see NamedObject#accept(NamedObjectVisitor, Object)
     */
    public Object accept(NamedObjectVisitor visitor, Object addInfo) {
        return visitor.visitDate(this, addInfo);
    }

    /**
     * 値
     */
    private Calendar value_;
}
