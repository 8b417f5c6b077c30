/*
 * Rewrites the shared GlobalProperties table in place, builds a new Logger so it picks up the
 * changed settings, and checks what the static Logger calls write to a log file or send as a
 * syslog datagram. @Before copies the loaded settings and @After restores them and builds a Logger
 * again, so later tests log under the original configuration.
 */
package com.bellafen.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bellafen.util.properties.GlobalProperties;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Constructs Logger from changed settings and checks what reaches the file and syslog targets.
 */
public class LoggerTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Snapshot of the settings before the test changes anything.
   */
  private Properties _saved = new Properties();
  private Properties _props;

  @Before
  public void saveSettings() throws Exception {
    // Loads jmail.properties from the classpath, next to the GlobalProperties class.
    new GlobalProperties(GlobalProperties.class.getResourceAsStream("jmail.properties"));
    _props = GlobalProperties.getProperties();
    // putAll copies the entries, so later setProperty calls on the live table do not change the
    // snapshot.
    _saved.putAll(_props);
  }

  @After
  public void restoreSettings() throws Exception {
    // Clearing first removes keys the test added, not just those it overwrote.
    _props.clear();
    _props.putAll(_saved);
    new Logger();
  }

  /**
   * Resets to the snapshot on each call so keys from a previous call, such as log.error=false, do
   * not carry over. It then logs one error and debug entries at levels 5 and 3 to a new file and
   * returns its lines.
   */
  private List<String> logToFile(String key, String value) throws Exception {
    File log = folder.newFile();
    _props.putAll(_saved);
    _props.setProperty("log.logtype", "file");
    _props.setProperty("log.logfile", log.getPath());
    if (key != null) { _props.setProperty(key, value); }
    new Logger();
    Logger.error("Mail", "send", "failed");
    Logger.debug(5, "Mail", "send", "detail five");
    Logger.debug(3, "Mail", "send", "detail three");
    return Files.readAllLines(log.toPath());
  }

  @Test
  public void fileTargetWritesTimestampedEntriesAndObeysSwitches() throws Exception {
    // Stamps are taken before and after because the minute may roll over during logging; either
    // one is accepted.
    String before = new SimpleDateFormat("MM/dd/yy HH:mm").format(new Date());
    List<String> lines = logToFile(null, null);
    String after = new SimpleDateFormat("MM/dd/yy HH:mm").format(new Date());

    // With the saved settings, all three entries are expected: the error and both debug levels.
    assertEquals(3, lines.size());
    // The first 14 characters cover the "MM/dd/yy HH:mm" part of the entry's timestamp.
    String stamp = lines.get(0).substring(0, 14);
    assertTrue(lines.get(0), stamp.equals(before) || stamp.equals(after));
    assertTrue(lines.get(0), lines.get(0).matches("../../.. ..:..:.. ERROR Mail send failed"));
    assertTrue(lines.get(2).endsWith(" DEBUG Mail send detail three"));

    // Turning log.error off drops the error line, leaving the two debug entries.
    lines = logToFile("log.error", "false");
    assertEquals(2, lines.size());
    assertTrue(lines.get(0).endsWith("detail five"));

    // With debug level 3, the level 5 entry is dropped and level 3 is kept, so lines are the error
    // and then "detail three".
    lines = logToFile("log.debug.level", "3");
    assertEquals(2, lines.size());
    assertTrue(lines.get(1).endsWith("detail three"));
  }

  @Test(expected = IllegalArgumentException.class)
  public void unknownTargetIsRefused() throws Exception {
    // The target list contains a name that construction is expected to reject.
    _props.setProperty("log.logtype", "stdout|printer");
    new Logger();
  }

  @Test
  public void syslogTargetSendsPriorityCodeNameAndMessage() throws Exception {
    _props.setProperty("log.logtype", "syslogd");
    _props.setProperty("log.loghost", "localhost");
    _props.setProperty("log.logname", "NAME");
    _props.setProperty("log.logfacility", "LOG_LOCAL0");

    // Binds the standard syslog UDP port 514 on loopback to catch the datagram; binding a port
    // below 1024 usually needs privileges.
    try (DatagramSocket receiver = new DatagramSocket(514, InetAddress.getByName("127.0.0.1"))) {
      // The five-second timeout makes the test fail instead of hanging if no datagram arrives.
      receiver.setSoTimeout(5000);
      new Logger();
      Logger.error("Mail", "send", "failed");

      DatagramPacket packet = new DatagramPacket(new byte[512], 512);
      receiver.receive(packet);
      // 131 is LOG_LOCAL0 (16) times 8 plus ERROR (3). The datagram holds the code in angle
      // brackets, the log name, a colon, the message and a trailing NUL, but not the component or
      // method.
      assertEquals("<131>NAME: failed\0", new String(packet.getData(), 0, packet.getLength()));
    }
  }

  @Test(expected = IllegalArgumentException.class)
  public void unknownFacilityIsRefused() throws Exception {
    _props.setProperty("log.logtype", "syslogd");
    // Syslog's local facilities run from LOG_LOCAL0 to LOG_LOCAL7, so LOG_LOCAL8 must be refused.
    _props.setProperty("log.logfacility", "LOG_LOCAL8");
    new Logger();
  }
}
