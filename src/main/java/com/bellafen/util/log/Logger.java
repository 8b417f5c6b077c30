package com.bellafen.util.log;

import com.bellafen.util.properties.GlobalProperties;

import java.io.BufferedWriter;
import java.io.CharArrayWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Logger class. Constructing a Logger object reads its settings from
 * GlobalProperties; the "log.logtype" property selects the targets
 * ("stdout", "file", "syslogd", joined with "|").
 *
 * logging data has two components --- One is a level component
 * which determine the importance of the log entry. Levels are the
 * syslog priorities, from 0 (emergency) to 7 (debug).
 * <ul>
 * <li> <code>EMERGENCY</code>
 * <li> <code>ALERT</code>
 * <li> <code>CRITICAL</code>
 * <li> <code>ERROR</code>
 * <li> <code>WARNING</code>
 * <li> <code>NOTICE</code>
 * <li> <code>INFORMATIONAL</code>
 * <li> <code>DEBUG</code>
 * </ul>
 *
 * The second component of the logging data is a class name.
 * Usually log entries will specify the class name and the
 * method from where the error is being log from.
 * <pre>
 *
 *   try{
 *     DB.connect(DBUri)
 *   }catch(Exception e){
 *     Logger.error("IndexingServer","constructor","Cannot connect to "+DBUri,e);
 *   }
 *
 * </pre>
 *
 * The specifc logging functions include
 * <ul>
 * <li> <code>emergency</code> (top priority)
 * <li> <code>alert</code>
 * <li> <code>critical</code>
 * <li> <code>error</code>
 * <li> <code>warning</code>
 * <li> <code>notice</code>
 * <li> <code>information</code>
 * <li> <code>debug</code> (optional detail rating)
 * </ul>
 *
 * <code>log</code> can also be called directly with an explicit priority.
 */
public class Logger
{
  /** Log to stdout */
  private final static int _LOG_STDOUT = 1;
  /** Log to a file (given by <code>log.logfile</code>) */
  private final static int _LOG_FILE = 2;
  /** Log to syslogd (remote logging utility) */
  private final static int _LOG_SYSLOGD = 4;
  /** Bit field indicating which types of logger this is (types are OR-ed together) */
  private static int _log_type = _LOG_STDOUT;
  private static FileWriter _fw = null;
  private static BufferedWriter _bw = null;
  private static PrintWriter _pw = null;
  private static boolean _emergency = true;
  private static boolean _alert = true;
  private static boolean _critical = true;
  private static boolean _error = true;
  private static boolean _warning = true;
  private static boolean _notice = true;
  private static boolean _information = true;
  private static boolean _debug = true;
  /**
   * MAX_VALUE lets every debug detail rating through until the constructor or setDebugLevel lowers
   * it.
   */
  private static int _debug_level = Integer.MAX_VALUE;

  private static final String TIMESTAMP_FMT = "MM/dd/yy HH:mm:ss";
  private static SimpleDateFormat _dateFormat = new SimpleDateFormat(TIMESTAMP_FMT);

  /**
   * Construct a logger
   */
  public Logger() throws Exception {
    String logtype = GlobalProperties.getProperty("log.logtype");
    // log.logtype must be set; an unrecognised target name makes construction fail with
    // IllegalArgumentException.
    parseLogType(logtype);

    if((_log_type & _LOG_FILE) != 0)
    {
        String fileName = GlobalProperties.getProperty("log.logfile");

        try
        {
            BufferedWriter previous = _bw;
            // Opened in append mode, so entries are added to an existing log file. The writer it
            // replaces is closed.
            _fw = new FileWriter(fileName, true);
            _bw = new BufferedWriter(_fw);
            if(previous != null)
            { previous.close(); }
        }
        catch(IOException ioex)
        { ioex.printStackTrace(); }
    }

    if((_log_type & _LOG_SYSLOGD) != 0)
    {
      String logname = GlobalProperties.getProperty("log.logname");
      String loghost = GlobalProperties.getProperty("log.loghost");
      String facility = GlobalProperties.getProperty("log.logfacility");

      // The SysLog instance is not kept; its constructor stores host, name and facility in static
      // fields that SysLog.syslog uses. The facility must be LOG_LOCAL0 to LOG_LOCAL7.
      new SysLog(loghost, logname, facility);
    }

    // A missing property parses as false, so each level is off unless its property reads "true" in
    // any letter case.
    _emergency = Boolean.valueOf(GlobalProperties.getProperty("log.emergency")).booleanValue();
    _alert = Boolean.valueOf(GlobalProperties.getProperty("log.alert")).booleanValue();
    _critical = Boolean.valueOf(GlobalProperties.getProperty("log.critical")).booleanValue();
    _error = Boolean.valueOf(GlobalProperties.getProperty("log.error")).booleanValue();
    _warning = Boolean.valueOf(GlobalProperties.getProperty("log.warning")).booleanValue();
    _notice = Boolean.valueOf(GlobalProperties.getProperty("log.notice")).booleanValue();
    _information = Boolean.valueOf(GlobalProperties.getProperty("log.information")).booleanValue();
    _debug = Boolean.valueOf(GlobalProperties.getProperty("log.debug")).booleanValue();

    // A missing or non-numeric value falls back to allowing every detail rating.
    try
    { _debug_level = Integer.parseInt(GlobalProperties.getProperty("log.debug.level")); }
    catch(Exception exception)
    { _debug_level = Integer.MAX_VALUE; }
  }

  private void parseLogType(String logtype) {
    StringTokenizer st = new StringTokenizer(logtype,"|");
    // Only a non-empty list clears the stdout default; an empty value keeps stdout. Tokens are
    // trimmed and matched ignoring case, and repeats are harmless. Example: "stdout | file" gives
    // 1|2 = 3.
    if(st.countTokens() > 0)
      _log_type = 0;
    while(st.hasMoreTokens()) {
      String token = st.nextToken();
      if(token != null && token.trim().equalsIgnoreCase("stdout")) {
        _log_type = _log_type | _LOG_STDOUT;
      }
      else if(token != null && token.trim().equalsIgnoreCase("file")) {
        _log_type = _log_type | _LOG_FILE;
      }
      else if(token != null && token.trim().equalsIgnoreCase("syslogd")) {
        _log_type = _log_type | _LOG_SYSLOGD;
      }
      else {
        System.err.println("Undefined Logging Type");
        throw new IllegalArgumentException("Undefined log type \""+token+"\" specified.");
      }
    }
  }

  /**
   * Overrides the configured level for all callers; debug ratings above it are dropped.
   */
  public static void setDebugLevel(int debugLevel) {
    _debug_level = debugLevel;
  }

  /**
   * Priorities 0 to 7 follow the syslog levels listed in the class comment, 0 being the most
   * severe.
   */
  public static void emergency(String className,String method,String message)
  { if (_emergency) log(className,method,0,message); }

  public static void alert(String className,String method,String message)
  { if (_alert) log(className,method,1,message); }

  public static void critical(String className,String method,String message)
  { if (_critical) log(className,method,2,message); }

  public static void critical(String className,String method,String message,Throwable t)
  { if (_critical) log(className,method,2,message,t); }

  public static void error(String className,String method,String message)
  { if (_error) log(className,method,3,message); }

  public static void error(String className,String method,String message,Throwable t)
  { if (_error) log(className,method,3,message,t); }

  public static void warning(String className,String method,String message)
  { if (_warning) log(className,method,4,message); }

  public static void notice(String className,String method,String message)
  { if (_notice) log(className,method,5,message); }

  public static void notice(String className,String method,String message,Throwable t)
  { if (_notice) log(className,method,5,message,t); }

  public static void information(String className,String method,String message)
  { if (_information) log(className,method,6,message); }

  public static void information(String className,String method,String message,Throwable t)
  { if (_information) log(className,method,6,message,t); }

  public synchronized static void debug(String className,String method,String message)
  { if (_debug) log(className,method,7,message); }

  /**
   * With level 3, a rating of 3 is logged and a rating of 5 is dropped.
   */
  public static void debug(int detailRating, String className,String method,String message) {
    if (_debug && detailRating <= _debug_level) log(className,method,7,message);
  }

  /**
   * Each target bit is checked on its own, so one entry can go to several targets. Syslog receives
   * only the message, without timestamp, class or method.
   */
  public static void log(String className,String method,int priority,String message)
  {
    if((_log_type & _LOG_STDOUT) != 0)
    {
        synchronized(System.out)
        {
            System.out.println(buildMessage(className, method,
                priority, message));
        }
    }

    if((_log_type & _LOG_FILE) != 0)
    {
        // Locking the writer keeps concurrent entries from interleaving; flushing after each one
        // puts it in the file at once.
        synchronized(_bw)
        {
            try
            {
                _bw.write(buildMessage(className, method, priority, message));
                _bw.newLine();
                _bw.flush();
            }
            catch(IOException ioex)
            { ioex.printStackTrace(); }
        }
    }

    if((_log_type & _LOG_SYSLOGD) != 0)
    { SysLog.syslog(priority, message); }
  }

  /**
   * The plain entry is written first, then the stack trace as a separate timestamped entry; t must
   * not be null.
   */
  public static void log(String className,String method,int priority,String message,Throwable t)
  {
    log(className, method, priority, message);

    CharArrayWriter caw = new CharArrayWriter();
    t.printStackTrace(new PrintWriter(caw));
    caw.flush();
    caw.close();

    String stackTrace = getTimeStamp() + " " + caw.toString();

    if((_log_type & _LOG_STDOUT) != 0)
    {
        synchronized(System.out)
        {
            System.out.println(stackTrace);
        }
    }

    if((_log_type & _LOG_FILE) != 0)
    {
        synchronized(_bw)
        {
            try
            {
                // No newLine here: the trace from printStackTrace already ends with a line
                // separator.
                _bw.write(stackTrace);
                _bw.flush();
            }
            catch(IOException ioex)
            { ioex.printStackTrace(); }
        }
    }

    if((_log_type & _LOG_SYSLOGD) != 0)
    { SysLog.syslog(priority, stackTrace); }
  }

  /**
   * If building fails, the exception is printed and null is returned.
   */
  private static String buildMessage(String className, String method, int priority, String message)
  {
      String msg = null;

      try
      {
          msg = getTimeStamp() + " " +
                SysLogCore.getPriorityName(priority) + " " +
                className + " " +
                method + " " +
                message;
      }
      catch(Exception exception)
      { exception.printStackTrace(); }

      return msg;
  }

  /**
   * HH counts hours 00 to 23. The formatter is shared, so each use locks it.
   */
  private static String getTimeStamp() {
    synchronized(_dateFormat)
    { return _dateFormat.format(new Date()); }
  }
}
