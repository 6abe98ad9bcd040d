/*
 * Command-line tool that logs in to a host over SSH with a user and password, then runs two remote
 * nortador commands: one built from the trailing comment of a public key and one carrying the
 * whole key. main checks for exactly four arguments and quotes them for the remote shell with
 * quote. It opens one Connection and runs the two commands in order on it, stopping at the first
 * failure. Every outcome ends in exit, which gives each failure stage its own return code: 1 for
 * bad arguments, 2 for an unknown host, 3 for a connect or login error, and 5 and 6 for the first
 * and second command.
 */
package nortaDor;

import arch.Bytes;

import com.ibm.iDoctor.util.log.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.UnknownHostException;

import ssh.CommandExecution;
import ssh.Connection;

public class NortaDor
{
   private static Log  log     = null;
   private static String version = "V01.03.00";
   /**
    * A char plus a String yields a String, so this concatenates before parsing: for V01.03.00 it
    * is '9' + "01" + "03" + "00" = "9010300", parsed to 9010300.
    */
   private static int intVersion = Integer.valueOf( '9' + version.substring(1,3) + version.substring(4,6) + version.substring(7) );

   public static void main(String[] args)
   {
      try
      {
         // A failure here is reported but not fatal; log stays null, which makes exit skip its log
         // shutdown.
         log = Log.on( "IBM", "iDoctor", "NortaDor.log", false, "Make Authorization Keys", true, true );
      } catch (FileNotFoundException e1)
      {
         System.err.println("Error: Unable to set up logging");
         e1.printStackTrace();
      }

      System.out.println("Make Authorized Keys - " + version);

      // A single argument of version, in any case, ends the run with intVersion as the process
      // return code, so callers can read the version from the exit status.
      if (args.length == 1 && args[0].equalsIgnoreCase("version"))
      {
         exit(intVersion);
      }
      else if (args.length != 4)
      {
         System.err.println("Incorrect number of parameters.  Need four parameters:  hostname, user, password, publickey");
         System.err.println("NortaDor parameters provided:");
         for (int i=0; i<args.length; i++)
         {
            System.err.println("\tParm: " + args[i]);
         }
         exit(1);
      }

      String hostname = args[0];
      String user     = args[1];
      String password = args[2];
      String rawkey   = args[3];
      // Quoted so the whole key, spaces included, reaches the remote command line as one argument.
      String pubkey   = quote( rawkey );

      System.err.println("NortaDor parameters:");
      System.err.println("\tHostName:\t\t" + hostname);
      System.err.println("\tHostName:\t\t" + Bytes.toHexString( hostname.getBytes() ));
      System.err.println("\tUser:\t\t\t" + user);
      System.err.println("\tUser:\t\t\t" + Bytes.toHexString( user.getBytes() ));
      System.err.println("\tPassword Hash:\t" + password.hashCode());
      System.err.println("\tPublic Key:\t" + pubkey);

      // Takes the text after the last space, the key's comment; with no space lastIndexOf gives
      // -1, so the whole key is used.
      String pubkeycomment = quote( rawkey.substring(rawkey.lastIndexOf(' ') + 1) );
      String removekeycommand = "nortador -r " + pubkeycomment;
      String addkeycommand    = "nortador -a " + pubkey;

      Connection conn = null;
      try
      {
         // exit never returns, so conn is non-null once these handlers are passed.
         conn = new Connection( hostname, user, password.toCharArray() );
      }
      catch (UnknownHostException e)
      {
         e.printStackTrace();
         System.err.println("Could not connect to the System manager.");
         exit(2);
      }
      catch (IOException e)
      {
         System.err.println(e);
         e.printStackTrace();
         System.err.println("Authentication with the System manager failed.");
         exit(3);
      }
      try
      {
         CommandExecution ce = conn.execCommand( removekeycommand );
         // Only this first command prints its stdout and stderr on a nonzero status; either
         // failure path closes the connection before exiting.
         if (ce.getExitStatus() != 0)
         {
            System.err.println("Error issuing the nortador -r command to the System manager.");
            System.err.println("Cmd: " + removekeycommand);
            System.err.println("ExitStatus: " + ce.getExitStatus());
            System.err.println("StdOut: " + ce.getStdout());
            System.err.println("StdErr: " + ce.getStderr()); 
            try { conn.close(); } catch (IOException e) {}
            exit(5);
         }
      }
      catch (IOException e)
      {
         System.err.println("Error issuing the nortador -r command to the System manager.");
         e.printStackTrace();
         try { conn.close(); } catch (IOException e2) {}
         exit(5);
      }
      try
      {
         CommandExecution ce = conn.execCommand( addkeycommand );
         if (ce.getExitStatus() != 0)
         {
            System.err.println("Error issuing the nortador -a command to the System manager.");
            try { conn.close(); } catch (IOException e) {}
            exit(6);
         }
      }
      catch (IOException e)
      {
         System.err.println("Error issuing the nortador -a command to the System manager.");
         e.printStackTrace();
         try { conn.close(); } catch (IOException e2) {}
         exit(6);
      }
      try { conn.close(); } catch (IOException e) {}
      System.out.println("NortaDor Completed Successfully");
      exit(0);
   }

   /**
    * Wraps s in double quotes and puts a backslash before each of the four characters that stay
    * special inside a shell double-quoted string, e.g. the input a"b$ becomes "a\"b\$".
    */
   private static String quote(String s)
   {
      StringBuilder sb = new StringBuilder("\"");
      for (char c : s.toCharArray())
      {
         if (c == '\"' || c == '\\' || c == '$' || c == '`')
         {
            sb.append('\\');
         }
         sb.append(c);
      }
      return sb.append('\"').toString();
   }

   private static void exit(int code)
   {
      // Only when logging was set up does it print the return code and restore the log before the
      // JVM exits.
      if (log != null)
      {
         log.println();
         System.out.println("NortaDor exiting with return code: " + code);
         Log.restore();
      }
      System.exit( code );
   }
}
