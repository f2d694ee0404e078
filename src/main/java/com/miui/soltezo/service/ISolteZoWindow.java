/*
 * Binder interface for five window operations, built the same way: Proxy writes an interface token
 * and the arguments into a Parcel and sends a numbered transaction, and Stub.onTransact reads them
 * back in the same order and calls the method. Only dismissWindow (code 1) is one-way. Codes 2 to
 * 5 block and read an exception header, and getWindowInfo also reads a string. Booleans travel as
 * ints, and any nonzero int is read back as true.
 */
package com.miui.soltezo.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISolteZoWindow
  extends IInterface
{
  /**
   * One-way, code 1; the call returns without waiting for the window to close.
   */
  public abstract void dismissWindow()
    throws RemoteException;
  
  public abstract String getWindowInfo()
    throws RemoteException;
  
  /**
   * Two-way, code 2; both flags are sent as ints in argument order.
   */
  public abstract void setFlags(boolean paramBoolean1, boolean paramBoolean2)
    throws RemoteException;
  
  public abstract void setWindowMode(int paramInt)
    throws RemoteException;
  
  /**
   * Two-way, code 4; the five arguments are written and read in declared order.
   */
  public abstract void setWindowParams(int paramInt1, boolean paramBoolean, String paramString1, String paramString2, int paramInt2)
    throws RemoteException;
  
  // No-op implementation
  public static class Default
    implements ISolteZoWindow
  {
    /**
     * No Binder backs a Default, so this is null.
     */
    public IBinder asBinder()
    {
      return null;
    }
    
    public void dismissWindow() {}
    
    public String getWindowInfo()
    {
      return null;
    }
    
    public void setFlags(boolean paramBoolean1, boolean paramBoolean2) {}
    
    public void setWindowMode(int paramInt) {}
    
    public void setWindowParams(int paramInt1, boolean paramBoolean, String paramString1, String paramString2, int paramInt2) {}
  }
  
  /**
   * Service-side base that routes transaction codes 1 to 5 to the abstract methods.
   */
  public static abstract class Stub
    extends Binder
    implements ISolteZoWindow
  {
    public Stub()
    {
      attachInterface(this, "com.miui.soltezo.service.ISolteZoWindow");
    }
    
    /**
     * Null gives null, a same-process binder gives the local Stub, and anything else gets a Proxy.
     */
    public static ISolteZoWindow asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null) {
        return null;
      }
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.miui.soltezo.service.ISolteZoWindow");
      if ((localIInterface != null) && ((localIInterface instanceof ISolteZoWindow))) {
        return (ISolteZoWindow)localIInterface;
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
      // A wrong interface token on a user call code makes enforceInterface throw before any
      // argument is read.
      if ((paramInt1 >= 1) && (paramInt1 <= 16777215)) {
        paramParcel1.enforceInterface("com.miui.soltezo.service.ISolteZoWindow");
      }
      // IBinder.INTERFACE_TRANSACTION is answered with the descriptor alone.
      if (paramInt1 == 1598968902)
      {
        paramParcel2.writeString("com.miui.soltezo.service.ISolteZoWindow");
        return true;
      }
      switch (paramInt1)
      {
      default: 
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      case 5: 
        setWindowMode(paramParcel1.readInt());
        paramParcel2.writeNoException();
        break;
      case 4: 
        // Java evaluates arguments left to right, so the reads follow the write order in
        // Proxy.setWindowParams. For example (3, true, "a", "b", 7) travels as 3, 1, "a", "b", 7
        // and is read back the same way.
        setWindowParams(paramParcel1.readInt(), paramParcel1.readInt() != 0, paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readInt());
        paramParcel2.writeNoException();
        break;
      case 3: 
        String str = getWindowInfo();
        paramParcel2.writeNoException();
        paramParcel2.writeString(str);
        break;
      case 2: 
        boolean bool1;
        // Any nonzero int counts as true, so 1 and, for example, 5 both give true.
        if (paramParcel1.readInt() != 0) {
          bool1 = true;
        } else {
          bool1 = false;
        }
        boolean bool2;
        if (paramParcel1.readInt() != 0) {
          bool2 = true;
        } else {
          bool2 = false;
        }
        setFlags(bool1, bool2);
        paramParcel2.writeNoException();
        break;
      case 1: 
        // One-way, so no header is written; the caller sent no reply parcel.
        dismissWindow();
      }
      return true;
    }
    
    private static class Proxy
      implements ISolteZoWindow
    {
      /**
       * Remote binder behind every call of this Proxy.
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
      
      public void dismissWindow()
        throws RemoteException
      {
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.miui.soltezo.service.ISolteZoWindow");
          // FLAG_ONEWAY with a null reply, so a failure inside dismissWindow is not seen here.
          this.binder.transact(1, localParcel, null, 1);
          return;
        }
        finally
        {
          localParcel.recycle();
        }
      }
      
      public String getWindowInfo()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.miui.soltezo.service.ISolteZoWindow");
          this.binder.transact(3, localParcel1, localParcel2, 0);
          // The exception header must be consumed before the string, matching the Stub's write
          // order.
          localParcel2.readException();
          String str = localParcel2.readString();
          return str;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
      
      public void setFlags(boolean paramBoolean1, boolean paramBoolean2)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.miui.soltezo.service.ISolteZoWindow");
          // i holds 1 for the second flag; setFlags(true, false) writes 1 then 0.
          int i = 1;
          int j;
          if (paramBoolean1) {
            j = 1;
          } else {
            j = 0;
          }
          localParcel1.writeInt(j);
          if (paramBoolean2) {
            j = i;
          } else {
            j = 0;
          }
          localParcel1.writeInt(j);
          this.binder.transact(2, localParcel1, localParcel2, 0);
          localParcel2.readException();
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
      
      public void setWindowMode(int paramInt)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.miui.soltezo.service.ISolteZoWindow");
          localParcel1.writeInt(paramInt);
          this.binder.transact(5, localParcel1, localParcel2, 0);
          localParcel2.readException();
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
      
      public void setWindowParams(int paramInt1, boolean paramBoolean, String paramString1, String paramString2, int paramInt2)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.miui.soltezo.service.ISolteZoWindow");
          localParcel1.writeInt(paramInt1);
          // Encodes the boolean as 1 or 0, matching the Stub's nonzero test.
          localParcel1.writeInt(paramBoolean ? 1 : 0);
          localParcel1.writeString(paramString1);
          localParcel1.writeString(paramString2);
          localParcel1.writeInt(paramInt2);
          // Blocks until the service returns, then checks for a rethrown exception.
          this.binder.transact(4, localParcel1, localParcel2, 0);
          localParcel2.readException();
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
    }
  }
}
