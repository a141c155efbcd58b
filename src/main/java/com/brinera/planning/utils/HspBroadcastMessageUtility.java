/*
 * Builds a single comma separated argument from the command line, splits it into server,
 * application, user and message, reads a password from the console or a file, logs in through
 * HyperionPlanningBean and sends the message as a broadcast. The main method sets the static
 * file-mode flag and password file path before constructing the utility, because parse reads them
 * to choose the password source. Any failure prints a message and exits with status 1.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HyperionPlanningBean;

/**
 * Command line utility that logs in to a Planning application and sends a broadcast message.
 * The argument is a comma separated list: server name, application name, user name and the message.
 */
public class HspBroadcastMessageUtility {

    /**
     * Server, application and user fields plus at least one message field; fewer comma fields
     * raise the usage error.
     */
    private static final int  MIN_ARGS   = 4;
    private static final String USAGE_STRING =   "USAGE : HspBroadcastMessageUtility [-f:<passwordFile>] ServerName,Application Name,User Name,Message";
    private String serverName;
    private String appName;
    private String userName;
    private String password;
	private String message = "";
    /**
     * Set only by main from a leading -f: argument, and read by parse, so it must be set before
     * the constructor runs.
     */
    private static boolean isFileMode = false;
    private static String passwordFile;
    private HyperionPlanningBean hpBean;

    
    /**
     * A failed login throws, so a constructed instance always holds a bean that has logged in.
     */
    public HspBroadcastMessageUtility(String arg) throws IllegalArgumentException, Exception {
        
        parse(arg);
        hpBean = new HyperionPlanningBean();

        if(!hpBean.Login(serverName, userName, password, appName)) {
          throw new Exception("Cannot login to Hyperion Planning ");
        }
    }
    
    private void parse(String arg) {
        // String.split drops trailing empty fields, so "localhost,App,admin," yields three fields
        // and the usage error.
        String[] args = arg.split(",");

        if ( (args == null) || (args.length < MIN_ARGS) ) {
            throw new IllegalArgumentException(USAGE_STRING
                + "\n Please provide all the arguments" + " \n Usage: Server Name is being kept for the backward compatability. It always needs to be localhost.");
        }
        
        int i=0;
        serverName=args[i++]; 
        appName=args[i++];
        userName=args[i++];
        
        message = args[i++];
        // Fields after the fourth are joined back with commas, so
        // "localhost,App,admin,Hello,world" gives the message "Hello,world".
        for (;i< args.length;i++)
        {
	        message += ","+args[i];
        	
        }
		if (!isFileMode) {
			password = HspPasswordUtil.getPassword (System.in, "Enter password: ");
		} else {
			password = HspPasswordUtil.getPasswordFromFile (passwordFile);
		}
    }
    
    public void sendMessage() {
    	hpBean.startBroadcastMessage(message);
    	return;
    }

	/**
	 * Sends the given text instead of the parsed message, through the same logged-in bean.
	 */
	public void sendMessage(String msg)
	{
		hpBean.startBroadcastMessage(msg);
		return;
	}

    public static  void main(String args[])
    {
        if (args != null && args.length > 0)
        {
            // The prefix test ignores case; "-F:pw.txt" gives passwordFile "pw.txt".
            if (args[0].regionMatches (true, 0, "-f:", 0, 3)) {
		        passwordFile = args[0].substring (3);
		        isFileMode = true;
		        args = HspPasswordUtil.arrayCopy (args);
	        }
        }
        int exitStatus = 0;
        try {
            if(args.length <= 0)  {
                    throw new IllegalArgumentException(USAGE_STRING
                        + "\n Please provide all the arguments" + " \n Usage: Server Name is being kept for the backward compatability. It always needs to be localhost.");
                }
                // Remaining arguments are joined with spaces into args[0], so
                // "localhost,App,admin,Hello" "world" becomes a message of "Hello world".
                for ( int i=1;i<args.length;i++)
                {
                    args[0] += " " + args[i];
                }
                HspBroadcastMessageUtility broadCaster = new HspBroadcastMessageUtility(args[0]);
                broadCaster.sendMessage();
            }
            catch ( IllegalArgumentException ex) {
                System.out.println(ex.getMessage() );
                exitStatus = 1;
            }
            catch (Exception e )
            {
                System.out.println(e.getMessage());
                e.printStackTrace();
                exitStatus = 1;
            }
        System.exit(exitStatus); //for quitting the application. so that application doesn't hang.
    }
    

}
