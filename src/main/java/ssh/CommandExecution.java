/*
 * Runs one command over an SSH session channel and gathers its output and exit status, all within
 * the constructor. It opens a Channel on the given Connection, sends an exec request that asks for
 * a reply, and requires that reply to be success or failure. It then reads packets, adding data to
 * stdout and extended data to stderr, until an exit-status request arrives, and keeps reading
 * until the channel reports EOF before closing it. Any packet outside these cases sends a
 * protocol-error disconnect and throws IOException; the getters only read the stored results
 * afterwards.
 */
package ssh;

import arch.Uint32;

import connect.Channel;
import connect.ChannelDataPkt;
import connect.ChannelExtendedDataPkt;
import connect.ChannelFailurePkt;
import connect.ChannelRequestPkt;
import connect.ExecCommandPkt;
import connect.ExitStatusPkt;
import connect.RequestType;

import java.io.IOException;

import trans.DisconnectPkt;
import trans.DisconnectRC;
import trans.PayloadPkt;

/**
 * Represents the results of a SSHv2 'exec' command.
 */
public class CommandExecution
{
   /**
    * Taken from the exit-status request that ends the first read loop.
    */
   private long    exitStatus;
   private String  stdout;
   private String  stderr;
   /**
    * True only when the first reply was CHANNEL_SUCCESS; on CHANNEL_FAILURE output and exit status
    * are still collected.
    */
   private boolean isSuccess;
   private Channel channel;

   /**
    * Creates a Session Channel, executes the specified command, and then processes responses.
    * @param comm            SSH Connection used to execute the specified command.
    * @param command         The String representation of the command to be executed.
    * @param coded_character_set_ID Coded Character Set Identifier.
    * @throws IOException if the channel fails or the server response is unexpected.
    */
   public CommandExecution(Connection  comm,
                           String      command,
                           String      coded_character_set_ID) throws IOException
   {
      PayloadPkt   pktIn = null;
      channel = new Channel( comm );
      Uint32 remoteID = channel.getRecipientChannel(); 
      
      // The true flag asks the server for the CHANNEL_SUCCESS or CHANNEL_FAILURE reply that is
      // read just below.
      ExecCommandPkt pktOut = new ExecCommandPkt(remoteID, true, command);

      channel.write( pktOut );
      
      // Process the first packet...
      pktIn = channel.read();
      // Called once the exec reply has arrived and before any output is read.
      channel.EOF();
      isSuccess = false;
      switch ( pktIn.getMsgID() )
      {
         case CHANNEL_SUCCESS: isSuccess = true; break;
         case CHANNEL_FAILURE: isSuccess = false;     break;
         default:
            DisconnectRC rc = DisconnectRC.PROTOCOL_ERROR;
            channel.write( new DisconnectPkt( rc, "Expected CHANNEL_FAILURE or CHANNEL_SUCCESS" ));
            throw new IOException("Expected CHANNEL_FAILURE or CHANNEL_SUCCESS");
      }
      
      stdout = "";
      stderr = "";
      // Each exit-status request is passed to receivedEXIT_STATUS, which is what isEXIT_STATUS
      // checks to end this loop; any other request type or message aborts.
      do{ 
         pktIn = channel.read();
         switch ( pktIn.getMsgID() )
         {
            case CHANNEL_DATA:
               ChannelDataPkt cdp = (ChannelDataPkt)pktIn;
               stdout += cdp.utf8StringValue().toString();
               break;
               
            case CHANNEL_EXTENDED_DATA:
               ChannelExtendedDataPkt cedp = (ChannelExtendedDataPkt)pktIn;
               stderr += cedp.getData().toString();
               break;
               
            case CHANNEL_REQUEST:
               ChannelRequestPkt crp = (ChannelRequestPkt)pktIn;
               if (crp.getRequestType() == RequestType.EXIT_STATUS)
               {
                  channel.receivedEXIT_STATUS();
               }
               else
               {
                  System.err.println("Unexpected Request Type: "+crp.getRequestType());
                  channel.write( new DisconnectPkt( DisconnectRC.PROTOCOL_ERROR, "Expected CHANNEL_REQUEST of exit-status" ));
                  throw new IOException("Expected CHANNEL_REQUEST of exit-status");
               }
               break;
               
            default:
               System.err.println("Unexpected Message ID: "+pktIn.getMsgID());
               channel.write( new DisconnectPkt( DisconnectRC.PROTOCOL_ERROR, "Expected CHANNEL_REQUEST of exit-status" ));
               throw new IOException("Expected CHANNEL_REQUEST of exit-status");
         }
      } while (!channel.isEXIT_STATUS());
      // pktIn here is the exit-status request that ended the loop, so the cast reads its status.
      ExitStatusPkt espkt = (ExitStatusPkt)pktIn;
      this.exitStatus = espkt.getExitStatus().longValue();
         
      // Output may still arrive after exit-status, so reading continues until the channel reports
      // EOF; a null read is skipped and the loop polls again.
      while( true )
      {
         if (channel.isEOF())
         {
            break; // Once EOF is received we can return.
         }
         else
         {
            pktIn = channel.read();
            if (pktIn != null) 
            { 
               switch ( pktIn.getMsgID() )
               {
                  case CHANNEL_DATA:
                     ChannelDataPkt cdp = (ChannelDataPkt)pktIn;
                     stdout += cdp.utf8StringValue().toString();
                     break;
                     
                  case CHANNEL_EXTENDED_DATA:
                     ChannelExtendedDataPkt cedp = (ChannelExtendedDataPkt)pktIn;
                     stderr += cedp.getData().toString();
                     break;
                     
                  case CHANNEL_REQUEST:
                     ChannelRequestPkt crp = (ChannelRequestPkt)pktIn;
                     if (crp.getRequestType() != RequestType.EXIT_STATUS)
                     {
                        // Other requests are refused with CHANNEL_FAILURE only when the server
                        // wants a reply; otherwise they are ignored and reading continues.
                        if (crp.getWantReply())
                        {
                           channel.write( new ChannelFailurePkt(remoteID) );
                        }
                        break;
                     }
                     // A further exit-status is treated as a protocol error
                     
                  default:
                     DisconnectRC rc = DisconnectRC.PROTOCOL_ERROR;
                     channel.write( new DisconnectPkt( rc, "Expected CHANNEL_DATA, CHANNEL_EXTENDED_DATA, or CHANNEL_EOF" ));
                     throw new IOException("Expected CHANNEL_DATA, CHANNEL_EXTENDED_DATA, or CHANNEL_EOF");
               }
            }
         }
      }
      channel.close();
   }
   
   //======================================================================
   //                  Getter methods
   //======================================================================

   public long    getExitStatus() { return exitStatus; }
   /**
    * Once the constructor returns, stdout and stderr are strings, empty if nothing arrived, and
    * never null.
    */
   public String  getStderr()     { return stderr; }
   public String  getStdout()     { return stdout; }
   public boolean isSuccess()     { return isSuccess; }
}
