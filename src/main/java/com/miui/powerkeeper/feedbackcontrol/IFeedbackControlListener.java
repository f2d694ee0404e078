/*
 * Defines a callback binder interface of eight notifications that take no arguments and return
 * nothing, plus a Stub that receives them and a proxy that sends them. Stub.asInterface returns
 * the in-process listener when the binder has one registered, and otherwise wraps the binder in
 * FeedbackControlListenerProxy. Each proxy method sends only the interface token, under its fixed
 * code, as a one-way transaction. Stub.onTransact then calls the matching method without writing a
 * reply.
 */
package com.miui.powerkeeper.feedbackcontrol;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Transaction codes are onStart 1, onStop 2, onPause 3, onResume 4, onReset 5, onError 6,
 * onTimeout 7 and onFinish 8. The codes passed to sendOneway and the cases in onTransact must
 * match.
 */
public interface IFeedbackControlListener extends IInterface
{
  public abstract void onPause()
    throws RemoteException;

  public abstract void onError()
    throws RemoteException;

  public abstract void onFinish()
    throws RemoteException;

  public abstract void onResume()
    throws RemoteException;

  public abstract void onStart()
    throws RemoteException;

  public abstract void onStop()
    throws RemoteException;

  public abstract void onReset()
    throws RemoteException;

  public abstract void onTimeout()
    throws RemoteException;

  /**
   * Ignores every notification, and its asBinder returns null.
   */
  public static class Default
    implements IFeedbackControlListener
  {
    @Override
    public IBinder asBinder()
    {
      return null;
    }

    @Override
    public void onPause()
      throws RemoteException
    {
    }

    @Override
    public void onError()
      throws RemoteException
    {
    }

    @Override
    public void onFinish()
      throws RemoteException
    {
    }

    @Override
    public void onResume()
      throws RemoteException
    {
    }

    @Override
    public void onStart()
      throws RemoteException
    {
    }

    @Override
    public void onStop()
      throws RemoteException
    {
    }

    @Override
    public void onReset()
      throws RemoteException
    {
    }

    @Override
    public void onTimeout()
      throws RemoteException
    {
    }
  }

  public static abstract class Stub extends Binder
    implements IFeedbackControlListener
  {
    public Stub()
    {
      // Registers this object under the descriptor, so that asInterface in the same process
      // returns it without a proxy.
      attachInterface(this, "com.miui.powerkeeper.feedbackcontrol.IFeedbackControlListener");
    }

    public static com.miui.powerkeeper.feedbackcontrol.IFeedbackControlListener asInterface(IBinder paramIBinder)
    {
      // A null binder yields null, so callers must check the result.
      if (paramIBinder == null)
        return null;
      IInterface localObject = paramIBinder.queryLocalInterface("com.miui.powerkeeper.feedbackcontrol.IFeedbackControlListener");
      if ((localObject != null) && ((localObject instanceof IFeedbackControlListener)))
        return (IFeedbackControlListener)localObject;
      return new FeedbackControlListenerProxy(paramIBinder);
    }

    @Override
    public IBinder asBinder()
    {
      return this;
    }

    @Override
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      // One-way calls still carry the token, so a request without it fails enforceInterface before
      // any callback runs.
      if ((paramInt1 >= 1) && (paramInt1 <= 16777215))
        paramParcel1.enforceInterface("com.miui.powerkeeper.feedbackcontrol.IFeedbackControlListener");
      if (paramInt1 == 1598968902)
      {
        paramParcel2.writeString("com.miui.powerkeeper.feedbackcontrol.IFeedbackControlListener");
        return true;
      }
      switch (paramInt1)
      {
      default:
        // Codes not matched here fall back to Binder's own handling.
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      case 8:
        // The cases write nothing to the reply, because the proxy sends these calls one-way and
        // reads no reply.
        onFinish();
        return true;
      case 7:
        onTimeout();
        return true;
      case 6:
        onError();
        return true;
      case 5:
        onReset();
        return true;
      case 4:
        onResume();
        return true;
      case 3:
        onPause();
        return true;
      case 2:
        onStop();
        return true;
      // Case 1 leaves the switch into onStart below. Every other case returns first, so only code
      // 1 arrives there.
      case 1:
      }
      onStart();
      return true;
    }

    private static class FeedbackControlListenerProxy
      implements IFeedbackControlListener
    {
      /**
       * The only state the proxy holds; every notification goes through this binder.
       */
      private IBinder remote;

      FeedbackControlListenerProxy(IBinder paramIBinder)
      {
        this.remote = paramIBinder;
      }

      @Override
      public IBinder asBinder()
      {
        return this.remote;
      }

      // The listener calls carry no reply, so they are sent one-way.
      private void sendOneway(int paramInt)
        throws RemoteException
      {
        // A single Parcel is enough, because a one-way transact takes a null reply.
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.miui.powerkeeper.feedbackcontrol.IFeedbackControlListener");
          // FLAG_ONEWAY lets transact return without waiting for the listener to run. It can still
          // throw RemoteException, for example when the listener's process has died.
          this.remote.transact(paramInt, localParcel, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          localParcel.recycle();
        }
      }

      @Override
      public void onPause()
        throws RemoteException
      {
        // The code passed to sendOneway must match the Stub case that calls the same method, here
        // 3 for onPause.
        sendOneway(3);
      }

      @Override
      public void onError()
        throws RemoteException
      {
        sendOneway(6);
      }

      @Override
      public void onFinish()
        throws RemoteException
      {
        sendOneway(8);
      }

      @Override
      public void onResume()
        throws RemoteException
      {
        sendOneway(4);
      }

      @Override
      public void onStart()
        throws RemoteException
      {
        sendOneway(1);
      }

      @Override
      public void onStop()
        throws RemoteException
      {
        sendOneway(2);
      }

      @Override
      public void onReset()
        throws RemoteException
      {
        sendOneway(5);
      }

      @Override
      public void onTimeout()
        throws RemoteException
      {
        sendOneway(7);
      }
    }
  }
}
