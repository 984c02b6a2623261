/*
 * Driver stub whose constructor logs an error and always throws a RuntimeException, so no instance
 * can be built; isImplemented returns false so callers can check before constructing one.
 */
package br.com.jaldazo.sitef.android;

import android.app.Activity;
import android.util.Log;

class PinPadDriverLibApos
implements IPinPadDriver {
   public PinPadDriverLibApos(Activity activity, PPMessageHandler ppMsgHandler, boolean usbPinPadRequired) {
      Log.e("PinPadDriverLibApos", "Not implemented.");
      throw new RuntimeException("PinPadDriverLibApos not implemented.");
   }

   public static boolean isImplemented() {
      return false;
   }

   @Override
   public IPinPadDriver.PinPadDriverFeatures getFeatures() {
      // Reports the same features as PinPadDriverLibBc, with the lowest ABECS support level.
      return new IPinPadDriver.PinPadDriverFeatures(IPinPadDriver.AbecsSupportLevel.ABECS_SUPPORT_0_NONE, true);
   }

   @Override
   public void flush() {
   }

   /**
    * The read methods return results with default fields, write accepts no bytes and returns 0,
    * and start reports failure.
    */
   @Override
   public PinPadDriverReadResult<Byte> readCtrl(int maxMillis) {
      PinPadDriverReadResult<Byte> res = new PinPadDriverReadResult<Byte>();
      return res;
   }

   @Override
   public PinPadDriverReadResult<byte[]> readData(int maxMillis) {
      PinPadDriverReadResult<byte[]> res = new PinPadDriverReadResult<byte[]>();
      return res;
   }

   @Override
   public PinPadDriverReadResult<Byte> readSyn(int maxMillis) {
      PinPadDriverReadResult<Byte> res = new PinPadDriverReadResult<Byte>();
      return res;
   }

   @Override
   public boolean start() {
      return false;
   }

   @Override
   public void terminate() {
   }

   @Override
   public int write(byte[] data) {
      return 0;
   }
}
