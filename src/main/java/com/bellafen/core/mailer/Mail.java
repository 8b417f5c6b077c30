package com.bellafen.core.mailer;

import com.bellafen.core.exception.JMailMessageException;
import com.bellafen.core.exception.JMailSendException;
import com.bellafen.core.exception.NoFileException;
import com.bellafen.util.log.Logger;
import com.bellafen.util.properties.GlobalProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.ParseException;

/**
 * Builds HTML email messages and sends them through JavaMail.
 */
public class Mail {

  //------------------------------------------------------------------------
  //  Instance Variables
  //------------------------------------------------------------------------
  private static String _host = "";
  /**
   * Static, like the size and footer switch, so setBodyFont, setBodyFontSize and setFooter change
   * them for every Mail in the JVM, not for one instance.
   */
  private static String _fontType = "Courier New";
  /**
   * Written as the HTML FONT SIZE attribute of bodies read from a file; String bodies never use
   * it.
   */
  private static int _fontSize = 2;
  private boolean _debug = false;

  private boolean _fileException = false;
  private String _exMsg = "";
  /**
   * Set by a constructor that could not parse a sender or recipient address; send then refuses.
   */
  private AddressException _addressException = null;
  
  /**
   * Read when createMessage runs, at send time, whereas the font settings are read at
   * construction.
   */
  private static boolean _footerON = true;

  private boolean _multipart = false;
  private boolean _error = false;

  // Selects which recipients and attachments createMessage adds (one of the MailI identifiers).
  protected int _mFlag = MailI.BODY;

  private String _fromEmail;
  private InternetAddress _fromAddr;
  private String _toEmail;
  private InternetAddress _toAddr;
  private InternetAddress[] _toAddrArray;
  private String _ccList;
  private InternetAddress[] _ccAddrArray;
  private String _bccList;
  private InternetAddress[] _bccAddrArray;
  private InternetAddress[] _replyTO;
  private String _subject;
  private String _body;
  private String[] _attachment;
  /**
   * Sent as its own text/html part, placed between the body and the footer.
   */
  private String _spacer = "<br><br><br><br><br><br><br><br><br><br>";
  private String _footer = "<hr><br><font face=\"Arial\" " +
                           "size=\"-1\">Driven by <b>Example Group</b>'s " +
                           "<a href=\"http://jmail.example" +
                           "/JMail\">JMail</a></font>";

  private Date _date;
  
  private static boolean propStat;

  // Load the application properties from the bundled jmail.properties.
  static {

    propStat = false;
    // The resource name is relative, so it is looked up in the package of GlobalProperties, not of
    // Mail. This block runs once, when the class is loaded, before any constructor or static
    // setter.
    InputStream props =
        GlobalProperties.class.getResourceAsStream("jmail.properties");

    try {

      if (init(props)) {

        propStat = true;

      } else {

        propStat = false;

      }

    } catch (NullPointerException nex) {

      nex.printStackTrace();

    } catch (Exception ex) {

      ex.printStackTrace();

    }

  }

  /**
   * Retrieve the name of the server that will be sending the email message.
   * @return Remote server name responsible for sending the message.
   */
  public String getHost() {

    return _host;

  }


  /**
   * Set the name of the server.
   * @param host Remote server name responsible for sending the message.
   */
  public static void setHost(String host) {

    _host = host;

  }


  /**
   * Retrieve the current state of the Mail debugger.
   * @return Value of the remote debug interface for logging.
   */
  public boolean getDebug() {

    return _debug;

  }


  /**
   * Set the state of the Mail debugger.
   * @param debug State of the remote debugging on the server.
   */
  public void setDebug(boolean debug) {

    _debug = debug;

  }

  /**
   * Change the appending of the release box.
   * @param value State of the display of release box to true or false
   */
  public static void setFooter(boolean value) {

    _footerON = value;

  }

  /**
   * Set default Font Type for body 
   * @param fontType value of the font
   */
  public static void setBodyFont (String fontType) {

    _fontType = fontType;

  }

  /**
   * Set default Font Size for body 
   * @param fontSize value of the font size
   */
  public static void setBodyFontSize(int fontSize) {

    _fontSize = fontSize;

  }

  /**
   * Load properties for application.
   * @return boolean Result if properties were successfuly loaded
   * @param inJmail InputStream
   */
  private static boolean init(InputStream inJmail) {

    try {

      new GlobalProperties(inJmail);
      new Logger();

      return true;

    } catch (NullPointerException npex) {

      npex.printStackTrace();
      return true;

    } catch (Exception ex) {

      ex.printStackTrace();
      return false;

    }

  }

  /**
   * Overloadded Constructor.
   *
   * @param data
   */
  protected Mail(Message data) {

        // _mFlag keeps its initial BODY, so only To is added, and the date comes from data rather
        // than from the clock.
        try {

          _fromEmail = data.getFrom();
          _fromAddr = new InternetAddress(_fromEmail);
          _toEmail = data.getTo();
          _toAddrArray = InternetAddress.parse(_toEmail);
          _subject = data.getSubject();
          _body = data.getBody();
          _date = data.getDate();

        } catch (NullPointerException npex) {

          npex.printStackTrace();
          Logger.error("Mail", "NullPointer Exception", npex.getMessage());
          debug();

        } catch (AddressException aex) {

          aex.printStackTrace();
          _addressException = aex;
          Logger.error("Mail", "Address Exception", aex.getMessage());
          debug();

        } catch (ParseException pex) {

          pex.printStackTrace();
          Logger.error("Mail", "Parse Exception", pex.getMessage());
          debug();

        } catch (Exception ex) {

          ex.printStackTrace();
          Logger.error("Mail", "Strange Exception", ex.getMessage());
          debug();

        }

  }

  /**
   * Constructor.
   *
   * @param fromEmail String
   * @param toEmail String
   * @param subject String
   * @param body String
   */
  public Mail(String fromEmail, String toEmail, String subject, String body) {

        try {

          _mFlag = MailI.BODY;
          _fromEmail = fromEmail;
          _fromAddr = new InternetAddress(_fromEmail);
          _toEmail = toEmail;
          _toAddrArray = InternetAddress.parse(_toEmail);
          _subject = subject;
          _body = body;
          _date = getDateTimeStamp();

        } catch (NullPointerException npex) {

          npex.printStackTrace();
          Logger.error("Mail", "NullPointer Exception", npex.getMessage());
          debug();

        } catch (AddressException aex) {

          aex.printStackTrace();
          _addressException = aex;
          Logger.error("Mail", "Address Exception", aex.getMessage());
          debug();

        } catch (ParseException pex) {

          pex.printStackTrace();
          Logger.error("Mail", "Parse Exception", pex.getMessage());
          debug();

        } catch (Exception ex) {

          ex.printStackTrace();
          Logger.error("Mail", "Strange Exception", ex.getMessage());
          debug();

      }

  }

  /**
   * Constructor.
   *
   * @param fromEmail String
   * @param toEmail String
   * @param subject String
   * @param body File
   */
  public Mail(String fromEmail, String toEmail, String subject, File body) {

        try {

          _mFlag = MailI.BODY;
          _fromEmail = fromEmail;
          _fromAddr = new InternetAddress(_fromEmail);
          _toEmail = toEmail;
          _toAddrArray = InternetAddress.parse(_toEmail);
          _subject = subject;
          _body = readFile(body);
          _date = getDateTimeStamp();

        } catch (NullPointerException npex) {

          npex.printStackTrace();
          Logger.error("Mail", "NullPointer Exception", npex.getMessage());
          debug();

        } catch (AddressException aex) {

          aex.printStackTrace();
          _addressException = aex;
          Logger.error("Mail", "Address Exception",
                       aex.getMessage());
          debug();

        } catch (ParseException pex) {

          pex.printStackTrace();
          Logger.error("Mail", "Parse Exception", pex.getMessage());
          debug();

        } catch (Exception ex) {

          ex.printStackTrace();
          Logger.error("Mail", "Strange Exception", ex.getMessage());
          debug();

        }

  }

  /**
   * Constructor.
   *
   * @param fromEmail String
   * @param toEmail String
   * @param subject String
   * @param body String
   * @param attachment String[]
   */
  public Mail(String fromEmail, String toEmail, String subject, String body,
              String[] attachment) {

        try {

          _mFlag = MailI.BODY_ATTACH;
          _fromEmail = fromEmail;
          _fromAddr = new InternetAddress(_fromEmail);
          _toEmail = toEmail;
          _toAddrArray = InternetAddress.parse(_toEmail);
          _subject = subject;
          _body = body;
          _attachment = attachment;
          _date = getDateTimeStamp();

        } catch (NullPointerException npex) {

          npex.printStackTrace();
          Logger.error("Mail", "NullPointer Exception", npex.getMessage());
          debug();

        } catch (AddressException aex) {

          aex.printStackTrace();
          _addressException = aex;
          Logger.error("Mail", "Address Exception", aex.getMessage());
          debug();

        } catch (ParseException pex) {

          pex.printStackTrace();
          Logger.error("Mail", "Parse Exception", pex.getMessage());
          debug();

        } catch (Exception ex) {

          ex.printStackTrace();
          Logger.error("Mail", "Strange Exception", ex.getMessage());
          debug();

        }

  }

  /**
   * Constructor.
   *
   * @param fromEmail String
   * @param toEmail String
   * @param subject String
   * @param body File
   * @param attachment String[]
   */
  public Mail(String fromEmail, String toEmail, String subject, File body,
              String[] attachment) {

        try {

          _mFlag = MailI.BODY_ATTACH;
          _fromEmail = fromEmail;
          _fromAddr = new InternetAddress(_fromEmail);
          _toEmail = toEmail;
          _toAddrArray = InternetAddress.parse(_toEmail);
          _subject = subject;
          _body = readFile(body);
          _attachment = attachment;
          _date = getDateTimeStamp();

        } catch (NullPointerException npex) {

          npex.printStackTrace();
          Logger.error("Mail", "NullPointer Exception", npex.getMessage());
          debug();

        } catch (AddressException aex) {

          aex.printStackTrace();
          _addressException = aex;
          Logger.error("Mail", "Address Exception", aex.getMessage());
          debug();

        } catch (ParseException pex) {

          pex.printStackTrace();
          Logger.error("Mail", "Parse Exception", pex.getMessage());
          debug();

        } catch (Exception ex) {

          ex.printStackTrace();
          Logger.error("Mail", "Strange Exception", ex.getMessage());
          debug();

        }

  }

  /**
   * Constructor.
   *
   * @param fromEmail String
   * @param toEmail String
   * @param ccEmail String
   * @param subject String
   * @param body String
   */
  public Mail(String fromEmail, String toEmail, String ccEmail, String subject,
              String body) {

        try {

          _mFlag = MailI.BODY_CC;
          _fromEmail = fromEmail;
          _fromAddr = new InternetAddress(_fromEmail);
          _toEmail = toEmail;
          _toAddrArray = InternetAddress.parse(_toEmail);
          _ccList = ccEmail;
          // A parse failure here leaves _ccAddrArray null, and send then refuses the mail.
          _ccAddrArray = InternetAddress.parse(_ccList);
          _subject = subject;
          _body = body;
          _date = getDateTimeStamp();

        } catch (NullPointerException npex) {

          npex.printStackTrace();
          Logger.error("Mail", "NullPointer Exception", npex.getMessage());
          debug();

        } catch (AddressException aex) {

          aex.printStackTrace();
          _addressException = aex;
          Logger.error("Mail", "Address Exception", aex.getMessage());
          debug();

        } catch (ParseException pex) {

          pex.printStackTrace();
          Logger.error("Mail", "Parse Exception", pex.getMessage());
          debug();

        } catch (Exception ex) {

          ex.printStackTrace();
          Logger.error("Mail", "Strange Exception", ex.getMessage());
          debug();

        }
  }

  /**
   * Constructor.
   *
   * @param fromEmail String
   * @param toEmail String
   * @param ccEmail String
   * @param subject String
   * @param body File
   */
  public Mail(String fromEmail, String toEmail, String ccEmail, String subject,
              File body) {

        try {

          _mFlag = MailI.BODY_CC;
          _fromEmail = fromEmail;
          _fromAddr = new InternetAddress(_fromEmail);
          _toEmail = toEmail;
          _toAddrArray = InternetAddress.parse(_toEmail);
          _ccList = ccEmail;
          _ccAddrArray = InternetAddress.parse(_ccList);
          _subject = subject;
          _body = readFile(body);
          _date = getDateTimeStamp();

        } catch (NullPointerException npex) {

          npex.printStackTrace();
          Logger.error("Mail", "NullPointer Exception", npex.getMessage());
          debug();

        } catch (AddressException aex) {

          aex.printStackTrace();
          _addressException = aex;
          Logger.error("Mail", "Address Exception", aex.getMessage());
          debug();

        } catch (ParseException pex) {

          pex.printStackTrace();
          Logger.error("Mail", "Parse Exception", pex.getMessage());
          debug();

        } catch (Exception ex) {

          ex.printStackTrace();
          Logger.error("Mail", "Strange Exception", ex.getMessage());
          debug();

        }

  }

  /**
   * Constructor.
   *
   * @param fromEmail String
   * @param toEmail String
   * @param ccEmail String
   * @param subject String
   * @param body String
   * @param attachment String[]
   */
  public Mail(String fromEmail, String toEmail, String ccEmail, String subject,
              String body, String[] attachment) {

        try {

          _mFlag = MailI.BODY_CC_ATTACH;
          _fromEmail = fromEmail;
          _fromAddr = new InternetAddress(_fromEmail);
          _toEmail = toEmail;
          _toAddrArray = InternetAddress.parse(_toEmail);
          _ccList = ccEmail;
          _ccAddrArray = InternetAddress.parse(_ccList);
          _subject = subject;
          _body = body;
          _attachment = attachment;
          _date = getDateTimeStamp();

        } catch (NullPointerException npex) {

          npex.printStackTrace();
          Logger.error("Mail", "NullPointer Exception", npex.getMessage());
          debug();

        } catch (AddressException aex) {

          aex.printStackTrace();
          _addressException = aex;
          Logger.error("Mail", "Address Exception", aex.getMessage());
          debug();

        } catch (ParseException pex) {

          pex.printStackTrace();
          Logger.error("Mail", "Parse Exception", pex.getMessage());
          debug();

        } catch (Exception ex) {

          ex.printStackTrace();
          Logger.error("Mail", "Strange Exception", ex.getMessage());
          debug();

        }
  }

  /**
   * Constructor.
   *
   * @param fromEmail String
   * @param toEmail String
   * @param ccEmail String
   * @param subject String
   * @param body File
   * @param attachment String[]
   */
  public Mail(String fromEmail, String toEmail, String ccEmail, String subject,
              File body, String[] attachment) {

        try {

          _mFlag = MailI.BODY_CC_ATTACH;
          _fromEmail = fromEmail;
          _fromAddr = new InternetAddress(_fromEmail);
          _toEmail = toEmail;
          _toAddrArray = InternetAddress.parse(_toEmail);
          _ccList = ccEmail;
          _ccAddrArray = InternetAddress.parse(_ccList);
          _subject = subject;
          _body = readFile(body);
          _attachment = attachment;
          _date = getDateTimeStamp();

        } catch (NullPointerException npex) {

          npex.printStackTrace();
          Logger.error("Mail", "NullPointer Exception", npex.getMessage());
          debug();

        } catch (AddressException aex) {

          aex.printStackTrace();
          _addressException = aex;
          Logger.error("Mail", "Address Exception", aex.getMessage());
          debug();

        } catch (ParseException pex) {

          pex.printStackTrace();
          Logger.error("Mail", "Parse Exception", pex.getMessage());
          debug();

        } catch (Exception ex) {

          ex.printStackTrace();
          Logger.error("Mail", "Strange Exception", ex.getMessage());
          debug();

        }

  }

  /**
   * Constructor.
   *
   * @param fromEmail String
   * @param toEmail String
   * @param ccEmail String
   * @param bccEmail String
   * @param subject String
   * @param body String
   */
  public Mail(String fromEmail, String toEmail, String ccEmail,
              String bccEmail, String subject, String body) {

        try {

          _mFlag = MailI.BODY_CC_BCC;
          _fromEmail = fromEmail;
          _fromAddr = new InternetAddress(_fromEmail);
          _toEmail = toEmail;
          _toAddrArray = InternetAddress.parse(_toEmail);
          _ccList = ccEmail;
          _ccAddrArray = InternetAddress.parse(_ccList);
          _bccList = bccEmail;
          _bccAddrArray = InternetAddress.parse(_bccList);
          _subject = subject;
          _body = body;
          _date = getDateTimeStamp();

        } catch (NullPointerException npex) {

          npex.printStackTrace();
          Logger.error("Mail", "NullPointer Exception", npex.getMessage());
          debug();

        } catch (AddressException aex) {

          aex.printStackTrace();
          _addressException = aex;
          Logger.error("Mail", "Address Exception", aex.getMessage());
          debug();

        } catch (ParseException pex) {

          pex.printStackTrace();
          Logger.error("Mail", "Parse Exception", pex.getMessage());
          debug();

        } catch (Exception ex) {

          ex.printStackTrace();
          Logger.error("Mail", "Strange Exception", ex.getMessage());
          debug();

        }

  }

  /**
   * Constructor.
   *
   * @param fromEmail String
   * @param toEmail String
   * @param ccEmail String
   * @param bccEmail String
   * @param subject String
   * @param body File
   */
  public Mail(String fromEmail, String toEmail, String ccEmail,
              String bccEmail, String subject, File body) {

        try {

          _mFlag = MailI.BODY_CC_BCC;
          _fromEmail = fromEmail;
          _fromAddr = new InternetAddress(_fromEmail);
          _toEmail = toEmail;
          _toAddrArray = InternetAddress.parse(_toEmail);
          _ccList = ccEmail;
          _ccAddrArray = InternetAddress.parse(_ccList);
          _bccList = bccEmail;
          _bccAddrArray = InternetAddress.parse(_bccList);
          _subject = subject;
          _body = readFile(body);
          _date = getDateTimeStamp();

        } catch (NullPointerException npex) {

          npex.printStackTrace();
          Logger.error("Mail", "NullPointer Exception", npex.getMessage());
          debug();

        } catch (AddressException aex) {

          aex.printStackTrace();
          _addressException = aex;
          Logger.error("Mail", "Address Exception", aex.getMessage());
          debug();

        } catch (ParseException pex) {

          pex.printStackTrace();
          Logger.error("Mail", "Parse Exception", pex.getMessage());
          debug();

        } catch (Exception ex) {

          ex.printStackTrace();
          Logger.error("Mail", "Strange Exception", ex.getMessage());
          debug();

        }

  }

  /**
   * Constructor.
   *
   * @param fromEmail String
   * @param toEmail String
   * @param ccEmail String
   * @param bccEmail String
   * @param subject String
   * @param body String
   * @param attachment String[]
   */
  public Mail(String fromEmail, String toEmail, String ccEmail,
              String bccEmail, String subject, String body,
              String[] attachment) {

        try {

          _mFlag = MailI.BODY_CC_BCC_ATTACH;
          _fromEmail = fromEmail;
          _fromAddr = new InternetAddress(_fromEmail);
          _toEmail = toEmail;
          _toAddrArray = InternetAddress.parse(_toEmail);
          _ccList = ccEmail;
          _ccAddrArray = InternetAddress.parse(_ccList);
          _bccList = bccEmail;
          _bccAddrArray = InternetAddress.parse(_bccList);
          _subject = subject;
          _body = body;
          _attachment = attachment;
          _date = getDateTimeStamp();

        } catch (NullPointerException npex) {

          npex.printStackTrace();
          Logger.error("Mail", "NullPointer Exception", npex.getMessage());
          debug();

        } catch (AddressException aex) {

          aex.printStackTrace();
          _addressException = aex;
          Logger.error("Mail", "Address Exception", aex.getMessage());
          debug();

        } catch (ParseException pex) {

          pex.printStackTrace();
          Logger.error("Mail", "Parse Exception", pex.getMessage());
          debug();

        } catch (Exception ex) {

          ex.printStackTrace();
          Logger.error("Mail", "Strange Exception", ex.getMessage());
          debug();

        }

  }

  /**
   * Constructor.
   *
   * @param fromEmail String
   * @param toEmail String
   * @param ccEmail String
   * @param bccEmail String
   * @param subject String
   * @param body File
   * @param attachment String[]
   */
  public Mail(String fromEmail, String toEmail, String ccEmail,
              String bccEmail, String subject, File body,
              String[] attachment) {

        try {

          _mFlag = MailI.BODY_CC_BCC_ATTACH;
          _fromEmail = fromEmail;
          _fromAddr = new InternetAddress(_fromEmail);
          _toEmail = toEmail;
          _toAddrArray = InternetAddress.parse(_toEmail);
          _ccList = ccEmail;
          _ccAddrArray = InternetAddress.parse(_ccList);
          _bccList = bccEmail;
          _bccAddrArray = InternetAddress.parse(_bccList);
          _subject = subject;
          _body = readFile(body);
          _attachment = attachment;
          _date = getDateTimeStamp();

        } catch (NullPointerException npex) {

          npex.printStackTrace();
          Logger.error("Mail", "NullPointer Exception", npex.getMessage());
          debug();

        } catch (AddressException aex) {

          aex.printStackTrace();
          _addressException = aex;
          Logger.error("Mail", "Address Exception", aex.getMessage());
          debug();

        } catch (ParseException pex) {

          pex.printStackTrace();
          Logger.error("Mail", "Parse Exception", pex.getMessage());
          debug();

        } catch (Exception ex) {

          ex.printStackTrace();
          Logger.error("Mail", "Strange Exception", ex.getMessage());
          debug();

        }

  }

  //------------------------------------------------------------------------
  //  Public Methods
  //------------------------------------------------------------------------

  /**
   * Actually send the message through the SMTP stack and send it to its
   * destination(s).  Uses the GlobalProperties object to get and send sent
   * to the correct email server.  If the host cannot be reached an exception
   * will be thrown.
   *
   * @exception NoFileException
   * @exception JMailMessageException
   */
  public void send() throws NoFileException, JMailMessageException {

    try {

      // Host, debug and multipart are reread from GlobalProperties on every send, so they replace
      // any value given earlier through setHost or setDebug. Since _host is static, the host read
      // here is also what every other Mail instance reports through getHost.
      _host = GlobalProperties.getProperty("mail.host");
      // Boolean.valueOf(String) is true only for "true" in any letter case. A missing property
      // (null) or any other text gives false.
      _debug = Boolean.valueOf(GlobalProperties.getProperty(
          "mail.debug")).booleanValue();
      _multipart = Boolean.valueOf(GlobalProperties.getProperty(
          "mail.multipart")).booleanValue();

    } catch (Exception ex) {

      ex.printStackTrace();
      Logger.error("Mail.send()",
                   "Exception during Global Properties read", ex.getMessage());
      // A failed property read is logged and flagged, yet the send still goes ahead with whatever
      // _host and _debug held before.
      _error = true;

    }

    if (_addressException != null) {

      throw new JMailMessageException(_addressException);

    }

    // readFile sets _fileException during construction when the body file cannot be opened or
    // read. That failure surfaces only here, as a NoFileException carrying the reader's message,
    // and nothing is sent.
    if (!_fileException) {

          Properties props = new Properties();
          props.put("mail.smtp.host", _host);

          if (_debug) {

            // The session property and session.setDebug both follow the debug value just read, so
            // they switch on together.
            props.put("mail.debug", "true");

          }

          Session session = Session.getInstance(props, null);
          session.setDebug(_debug);
          javax.mail.Message msg = new MimeMessage(session);

          try {

            msg = createMessage(msg);

            try {

              // The reply-to list is applied after createMessage, on the finished message. It is
              // set only once setReplyTO has parsed an address list for this instance.
              if (_replyTO != null) {

                msg.setReplyTo(_replyTO);

              }

            } catch (NullPointerException npex) {

              // Ignored; the message is sent without a reply-to address.

            }

            Transport.send(msg);

          } catch (MessagingException mex) {

            _error = true;

            // JavaMail raises SendFailedException, a MessagingException subclass, when the
            // transport rejects addresses. It is reported as JMailSendException, and every other
            // MessagingException as JMailMessageException.
            if (mex instanceof SendFailedException) {

              throw new JMailSendException(mex);

            } else {

              throw new JMailMessageException(mex);

            }

          } catch (Exception ex) {

            // Any other failure from building or sending is wrapped as JMailMessageException, so
            // callers see only the declared types. One such case is a null attachment array under
            // BODY_ATTACH, BODY_CC_ATTACH or BODY_CC_BCC_ATTACH.
            _error = true;
            ex.printStackTrace();
            throw new JMailMessageException(ex);

          } // end try

        } else {

          throw new NoFileException(new FileNotFoundException(_exMsg));

        } // end if

  } // end send()


  /**
   * Update the ReplyTo EMAIL address for group replies.
   * @param replyAddress String
   */
  public void setReplyTO(String replyAddress) {

    try {

          // Accepts a comma-separated list. A parse failure is logged and leaves any earlier
          // reply-to list in place.
          _replyTO = InternetAddress.parse(replyAddress);

        } catch (NullPointerException npex) {

          npex.printStackTrace();
          Logger.error("Mail", "NullPointer Exception", npex.getMessage());
          debug();

        } catch (AddressException aex) {

          aex.printStackTrace();
          Logger.error("Mail", "Address Exception", aex.getMessage());
          debug();

        } catch (ParseException pex) {

          pex.printStackTrace();
          Logger.error("Mail", "Parse Exception", pex.getMessage());
          debug();

        } catch (Exception ex) {

          ex.printStackTrace();
          Logger.error("Mail", "Strange Exception", ex.getMessage());
          debug();

        }

  }

  /**
   * Add 'to' recipient(s) to current message.
   * @param msg javax.mail.Message
   * @return javax.mail.Message Pointer of instance that was updated
   * @exception MessagingException
   */
  private javax.mail.Message setRecipients(javax.mail.Message msg)
                                           throws MessagingException {

        // To is set on every message, whatever _mFlag holds.
        msg.setRecipients(javax.mail.Message.RecipientType.TO, _toAddrArray);
        return msg;
  }

  /**
   * Add 'carbon copy' recipient(s) to current message.
   * @param msg javax.mail.Message
   * @return javax.mail.Message Pointer of instance that was updated
   * @exception MessagingException
   */
  private javax.mail.Message setCCRecipients(javax.mail.Message msg)
                                             throws MessagingException {

        msg.setRecipients(javax.mail.Message.RecipientType.CC, _ccAddrArray);

        return msg;

  }

  /**
   * Add 'blind carbon copy' recipient(s) to current message.
   * @param msg javax.mail.Message
   * @return javax.mail.Message Pointer of instance that was updated
   * @exception MessagingException
   */
  private javax.mail.Message setBCCRecipients(javax.mail.Message msg)
                                              throws MessagingException {

        msg.setRecipients(javax.mail.Message.RecipientType.BCC, _bccAddrArray);

        return msg;

  }

  /**
   * Create mime message with appropriate data: including to, cc, bcc, subject,
   * and attachments.
   * @param msg javax.mail.Message
   * @return javax.mail.Message Pointer of instance that was updated
   * @exception MessagingException
   */
  private javax.mail.Message createMessage(javax.mail.Message msg)
                                           throws MessagingException {

        msg.setFrom(_fromAddr);
        msg = setRecipients(msg);
        msg.setSubject(_subject);
        msg.setSentDate(_date);

        // The multipart always holds the body, then the spacer part, then the footer when enabled.
        // Attachments come after all of these because the switch runs last.
        MimeBodyPart mbpBody = new MimeBodyPart();
        mbpBody.setContent(_body, "text/html");

        MimeBodyPart mbpEmpty = new MimeBodyPart();
        mbpEmpty.setContent(_spacer, "text/html");

        Multipart mp = new MimeMultipart();
        mp.addBodyPart(mbpBody);
        mp.addBodyPart(mbpEmpty);

        if (_footerON) {

          MimeBodyPart mbpFooter = new MimeBodyPart();
          mbpFooter.setContent(_footer, "text/html");

          mp.addBodyPart(mbpFooter);

        }

        // Each constructor fixes _mFlag, and this switch turns it into message parts. BODY adds
        // only the To list, BODY_ATTACH adds attachments, BODY_CC adds Cc, BODY_CC_ATTACH adds Cc
        // and attachments, BODY_CC_BCC adds Cc and Bcc, and BODY_CC_BCC_ATTACH adds all three. Any
        // other value matches no case and ends up the same as BODY. A new constructor must set a
        // flag whose case reads only the fields that constructor filled.
        switch (_mFlag) {

          case MailI.BODY_ATTACH:
            mp = createAttachments(mp);
            break;

          case MailI.BODY_CC:
            msg = setCCRecipients(msg);
            break;

          case MailI.BODY_CC_ATTACH:
            msg = setCCRecipients(msg);
            mp = createAttachments(mp);
            break;

          case MailI.BODY_CC_BCC:
            msg = setCCRecipients(msg);
            msg = setBCCRecipients(msg);
            break;

          case MailI.BODY_CC_BCC_ATTACH:
            msg = setCCRecipients(msg);
            msg = setBCCRecipients(msg);
            mp = createAttachments(mp);
            break;

        }

        msg.setContent(mp);
        return msg;
  }

  /**
   * Attach file(s) to the current message instance.
   * @param mp Multipart the file parts are added to
   * @return Multipart Pointer of instance that was updated
   * @exception MessagingException
   */
  private Multipart createAttachments(Multipart mp) throws MessagingException {

        // An empty array adds no parts; a null _attachment throws NullPointerException here.
        for (int i = 0; i < _attachment.length; i++) {

          // FileDataSource does not open the file here. A missing or unreadable path fails later,
          // when Transport.send reads the part.
          DataSource source = new FileDataSource(_attachment[i]);
          MimeBodyPart mbp = new MimeBodyPart();
          mbp.setDataHandler(new DataHandler(source));
          // The name is passed exactly as given, directory part included.
          mbp.setFileName(_attachment[i]);

          mp.addBodyPart(mbp);

        }

        return mp;
  }

  /**
   * Retrieve current clients date.
   * @return java.util.Date Current date as gathered by JAVA
   */
  private Date getDateTimeStamp() {

        // Assigns the field as well as returning it; the constructors then store the same value
        // again.
        _date = new Date();
        return _date;

  }

  /**
   * Read a text file into a preformatted HTML body.
   * @param fileName File
   * @return String
   */
  private String readFile(File fileName) {

        // Font face and size are read from the static settings when the file is read, which
        // happens inside the constructor. So setBodyFont and setBodyFontSize must be called before
        // constructing a Mail with a File body. With the defaults and a file holding the lines "a"
        // and "b", the result is <PRE><FONT FACE="Courier New" SIZE="2">a\nb\n</FONT></PRE><BR>.
        String body = "<PRE>" +
                      "<FONT FACE=\"" + _fontType +
                      "\" SIZE=\"" + _fontSize + "\">";
                      String strData = "";

        try (BufferedReader br = new BufferedReader(new FileReader(fileName))) {

          // readLine strips each line terminator, so every line is rejoined with a single "\n".
          // CRLF files come out with LF only, and a last line without a terminator gains one.
          while ( (strData = br.readLine()) != null) {

            body += strData + "\n";

          }

        } catch (FileNotFoundException fnfex) {

          // After a read failure the closing tags are still appended, so the constructor keeps a
          // body without the rest of the file text. send then refuses the message through
          // _fileException.
          _exMsg = fnfex.getMessage();
          _fileException = true;

        } catch (IOException ioex) {

          _exMsg = ioex.getMessage();
          _fileException = true;

        }

        body = body + "</FONT>" +
               "</PRE>" +
               "<BR>";
        return body;

  }

  /**
   * Print debug information to the configured log file.
   */
  private void debug() {

        // Only From, To, subject, body and date are logged; Cc, Bcc and attachments are not.
        Logger.debug("Mail(msg)", " From: " + _fromEmail, "");
        Logger.debug("Mail(msg)", " From Address: " + _fromAddr, "");
        Logger.debug("Mail(msg)", " To : " + _toEmail, "");
        Logger.debug("Mail(msg)", " To Address: " + _toAddrArray, "");
        Logger.debug("Mail(msg)", " Subject : " + _subject, "");
        Logger.debug("Mail(msg)", " Body : " + _body, "");
        Logger.debug("Mail(msg)", " Date : " + _date, "");

  }

  /**
   * Return the fully qualified name of the class <b>Mail</b>. 
   * @return the class name
   */
  public String toString() {
    return getClass().getName();
  } // end toString()

} // end Mail class
