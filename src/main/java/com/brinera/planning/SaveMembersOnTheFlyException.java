package com.brinera.planning;

import com.brinera.planning.sql.HspMember;

import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class SaveMembersOnTheFlyException extends HspException {
	private int  numberOfFailedMembers=0;

	private static final String defaultResKey = "MSG_MEMBERS_ON_THE_FLY_SAVE_FAILED";

	public static final String MEMBER_NAMES = "MEMBER_NAMES";

	/**
	 * Constructor.
	 * @param arguments list of arguments that should be available to the NLS string
	 */
	public SaveMembersOnTheFlyException(Properties arguments) {
		super(defaultResKey, arguments, null);
	}

	/**
	 * Constructor.
	 * @param innerException the inner exception
	 */
	public SaveMembersOnTheFlyException(Exception innerException) {
		super(defaultResKey, null, innerException);
	}

	/**
	 * Constructor.
	 * @param arguments list of arguments that should be available to the NLS string
	 * @param innerException the inner exception
	 */
	public SaveMembersOnTheFlyException(Properties arguments, Exception innerException) {
		super(defaultResKey, arguments, innerException);
	}

	public SaveMembersOnTheFlyException(String myResKey, Properties arguments) {
		super(myResKey, arguments, null);
	}

	public SaveMembersOnTheFlyException(String myResKey, Exception innerException) {
		super(myResKey, null, innerException);
	}

	public SaveMembersOnTheFlyException(String myResKey, Properties arguments, Exception innerException) {
		super(myResKey, arguments, innerException);
	}

	public SaveMembersOnTheFlyException(String memberName) {
		this(defaultResKey, memberName);
	}

	public SaveMembersOnTheFlyException() {
		super(defaultResKey, null, null);

	}

	public SaveMembersOnTheFlyException(String myResKey, String memberName) {
		this(myResKey, createProperties(memberName));
	}

	public SaveMembersOnTheFlyException(List members) {
		super(defaultResKey, createArguments(members));
		if (members != null) {
			for(int i=0;i<members.size();i++)
			{
				if(members.get(i) != null) {
					numberOfFailedMembers++;
				}
			}
		}
	}

	private static Properties createArguments(List members) {
		Properties p = new Properties();
		if (members != null) {
			String memberNames= "";
			for(int i=0;i<members.size();i++)
			{	  
				if(members.get(i) != null) {
					
					memberNames+= " " + ((HspMember)members.get(i)).getMemberName();
				}
			}
			p.put(MEMBER_NAMES, memberNames);
		}
		return p;
	}

	private static Properties createProperties(String memberName) {
		Properties p = new Properties();
		p.put(MEMBER_NAMES, memberName);
		
		return p;
	}

	/**
	 * Obtains the error message in English for this exception message.
	 * Any other locales should get explicitly, rather than implicitly,
	 * the failure message.
	 * @return the error message in English
	 */
	@Override
	public String getMessage() {
		return super.getLocalizedMessage(Locale.ENGLISH);
	}

	/**
	 * Obtains the number of members have save operation failure in
	 * error message in English for this exception message.
	 */
	public int  getNumberOfFailedMembers() {
		return numberOfFailedMembers;
	}
}
