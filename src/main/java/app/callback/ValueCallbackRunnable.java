/*
 * Runnable that, when run, casts its target to SayfaSatinAl.ResponseCallback and passes it
 * BillingResult.action together with the stored message's text.
 */
package app.callback;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaSatinAl;

public final class ValueCallbackRunnable implements Runnable {
   public final Callback target;
   /**
    * Only its text field is read, and only when run executes, so a null message fails then rather
    * than at construction.
    */
   public final Message value;

   public ValueCallbackRunnable(Callback target, Message value) {
      this.target = target;
      this.value = value;
   }

   @Override
   public final void run() {
      ((SayfaSatinAl.ResponseCallback)this.target).onResponse(BillingResult.action, this.value.text);
   }
}
