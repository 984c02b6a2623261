/*
 * Emulates the byte stream of a serial PIN pad on top of a command library supplied by subclasses.
 * write receives a framed command, takes its three-character code, runs startCmd and stores the
 * reply in ppCompResult. The caller then pulls the reply back in three steps: readCtrl for the
 * leading control byte, readSyn for the frame start, and readData for the whole frame. While the
 * buffer is empty, readSyn polls checkBlockingCmd or the queued notifications. ppCompCmd,
 * ppCompResult and notifyQueue are shared by all these calls, so a command must be written before
 * its reply is read.
 */
package br.com.jaldazo.sitef.android;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

abstract class PinPadDriverLib
implements IPinPadDriver {
   static final String LOGTAG = "PPDriverLib";
   /**
    * Three-character code of the command last written; readSyn uses it to poll the blocking step
    * and to label the reply, and it is set to null when an abort fails.
    */
   private String ppCompCmd;
   /**
    * Holds the reply frame that the caller reads byte by byte; each write and each completed poll
    * in readSyn replaces it.
    */
   private final PPBuffer ppCompResult;
   /**
    * Pending notification texts; every access locks the queue itself, and write empties it so
    * notices never carry over to a new command.
    */
   private Queue<String> notifyQueue;

   public PinPadDriverLib() {
      this.ppCompResult = new PPBuffer();
      this.notifyQueue = new LinkedList<String>();
   }

   /**
    * Cleans a text before queuing it: carriage returns, line feeds and tabs become spaces, the
    * ends are trimmed, each non-ASCII char becomes an underscore, and the result is cut to 32
    * chars. For example, a 40-char message keeps its first 32. readSyn returns a queued text ahead
    * of any library poll.
    */
   private void forceNotify(String data) {
      data = data.replace('\r', ' ').replace('\n', ' ').replace('\t', ' ').trim().replaceAll("[^\\p{ASCII}]", "_");
      if (data.length() > 32) {
         data = data.substring(0, 32);
      }
      synchronized (this.notifyQueue) {
         this.notifyQueue.add(data);
      }
   }

   /**
    * Asks the library to cancel the running command; write treats any non-zero return as failure.
    */
   abstract int abortCmd();

   /**
    * Polls the blocking step of cmd; a PP_PROCESSING status makes readSyn poll again, and
    * notifyMessage receives any text the library wants shown.
    */
   abstract CmdResult checkBlockingCmd(String cmd, StringBuffer notifyMessage);

   @Override
   public void flush() {
      // Drops the stored reply and its read position, so the next readSyn polls again.
      this.ppCompResult.clear();
   }

   @Override
   public PinPadDriverReadResult<Byte> readCtrl(int timeout) {
      PinPadDriverReadResult<Byte> res = new PinPadDriverReadResult<Byte>();
      res.error = true;
      res.complete = false;
      res.data = null;
      // Consumes one byte of the reply even when it is rejected; only 4, 6 and 21 count as a
      // control reply, and any other byte or an exhausted buffer leaves error true. The timeout is
      // not used.
      Byte ctrl = this.ppCompResult.readFirst();
      if (ctrl != null && (ctrl.byteValue() == 4 || ctrl.byteValue() == 6 || ctrl.byteValue() == 21)) {
         res.error = false;
         res.complete = true;
         res.data = ctrl;
      }
      return res;
   }

   @Override
   public PinPadDriverReadResult<byte[]> readData(int timeout) {
      PinPadDriverReadResult<byte[]> res = new PinPadDriverReadResult<byte[]>();
      res.error = false;
      res.complete = false;
      res.data = null;
      // Having nothing left to read is treated as a fatal Error rather than as an error result.
      if (this.ppCompResult.length() == 0) {
         throw new Error("Invalid PIN pad response length");
      }
      // Steps back over the byte readSyn just consumed, so the returned data is the whole frame
      // starting at byte 22. For example, with readPos 1 in a 10-byte buffer, rewind sets it to 0
      // and read returns all 10 bytes.
      boolean ok = this.ppCompResult.rewind(1);
      res.complete = ok;
      res.error = !ok;
      if (ok) {
         res.data = this.ppCompResult.read();
      }
      return res;
   }

   @Override
   public PinPadDriverReadResult<Byte> readSyn(int timeout) {
      CmdResult cr;
      PinPadDriverReadResult<Byte> res = new PinPadDriverReadResult<Byte>();
      res.error = true;
      res.complete = false;
      res.data = null;
      // Polls only when the previous reply is fully read; otherwise the byte 22 that write left
      // after the control byte is returned at once.
      if (this.ppCompResult.length() == 0) {
         long start = System.currentTimeMillis();
         // Loops until a non-processing status arrives; a timeout of -1 or 0 allows exactly one
         // pass, otherwise polling repeats until timeout milliseconds have passed.
         do {
            boolean haveNotify;
            StringBuffer notifyMessage = new StringBuffer();
            // A queued notification takes priority over polling the library, and it is taken under
            // the same lock that forceNotify and write use.
            synchronized (this.notifyQueue) {
               haveNotify = !this.notifyQueue.isEmpty();
               if (haveNotify) {
                  notifyMessage.setLength(0);
                  notifyMessage.append(this.notifyQueue.remove());
               }
            }
            // Notifications are wrapped with a three-digit length prefix and the PP_NOTIFY status.
            cr = haveNotify ? new CmdResult(StCode.PP_NOTIFY, notifyMessage, true) : this.checkBlockingCmd(this.ppCompCmd, notifyMessage);
            // Reaching this point means the poll itself worked; if the loop times out while still
            // processing, the result ends with error false and complete false, telling the caller
            // to ask again.
            res.error = false;
            if (cr.getPpStatus() != StCode.PP_PROCESSING) {
               if (cr.getPpStatus() == StCode.PP_NOTIFY) {
                  // Notification replies are framed under the code NTM with status ST_OK and
                  // without a leading 6.
                  this.ppCompResult.setResult("NTM", StCode.ST_OK, cr.getPpOutput(), false);
                  res.complete = true;
               } else {
                  // The final reply of the blocking command is framed with its own status, again
                  // without the leading 6, so the next byte read is 22.
                  this.ppCompResult.setResult(this.ppCompCmd, cr.getPpStatus(), cr.getPpOutput(), false);
                  res.complete = true;
               }
               break;
            }
            res.complete = false;
         } while (timeout != -1 && System.currentTimeMillis() - start < (long)timeout);
      }
      // Only byte 22 is accepted as a frame start; any other byte is still consumed and leaves the
      // flags as set above.
      Byte ctrl = this.ppCompResult.readFirst();
      if (ctrl != null && ctrl.byteValue() == 22) {
         res.error = false;
         res.complete = true;
         res.data = ctrl;
      }
      return res;
   }

   /**
    * Runs the immediate part of cmd with the whole written frame; write stores its status and
    * output as the reply.
    */
   abstract CmdResult startCmd(String cmd, byte[] iData);

   /**
    * No setup or teardown is needed at this level, and start always reports success.
    */
   @Override
   public boolean start() {
      return true;
   }

   @Override
   public void terminate() {
   }

   @Override
   public int write(byte[] iData) {
      // Returns the number of bytes taken, or -1 only when an abort fails.
      int res = iData.length;
      // A single byte is a control from the caller: 24 aborts the running command, 21 asks to
      // re-read the stored reply, and any other single byte is ignored.
      if (iData.length == 1) {
         if (iData[0] == 24) {
            int code = this.abortCmd();
            if (code != 0) {
               Log.e(LOGTAG, "PP_Abort error: " + code);
               this.ppCompCmd = null;
               res = -1;
            }
            // The reply to an abort is always the single byte 4, whether or not the library abort
            // succeeded.
            this.ppCompResult.setByteResult((byte)4);
         } else if (iData[0] == 21) {
            // Moves back to the start of the stored frame, past a leading 6, so only the frame is
            // sent again.
            this.ppCompResult.reset();
         }
      } else {
         // Shorter frames are a fatal Error; byte 0 is skipped and bytes 1 to 3 hold the command
         // code, so any first byte followed by OPN gives OPN.
         if (iData.length < 7) {
            throw new Error("Invalid PPComp input (" + iData.length + ").");
         }
         this.ppCompCmd = new String(iData, 1, 3, StandardCharsets.ISO_8859_1);
         CliSiTefI.log(LOGTAG, "cmd [" + this.ppCompCmd + "]");
         // Notices left from a previous command are discarded before the new one starts.
         synchronized (this.notifyQueue) {
            this.notifyQueue.clear();
         }
         CmdResult cr = this.startCmd(this.ppCompCmd, iData);
         // The immediate reply is stored with a leading 6 for readCtrl; if only that 6 is stored,
         // the next readSyn finds the buffer empty and polls the blocking step.
         this.ppCompResult.setResult(this.ppCompCmd, cr.getPpStatus(), cr.getPpOutput(), true);
      }
      return res;
   }

   /**
    * Pairs a status with the raw reply bytes that PPBuffer later frames; the output may be null.
    */
   static class CmdResult {
      private byte[] ppOutput;
      private StCode ppStatus;

      public CmdResult(StCode status) {
         this.init(status, null);
      }

      /**
       * For example, with prependLen set, the data ABCDE becomes the eight bytes 005ABCDE; without
       * it, the text is copied unchanged. Characters are written as ISO-8859-1 bytes, and a null
       * buffer gives null output.
       */
      public CmdResult(StCode status, StringBuffer data, boolean prependLen) {
         byte[] output;
         if (data == null) {
            output = null;
         } else {
            int out = 3;
            if (prependLen) {
               // three-digit decimal length prefix
               output = new byte[data.length() + 3];
               byte[] len = String.format("%03d", data.length()).getBytes();
               output[0] = len[0];
               output[1] = len[1];
               output[2] = len[2];
            } else {
               output = new byte[data.length()];
               out = 0;
            }
            System.arraycopy(data.toString().getBytes(StandardCharsets.ISO_8859_1), 0, output, out, data.length());
         }
         this.init(status, output);
      }

      public CmdResult(StCode status, byte[] data) {
         this.init(status, data);
      }

      public byte[] getPpOutput() {
         return this.ppOutput;
      }

      /**
       * Decodes the output as ISO-8859-1, the same charset used to build it.
       */
      public String getPpOutputString() {
         return this.ppOutput == null ? null : new String(this.ppOutput, StandardCharsets.ISO_8859_1);
      }

      public StCode getPpStatus() {
         return this.ppStatus;
      }

      private void init(StCode status, byte[] data) {
         this.ppOutput = data;
         this.ppStatus = status;
      }
   }

   /**
    * Stores one reply frame and a read cursor; length, read, readFirst, rewind and reset measure
    * or move that cursor, while setResult and setByteResult replace the frame and set the cursor
    * to 0.
    */
   private final class PPBuffer {
      private byte[] buffer;
      private int readPos;

      PPBuffer() {
         this.clear();
      }

      /**
       * Builds the unescaped body: the first three bytes of cmd, then the status code as three
       * decimal digits, then data. For example, OPN with status code 0 and no data gives OPN000.
       * cmd must have at least three bytes.
       */
      private byte[] appendCmdAndStatus(String cmd, StCode status, byte[] data) {
         byte[] output = new byte[data.length + 6];
         int out = 0;
         byte[] c = cmd.getBytes(StandardCharsets.ISO_8859_1);
         for (int i = 0; i < 3; ++i) {
            output[out++] = c[i];
         }
         byte[] st = String.format(Locale.ENGLISH, "%03d", status.code()).getBytes(StandardCharsets.ISO_8859_1);
         for (int i = 0; i < 3; ++i) {
            output[out++] = st[i];
         }
         System.arraycopy(data, 0, output, out, data.length);
         return output;
      }

      /**
       * Bytes 19, 22 and 23 are written as 19 followed by the byte plus 32, so 22 becomes 19, 54,
       * and the framing bytes 22 and 23 never appear inside the body. The work array is oversized
       * and then trimmed to the bytes written.
       */
      private byte[] escapeCtrl(byte[] iData) {
         byte[] res = new byte[iData.length * 2 + 6];
         int out = 0;
         for (byte b : iData) {
            if (b == 19 || b == 22 || b == 23) {
               res[out++] = 19;
               b = (byte)(b + 32);
            }
            res[out++] = b;
         }
         return Arrays.copyOfRange(res, 0, out);
      }

      void clear() {
         this.buffer = new byte[0];
         this.readPos = 0;
      }

      public int length() {
         return this.buffer.length - this.readPos;
      }

      /**
       * Returns everything not yet read and marks the buffer consumed, so length becomes 0.
       */
      public byte[] read() {
         byte[] res = Arrays.copyOfRange(this.buffer, this.readPos, this.buffer.length);
         this.readPos = this.buffer.length;
         return res;
      }

      /**
       * Returns null when nothing is left; otherwise consumes one byte, logging it if it is not 4,
       * 6, 21 or 22 but returning it anyway.
       */
      public Byte readFirst() {
         Byte res = null;
         if (this.readPos < this.buffer.length) {
            res = this.buffer[this.readPos];
            if (res.byteValue() != 6 && res.byteValue() != 21 && res.byteValue() != 4 && res.byteValue() != 22) {
               Log.e(PinPadDriverLib.LOGTAG, "Unexpected byte: " + res.toString());
            }
            ++this.readPos;
         }
         return res;
      }

      void reset() {
         // Reply to a 21 from the caller: reading restarts at the frame, past a leading 6 if one
         // is stored.
         this.readPos = this.buffer.length > 0 && this.buffer[0] == 6 ? 1 : 0;
      }

      /**
       * Moves the cursor back only if the new position is inside the buffer; otherwise it leaves
       * the cursor unchanged and returns false, so rewinding 1 at position 0 fails.
       */
      public boolean rewind(int bytes) {
         boolean res;
         int newPos = this.readPos - bytes;
         if (!(newPos < 0 || newPos >= this.buffer.length)) {
            this.readPos = newPos;
            res = true;
         } else {
            res = false;
         }
         return res;
      }

      public void setByteResult(Byte result) {
         this.readPos = 0;
         this.buffer = result == null ? new byte[]{} : new byte[]{result};
      }

      /**
       * The frame is an optional 6, then 22, the escaped body, 23, and the CRC high and low bytes.
       * A null cmd gives the single byte 21, and no data with ST_OK gives only the optional 6.
       */
      public void setResult(String cmd, StCode status, byte[] data, boolean prependAck) {
         this.readPos = 0;
         if (cmd == null) {
            this.buffer = new byte[]{21};
         } else {
            if (data == null) {
               if (status == StCode.ST_OK) {
                  this.buffer = prependAck ? new byte[]{6} : new byte[]{};
                  return;
               }
               data = new byte[]{};
            }
            // PP_NOTIFY replies are labelled NTM with status ST_OK.
            if (status == StCode.PP_NOTIFY) {
               status = StCode.ST_OK;
               cmd = "NTM";
            }
            data = this.appendCmdAndStatus(cmd, status, data);
            byte[] res = this.escapeCtrl(data);
            // The CRC covers the body before escaping, not the escaped bytes placed in the frame.
            short crc = PinPadCtrl.crc16(data, 0, data.length, true);
            // Size example: a 6-byte body with no escapes and a leading 6 gives 1 + 6 + 1 + 2 + 1
            // = 11 bytes.
            this.buffer = new byte[1 + res.length + 1 + 2 + (prependAck ? 1 : 0)];
            int out = 0;
            if (prependAck) {
               this.buffer[out++] = 6;
            }
            this.buffer[out++] = 22;
            System.arraycopy(res, 0, this.buffer, out, res.length);
            // out is advanced past the body here, so 23 lands right after it and the two CRC bytes
            // follow in big-endian order.
            this.buffer[out += res.length] = 23;
            this.buffer[out + 1] = (byte)(crc >> 8 & 255);
            this.buffer[out + 2] = (byte)(crc & 255);
         }
      }
   }
}
