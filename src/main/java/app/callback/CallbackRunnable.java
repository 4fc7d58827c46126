/*
 * Runnable that, when run, casts its target to PurchaseUpdateListener and reports
 * BillingResult.action with a null purchase list.
 */
package app.callback;

import app.ui.listeners.PurchaseUpdateListener;

public final class CallbackRunnable implements Runnable {
   public final Listener target;

   public CallbackRunnable(Listener target) {
      this.target = target;
   }

   @Override
   public final void run() {
      ((PurchaseUpdateListener)this.target).onPurchasesUpdated(BillingResult.action, null);
   }
}
