package com.bellafen.util.log;

/**
 * Syslog priority codes and priority names shared by SysLog and Logger.
 * @see com.bellafen.util.log.SysLog
 */
public class SysLogCore
{
    /**
     * Names of the syslog priorities 0 (most severe) to 7.
     */
    private static final String[] _priority_names =
    {
        "EMERGENCY", "ALERT", "CRITICAL", "ERROR",
        "WARNING", "NOTICE", "INFORMATIONAL", "DEBUG"
    };

    /**
     * Computes the syslog priority code of a message.
     *
     * @param facility the standard system facility identifier, e.g. 16 for LOG_LOCAL0.
     * @param priority log message priority, 0 to 7.
     * @return facility * 8 + priority; LOG_LOCAL0 at priority 6 gives 134.
     */
    public static int computeCode(int facility, int priority)
    { return facility * 8 + priority; }

    /**
     * Returns the name of a priority.
     *
     * @param priority log message priority, 0 to 7.
     * @return the priority name, such as ERROR for 3.
     */
    public static String getPriorityName(int priority)
    { return _priority_names[priority]; }
}
