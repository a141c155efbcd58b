package com.brinera.planning.event;

/**
 * This class is a simple data structure for storing the desired message to go out to the desired contact string.
 * </p>
 * Examples would be sending an e-mail or text message to a desired user.
 */
public class HspEventNotification
{
    /**
     * @param contactString The contact string in whatever format the desired notification protocol desires.
     * @param message The message to be sent.
     */
    public HspEventNotification(String contactString, String message)
    {
        // Neither value is checked here; the handler decides what null means.
        this.contactString = contactString;
        this.message = message;
    }

    /**
     * <p>
     *   Obtain's the message to be sent.
     * <p>
     * @return The message to be sent.
     */
    public String getMessage() { return message; }

    /**
     * <p>
     *   Obtain's the contact string for the desired user.
     * <p>
     * @return The contact string for the desired user.
     */
    public String getContactString() { return contactString; }

    private String message;
    /**
     * Both fields are set only by the constructor.
     */
    private String contactString;
}
