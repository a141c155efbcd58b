/*
 * Holds an effect: a bit set of actions plus e-mail sender, recipient and message settings, each
 * an int code paired with a String field. The setters are synchronized and call verifyNotReadOnly
 * before assigning, and effectId doubles as the cache key.
 */
package com.brinera.planning.sql;

public class HspPMEffect extends ReadOnlyCachedObject
{
	public HspPMEffect()
	{
	}

	public int getEffectId()
	{
		return effectId;
	}

	public String getName()
	{
		return name;
	}

	public int getEffectActions()
	{
		return effectActions;
	}

	public int getEmailFrom()
	{
		return emailFrom;
	}

	public String getEmailFromOther()
	{
		return emailFromOther;
	}

	public int getEmailTo()
	{
		return emailTo;
	}

	public String getEmailToOther()
	{
		return emailToOther;
	}

	public int getMessageType()
	{
		return messageType;
	}

	public String getMessageOther()
	{
		return messageOther;
	}

	public boolean runValidations()
	{
		// Tests bit 0x0008 alone, so effectActions 0x000C gives true and 0x0007 gives false; the
		// other bits do not matter here.
		return (effectActions & 0x0008) != 0x0000;
	}

	public synchronized void setName(String newValue)
	{
		verifyNotReadOnly();
		name = newValue;
	}

	public synchronized void setEffectActions(int newValue)
	{
		verifyNotReadOnly();
		effectActions = newValue;
	}

	public synchronized void setEmailFrom(int newValue)
	{
		verifyNotReadOnly();
		emailFrom = newValue;
	}

	public synchronized void setEmailFromOther(String newValue)
	{
		verifyNotReadOnly();
		emailFromOther = newValue;
	}

	public synchronized void setEmailTo(int newValue)
	{
		verifyNotReadOnly();
		emailTo = newValue;
	}

	public synchronized void setEmailToOther(String newValue)
	{
		verifyNotReadOnly();
		emailToOther = newValue;
	}

	public synchronized void setMessageType(int newValue)
	{
		verifyNotReadOnly();
		messageType = newValue;
	}

	public synchronized void setMessageOther(String newValue)
	{
		verifyNotReadOnly();
		messageOther = newValue;
	}

	/**
	 * Cache handling
	 */
	public int getIdForCache()
	{
		// The cache key is effectId, while the secondary and parent ids are always 0.
		return effectId;
	}

	public void setIdForCache(int id)
	{
		effectId = id;
	}

	public int getSecId()
	{
		return 0;
	}

	public int getParentId()
	{
		return 0;
	}

	public int		effectId		= 0;
	public String	name			= null;
	public int		effectActions	= 0;
	public int		emailFrom		= 0;
	public String	emailFromOther	= null;
	public int		emailTo			= 0;
	public String	emailToOther	= null;
	public int		messageType		= 0;
	public String	messageOther	= null;
}
