/*
 * Sends email notifications through JavaMail using SMTP settings taken from RegistryManager.
 * handleNotifications looks the settings up once for a whole batch, while the single-notification
 * entry point looks them up on each call. Both feed the private handleNotification, which casts to
 * HspEmailNotification, validates it with checkVars, and then calls sendEmail. sendEmail turns the
 * sender and recipient strings into InternetAddress arrays and hands them to the overload that
 * connects, builds and sends the MimeMessage. The characterEncoding field is the one piece of
 * shared state, and it is read for the subject and the plain-text body.
 */
package com.brinera.planning.event;

import com.brinera.planning.HspUtils;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class HspEmailNotificationHandler
    implements HspEventNotificationHandler
{
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.EVENT);

    /**
     * Null means no charset is passed to JavaMail; HTML bodies ignore this field entirely.
     */
    private String characterEncoding = null;


    /**
     * The character encoding to use for when writing out encoded text in the email
     * @return The encoding used for writing email
     */
    public String getCharacterEncoding()
    {
        return characterEncoding;
    }

    /**
     * Set the character encoding for outgoing email.
     * If this setter is not called, or it is called with a null or empty argument, then
     * the mail sender will not specify an encoding and will use the default.
     * 
     * @param characterEncoding The encoding used for writing email
     */
    public void setCharacterEncoding(String characterEncoding)
    {
        if (characterEncoding == null || characterEncoding.length() == 0)
        {
            // Empty strings are turned into null here, so an empty charset name is never handed to
            // setSubject or setText.
            characterEncoding = null;
        }
        this.characterEncoding = characterEncoding;
    }


    @Override
    public void handleNotifications(HspEventNotification[] notifications)
    {
        if (notifications != null)
        {
            // One registry lookup serves the whole batch; for example, three notifications share a
            // single Properties instance.
            Properties smtpProps = RegistryManager.getSMTPServerDetail();
            for (int i = 0; i < notifications.length; i++)
            {
                handleNotification(notifications[i], smtpProps);
            }
        }
    }

    @Override
    public void handleNotification(HspEventNotification baseNotification)
    {
        handleNotification(baseNotification, RegistryManager.getSMTPServerDetail());
    }


    private void handleNotification(HspEventNotification baseNotification, Properties smtpProps)
    {
        // The cast sits outside any try, so a notification of another type throws
        // ClassCastException to the caller rather than being logged.
        HspEmailNotification notification = (HspEmailNotification)baseNotification;
        if (checkVars(notification))
        {
            try
            {
                sendEmail(notification, smtpProps);
            }
            catch (Exception e)
            {
                // Send failures are logged and swallowed, so the batch loop in handleNotifications
                // goes on to the next notification.
                logger.throwing(e);
            }
        }
    }


    private boolean checkVars(HspEmailNotification notification)
        throws NullPointerException
    {
        // invalid notifications are logged and reported by returning false
        // instead of throwing
        try
        {
            if (notification == null)
            {
                throw new IllegalArgumentException("notificaiton was null");
            }
            // At least one recipient is required: a To contact, or a non-empty cc or bcc array.
            // For example, a null contact, an empty cc and a bcc of one address still passes.
            if (notification.getContactString() == null &&
                (notification.getCc() == null || notification.getCc().length == 0) &&
                (notification.getBcc() == null || notification.getBcc().length == 0) )
            {
                throw new IllegalArgumentException("no recipients were specified");
            }
            if (notification.getSender() == null)
            {
                throw new IllegalArgumentException("sender was null");
            }
        }
        catch (Exception e)
        {
            logger.throwing(e);
            return false;
        }
        return true;
    }

    private InternetAddress[] createAddressesFromStrings(String[] list)
        throws MessagingException
    {
        if (list == null)
        {
            // A null list yields null rather than an empty array, and that null is passed straight
            // on to setRecipients.
            return null;
        }
        InternetAddress[] newAddresses = new InternetAddress[list.length];
        for (int loop1 = 0; loop1 < list.length; loop1++)
        {
            // Each string is parsed here; a malformed address throws AddressException, a
            // MessagingException, which aborts the whole email.
            newAddresses[loop1] = new InternetAddress(list[loop1]);
        }
        return newAddresses;
    }

    private void sendEmail(HspEmailNotification email, Properties smtpProps)
        throws Exception
    {
        // With no SMTP settings, nothing is sent and nothing is logged.
        if(smtpProps != null)
        {
            final InternetAddress[] fromAddresses = (email.getSender() == null) ? null : new InternetAddress[] {new InternetAddress(email.getSender())};
            final InternetAddress[] toAddresses = (email.getContactString() == null) ? null : new InternetAddress[] {new InternetAddress(email.getContactString())};
            final InternetAddress[] ccAddresses = createAddressesFromStrings(email.getCc());
            final InternetAddress[] bccAddresses = createAddressesFromStrings(email.getBcc());
            sendEmail(smtpProps, fromAddresses, toAddresses, ccAddresses, bccAddresses, email.getSubject(), email.getMessage(), email.isHighPriority(), email.isSendMailAsHTML());
        }
    }



    private void sendEmail(Properties smtpProps, InternetAddress[] from, InternetAddress[] to, InternetAddress[] cc, InternetAddress[] bcc, String subject, String message, boolean highPriority, boolean sendMailAsHTML) throws MessagingException{
        Transport smtpTran = null;
        try
        {
            final Session smtpSession = Session.getInstance(smtpProps, null);
            if (smtpSession != null)
            {
                smtpTran = smtpSession.getTransport();
                if(smtpTran != null)
                {
                    // The host, user and password come from these property keys. The connection is
                    // opened before the message is built, so a connect failure stops the send
                    // early, and the finally block still closes the transport.
                    smtpTran.connect(smtpProps.getProperty("mail.smtp.host"), smtpProps.getProperty("mail.smtp.user"), smtpProps.getProperty("mail.smtp.password"));
                    MimeMessage msg = new MimeMessage(smtpSession);
                    if(highPriority)
                    {
                        // This header is only added for high-priority mail; otherwise no priority
                        // header is set.
                        msg.addHeader("Importance", "high");
                    }
                    msg.addFrom(from);
                    msg.setRecipients(Message.RecipientType.TO, to);
                    msg.setRecipients(Message.RecipientType.CC, cc);
                    msg.setRecipients(Message.RecipientType.BCC, bcc);
                    msg.setSubject(subject, characterEncoding);
                    if (sendMailAsHTML)
                    {
                         // HTML bodies always declare utf-8, whatever characterEncoding holds.
                         msg.setContent(message,"text/html;charset=utf-8");
                    } else {
                         msg.setText(message, characterEncoding);
                    }
                    // saveChanges makes the message headers match the content that was just set,
                    // before it is handed to the transport.
                    msg.saveChanges();
                    // getAllRecipients merges the To, Cc and Bcc lists, so a single send call
                    // delivers to every address.
                    smtpTran.sendMessage(msg, msg.getAllRecipients());
                }
                else
                {
                    logger.fine("SMTP transport is NULL. SMTP properties: {0}",HspUtils.toString(smtpProps, true));
                }
            }
            else
            {
                logger.fine("SMTP session is NULL. SMTP properties: {0}",HspUtils.toString(smtpProps, true));
            }
        }
        finally
        {
            // The transport is closed even when sending throws. A failure in close is only logged,
            // so it cannot replace an exception already on its way out.
            if(smtpTran != null)
            {
                try
                {
                    smtpTran.close();
                }
                catch(Exception e)
                {
                    logger.throwing(e);
                }
            }
        }
    }


}
