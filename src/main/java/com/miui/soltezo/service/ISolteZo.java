/*
 * Binder interface whose caller-side Proxy packs each call into a Parcel and whose service-side
 * Stub unpacks it and calls the matching method. Each method has a fixed transaction code from 1
 * to 8, and both sides must agree on it. Codes 1 to 3 are two-way: the caller blocks and reads an
 * exception header, plus a string for getGameStatus. Codes 4 to 8 are one-way: the caller sends a
 * null reply and returns at once. Stub.asInterface picks between the local object and a new Proxy.
 */
package com.miui.soltezo.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ISolteZo
  extends IInterface
{
  /**
   * Two-way, code 2; the status string comes back in the reply after the exception header.
   */
  public abstract String getGameStatus()
    throws RemoteException;
  
  /**
   * One-way, code 4; the call returns before the service runs it, and service errors are not
   * reported back.
   */
  public abstract void notifyEvent()
    throws RemoteException;
  
  public abstract void resetBoost()
    throws RemoteException;
  
  /**
   * The list is sent as a string list, so elements are expected to be Strings.
   */
  public abstract void setAppList(List paramList)
    throws RemoteException;
  
  /**
   * One-way, code 8; the int is passed through unchanged.
   */
  public abstract void setBoostMode(int paramInt)
    throws RemoteException;
  
  /**
   * Two-way, code 1; the caller waits until the service has handled the package name.
   */
  public abstract void setGamePackage(String paramString)
    throws RemoteException;
  
  public abstract void startBoost()
    throws RemoteException;
  
  public abstract void stopBoost()
    throws RemoteException;
  
  // No-op implementation
  public static class Default
    implements ISolteZo
  {
    /**
     * No Binder backs a Default, so this is null.
     */
    public IBinder asBinder()
    {
      return null;
    }
    
    public String getGameStatus()
    {
      return null;
    }
    
    public void notifyEvent() {}
    
    public void resetBoost() {}
    
    public void setAppList(List paramList) {}
    
    public void setBoostMode(int paramInt) {}
    
    public void setGamePackage(String paramString) {}
    
    public void startBoost() {}
    
    public void stopBoost() {}
  }
  
  /**
   * Service-side base: a subclass supplies the eight methods, and onTransact routes incoming codes
   * to them.
   */
  public static abstract class Stub
    extends Binder
    implements ISolteZo
  {
    public Stub()
    {
      // Registering under the descriptor is what lets queryLocalInterface find this object when
      // caller and service share a process.
      attachInterface(this, "com.miui.soltezo.service.ISolteZo");
    }
    
    /**
     * Null binder gives null. A binder in the same process gives the Stub itself, so calls run
     * directly. Any other binder is wrapped in a new Proxy.
     */
    public static ISolteZo asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null) {
        return null;
      }
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.miui.soltezo.service.ISolteZo");
      // The instanceof check keeps a different type registered under the same descriptor from
      // being cast.
      if ((localIInterface != null) && ((localIInterface instanceof ISolteZo))) {
        return (ISolteZo)localIInterface;
      }
      return new Proxy(paramIBinder);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      // User call codes, from FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION, must start with
      // this descriptor token, or enforceInterface throws.
      if ((paramInt1 >= 1) && (paramInt1 <= 16777215)) {
        paramParcel1.enforceInterface("com.miui.soltezo.service.ISolteZo");
      }
      // This is IBinder.INTERFACE_TRANSACTION; the reply is just the descriptor string.
      if (paramInt1 == 1598968902)
      {
        paramParcel2.writeString("com.miui.soltezo.service.ISolteZo");
        return true;
      }
      // One-way codes 4 to 8 write nothing, since their caller passed no reply. Codes 1 to 3 write
      // the no-exception header first, because Proxy calls readException before reading any
      // result.
      switch (paramInt1)
      {
      default: 
        // Codes not listed here go to Binder's own handling.
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      case 8: 
        setBoostMode(paramParcel1.readInt());
        break;
      case 7: 
        stopBoost();
        break;
      case 6: 
        resetBoost();
        break;
      case 5: 
        setAppList(paramParcel1.createStringArrayList());
        break;
      case 4: 
        notifyEvent();
        break;
      case 3: 
        startBoost();
        paramParcel2.writeNoException();
        break;
      case 2: 
        // Code 2 reply layout is the header, then the string; Proxy.getGameStatus reads them in
        // that order.
        String str = getGameStatus();
        paramParcel2.writeNoException();
        paramParcel2.writeString(str);
        break;
      case 1: 
        setGamePackage(paramParcel1.readString());
        paramParcel2.writeNoException();
      }
      return true;
    }
    
    private static class Proxy
      implements ISolteZo
    {
      /**
       * Remote binder that every call is sent through.
       */
      private IBinder binder;
      
      Proxy(IBinder paramIBinder)
      {
        this.binder = paramIBinder;
      }
      
      public IBinder asBinder()
      {
        return this.binder;
      }
      
      public String getGameStatus()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.miui.soltezo.service.ISolteZo");
          // Flag 0 makes transact block until the service's onTransact returns.
          this.binder.transact(2, localParcel1, localParcel2, 0);
          // Rethrows an exception the service side wrote, so it must come before reading the
          // result.
          localParcel2.readException();
          String str = localParcel2.readString();
          return str;
        }
        finally
        {
          // Recycling in finally returns both parcels to the pool even when transact or
          // readException throws.
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
      
      public void notifyEvent()
        throws RemoteException
      {
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.miui.soltezo.service.ISolteZo");
          // Flag 1 is FLAG_ONEWAY, so no reply parcel is needed and none is read.
          this.binder.transact(4, localParcel, null, 1);
          return;
        }
        finally
        {
          localParcel.recycle();
        }
      }
      
      public void resetBoost()
        throws RemoteException
      {
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.miui.soltezo.service.ISolteZo");
          this.binder.transact(6, localParcel, null, 1);
          return;
        }
        finally
        {
          localParcel.recycle();
        }
      }
      
      public void setAppList(List paramList)
        throws RemoteException
      {
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.miui.soltezo.service.ISolteZo");
          // A null list is written as a null marker, and createStringArrayList on the Stub side
          // then yields null.
          localParcel.writeStringList(paramList);
          this.binder.transact(5, localParcel, null, 1);
          return;
        }
        finally
        {
          localParcel.recycle();
        }
      }
      
      public void setBoostMode(int paramInt)
        throws RemoteException
      {
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.miui.soltezo.service.ISolteZo");
          localParcel.writeInt(paramInt);
          this.binder.transact(8, localParcel, null, 1);
          return;
        }
        finally
        {
          localParcel.recycle();
        }
      }
      
      public void setGamePackage(String paramString)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.miui.soltezo.service.ISolteZo");
          localParcel1.writeString(paramString);
          this.binder.transact(1, localParcel1, localParcel2, 0);
          localParcel2.readException();
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
      
      public void startBoost()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.miui.soltezo.service.ISolteZo");
          this.binder.transact(3, localParcel1, localParcel2, 0);
          localParcel2.readException();
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
      
      public void stopBoost()
        throws RemoteException
      {
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.miui.soltezo.service.ISolteZo");
          this.binder.transact(7, localParcel, null, 1);
          return;
        }
        finally
        {
          localParcel.recycle();
        }
      }
    }
  }
}
