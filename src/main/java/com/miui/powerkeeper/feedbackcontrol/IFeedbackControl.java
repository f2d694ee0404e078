/*
 * Defines a binder interface with twelve calls. They set and read a mode value, an enabled flag,
 * an active flag, a state, a status Bundle and a package list; they also deliver change notices
 * and register or unregister listeners. The interface comes with a local Stub and a remote
 * FeedbackControlProxy. Stub.asInterface returns the same-process object when the binder has one
 * registered, and otherwise wraps the binder in a proxy. Proxy methods write the interface token
 * and their arguments, transact under a fixed code, and read the exception marker and result from
 * the reply; Stub.onTransact reads in that order and calls the implementation. Listeners cross the
 * boundary as binders and are rebuilt on the service side as IFeedbackControlListener objects.
 * FeedbackControlParcelHelper supplies the presence-flag encoding used for the status Bundle.
 */
package com.miui.powerkeeper.feedbackcontrol;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Transaction codes are setModeValue 1, getMode 2, registerListener 3, unregisterListener 4,
 * getStatusBundle 5, isActive 6, notifyChange 7, reset 8, isEnabled 9, setEnabled 10,
 * setPackageList 11 and getState 12. The proxy and Stub.onTransact must agree on every one of
 * them.
 */
public interface IFeedbackControl extends IInterface
{
  /**
   * The int and the String are written and read in that order, and the String may be null.
   */
  public abstract void notifyChange(int paramInt, String paramString)
    throws RemoteException;

  public abstract boolean isActive()
    throws RemoteException;

  /**
   * The listener is sent as its binder. The implementation receives the result of
   * IFeedbackControlListener.Stub.asInterface, which is null when the caller passed null.
   */
  public abstract void registerListener(IFeedbackControlListener paramIFeedbackControlListener)
    throws RemoteException;

  /**
   * When the caller is in another process, the object received here is a new proxy, not the
   * instance that registerListener received earlier.
   */
  public abstract void unregisterListener(IFeedbackControlListener paramIFeedbackControlListener)
    throws RemoteException;

  /**
   * May return null; the Stub then writes a 0 flag, and the proxy turns it back into null.
   */
  public abstract Bundle getStatusBundle()
    throws RemoteException;

  public abstract int getMode()
    throws RemoteException;

  public abstract void setModeValue(int paramInt)
    throws RemoteException;

  public abstract void setEnabled(boolean paramBoolean)
    throws RemoteException;

  public abstract boolean isEnabled()
    throws RemoteException;

  public abstract void reset()
    throws RemoteException;

  /**
   * A null array survives the trip, because writeStringArray accepts null and createStringArray
   * returns null for it.
   */
  public abstract void setPackageList(String[] paramArrayOfString)
    throws RemoteException;

  public abstract int getState()
    throws RemoteException;

  /**
   * Ignores every setter and returns false, 0 or null from every getter. Its asBinder returns
   * null.
   */
  public static class Default
    implements IFeedbackControl
  {
    @Override
    public void notifyChange(int paramInt, String paramString)
      throws RemoteException
    {
    }

    @Override
    public IBinder asBinder()
    {
      return null;
    }

    @Override
    public boolean isEnabled()
      throws RemoteException
    {
      return false;
    }

    @Override
    public boolean isActive()
      throws RemoteException
    {
      return false;
    }

    @Override
    public void setEnabled(boolean paramBoolean)
      throws RemoteException
    {
    }

    @Override
    public void reset()
      throws RemoteException
    {
    }

    @Override
    public void setPackageList(String[] paramArrayOfString)
      throws RemoteException
    {
    }

    @Override
    public int getState()
      throws RemoteException
    {
      return 0;
    }

    @Override
    public void registerListener(IFeedbackControlListener paramIFeedbackControlListener)
      throws RemoteException
    {
    }

    @Override
    public void unregisterListener(IFeedbackControlListener paramIFeedbackControlListener)
      throws RemoteException
    {
    }

    @Override
    public Bundle getStatusBundle()
      throws RemoteException
    {
      return null;
    }

    @Override
    public int getMode()
      throws RemoteException
    {
      return 0;
    }

    @Override
    public void setModeValue(int paramInt)
      throws RemoteException
    {
    }
  }

  public static abstract class Stub extends Binder
    implements IFeedbackControl
  {
    public Stub()
    {
      // Registers this object under the descriptor, so that asInterface in the same process gets
      // this object back instead of a proxy.
      attachInterface(this, "com.miui.powerkeeper.feedbackcontrol.IFeedbackControl");
    }

    public static com.miui.powerkeeper.feedbackcontrol.IFeedbackControl asInterface(IBinder paramIBinder)
    {
      // A null binder yields null, so callers must check the result.
      if (paramIBinder == null)
        return null;
      // A binder from this process returns the registered Stub here, and calls then run in-process
      // without Parcels.
      IInterface localObject = paramIBinder.queryLocalInterface("com.miui.powerkeeper.feedbackcontrol.IFeedbackControl");
      if ((localObject != null) && ((localObject instanceof com.miui.powerkeeper.feedbackcontrol.IFeedbackControl)))
        return (com.miui.powerkeeper.feedbackcontrol.IFeedbackControl)localObject;
      // A remote binder gets a new proxy on every asInterface call.
      return new FeedbackControlProxy(paramIBinder);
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
      // Codes 1 through 16777215 must begin with this descriptor's token; on a mismatch,
      // enforceInterface throws before dispatch.
      if ((paramInt1 >= 1) && (paramInt1 <= 16777215))
        paramParcel1.enforceInterface("com.miui.powerkeeper.feedbackcontrol.IFeedbackControl");
      // Both flags start false. The reply then writes 0, and setEnabled receives false, unless a
      // nonzero value changes them.
      boolean bool1 = false;
      boolean bool2 = false;
      // This reserved code is answered with the descriptor string only, with no exception header.
      if (paramInt1 == 1598968902)
      {
        paramParcel2.writeString("com.miui.powerkeeper.feedbackcontrol.IFeedbackControl");
        return true;
      }
      switch (paramInt1)
      {
      default:
        // Codes not matched here fall back to Binder's own handling.
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      case 12:
        paramInt1 = getState();
        paramParcel2.writeNoException();
        paramParcel2.writeInt(paramInt1);
        return true;
      case 11:
        // The array is rebuilt from its length prefix, so a null array sent by the proxy arrives
        // as null.
        setPackageList(paramParcel1.createStringArray());
        paramParcel2.writeNoException();
        return true;
      case 10:
        // Any nonzero int enables, so 1 or 7 both become true, and only 0 disables.
        paramInt1 = paramParcel1.readInt();
        bool2 = bool1;
        if (paramInt1 != 0)
          bool2 = true;
        setEnabled(bool2);
        paramParcel2.writeNoException();
        return true;
      case 9:
        bool1 = isEnabled();
        paramParcel2.writeNoException();
        // The boolean goes out as 1 or 0, matching the proxy's nonzero test.
        paramParcel2.writeInt(bool1 ? 1 : 0);
        return true;
      case 8:
        reset();
        paramParcel2.writeNoException();
        return true;
      case 7:
        // Arguments are read in the proxy's write order: the int first, then the String.
        notifyChange(paramParcel1.readInt(), paramParcel1.readString());
        paramParcel2.writeNoException();
        return true;
      case 6:
        bool1 = isActive();
        paramParcel2.writeNoException();
        paramParcel2.writeInt(bool1 ? 1 : 0);
        return true;
      case 5:
        Bundle localBundle = getStatusBundle();
        paramParcel2.writeNoException();
        // Flags 1 marks a return value. A null Bundle is written as a lone 0, which the proxy
        // reads as null.
        FeedbackControlParcelHelper.writeParcelable(paramParcel2, localBundle, 1);
        return true;
      case 4:
        // A remote listener gets a new proxy here, so it is a different object from the one
        // registered, while a null binder gives null.
        unregisterListener(IFeedbackControlListener.Stub.asInterface(paramParcel1.readStrongBinder()));
        paramParcel2.writeNoException();
        return true;
      case 3:
        // Calls the implementation makes on this listener go back to the caller's process as
        // one-way transactions.
        registerListener(IFeedbackControlListener.Stub.asInterface(paramParcel1.readStrongBinder()));
        paramParcel2.writeNoException();
        return true;
      case 2:
        paramInt1 = getMode();
        paramParcel2.writeNoException();
        paramParcel2.writeInt(paramInt1);
        return true;
      // Case 1 exits the switch into the setModeValue code below. Every other case returns first,
      // so only code 1 gets there.
      case 1:
      }
      setModeValue(paramParcel1.readInt());
      paramParcel2.writeNoException();
      return true;
    }

    private static class FeedbackControlProxy
      implements IFeedbackControl
    {
      /**
       * The only state the proxy holds; every call sends its Parcels through this binder.
       */
      private IBinder remote;

      FeedbackControlProxy(IBinder paramIBinder)
      {
        this.remote = paramIBinder;
      }

      @Override
      public IBinder asBinder()
      {
        return this.remote;
      }

      @Override
      public int getMode()
        throws RemoteException
      {
        // Both Parcels come from the pool and are recycled in the finally block, whether the call
        // succeeds or throws.
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.miui.powerkeeper.feedbackcontrol.IFeedbackControl");
          this.remote.transact(2, localParcel1, localParcel2, 0);
          // readException rethrows any exception the Stub recorded; it must run before readInt,
          // because that header comes first in the reply.
          localParcel2.readException();
          int i = localParcel2.readInt();
          return i;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public int getState()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.miui.powerkeeper.feedbackcontrol.IFeedbackControl");
          // Code 12 selects getState in Stub.onTransact. There is no argument after the token.
          this.remote.transact(12, localParcel1, localParcel2, 0);
          localParcel2.readException();
          int i = localParcel2.readInt();
          return i;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public void notifyChange(int paramInt, String paramString)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.miui.powerkeeper.feedbackcontrol.IFeedbackControl");
          localParcel1.writeInt(paramInt);
          // A null String is written as null and read back as null on the Stub side.
          localParcel1.writeString(paramString);
          this.remote.transact(7, localParcel1, localParcel2, 0);
          localParcel2.readException();
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public void registerListener(IFeedbackControlListener paramIFeedbackControlListener)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          IBinder localIBinder;
          // A null listener is sent as a null binder rather than failing here, and it reaches the
          // implementation as null.
          if (paramIFeedbackControlListener != null)
            localIBinder = paramIFeedbackControlListener.asBinder();
          else
            localIBinder = null;
          localParcel1.writeInterfaceToken("com.miui.powerkeeper.feedbackcontrol.IFeedbackControl");
          // The listener's binder is sent as a reference, so the service can call back into the
          // caller's listener object.
          localParcel1.writeStrongBinder(localIBinder);
          this.remote.transact(3, localParcel1, localParcel2, 0);
          localParcel2.readException();
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public void reset()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.miui.powerkeeper.feedbackcontrol.IFeedbackControl");
          // reset sends only the interface token, and code 8 selects it.
          this.remote.transact(8, localParcel1, localParcel2, 0);
          localParcel2.readException();
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public void setEnabled(boolean paramBoolean)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.miui.powerkeeper.feedbackcontrol.IFeedbackControl");
          // The boolean travels as 1 or 0, and the Stub treats any nonzero value as true.
          localParcel1.writeInt(paramBoolean ? 1 : 0);
          this.remote.transact(10, localParcel1, localParcel2, 0);
          localParcel2.readException();
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public void setModeValue(int paramInt)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.miui.powerkeeper.feedbackcontrol.IFeedbackControl");
          localParcel1.writeInt(paramInt);
          this.remote.transact(1, localParcel1, localParcel2, 0);
          localParcel2.readException();
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public void setPackageList(String[] paramArrayOfString)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.miui.powerkeeper.feedbackcontrol.IFeedbackControl");
          // The array is written with a length prefix, and a null array is allowed.
          localParcel1.writeStringArray(paramArrayOfString);
          this.remote.transact(11, localParcel1, localParcel2, 0);
          localParcel2.readException();
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public boolean isActive()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          boolean bool = false;
          localParcel1.writeInterfaceToken("com.miui.powerkeeper.feedbackcontrol.IFeedbackControl");
          IBinder localIBinder = this.remote;
          // Code 6 selects isActive.
          localIBinder.transact(6, localParcel1, localParcel2, 0);
          localParcel2.readException();
          // Any nonzero int is read as true.
          int i = localParcel2.readInt();
          if (i != 0)
            bool = true;
          return bool;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public boolean isEnabled()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          boolean bool = false;
          localParcel1.writeInterfaceToken("com.miui.powerkeeper.feedbackcontrol.IFeedbackControl");
          IBinder localIBinder = this.remote;
          localIBinder.transact(9, localParcel1, localParcel2, 0);
          localParcel2.readException();
          // Any nonzero int is read as true; code 9 above selects isEnabled.
          int i = localParcel2.readInt();
          if (i != 0)
            bool = true;
          return bool;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public void unregisterListener(IFeedbackControlListener paramIFeedbackControlListener)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          IBinder localIBinder;
          if (paramIFeedbackControlListener != null)
            localIBinder = paramIFeedbackControlListener.asBinder();
          else
            localIBinder = null;
          localParcel1.writeInterfaceToken("com.miui.powerkeeper.feedbackcontrol.IFeedbackControl");
          // Sends the same binder form as registerListener, but under code 4.
          localParcel1.writeStrongBinder(localIBinder);
          this.remote.transact(4, localParcel1, localParcel2, 0);
          localParcel2.readException();
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public Bundle getStatusBundle()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.miui.powerkeeper.feedbackcontrol.IFeedbackControl");
          this.remote.transact(5, localParcel1, localParcel2, 0);
          localParcel2.readException();
          // The reply carries a presence flag before the Bundle, and a flag of 0 gives null.
          Bundle localBundle = (Bundle)FeedbackControlParcelHelper.readParcelable(localParcel2, Bundle.CREATOR);
          return localBundle;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
    }
  }

  /**
   * Implements the nullable encoding shared with the Stub and proxy: an int 1 followed by the
   * object, or a lone 0 for null.
   */
  abstract class FeedbackControlParcelHelper
  {
    private static Object readNullableParcelable(Parcel paramParcel, Parcelable.Creator paramCreator)
    {
      // Any nonzero flag counts as present, and only then is the Creator asked to build the
      // object.
      if (paramParcel.readInt() != 0)
        return paramCreator.createFromParcel(paramParcel);
      return null;
    }

    static Object readParcelable(Parcel paramParcel, Parcelable.Creator paramCreator)
    {
      return readNullableParcelable(paramParcel, paramCreator);
    }

    private static void writeNullableParcelable(Parcel paramParcel, Parcelable paramParcelable, int paramInt)
    {
      if (paramParcelable != null)
      {
        paramParcel.writeInt(1);
        paramParcelable.writeToParcel(paramParcel, paramInt);
      }
      else
      {
        paramParcel.writeInt(0);
      }
    }

    /**
     * Callers pass flags 1 for return values. The flags are handed on to writeToParcel unchanged.
     */
    static void writeParcelable(Parcel paramParcel, Parcelable paramParcelable, int paramInt)
    {
      writeNullableParcelable(paramParcel, paramParcelable, paramInt);
    }
  }
}
