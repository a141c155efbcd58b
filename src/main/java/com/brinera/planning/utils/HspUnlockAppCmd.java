package com.brinera.planning.utils;

import com.brinera.planning.HspPlanningBeanDelegate;
import com.brinera.planning.HspUtilitiesInterface;

public class HspUnlockAppCmd {


    public static void main(String[] args) {
        
        boolean isFileMode = false;
        String passwordFile = "";
        String password = null;
        
        // The -f: prefix is matched case-insensitively, so -F:pw.txt also yields passwordFile
        // pw.txt; args is then replaced by HspPasswordUtil.arrayCopy's result, and the checks
        // below use that array.
        if( args != null && args.length > 0 && args[0].regionMatches(true, 0, "-f:", 0, 3) ) {
            passwordFile = args[0].substring(3);
            isFileMode = true;
            args = HspPasswordUtil.arrayCopy(args);
        }

        boolean bValidLogin = false;
        HspUtilitiesInterface hyperionPlanningBean = null;

        if (args.length < 3) {
            System.out.println("Usage: HspUnlockApp.cmd [-f:<passwordFile>] <servername> <username> <application>");
            System.out.println("Usage: Server Name is being kept for the backward compatability. It always needs to be localhost");
        } else {
            try {
                
                int rmiPort = -1;
                // A fourth argument, when present and not blank, is parsed as the RMI port; a
                // non-numeric value throws NumberFormatException, which the catch below reports as
                // an unlock error.
                if(args.length>=4){
                    String strRmiPort = args[3];
                    if(strRmiPort!=null && strRmiPort.trim().length()>0){
                        rmiPort=Integer.parseInt(strRmiPort);
                    }
                }
                
                if(!isFileMode)
                {
                    password = HspPasswordUtil.getPassword( System.in, "Enter password: ");
                }
                else
                {
                    password = HspPasswordUtil.getPasswordFromFile(passwordFile);
                }

                HspPlanningBeanDelegate delegator = null;
                
                // A port of -1 means none was given, so the default delegate is used; otherwise
                // the port is paired with args[0], the server name.
                if (rmiPort==-1){
                    delegator = new HspPlanningBeanDelegate();
                }else{
                    delegator = new HspPlanningBeanDelegate(rmiPort, args[0]);
                }
                
                hyperionPlanningBean = delegator.getPlanningBean();
        
                // Login takes server, user, password and application in that order; startUnlock is
                // called only when it returns true.
                bValidLogin = hyperionPlanningBean.Login(args[0], args[1], password, args[2]);
                if (bValidLogin) {
                    hyperionPlanningBean.startUnlock();
                } else {
                    System.out.println("Unable to login to the application " + args[2] + " with the information provided.");
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("There was an error while unlocking Application");
            } finally {
                if (hyperionPlanningBean != null) {
                    try {
                        hyperionPlanningBean.LogOff();
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("There was an error while unlocking Application");
                    }
                }
            }
        }
        // Runs on usage errors, login failures and exceptions alike, so callers cannot tell
        // failure from the exit status.
        System.exit(0);
    }
}
