/*
 * Checks the layout of each received multipart: body first, then a spacer, then a footer unless
 * switched off, then attachments in the given order. It also checks Cc, Bcc and Reply-To headers,
 * font wrapping of file bodies and the sent date. Body font, font size and the footer switch are
 * static Mail settings shared by every instance, so a test that changes them depends on the @After
 * reset.
 */
package com.bellafen.core.mailer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Sends mails through Mail to GreenMail on 127.0.0.1 port 25 and checks what arrived.
 */
public class MailTest {

  /**
   * A new server per test means received arrays hold only that test's mails.
   */
  @Rule
  public GreenMailRule greenMail =
      new GreenMailRule(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

  /**
   * Holds body and attachment files; the folder is removed after each test.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Puts the static settings back to these values so one test's font or footer change cannot leak
   * into the next.
   */
  @After
  public void resetStatics() {
    Mail.setBodyFont("Courier New");
    Mail.setBodyFontSize(2);
    Mail.setFooter(true);
  }

  /**
   * Every mail in these tests is expected to arrive as a Multipart.
   */
  private static Multipart parts(MimeMessage msg) throws Exception {
    return (Multipart) msg.getContent();
  }

  /**
   * Casting to String works only for text parts, which is all these tests read.
   */
  private static String text(Multipart mp, int i) throws Exception {
    return (String) mp.getBodyPart(i).getContent();
  }

  @Test
  public void stringBodyReachesEveryToAddressAsBodySpacerFooter() throws Exception {
    // Two comma-separated To addresses are expected to give two received messages, one copy per
    // recipient.
    new Mail("from@example.com", "a@example.com, b@example.com", "Hi", "<b>hello</b>").send();

    MimeMessage[] received = greenMail.getReceivedMessages();
    assertEquals(2, received.length);
    assertEquals("Hi", received[0].getSubject());
    Multipart mp = parts(received[1]);
    // Three parts: the body, a spacer of ten br tags and a footer starting with hr.
    assertEquals(3, mp.getCount());
    assertEquals("<b>hello</b>", text(mp, 0));
    assertEquals("<br><br><br><br><br><br><br><br><br><br>", text(mp, 1));
    assertTrue(text(mp, 2).startsWith("<hr>"));
  }

  @Test
  public void fileBodyIsPreformattedInTheGivenFont() throws Exception {
    File body = folder.newFile("body.txt");
    // The CRLF endings are expected back as one newline per line, including after the last line,
    // wrapped in PRE and a FONT tag carrying the face and size set here.
    Files.write(body.toPath(), "line one\r\nline two".getBytes());
    Mail.setBodyFont("Arial");
    Mail.setBodyFontSize(4);

    new Mail("from@example.com", "a@example.com", "File", body).send();

    // CRLF is normalized because the transport may change line endings and the comparison should
    // not depend on that.
    assertEquals("<PRE><FONT FACE=\"Arial\" SIZE=\"4\">line one\nline two\n</FONT></PRE><BR>",
                 text(parts(greenMail.getReceivedMessages()[0]), 0).replace("\r\n", "\n"));
  }

  @Test
  public void attachmentsFollowTheFooter() throws Exception {
    File one = folder.newFile("one.txt");
    Files.write(one.toPath(), "first".getBytes());
    File two = folder.newFile("two.txt");
    Files.write(two.toPath(), "second".getBytes());

    new Mail("from@example.com", "a@example.com", "Files", "body",
             new String[] {one.getPath(), two.getPath()}).send();

    Multipart mp = parts(greenMail.getReceivedMessages()[0]);
    // Five parts: body, spacer and footer, followed by the two attachments in array order.
    assertEquals(5, mp.getCount());
    assertTrue(text(mp, 2).startsWith("<hr>"));
    assertEquals("first", text(mp, 3));
    assertEquals("second", text(mp, 4));
  }

  @Test
  public void ccAndBccReceiveWithoutABccHeader() throws Exception {
    // Arguments are from, To, Cc, Bcc, subject and body; three recipients give three received
    // copies.
    new Mail("from@example.com", "a@example.com", "c@example.com", "d@bcc.example",
             "Copies", "body").send();

    MimeMessage[] received = greenMail.getReceivedMessages();
    assertEquals(3, received.length);
    assertArrayEquals(new String[] {"c@example.com"}, received[0].getHeader("Cc"));
    assertNull(received[0].getHeader("Bcc"));
    // The Bcc recipient still got a copy, since GreenMail created a user for it, although no Bcc
    // header was present.
    assertNotNull(greenMail.getUserManager().getUserByEmail("d@bcc.example"));
  }

  @Test
  public void replyToHeaderIsSet() throws Exception {
    Mail mail = new Mail("from@example.com", "a@example.com", "Reply", "body");
    mail.setReplyTO("team@example.com");
    mail.send();

    assertArrayEquals(new String[] {"team@example.com"},
                      greenMail.getReceivedMessages()[0].getHeader("Reply-To"));
  }

  @Test
  public void footerCanBeSwitchedOff() throws Exception {
    Mail.setFooter(false);
    new Mail("from@example.com", "a@example.com", "No footer", "body").send();

    // Without the footer, only the body and spacer remain.
    assertEquals(2, parts(greenMail.getReceivedMessages()[0]).getCount());
  }

  @Test
  public void messageDateBecomesTheSentDate() throws Exception {
    // 1000000000000 ms is exactly 1000000000 seconds; the Date header keeps only whole seconds, so
    // the received sent date can compare equal.
    Date date = new Date(1000000000000L);
    new Mail(new Message("from@example.com", "a@example.com", "Dated", "body", date)).send();

    assertEquals(date, greenMail.getReceivedMessages()[0].getSentDate());
  }
}
