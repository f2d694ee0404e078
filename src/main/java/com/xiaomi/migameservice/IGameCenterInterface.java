/*
 * Defines a binder interface to a game-center service, with the code for both ends of the
 * connection. A client turns a binder into this interface with Stub.asInterface, which returns the
 * object itself when it is in the same process and otherwise wraps the binder in a Proxy. The
 * Proxy writes the interface token and the arguments into a Parcel and transacts under a numeric
 * call code. On the service side, Stub.onTransact checks the token, reads the arguments in the
 * same order, calls the implementation and writes back an exception marker and any boolean result.
 * The recording calls, codes 12 to 18, are default methods sent through RecordCalls, and Default
 * is a no-op implementation with no binder.
 */
package com.xiaomi.migameservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IGameCenterInterface
  extends IInterface
{
  /**
   * Call codes follow declaration order, from 1 for registerCallback to 11 for destroy. Proxy and
   * onTransact must use the same numbers and the same argument order, or each side misreads the
   * other's parcels.
   */
  public abstract boolean registerCallback(int id, IGameServiceCallback callback)
    throws RemoteException;
  
  public abstract boolean unregisterCallback(IGameServiceCallback callback)
    throws RemoteException;
  
  /**
   * startSession through exit (codes 3 to 8) and destroy (code 11) are sent one-way, so the caller
   * gets back no result and no exception thrown by the service.
   */
  public abstract void startSession(String graphID)
    throws RemoteException;
  
  public abstract void pause()
    throws RemoteException;
  
  public abstract void stopSession(String graphID)
    throws RemoteException;
  
  public abstract void resume()
    throws RemoteException;
  
  public abstract void sendData(String jsonData)
    throws RemoteException;
  
  public abstract void exit()
    throws RemoteException;
  
  public abstract boolean isSupported(int type)
    throws RemoteException;
  
  public abstract boolean isConnected()
    throws RemoteException;
  
  public abstract void destroy()
    throws RemoteException;

  // Recording calls of the game service's wonderful-moment recorder, codes 12 to 18. They go over
  // the binder the same way the Proxy calls do; a Default instance has no binder and does nothing.
  default void setSdkVersion(int version) throws RemoteException { RecordCalls.call(asBinder(), 12, version, null); }

  default void openAiRecord(String pkgName) throws RemoteException { RecordCalls.call(asBinder(), 13, null, pkgName); }

  default void closeAiRecord() throws RemoteException { RecordCalls.call(asBinder(), 14, null, null); }

  default void openManualRecord(String pkgName) throws RemoteException { RecordCalls.call(asBinder(), 15, null, pkgName); }

  default void closeManualRecord() throws RemoteException { RecordCalls.call(asBinder(), 16, null, null); }

  default void manualStartSave(String pkgName) throws RemoteException { RecordCalls.call(asBinder(), 17, null, pkgName); }

  default void checkPermission() throws RemoteException { RecordCalls.call(asBinder(), 18, null, null); }

  /** Writes the token and the optional int and string arguments, then waits for the reply. */
  final class RecordCalls
  {
    private RecordCalls() {}

    /**
     * intArg and strArg are each written only when non-null, the int before the string. This
     * matches what onTransact reads: one int for code 12, one string for codes 13, 15 and 17, and
     * nothing for the rest.
     */
    static void call(IBinder remote, int code, Integer intArg, String strArg)
      throws RemoteException
    {
      // A null binder comes from a Default instance. A local Stub is skipped because
      // Binder.transact would call onTransact, which would call the same default method again and
      // loop endlessly unless the service overrides it.
      if (remote == null || remote instanceof Stub) {
        return;
      }
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();
      try
      {
        _data.writeInterfaceToken("com.xiaomi.migameservice.IGameCenterInterface");
        if (intArg != null) {
          _data.writeInt(intArg);
        }
        if (strArg != null) {
          _data.writeString(strArg);
        }
        // The call is synchronous (flags 0). The reply is checked only when transact reports the
        // call as handled, and readException rethrows an exception the service wrote into it. For
        // example, setSdkVersion(3) sends the token and int 3 under code 12.
        if (remote.transact(code, _data, _reply, 0)) {
          _reply.readException();
        }
      }
      finally
      {
        // Both parcels go back to the pool in finally, even when transact or readException throws.
        _reply.recycle();
        _data.recycle();
      }
    }
  }
  
  /**
   * Base class for the service implementation. As a Binder it receives incoming calls in
   * onTransact and dispatches them to the abstract methods that a subclass fills in.
   */
  public static abstract class Stub
    extends Binder
    implements IGameCenterInterface
  {
    /**
     * Registering this object under the descriptor lets queryLocalInterface in asInterface return
     * it directly when the caller is in the same process.
     */
    public Stub()
    {
      attachInterface(this, "com.xiaomi.migameservice.IGameCenterInterface");
    }
    
    /**
     * Returns null for a null binder. It returns the local object when the binder belongs to this
     * process and implements the interface, and otherwise a new Proxy that marshals every call
     * over the binder.
     */
    public static IGameCenterInterface asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      IInterface localInterface = obj.queryLocalInterface("com.xiaomi.migameservice.IGameCenterInterface");
      if ((localInterface != null) && ((localInterface instanceof IGameCenterInterface))) {
        return (IGameCenterInterface)localInterface;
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
      // Only user call codes, 1 up to 16777215 (IBinder.LAST_CALL_TRANSACTION), must carry the
      // interface token. enforceInterface throws a SecurityException if the caller wrote a
      // different one.
      if ((code >= 1) && (code <= 16777215)) {
        data.enforceInterface("com.xiaomi.migameservice.IGameCenterInterface");
      }
      boolean result;
      switch (code)
      {
      default: 
        return super.onTransact(code, data, reply, flags);
      // IBinder.INTERFACE_TRANSACTION answers a descriptor query with the interface name, without
      // any token check.
      case 1598968902: 
        reply.writeString("com.xiaomi.migameservice.IGameCenterInterface");
        return true;
      // Codes 12 to 18 reply with only a no-exception marker, which RecordCalls reads before
      // returning. Unless the subclass overrides the recording methods, the defaults reached here
      // return at once, because asBinder is this Stub.
      case 18: 
        checkPermission();
        reply.writeNoException();
        return true;
      case 17: 
        manualStartSave(data.readString());
        reply.writeNoException();
        return true;
      case 16: 
        closeManualRecord();
        reply.writeNoException();
        return true;
      case 15: 
        openManualRecord(data.readString());
        reply.writeNoException();
        return true;
      case 14: 
        closeAiRecord();
        reply.writeNoException();
        return true;
      case 13: 
        openAiRecord(data.readString());
        reply.writeNoException();
        return true;
      case 12: 
        setSdkVersion(data.readInt());
        reply.writeNoException();
        return true;
      // Codes 11 and 3 to 8 write nothing to the reply, because the Proxy sends them one-way
      // without a reply parcel.
      case 11: 
        destroy();
        return true;
      case 10: 
        // Boolean results go back as int 1 or 0 after the no-exception marker, which is the order
        // the Proxy reads them in.
        result = isConnected();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      case 9: 
        result = isSupported(data.readInt());
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      case 8: 
        exit();
        return true;
      case 7: 
        sendData(data.readString());
        return true;
      case 6: 
        resume();
        return true;
      case 5: 
        stopSession(data.readString());
        return true;
      case 4: 
        pause();
        return true;
      case 3: 
        startSession(data.readString());
        return true;
      case 2: 
        // The callback arrives as a binder and is wrapped back into an IGameServiceCallback. This
        // is a Proxy when the client is in another process, and a null binder gives a null
        // callback.
        result = unregisterCallback(IGameServiceCallback.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      case 1: 
        // Reads the id before the callback binder, the order in which the Proxy's registerCallback
        // writes them.
        result = registerCallback(data.readInt(), IGameServiceCallback.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
    }
    
    /**
     * Client-side implementation that forwards each call to the remote binder, writing the
     * arguments in the order onTransact reads them.
     */
    private static class Proxy
      implements IGameCenterInterface
    {
      /**
       * The remote service binder: every call transacts on it, and asBinder returns it.
       */
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      /**
       * Synchronous call under code 1. registerCallback(7, cb) sends the token, int 7 and cb's
       * binder, then blocks until the service replies. It returns true if the reply's int is
       * non-zero.
       */
      public boolean registerCallback(int id, IGameServiceCallback callback)
        throws RemoteException
      {
        boolean result = false;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.xiaomi.migameservice.IGameCenterInterface");
          _data.writeInt(id);
          _data.writeStrongInterface(callback);
          this.mRemote.transact(1, _data, _reply, 0);
          // Rethrows any exception the service wrote ahead of the result, so the int is read only
          // after a normal reply.
          _reply.readException();
          int _result = _reply.readInt();
          if (_result != 0) {
            result = true;
          }
          boolean returnValue = result;
          return returnValue;
        }
        finally
        {
          // Both parcels are recycled in finally, so they return to the pool even if transact
          // throws a RemoteException.
          _reply.recycle();
          _data.recycle();
        }
      }
      
      public boolean unregisterCallback(IGameServiceCallback callback)
        throws RemoteException
      {
        boolean result = false;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.xiaomi.migameservice.IGameCenterInterface");
          _data.writeStrongInterface(callback);
          this.mRemote.transact(2, _data, _reply, 0);
          _reply.readException();
          int _result = _reply.readInt();
          if (_result != 0) {
            result = true;
          }
          boolean returnValue = result;
          return returnValue;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }
      
      public void startSession(String graphID)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.xiaomi.migameservice.IGameCenterInterface");
          _data.writeString(graphID);
          // Flag 1 is IBinder.FLAG_ONEWAY: transact returns once the call is queued. No reply
          // parcel is needed, and nothing the service throws comes back to the caller.
          this.mRemote.transact(3, _data, null, 1);
        }
        finally
        {
          _data.recycle();
        }
      }
      
      public void pause()
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.xiaomi.migameservice.IGameCenterInterface");
          this.mRemote.transact(4, _data, null, 1);
        }
        finally
        {
          _data.recycle();
        }
      }
      
      public void stopSession(String graphID)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.xiaomi.migameservice.IGameCenterInterface");
          _data.writeString(graphID);
          this.mRemote.transact(5, _data, null, 1);
        }
        finally
        {
          _data.recycle();
        }
      }
      
      public void resume()
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.xiaomi.migameservice.IGameCenterInterface");
          this.mRemote.transact(6, _data, null, 1);
        }
        finally
        {
          _data.recycle();
        }
      }
      
      public void sendData(String jsonData)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.xiaomi.migameservice.IGameCenterInterface");
          _data.writeString(jsonData);
          this.mRemote.transact(7, _data, null, 1);
        }
        finally
        {
          _data.recycle();
        }
      }
      
      public void exit()
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.xiaomi.migameservice.IGameCenterInterface");
          this.mRemote.transact(8, _data, null, 1);
        }
        finally
        {
          _data.recycle();
        }
      }
      
      /**
       * Follows the same synchronous pattern as registerCallback, under code 9 with one int
       * argument. Any non-zero int in the reply becomes true.
       */
      public boolean isSupported(int type)
        throws RemoteException
      {
        boolean result = false;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.xiaomi.migameservice.IGameCenterInterface");
          _data.writeInt(type);
          this.mRemote.transact(9, _data, _reply, 0);
          _reply.readException();
          int _result = _reply.readInt();
          if (_result != 0) {
            result = true;
          }
          boolean returnValue = result;
          return returnValue;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }
      
      /**
       * Code 10 with no arguments: a reply int of 0 gives false, and anything else gives true.
       */
      public boolean isConnected()
        throws RemoteException
      {
        boolean result = false;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.xiaomi.migameservice.IGameCenterInterface");
          this.mRemote.transact(10, _data, _reply, 0);
          _reply.readException();
          int _result = _reply.readInt();
          if (_result != 0) {
            result = true;
          }
          boolean returnValue = result;
          return returnValue;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }
      
      /**
       * One-way like the other void calls, under code 11. This is the highest code the Proxy sends
       * itself, since codes 12 to 18 go through RecordCalls.
       */
      public void destroy()
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.xiaomi.migameservice.IGameCenterInterface");
          this.mRemote.transact(11, _data, null, 1);
        }
        finally
        {
          _data.recycle();
        }
      }
    }
  }
  
  /**
   * No-op implementation: boolean calls return false and void calls do nothing. Because asBinder
   * returns null, the inherited recording methods do nothing either.
   */
  public static class Default
    implements IGameCenterInterface
  {
    public boolean registerCallback(int id, IGameServiceCallback callback)
      throws RemoteException
    {
      return false;
    }
    
    public boolean unregisterCallback(IGameServiceCallback callback)
      throws RemoteException
    {
      return false;
    }
    
    public void startSession(String graphID)
      throws RemoteException
    {}
    
    public void pause()
      throws RemoteException
    {}
    
    public void stopSession(String graphID)
      throws RemoteException
    {}
    
    public void resume()
      throws RemoteException
    {}
    
    public void sendData(String jsonData)
      throws RemoteException
    {}
    
    public void exit()
      throws RemoteException
    {}
    
    public boolean isSupported(int type)
      throws RemoteException
    {
      return false;
    }
    
    public boolean isConnected()
      throws RemoteException
    {
      return false;
    }
    
    public void destroy()
      throws RemoteException
    {}
    
    public IBinder asBinder()
    {
      return null;
    }
  }
}
