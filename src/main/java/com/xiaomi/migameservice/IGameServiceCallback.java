/*
 * Defines a one-way binder callback, passed to the game-center service through registerCallback,
 * that carries an int type and a JSON string in onEvent. The receiving side gets it through
 * Stub.asInterface, which returns the local object in the same process and a Proxy otherwise. The
 * Proxy writes the token, the int and the string under code 1, and Stub.onTransact checks the
 * token and reads them in that order. Default ignores events and has no binder.
 */
package com.xiaomi.migameservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IGameServiceCallback
  extends IInterface
{
  public abstract void onEvent(int type, String jsonData)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IGameServiceCallback
  {
    public Stub()
    {
      attachInterface(this, "com.xiaomi.migameservice.IGameServiceCallback");
    }
    
    public static IGameServiceCallback asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      IInterface localInterface = obj.queryLocalInterface("com.xiaomi.migameservice.IGameServiceCallback");
      if ((localInterface != null) && ((localInterface instanceof IGameServiceCallback))) {
        return (IGameServiceCallback)localInterface;
      }
      return new Proxy(obj);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      if ((code >= 1) && (code <= 16777215)) {
        data.enforceInterface("com.xiaomi.migameservice.IGameServiceCallback");
      }
      switch (code)
      {
      default: 
        return super.onTransact(code, data, reply, flags);
      case 1598968902: 
        reply.writeString("com.xiaomi.migameservice.IGameServiceCallback");
        return true;
      case 1: 
        // No reply is written: the Proxy sends onEvent one-way (flag 1) without a reply parcel, so
        // the sender does not wait for the handler.
        onEvent(data.readInt(), data.readString());
        return true;
      }
    }
    
    private static class Proxy
      implements IGameServiceCallback
    {
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      public void onEvent(int type, String jsonData)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.xiaomi.migameservice.IGameServiceCallback");
          _data.writeInt(type);
          _data.writeString(jsonData);
          this.mRemote.transact(1, _data, null, 1);
        }
        finally
        {
          _data.recycle();
        }
      }
    }
  }
  
  public static class Default
    implements IGameServiceCallback
  {
    public void onEvent(int type, String jsonData)
      throws RemoteException
    {}
    
    public IBinder asBinder()
    {
      return null;
    }
  }
}
