package com.bellafen.core.mailer;

import java.util.Date;

/**
 * Holds the sender, recipients, subject, body and date of a mail, as read
 * by the Mail(Message) constructor.
 */
public class Message {

  private String _from;
  private String _to;
  private String _subject;
  private String _body;
  private Date _date;

  /**
   * Constructor.
   *
   * @param from String
   * @param to String
   * @param subject String
   * @param body String
   * @param date Date
   */
  public Message(String from, String to, String subject, String body,
                 Date date) {

    _from = from;
    _to = to;
    _subject = subject;
    _body = body;
    _date = date;

  }

  public String getFrom() { return _from; }

  public String getTo() { return _to; }

  public String getSubject() { return _subject; }

  public String getBody() { return _body; }

  public Date getDate() { return _date; }

}
