package com.bellafen.core.mailer;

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

import org.junit.Rule;
import org.junit.Test;

/**
 * Checks what a caller of Mail.send() gets on each failure path.
 */
public class MailFailureTest {

  @Rule
  public GreenMailRule greenMail =
      new GreenMailRule(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

  @Test
  public void missingBodyFileSendsNothing() throws Exception {
    Mail mail = new Mail("from@example.com", "a@example.com", "Lost",
                         new File("no/such/body.txt"));
    try {
      mail.send();
      fail("sent without a body file");
    } catch (NoFileException nfex) {
      assertTrue(NoFileException.message().contains("body.txt"));
    }
    assertEquals(0, greenMail.getReceivedMessages().length);
  }

  @Test
  public void emptyToFieldIsRefused() throws Exception {
    try {
      new Mail("from@example.com", "", "Nobody", "body").send();
      fail("sent without recipients");
    } catch (JMailSendException jsex) {
      assertEquals("No recipient addresses", JMailSendException.message());
      assertNull(JMailSendException.validSentAddresses());
      assertNull(JMailSendException.validUnsentAddresses());
      assertNull(JMailSendException.invalidAddresses());
    }
  }

  @Test
  public void unreachableServerGivesMessageException() throws Exception {
    greenMail.stop();
    try {
      new Mail("from@example.com", "a@example.com", "Down", "body").send();
      fail("sent with no server listening");
    } catch (JMailSendException jsex) {
      fail("reported as refused addresses");
    } catch (JMailMessageException jmex) {
      assertTrue(JMailMessageException.message().contains("localhost, 25"));
    }
  }
}
