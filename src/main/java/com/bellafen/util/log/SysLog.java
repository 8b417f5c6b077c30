package com.bellafen.util.log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Logs messages to a Syslog service running on the server at the bind address.
 * <p>
 * Syslog is a tool for logging system events on Linux and UNIX systems.
 * While Syslog is built in to many *NIX OSes, servers rather than clients
 * tend to use it. Syslog is also available for many non-*NIX OSes.
 * @see com.bellafen.util.log.SysLogCore
 * @see com.bellafen.util.log.Logger
 */
public class SysLog
{
    /**
     * Reserved for a shared instance of this class.
     */
    private static SysLog _logger = null;

    /**
     * Boolean to indicate if the date/time stamp on a syslog packet is written.
     */
    private static boolean _include_date = false;

    /**
     * The Syslogd standard facility.
     */
    private static int _facility;

    /**
     * The name of the logger. When it is not set, the current thread name
     * is used.
     */
    private static String _log_name;

    /**
     * This is the port number on the server at bind address, usually
     * 514, the standard system syslog port number.
     */
    private static int _port_number;

    /**
     * The host to which syslog packets are sent.
     */
    private static InetAddress _bound_address;

    /**
     * The UDP socket through which the syslog messages are sent.
     */
    private static DatagramSocket _socket;

    /**
     * Date formatters for Syslogd output.
     */
    private static SimpleDateFormat _date1_format, _date2_format;

    /**
     * Creates an instance of the SysLog class on the specified host name
     * using the specified logger name.
     *
     * @param hostname host name of the server where messages will be logged.
     * @param logname logger name for these messages.
     * @param facility this is the standard system facility indentifier.
     * @exception UnknownHostException if no IP address for the host could be
     *            found by InetAddress.getByName().
     * @exception SocketException if there is a problem creating the socket.
     */
    public SysLog(String hostname, String logname, String facility)
    throws UnknownHostException, SocketException
    {
        // Only the exact names LOG_LOCAL0 to LOG_LOCAL7 are accepted, mapped to 16 to 23; any
        // other string throws before host or socket settings change.
        if(facility.equals("LOG_LOCAL0"))
        { _facility = 16; }
        else if(facility.equals("LOG_LOCAL1"))
        { _facility = 17; }
        else if(facility.equals("LOG_LOCAL2"))
        { _facility = 18; }
        else if(facility.equals("LOG_LOCAL3"))
        { _facility = 19; }
        else if(facility.equals("LOG_LOCAL4"))
        { _facility = 20; }
        else if(facility.equals("LOG_LOCAL5"))
        { _facility = 21; }
        else if(facility.equals("LOG_LOCAL6"))
        { _facility = 22; }
        else if(facility.equals("LOG_LOCAL7"))
        { _facility = 23; }
        else { throw new IllegalArgumentException("bad facility"); }

        // All settings are static, so every constructor replaces them for every caller of
        // syslog(int, String).
        _bound_address = InetAddress.getByName(hostname);
        _log_name = logname;
        // Standard syslog UDP port.
        _port_number = 514;

        initialize();
    }

    /**
     * Creates an instance of the SysLog class at port 514 on the specified
     * host name using the specified logger name.
     *
     * @param hostname host name of the server where messages will be logged.
     * @param logname logger name for these messages.
     * @param facility this is the standard system facility indentifier.
     * @exception UnknownHostException if no IP address for the host could be
     *            found by InetAddress.getByName().
     * @exception SocketException if there is a problem creating the socket.
     */
    public SysLog(String hostname, String logname, int facility)
    throws UnknownHostException, SocketException
    {
        _bound_address = InetAddress.getByName(hostname);
        _log_name = logname;
        // The int facility is stored without a range check.
        _facility = facility;
        _port_number = 514;
        initialize();
    }

    /**
     * Creates an instance of the SysLog class at the specified port number on
     * the specified host name using the specified logger name.
     *
     * @param hostname host name of the server where messages will be logged.
     * @param port this is the port to which syslog messages will be sent, this
     *        is usually 514, the standard system syslog port.
     * @param logname logger name for these messages.
     * @param facility this is the standard system facility indentifier.
     * @exception UnknownHostException if no IP address for the host could be
     *            found by InetAddress.getByName().
     * @exception SocketException if there is a problem creating the socket.
     */
    public SysLog(String hostname, int port, String logname, int facility)
    throws UnknownHostException, SocketException
    {
        _bound_address = InetAddress.getByName(hostname);
        _port_number = port;
        _log_name = logname;
        _facility = facility;
        initialize();
    }

    /**
     * This method creates the socket used to write to the remote host.
     * It is private and is called only from within the SysLog constructor.
     */
    private void initialize() throws SocketException
    {
        // Each construction opens a new socket on a local port chosen by the system, replaces
        // the shared reference and closes the socket it replaced.
        DatagramSocket previous = _socket;
        _socket = new DatagramSocket();
        if(previous != null)
        { previous.close(); }

        // The formatters exist only when _include_date is set, and syslog reads them only under
        // the same flag. Locale.US keeps month names in English. Both patterns give 16 characters
        // because single-digit days get a leading space instead of a zero.
        if(_include_date)
        {
            _date1_format = new SimpleDateFormat("MMM  d HH:mm:ss ",
                                                Locale.US);
            _date2_format = new SimpleDateFormat("MMM dd HH:mm:ss ",
                                                Locale.US);
            _date1_format.setTimeZone(TimeZone.getDefault());
            _date2_format.setTimeZone(TimeZone.getDefault());
        }
    }

    /**
     * This method logs a message to the server specified when creating the
     * instance of this class at the port number also specified using the
     * logger name. The log message priority is the system standard.
     *
     * @param priority log message priority
     * @param message the actual message that will be written to the log
     * @return true unless a problem is encountered.
     */
    public static boolean syslog(int priority, String message)
    {
        // Only IOException becomes false; runtime exceptions reach the caller.
        boolean result = true;

        try
        { syslog(_bound_address, _port_number, _facility, priority, message); }
        catch(IOException exception)
        { result = false; }

        return result;
    }

    /**
     * This method logs the specified message to the configured host, using the
     * facility, priority and message provided.
     *
     * @param facility this is the standard system facility indentifier.
     * @param priority log message priority
     * @param message the actual message that will be written to the log
     */
    public static void syslog(int facility,
                                                         int priority,
                                                         String message)
    throws IOException
    { syslog(_bound_address, _port_number, facility, priority, message); }

    /**
     * This method logs the specified message to the specified host, using the
     * facility, priority and message provided. This is the actual bulk of the
     * SysLog class, where the log messages are created and sent.
     *
     * @param address InetAddress of the host where the log is sent.
     * @param port port number to which the message will be sent.
     * @param facility this is the standard system facility indentifier.
     * @param priority log message priority
     * @param message the actual message that will be written to the log
     */

    public static void syslog(InetAddress address,
                                                         int port,
                                                         int facility,
                                                         int priority,
                                                         String message)
    throws IOException
    {
        int length;
        int priority_code = SysLogCore.computeCode(facility, priority);
        String name;

        // Get the calling thread name if one was not set previously
        if(_log_name != null)
        { name = _log_name; }
        else
        { name = Thread.currentThread().getName(); }

        // The 4 bytes cover '<', '>', ':' and the space, the 1 covers the closing NUL, and the
        // last term counts the digits of the code (one to three). Example: code 134, name "app"
        // and message "hi" give 4+3+2+1+3 = 13 bytes, "<134>app: hi" plus NUL. Sizing and copying
        // both use getBytes() with the default charset, so multi-byte characters are counted in
        // bytes.
        length = 4 + name.getBytes().length + message.getBytes().length + 1 +
                 (priority_code > 99 ? 3 : (priority_code > 9 ? 2 : 1));
        String dStr = null;

        if(_include_date)
        {
            Calendar now = Calendar.getInstance();

            // Days below 10 use the space-padded pattern.
            if(now.get(Calendar.DAY_OF_MONTH) < 10)
            { dStr = _date1_format.format(now.getTime()); }
            else
            { dStr = _date2_format.format(now.getTime()); }

            length += dStr.length();
        }

        // The array is sized exactly, so the copies below must add the same bytes the length sum
        // counted.
        byte[] data = new byte[length];

        int idx = 0;
        data[idx++] = (byte)'<';
        byte[] sBytes = Integer.toString(priority_code).getBytes();
        System.arraycopy(sBytes, 0, data, idx, sBytes.length);
        idx += sBytes.length;
        data[idx++] = (byte)'>';

        if(_include_date)
        {
            sBytes = dStr.getBytes();
            System.arraycopy(sBytes, 0, data, idx, sBytes.length);
            idx += sBytes.length;
        }

        sBytes = name.getBytes();
        System.arraycopy(sBytes, 0, data, idx, sBytes.length);
        idx += sBytes.length;
        data[idx++] = (byte)':';
        data[idx++] = (byte)' ';

        sBytes = message.getBytes();
        System.arraycopy(sBytes, 0, data, idx, sBytes.length);
        idx += sBytes.length;
        // The NUL fills the last byte, which is the extra 1 in the length.
        data[idx] = (byte)'\0';
        DatagramPacket packet = new DatagramPacket(data, length, address, port);

        // Locking the shared socket serializes sends from concurrent threads.
        synchronized(_socket)
        { _socket.send(packet); }
    }

    /**
     * Test routine that writes a single message using the SysLog class.
     */
    public static void main(String[] args)
    {
        System.out.println("SysLog test");
        String host_name = "loghost.example";
        try
        {
            InetAddress.getByName(host_name);
            new SysLog(host_name, 514, "logname", 16);
            // Sends using the static host, port and facility that the constructor just stored.
            syslog(3, "Test Syslog Message");
        }
        catch(UnknownHostException exception)
        { exception.printStackTrace(); }
        catch(SocketException exception)
        { exception.printStackTrace(); }
        catch(IOException exception)
        { exception.printStackTrace(); }
    }
}
