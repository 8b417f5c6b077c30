/*
 * Builds one Mail from the command line, sends it and prints the outcome on standard output. Fewer
 * than four arguments exits with status 2, each caught failure exits with status 1, and a
 * successful send returns normally.
 */
import com.bellafen.core.exception.JMailMessageException;
import com.bellafen.core.exception.JMailSendException;
import com.bellafen.core.exception.NoFileException;
import com.bellafen.core.mailer.Mail;

import java.io.File;
import java.util.Arrays;

/**
 * Sends one mail with a body file and attachments to the host in jmail.properties.
 * Usage: SendMail from to[,to...] subject bodyFile [attachment...]
 */
public class SendMail {

  public static void main(String[] args) {

    // The first four arguments are from, the To list, subject and body file path; every argument
    // after them is an attachment path.
    if (args.length < 4) {
      System.out.println("usage: SendMail from to[,to...] subject bodyFile [attachment...]");
      System.exit(2);
    }

    // With exactly four arguments the range is 4 to 4, which gives an empty attachment array, not
    // null.
    String[] attachments = Arrays.copyOfRange(args, 4, args.length);
    Mail mail = new Mail(args[0], args[1], args[2], new File(args[3]), attachments);

    // Each exception type gets its own printed prefix so the user can tell a missing body file
    // from refused addresses or any other failure.
    try {
      mail.send();
      System.out.println("Sent \"" + args[2] + "\" to " + args[1] + " through " + mail.getHost());
    } catch (NoFileException nfex) {
      System.out.println("No body file: " + nfex.message());
      System.exit(1);
    } catch (JMailSendException jsex) {
      System.out.println("Addresses refused: " + jsex.message());
      System.exit(1);
    } catch (JMailMessageException jmex) {
      System.out.println("Not sent: " + jmex.message());
      System.exit(1);
    }
  }
}
