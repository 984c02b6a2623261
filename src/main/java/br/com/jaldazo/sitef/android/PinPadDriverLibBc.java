/*
 * Implements PinPadDriverLib by mapping each three-character command code onto an IPPCompLib call.
 * startCmd splits the written frame into length-prefixed parameters and runs the immediate call.
 * For commands that block, checkBlockingCmd, called from readSyn, polls the matching completion
 * call. Library status numbers become StCode values, and outputs get a three-digit length prefix
 * through CmdResult. setPpCompLib must be called before any command, since every path goes through
 * the library field.
 */
package br.com.jaldazo.sitef.android;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

abstract class PinPadDriverLibBc
extends PinPadDriverLib {
   static final String LOGTAG = "PPDriverLib/Bc";
   private IPPCompLib ppCompLib;

   /**
    * Splits a string of fields, each a three-digit decimal length followed by that many chars; for
    * example, 003ABC002XY gives ABC and XY, and an empty string gives an empty array. Non-digit
    * lengths throw NumberFormatException, and a length past the end throws
    * StringIndexOutOfBoundsException.
    */
   private static String[] extractParameters(String iStr) {
      ArrayList<String> array = new ArrayList<String>();
      int carPos = 0;
      while (carPos < iStr.length()) {
         int len = Integer.parseInt(iStr.substring(carPos, carPos + 3));
         array.add(iStr.substring(carPos + 3, carPos + 3 + len));
         carPos += 3 + len;
      }
      return array.toArray(new String[0]);
   }

   @Override
   int abortCmd() {
      return this.ppCompLib.PP_Abort();
   }

   /**
    * Calls the completion function for cmd repeatedly, for up to 200 ms, while it returns status
    * 1, then returns the last status; each continue jumps to that loop test. RMC and GKY produce
    * no output text, so their buffer is emptied, and a code with no blocking step throws an Error.
    */
   @Override
   CmdResult checkBlockingCmd(String cmd, StringBuffer notifyMessage) {
      StringBuffer ppOutput = new StringBuffer();
      int ppStatus;
      long start = System.currentTimeMillis();
      do {
         if (cmd.equals("CKE")) {
            ppStatus = this.ppCompLib.PP_CheckEvent(ppOutput);
            continue;
         }
         if (cmd.equals("GCR")) {
            ppStatus = this.ppCompLib.PP_GetCard(ppOutput, notifyMessage);
            continue;
         }
         if (cmd.equals("GPN")) {
            ppStatus = this.ppCompLib.PP_GetPIN(ppOutput, notifyMessage);
            continue;
         }
         if (cmd.equals("RMC")) {
            ppStatus = this.ppCompLib.PP_RemoveCard(notifyMessage);
            ppOutput.setLength(0);
            continue;
         }
         if (cmd.equals("GOC")) {
            ppStatus = this.ppCompLib.PP_GoOnChip(ppOutput, notifyMessage);
            continue;
         }
         if (cmd.equals("CHP")) {
            ppStatus = this.ppCompLib.PP_ChipDirect(ppOutput);
            continue;
         }
         if (cmd.equals("GKY")) {
            ppStatus = this.ppCompLib.PP_GetKey();
            ppOutput.setLength(0);
            continue;
         }
         if (cmd.equals("GEN")) {
            ppStatus = this.ppCompLib.PP_GenericCmd(ppOutput, notifyMessage);
            continue;
         }
         throw new Error("Unknown PP command: " + cmd);
      } while (ppStatus == 1 && System.currentTimeMillis() < start + 200L);
      // A notification carries the message the library wrote to notifyMessage.
      return new CmdResult(StCode.valueOf(ppStatus), ppStatus == 2 ? notifyMessage : ppOutput, true);
   }

   @Override
   public IPinPadDriver.PinPadDriverFeatures getFeatures() {
      return new IPinPadDriver.PinPadDriverFeatures(IPinPadDriver.AbecsSupportLevel.ABECS_SUPPORT_0_NONE, true);
   }

   void setPpCompLib(IPPCompLib ppCompLib) {
      this.ppCompLib = ppCompLib;
   }

   @Override
   CmdResult startCmd(String cmd, byte[] iData) {
      // Parameters start after the leading byte and the three-char code and leave out the last
      // three bytes, so a 16-byte frame gives a 9-char parameter string.
      String data = new String(iData, 4, iData.length - 7, StandardCharsets.ISO_8859_1);
      String[] arg = PinPadDriverLibBc.extractParameters(data);
      StringBuffer ppOutput = new StringBuffer();
      int ppStatus;
      // Commands that start a blocking operation return no data here; the result comes from checkBlockingCmd.
      if (cmd.equals("OPN")) {
         ppStatus = this.ppCompLib.PP_Open();
      } else if (cmd.equals("CLO")) {
         ppStatus = this.ppCompLib.PP_Close(arg[0]);
      } else if (cmd.equals("DSP")) {
         ppStatus = this.ppCompLib.PP_Display(arg[0]);
      } else if (cmd.equals("DEX")) {
         ppStatus = this.ppCompLib.PP_DisplayEx(arg[0]);
      } else if (cmd.equals("GKY")) {
         ppStatus = this.ppCompLib.PP_StartGetKey();
         ppOutput = null;
      } else if (cmd.equals("GPN")) {
         ppStatus = this.ppCompLib.PP_StartGetPIN(arg[0]);
         ppOutput = null;
      } else if (cmd.equals("RMC")) {
         ppStatus = this.ppCompLib.PP_StartRemoveCard(arg[0]);
         ppOutput = null;
      } else if (cmd.equals("GEN")) {
         ppStatus = this.ppCompLib.PP_StartGenericCmd(arg[0]);
         ppOutput = null;
      } else if (cmd.equals("CKE")) {
         ppStatus = this.ppCompLib.PP_StartCheckEvent(arg[0]);
         ppOutput = null;
      } else if (cmd.equals("GCR")) {
         // GCR with no parameters resumes a card read instead of starting a new one.
         ppStatus = arg.length == 0 ? this.ppCompLib.PP_ResumeGetCard() : this.ppCompLib.PP_StartGetCard(arg[0]);
         ppOutput = null;
      } else if (cmd.equals("GOC")) {
         // GOC needs three parameters and FNC two. A missing one throws
         // ArrayIndexOutOfBoundsException, as does arg[0] for any command sent with no parameters,
         // except OPN, GKY, GCR and TLE.
         ppStatus = this.ppCompLib.PP_StartGoOnChip(arg[0], arg[1], arg[2]);
         ppOutput = null;
      } else if (cmd.equals("FNC")) {
         ppStatus = this.ppCompLib.PP_FinishChip(arg[0], arg[1], ppOutput);
      } else if (cmd.equals("CHP")) {
         ppStatus = this.ppCompLib.PP_StartChipDirect(arg[0]);
         ppOutput = null;
      } else if (cmd.equals("CNG")) {
         ppStatus = this.ppCompLib.PP_ChangeParameter(arg[0]);
      } else if (cmd.equals("GIN")) {
         ppStatus = this.ppCompLib.PP_GetInfo(arg[0], ppOutput);
      } else if (cmd.equals("ENB")) {
         ppStatus = this.ppCompLib.PP_EncryptBuffer(arg[0], ppOutput);
      } else if (cmd.equals("TLI")) {
         ppStatus = this.ppCompLib.PP_TableLoadInit(arg[0]);
      } else if (cmd.equals("TLR")) {
         ppStatus = this.ppCompLib.PP_TableLoadRec(arg[0]);
      } else if (cmd.equals("TLE")) {
         ppStatus = this.ppCompLib.PP_TableLoadEnd();
      } else if (cmd.equals("GDU")) {
         ppStatus = this.ppCompLib.PP_GetDUKPT(arg[0], ppOutput);
      } else if (cmd.equals("GTS")) {
         ppStatus = this.ppCompLib.PP_GetTimeStamp(arg[0], ppOutput);
      } else if (cmd.equals("DWK")) {
         ppStatus = this.ppCompLib.PP_DefineWKPAN(arg[0], ppOutput);
      } else {
         // An unknown code is a fatal Error, not an error status.
         throw new Error("PPDriverLib/Bc: Unknown PP command: " + cmd);
      }
      return new CmdResult(StCode.valueOf(ppStatus), ppOutput, true);
   }

   /**
    * Reports this library-based driver as usable, unlike PinPadDriverLibApos.
    */
   public static boolean isImplemented() {
      return true;
   }
}
