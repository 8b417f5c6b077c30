package com.bellafen.core.mailer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bellafen.core.exception.JMailMessageException;
import com.bellafen.core.exception.JMailSendException;
import com.bellafen.core.exception.NoFileException;
import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.internet.InternetAddress;

import org.junit.Rule;
import org.junit.Test;

/**
 * Checks what a caller of Mail.send() gets on each failure path.
 */
public class MailFailureTest {

  /**
   * A new server is started around each test, so its received count always starts at zero.
   */
  @Rule
  public GreenMailRule greenMail =
      new GreenMailRule(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

  @Test
  public void missingBodyFileSendsNothing() throws Exception {
    // The body file path does not exist, so send must fail before anything reaches the server.
    Mail mail = new Mail("from@example.com", "a@example.com", "Lost",
                         new File("no/such/body.txt"));
    try {
      mail.send();
      fail("sent without a body file");
    } catch (NoFileException nfex) {
      // The exception text is expected to name the missing file.
      assertTrue(nfex.message().contains("body.txt"));
    }
    // Zero received messages shows that nothing was delivered before the failure.
    assertEquals(0, greenMail.getReceivedMessages().length);
  }

  @Test
  public void emptyToFieldIsRefused() throws Exception {
    try {
      // An empty To string must be reported as refused addresses, with fixed text and all three
      // address lists null rather than empty arrays.
      new Mail("from@example.com", "", "Nobody", "body").send();
      fail("sent without recipients");
    } catch (JMailSendException jsex) {
      assertEquals("No recipient addresses", jsex.message());
      assertNull(jsex.validSentAddresses());
      assertNull(jsex.validUnsentAddresses());
      assertNull(jsex.invalidAddresses());
    }
  }

  @Test
  public void eachExceptionKeepsItsOwnMessageAndAddresses() throws Exception {
    // The five-argument SendFailedException takes message, cause, valid-sent, valid-unsent and
    // invalid addresses; only the invalid list is filled here.
    Address[] invalid = {new InternetAddress("x@example.com")};
    JMailSendException refused = new JMailSendException(
        new SendFailedException("Invalid Addresses", null, null, null, invalid));
    JMailSendException empty =
        new JMailSendException(new SendFailedException("No recipient addresses"));
    JMailMessageException other = new JMailMessageException(new MessagingException("first"));
    // A second message exception is built and discarded, so the later check on "first" shows that
    // messages are not shared between instances.
    new JMailMessageException(new Exception("second"));

    assertEquals("Invalid Addresses", refused.message());
    // The invalid InternetAddress is expected back in its string form.
    assertArrayEquals(new String[] {"x@example.com"}, refused.invalidAddresses());
    // The one-argument SendFailedException carries no addresses, so the list stays null.
    assertNull(empty.invalidAddresses());
    assertEquals("first", other.message());
  }

  @Test
  public void malformedAddressStopsTheSend() throws Exception {
    try {
      // The third argument, a malformed Cc address, must stop the send before any delivery.
      new Mail("from@example.com", "a@example.com", "bad@@cc", "Copies", "body").send();
      fail("sent with a malformed Cc");
    } catch (JMailMessageException jmex) {
      // The actual message is passed as the assertion text so that a failure shows what came back.
      assertTrue(jmex.message(), jmex.message().startsWith("Domain contains illegal character"));
    }
    assertEquals(0, greenMail.getReceivedMessages().length);
  }

  @Test
  public void unreachableServerGivesMessageException() throws Exception {
    // Stopping the rule's server leaves nothing listening on port 25, so the connection fails.
    greenMail.stop();
    try {
      new Mail("from@example.com", "a@example.com", "Down", "body").send();
      fail("sent with no server listening");
    } catch (JMailSendException jsex) {
      fail("reported as refused addresses");
    } catch (JMailMessageException jmex) {
      // The message is expected to name host and port as "localhost, 25".
      assertTrue(jmex.message().contains("localhost, 25"));
    }
  }
}
