/*
 * Defines a binder interface with five power-related calls, plus a local Stub and a remote
 * PowerKeeperProxy that carry those calls between processes. A caller passes an IBinder to
 * Stub.asInterface. If the binder has a same-process object registered, that object is returned;
 * otherwise the binder is wrapped in a proxy. A transacting proxy method writes the interface
 * token and its arguments into a pooled Parcel, transacts under a fixed code, then reads the
 * exception marker and the result from the reply. Stub.onTransact reads in that same order and
 * calls the concrete implementation. PowerKeeperParcelHelper supplies the presence-flag encoding
 * that both halves use for Bundles and lists.
 */
package com.miui.powerkeeper;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * Transaction codes are setMode 1, applyConfig 2, exchangeBundles 3, getPowerList 4 and
 * isPackageRestricted 5. The proxy and Stub.onTransact must use the same numbers, so renumbering
 * one side alone breaks every call.
 */
public interface IPowerKeeper extends IInterface
{
  public boolean isPackageRestricted(String paramString)
    throws RemoteException;

  /**
   * Returns a raw List whose elements Stub.onTransact casts to Parcelable when writing the reply,
   * so a non-Parcelable element throws ClassCastException partway through the reply.
   */
  public List getPowerList()
    throws RemoteException;

  public void setMode(int paramInt)
    throws RemoteException;

  /**
   * The Bundle is sent behind a presence flag, so a null argument arrives at the implementation as
   * null. The int result is passed back unchanged.
   */
  public int applyConfig(Bundle paramBundle)
    throws RemoteException;

  /**
   * Only the first Bundle is sent. The implementation fills a fresh Bundle on the Stub side, and
   * the proxy copies that into the second Bundle, so a caller must pass a non-null second Bundle.
   */
  public int exchangeBundles(Bundle paramBundle1, Bundle paramBundle2)
    throws RemoteException;

  /**
   * Returns false, 0 or null and ignores setMode. Its asBinder returns null, so it has no binder
   * to hand to another process.
   */
  public static class Default
    implements IPowerKeeper
  {
    @Override
    public boolean isPackageRestricted(String paramString)
      throws RemoteException
    {
      return false;
    }

    @Override
    public int applyConfig(Bundle paramBundle)
      throws RemoteException
    {
      return 0;
    }

    @Override
    public IBinder asBinder()
    {
      return null;
    }

    @Override
    public int exchangeBundles(Bundle paramBundle1, Bundle paramBundle2)
      throws RemoteException
    {
      return 0;
    }

    @Override
    public List getPowerList()
      throws RemoteException
    {
      return null;
    }

    @Override
    public void setMode(int paramInt)
      throws RemoteException
    {
    }
  }

  public static abstract class Stub extends Binder
    implements IPowerKeeper
  {
    public Stub()
    {
      // Registering under the descriptor lets queryLocalInterface find this object in its own
      // process, which is what lets asInterface skip the proxy.
      attachInterface(this, "com.miui.powerkeeper.IPowerKeeper");
    }

    public static com.miui.powerkeeper.IPowerKeeper asInterface(IBinder paramIBinder)
    {
      // A null binder yields null, so callers must check the result before use.
      if (paramIBinder == null)
        return null;
      // For a binder living in this process, this returns the Stub itself, and calls then run
      // directly without any Parcel marshalling.
      IInterface localObject = paramIBinder.queryLocalInterface("com.miui.powerkeeper.IPowerKeeper");
      if ((localObject != null) && ((localObject instanceof com.miui.powerkeeper.IPowerKeeper)))
        return (com.miui.powerkeeper.IPowerKeeper)localObject;
      // A new proxy is built on each asInterface call for a remote binder.
      return new PowerKeeperProxy(paramIBinder);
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
      // Codes 1 through 16777215 are the call range. For these, the request must begin with this
      // descriptor's token, or enforceInterface throws before any method runs.
      if ((paramInt1 >= 1) && (paramInt1 <= 16777215))
        paramParcel1.enforceInterface("com.miui.powerkeeper.IPowerKeeper");
      // This reserved code lies outside the checked range. It is answered with the descriptor
      // string alone, with no exception header.
      if (paramInt1 == 1598968902)
      {
        paramParcel2.writeString("com.miui.powerkeeper.IPowerKeeper");
        return true;
      }
      switch (paramInt1)
      {
      default:
        // Codes not matched here fall back to Binder's own handling of its system codes.
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      case 5:
        // The boolean travels as the int 1 or 0; the proxy treats any nonzero value as true.
        paramInt1 = isPackageRestricted(paramParcel1.readString()) ? 1 : 0;
        paramParcel2.writeNoException();
        paramParcel2.writeInt(paramInt1);
        return true;
      case 4:
        List localList = getPowerList();
        paramParcel2.writeNoException();
        // Flags 1 marks a return value. A null list becomes the single int -1, and an empty list
        // becomes 0 with no elements.
        PowerKeeperParcelHelper.writeParcelableList(paramParcel2, localList, 1);
        return true;
      case 3:
        // A presence flag of 0 gives null here, and the implementation then receives null.
        Bundle localInput = (Bundle)PowerKeeperParcelHelper.readParcelable(paramParcel1, Bundle.CREATOR);
        // The caller's second Bundle is never sent. The implementation fills this fresh one
        // instead.
        Bundle localBundle = new Bundle();
        paramInt1 = exchangeBundles(localInput, localBundle);
        paramParcel2.writeNoException();
        paramParcel2.writeInt(paramInt1);
        // The reply order is status int, then presence flag, then Bundle. The flag is always 1
        // here because localBundle is never null, and this is the order the proxy reads back.
        PowerKeeperParcelHelper.writeParcelable(paramParcel2, localBundle, 1);
        return true;
      case 2:
        paramInt1 = applyConfig((Bundle)PowerKeeperParcelHelper.readParcelable(paramParcel1, Bundle.CREATOR));
        paramParcel2.writeNoException();
        paramParcel2.writeInt(paramInt1);
        return true;
      // Case 1 leaves the switch and runs the setMode code below. Every other code has already
      // returned, so only code 1 reaches it.
      case 1:
      }
      setMode(paramParcel1.readInt());
      paramParcel2.writeNoException();
      return true;
    }

    private static class PowerKeeperProxy
      implements IPowerKeeper
    {
      /**
       * The only state the proxy holds; every transacting call sends its Parcels through this
       * binder.
       */
      private IBinder remote;

      PowerKeeperProxy(IBinder paramIBinder)
      {
        this.remote = paramIBinder;
      }

      @Override
      public int applyConfig(Bundle paramBundle)
        throws RemoteException
      {
        // Both Parcels come from the pool and are recycled in the finally block, even when
        // transact or readException throws.
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.miui.powerkeeper.IPowerKeeper");
          // Flags 0 is passed here, unlike the 1 the Stub uses when writing return values.
          PowerKeeperParcelHelper.writeParcelable(localParcel1, paramBundle, 0);
          this.remote.transact(2, localParcel1, localParcel2, 0);
          // Rethrows any exception the Stub recorded in place of writeNoException, before the
          // result int is read.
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
      public IBinder asBinder()
      {
        return this.remote;
      }

      @Override
      public int exchangeBundles(Bundle paramBundle1, Bundle paramBundle2)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.miui.powerkeeper.IPowerKeeper");
          PowerKeeperParcelHelper.writeParcelable(localParcel1, paramBundle1, 0);
          this.remote.transact(3, localParcel1, localParcel2, 0);
          localParcel2.readException();
          int i = localParcel2.readInt();
          // The presence flag decides whether the caller's Bundle is overwritten; a 0 leaves it as
          // it was passed in.
          if (localParcel2.readInt() != 0)
            paramBundle2.readFromParcel(localParcel2);
          return i;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public boolean isPackageRestricted(String paramString)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.miui.powerkeeper.IPowerKeeper");
          localParcel1.writeString(paramString);
          boolean bool = false;
          IBinder localIBinder = this.remote;
          localIBinder.transact(5, localParcel1, localParcel2, 0);
          localParcel2.readException();
          // Any nonzero int is read as true, which matches the Stub writing 1 or 0.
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
      public List getPowerList()
        throws RemoteException
      {
        throw new UnsupportedOperationException();
      }

      @Override
      public void setMode(int paramInt)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.miui.powerkeeper.IPowerKeeper");
          localParcel1.writeInt(paramInt);
          // setMode returns nothing, but the call is two-way, so exceptions raised on the Stub
          // side still surface through readException.
          this.remote.transact(1, localParcel1, localParcel2, 0);
          localParcel2.readException();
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
   * A nullable value is encoded as an int 1 followed by the object, or a lone 0 for null. A list
   * is its size (or -1 for null) followed by each element in that nullable form; for example, [a,
   * null] writes 2, 1, a, 0.
   */
  abstract class PowerKeeperParcelHelper
  {
    static Object readParcelable(Parcel paramParcel, Parcelable.Creator paramCreator)
    {
      return readNullableParcelable(paramParcel, paramCreator);
    }

    static void writeParcelableList(Parcel paramParcel, List paramList, int paramInt)
    {
      writeList(paramParcel, paramList, paramInt);
    }

    static void writeParcelable(Parcel paramParcel, Parcelable paramParcelable, int paramInt)
    {
      writeNullableParcelable(paramParcel, paramParcelable, paramInt);
    }

    private static Object readNullableParcelable(Parcel paramParcel, Parcelable.Creator paramCreator)
    {
      // Any nonzero flag counts as present, although the writers only emit 1.
      if (paramParcel.readInt() != 0)
        return paramCreator.createFromParcel(paramParcel);
      return null;
    }

    private static void writeList(Parcel paramParcel, List paramList, int paramInt)
    {
      // Writing -1 lets a reader tell a null list from an empty one, which writes 0.
      if (paramList == null)
      {
        paramParcel.writeInt(-1);
      }
      else
      {
        int i = paramList.size();
        paramParcel.writeInt(i);
        for (int j = 0; j < i; j++)
          writeNullableParcelable(paramParcel, (Parcelable)paramList.get(j), paramInt);
      }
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
  }
}
