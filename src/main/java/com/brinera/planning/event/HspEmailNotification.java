/*
 * Carries one outgoing email on top of the base notification. The base supplies the primary
 * recipient as the contact string and the body as the message. This class adds the sender,
 * subject, optional CC and BCC lists, an HTML flag and a high-priority flag. Only the priority can
 * change after construction; the handler reads every field when it builds and sends the message.
 */
package com.brinera.planning.event;

import com.brinera.planning.HspUtils;

public class HspEmailNotification
    extends HspEventNotification
{
    private final String sender;
    private final String subject;
    private final String[] cc;
    private final String[] bcc;
    /**
     * The only non-final field; it is false until setHighPriority is called.
     */
    private boolean highPriority;
    private final boolean sendMailAsHTML;

    /**
     * This form has no CC or BCC lists (both null) and always sends plain text.
     */
    public HspEmailNotification(String sender, String contactString, String subject, String message)
    {
        super(contactString, message);
        this.sender = sender;
        this.subject = subject;
        this.cc = null;
        this.bcc = null;
        sendMailAsHTML = false;
    }

    /**
     * Same as the full constructor, with HTML sending turned off.
     */
    public HspEmailNotification(String sender, String contactString, String[] cc, String[] bcc, String subject, String message)
    {
        super(contactString, message);
        this.cc = cc;
        this.bcc = bcc;
        this.sender = sender;
        this.subject = subject;
        this.sendMailAsHTML = false;
    }

    public HspEmailNotification(String sender, String contactString, String[] cc, String[] bcc, String subject, String message, boolean sendMailAsHTML)
    {
        super(contactString, message);
        this.sender = sender;
        this.subject = subject;
        this.cc = cc;
        this.bcc = bcc;
        this.sendMailAsHTML = sendMailAsHTML;
    }

    public String getSubject()
    {
        return subject;
    }

    public String getSender()
    {
        return sender;
    }

    /**
     * Returns the held array itself, so changes made through it affect this notification.
     */
    public String[] getCc()
    {
        return cc;
    }

    public String[] getBcc()
    {
        return bcc;
    }

    public boolean isHighPriority()
    {
        return highPriority;
    }

    public void setHighPriority(boolean highPriority)
    {
        this.highPriority = highPriority;
    }

    public boolean isSendMailAsHTML()
    {
        return sendMailAsHTML;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("EmailNotification(");
        sb.append("From: ");
        sb.append(getSender());
        sb.append(", To: ");
        sb.append(getContactString());
        // CC and BCC appear only when present and non-empty; an empty array is omitted like null.
        if (getCc() != null && getCc().length > 0) {
            sb.append(", CC: ");
            sb.append(HspUtils.toString(getCc()));
        }
        if (getBcc() != null && getBcc().length > 0) {
            sb.append(", BCC: ");
            sb.append(HspUtils.toString(getBcc()));
        }
        sb.append(", Subject: ");
        sb.append(getSubject());
        sb.append(", Body: ");
        // The full body is included, so the string can be long.
        sb.append(getMessage());
        return sb.toString();
    }
}
