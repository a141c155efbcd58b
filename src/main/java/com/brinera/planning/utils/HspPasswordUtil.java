package com.brinera.planning.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Console;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Password handling shared by the command-line utilities. A utility either prompts for the
 * password or, when its first argument is -f:&lt;passwordFile&gt;, reads it from that file. The
 * file holds the password on its first line, normally in the encrypted form written by the
 * application's password encryption (HspJSHomePropsFactory); a line that is not in that form is
 * used as it stands.
 */
public class HspPasswordUtil {

    /**
     * Returns the arguments without the first one, the -f:&lt;passwordFile&gt; argument that the
     * caller has already read. Null or empty arguments come back unchanged.
     */
    public static String[] arrayCopy(String[] args) {
        if (args == null || args.length == 0) {
            return args;
        }
        String[] rest = new String[args.length - 1];
        System.arraycopy(args, 1, rest, 0, rest.length);
        return rest;
    }

    /**
     * Prints the prompt and reads one line as the password. When the stream is standard input and
     * a console is attached, the console reads it without echoing it. Returns null when the
     * stream ends before any character is read, or when it cannot be read.
     */
    public static String getPassword(InputStream in, String prompt) {
        Console console = System.console();
        if (in == System.in && console != null) {
            char[] pwd = console.readPassword("%s", prompt);
            return (pwd == null) ? null : new String(pwd);
        }
        System.out.print(prompt);
        System.out.flush();
        try {
            // Read byte by byte up to the end of the line, so nothing after the password is taken
            // from the stream.
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int c = in.read();
            if (c == -1) {
                return null;
            }
            while (c != -1 && c != '\n') {
                if (c != '\r') {
                    line.write(c);
                }
                c = in.read();
            }
            return line.toString();
        } catch (IOException e) {
            System.err.println("Unable to read the password: " + e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Reads the password from the first non-blank line of the file and decrypts it. A file that
     * cannot be read, or holds no password, throws IllegalArgumentException naming the file.
     */
    public static String getPasswordFromFile(String passwordFile) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(passwordFile), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // A UTF-8 byte order mark at the start of the file is not part of the password.
                if (line.length() > 0 && line.charAt(0) == '\uFEFF') {
                    line = line.substring(1);
                }
                line = line.trim();
                if (line.length() > 0) {
                    return HspJSHomePropsFactory.decrypt(line);
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Unable to read the password file " + passwordFile + ": " + e.getLocalizedMessage(), e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
        throw new IllegalArgumentException("The password file " + passwordFile + " holds no password.");
    }
}
