/*
 * Logs through android.util.Log under one fixed tag and prefixes each message with the current
 * Date's toString in brackets, with no space after them; log and i both write at info level.
 */
package com.lorvorio.xunnuo.util;

import android.util.Log;

import java.util.Date;

/**
 * Logger include date info
 */
public class AppLogger {

    private String tag;

    public AppLogger(String tag){
        this.tag = tag;
    }

    public void log(String log){
        Log.i(tag,appendDate(log));
    }

    public void i(String log){
        Log.i(tag,appendDate(log));
    }

    public void debug(String log){
        Log.d(tag, appendDate(log));
    }

    public void e(String log,Throwable tr){
        Log.e(tag,appendDate(log),tr);
    }

    private String appendDate(String log){
        return "[" + new Date() + "]" + log;
    }
}
